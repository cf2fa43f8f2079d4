/*
 * Shows a centered confirmation before opening a membership. The agreement sentence has a tappable
 * agreement title that opens a web page. The close icon only dismisses, while the confirm button
 * reports to ConfirmListener and then dismisses. The constructor inflates the layout, stores the
 * listener and wires the views. Callers then use showCentered, which shows the window first and
 * only then lets setWindowLayout resize and place it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DensityUtils;
import app.util.DialogUtils;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.web.CommonWebActivity;

public class MemberServiceConfirmDialog extends Dialog implements View.OnClickListener {
    public ImageView closeIcon;
    public TextView agreementText;
    public Button confirmButton;
    public ConfirmListener listener;

    public MemberServiceConfirmDialog(Activity activity, ConfirmListener listener) {
        super(activity, R.style.DialogTheme);
        setContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_member_service_confirm, null));
        this.listener = listener;
        initViews();
    }

    public final void setWindowLayout(int width, int height, int gravity) {
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        // Width and height of -1 and -2 are the LayoutParams values MATCH_PARENT and WRAP_CONTENT
        // and are kept as is. Any other value is read as dp, so 300 becomes
        // DensityUtils.dpToPx(300) pixels.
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
        this.getWindow().setAttributes(attributes);
        // Runs after the new attributes are applied to the window, passing a dim amount of 0.5f.
        DialogUtils.setDimAndHideSystemUi(this, 0.5f);
    }

    public final void initViews() {
        closeIcon = findViewById(R.id.iv_close);
        agreementText = findViewById(R.id.tv_agreement);
        confirmButton = findViewById(R.id.btn_confirm);
        closeIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The clickable span below covers indices 7 through 14 of this sentence, the bracketed
        // agreement title, so rewording the text means moving those bounds too.
        SpannableString spannableString = new SpannableString("我已阅读并同意《用户服务协议》，确认开通会员");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), CommonWebActivity.class);
                intent.putExtra("EXTRA_URL", "https://app.example/agreement.html?type=1");
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in a fixed red with no underline, overriding the default link
                // look that super set.
                ds.setColor(Color.parseColor("#FB2902"));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the background that would otherwise flash when the link is
        // pressed.
        agreementText.setHighlightColor(Color.TRANSPARENT);
        // append keeps any text the layout already holds and adds the sentence after it.
        agreementText.append(spannableString);
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // Returning true consumes every long press, so no default long-press handling runs on the
        // text.
        agreementText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    public void showCentered() {
        this.show();
        setWindowLayout(-2, -2, Gravity.CENTER);
        // Back presses and outside taps do not cancel, so only the close icon or the confirm
        // button closes the dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                this.dismiss();
                break;
            case R.id.btn_confirm:
                // Disabling the button before calling the listener stops further taps from
                // reaching onConfirm again while the dismiss takes effect.
                confirmButton.setEnabled(false);
                if (listener != null) {
                    listener.onConfirm();
                }
                this.dismiss();
                break;
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
