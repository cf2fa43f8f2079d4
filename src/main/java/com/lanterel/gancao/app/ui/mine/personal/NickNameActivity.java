/*
 * Lets the user change the nickname held in the stored user info. The field is prefilled from that
 * info, and on save the trimmed text goes back to the caller as the activity result, so this
 * screen never writes the user data itself.
 */
package com.lanterel.gancao.app.ui.mine.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.telrarix.module_bean.user.UserInfo;

import app.user.UserManager;
import app.util2.StatusBarUtils;

/**
 * Edits the nickname: returns RESULT_OK with the new name under "nickName"; the caller saves it.
 */
public class NickNameActivity extends GlobalActivity implements View.OnClickListener {

    public ImageView backButton;
    public Button saveButton;
    public EditText nicknameEdit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);

        backButton = findViewById(R.id.iv_back);
        saveButton = findViewById(R.id.btn_save);
        nicknameEdit = findViewById(R.id.et_nickname);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // When no user info or name is stored, the field starts empty.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null && userInfo.getMemberName() != null) {
            nicknameEdit.setText(userInfo.getMemberName());
            // Puts the cursor after the prefilled name so typing appends to it.
            nicknameEdit.setSelection(nicknameEdit.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Back closes without setting a result, so the caller gets the default cancelled
            // result.
            finish();
        } else if (id == R.id.btn_save) {
            String nickName = nicknameEdit.getText().toString().trim();
            // Trimming first means a name of only spaces counts as empty; the screen then stays
            // open with a toast and no result is set.
            if (nickName.isEmpty()) {
                Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("nickName", nickName));
            finish();
        }
    }
}
