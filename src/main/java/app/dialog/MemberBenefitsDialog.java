/*
 * Centered dialog showing the member benefits layout, closable from the UI only through its close
 * icon. showDialog shows it and sizes the window to its content with centered gravity. setLayout
 * then applies DialogUtils.setDimAndHideSystemUi with 0.5 after the window attributes. showDialog
 * finally turns off back-button and outside-touch cancel, and a tap on the close icon dismisses
 * the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import app.util.DensityUtils;
import app.util.DialogUtils;

import com.lanterel.gancao.R;

public class MemberBenefitsDialog extends Dialog implements View.OnClickListener {

    public ImageView closeView;

    public MemberBenefitsDialog(Activity activity) {
        super(activity, R.style.DialogTheme);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_member_benefits, null);
        setContentView(view);

        // initViews must follow setContentView because it finds the close icon in the inflated
        // content.
        initViews();
    }

    /**
     * 展示弹框
     */
    public void showDialog() {
        show();
        setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        // With both cancel paths off, the close icon is the only way the user can close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置对话框的布局
     *
     * @param width           宽
     * @param height          高
     * @param gravity         位置
     */
    public final void setLayout(int width, int height, int gravity) {
        //获取对话框当前的参数帧
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // WRAP_CONTENT and MATCH_PARENT pass through; any other value is treated as dp, so 280
        // becomes dpToPx(280) pixels.
        switch (width) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            case ViewGroup.LayoutParams.MATCH_PARENT:
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            default:
                params.width = DensityUtils.dpToPx(width);
                break;
        }
        switch (height) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            case ViewGroup.LayoutParams.MATCH_PARENT:
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            default:
                params.height = DensityUtils.dpToPx(height);
                break;
        }
        //设置位置
        params.gravity = gravity;

        //设置对话框的布局
        getWindow().setAttributes(params);
        // Runs on every setLayout call, after the new attributes are set on the window, passing
        // 0.5.
        DialogUtils.setDimAndHideSystemUi(this, 0.5F);
    }

    public final void initViews() {
        closeView = (ImageView) findViewById(R.id.iv_close);

        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon has this dialog as its click listener, so other ids never arrive
        // here.
        switch (v.getId()) {
            case R.id.iv_close: {
                dismiss();
                break;
            }
        }
    }
}
