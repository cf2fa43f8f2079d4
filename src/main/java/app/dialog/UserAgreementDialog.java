/*
 * Shows a centered consent dialog whose text holds two tappable links and whose confirm button
 * reports agreement through AgreementListener. The constructor inflates the layout, stores the
 * listener, looks up the views in initViews and then builds the linked text in setupAgreementText,
 * which depends on agreementText having already been found. Each link opens CommonWebActivity with
 * a fixed address in the EXTRA_URL extra. Confirm calls onAgree and dismisses, while cancel only
 * dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.web.CommonWebActivity;

import app.util.DensityUtils;
import app.util.DialogUtils;

public class UserAgreementDialog extends Dialog implements View.OnClickListener {
    public AgreementListener listener;
    public TextView agreementText;
    public TextView cancelText;
    public Button confirmButton;

    public UserAgreementDialog(Activity context, AgreementListener listener) {
        super(context, R.style.DialogTheme);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_user_agreement_confirm, null);
        setContentView(contentView);
        this.listener = listener;
        initViews();
        setupAgreementText();
    }

    public final void setupAgreementText() {
        String text = "请阅读并同意 用户协议 和 隐私政策";
        SpannableString spannableString = new SpannableString(text);

        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), CommonWebActivity.class);
                intent.putExtra("EXTRA_URL", "https://service.example/agreement.html?type=1");
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link look first, and then the color and underline are
                // replaced with fixed values.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FB2902"));
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), CommonWebActivity.class);
                intent.putExtra("EXTRA_URL", "https://service.example/agreement.html?type=2");
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FB2902"));
                ds.setUnderlineText(true);
            }
        };

        // The text has 18 characters with spaces at indices 6, 11 and 13. So the span from 7 to 11
        // (end exclusive) covers exactly the first four-character label, and the span from 14 to
        // 18 covers the last one. Changing the string means moving these offsets.
        spannableString.setSpan(protocolSpan, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicySpan, 14, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A transparent highlight hides the background flash that appears while a link is pressed.
        agreementText.setHighlightColor(Color.TRANSPARENT);
        // append adds the linked text after any text the layout already put in the view, rather
        // than replacing it.
        agreementText.append(spannableString);
        // Without LinkMovementMethod, the ClickableSpan onClick handlers would never receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // Returning true consumes every long press on the text, so no default long-press handling
        // runs.
        agreementText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Applies only size, gravity and the 0.5f call to setDimAndHideSystemUi; cancelability is set
     * afterwards by showDialog instead.
     */
    public final void applyWindowParams(int width, int height, int gravity) {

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

        window.setAttributes(lp);

        DialogUtils.setDimAndHideSystemUi(this, 0.5f);
    }

    public final void initViews() {
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        cancelText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public void showDialog() {
        show();

        applyWindowParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);

        // Both a back press and a tap outside the window close the dialog without calling onAgree.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                // The button is disabled before the callback so that a second tap, made before the
                // dismiss takes effect, cannot call onAgree again.
                confirmButton.setEnabled(false);
                if (listener != null) {
                    listener.onAgree();
                }
                dismiss();
                break;
            default:
        }
    }

    public interface AgreementListener {
        void onAgree();
    }
}
