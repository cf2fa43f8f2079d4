/*
 * Shows the account screen: the masked phone number and the WeChat binding state come from the
 * user cached in UserManager. Taps lead to the phone change, log-off prompt and password change
 * screens, or to WeChat binding. Binding runs WeChat authorization through UMShareAPI, posts the
 * returned union id, avatar and nickname to the server, then refetches the user. Unbinding calls
 * the server, removes the local WeChat authorization and refetches in the same way. Each refetch
 * stores the user in UserManager and redraws through updateUserView, which also runs on create and
 * on restart.
 */
package com.lanterel.gancao.app.ui.mine.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import app.dialog.UnbindWechatDialog;
import app.network.ApiRequests;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StatusBarUtils;
import app.user.UserManager;
import app.util2.PhoneUtils;

public class AccountManageActivity extends GlobalActivity implements View.OnClickListener {
    public ImageView backButton;
    public TextView titleView;
    public TextView userPhoneView;
    public RelativeLayout changePhoneLayout;
    public RelativeLayout logoffLayout;
    public RelativeLayout changePwdLayout;
    public TextView wechatView;
    public RelativeLayout bindWechatLayout;

    /**
     * Created in initWxApi; within this class it is read only to check that the WeChat app is
     * installed before binding starts.
     */
    public IWXAPI wxApi;

    /**
     * Snapshot of the cached user taken by updateUserView; onClick reads it to choose between
     * binding and unbinding, so it is only as fresh as the last updateUserView call.
     */
    public UserInfo userInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);

        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);

        // Views must be looked up before updateUserView writes into them, otherwise its setText
        // calls would hit null fields.
        initViews();
        updateUserView();

        initWxApi();
    }


    public final void authorizeWechat() {
        // Asks UMShareAPI to authorize whenever user info is requested, so each bind attempt goes
        // through WeChat authorization before the profile reaches onComplete.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(AccountManageActivity.this).setShareConfig(config);
        // The same platform keys and file provider are set again in unbindWechat, each time right
        // before the UMShareAPI call that relies on them.
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setWXFileProvider("com.lanterel.gancao.fileprovider");
        UMShareAPI.get(AccountManageActivity.this).getPlatformInfo(AccountManageActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Only onComplete acts; start, error and cancel leave the screen as it was. The
                // union id, avatar URL and name are forwarded to bindWechat without checks, so any
                // of them may be null.
                String unionId = data.get("unionid");
                String headimgurl = data.get("profile_image_url");
                String nickname = data.get("name");
                bindWechat(unionId, headimgurl, nickname);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }

    /**
     * Posts the WeChat profile as a JSON body; org.json removes a key when it is put with a null
     * value, so a missing field is left out of the body rather than sent as null. Success ignores
     * the response and refetches the user, so the view shows the server's binding state.
     */
    public final void bindWechat(String unionId, String headImgUrl, String nickname) {
        JSONObject body = new JSONObject();
        try {
            body.put("unionId", unionId);
            body.put("headImgUrl", headImgUrl);
            body.put("nickName", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.bindWechat(AccountManageActivity.this, RequestBody.create(MediaType.parse("application/json"), body.toString())
                , new BaseObserver() {

                    @Override
                    public void onSuccess(Object o) {
                        refreshUserInfo();
                    }

                    @Override
                    public void onFailure(Throwable e, int errorCode, String errorMessage) {
                        Toast.makeText(AccountManageActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches the user from the server, stores it in UserManager and redraws; bind and unbind both
     * end here. On failure only the server message is shown and the old view stays.
     */
    public final void refreshUserInfo() {
        ApiRequests.fetchUserInfo(this, new BaseObserver<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                UserManager.getInstance().setUserInfo(userInfo);
                updateUserView();
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMessage) {
                Toast.makeText(AccountManageActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the UserManager cache, not the network. A null or empty union id counts as unbound and
     * shows the unbound label; any other value shows the WeChat nickname. The phone is shown
     * masked through PhoneUtils.maskPhone.
     */
    public final void updateUserView() {
        userInfo = UserManager.getInstance().getUserInfo();
        userPhoneView.setText(PhoneUtils.maskPhone(userInfo.getMobile()));
        if (userInfo.getUnionId() == null || userInfo.getUnionId().isEmpty()) {
            // 未绑定微信
            wechatView.setText("未绑定");
        } else {
            // 已绑定微信
            wechatView.setText(userInfo.getWxNickName());
        }
    }

    /**
     * The back button and the four rows share this activity as their listener, so onClick
     * dispatches on the view id; the title view gets no listener.
     */
    public final void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        userPhoneView = (TextView) findViewById(R.id.tv_user_phone);
        changePhoneLayout = (RelativeLayout) findViewById(R.id.rl_change_phone);
        logoffLayout = (RelativeLayout) findViewById(R.id.rl_logoff);
        changePwdLayout = (RelativeLayout) findViewById(R.id.rl_change_pwd);
        wechatView = (TextView) findViewById(R.id.tv_wechat);
        bindWechatLayout = (RelativeLayout) findViewById(R.id.rl_bind_wechat);

        backButton.setOnClickListener(this);
        changePhoneLayout.setOnClickListener(this);
        logoffLayout.setOnClickListener(this);
        changePwdLayout.setOnClickListener(this);
        bindWechatLayout.setOnClickListener(this);
    }

    /**
     * Created with no app id and then registered with one; the instance is used by onClick only to
     * check isWXAppInstalled.
     */
    public final void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(AccountManageActivity.this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * The server unbind runs first. Only after it succeeds is the local WeChat authorization
     * removed with deleteOauth, so a later bind starts from a fresh authorization; the user is
     * then refetched so the unbound label appears.
     */
    public final void unbindWechat() {
        ApiRequests.unbindWechat(this, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(AccountManageActivity.this).setShareConfig(config);
                PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
                PlatformConfig.setWXFileProvider("com.lanterel.gancao.fileprovider");
                UMShareAPI.get(AccountManageActivity.this).deleteOauth(AccountManageActivity.this, SHARE_MEDIA.WEIXIN, null);
                refreshUserInfo();
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMessage) {
                Toast.makeText(AccountManageActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_change_phone:
                startActivity(new Intent(AccountManageActivity.this, SecurityCheckActivity.class));
                break;
            case R.id.rl_logoff:
                startActivity(new Intent(AccountManageActivity.this, LogoutPromptActivity.class));
                break;
            case R.id.rl_change_pwd:
                startActivity(new Intent(AccountManageActivity.this, ChangePwdActivity.class));
                break;
            case R.id.rl_bind_wechat:
                // The choice uses the same union-id test as updateUserView, applied to the
                // userInfo snapshot: a null or empty id offers binding, anything else offers
                // unbinding.
                if (userInfo == null) return;
                if (userInfo.getUnionId() == null || userInfo.getUnionId().isEmpty()) {
                    // 未绑定微信
                    if (!wxApi.isWXAppInstalled()) {
                        Toast.makeText(AccountManageActivity.this, "未安装微信", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    authorizeWechat();
                } else {
                    // 已绑定微信
                    new UnbindWechatDialog(this, new UnbindWechatDialog.UnbindListener() {
                        @Override
                        public void onUnbind() {
                            unbindWechat();
                        }
                    }).showDialog();
                }

            default:
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Redraws from the cache when the user comes back from a sub-screen, for example after a
        // phone change has stored the new mobile in UserManager; no network call is made here.
        updateUserView();
    }
}
