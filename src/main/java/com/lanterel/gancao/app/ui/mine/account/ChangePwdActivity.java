/*
 * Changes the password. Two text watchers enable the confirm button only when both fields hold at
 * least 8 characters after trimming. A tap disables the button and sends both values to the server
 * after passing each through Md5Util.md5. On failure the button is re-enabled and the server
 * message is shown; on success the session is cleared and the app restarts at the WeChat login
 * screen.
 */
package com.lanterel.gancao.app.ui.mine.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.telrarix.module_bean.login.LoginStatus;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;

import app.network.ApiRequests;
import app.util2.StatusBarUtils;
import app.user.UserManager;
import app.util2.Md5Util;

public class ChangePwdActivity extends GlobalActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView titleView;
    public Button sureButton;
    public EditText oldPwdInput;
    public EditText newPwdInput;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);

        initViews();
        addInputWatchers();
    }

    public final void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        oldPwdInput = (EditText) findViewById(R.id.et_old_pwd);
        newPwdInput = (EditText) findViewById(R.id.et_new_pwd);
        sureButton = (Button) findViewById(R.id.btn_sure);

        backButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    public final void addInputWatchers() {
        oldPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers share this check, so editing either field re-evaluates the pair.
                // For example, an old value of "password1" with a new value of "  abc12  " stays
                // disabled, because the new one trims to 5 characters.
                if (oldPwdInput.getText().toString().trim().length() < 8 || newPwdInput.getText().toString().trim().length() < 8) {
                    sureButton.setEnabled(false);
                } else {
                    sureButton.setEnabled(true);
                }
            }
        });

        newPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (oldPwdInput.getText().toString().trim().length() < 8 || newPwdInput.getText().toString().trim().length() < 8) {
                    sureButton.setEnabled(false);
                } else {
                    sureButton.setEnabled(true);
                }
            }
        });
    }

    public final void changePwd(String oldPwd, String newPwd) {
        // Raw passwords are not sent; each one passes through Md5Util.md5 after the trimming done
        // in onClick, so leading or trailing spaces never reach the hash.
        ApiRequests.changePassword(this, Md5Util.md5(oldPwd), Md5Util.md5(newPwd), new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                Toast.makeText(ChangePwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();

                // Log out and return to the login screen
                UserManager.getInstance().setLoginStatus(new LoginStatus(false, false));
                // Login and user data are cleared before the login screen starts, so it opens on
                // an empty session.
                UserManager.getInstance().clearLoginData();
                UserManager.getInstance().clearUserData();

                Intent intent = new Intent(ChangePwdActivity.this, WeChatLoginActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so pressing Back on the login
                // screen cannot return to this screen or to the account screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                finish();
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMessage) {
                sureButton.setEnabled(true);
                Toast.makeText(ChangePwdActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_sure:
                // Disabled before the request so that a second tap cannot send another change;
                // changePwd re-enables it only on failure.
                sureButton.setEnabled(false);
                changePwd(oldPwdInput.getText().toString().trim(), newPwdInput.getText().toString().trim());
                break;
            default:
                break;
        }
    }


}
