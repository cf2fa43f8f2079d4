/*
 * Bottom-sheet dialog with a report option and a cancel option. Report notifies the listener and
 * then closes, while cancel only closes. showBottom() shows the dialog and then lays out its
 * window full width at the bottom with the bottom animation.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.DensityUtils;
import app.util.DialogUtils;

import com.lanterel.gancao.R;

public class AppraiseReportDialog extends Dialog implements View.OnClickListener {

    public TextView reportButton;
    public TextView cancelButton;

    public OnReportListener listener;

    /**
     * Inflates the layout before initViews() looks up the two buttons. The listener may be null,
     * in which case report only closes the dialog.
     */
    public AppraiseReportDialog(Activity activity, OnReportListener listener) {
        super(activity, R.style.DialogTheme);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_appraise_report, null);
        setContentView(view);
        initViews();
        this.listener = listener;
    }

    /**
     * A size equal to WRAP_CONTENT or MATCH_PARENT passes through, and any other number is dp
     * converted to px. An animStyleRes of 0 falls back to BottomDialogTheme, but only when dim is
     * true.
     */
    public void applyWindowParams(int widthDp, int heightDp, int gravity,
                                  boolean cancelable, int animStyleRes, boolean dim) {

        WindowManager.LayoutParams attrs = getWindow().getAttributes();

        // 设置宽度
        if (widthDp == WindowManager.LayoutParams.WRAP_CONTENT) {
            attrs.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else if (widthDp == WindowManager.LayoutParams.MATCH_PARENT) {
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            attrs.width = DensityUtils.dpToPx(widthDp);
        }

        // 设置高度
        if (heightDp == WindowManager.LayoutParams.WRAP_CONTENT) {
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else if (heightDp == WindowManager.LayoutParams.MATCH_PARENT) {
            attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            attrs.height = DensityUtils.dpToPx(heightDp);
        }

        attrs.gravity = gravity;

        setCancelable(cancelable);

        // 设置动画
        if (dim) {
            if (animStyleRes != 0) {
                attrs.windowAnimations = animStyleRes;
            } else {
                attrs.windowAnimations = R.style.BottomDialogTheme;
            }
        }

        getWindow().setAttributes(attrs);
        DialogUtils.setDimAndHideSystemUi(this, 0.5f);

    }

    public final void initViews() {
        reportButton = (TextView) findViewById(R.id.tv_report);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);

        reportButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    // 从底部弹出
    public void showBottom() {
       // The window is already showing when applyWindowParams() changes its attributes.
       show();
        applyWindowParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM, true, 0, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The report callback runs before the dialog closes.
        if (id == R.id.tv_report) {
            if (listener != null) {
                listener.onReport();
            }
            dismiss();
        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    public interface OnReportListener {
        void onReport();
    }

}
