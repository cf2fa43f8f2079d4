/*
 * Shows a static VIP equity statement page: onCreate inflates the layout, tints the status bar
 * with a fixed colour through StatusBarUtils, then wires the back arrow so that a tap closes the
 * activity.
 */
package com.lanterel.gancao.app.ui.mine.vip;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import app.util2.StatusBarUtils;

public class VipEquityStatementActivity extends GlobalActivity implements View.OnClickListener {

    // UI 组件
    public ImageView backButton;
    public TextView titleView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_equity_statement);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#FBD300"), true);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);

        // 设置点击事件
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back arrow is registered with this listener in initViews, so no other id ever
        // arrives here.
        if (id == R.id.iv_back) {
            finish();
        }
    }
}
