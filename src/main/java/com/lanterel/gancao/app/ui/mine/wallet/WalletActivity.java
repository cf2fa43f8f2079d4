/*
 * Wallet screen that shows the gold balance and lets the user recharge by picking a preset option
 * or typing a custom amount, then paying through WeChat or Alipay. Preset taps, focus on the
 * custom input and typing all write the shared rechargeId and amount, which the recharge button
 * reads. The button opens PayWayDialog, whose callbacks call payWithWechat or payWithAlipay. Each
 * of these posts a JSON order request and hands the returned order to that payment SDK. The Alipay
 * result returns through the handler on the main thread, and the WeChat result arrives as an
 * EventBus map; both paths can reload the balance.
 */
package com.lanterel.gancao.app.ui.mine.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.telrarix.module_bean.pay.AliPayResult;
import com.telrarix.module_bean.pay.OrderData;
import com.telrarix.module_bean.wallet.RechargeMode;
import com.telrarix.module_bean.wallet.WalletData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.mine.feedback.ProposeActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ui.decoration.SpaceItemDecoration;
import app.dialog.PayWayDialog;
import app.util2.MaxAmountFilter;
import app.util2.PriceFormatter;
import app.network.ApiRequests;
import app.util2.StatusBarUtils;
import app.util.DensityUtils;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends GlobalActivity implements View.OnClickListener {

    // Message code carrying the Alipay result to the handler
    public static final int PAY_MESSAGE = 153646;

    public ImageView backButton;
    public TextView titleText;
    public RecyclerView rechargeList;
    public Button rechargeButton;
    public TextView goldText;
    public TextView feedbackText;
    public EditText customMoneyInput;
    public RelativeLayout inputLayout;

    /**
     * Records the outcome of the latest payment, written by the Alipay handler and by the WeChat
     * EventBus subscriber.
     */
    public boolean paySuccess = false;
    public IWXAPI wxApi;
    /**
     * Amount of the current selection in yuan. It holds a preset's recharge amount, the parsed
     * custom input, or 0 while the custom field is focused and empty.
     */
    public Double amount;
    public RechargeModeAdapter adapter;
    /**
     * Id of the selected preset, or "custom" while the custom field has focus. It stays null until
     * options load, and the recharge button ignores taps while it is null.
     */
    public String rechargeId;


    public final void loadRechargeModes() {
        ApiRequests.fetchRechargeModes(this, new BaseObserver<List<RechargeMode>>() {
            @Override
            public void onSuccess(List<RechargeMode> modes) {
                // Preselects the first option so that rechargeId, amount and the button label
                // match the adapter's default highlight at index 0.
                if (modes != null && !modes.isEmpty()) {
                    rechargeId = modes.get(0).getId();
                    amount = modes.get(0).getRechargeAmount();
                    rechargeButton.setText("立即支付" + PriceFormatter.format(amount) + "元");
                }
                // The adapter is built even for an empty or null list, and in that case it shows
                // no rows.
                adapter = new RechargeModeAdapter(WalletActivity.this, modes, new RechargeModeAdapter.OnModeSelectListener() {
                    @Override
                    public void onModeSelected(int position) {
                        // Clearing focus runs the focus-lost branch, which empties the custom text
                        // and so resets amount to 0 through the text watcher. That is why the
                        // chosen option's id and amount are assigned only after this call.
                        customMoneyInput.clearFocus();
                        rechargeId = modes.get(position).getId();
                        amount = modes.get(position).getRechargeAmount();
                        rechargeButton.setText("立即支付" + PriceFormatter.format(amount) + "元");
                    }
                });
                adapter.setSelectedPosition(0);
                rechargeList.setAdapter(adapter);
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(WalletActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void loadWalletBalance() {
        ApiRequests.fetchWallet(this, new BaseObserver<WalletData>() {
            @Override
            public void onSuccess(WalletData walletData) {
                if (walletData != null) {
                    // Floors the balance and drops the fraction before display, so a balance of
                    // 12.9 shows as "12".
                    goldText.setText(String.valueOf(((int) Math.floor(walletData.getBalanceGold()))));
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(WalletActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public final void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        rechargeList = findViewById(R.id.rv_recharge);
        rechargeButton = findViewById(R.id.btn_recharge);
        goldText = findViewById(R.id.tv_gold);
        feedbackText = findViewById(R.id.tv_feed_back);
        customMoneyInput = findViewById(R.id.et_custom_money);
        inputLayout = findViewById(R.id.rl_input_layout);
        // 设置点击事件
        backButton.setOnClickListener(this);

        rechargeButton.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        inputLayout.setOnClickListener(this);

        // Lays the options out in three columns with 12dp spacing between items.
        rechargeList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(12)));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rechargeList.setLayoutManager(gridLayoutManager);

        feedbackText.setText(Html.fromHtml("<u>意见反馈</u>"));

        // Caps what can be typed into the custom field using a limit of 200.
        MaxAmountFilter maxAmountFilter = new MaxAmountFilter();
        maxAmountFilter.setLimit(this, 200d);
        customMoneyInput.setFilters(new InputFilter[]{maxAmountFilter});
        customMoneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus removes the preset highlight (-1 matches no row) and switches the
                // selection to "custom" at 0 until the user types.
                if (hasFocus) {
                    if (adapter != null) {
                        adapter.setSelectedPosition(-1);
                        adapter.notifyDataSetChanged();
                    }
                    inputLayout.setSelected(true);
                    rechargeId = "custom";
                    amount = 0D;
                    rechargeButton.setText("立即支付" + PriceFormatter.format(amount) + "元");
                } else {
                    inputLayout.setSelected(false);
                    // Emptying the text fires afterTextChanged, which sets amount back to 0.
                    customMoneyInput.setText("");
                    InputMethodManager imm = (InputMethodManager) WalletActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null && v != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });
        customMoneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only input counts as 0, which the recharge button rejects.
                // Input "12.5" makes amount 12.5, and the label shows it formatted by
                // PriceFormatter.
                if (customMoneyInput.getText() != null && !TextUtils.isEmpty(customMoneyInput.getText().toString().trim())) {
                    String amountStr = customMoneyInput.getText().toString().trim();
                    amount = Double.parseDouble(amountStr);
                    rechargeButton.setText("立即支付" + PriceFormatter.format(amount) + "元");

                } else {
                    amount = 0D;
                    rechargeButton.setText("立即支付" + PriceFormatter.format(amount) + "元");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                WalletActivity.this.finish();
                break;
            case R.id.btn_recharge:
                // Options have not loaded yet, so the tap is ignored without any message.
                if (rechargeId == null) {
                    return;
                }
                // Catches a focused but empty custom field and shows a toast instead of opening
                // the dialog.
                if (amount == 0) {
                    Toast.makeText(this, "充值金额不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog shows the amount, and the chosen callback pays using whatever
                // rechargeId holds at that moment.
                PayWayDialog dialog = new PayWayDialog(this, this.amount, new PayWayDialog.PayListener() {
                    @Override
                    public void onWechatPay() {
                        payWithWechat(rechargeId);
                    }

                    @Override
                    public void onAlipayPay() {
                        payWithAlipay(rechargeId);

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.showCentered();
                break;
            case R.id.tv_feed_back:
                Intent intent = new Intent(this, ProposeActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_input_layout:
                // Posting defers the focus request until after the current click is handled.
                // requestFocus then runs the focus listener's "custom" branch, and flag 1 is
                // InputMethodManager.SHOW_IMPLICIT.
                customMoneyInput.post(() -> {
                    customMoneyInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(customMoneyInput, 1);
                    }
                });
                break;
            default:
                break;
        }
    }

    public final void payWithWechat(String rechargeId) {
        // Checked before any request, so no order is created on the server when WeChat is absent.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // A custom selection sends the formatted amount as customAmount, while a preset sends
            // its id as activityId. payType 1 marks this order as a WeChat order.
            if (rechargeId.equals("custom")) {
                jsonObject.put("customAmount", PriceFormatter.format(amount));
            } else {
                jsonObject.put("activityId", rechargeId);
            }
            jsonObject.put("payType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the JSON built above as the body of a request with the application/json media
        // type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        ApiRequests.fetchPayOrder(this, body, new BaseObserver<OrderData>() {
            @Override
            public void onSuccess(OrderData data) {
                // Copies the server's signed order fields into the SDK request, with a fixed
                // package value. The outcome arrives later through onWeChatPayListener, not here.
                PayReq req = new PayReq();
                req.appId = data.getAppId();
                req.partnerId = data.getMchId();
                req.prepayId = data.getPrepayId();
                req.packageValue = "Sign=WXPay";
                req.nonceStr = data.getNonceStr();
                req.timeStamp = data.getTimeStamp();
                req.sign = data.getPaySign();
                wxApi.sendReq(req);
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(WalletActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void payWithAlipay(String rechargeId) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (rechargeId.equals("custom")) {
                jsonObject.put("customAmount", PriceFormatter.format(amount));
            } else {
                jsonObject.put("activityId", rechargeId);
            }
            // payType 2 marks this order as an Alipay order.
            jsonObject.put("payType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        ApiRequests.fetchPayOrder(this, body, new BaseObserver<OrderData>() {
            @Override
            public void onSuccess(OrderData data) {
                // The payV2 call blocks until the payment finishes, so it runs on a new thread.
                // The result map is sent to the handler so that toasts and the balance reload run
                // on the main thread.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(WalletActivity.this);
                        Map<String, String> result = alipay.payV2(data.getOrderStr(), true);
                        android.os.Message msg = new android.os.Message();
                        msg.what = PAY_MESSAGE;
                        msg.obj = result;
                        StringBuilder tag = new StringBuilder().append("Alipay result").append(result.toString());
                        handler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(WalletActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case PAY_MESSAGE: {
                    // Casts the object back to the result map that the pay thread placed in
                    // msg.obj.
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess = true;
                        Toast.makeText(WalletActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // After a successful payment the balance is fetched again so the shown
                        // gold reflects the recharge.
                        loadWalletBalance();
                    } else {
                        paySuccess = false;
                        Toast.makeText(WalletActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    public final void initWxApi() {
        // Creates and registers the WeChat API. onCreate calls this before any button can reach
        // payWithWechat, which relies on wxApi being set.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        String WX_APP_ID = "YOUR_WECHAT_APP_ID";
        wxApi.registerApp(WX_APP_ID);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        // Registration lets onWeChatPayListener receive events, and onDestroy pairs it with
        // unregister.
        EventBus.getDefault().register(this);
        // Views are bound before the loads start, because the load callbacks write to goldText,
        // rechargeButton and rechargeList.
        initViews();
        initWxApi();
        loadWalletBalance();
        loadRechargeModes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatPayListener(Map<String, Object> messageMap) {
        // Only maps whose "event" entry is "WeChatPay" are handled. The balance is reloaded
        // whatever the status is, and "status" is cast to Boolean.
        if (messageMap.containsKey("event") && messageMap.get("event").equals("WeChatPay")) {
            paySuccess = (Boolean) messageMap.get("status");
            loadWalletBalance();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
