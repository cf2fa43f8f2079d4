/*
 * Lets the user pick WeChat or Alipay to pay an amount, which PriceFormatter formats and shows
 * with a ¥ prefix. The two payment rows act like a radio group by setting their CheckBoxes
 * directly. The pay button calls the PayListener method matching whichever box is checked, then
 * dismisses. showCentered shows the dialog first, then sizes it to its content, centers it and
 * turns off back-press and outside-touch cancelling, so closing goes through the click handler.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.PriceFormatter;
import app.util.DensityUtils;
import app.util.DialogUtils;
import com.lanterel.gancao.R;

public class PayWayDialog extends Dialog implements View.OnClickListener {
    public ImageView closeIcon;
    public TextView titleText;
    public TextView moneyText;
    public TextView payWayTitleText;
    public ImageView wechatIcon;
    public CheckBox wechatCheck;
    public RelativeLayout wechatLayout;
    public ImageView alipayIcon;
    public CheckBox alipayCheck;
    public RelativeLayout alipayLayout;
    public Button payButton;
    public PayListener listener;

    public PayWayDialog(Activity activity, double originalAmount, PayListener listener) {
        super(activity, R.style.DialogTheme);
        setContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_pay_way, null));
        initViews();
        this.listener = listener;
        // moneyText is looked up in initViews, so this line must stay after that call.
        moneyText.setText("¥" + PriceFormatter.format(originalAmount));
    }

    public final void setWindowLayout(int width, int height, int gravity) {
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        // -1 and -2 stay MATCH_PARENT and WRAP_CONTENT; other values are dp converted to pixels.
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
        // Applied after the attributes, with a dim amount of 0.5f.
        DialogUtils.setDimAndHideSystemUi(this, 0.5f);
    }

    public final void initViews() {
        closeIcon = findViewById(R.id.iv_close);
        titleText = findViewById(R.id.tv_title);
        moneyText = findViewById(R.id.tv_money);
        payWayTitleText = findViewById(R.id.tv_pay_way_title);
        wechatIcon = findViewById(R.id.iv_wechat_icon);
        wechatCheck = findViewById(R.id.cb_wechat_way);
        wechatLayout = findViewById(R.id.rl_wechat_way);
        alipayIcon = findViewById(R.id.iv_alipay_icon);
        alipayCheck = findViewById(R.id.cb_alipay_way);
        alipayLayout = findViewById(R.id.rl_alipay_way);
        payButton = findViewById(R.id.btn_pay);
        closeIcon.setOnClickListener(this);
        // Clicks are taken on the whole rows rather than on the CheckBoxes themselves.
        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    public void showCentered() {
        this.show();
        setWindowLayout(-2, -2, Gravity.CENTER);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // With a listener set, closing reports onCancel and then dismisses.
                if (listener != null) {
                    listener.onCancel();
                    this.dismiss();
                }
                break;
            case R.id.rl_wechat_way:
                // Setting both boxes by hand keeps the two choices exclusive, since the CheckBoxes
                // are not grouped. Each row click leaves only its own box checked.
                wechatCheck.setChecked(true);
                alipayCheck.setChecked(false);
                break;
            case R.id.rl_alipay_way:
                wechatCheck.setChecked(false);
                alipayCheck.setChecked(true);
                break;
            case R.id.btn_pay:
                // The two checks are separate ifs. Each one calls its listener method and
                // dismisses only when a listener is set.
                if (wechatCheck.isChecked()) {
                    if (listener != null) {
                        listener.onWechatPay();
                        this.dismiss();
                    }
                }
                if (alipayCheck.isChecked()) {
                    if (listener != null) {
                        listener.onAlipayPay();
                        this.dismiss();
                    }
                }
                break;
        }
    }

    /**
     * Callbacks for the chosen payment method and for closing; the dialog calls each one before it
     * dismisses.
     */
    public interface PayListener {
        void onAlipayPay();

        void onWechatPay();

        void onCancel();
    }
}
