/*
 * Checks the user's current mobile number with a one-time code before opening the phone-change
 * screen. onCreate looks up the views, shows the masked stored number, builds a 60-second resend
 * timer, and enables the next button only while the code field holds non-blank text. Tapping the
 * send label starts the countdown and requests a code for the number from UserManager. Tapping
 * next disables the button and asks the server to check the code. A successful check opens
 * ChangePhoneActivity and finishes this screen; a failure re-enables the button and shows the
 * server message.
 */
package com.lanterel.gancao.app.ui.mine.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.user.UserManager;
import app.network.ApiRequests;
import app.util2.PhoneUtils;
import app.util2.StatusBarUtils;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;

public class SecurityCheckActivity extends GlobalActivity implements View.OnClickListener {
    public ImageView backIcon;
    public TextView titleView;
    public TextView oldPhoneView;
    public TextView verifyCodeTextView;
    public TextView sendCodeView;
    public EditText verifyCodeEdit;
    public Button nextButton;

    /**
     * Assigned in onCreate and cancelled in onDestroy; the tick and finish texts it writes are
     * what onClick reads to decide whether a send is allowed.
     */
    public CountDownTimer countDownTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_check);
        StatusBarUtils.setStatusBarColor(this, -1, true);

        // Views are looked up first because every later step in onCreate writes to them or listens
        // on them.
        initViews();
        showOldPhone();
        initCountDownTimer();
        bindTextWatcher();
    }

    public final void initViews(){
        backIcon = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        oldPhoneView = findViewById(R.id.tv_old_phone);
        verifyCodeTextView = findViewById(R.id.tv_verify_code_text);
        sendCodeView = findViewById(R.id.tv_send_code);
        verifyCodeEdit = findViewById(R.id.et_verify_code);
        nextButton = findViewById(R.id.btn_next);

        backIcon.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    public final void bindTextWatcher(){
        // 输入框监听
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // trim makes a whitespace-only entry count as empty, which keeps next disabled;
                // any other input enables it regardless of length.
                if (!TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())){
                    nextButton.setEnabled(true);
                }else{
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    public final void showOldPhone(){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        String phone = userInfo.getMobile();
        String format = PhoneUtils.maskPhone(phone);
        oldPhoneView.setText(format);
    }

    public final void initCountDownTimer(){
        // The timer runs 60000 ms in total with a 1000 ms interval. For example, 7800 ms remaining
        // gives 7800 / 1000 = 7, shown as 7s再次获取.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeView.setText(millisUntilFinished / 1000 + "s再次获取");
            }

            @Override
            public void onFinish() {
                // This text matches one of the two labels onClick accepts, so sending becomes
                // possible again once the minute is up.
                sendCodeView.setText("重新获取");
                sendCodeView.setTextColor(Color.parseColor("#FB2902"));
            }
        };
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            SecurityCheckActivity.this.finish();
        } else if (id == R.id.tv_send_code) {
            // 点击发送验证码
            if (sendCodeView.getText().toString().equals("获取验证码") || sendCodeView.getText().toString().equals("重新获取")) {
                // This runs only when the label is 获取验证码 or 重新获取; during the countdown the seconds
                // text matches neither, so taps are ignored. The timer starts at once, whether or
                // not the send request later succeeds.
                countDownTimer.start();
                sendCodeView.setTextColor(Color.parseColor("#6f6f6f"));
                String phone = UserManager.getInstance().getUserInfo().getMobile();
                sendVerifyCode(phone);
            }
        } else if (id == R.id.btn_next) {
            // 点击下一步
            nextButton.setEnabled(false);
            // next was disabled just above to block a double submission; the failure callback in
            // verifyCode turns it back on.
            String phoneNumber = UserManager.getInstance().getUserInfo().getMobile();
            String verifyCode = verifyCodeEdit.getText().toString().trim();

            verifyCode(phoneNumber, verifyCode);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no callback updates the views of a destroyed activity; the field is
        // assigned in onCreate, which runs before this.
        countDownTimer.cancel();
        super.onDestroy();
    }

    public final void verifyCode(String phoneNumber, String verifyCode) {
        ApiRequests.checkVerifyCode(this, phoneNumber, verifyCode, new BaseObserver() {

            @Override
            public void onSuccess(Object o) {
                Intent intent = new Intent(SecurityCheckActivity.this, ChangePhoneActivity.class);
                startActivity(intent);
                // Finishing removes this step from the back stack once the code is accepted, so
                // Back from the change screen skips it.
                finish();
            }

            @Override
            public void onFailure(Throwable throwable, int i, String s) {
                nextButton.setEnabled(true);
                Toast.makeText(SecurityCheckActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void sendVerifyCode(String phoneNumber){
        ApiRequests.sendVerifyCode(SecurityCheckActivity.this, phoneNumber, new BaseObserver() {

            @Override
            public void onSuccess(Object o) {
                Toast.makeText(SecurityCheckActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable throwable, int i, String s) {
                // A failed send leaves the countdown running, so the label stays locked until the
                // timer finishes.
                Toast.makeText(SecurityCheckActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
