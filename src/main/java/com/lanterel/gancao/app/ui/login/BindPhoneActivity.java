/*
 * Finishes a login that arrives with external account details (unionId, avatar and nickName as
 * intent extras) by linking a phone number. The user asks for a verification code, which starts a
 * 60-second countdown on the send label, and the bind button is enabled only while both inputs are
 * long enough. Pressing bind runs a chain of requests in which each step starts only from the
 * success callback of the one before: check the code, post the bind/login JSON, store the login
 * info, fetch the user profile, upload the push registration ID, then open MainActivity and
 * finish. The intent-extra fields and btnSure's enabled flag are the state these callbacks share.
 */
package com.lanterel.gancao.app.ui.login;

import android.content.Intent;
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

import cn.jpush.android.api.JPushInterface;

import com.telrarix.module_bean.login.LoginStatus;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_bean.user.UserLoginInfo;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.MainActivity;

import app.user.UserManager;

import app.network.ApiRequests;

import app.util2.StatusBarUtils;

import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends GlobalActivity implements View.OnClickListener {

    //控件
    //返回图标
    public ImageView ivBack;

    //标题文字
    public TextView tvTitle;

    //手机号码
    public EditText etPhone;

    //验证码标签
    public TextView tvVerifyCodeText;

    //发送验证码按钮（也是倒计时文字）
    public TextView tvSendCode;

    //验证码输入框
    public EditText etVerifyCode;

    //绑定按钮
    public Button btnSure;

    //参数
    public CountDownTimer countDownTimer;
    /**
     * Accepts exactly 11 digits, a three-digit prefix from the listed ranges plus eight more. For
     * example "13" + "8" + eight digits matches, but a "154" prefix fails because 15 allows only
     * 0-3 and 5-9. Only the send-code click applies it here.
     */
    public String phonePattern = "^((13[0-9])|(14[01456879])|(15([0-3]|[5-9]))|(16[2567])|(17[0-8])|(18[0-9])|(19([0-3]|[5-9])))\\d{8}$";
    /**
     * Read once by readIntentExtras and passed unchanged to bindPhone; each may be null if the
     * caller left that extra out.
     */
    public String unionId;
    public String avatar;
    public String nickName;

    //初始化
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);

        //初始化
        initViews();
        // initViews must run first because the timer and the watchers touch the views it looks up.
        initCountDownTimer();
        addInputWatchers();
        readIntentExtras();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks from writing to views of a destroyed activity; the null
        // check covers an onCreate that never reached initCountDownTimer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    //绑定手机号视图
    public final void initViews() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        etPhone = findViewById(R.id.et_new_phone);
        tvVerifyCodeText = findViewById(R.id.tv_verify_code_text);
        tvSendCode = findViewById(R.id.tv_send_code);
        etVerifyCode = findViewById(R.id.et_verify_code);
        btnSure = findViewById(R.id.btn_sure);

        ivBack.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    public final void initCountDownTimer() {
        // Counts 60 s in 1 s steps, and integer division turns the remaining milliseconds into
        // whole seconds, e.g. 45300 ms shows "45s...".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSendCode.setText(millisUntilFinished / 1000 + "s再次获取");
            }

            @Override
            public void onFinish() {
                // Restores one of the two idle labels that onClick accepts, which makes sending
                // possible again.
                tvSendCode.setText("重新获取");
                tvSendCode.setTextColor(Color.parseColor("#FB2902"));
            }
        };
    }

    public final void addInputWatchers() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Gates the bind button on length alone: at least 11 phone and 4 code characters
                // after trimming. Both watchers use the same rule, so editing either field
                // re-evaluates it.
                if (etPhone.getText().toString().trim().length() >= 11 &&
                        etVerifyCode.getText().toString().trim().length() >= 4) {
                    btnSure.setEnabled(true);
                } else {
                    btnSure.setEnabled(false);
                }
            }
        });
        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (etPhone.getText().toString().trim().length() >= 11 &&
                        etVerifyCode.getText().toString().trim().length() >= 4) {
                    btnSure.setEnabled(true);
                } else {
                    btnSure.setEnabled(false);
                }
            }
        });
    }

    public final void readIntentExtras() {
        // Missing extras leave these fields null; they are only used when bindPhone builds its
        // request.
        unionId = getIntent().getStringExtra("unionId");
        avatar = getIntent().getStringExtra("avatar");
        nickName = getIntent().getStringExtra("nickName");
    }

    public final void sendVerifyCode(String phone) {
        // The outcome only shows a toast, because the countdown has already been started by
        // onClick whether sending succeeds or not.
        ApiRequests.sendVerifyCode(this, phone, new BaseObserver() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(BindPhoneActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(BindPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void submitBindPhone(String phone, String code) {
        // Only a verified phone/code pair moves on to bindPhone. A failure re-enables the button
        // that onClick disabled so the user can retry.
        ApiRequests.checkLoginVerifyCode(this, phone, code, new BaseObserver() {
            @Override
            public void onSuccess(Object data) {
                bindPhone(unionId, avatar, nickName, phone);
            }
            @Override
            public void onFailure(Throwable e, int code, String msg) {
                btnSure.setEnabled(true);
                Toast.makeText(BindPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send_code:
                // 没点【获取验证码】或【重新获取】就别放行
                if (!tvSendCode.getText().toString().equals("获取验证码")
                        && !tvSendCode.getText().toString().equals("重新获取")) {
                    return;
                }
                // Checking the format before starting the timer keeps a malformed number from
                // locking the label for 60 s.
                if (!Pattern.compile(phonePattern)
                        .matcher(etPhone.getText().toString().trim()).matches()) {
                    Toast.makeText(BindPhoneActivity.this, "手机号码格式不正确",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The timer starts before the request and keeps running even if sending fails.
                countDownTimer.start();
                tvSendCode.setTextColor(Color.parseColor("#6f6f6f"));
                sendVerifyCode(etPhone.getText().toString().trim());
                break;
            case R.id.btn_sure:
                // 连点几下【绑定】就别连点几下
                btnSure.setEnabled(false);
                // This path does not apply phonePattern; it relies on the watchers' length rule
                // and on server-side code verification.
                submitBindPhone(
                        etPhone.getText().toString().trim(),
                        etVerifyCode.getText().toString().trim());
                break;
        }

    }

    public final void fetchUserInfo() {
        // The profile is stored before moving on to push registration. On failure the user stays
        // here with a toast.
        ApiRequests.fetchUserInfo(this, new BaseObserver<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                UserManager.getInstance().setUserInfo(data);
                registerPushAndEnter();
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(BindPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void registerPushAndEnter() {
        // Both outcomes open MainActivity flagged isFromLogin and finish this screen, so back
        // navigation does not return here.
        ApiRequests.uploadRegistrationId(this, JPushInterface.getRegistrationID(this),
                new BaseObserver() {
                    @Override
                    public void onSuccess(Object data) {
                        startActivity(new Intent(BindPhoneActivity.this, MainActivity.class).putExtra("isFromLogin", true));
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable e, int code, String msg) {
                        Toast.makeText(BindPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(BindPhoneActivity.this, MainActivity.class).putExtra("isFromLogin", true));
                        finish();
                    }
                });
    }
    public final void bindPhone(String unionId, String avatar, String nickName, String phone) {
        // In org.json, putting a null value removes the key, so a missing extra is omitted from
        // the body rather than sent as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("unionId", unionId);
            jsonObject.put("headImgUrl", avatar);
            jsonObject.put("nickName", nickName);
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        ApiRequests.loginWithBody(this, body, new BaseObserver<UserLoginInfo>() {
            @Override
            public void onSuccess(UserLoginInfo loginInfo) {
                // A null result stores nothing and does not navigate; the user stays on this
                // screen with the button usable again.
                if (loginInfo != null) {
                    UserManager.getInstance().setLoginInfo(loginInfo);
                    UserManager.getInstance().setLoginStatus(new LoginStatus(false, true));
                    fetchUserInfo();
                 }
                // Runs on every success, even while fetchUserInfo is still pending.
                btnSure.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                btnSure.setEnabled(true);
                Toast.makeText(BindPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
             }
        });
    }
}
