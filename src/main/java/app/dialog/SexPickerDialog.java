/*
 * Dialog offering two choices plus a close button. Tapping a choice passes the string 女 or 男 to
 * the OnSexSelectedListener and then dismisses; close dismisses without calling back. The
 * constructor inflates the layout and binds the click handlers before storing the listener, and
 * setWindowLayout sizes and positions the window afterwards.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanterel.gancao.R;

import app.util.DensityUtils;
import app.util.DialogUtils;

public class SexPickerDialog extends Dialog implements View.OnClickListener {
    public TextView womenButton;
    public TextView manButton;
    public TextView closeButton;
    public SexPickerDialog.OnSexSelectedListener callback;

    public SexPickerDialog(Activity context, int theme, SexPickerDialog.OnSexSelectedListener sexPickerListener) {
        super(context, theme);
        // The content must be set before bindViews so that findViewById can find the three
        // TextViews.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_select_sex, null));
        bindViews();
        this.callback = sexPickerListener;
    }

    /**
     * Widths and heights of WRAP_CONTENT or MATCH_PARENT are used as given, and other values are
     * treated as dp and converted to pixels. Gravity, cancelability and, when isAnim is true, the
     * window animation follow, with animStyle 0 meaning the default BottomDialogTheme.
     */
    public void setWindowLayout(int dialogWidth, int dialogHeight,
                                int gravity, boolean isCanselable, int animStyle, boolean isAnim) {
        WindowManager.LayoutParams window = getWindow().getAttributes();
        switch (dialogWidth) {
            case WindowManager.LayoutParams.WRAP_CONTENT:
                window.width = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
            case WindowManager.LayoutParams.MATCH_PARENT:
                window.width = WindowManager.LayoutParams.MATCH_PARENT;
                break;
            default:
                window.width = DensityUtils.dpToPx(dialogWidth);
                break;
        }

        switch (dialogHeight) {
            case WindowManager.LayoutParams.WRAP_CONTENT:
                window.height = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
            case WindowManager.LayoutParams.MATCH_PARENT:
                window.height = WindowManager.LayoutParams.MATCH_PARENT;
                break;
            default:
                window.height = DensityUtils.dpToPx(dialogHeight);
                break;
        }

        window.gravity = gravity;
        setCancelable(isCanselable);
        if(isAnim){
            if(animStyle != 0){
                window.windowAnimations = animStyle;
            }else {
                window.windowAnimations = R.style.BottomDialogTheme;
            }

        }
        // The edited attributes take effect only once they are written back to the window.
        getWindow().setAttributes(window);

        DialogUtils.setDimAndHideSystemUi(this, 0.5F);

    }

    public final void bindViews() {
        womenButton = (TextView) findViewById(R.id.tv_women);
        manButton = (TextView) findViewById(R.id.tv_man);
        closeButton = (TextView) findViewById(R.id.tv_close);

        womenButton.setOnClickListener(this);
        manButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a null callback a choice still closes the dialog; unknown view ids do nothing.
        switch (v.getId()) {
            case R.id.tv_women:
                if (callback != null) {
                    callback.onSexSelected("女");
                }
                dismiss();
                break;
            case R.id.tv_man:
                if (callback != null) {
                    callback.onSexSelected("男");
                }
                dismiss();
                break;
            case R.id.tv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Receives the chosen value as one of the two literal strings used in onClick.
     */
    public interface OnSexSelectedListener {
        void onSexSelected(String sex);
    }
}
