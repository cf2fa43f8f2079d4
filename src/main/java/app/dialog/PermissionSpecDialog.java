/*
 * Top-anchored dialog showing a caller-supplied title and explanation about a permission. The
 * constructor inflates the layout, looks up both TextViews and fills them. showTop shows the
 * dialog, then makes it full width and content height at the top of the screen. It also lets back
 * presses and outside taps close it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.DensityUtils;
import com.lanterel.gancao.R;

public class PermissionSpecDialog extends Dialog {
    public TextView titleText;
    public TextView infoText;

    public PermissionSpecDialog(Activity activity, String title, String info) {
        super(activity, R.style.DialogTheme);
        setContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_permission_specification, null));
        initViews();
        titleText.setText(title);
        infoText.setText(info);
    }

    public void setWindowLayout(int width, int height, int gravity, boolean cancelable, int windowAnimations, boolean useAnimation) {
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        // -1 and -2 stay MATCH_PARENT and WRAP_CONTENT; other sizes are dp converted to pixels.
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
        // With useAnimation true, a zero windowAnimations falls back to TopDialogTheme. With it
        // false, the window's animation style stays unchanged.
        if (useAnimation) {
            if (windowAnimations != 0) {
                attributes.windowAnimations = windowAnimations;
            } else {
                attributes.windowAnimations = R.style.TopDialogTheme;
            }
        }
        this.getWindow().setAttributes(attributes);
    }

    public final void initViews() {
        titleText = findViewById(R.id.tvTitle);
        infoText = findViewById(R.id.tvInfo);
    }

    public void showTop() {
        this.show();
        setWindowLayout(-1, -2, Gravity.TOP, true, 0, true);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }
}
