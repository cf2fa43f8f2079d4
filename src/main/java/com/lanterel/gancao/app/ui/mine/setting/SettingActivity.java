/*
 * Hosts the settings rows and routes every tap through one onClick switch. Most rows open another
 * screen or a web page. The version row asks the server for the newest version and compares it
 * with VERSION_CODE. The cache row clears Glide's caches and the app's cache folders on a worker
 * thread, then re-reads the size on the main thread. Logout calls the server and, on success or
 * failure alike, clears the stored session and restarts at the login screen.
 */
package com.lanterel.gancao.app.ui.mine.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.ui.mine.account.AccountManageActivity;
import com.lanterel.gancao.app.ui.mine.young.YoungActivity;
import com.lanterel.gancao.app.ui.web.CommonWebActivity;
import com.lanterel.gancao.app.widgets.version.VersionUpdateDialog;
import com.telrarix.module_bean.login.LoginStatus;
import com.telrarix.module_bean.version.AppVersion;
import com.telrarix.module_http.base.BaseObserver;
import com.telrarix.module_http.request.ApiRequest;

import java.io.File;
import java.util.Locale;

import app.network.ApiRequests;
import app.user.UserManager;
import app.util2.StatusBarUtils;

/**
 * 设置: account and security, teen mode, clear cache, about, privacy policy, user agreement,
 * version check, contact e-mail and log out.
 */
public class SettingActivity extends GlobalActivity implements View.OnClickListener {

    /** The app's own version code; the server's newer ones are offered, as the main screen does. */
    private static final int VERSION_CODE = 28;
    /**
     * Shown in the e-mail row and copied to the clipboard when that row is tapped.
     */
    private static final String EMAIL = "service@app.example";

    public ImageView backButton;
    public TextView titleView;
    public RelativeLayout accountSafeLayout;
    public RelativeLayout youngLayout;
    public RelativeLayout clearCacheLayout;
    public TextView cacheMemoryView;
    public RelativeLayout aboutUsLayout;
    public RelativeLayout privacyPolicyLayout;
    public RelativeLayout userAgreementLayout;
    public RelativeLayout versionLayout;
    public RelativeLayout emailLayout;
    public TextView emailView;
    public Button logoutButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);

        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        accountSafeLayout = findViewById(R.id.rl_account_safe);
        youngLayout = findViewById(R.id.rl_young);
        clearCacheLayout = findViewById(R.id.rl_clear_cache);
        cacheMemoryView = findViewById(R.id.tv_cache_memory);
        aboutUsLayout = findViewById(R.id.rl_about_us);
        privacyPolicyLayout = findViewById(R.id.rl_privacy_policy);
        userAgreementLayout = findViewById(R.id.rl_user_agreement);
        versionLayout = findViewById(R.id.rl_version_layout);
        emailLayout = findViewById(R.id.rl_email_layout);
        emailView = findViewById(R.id.tv_email);
        logoutButton = findViewById(R.id.btn_logout);

        backButton.setOnClickListener(this);
        accountSafeLayout.setOnClickListener(this);
        youngLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        userAgreementLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        emailView.setText(EMAIL);
        // Fills the cache label before the screen first shows, reading the folders synchronously
        // on the main thread.
        showCacheSize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_account_safe:
                startActivity(new Intent(this, AccountManageActivity.class));
                break;
            case R.id.rl_young:
                startActivity(new Intent(this, YoungActivity.class));
                break;
            case R.id.rl_clear_cache:
                clearCache();
                break;
            case R.id.rl_about_us:
                openWeb("https://app.example/about.html", "关于我们");
                break;
            case R.id.rl_privacy_policy:
                openWeb("https://app.example/agreement.html?type=2", "隐私政策");
                break;
            case R.id.rl_user_agreement:
                openWeb("https://app.example/agreement.html?type=1", "用户协议");
                break;
            case R.id.rl_version_layout:
                checkVersion();
                break;
            case R.id.rl_email_layout:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("email", EMAIL));
                Toast.makeText(this, "邮箱已复制", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_logout:
                // Disabling the button first keeps a second tap from sending another logout
                // request while the first is pending; it is not re-enabled because either outcome
                // leaves this screen.
                logoutButton.setEnabled(false);
                logout();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the page in the in-app web screen, passing the address and the title to show as intent
     * extras.
     */
    public final void openWeb(String url, String title) {
        Intent intent = new Intent(this, CommonWebActivity.class);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("EXTRA_TITLE", title);
        startActivity(intent);
    }

    public final void checkVersion() {
        ApiRequests.fetchAppVersion(this, "1", new BaseObserver<AppVersion>() {
            @Override
            public void onSuccess(AppVersion result) {
                // A null result, or a version code equal to or below VERSION_CODE, falls to the
                // up-to-date toast; for example a server code of 29 shows the update dialog and 28
                // does not.
                if (result != null && result.getVersionCode() > VERSION_CODE) {
                    new VersionUpdateDialog(SettingActivity.this, result, new VersionUpdateDialog.OnCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    }).showUpdate();
                } else {
                    Toast.makeText(SettingActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMsg) {
                // The toast shows the failure callback's message as given.
                Toast.makeText(SettingActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ends the session on the server; the local session is cleared either way, then the login
     * screen replaces every open screen.
     */
    public final void logout() {
        // Both callbacks take the same path, so a failed network call still logs the user out
        // locally.
        ApiRequest.userLogout(this, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                clearSessionAndLogin();
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMsg) {
                clearSessionAndLogin();
            }
        });
    }

    public final void clearSessionAndLogin() {
        // The login status is reset before the stored login and user data are cleared, and only
        // then does the login screen start.
        UserManager.getInstance().setLoginStatus(new LoginStatus(false, false));
        UserManager.getInstance().clearLoginData();
        UserManager.getInstance().clearUserData();
        Intent intent = new Intent(this, WeChatLoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every existing activity of the task, so Back from the
        // login screen cannot return to a logged-in screen; finish() then ends this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public final void showCacheSize() {
        // getExternalCacheDir() can return null when external storage is unavailable; sizeOf turns
        // that into 0.
        long size = sizeOf(getCacheDir()) + sizeOf(getExternalCacheDir());
        // Below 1 MiB the size shows in KB, otherwise in MB, with two decimals and a US locale so
        // the decimal point is always a dot: 512000 bytes gives 500.00KB and 3145728 bytes gives
        // 3.00MB.
        cacheMemoryView.setText(size < 1024 * 1024
                ? String.format(Locale.US, "%.2fKB", size / 1024.0)
                : String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0));
    }

    /**
     * Glide's disk cache lives in the cache folder too; it is cleared through Glide, off the main
     * thread, before the rest of the folder.
     */
    public final void clearCache() {
        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the split
        // between this line and the worker thread.
        Glide.get(this).clearMemory();
        // The worker uses the application context, not the activity, for Glide and for the cache
        // folders.
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
                // Runs only after clearDiskCache has returned, so the rest of both cache folders
                // is deleted once Glide's own files are gone.
                deleteContents(context.getCacheDir());
                deleteContents(context.getExternalCacheDir());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have been closed while the worker ran; then neither the
                        // label nor the toast is updated.
                        if (isFinishing()) return;
                        // Re-reads the folders, so the label shows whatever deleteContents could
                        // not remove rather than a fixed zero.
                        showCacheSize();
                        Toast.makeText(SettingActivity.this, "缓存已清除", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    /**
     * Sums file lengths recursively: null or missing gives 0, a file gives its length, a folder
     * the sum of its children. listFiles returns null when a folder cannot be read, which counts
     * as empty.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }

    /**
     * Empties a folder depth-first without deleting the folder itself. Each child's contents go
     * before the child, so a subfolder is already empty when delete() is called on it. A null or
     * unreadable folder is left alone.
     */
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
