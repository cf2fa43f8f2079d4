/*
 * Checkout screen for buying either a whole album or one of its chapters, paid from the wallet
 * balance. onCreate binds the views and reads the album, the chapter and a position from the
 * intent. populateViews then fills the cover and labels, computes the price and fetches the
 * balance. A position of -1 means a whole-album purchase and any other value means a single
 * chapter; purchase sends the chapter id only in that case. The pay button compares the balance
 * with the price before calling purchase, and onRestart refetches the balance after returning from
 * another screen.
 */
package com.lanterel.gancao.app.ui.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.book.AlbumDetails;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.wallet.WalletData;
import com.telrarix.module_http.base.BaseObserver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.home.listen.ListenActivity;
import com.lanterel.gancao.app.ui.mine.wallet.WalletActivity;
import com.lanterel.gancao.app.widgets.KeyWordsTextView;

import app.user.UserManager;

import app.network.ApiRequests;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import util.ClickUtils;

import com.bumptech.glide.load.DecodeFormat;

import org.greenrobot.eventbus.EventBus;

import app.util2.PriceCalculator;
import app.util2.PriceFormatter;

import app.util2.StatusBarUtils;

import app.dialog.FillSpaceTransformation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumPayActivity extends GlobalActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView titleView;
    public ImageView coverView;
    public TextView vipIconView;
    public TextView typeTagView;
    public FrameLayout coverLayout;
    public TextView bookNameView;
    public TextView chapterNameView;
    public TextView priceView;
    public TextView payTypeView;
    public TextView balanceView;
    public TextView balanceTipsView;
    public TextView rechargeView;
    public Button payButton;
    public TextView totalPriceView;
    public RelativeLayout bottomBar;
    public KeyWordsTextView tipsView;
    /**
     * The value is -1 when the extra is absent, which selects the whole-album purchase; other
     * values select the chapter in albumChapter.
     */
    public int position;
    public AlbumDetails albumDetails;
    public AlbumChapter albumChapter;
    /**
     * populateViews sets this amount. It stays 0 if albumDetails is null or a chapter purchase
     * arrives without a chapter.
     */
    public double price;
    /**
     * This holds the balance from the last successful wallet response. It stays 0 until then, so
     * before that it counts as short of any positive price.
     */
    public double balance;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_pay);

        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);

        bindViews();

        readIntentExtras();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Coming back, for example from the wallet screen after a recharge, refetches the balance
        // so both the pay check and the shortfall tip use the new value.
        loadBalance();
    }

    /**
     * 购买专辑或单章
     */
    public final void purchase() {
        Map<String, Object> params = new HashMap<>();
        params.put("compositionId", albumDetails.getId());
        // The album id is always sent. chapterIds is added only for a single-chapter purchase, so
        // a whole-album purchase sends none.
        if (position != -1) {
            params.put("chapterIds", albumChapter.getId());
        }
        ApiRequests.fetchMapRecord(this, params, new BaseObserver() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(AlbumPayActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
                Map<String, Object> map = new HashMap<>();
                // EventBus subscribers receive a plain map: the event key names the purchase and
                // compositionId carries the album id. The screen finishes right after posting.
                map.put("event", "HasBuyAudioBook");
                map.put("compositionId", albumDetails.getId());
                EventBus.getDefault().post(map);
                AlbumPayActivity.this.finish();

            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String message) {
                Toast.makeText(AlbumPayActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取余额
     */
    public final void loadBalance() {
        ApiRequests.fetchWallet(this, new BaseObserver<WalletData>() {
            @Override
            public void onSuccess(WalletData data) {
                // A null response leaves the previous balance and the tip as they were.
                if (data != null) {
                    balance = data.getBalanceGold();
                    balanceView.setText(PriceFormatter.format(balance));

                    // The tip shows only when the balance is strictly below the price: 9.5 against
                    // 10 shows it, and 10 against 10 hides it.
                    if (balance < price) {
                        balanceTipsView.setVisibility(View.VISIBLE);
                    } else {
                        balanceTipsView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String message) {
                Toast.makeText(AlbumPayActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 拿到传递过来的值
     */
    public final void readIntentExtras() {
        position = getIntent().getIntExtra("position", -1);
        albumDetails = (AlbumDetails) getIntent().getSerializableExtra("albumDetails");
        albumChapter = (AlbumChapter) getIntent().getSerializableExtra("albumChapter");

        // Rendering runs right after the extras are read because it needs albumDetails,
        // albumChapter and position.
        populateViews();
    }

    /**
     * 绑定View
     */
    public final void bindViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        coverView = findViewById(R.id.iv_cover);
        vipIconView = findViewById(R.id.tv_vip_icon);
        typeTagView = findViewById(R.id.tv_type_tag);
        coverLayout = findViewById(R.id.fl_cover_layout);
        bookNameView = findViewById(R.id.tv_book_name);
        chapterNameView = findViewById(R.id.tv_chapter_name);
        priceView = findViewById(R.id.tv_price);
        payTypeView = findViewById(R.id.tv_pay_type);
        balanceView = findViewById(R.id.tv_balance);
        balanceTipsView = findViewById(R.id.tv_balance_tips);
        rechargeView = findViewById(R.id.tv_recharge);
        payButton = findViewById(R.id.btn_pay);
        totalPriceView = findViewById(R.id.tv_total_price);
        bottomBar = findViewById(R.id.rl_bottom_bar);
        tipsView = findViewById(R.id.tv_tips);

        backButton.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        payButton.setOnClickListener(this);

        // Tapping the highlighted keyword opens the listen screen with currentPosition 2.
        tipsView.setOnKeywordClickListener(new KeyWordsTextView.OnKeywordClickListener() {
            @Override
            public void onKeywordClick(String word) {
                Intent intent = new Intent(AlbumPayActivity.this, ListenActivity.class);
                intent.putExtra("currentPosition", 2);
                startActivity(intent);
            }
        });

        // Only this bracketed word in the notice text is made clickable and coloured blue.
        List<String> keywords = Arrays.asList("【已购】");
        tipsView.setKeywords("注：虚拟商品，支付购买后不支持退换与转让，去【已购】查看已购内容。",
                keywords, getResources().getColor(R.color.blue));
    }

    /**
     * 渲染View
     */
    public final void populateViews() {
        if (albumDetails == null) {
            return;
        }

        if (albumDetails.getIsCharge() == 0) {
            vipIconView.setVisibility(View.GONE);
        } else {
            // The badge text depends on isVipFree: 1 gives VIP, and any other value gives the paid
            // label.
            if (albumDetails.getIsVipFree() == 1) {
                vipIconView.setText("VIP");
            } else {
                vipIconView.setText("付费");
            }
            vipIconView.setVisibility(View.GONE);
        }

        // Only composition types 1 and 4 get a tag; any other type clears and hides it.
        if (albumDetails.getCompositionType() == 1) {
            typeTagView.setText("听书");
            typeTagView.setVisibility(View.VISIBLE);
        } else if (albumDetails.getCompositionType() == 4) {
            typeTagView.setText("学习");
            typeTagView.setVisibility(View.VISIBLE);
        } else {
            typeTagView.setText("");
            typeTagView.setVisibility(View.GONE);
        }

        // The cover list arrives as a JSON string, and the first entry's original path is appended
        // to the image host. A null or empty list loads a null model, which falls back to the
        // default photo drawable.
        Gson gson = new Gson();
        List<AlbumImg> list = gson.fromJson(albumDetails.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
        }.getType());

        Glide.with(this).load(list == null || list.isEmpty() ? null : "https://images.example/" + list.get(0).getOriginal())
                .override(coverView.getWidth(), coverView.getHeight())
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new CenterCrop(), new FillSpaceTransformation(12))
                .dontAnimate()
                .placeholder(R.drawable.ic_photo_default)
                .error(R.drawable.ic_photo_default)
                .into(coverView);

        bookNameView.setText(albumDetails.getCompositionName());

        if (position != -1) {
            // A chapter purchase without a chapter stops here, leaving price at 0, the price
            // labels unset and no balance fetched.
            if (albumChapter == null) {
                return;
            }

            chapterNameView.setText(albumChapter.getChapterName());
            payTypeView.setText("单章购买");

            // Member type 2 uses the member price; logged-out users get the regular price, as in
            // the whole-album branch.
            if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()
                    && UserManager.getInstance().getUserInfo().getMemberType() == 2) {
                // The chapter is priced as a single unit, with a count of 1.0 passed to multiply3.
                price = PriceCalculator.multiply3(albumDetails.getMemberPrice(), 1.0);
            } else {
                price = PriceCalculator.multiply3(albumDetails.getPrice(), 1.0);
            }
        } else {
            chapterNameView.setText("");
            payTypeView.setText("整本购买");

            // When isChargeChapter is 1, the whole-album price comes from multiply3 with the unit
            // price and the number of chapters not yet bought. Logged-out users and members of any
            // type other than 2 get the regular unit price.
            if (albumDetails.getIsChargeChapter() == 1) {
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    if (UserManager.getInstance().getUserInfo().getMemberType() == 2) {
                        price = PriceCalculator.multiply3(albumDetails.getMemberPrice(), albumDetails.getChapterNumNoBuy());
                    } else {
                        price = PriceCalculator.multiply3(albumDetails.getPrice(), albumDetails.getChapterNumNoBuy());
                    }
                } else {
                    price = PriceCalculator.multiply3(albumDetails.getPrice(), albumDetails.getChapterNumNoBuy());
                }
            } else {
                // A flat-priced album costs its member price for member type 2 and its regular
                // price for everyone else, including logged-out users.
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    if (UserManager.getInstance().getUserInfo().getMemberType() == 2) {
                        price = albumDetails.getMemberPrice();
                    } else {
                        price = albumDetails.getPrice();
                    }
                } else {
                    price = albumDetails.getPrice();
                }
            }
        }

        // The price label and the bottom total show the same amount, formatted by PriceFormatter.
        priceView.setText(PriceFormatter.format(price) + "好听币");
        totalPriceView.setText(PriceFormatter.format(price));

        // The balance is fetched only after price is set, because its success callback compares
        // the two.
        loadBalance();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_recharge) {
            startActivity(new Intent(this, WalletActivity.class));
        } else if (id == R.id.btn_pay) {
            // ignore repeated taps
            if (ClickUtils.isFastClick()) {
                return;
            }
            // The check uses the balance from the last response. A shortfall only shows a toast;
            // after a recharge through the link, onRestart reloads the balance.
            if (balance < price) {
                Toast.makeText(this, "余额不足，请充值", Toast.LENGTH_SHORT).show();
            } else {
                purchase();
            }
        }
    }
}
