/*
 * Bottom sheet offering a not-follow action and a cancel. The constructor inflates the layout and
 * wires both texts. showBottom shows the dialog, then sizes it full width at the bottom with a
 * slide animation. Tapping the not-follow text calls NotFollowListener.onNotFollow, when one is
 * set, and then dismisses; cancel only dismisses.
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

public class NotFollowDialog extends Dialog implements View.OnClickListener {
    public TextView notFollowText;
    public TextView cancelText;
    public NotFollowListener listener;

    public NotFollowDialog(Activity activity, NotFollowListener listener) {
        super(activity, R.style.DialogTheme);
        setContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_not_follow, null));
        initViews();
        // Stored after initViews; it is read only when a text is tapped.
        this.listener = listener;
    }

    public void setWindowLayout(int width, int height, int gravity, boolean cancelable, int windowAnimations, boolean useAnimation) {
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        // -1 and -2 pass through as MATCH_PARENT and WRAP_CONTENT; any other value is dp converted
        // to pixels.
        switch (width) {
            case -1:
                attributes.width = -1;
                break;
            case -2:
                attributes.width = -2;
                break;
            default:
                attributes.width = DensityUtils.dpToPx(width);
        }
        switch (height) {
            case -1:
                attributes.height = -1;
                break;
            case -2:
                attributes.height = -2;
                break;
            default:
                attributes.height = DensityUtils.dpToPx(height);
        }
        attributes.gravity = gravity;
        this.setCancelable(cancelable);
        // With useAnimation false, the window's animation style is left unchanged. With it true, a
        // zero windowAnimations falls back to BottomDialogTheme, which is what showBottom gets by
        // passing 0.
        if (useAnimation) {
            if (windowAnimations != 0) {
                attributes.windowAnimations = windowAnimations;
            } else {
                attributes.windowAnimations = R.style.BottomDialogTheme;
            }
        }
        this.getWindow().setAttributes(attributes);
        // Applied after the window attributes, with a dim amount of 0.5f.
        DialogUtils.setDimAndHideSystemUi(this, 0.5f);
    }

    public final void initViews() {
        notFollowText = findViewById(R.id.tv_not_follow);
        cancelText = findViewById(R.id.tv_cancel);
        notFollowText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    public void showBottom() {
        this.show();
        // Full width, content height, anchored to the bottom and cancelable by back press.
        setWindowLayout(-1, -2, Gravity.BOTTOM, true, 0, true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                this.dismiss();
                break;
            case R.id.tv_not_follow:
                if (listener != null) {
                    listener.onNotFollow();
                }
                this.dismiss();
                break;
        }
    }

    public interface NotFollowListener{
        void onNotFollow();
    }
}
