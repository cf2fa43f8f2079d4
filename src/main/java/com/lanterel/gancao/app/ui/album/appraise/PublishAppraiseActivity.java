/*
 * Lets the user submit an appraise of a composition, with optional text, together with a score
 * handed over from the previous screen. readIntentExtras fills in the composition id, name and
 * score, and sets the title. Tapping send disables the button and calls submitAppraise, which
 * posts a JSON body. On success the screen closes; on failure it shows the server message and
 * re-enables the button.
 */
package com.lanterel.gancao.app.ui.album.appraise;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import app.network.ApiRequests;

import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StatusBarUtils;

public class PublishAppraiseActivity extends GlobalActivity implements View.OnClickListener {
    public RelativeLayout toolBar;
    public ImageView backButton;
    public TextView titleView;
    public EditText contentInput;
    public AppCompatButton closeButton;
    public AppCompatButton sendButton;

    public String compositionId;
    public String compositionName;
    /**
     * A default score that readIntentExtras overwrites with the scoreNum extra; getStringExtra
     * yields null when that extra is absent.
     */
    public String scoreNum = "100";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_appraise);
        StatusBarUtils.setStatusBarColor(this,Color.parseColor("#ffffff"),true);

        initViews();
        readIntentExtras();
    }
    
    public final void initViews(){
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        contentInput = findViewById(R.id.et_content);
        closeButton = findViewById(R.id.btn_close);
        sendButton = findViewById(R.id.btn_send);
        toolBar = findViewById(R.id.rl_tool_bar);

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // The input takes focus as soon as the views are set up.
        contentInput.setFocusable(true);
        contentInput.setFocusableInTouchMode(true);
        contentInput.requestFocus();
    }
    
    public final void readIntentExtras(){
        compositionId = getIntent().getStringExtra("compositionId");
        compositionName = getIntent().getStringExtra("compositionName");
        // 分数需要跟随上一个 Activity 携带
        scoreNum = getIntent().getStringExtra("scoreNum");
        titleView.setText("点评《"+compositionName+"》");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.iv_back||id==R.id.btn_close){
            finish();
        }else if(id==R.id.btn_send){
            // Disabled before the request so that repeated taps cannot send twice; only the
            // failure path enables it again, because success finishes the screen.
            sendButton.setEnabled(false);
            submitAppraise();
        }
    }

    public final void submitAppraise(){
        JSONObject jsonObject= new JSONObject();
        try {
            jsonObject.put("compositionId",compositionId);
            // The content is trimmed and added only when it is not blank, so a score-only appraise
            // sends no scoreContent key.
            if(!TextUtils.isEmpty(contentInput.getText().toString().trim())){
                jsonObject.put("scoreContent",contentInput.getText().toString().trim());
            }
            jsonObject.put("scoreNum",scoreNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is sent as the request body with the application/json media type.
        ApiRequests.publishAppraise(this, RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()), new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                // Reads the input again when the response arrives; the notice that text appears
                // after moderation is shown only when text is present, so a score-only submit
                // closes silently.
                if(!TextUtils.isEmpty(contentInput.getText().toString().trim())){
                    Toast.makeText(PublishAppraiseActivity.this,"评论已提交，审核通过后显示",Toast.LENGTH_SHORT).show();
                }

                finish();
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(PublishAppraiseActivity.this,msg,Toast.LENGTH_SHORT).show();
                sendButton.setEnabled(true);
            }
        });
    }
}
