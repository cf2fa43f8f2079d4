/*
 * Drives phone-and-password sign-in: onCreate pins the font scale, wires the views, keeps the
 * login button enabled only while both inputs are long enough, and turns the agreement sentence
 * into two tappable links. A tap on login checks the agreement box and the phone format, then runs
 * a chain of three requests where each success starts the next: comPwdLogin stores the returned
 * token and login status in UserManager, fetchUserInfo stores the profile, and
 * uploadRegistrationId sends the push id before MainActivity opens and this screen finishes. The
 * login button is disabled for the whole chain and re-enabled only when a check or one of the
 * first two requests fails.
 */
package com.lanterel.gancao.app.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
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

import java.util.regex.Pattern;

import app.user.UserManager;
import app.network.ApiRequests;
import app.util2.StatusBarUtils;
import app.util2.Md5Util;

public class PwdLoginActivity extends RxAppCompatActivity implements View.OnClickListener {

    public TextView loginTitle;
    public EditText phoneInput;
    public EditText pwdInput;
    public CheckBox agreeCheckBox;
    public TextView agreementText;
    public LinearLayout termsLayout;
    public Button loginButton;
    public TextView notLoginText;
    public TextView codeLoginText;
    public ImageView eyesIcon;
    public RelativeLayout pwdLayout;
    public ImageView backIcon;

    /**
     * Matches exactly 11 digits, a three-digit prefix from the allowed sets followed by eight
     * more; e.g. 13812345678 passes through 13[0-9], while 14212345678 fails because 14 is never
     * followed by 2 in the pattern.
     */
    public String phonePattern = "^((13[0-9])|(14[01456879])|(15([0-3]|[5-9]))|(16[2567])|(17[0-8])|(18[0-9])|(19([0-3]|[5-9])))\\d{8}$";

    // Pins the font scale so the system font size does not affect the layout
    public static Context getFontScaleContext(Context newBase) {
        Configuration config = newBase.getResources().getConfiguration();
        config.fontScale = 1.0f;
        return newBase.createConfigurationContext(config);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context here applies the pinned font scale to every resource lookup,
        // including the layout inflated in onCreate.
        super.attachBaseContext(getFontScaleContext(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_login);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        // initView must run after setContentView, since its findViewById calls need the inflated
        // layout, and before the other two init methods, which read the fields it fills.
        initView();
        initTextWatcher();
        initAgreement();
    }

    public final void initView() {
        loginTitle = (TextView) findViewById(R.id.tv_login_title);
        phoneInput = (EditText) findViewById(R.id.et_phone_number);
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        agreeCheckBox = (CheckBox) findViewById(R.id.agree_terms_checkbox);
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        termsLayout = (LinearLayout) findViewById(R.id.ll_terms);
        loginButton = (Button) findViewById(R.id.btn_login);
        notLoginText = (TextView) findViewById(R.id.tv_not_login);
        codeLoginText = (TextView) findViewById(R.id.tv_code_login);
        eyesIcon = (ImageView) findViewById(R.id.iv_eyes);
        pwdLayout = (RelativeLayout) findViewById(R.id.rl_pwd_layout);
        backIcon = (ImageView) findViewById(R.id.iv_back);

        // Every listed view routes to the single onClick below, which dispatches by view id.
        loginButton.setOnClickListener(this);
        notLoginText.setOnClickListener(this);
        codeLoginText.setOnClickListener(this);
        eyesIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    // Enables the login button only when both phone number and password are long enough
    public final void initTextWatcher() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lengths are counted after trim, so surrounding spaces never count; e.g. an
                // 11-digit phone with a 7-character password keeps the button disabled until an
                // eighth character is typed.
                if (phoneInput.getText().toString().trim().length() < 11 || pwdInput.getText().toString().trim().length() < 8) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }
        });

        // Same check as the phone watcher, so editing either field re-evaluates both lengths.
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (phoneInput.getText().toString().trim().length() < 11 || pwdInput.getText().toString().trim().length() < 8) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }
        });
    }

    public final void initAgreement() {
        SpannableString spannableString =
                new SpannableString("登录即代表我已阅读并同意《用户协议》《隐私政策》");

        // Each span opens CommonWebActivity with its agreement page in EXTRA_URL; the two differ
        // only in the type query parameter.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PwdLoginActivity.this, CommonWebActivity.class);
                intent.putExtra("EXTRA_URL", "https://app.example/agreement.html?type=1");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link style first, then the color is overridden and the
                // underline removed.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FB2902"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PwdLoginActivity.this, CommonWebActivity.class);
                intent.putExtra("EXTRA_URL", "https://app.example/agreement.html?type=2");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FB2902"));
                ds.setUnderlineText(false);
            }
        };

        // The sentence is 24 characters long; offsets 12 to 18 cover the first bracketed title
        // including its brackets and 18 to 24 the second, so changing the wording means recounting
        // these offsets.
        spannableString.setSpan(clickableSpan1, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the tint a TextView shows behind a tapped link.
        agreementText.setHighlightColor(Color.TRANSPARENT);
        // append keeps any text the layout already set and adds the spans after it, so the offsets
        // above stay relative to this string.
        agreementText.append(spannableString);
        // Without LinkMovementMethod the ClickableSpans never receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // Returning true consumes long presses, so the agreement text offers no selection or copy
        // menu.
        agreementText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Disabled first so repeated taps cannot start a second request; each early return
                // below re-enables it, and after that the request callbacks decide.
                loginButton.setEnabled(false);
                if (!agreeCheckBox.isChecked()) {
                    Toast.makeText(this, "请勾选用户协议", Toast.LENGTH_SHORT).show();
                    loginButton.setEnabled(true);
                    return;
                }
                // The pattern is compiled on each tap, and the whole trimmed phone must match it.
                if (!Pattern.compile(phonePattern).matcher(phoneInput.getText().toString().trim()).matches()) {
                    Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                    loginButton.setEnabled(true);
                    return;
                }
                // The password is sent trimmed, matching the trimmed length the watcher checked.
                login(phoneInput.getText().toString().trim(), pwdInput.getText().toString().trim());
                break;
            case R.id.tv_not_login:
                // Skipping login opens MainActivity and finishes this screen, so back does not
                // return here.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.tv_code_login:
                // Switches to the code login screen, replacing this one.
                Intent intent1 = new Intent(this, LoginActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.iv_eyes:
                togglePwdVisibility();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    public final void togglePwdVisibility() {
        // The hidden state is detected by comparing with the shared PasswordTransformationMethod
        // instance; a null method shows the text in plain form.
        if (pwdInput.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            pwdInput.setTransformationMethod(null);
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            pwdInput.setSelection(pwdInput.getText().length());
            eyesIcon.setImageResource(R.drawable.ic_pwd_invisible);
        } else {
            pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwdInput.setSelection(pwdInput.getText().length());
            eyesIcon.setImageResource(R.drawable.ic_pwd_visible);
        }
    }

    public final void login(String userName, String pwd) {
        // The password is MD5-hashed by Md5Util before it is handed to the request; on success the
        // server answers with a token string.
        ApiRequests.comPwdLogin(PwdLoginActivity.this, userName, Md5Util.md5(pwd), new BaseObserver<String>() {
            @Override
            public void onSuccess(String token) {
                // The login info is built with setSetPass(1) and the returned token, and it is
                // saved in UserManager together with a LoginStatus(false, true) before
                // fetchUserInfo is requested.
                UserLoginInfo loginInfo = new UserLoginInfo();
                loginInfo.setSetPass(1);
                loginInfo.setToken(token);
                UserManager.getInstance().setLoginInfo(loginInfo);
                UserManager.getInstance().setLoginStatus(new LoginStatus(false, true));

                getUserInfo();
            }

            @Override
            public void onFailure(Throwable e, int code, String text) {
                // Failure re-enables the button and shows the server text; nothing has been stored
                // in UserManager at this point.
                loginButton.setEnabled(true);
                Toast.makeText(PwdLoginActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void getUserInfo() {
        // Runs only after the token is saved; on success the profile is stored and the chain moves
        // on to applyRegId.
        ApiRequests.fetchUserInfo(PwdLoginActivity.this, new BaseObserver<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                UserManager.getInstance().setUserInfo(userInfo);
                applyRegId();
            }

            @Override
            public void onFailure(Throwable e, int code, String text) {
                // The token and status saved in login are not cleared here; only the button is
                // re-enabled so the user can retry.
                loginButton.setEnabled(true);
                Toast.makeText(PwdLoginActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Sends the JPush registration id to the server, then opens the main screen
    public final void applyRegId() {
        // JPushInterface.getRegistrationID supplies the push id that is sent to the server.
        ApiRequests.uploadRegistrationId(PwdLoginActivity.this, JPushInterface.getRegistrationID(this), new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                startActivity(new Intent(PwdLoginActivity.this, MainActivity.class).putExtra("isFromLogin", true));
                finish();
            }

            @Override
            public void onFailure(Throwable e, int code, String text) {
                // A failed upload only shows a toast: MainActivity is still opened with
                // isFromLogin set to true, the same as on success, and the login button stays
                // disabled because this screen finishes.
                Toast.makeText(PwdLoginActivity.this, text, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(PwdLoginActivity.this, MainActivity.class).putExtra("isFromLogin", true));
                finish();
            }
        });
    }
}
