/*
 * Redeems a code the user types in. The exchange button is enabled only while the field holds
 * non-blank text. Tapping it disables the button and sends the trimmed code to the redeem API. The
 * screen then either shows a success toast and closes, or shows the server's failure message and
 * re-enables the button for another try.
 */
package com.lanterel.gancao.app.ui.mine.exchange;

import android.os.Bundle;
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

import app.network.ApiRequests;
import app.util2.StatusBarUtils;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;

public class ExchangeActivity extends GlobalActivity implements View.OnClickListener {

    public ImageView backIcon;
    public TextView titleView;
    public EditText exchangeCodeEdit;
    public Button exchangeButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        StatusBarUtils.setStatusBarColor(this, -1, true);

        // initViews must come before bindTextWatcher, which attaches to the field that initViews
        // looks up.
        initViews();

        bindTextWatcher();
    }

    public final void initViews(){
        backIcon = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        exchangeCodeEdit = findViewById(R.id.et_exchange_code);
        exchangeButton = findViewById(R.id.btn_exchange);

        backIcon.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
    }

    public final void bindTextWatcher(){
        // 输入框监听
        exchangeCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The decision rests on trim and isEmpty: input made only of spaces keeps the
                // button disabled, and any visible character enables it.
                if (exchangeCodeEdit.getText().toString() != null && !TextUtils.isEmpty(exchangeCodeEdit.getText().toString().trim())){
                    exchangeButton.setEnabled(true);
                }else{
                    exchangeButton.setEnabled(false);
                }
            }
        });
    }

    public final void exchange(String code) {
        ApiRequests.redeemCode(this, code, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                Toast.makeText(ExchangeActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
                // Closing on success returns the user to the previous screen; the button is still
                // disabled, so the same code cannot be sent again from here.
                ExchangeActivity.this.finish();
            }

            @Override
            public void onFailure(Throwable throwable, int i, String s) {
                Toast.makeText(ExchangeActivity.this, s, Toast.LENGTH_SHORT).show();
                // Re-enabling after the failure message lets the user edit the code and retry.
                exchangeButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.iv_back) {
            ExchangeActivity.this.finish();
        } else if (id == R.id.btn_exchange) {
            // 点击确定按钮
            exchangeButton.setEnabled(false);
            // The button was disabled just before so repeated taps cannot send the code twice
            // while the request is pending; trimming keeps surrounding spaces out of the submitted
            // code.
            String code = exchangeCodeEdit.getText().toString().trim();
            exchange(code);
        }
    }
}
