/*
 * Lets the user set a new phone number confirmed by an SMS code. Sending a code checks the number
 * against phonePattern, starts a 60-second countdown on the send label and requests the code. The
 * label's own text serves as the lock, since taps are ignored unless it reads the idle or the
 * retry text. Text watchers enable the confirm button once the number has 11 characters and the
 * code has 4; the button is disabled while a change request runs and re-enabled on failure. On
 * success the cached user gets the new mobile and the screen closes.
 */
package com.lanterel.gancao.app.ui.mine.account;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.network.ApiRequests;
import app.util2.StatusBarUtils;
import app.user.UserManager;

public class ChangePhoneActivity extends GlobalActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView titleView;
    public EditText newPhoneInput;
    public TextView verifyCodeLabel;
    public TextView sendCodeView;
    public EditText verifyCodeInput;
    public Button sureButton;

    /**
     * Created once in onCreate and restarted for each send; cancelled in onDestroy so that no tick
     * writes to the views of a destroyed activity.
     */
    public CountDownTimer countDownTimer;

    /**
     * Accepts exactly 11 digits: a 1, a second digit from 3 to 9, a restricted third digit, then
     * any 8 digits. For example, 13812345678 matches through 13[0-9]. 15412345678 fails because 15
     * allows only 0-3 or 5-9 next, and 12345678901 fails on its second digit.
     */
    public String phonePattern = "^((13[0-9])|(14[01456879])|(15([0-3]|[5-9]))|(16[2567])|(17[0-8])|(18[0-9])|(19([0-3]|[5-9])))\\d{8}$";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);

        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);

        initViews();

        // The timer must exist before a send-code tap calls countDownTimer.start().
        createCountDownTimer();

        addInputWatchers();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    public final void sendVerifyCode(String phone) {
        ApiRequests.sendVerifyCode(this, phone, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                Toast.makeText(ChangePhoneActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMessage) {
                Toast.makeText(ChangePhoneActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The callback captures phone; on success it replaces the mobile in the cached user and is
     * written back through setUserInfo. Screens that read UserManager, such as the account screen
     * on restart, then show the new number without a refetch. Failure re-enables the button that
     * onClick disabled.
     */
    public final void changePhone(String phone, String verifyCode) {
        ApiRequests.changePhone(ChangePhoneActivity.this, phone, verifyCode, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                userInfo.setMobile(phone);
                UserManager.getInstance().setUserInfo(userInfo);
                Toast.makeText(ChangePhoneActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMessage) {
                sureButton.setEnabled(true);
                Toast.makeText(ChangePhoneActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        newPhoneInput = (EditText) findViewById(R.id.et_new_phone);
        verifyCodeLabel = (TextView) findViewById(R.id.tv_verify_code_text);
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);
        verifyCodeInput = (EditText) findViewById(R.id.et_verify_code);
        sureButton = (Button) findViewById(R.id.btn_sure);

        backButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    public final void createCountDownTimer() {
        // Runs 60 s in total with one tick per second. The first tick fires on start with about
        // 60,000 ms left and shows 60; integer division drops the remainder, so 1,500 ms left
        // shows 1.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeView.setText((millisUntilFinished / 1000) + "s再次获取");
            }

            @Override
            public void onFinish() {
                // The retry text is one of the two labels onClick accepts, so the end of the
                // countdown reopens sending; the colour changes from the grey set on send.
                sendCodeView.setText("重新获取");
                sendCodeView.setTextColor(Color.parseColor("#FB2902"));
            }
        };
    }

    public final void addInputWatchers() {
        newPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers run this same check, so editing either field re-evaluates both.
                // Lengths are counted after trimming, so spaces alone cannot enable the button.
                // Only minimum lengths are tested; the phone format is checked only on send-code.
                if (newPhoneInput.getText().toString().trim().length() < 11 || verifyCodeInput.getText().toString().trim().length() < 4) {
                    sureButton.setEnabled(false);
                } else {
                    sureButton.setEnabled(true);
                }
            }
        });

        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (newPhoneInput.getText().toString().trim().length() < 11 || verifyCodeInput.getText().toString().trim().length() < 4) {
                    sureButton.setEnabled(false);
                } else {
                    sureButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send_code:
                // The label acts as the lock: during the countdown it reads like "59s再次获取", which
                // matches neither allowed text, so repeated taps are ignored until onFinish sets
                // the retry text.
                if (!sendCodeView.getText().toString().equals("获取验证码") && !sendCodeView.getText().toString().equals("重新获取")) {
                    return;
                }

                String newPhone = newPhoneInput.getText().toString().trim();
                Pattern p = Pattern.compile(phonePattern);
                Matcher m = p.matcher(newPhone);
                if (!m.matches()) {
                    Toast.makeText(ChangePhoneActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The countdown starts before the request returns, so the 60-second lock holds
                // whether or not the code is actually sent.
                countDownTimer.start();
                sendCodeView.setTextColor(Color.parseColor("#6f6f6f"));
                sendVerifyCode(newPhoneInput.getText().toString().trim());
                break;
            case R.id.btn_sure:
                // Disabled before the request to block a double submission; changePhone re-enables
                // it only on failure, since success closes the screen.
                sureButton.setEnabled(false);
                changePhone(newPhoneInput.getText().toString().trim(), verifyCodeInput.getText().toString().trim());
                break;
            default:
                break;
        }
    }
}
