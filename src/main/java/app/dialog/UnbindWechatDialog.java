/*
 * Shows a confirmation dialog with an unbind option and a cancel option, and reports a confirmed
 * unbind through the UnbindListener given at construction. showDialog shows the dialog and then
 * applies full-width, content-height, bottom-anchored, cancelable window settings. Each tap either
 * dismisses the dialog, or calls onUnbind and then dismisses it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanterel.gancao.R;

import app.util.DensityUtils;
import app.util.DialogUtils;

public class UnbindWechatDialog extends Dialog implements View.OnClickListener {
    public UnbindListener listener;
    public TextView unbindWechatText;
    public TextView cancelText;

    public UnbindWechatDialog(Activity context, UnbindListener listener) {
        super(context, R.style.DialogTheme);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_unbind_wechat, null);
        setContentView(contentView);
        // The listener is assigned after initViews, which does no harm because the listener is
        // read only when a click arrives.
        initViews();
        this.listener = listener;
    }

    /**
     * Widths and heights of WRAP_CONTENT and MATCH_PARENT pass through unchanged, and other sizes
     * are converted from dp with DensityUtils.dpToPx. The animation is set only when isDimBg is
     * true, and setDimAndHideSystemUi always receives 0.5f.
     */
    public void applyWindowParams(int width, int height, int gravity,
                                  boolean isCancelable, int windowAnimationsZ, boolean isDimBg) {

        Window window = getWindow();

        // 修改布局大小
        WindowManager.LayoutParams lp = window.getAttributes();

        // 设置宽
        switch (width) {
            case LayoutParams.WRAP_CONTENT:
                lp.width = LayoutParams.WRAP_CONTENT;
                break;
            case LayoutParams.MATCH_PARENT:
                lp.width = LayoutParams.MATCH_PARENT;
                break;
            default:
                lp.width = DensityUtils.dpToPx(width);
                break;
        }
        // 设置高
        switch (height) {
            case LayoutParams.WRAP_CONTENT:
                lp.height = LayoutParams.WRAP_CONTENT;
                break;
            case LayoutParams.MATCH_PARENT:
                lp.height = LayoutParams.MATCH_PARENT;
                break;
            default:
                lp.height = DensityUtils.dpToPx(height);
                break;
        }

        // 设置dialog显示位置
        lp.gravity = gravity;

        // 动画样式
        if (isDimBg) {
            if (windowAnimationsZ != 0) {
                lp.windowAnimations = windowAnimationsZ;
            } else {
                lp.windowAnimations = R.style.BottomDialogTheme;
            }
        }

        window.setAttributes(lp);

        // 是否可以被取消
        setCancelable(isCancelable);

        DialogUtils.setDimAndHideSystemUi(this, 0.5f);
    }

    public final void initViews() {
        unbindWechatText = (TextView) findViewById(R.id.tv_unbind_wechat);
        cancelText = (TextView) findViewById(R.id.tv_cancel);

        unbindWechatText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    /**
     * Calls show() first and only then applies the window parameters, so the sizing is set on the
     * window of the dialog that is already showing.
     */
    public void showDialog() {
        show();

        // With isDimBg true and windowAnimationsZ 0, the window gets the BottomDialogTheme
        // animation.
        applyWindowParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM,
                true, 0, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_unbind_wechat:
                // A null listener still lets the tap close the dialog; otherwise onUnbind runs
                // before dismiss.
                if (listener != null) {
                    listener.onUnbind();
                }
                dismiss();
                break;
            default:
        }
    }

    public interface UnbindListener {
        void onUnbind();
    }
}
