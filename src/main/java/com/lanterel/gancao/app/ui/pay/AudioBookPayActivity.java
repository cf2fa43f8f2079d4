/*
 * Confirms a coin purchase of either one chapter or a whole audiobook. readIntent takes the
 * position, book and chapter list from the Intent and calls refreshPayInfo. That method renders
 * the book, works out price from member type, login state and the per-chapter flag, then calls
 * loadWallet. loadWallet fetches the coin balance, compares it with price, and runs again in
 * onRestart. Tapping the bottom bar checks the balance before buy posts the order, broadcasts a
 * purchase event and closes the screen.
 */
package com.lanterel.gancao.app.ui.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.user.UserManager;
import app.util2.PriceCalculator;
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

import util.ClickUtils;
import app.dialog.FillSpaceTransformation;
import app.util2.StatusBarUtils;
import org.greenrobot.eventbus.EventBus;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

@SuppressLint("SetTextI18n")
public class AudioBookPayActivity extends GlobalActivity implements View.OnClickListener {

    // UI 组件
    public ImageView backButton;
    public TextView titleView;
    public ImageView coverView;
    public ImageView vipIconView;
    public FrameLayout coverLayout;
    public TextView bookNameView;
    public TextView chapterNameView;
    public TextView priceView;
    public TextView payTypeView;
    public TextView balanceView;
    public TextView balanceTipsView;
    public TextView rechargeView;
    public TextView payView;
    public RelativeLayout bottomBar;
    /**
     * Coin balance from the latest successful wallet response. It stays 0.0 until one arrives, so
     * until then the pay check treats the user as having no coins.
     */
    public double balance;
    public int position; // -1表示整本购买，其他值表示单章购买的位置
    public AudioBook audioBook;
    public List<AudioChapter> chapters;
    /**
     * Coin price set by refreshPayInfo before it calls loadWallet, so the tip in loadWallet and
     * the pay check in onClick both compare against the final value.
     */
    public double price;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_book_pay);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        // initViews must run first, because readIntent calls refreshPayInfo, which writes straight
        // into the bound views.
        initViews();
        readIntent();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Runs when the stopped activity comes back to the front, for example after the recharge
        // screen started from onClick. The balance is fetched again so that the tip and the pay
        // check use the new amount.
        loadWallet();
    }

    /**
     * 加载钱包信息
     */
    private void loadWallet() {
        ApiRequest.walletInfo(this, new BaseObserver<WalletData>() {
            @Override
            public void onSuccess(WalletData walletInfo) {
                if (walletInfo != null) {
                    balance = walletInfo.getBalanceGold();
                    balanceView.setText("" + balance);
                    // The test is strictly less-than: with a price of 8.0, a balance of 5.0 shows
                    // the tip and a balance of exactly 8.0 hides it.
                    if (balance < price) {
                        balanceTipsView.setVisibility(View.VISIBLE);
                    } else {
                        balanceTipsView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                // On failure the server message is toasted and balance keeps its previous value,
                // which is 0.0 if no call has succeeded yet.
                Toast.makeText(AudioBookPayActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 读取并处理传入的 Intent 数据
     */
    private void readIntent() {
        // A missing position extra yields -1, which selects the whole-book path in both
        // refreshPayInfo and buy.
        position = getIntent().getIntExtra("position", -1);
        audioBook = (AudioBook) getIntent().getSerializableExtra("audioBook");
        chapters = getIntent().getParcelableArrayListExtra("audioChapterList");
        refreshPayInfo();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        coverView = findViewById(R.id.iv_cover);
        vipIconView = findViewById(R.id.iv_vip_icon);
        coverLayout = findViewById(R.id.fl_cover_layout);
        bookNameView = findViewById(R.id.tv_book_name);
        chapterNameView = findViewById(R.id.tv_chapter_name);
        priceView = findViewById(R.id.tv_price);
        payTypeView = findViewById(R.id.tv_pay_type);
        balanceView = findViewById(R.id.tv_balance);
        balanceTipsView = findViewById(R.id.tv_balance_tips);
        rechargeView = findViewById(R.id.tv_recharge);
        payView = findViewById(R.id.tv_pay);
        bottomBar = findViewById(R.id.rl_bottom_bar);

        // 设置点击事件
        backButton.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
    }

    /**
     * 刷新支付信息
     */
    public final void refreshPayInfo() {
        // If the book or chapter list is missing, nothing is rendered and loadWallet is not
        // reached, so balance and price both stay 0.0 until onRestart fetches the wallet.
        if(audioBook == null) {
            return;
        }
        
        if(chapters == null || chapters.isEmpty()) {
            return;
        }
        
        // 显示会员标识
        
        if(audioBook.getIsCharge() == 0) {
            // 免费专辑
            vipIconView.setVisibility(View.GONE);
        } else {
            if(audioBook.getIsVipFree() == 1) {
                vipIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_album_vip_free));
            } else {
                vipIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_album_not_free));
            }
            vipIconView.setVisibility(View.VISIBLE);
        }

        // 加载封面图片
        String compositionImg = audioBook.getCompositionImg();
        Gson gson = new Gson();
        // compositionImg is parsed as a JSON array of images and only the first entry's original
        // path is used. A null or empty list passes null to Glide, which then shows
        // ic_photo_default.
        List<AlbumImg> images = gson.fromJson(compositionImg, new TypeToken<List<AlbumImg>>() {
        }.getType());
        Glide.with(this)
                .load(images == null || images.isEmpty() ? null : "https://img.example/" + images.get(0).getOriginal())
                .transform(new CenterCrop(), new FillSpaceTransformation(12))
                .placeholder(R.drawable.ic_photo_default)
                .error(R.drawable.ic_photo_default)
                .into(coverView);

        // 设置书籍名称
        bookNameView.setText(audioBook.getCompositionName());

        // 根据购买类型显示不同的信息
        if(position != -1) {
            // 单章购买
            chapterNameView.setText(chapters.get(position).getChapterName());
            payTypeView.setText("单章支付");

            // 检查用户是否为VIP会员
            boolean isVip = UserManager.getInstance().getUserInfo().getMemberType() == 2;
            
            // 计算单章价格，VIP用户享受会员价格
            if(isVip) {
                // For a single chapter, a memberType of 2 picks the member price and any other
                // value picks the regular price. Either one is passed to PriceCalculator with a
                // count of 1.0.
                price = PriceCalculator.calculate(audioBook.getMemberPrice(), 1.0);
            } else {
                price = PriceCalculator.calculate(audioBook.getPrice(), 1.0);
            }
        } else {
            // 整本购买
            chapterNameView.setText("");
            payTypeView.setText("整本支付");

            // For a whole book charged per chapter, the unit price goes to PriceCalculator with
            // getChapterNumNoBuy as the count. Only a logged-in user with memberType 2 gets the
            // member price, while guests and other members get the regular price.
            if(audioBook.getIsChargeChapter() == 1) {
                // 整本分章节收费
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    if(UserManager.getInstance().getUserInfo().getMemberType() == 2) {
                        price = PriceCalculator.calculate(audioBook.getMemberPrice(), audioBook.getChapterNumNoBuy());
                    }else{
                        price = PriceCalculator.calculate(audioBook.getPrice(), audioBook.getChapterNumNoBuy());
                    }
                }else{
                    price = PriceCalculator.calculate(audioBook.getPrice(), audioBook.getChapterNumNoBuy());
                }
            } else {
                // 整本收费
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    // A book sold as one item uses its price as is. For example, a logged-in user
                    // with memberType 2 pays getMemberPrice, while a guest pays getPrice.
                    if(UserManager.getInstance().getUserInfo().getMemberType() == 2) {
                        price = audioBook.getMemberPrice();
                    }else{
                        price = audioBook.getPrice();
                    }
                }else{
                    price = audioBook.getPrice();
                }
            }
        }

        // 设置价格显示
        priceView.setText(price+"金币");
        payView.setText(price+"金币/确认支付");

        loadWallet();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_recharge) {
            Intent intent = new Intent(this, WalletActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_bottom_bar) {
            // When ClickUtils.isFastClick() returns true, the tap is dropped before any balance
            // check or request.
            if (ClickUtils.isFastClick()) {
                return;
            }
            if (balance < price) {
                Toast.makeText(this, "余额不足，请充值", Toast.LENGTH_SHORT).show();
            } else {
                buy();
            }
        }
    }

    /**
     * 购买专辑内容
     */
    public final void buy() {
        // compositionId is always sent. chapterIds, holding a single chapter id, is added only
        // when position is not -1, so a whole-book order carries the book id alone.
        Map<String, Object> params = new HashMap<>();
        params.put("compositionId", audioBook.getId());
        if (position != -1) {
            params.put("chapterIds", chapters.get(position).getId());
        }

        ApiRequest.buyAlbum(this, params, new BaseObserver<Object>() {
            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AudioBookPayActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object baseData) {
                Toast.makeText(AudioBookPayActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
                // Listeners on EventBus's default instance receive a map with "event" set
                // to "HasBuyAudioBook" before this screen closes.
                Map<String, Object> event = new HashMap<>();
                event.put("event", "HasBuyAudioBook");
                EventBus.getDefault().post(event);
                finish();
            }
        });
    }
}
