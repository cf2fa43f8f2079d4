/*
 * Checkout screen for paying for a whole course or audiobook, or for one chapter, with the in-app
 * currency. readIntentExtras takes the chapter position, the AudioBook and its chapter list from
 * the Intent. bindCourseInfo fills in the card, computes payAmount, then calls loadWalletInfo to
 * fetch the balance. onRestart fetches the balance again, so it is refreshed after returning from
 * WalletActivity. Tapping the bottom bar compares balance with payAmount and calls buyCourse,
 * which on success posts an EventBus map with event "HasBuyCourse" and closes the screen.
 */
package com.lanterel.gancao.app.ui.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.book.AudioBook;
import com.telrarix.module_bean.book.AudioChapter;
import com.telrarix.module_bean.wallet.WalletData;
import com.telrarix.module_http.base.BaseObserver;
import com.telrarix.module_http.request.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.mine.wallet.WalletActivity;

import app.user.UserManager;

import util.ClickUtils;

import app.util2.PriceCalculator;

import app.dialog.FillSpaceTransformation;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import app.util2.StatusBarUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoursePayActivity extends GlobalActivity implements View.OnClickListener {

    ImageView backButton;
    TextView titleText;
    ImageView coverImage;
    TextView vipIcon;
    TextView typeTag;
    FrameLayout coverLayout;
    TextView bookName;
    TextView chapterName;
    TextView priceText;
    TextView payTypeText;
    TextView balanceText;
    TextView balanceTips;
    TextView rechargeText;
    TextView payText;

    RelativeLayout bottomBar;
    /**
     * -1 means a whole-purchase checkout; any other value is an index into chapters for a
     * single-chapter purchase.
     */
    private int chapterPosition;
    private AudioBook audioBook;
    private List<AudioChapter> chapters;
    /**
     * Stays 0 until the wallet response arrives. Until then, any positive payAmount counts as
     * insufficient when the bar is tapped.
     */
    private double balance;
    private double payAmount;


    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_pay);

        StatusBarUtils.setStatusBarColor(this, Color.WHITE,true);

        initViews();

        readIntentExtras();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        loadWalletInfo();
    }

    private void readIntentExtras() {
        // Defaults to -1 when the extra is absent, which selects whole purchase.
        chapterPosition = getIntent().getIntExtra("position",-1);
        audioBook = (AudioBook) getIntent().getSerializableExtra("courseDetail");
        chapters = getIntent().getParcelableArrayListExtra("courseChapterList");

        bindCourseInfo();
    }

    /**
     * 绑定显示数据
     */
    private void bindCourseInfo() {
        // Returning early here also skips loadWalletInfo. The card stays empty and balance stays 0
        // until onRestart fetches the wallet.
        if (audioBook ==null)return;
        if (chapters==null||chapters.isEmpty())return;
        // When isCharge is 0 the badge is hidden. Otherwise it reads "VIP" when isVipFree is 1, or
        // "付费" (paid).
        if (audioBook.getIsCharge()==0){
            vipIcon.setVisibility(View.GONE);
        }else {
            if (audioBook.getIsVipFree()==1){
                vipIcon.setText("VIP");
            }else {
                vipIcon.setText("付费");
            }
            vipIcon.setVisibility(View.VISIBLE);
        }

        if (audioBook.getCompositionType()==1){
            typeTag.setText("有声书");
            typeTag.setVisibility(View.VISIBLE);
        }else if (audioBook.getCompositionType()==4){
            typeTag.setText("课程");
            typeTag.setVisibility(View.VISIBLE);
        }else {
            typeTag.setText("");
            typeTag.setVisibility(View.GONE);
        }

        Gson gson = new Gson();
        Type listType1 = new TypeToken<List<AlbumImg>>(){}.getType();
        // compositionImg holds a JSON array of AlbumImg. Only the first entry's original path is
        // loaded. A null or empty list loads null, so Glide shows the default photo drawable.
        List<AlbumImg> imgs = gson.fromJson(audioBook.getCompositionImg(), listType1);
        Glide.with(this)
                .load(imgs == null || imgs.isEmpty() ? null : "https://cdn.example/"+imgs.get(0).getOriginal())
                .transform(
                        new CenterCrop(),
                        new FillSpaceTransformation(12)
                )
                .placeholder(R.drawable.ic_photo_default)
                .error(R.drawable.ic_photo_default)
                .into(coverImage);

        bookName.setText(audioBook.getCompositionName());

        // Single chapter: one unit of the price, using memberPrice when memberType is 2 and the
        // regular price otherwise.
        if (chapterPosition!=-1){
            chapterName.setText(chapters.get(chapterPosition).getChapterName());
            payTypeText.setText("单章支付");

            if (UserManager.getInstance().getUserInfo().getMemberType()== 2){//会员
                payAmount = PriceCalculator.multiply(audioBook.getMemberPrice(),1.0);
            }else {
                payAmount = PriceCalculator.multiply(audioBook.getPrice(),1.0);
            }
        }else {
            chapterName.setText("");

            payTypeText.setText("整本支付");
            // Per-chapter pricing multiplies the unit price by the number of chapters not yet
            // bought. For example, a price of 2.5 with 4 unbought chapters gives 10.0. The member
            // price is used only when logged in with memberType 2.
            if (audioBook.getIsChargeChapter()==1){//单章付费
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){//登录状态
                    if (UserManager.getInstance().getUserInfo().getMemberType()== 2){
                        payAmount = PriceCalculator.multiply(audioBook.getMemberPrice(),audioBook.getChapterNumNoBuy());
                    }else {
                        payAmount = PriceCalculator.multiply(audioBook.getPrice(),audioBook.getChapterNumNoBuy());
                    }
                }else {
                    payAmount = PriceCalculator.multiply(audioBook.getPrice(),audioBook.getChapterNumNoBuy());
                }
            }else {//整本付费
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){//登录状态
                    if (UserManager.getInstance().getUserInfo().getMemberType()== 2){
                        payAmount = audioBook.getMemberPrice();
                    }else {
                        payAmount = audioBook.getPrice();
                    }
                }else {
                    payAmount = audioBook.getPrice();
                }
            }
        }

        // The double is concatenated directly, so 10.0 is shown as "10.0好听币".
        priceText.setText(payAmount +"好听币");
        payText.setText(payAmount +"好听币/确认支付");

        loadWalletInfo();
    }

    private void loadWalletInfo() {
        ApiRequest.walletInfo(this, new BaseObserver<WalletData>() {
            @Override
            public void onSuccess(WalletData data) {
                if (data!=null){
                    //金币数量
                    balance= data.getBalanceGold();
                    balanceText.setText(balance+"");
                    // The warning is shown whenever balance is below payAmount; an equal balance
                    // hides it.
                    if (balance<payAmount){
                        balanceTips.setVisibility(View.VISIBLE);
                    }else {
                        balanceTips.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, int i, String s) {
                Toast.makeText(CoursePayActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        coverImage = findViewById(R.id.iv_cover);
        vipIcon = findViewById(R.id.tv_vip_icon);
        typeTag = findViewById(R.id.tv_type_tag);
        coverLayout = findViewById(R.id.fl_cover_layout);
        bookName = findViewById(R.id.tv_book_name);
        chapterName = findViewById(R.id.tv_chapter_name);
        priceText = findViewById(R.id.tv_price);
        payTypeText = findViewById(R.id.tv_pay_type);
        balanceText = findViewById(R.id.tv_balance);
        balanceTips = findViewById(R.id.tv_balance_tips);
        rechargeText = findViewById(R.id.tv_recharge);
        payText = findViewById(R.id.tv_pay);
        bottomBar = findViewById(R.id.rl_bottom_bar);

        backButton.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        // The whole bottom bar, not payText alone, is the tap target for paying.
        bottomBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_back){
            finish();
        }else if(id == R.id.rl_bottom_bar){
            // Drops the tap when ClickUtils.isFastClick() returns true, so rapid repeat taps do
            // not send a second purchase request.
            if (ClickUtils.isFastClick()){
                return;
            }
            if(balance<payAmount){
                Toast.makeText(this, "余额不足，请充值", Toast.LENGTH_SHORT).show();
            }else {
                buyCourse();
            }
        }else if(id == R.id.tv_recharge){
            startActivity(new Intent(this, WalletActivity.class));
        }
    }

    private void buyCourse() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("compositionId", audioBook.getId());

        if (chapterPosition!=-1){
            // A single chapter id is sent for chapter purchases. Omitting chapterIds makes the
            // request a whole-course purchase.
            paramsMap.put("chapterIds", chapters.get(chapterPosition).getId());
        }

        ApiRequest.buyAlbum(this, paramsMap, new BaseObserver() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(CoursePayActivity.this, "购买成功", Toast.LENGTH_SHORT).show();

                Map<String,Object> map =new HashMap<>();
                // Listeners receive a plain Map and match on its "event" key, not on a dedicated
                // event class.
                map.put("event","HasBuyCourse");
                org.greenrobot.eventbus.EventBus.getDefault().post(map);

                finish();
            }

            @Override
            public void onFailure(Throwable throwable, int i, String s) {
                Toast.makeText(CoursePayActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
