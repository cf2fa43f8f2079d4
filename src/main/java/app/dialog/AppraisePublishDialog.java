/*
 * Bottom dialog for writing an appraisal, with send and close buttons, and a window that resizes
 * for the soft keyboard. The constructor attaches the toolbar through ToolBarHelper, and
 * cancelling the dialog detaches it. showWithAnimation() shows the dialog, sizes it to full width
 * at the bottom, and after 500 ms registers a keyboard listener that closes the dialog once the
 * keyboard hides. Send only notifies the listener and leaves the dialog open.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import app.util2.KeyboardUtil;
import app.helper.ToolBarHelper;
import app.util.DensityUtils;
import app.util.DialogUtils;

import com.lanterel.gancao.R;

public class AppraisePublishDialog extends Dialog implements View.OnClickListener {

    public AppCompatButton sendButton;
    public AppCompatButton closeButton;
    public RelativeLayout toolBar;
    public OnSendListener listener;
    public Activity activity;

    public AppraisePublishDialog(Activity activity, AppraisePublishDialog.OnSendListener listener) {
        super(activity, R.style.DialogTheme);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_appraise_publish, null);
        setContentView(view);

        // ADJUST_RESIZE shrinks the dialog window to sit above the keyboard instead of being
        // covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();

        // The activity is kept because the keyboard listener is registered on it later, from
        // showWithAnimation().
        this.activity = activity;
        this.listener = listener;
        ToolBarHelper.attach(toolBar);

        // Only cancel() reaches this listener, for example from the close button, back or a touch
        // outside. A plain dismiss(), as used when the keyboard hides, does not trigger it.
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ToolBarHelper.detach(toolBar);
            }
        });
    }

    /**
     * Unlike the delete and report dialogs, cancelable here also sets cancel-on-touch-outside, and
     * both are applied after the window attributes.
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
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * KeyboardUtil watches the activity's keyboard visibility. Hiding the keyboard dismisses this
     * dialog, and showing it does nothing.
     */
    public final void registerKeyboardListener() {
        KeyboardUtil.with(activity).setKeyboardVisibilityListener(new KeyboardUtil.KeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {

            }

            @Override
            public void onKeyboardHide() {
                AppraisePublishDialog.this.dismiss();
            }
        });
    }

    public final void initViews() {
        sendButton = (AppCompatButton) findViewById(R.id.btn_send);
        closeButton = (AppCompatButton) findViewById(R.id.btn_close);
        toolBar = (RelativeLayout) findViewById(R.id.rl_tool_bar);
        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    // 从底部弹出，键盘收起时关闭
    public void showWithAnimation() {
        show();

        applyWindowParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM, true, 0, true);

        // The listener is only registered 500 ms after show(), so a keyboard hide before then does
        // not close the dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissOnKeyboardHide(AppraisePublishDialog.this);
            }
        }, 500);

    }

    public static void dismissOnKeyboardHide(AppraisePublishDialog dialog) {
        dialog.registerKeyboardListener();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Sending does not close the dialog; closing is left to the listener or to the keyboard
        // hiding.
        if (id == R.id.btn_send) {
            if (listener != null) {
                listener.onSend();
            }
        } else if (id == R.id.btn_close) {
            // cancel() is used rather than dismiss() so that the cancel listener detaches the
            // toolbar.
            cancel();
        }
    }

    public interface OnSendListener {
        void onSend();
    }

}
