/*
 * Phone-and-verification-code login screen, with links to a guest entry, password login and exit.
 * A code request validates the number, starts a 60-second countdown that keeps the code button
 * disabled, and sends the code. Login is gated first by the input-length watchers, then by the
 * terms checkbox and the phone format. It then chains login → store login info → fetch profile →
 * upload push registration ID → open MainActivity. When the stored login info reports getSetPass()
 * == 0, the password-setup screen is also opened. The base context is wrapped so the screen
 * ignores the system font scale.
 */
package com.lanterel.gancao.app.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;

import com.telrarix.module_bean.login.LoginStatus;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_bean.user.UserLoginInfo;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.MainActivity;
import com.lanterel.gancao.app.ui.web.CommonWebActivity;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import app.user.UserManager;

import app.network.ApiRequests;

import app.util2.StatusBarUtils;

import java.util.regex.Pattern;

public class LoginActivity extends RxAppCompatActivity implements View.OnClickListener {

    public TextView tvLoginTitle;

    public EditText etPhoneNumber;
    public Button btnVerificationCode;
    public EditText etVerificationCode;
    public RelativeLayout rlVerificationCode;

    //条款视图
    public CheckBox agreeTermsCheckbox;
    public TextView tvAgreement;
    public LinearLayout llTerms;

    //登录按钮
    public Button btnLogin;

    public TextView tvNotLogin;
    public TextView tvPwdLogin;
    public ImageView ivExit;

    //参数
    public CountDownTimer countDownTimer;
    /**
     * Same 11-digit rule as the bind screen, but here it is checked both when sending a code and
     * when logging in.
     */
    public String phonePattern
            = "^((13[0-9])|(14[01456879])|(15([0-3]|[5-9]))|"
            + "(16[2567])|(17[0-8])|(18[0-9])|(19([0-3]|[5-9])))\\d{8}$";


    //初始化
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);

        //初始化
        initViews();


        // The watchers, the agreement text and the timer all use views, so initViews has to run
        // first.
        addInputWatchers();


        initAgreementText();
        initCountDownTimer();
    }

    //绑定视图
    public final void initViews() {
        tvLoginTitle = findViewById(R.id.tv_login_title);
        etPhoneNumber = findViewById(R.id.et_phone_number);
        btnVerificationCode = findViewById(R.id.btn_verification_code);
        etVerificationCode = findViewById(R.id.et_verification_code);
        rlVerificationCode = findViewById(R.id.rl_verification_code);

        agreeTermsCheckbox = findViewById(R.id.agree_terms_checkbox);
        tvAgreement = findViewById(R.id.tv_agreement);
        llTerms = findViewById(R.id.ll_terms);

        btnLogin = findViewById(R.id.btn_login);

        tvNotLogin = findViewById(R.id.tv_not_login);
        tvPwdLogin = findViewById(R.id.tv_pwd_login);
        ivExit = findViewById(R.id.iv_exit);

        //监听器
        btnVerificationCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvNotLogin.setOnClickListener(this);
        tvPwdLogin.setOnClickListener(this);
        ivExit.setOnClickListener(this);
    }

    public final void addInputWatchers () {
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length-only gate (11+ phone, 4+ code characters after trimming), mirrored in the
                // code field's watcher so that editing either field re-evaluates it.
                if (etPhoneNumber.getText().toString().trim().length() >= 11 &&
                        etVerificationCode.getText().toString().trim().length() >= 4) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        });
        etVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (etPhoneNumber.getText().toString().trim().length() >= 11 &&
                        etVerificationCode.getText().toString().trim().length() >= 4) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        });
    }

    //条款文字
    public final void initAgreementText() {
        // The 24-character text puts the first bracketed title at indices 12-17 and the second at
        // 18-23. With exclusive ends, spans 12-18 and 18-24 cover exactly those two titles.
        SpannableString agreement = new SpannableString("登录即代表我已阅读并同意《用户协议》《隐私政策》");
        agreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent toWeb = new Intent(LoginActivity.this, CommonWebActivity.class);
                toWeb.putExtra("EXTRA_URL","https://app.example/agreement.html?type=1");
                startActivity(toWeb);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setColor(Color.parseColor("#FB2902"));
                ds.setUnderlineText(false);
            }
        }, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Starts at 18, the exclusive end of the first span, so the two links touch without
        // overlapping.
        agreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent toWeb = new Intent(LoginActivity.this, CommonWebActivity.class);
                toWeb.putExtra("EXTRA_URL","https://app.example/agreement.html?type=2");
                startActivity(toWeb);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setColor(Color.parseColor("#FB2902"));
                ds.setUnderlineText(false);
            }
        }, 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A highlight color of 0 (transparent) hides the tap highlight. LinkMovementMethod is
        // needed for the ClickableSpans to receive taps. append keeps any text the view already
        // holds in front of the agreement.
        tvAgreement.setHighlightColor(0);
        tvAgreement.append(agreement);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        //取消长按事件
        tvAgreement.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no text selection or context menu
                // starts on the links.
                return true;
            }
        });

    }

    public final void initCountDownTimer() {
        // start() delivers the first tick at once, so the button is disabled as soon as the
        // countdown starts and stays disabled on every later tick.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnVerificationCode.setEnabled(false);

                btnVerificationCode.setText(millisUntilFinished / 1000 + "s再次获取");
            }

            @Override
            public void onFinish() {
                // Re-enabling here is the only way the code button becomes usable again after a
                // send.
                btnVerificationCode.setText("重新获取");
                btnVerificationCode.setEnabled(true);
            }
        };
    }

    public final void loginWithPhone(String phone, String code) {
        // On success the login info and status are stored before the profile is fetched. On
        // failure the button that onClick disabled is re-enabled.
        ApiRequests.loginByCredentials(this, phone, code, new BaseObserver<UserLoginInfo>() {
            @Override
            public void onSuccess(UserLoginInfo loginInfo) {
                UserManager.getInstance().setLoginInfo(loginInfo);
                UserManager.getInstance().setLoginStatus(new LoginStatus(false, true));
                fetchUserInfo();
            }
            @Override
            public void onFailure(Throwable e, int code, String msg) {
                btnLogin.setEnabled(true);
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verification_code:

                // Validating before the timer starts means a bad number never disables the code
                // button.
                if (!Pattern.compile(phonePattern)
                        .matcher(etPhoneNumber.getText().toString().trim()).matches()) {
                    Toast.makeText(LoginActivity.this, "手机号码格式不正确",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The timer starts before the request and is not stopped if sending fails.
                countDownTimer.start();
                sendVerifyCode(etPhoneNumber.getText().toString().trim());
                break;
            case R.id.btn_login:
                // The button is disabled up front to block repeat taps, and each early return
                // below re-enables it. The terms check runs before the format check, so both
                // problems produce only the terms toast.
                btnLogin.setEnabled(false);

                if (!agreeTermsCheckbox.isChecked()) {
                    Toast.makeText(LoginActivity.this, "请勾选用户协议", Toast.LENGTH_SHORT).show();
                    btnLogin.setEnabled(true);
                    return;
                }
                if (!Pattern.compile(phonePattern)
                        .matcher(etPhoneNumber.getText().toString().trim()).matches()) {
                    Toast.makeText(LoginActivity.this, "手机号码格式不正确",
                            Toast.LENGTH_SHORT).show();
                    btnLogin.setEnabled(true);
                    return;
                }

                loginWithPhone(etPhoneNumber.getText().toString().trim(),
                        etVerificationCode.getText().toString().trim());


                break;
            case R.id.tv_not_login:
                // Guest entry opens MainActivity without the isFromLogin extra.
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
                break;
            case R.id.tv_pwd_login:
                // Finishing swaps this screen for password login instead of stacking it.
                startActivity(new Intent(LoginActivity.this, PwdLoginActivity.class));
                finish();
                break;
            case R.id.iv_exit:
                finish();
                break;
        }
    }

    public final void sendVerifyCode(String phone) {
        ApiRequests.sendVerifyCode(this, phone, new BaseObserver() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(LoginActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void fetchUserInfo() {
        ApiRequests.fetchUserInfo(this, new BaseObserver<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                UserManager.getInstance().setUserInfo(data);
                registerPushAndEnter();
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                // A profile failure re-enables login; the login info stored earlier is kept.
                btnLogin.setEnabled(true);
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void registerPushAndEnter() {
        ApiRequests.uploadRegistrationId(this, JPushInterface.getRegistrationID(this),
                new BaseObserver() {
                    @Override
                    public void onSuccess(Object data) {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class).putExtra("isFromLogin", true));
                        // SetPwdActivity is launched after MainActivity, so it sits on top and
                        // back from it lands on MainActivity. This check runs only on the success
                        // path.
                        if (UserManager.getInstance().getLoginInfo().getSetPass()==0){
                            startActivity(new Intent(LoginActivity.this, SetPwdActivity.class));
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable e, int code, String msg) {
                        // A failed push registration still enters the main screen, as on the bind screen.
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(LoginActivity.this, MainActivity.class).putExtra("isFromLogin", true));
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the button after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The configuration is changed before the activity reads any resources, so all of its text
        // uses the fixed scale.
        super.attachBaseContext(applyDefaultFontScale(newBase));
    }

    public static Context applyDefaultFontScale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Forcing 1 makes sp text ignore the system font-size setting; a device set to 1.3 still
        // renders at 1.0.
        config.fontScale = 1f;
        return context.createConfigurationContext(config);
    }
}
