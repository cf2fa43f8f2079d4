/*
 * Shows a dialog that offers an app update, then downloads and installs the new APK. The
 * constructor inflates the layout and fills in the version name and notes. showUpdate displays it
 * as a window that cannot be cancelled. Tapping update hides the button row, shows the progress
 * row and starts ApkDownloadService, handing it a DownloadReceiver. The receiver's callbacks
 * update the progress views, restore the button on failure, and at 100% launch the system
 * installer. apkFile is set in onClick before the download starts and is read again when the
 * download completes, so that click must come first.
 */
package com.lanterel.gancao.app.widgets.version;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import androidx.annotation.RequiresApi;

import com.telrarix.module_bean.version.AppVersion;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalApplication;
import com.lanterel.gancao.app.service.ApkDownloadService;

import java.io.File;

import app.util2.DownloadPathUtils;
import app.util.DensityUtils;
import app.util.DialogUtils;

/**
 * 版本升级dialog
 *
 */
public class VersionUpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * The version record supplies the version name, the notes, the force flag and the file name
     * that is appended to the download URL.
     */
    public AppVersion appVersion;
    public Activity activity;
    public TextView versionNameView;
    public ImageView closeView;
    public TextView versionInfoView;
    public Button updateButton;
    public LinearLayout buttonLayout;
    public ProgressBar progressBar;
    public TextView downloadSizeView;
    public TextView totalSizeView;
    public LinearLayout progressLayout;
    /**
     * Gates both buttons: with a null listener the update tap only swaps the layouts, and the
     * close tap does nothing.
     */
    public OnCancelListener cancelListener;
    /**
     * Set when the download starts, and later used to build the install URI.
     */
    public File apkFile;

    public VersionUpdateDialog(Activity activity, AppVersion appVersion, OnCancelListener onCancelListener) {
        super(activity, R.style.DialogTheme);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_version_update, null);
        setContentView(contentView);
        this.activity = activity;
        this.appVersion = appVersion;
        this.cancelListener = onCancelListener;
        // Must follow setContentView, because findViewById only finds views once the layout is
        // attached.
        initViews();
        versionNameView.setText("最新版本：" + appVersion.getVersionName());
        // Turns each literal backslash-n pair in the notes into a real line break.
        versionInfoView.setText(appVersion.getVersionNote().replace("\\n", "\n"));
        // A force flag of 1 hides the close icon, so the user can only update.
        if (appVersion.getForceUpdate() == 1) {
            closeView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置dialog的宽高及显示的位置
     *
     * @param width   对话框的宽度(dp)
     * @param height  对话框的高度(dp)
     * @param gravity 对话框显示的位置,eg:Gravity.BOTTOM 底部显示
     */
    public final void setDialogSize(int width, int height, int gravity) {
        // WRAP_CONTENT (-2) and MATCH_PARENT (-1) pass through unchanged. Any other value is read
        // as dp, so 300 becomes DensityUtils.dpToPx(300) pixels.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        switch (width) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            case ViewGroup.LayoutParams.MATCH_PARENT:
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            default:
                lp.width = DensityUtils.dpToPx(width);
                break;
        }
        switch (height) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            case ViewGroup.LayoutParams.MATCH_PARENT:
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            default:
                lp.height = DensityUtils.dpToPx(height);
                break;
        }
        lp.gravity = gravity;
        getWindow().setAttributes(lp);
        // Passes a dim amount of 0.5f to the shared dialog helper after the size and gravity are
        // applied.
        DialogUtils.setDimAndHideSystemUi(this, 0.5f);
    }

    public final void initViews() {
        versionNameView = findViewById(R.id.tv_version_name);
        closeView = findViewById(R.id.iv_close);
        versionInfoView = findViewById(R.id.tv_version_info);
        updateButton = findViewById(R.id.btn_update);
        buttonLayout = findViewById(R.id.ll_button_layout);
        progressBar = findViewById(R.id.progress_bar);
        downloadSizeView = findViewById(R.id.tv_download_size);
        totalSizeView = findViewById(R.id.tv_total_size);
        progressLayout = findViewById(R.id.ll_progress_layout);
        closeView.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }


    public void showUpdate() {
        // show() runs before the window is resized, so setDialogSize edits the attributes of the
        // window that is now showing.
        show();
        setDialogSize(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Blocks both the back key and outside taps, so only the close icon or the update flow can
        // end the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void openInstallSourceSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        // The start uses the application context rather than an Activity, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = GlobalApplication.getContext();
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                // Disabling the button stops a second tap from starting a second download; the
                // failure path turns it back on.
                updateButton.setEnabled(false);
                progressLayout.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.GONE);
                // 开始下载更新APP
                if (cancelListener != null) {
                    String url = "https://app-updates.example/f/" + appVersion.getVersionFile();
                    File dir = new File(DownloadPathUtils.getDownloadPath());
                    // The substring keeps the leading slash, e.g. "/app.apk". Both new File(dir,
                    // "/app.apk") and dir + "/app.apk" then name the same file.
                    String fileName = url.substring(url.lastIndexOf("/"), url.length());
                    String path;
                    if (!dir.exists()) {
                        // Creates any missing parent folders before the service writes the file.
                        dir.mkdirs();
                    }
                    apkFile = new File(dir, fileName);
                    path = dir + fileName;
                    Intent intent = new Intent(activity, ApkDownloadService.class);
                    intent.putExtra("url", url);
                    intent.putExtra("path", path);
                    // The Handler binds to the thread that handles the click, normally the main
                    // thread, so the receiver's callbacks can touch the views directly.
                    intent.putExtra("receiver", new DownloadReceiver(new Handler()));
                    activity.startService(intent);
                }
                break;
            case R.id.iv_close:
                if (cancelListener != null) {
                    // The listener is told first, and then the dialog closes.
                    cancelListener.onCancel();
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives results from the download service. Result code 1818 carries progress; any other
     * code is treated as a failure.
     */
    public class DownloadReceiver extends ResultReceiver {
        public DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == 1818) {
                int progress = resultData.getInt("progress");
                String downloadSize = resultData.getString("downloadSize");
                String totalSize = resultData.getString("totalSize");
                // Example: progress 42, downloadSize "3.1MB" and totalSize "7.4MB" show a 42% bar
                // with "3.1MB" next to "/7.4MB".
                progressBar.setProgress(progress);
                downloadSizeView.setText(downloadSize);
                totalSizeView.setText("/" + totalSize);
                // 下载完成后打开安装界面
                if (progress == 100) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    //判断是否是AndroidN以及更高的版本
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = FileProvider.getUriForFile(activity, "com.lanterel.gancao.fileprovider", apkFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // If this app may not request installs, the unknown-sources settings
                            // screen opens. The install intent below is still sent afterwards.
                            boolean canInstallPackages = activity.getPackageManager().canRequestPackageInstalls();
                            if (!canInstallPackages) {
                                openInstallSourceSettings();
                            }
                        }
                    } else {
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    }
                    activity.startActivityForResult(intent, 0);
                    // The app's own process ends right after the installer is launched.
                    Process.killProcess(Process.myPid());
                }
            } else {
                // 下载失败，重新显示更新按钮
                progressLayout.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
                updateButton.setEnabled(true);
            }
        }
    }

    /**
     * Called only from the close icon, before the dialog is dismissed.
     */
    public interface OnCancelListener {
        void onCancel();
    }

}
