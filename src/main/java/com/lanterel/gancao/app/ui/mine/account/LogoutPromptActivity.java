/*
 * Lets the signed-in user request account cancellation, confirmed by a verification code sent to
 * the mobile number held by UserManager. onCreate looks up the views, builds a 60-second resend
 * timer, wires a watcher that enables the confirm button only for non-blank input, and shows the
 * masked number in a prompt. Tapping the send label starts the countdown and requests a code.
 * Tapping confirm disables itself and calls the cancellation API. On success the login status and
 * stored data are cleared and the login screen opens in a fresh task; on failure the button is
 * re-enabled and the server message is shown.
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
import com.telrarix.module_bean.login.LoginStatus;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;

public class LogoutPromptActivity extends GlobalActivity implements View.OnClickListener {

    public ImageView backIcon;
    public TextView titleView;
    public TextView tipsView;
    public TextView verifyCodeTextView;
    public TextView sendCodeView;
    public EditText verifyCodeEdit;
    public Button sureButton;

    /**
     * Created once in onCreate and reused for every resend; the label text it writes doubles as
     * the state that onClick checks before allowing a send.
     */
    public CountDownTimer countDownTimer;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_prompt);
        StatusBarUtils.setStatusBarColor(this, -1, true);

        // initViews must run first, because the timer callbacks, the watcher and showConfirmText
        // all use the view fields it assigns.
        initViews();
        initCountDownTimer();
        bindTextWatcher();
        showConfirmText();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending onTick/onFinish callbacks from writing to views after the
        // screen is destroyed; the null check covers the field never having been assigned.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    public final void showConfirmText() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        String phone = userInfo.getMobile();
        String formatPhone = PhoneUtils.maskPhone(phone);
        String confirmStr = "是否确认注销账号：" + formatPhone;
        tipsView.setText(confirmStr);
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
                // Whitespace-only input trims to empty and keeps the button disabled; any other
                // character enables it, with no length check here.
                if (!TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())){
                    sureButton.setEnabled(true);
                }else{
                    sureButton.setEnabled(false);
                }
            }
        });
    }

    public final void initCountDownTimer() {
        // The timer runs 60 s with a tick every second, and the tick label shows the remaining
        // whole seconds: 42300 ms left gives 42300 / 1000 = 42, so the text reads 42s再次获取.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeView.setText(millisUntilFinished / 1000 + "s再次获取");
            }

            @Override
            public void onFinish() {
                // Setting this exact text re-arms sending, since onClick only acts when the label
                // equals 获取验证码 or 重新获取.
                sendCodeView.setText("重新获取");
                sendCodeView.setTextColor(Color.parseColor("#FB2902"));
            }
        };
    }

    public final void initViews(){
        backIcon = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        tipsView = findViewById(R.id.tv_tips);
        verifyCodeTextView = findViewById(R.id.tv_verify_code_text);
        sendCodeView = findViewById(R.id.tv_send_code);
        verifyCodeEdit = findViewById(R.id.et_verify_code);
        sureButton = findViewById(R.id.btn_sure);

        backIcon.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    public final void sendVerifyCode(String phoneNumber){
        ApiRequests.sendVerifyCode(LogoutPromptActivity.this, phoneNumber, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                Toast.makeText(LogoutPromptActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable throwable, int i, String s) {
                Toast.makeText(LogoutPromptActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            LogoutPromptActivity.this.finish();
        } else if (id == R.id.tv_send_code) {
            // 点击发送验证码
            if (sendCodeView.getText().toString().equals("获取验证码") || sendCodeView.getText().toString().equals("重新获取")) {
                // This is reached only when the label matches one of the two accepted texts;
                // during the countdown it reads Ns再次获取, so taps do nothing. The timer starts
                // before the request answers, so the label stays locked for the full minute even
                // if the send fails.
                countDownTimer.start();
                sendCodeView.setTextColor(Color.parseColor("#6f6f6f"));
                String phone = UserManager.getInstance().getUserInfo().getMobile();
                sendVerifyCode(phone);
            }
        } else if (id == R.id.btn_sure) {
            // 点击确定申请
            sureButton.setEnabled(false);
            // The button was disabled just above so a second tap cannot submit twice while the
            // request is pending; logoutAccount's failure path re-enables it.
            String phoneNumber = UserManager.getInstance().getUserInfo().getMobile();
            String verifyCode = verifyCodeEdit.getText().toString().trim();
            logoutAccount(phoneNumber, verifyCode);
        }
    }

    public final void logoutAccount(String phoneNumber, String verifyCode) {
        ApiRequests.cancelAccount(this, phoneNumber, verifyCode, new BaseObserver() {

            @Override
            public void onSuccess(Object o) {
                Toast.makeText(LogoutPromptActivity.this, "申请成功", Toast.LENGTH_SHORT).show();

                // Replaces the login status with LoginStatus(false, false) before the stored login
                // and user data are cleared, so later reads of UserManager see the reset state.
                LoginStatus status = new LoginStatus(false, false);
                UserManager.getInstance().setLoginStatus(status);
                UserManager.getInstance().clearLoginData();
                UserManager.getInstance().clearUserData();
                //跳转到登录页
                Intent intent = new Intent(LogoutPromptActivity.this, WeChatLoginActivity.class);
                // NEW_TASK combined with CLEAR_TASK discards every activity in the current task,
                // so Back from the login screen cannot return to screens of the cancelled account.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Throwable throwable, int i, String s) {
                // Re-enabling lets the user correct the code and retry; the toast shows the
                // message passed to onFailure.
                sureButton.setEnabled(true);
                Toast.makeText(LogoutPromptActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
