/*
 * Lets a user set an account password: the confirm button is enabled only while the trimmed input
 * has at least eight characters, and a tap disables it and sends the MD5 hash of the trimmed
 * password through ApiRequests.setPassword. Success shows a confirmation toast and finishes the
 * screen; failure re-enables the button and shows the server's message so the user can retry.
 */
package com.lanterel.gancao.app.ui.login;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import app.network.ApiRequests;
import app.util2.StatusBarUtils;
import app.util2.Md5Util;

public class SetPwdActivity extends RxAppCompatActivity implements View.OnClickListener {

    public ImageView backIcon;
    public TextView titleText;
    public ImageView eyesIcon;
    public EditText pwdInput;
    public RelativeLayout pwdLayout;
    public Button sureButton;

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
        setContentView(R.layout.activity_set_pwd);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        // init fills the fields that initTextWatcher reads, so it must run after setContentView
        // and before the watcher is attached.
        init();
        initTextWatcher();
    }

    public final void init() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_login_title);
        eyesIcon = (ImageView) findViewById(R.id.iv_eyes);
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        pwdLayout = (RelativeLayout) findViewById(R.id.rl_pwd_layout);
        sureButton = (Button) findViewById(R.id.btn_sure);

        backIcon.setOnClickListener(this);
        eyesIcon.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    // Enables the confirm button only when the password has at least 8 characters
    public final void initTextWatcher() {
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leading and trailing spaces are dropped before counting, matching the trimmed
                // value that setPwd sends.
                if (pwdInput.getText().toString().trim().length() < 8) {
                    sureButton.setEnabled(false);
                } else {
                    sureButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_sure) {
            // Disabled before the request so a second tap cannot send it twice; only onFailure
            // re-enables it.
            sureButton.setEnabled(false);
            setPwd(pwdInput.getText().toString().trim());
        }
    }

    public final void setPwd(String pwd) {
        // The password is hashed with Md5Util before sending, so only the hash is passed to
        // ApiRequests.
        ApiRequests.setPassword(SetPwdActivity.this, Md5Util.md5(pwd), new BaseObserver() {

            @Override
            public void onSuccess(Object o) {
                Toast.makeText(SetPwdActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(Throwable e, int code, String text) {
                // Re-enabling lets the user edit the password and try again without leaving the
                // screen.
                sureButton.setEnabled(true);
                Toast.makeText(SetPwdActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });

    }
}
