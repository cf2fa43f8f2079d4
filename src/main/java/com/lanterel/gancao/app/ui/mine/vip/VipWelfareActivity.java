/*
 * Shows the signed-in user's VIP welfare page. onCreate binds the views in initViews before
 * loadUserInfo fills them, because that step writes straight into avatarView, userNameView and the
 * super-VIP views. loadUserInfo reads the user from UserManager once, loads the avatar with Glide,
 * and picks the partner badge and tips text from the isPartner flag. Taps on the header and on the
 * option rows all reach onClick.
 */
package com.lanterel.gancao.app.ui.mine.vip;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.user.UserManager;
import com.bumptech.glide.Glide;
import com.telrarix.module_bean.user.UserInfo;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;

import de.hdodenhof.circleimageview.CircleImageView;
import app.util2.StatusBarUtils;

public class VipWelfareActivity extends GlobalActivity implements View.OnClickListener {

    // UI 组件
    public ImageView backButton;
    public TextView titleView;
    public CircleImageView avatarView;
    public TextView userNameView;
    public ImageView superVipIconView;
    public TextView superVipTipsView;
    public LinearLayout copyrightInvestmentLayout;
    public LinearLayout exchangeVipLayout;
    public LinearLayout distributionLayout;
    public LinearLayout customerServiceLayout;
    public RelativeLayout buySuperVipLayout;
    public LinearLayout nicknameLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_welfare);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#F5F5F7"), true);
        initViews();
        loadUserInfo();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        avatarView = findViewById(R.id.iv_avatar);
        userNameView = findViewById(R.id.tv_user_name);
        superVipIconView = findViewById(R.id.iv_super_vip_icon);
        superVipTipsView = findViewById(R.id.tv_super_vip_tips);
        copyrightInvestmentLayout = findViewById(R.id.ll_copyright_investment);
        exchangeVipLayout = findViewById(R.id.ll_exchange_vip);
        distributionLayout = findViewById(R.id.ll_distribution);
        customerServiceLayout = findViewById(R.id.ll_customer_service);
        buySuperVipLayout = findViewById(R.id.rl_buy_super_vip);
        nicknameLayout = findViewById(R.id.ll_nickname);

        // 设置点击事件
        backButton.setOnClickListener(this);
        copyrightInvestmentLayout.setOnClickListener(this);
        exchangeVipLayout.setOnClickListener(this);
        distributionLayout.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        buySuperVipLayout.setOnClickListener(this);
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // 从 UserManager 获取用户信息
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        
        // 加载头像
        String headUrl = userInfo.getHeadImage();
        // The stored head image value is appended to a fixed image host to build the URL, and if
        // the load fails Glide shows ic_avatar instead.
        Glide.with(this)
                .load("https://img.example/" + headUrl)
                .error(R.drawable.ic_avatar)
                .into(avatarView);
        
        // 显示用户昵称
        userNameView.setText(userInfo.getMemberName());
        
        // 根据是否是合伙人显示不同的图标和文案
        if (userInfo.getIsPartner() == 1){
            superVipIconView.setVisibility(View.VISIBLE);
            superVipTipsView.setText("您已参加联合权益人计划");
        }else {
            superVipIconView.setVisibility(View.GONE);
            superVipTipsView.setText("您还未参加联合权益人计划");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back arrow is matched here and closes the page. The other registered rows reach
        // this method without a matching branch.
        if (id == R.id.iv_back) {
            finish();
        }
    }
}
