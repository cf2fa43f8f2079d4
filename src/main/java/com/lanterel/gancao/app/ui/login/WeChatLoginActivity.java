/*
 * Runs the login entry screen, which offers WeChat sign-in, phone login, or skipping login. The
 * WeChat path flows through three steps. The account's platform info is fetched, then checkUnionId
 * asks the server to log in by union id, then fetchUserInfo stores the profile and uploads the
 * push registration id before entering the main screen. Shortcut and album extras read at start
 * are carried to the main screen on every way in.
 */
package com.lanterel.gancao.app.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.MainActivity;
import com.lanterel.gancao.app.ui.web.CommonWebActivity;
import com.telrarix.module_bean.login.LoginStatus;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_bean.user.UserLoginInfo;
import com.telrarix.module_http.base.BaseObserver;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import app.dialog.UserAgreementDialog;
import app.network.ApiRequests;
import app.user.UserManager;
import app.util2.StatusBarUtils;
import cn.jpush.android.api.JPushInterface;

/**
 * 微信登录界面: the screen every login gate opens. A WeChat account that the server knows is logged
 * in at once; an unknown one binds a phone first. Without WeChat (not installed, or the sign-in
 * fails) the phone login takes over. The launch extras are passed on to the main screen.
 */
public class WeChatLoginActivity extends GlobalActivity implements View.OnClickListener {

    public ImageView ivExit;
    public ImageView ivLoginLogo;
    public Button btnLogin;
    public CheckBox agreeTermsCheckbox;
    public TextView tvAgreement;
    public TextView tvNotLogin;
    public TextView tvPwdLogin;

    /**
     * Created without an app id and used only to check whether WeChat is installed.
     */
    public IWXAPI wxApi;

    /**
     * Launch extras kept until the main screen is started. They are null when the launch did not
     * carry them.
     */
    public String shortcutExtra;
    public String albumExtra;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_login);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        shortcutExtra = getIntent().getStringExtra("SHORTCUT_EXTRA");
        albumExtra = getIntent().getStringExtra("ALBUM_EXTRA");

        ivExit = findViewById(R.id.iv_exit);
        ivLoginLogo = findViewById(R.id.iv_login_logo);
        btnLogin = findViewById(R.id.btn_login);
        agreeTermsCheckbox = findViewById(R.id.agree_terms_checkbox);
        tvAgreement = findViewById(R.id.tv_agreement);
        tvNotLogin = findViewById(R.id.tv_not_login);
        tvPwdLogin = findViewById(R.id.tv_pwd_login);

        ivExit.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvNotLogin.setOnClickListener(this);
        tvPwdLogin.setOnClickListener(this);

        initAgreementText();
        wxApi = WXAPIFactory.createWXAPI(this, null);
    }

    public final void initAgreementText() {
        // The span offsets index this text. Characters 12 to 18 cover the first bracketed title
        // and 18 to 24 the second, brackets included, so editing the text means moving the
        // offsets.
        SpannableString agreement = new SpannableString("登录即代表我已阅读并同意《用户协议》《隐私政策》");
        agreement.setSpan(new AgreementSpan("https://app.example/agreement.html?type=1", "用户协议"), 12, 18,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement.setSpan(new AgreementSpan("https://app.example/agreement.html?type=2", "隐私政策"), 18, 24,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A zero highlight colour is transparent, so a tapped link shows no background flash.
        tvAgreement.setHighlightColor(0);
        tvAgreement.setText(agreement);
        // Without LinkMovementMethod the ClickableSpans would draw but never get clicks.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A tappable agreement title that opens the given page in the in-app web screen, drawn in a
     * red-orange colour with no underline.
     */
    public class AgreementSpan extends ClickableSpan {
        private final String url;
        private final String title;

        AgreementSpan(String url, String title) {
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(View view) {
            Intent toWeb = new Intent(WeChatLoginActivity.this, CommonWebActivity.class);
            toWeb.putExtra("EXTRA_URL", url);
            toWeb.putExtra("EXTRA_TITLE", title);
            startActivity(toWeb);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#FB2902"));
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The terms must be accepted first: the prompt's agree button accepts and goes on.
                if (!agreeTermsCheckbox.isChecked()) {
                    new UserAgreementDialog(this, new UserAgreementDialog.AgreementListener() {
                        @Override
                        public void onAgree() {
                            agreeTermsCheckbox.setChecked(true);
                            loginWithWechat();
                        }
                    }).showDialog();
                    return;
                }
                loginWithWechat();
                break;
            case R.id.tv_not_login:
                // Enters the main screen without storing any login.
                startActivity(mainIntent());
                finish();
                break;
            case R.id.tv_pwd_login:
                toPhoneLogin();
                break;
            case R.id.iv_exit:
                finish();
                break;
            default:
                break;
        }
    }

    public final void loginWithWechat() {
        // Falls back to phone login, which also closes this screen.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "未安装微信，请使用手机号登录", Toast.LENGTH_SHORT).show();
            toPhoneLogin();
            return;
        }
        // These settings are applied on each attempt, right before the platform info request.
        // Asking for authorisation on getUserInfo makes the result include the union id used
        // below.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setWXFileProvider("com.lanterel.gancao.fileprovider");
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // The union id identifies the account on the server. Avatar and name are only
                // carried along in case a phone binding is needed.
                checkUnionId(data.get("unionid"), data.get("profile_image_url"), data.get("name"));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(WeChatLoginActivity.this, "微信登录失败，请使用手机号登录", Toast.LENGTH_SHORT).show();
                toPhoneLogin();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                // A cancel only shows a toast and stays here, so the user can retry or pick
                // another way.
                Toast.makeText(WeChatLoginActivity.this, "已取消微信登录", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Logs in the account bound to this WeChat. When the server answers that none is, the phone
     * binding screen creates or joins one.
     */
    public final void checkUnionId(String unionId, String avatar, String nickName) {
        ApiRequests.loginByString(this, unionId, new BaseObserver<UserLoginInfo>() {
            @Override
            public void onSuccess(UserLoginInfo loginInfo) {
                // Login info and status are stored before the profile request, which relies on
                // them.
                UserManager.getInstance().setLoginInfo(loginInfo);
                UserManager.getInstance().setLoginStatus(new LoginStatus(false, true));
                fetchUserInfo();
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                if (e != null) {
                    // No answer from the server.
                    Toast.makeText(WeChatLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(WeChatLoginActivity.this, BindPhoneActivity.class);
                intent.putExtra("unionId", unionId);
                intent.putExtra("avatar", avatar);
                intent.putExtra("nickName", nickName);
                startActivity(intent);
                finish();
            }
        });
    }

    public final void fetchUserInfo() {
        ApiRequests.fetchUserInfo(this, new BaseObserver<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // The registration id is uploaded only after the profile is stored. Success or
                // failure of that upload both end in enterMain.
                UserManager.getInstance().setUserInfo(data);
                ApiRequests.uploadRegistrationId(WeChatLoginActivity.this,
                        JPushInterface.getRegistrationID(WeChatLoginActivity.this), new BaseObserver() {
                            @Override
                            public void onSuccess(Object o) {
                                enterMain();
                            }

                            @Override
                            public void onFailure(Throwable e, int code, String msg) {
                                // A failed push registration still enters, as after a phone binding.
                                Toast.makeText(WeChatLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                                enterMain();
                            }
                        });
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                // The login stays stored but the screen does not move on, so a retry goes through
                // WeChat again.
                Toast.makeText(WeChatLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The main screen (single task) learns of the login through isFromLogin in onNewIntent.
     */
    public final void enterMain() {
        startActivity(mainIntent().putExtra("isFromLogin", true));
        finish();
    }

    /**
     * Builds the intent to the main screen. Each launch extra is copied only when it was present.
     */
    public final Intent mainIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        if (shortcutExtra != null) {
            intent.putExtra("SHORTCUT_EXTRA", shortcutExtra);
        }
        if (albumExtra != null) {
            intent.putExtra("ALBUM_EXTRA", albumExtra);
        }
        return intent;
    }

    /**
     * The phone login replaces this screen, so that after it the main screen is on top.
     */
    public final void toPhoneLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share library, without which the WeChat authorisation
        // callbacks above are not delivered.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
