/*
 * Shows one merchant's shop page. The merchant ID from the launching intent drives a shop request;
 * its result fills the header and the follow button, and only then are the two content tabs built,
 * each fragment given the same ID. A static map of weak references, keyed by merchant ID, lets
 * launch find a page already open for that merchant and post an EventBus map so the old page
 * finishes itself. onCreate must bind views before anything else, since every later step and
 * callback dereferences those fields. Scrolling the app bar past a pixel threshold shows or hides
 * the overlay title bar and the status bar spacer.
 */
package com.lanterel.gancao.app.ui.shop;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.DslTabLayoutConfig;
import com.telrarix.module_bean.shop.ShopData;
import com.telrarix.module_http.base.BaseObserver;
import com.google.android.material.appbar.AppBarLayout;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.ui.mine.fans.HisFansActivity;
import com.lanterel.gancao.app.ui.mine.follow.HisFollowActivity;
import com.lanterel.gancao.app.widgets.OmegaCenterIconButton;

import app.user.UserManager;

import app.album2.AudioBookListFragment;
import app.album2.DynamicListFragment;
import app.album2.DynamicPagerAdapter;

import util.ClickUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.ApiRequests;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.StatusBarUtils;

import app.util.DensityUtils;

/**
 * The activity is its own click listener, so one onClick handles all six views registered in
 * bindViews by switching on the view ID.
 */
public class ShopDetailActivity extends GlobalActivity implements View.OnClickListener {

    // 按商户 ID 记录已打开的店铺页（弱引用）
    public static final Map<String, WeakReference<ShopDetailActivity>> instances = new HashMap<>();
    public DslTabLayout tabLayout;
    public ViewPager viewPager;
    public AppBarLayout appBarLayout;
    public LinearLayout llAppBarContent;
    public TextView tvShopName;
    public TextView tvShopId;
    public TextView tvCopy;
    public OmegaCenterIconButton btnFollow;
    public CircleImageView ivShopIcon;
    public RecyclerView recyclerView;
    public View statusBarView;
    public TextView tvTitleShopName;
    public RelativeLayout rlTitleBar;
    public ImageView ivBack;
    public NestedScrollView nestedScrollView;
    public List<String> tabTitles;
    public TextView tvFollowCount;
    public LinearLayout llFollow;
    public TextView tvFansCount;
    public LinearLayout llFans;
    public TextView tvBelikeCount;
    public TextView tvShopDesc;
    public TextView tvMobile;
    public TextView tvCopyMobile;
    public LinearLayout llMobile;
    public List<Fragment> fragments;
    public DynamicPagerAdapter pagerAdapter;
    /**
     * Read once from the intent in initData and reused as map key, request parameter, fragment
     * argument and focusId extra; when it is null, onReloadShopDetails never finishes this page.
     */
    public String merchantId;
    /**
     * Measured in pixels, not dp: the title bar appears once the app bar has moved up by at least
     * 200 px.
     */
    public int scrollThreshold = 200;
    /**
     * Null until the shop request succeeds; onClick ignores follow taps while it is null because
     * toggleFollow reads it.
     */
    public ShopData shopData;

    public static void launch(Context context, String merchantId) {
        // The lookup only decides whether to post; a reference whose page has already been
        // collected yields null, and then no event is sent.
        final WeakReference<ShopDetailActivity> instanceRef = instances.get(merchantId);
        ShopDetailActivity instance = instanceRef != null ? instanceRef.get() : null;
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra("merchantId", merchantId);
        // 该店铺页已打开时，通知旧页面关闭
        if (instance != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("event", "ReloadShopDetails");
            map.put("merchantId", merchantId);
            EventBus.getDefault().post(map);
        }
        context.startActivity(intent);
    }

    public final void loadShopDetail() {
        // On failure only a toast with the server message appears, so the header keeps its layout
        // defaults and no tabs are created.
        ApiRequests.fetchShop(this, merchantId, new BaseObserver<ShopData>() {
            @Override
            public void onSuccess(ShopData data) {
                showShopData(data);
            }

            @Override
            public void onFailure(Throwable t, int code, String msg) {
                Toast.makeText(ShopDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void adjustContentMinHeight() {
        // Posting defers the read until after the first layout pass, when getMeasuredHeight is no
        // longer 0. Example: a 72 px status bar plus a 132 px title bar gives a 204 px minimum
        // height, so the app bar content is never measured shorter than the area the overlaid bars
        // cover.
        rlTitleBar.post(() -> {
            // 获取 TitleBar 的测量高度（此时已经 post 在 UI 线程）
            int titleBarHeight = StatusBarUtils.getStatusBarHeight(this) + rlTitleBar.getMeasuredHeight();
            // 设置 ContentLayout 的最小高度
            llAppBarContent.setMinimumHeight(titleBarHeight);
        });
    }

    public final void initData() {
        merchantId = getIntent().getStringExtra("merchantId");
        // Putting the new reference overwrites any older page's entry for the same merchant, which
        // is why onDestroy checks identity before removing it.
        instances.put(merchantId, new WeakReference<>(this));
        loadShopDetail();
    }

    /**
     * 监听 AppBarLayout 的偏移量
     */
    public final void setupOffsetListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and grows negative as it
                // collapses. Example: -150 gives 150, below 200, so both views are hidden; -250
                // gives 250 and both become fully opaque. There is no partial fade between the two
                // states.
                int absOffset = Math.abs(verticalOffset); // 偏移量是负数，取绝对值
                if (absOffset >= scrollThreshold) {
                    statusBarView.setAlpha(1);
                    rlTitleBar.setAlpha(1);
                } else {
                    statusBarView.setAlpha(0);
                    rlTitleBar.setAlpha(0);
                }
            }
        });
    }

    /** 设置状态栏高度 */
    public final void setStatusBarHeight() {
        // Changes the layout params in place without requesting layout; this takes effect because
        // onCreate calls it before the first layout pass. The spacer is needed because onCreate
        // lets content draw under the status bar.
        statusBarView.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(this);
    }

    public final void bindViews() {
        appBarLayout = findViewById(R.id.app_bar_layout);
        llAppBarContent = findViewById(R.id.ll_app_bar_content);
        viewPager = findViewById(R.id.view_pager);
        tvShopName = findViewById(R.id.tv_shop_name);
        tvShopId = findViewById(R.id.tv_shop_id);
        tvCopy = findViewById(R.id.tv_copy);
        btnFollow = findViewById(R.id.btn_follow);
        ivShopIcon = findViewById(R.id.iv_shop_icon);
        recyclerView = findViewById(R.id.recycler_view);
        statusBarView = findViewById(R.id.status_bar_view);
        tvTitleShopName = findViewById(R.id.tv_title_shop_name);
        rlTitleBar = findViewById(R.id.rl_title_bar);
        ivBack = findViewById(R.id.iv_back);
        nestedScrollView = findViewById(R.id.nested_scroll_view);
        tvFollowCount = findViewById(R.id.tv_follow_count);
        llFollow = findViewById(R.id.ll_follow);
        tvFansCount = findViewById(R.id.tv_fans_count);
        llFans = findViewById(R.id.ll_fans);
        tvBelikeCount = findViewById(R.id.tv_belike_count);
        tvShopDesc = findViewById(R.id.tv_shop_desc);
        tvMobile = findViewById(R.id.tv_mobile);
        tvCopyMobile = findViewById(R.id.tv_copy_mobile);
        llMobile= findViewById(R.id.ll_mobile);
        tabLayout = findViewById(R.id.tab_layout);
        ivBack.setOnClickListener(this);
        btnFollow.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        llFollow.setOnClickListener(this);
        llFans.setOnClickListener(this);
        tvCopyMobile.setOnClickListener(this);
    }

    public final void setupTabs() {

        // Titles and fragments are added in matching order, so index i of tabTitles labels index i
        // of fragments; each fragment receives merchantId in its arguments.
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabTitles.add("作品");
        AudioBookListFragment audiobookcategoryfragment = (AudioBookListFragment)new AudioBookListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("merchantId", merchantId);
        audiobookcategoryfragment.setArguments(bundle);
        fragments.add((Fragment)audiobookcategoryfragment);
        tabTitles.add("动态");
        DynamicListFragment dynamiclistfragment = (DynamicListFragment)new DynamicListFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("merchantId", merchantId);
        dynamiclistfragment.setArguments(bundle2);
        fragments.add((Fragment)dynamiclistfragment);
        // Each title becomes a bold TextView inserted at position i, which keeps the tab index
        // equal to the page index.
        for (int i = 0; i < tabTitles.size(); i++) {
            TextView tabView = new TextView(this);
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextColor(Color.parseColor("#010207"));
            tabView.setTextSize(20);
            tabView.setIncludeFontPadding(false);
            tabView.setText(tabTitles.get(i));
            tabView.setPadding(0, 0, DensityUtils.dpToPx(16f), 0);
            Typeface typeface = tabView.getTypeface();
            tabView.setTypeface(typeface, Typeface.BOLD);
            tabLayout.addView(tabView, i);
        }

        // 绑定 ViewPager 的适配器，并与 TabLayout 互相联动
        pagerAdapter = new DynamicPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        // A limit equal to the page count (2) keeps both fragments alive instead of recreating one
        // on every switch.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        // Keeps the selected tab in step when the user swipes between pages.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (tabLayout != null) {
                    tabLayout.setCurrentItem(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The reverse direction: selecting a tab moves the pager, without smooth scrolling.
        tabLayout.setTabLayoutConfig(new DslTabLayoutConfig(tabLayout) {
            @Override
            public void onPageIndexScrolled(int oldIndex, int newIndex, float progress) {
                super.onPageIndexScrolled(oldIndex, newIndex, progress);
                if (viewPager != null) {
                    viewPager.setCurrentItem(newIndex, false);
                }
            }
        });
        viewPager.setCurrentItem(0, false);
    }

    public final void showShopData(ShopData data) {
        // A null result leaves the page without data and without tabs.
        if (data == null) return;
        this.shopData = data;
        tvShopName.setText(data.getMerchantSubName());
        tvTitleShopName.setText(shopData.getMerchantSubName());
        tvShopId.setText(data.getMerchantCode());
        // The phone row stays hidden unless a non-empty number arrives; the intro, by contrast, is
        // shown for any non-null value, including an empty one.
        if (shopData.getContactMobile() != null && !TextUtils.isEmpty(this.shopData.getContactMobile())) {
            tvMobile.setText(shopData.getContactMobile());
            llMobile.setVisibility(View.VISIBLE);
        }

        if (shopData.getIntro() != null) {
            tvShopDesc.setText(shopData.getIntro());
            tvShopDesc.setVisibility(View.VISIBLE);
        }
        // The head image field is appended to a fixed host prefix; the avatar drawable shows while
        // loading and on error.
        com.bumptech.glide.Glide.with(this).load("https://images.example/" + shopData.getMerchantHeadImg())
                .override(ivShopIcon.getWidth(), ivShopIcon.getHeight())
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate().placeholder(R.drawable.ic_avatar)
                .error(R.drawable.ic_avatar)
                .into(ivShopIcon);
        // Logged-in users see the state from isFocus, where 1 means followed and any other value
        // unfollowed; logged-out users always see the unfollowed style. The button is made visible
        // in every branch.
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            if (shopData.getIsFocus() == 1) {
                btnFollow.setText("已关注");
                btnFollow.setTextColor(Color.parseColor("#6f6f6f"));
                btnFollow.setBackgroundResource(R.drawable.shape_follow_attention_yes);
            } else {
                btnFollow.setText("关注");
                btnFollow.setTextColor(Color.parseColor("#ffffff"));
                btnFollow.setBackgroundResource(R.drawable.shape_follow_attention_no);
            }
            btnFollow.setVisibility(View.VISIBLE);
        } else {
            btnFollow.setText("关注");
            btnFollow.setTextColor(Color.parseColor("#ffffff"));
            btnFollow.setBackgroundResource(R.drawable.shape_follow_attention_no);
            btnFollow.setVisibility(View.VISIBLE);
        }
        // Tabs are built only here, after data arrives, which is why a failed request leaves the
        // page without tabs.
        setupTabs();
    }

    public final void toggleFollow() {
        // Flips only the local flag and the button style; no request is made here. It assumes
        // shopData is non-null and that the server call in followShop succeeded. Example: isFocus
        // 1 becomes 0 and the button takes the unfollowed style.
        if (shopData.getIsFocus() == 1) {
            shopData.setIsFocus(0);
            btnFollow.setText("关注");
            btnFollow.setTextColor(Color.parseColor("#ffffff"));
            btnFollow.setBackgroundResource(R.drawable.shape_follow_attention_no);
        } else {
            shopData.setIsFocus(1);
            btnFollow.setText("已关注");
            btnFollow.setTextColor(Color.parseColor("#6f6f6f"));
            btnFollow.setBackgroundResource(R.drawable.shape_follow_attention_yes);
        }
    }

    /**
     * 关注或取消关注店铺，成功后切换关注状态
     */
    public final void followShop() {
        // The same request, carrying only merchantId, serves both follow and unfollow; the local
        // state flips only on success, so after a failure the button keeps its previous look.
        Map<String, Object> params = new HashMap<>();
        params.put("merchantId", merchantId);
        ApiRequests.toggleFollow(this, params, new BaseObserver<Object>() {

            @Override
            public void onSuccess(Object data) {
                toggleFollow();
            }

            @Override
            public void onFailure(Throwable t, int code, String msg) {
                Toast.makeText(ShopDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_follow:
                // Ignore taps until shop data has loaded, since toggleFollow reads shopData.
                if (shopData == null) {
                    return;
                }
                // Logged-out users go to the login screen instead; onRestart restyles the button
                // when they come back.
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(this, WeChatLoginActivity.class));
                    return;
                }
                // 关注或取消关注
                followShop();
                break;
            case R.id.tv_copy:
                // The fast-click check drops rapid repeat taps and their repeated toasts. The
                // value copied is the text currently shown, so before data loads it is whatever
                // the layout holds.
                if (!ClickUtils.isFastClick()) {
                    ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(tvShopId.getText());
                    Toast.makeText(this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_copy_mobile:
                if (!ClickUtils.isFastClick()) {
                    ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(tvMobile.getText());
                    Toast.makeText(this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ll_follow:
                // Same login gate as the follow button; the merchant ID is passed as focusId to
                // the follow list screen.
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(this, WeChatLoginActivity.class));
                    return;
                }
                Intent intent = new Intent(this, HisFollowActivity.class);
                intent.putExtra("focusId", merchantId);
                startActivity(intent);
                break;

            case R.id.ll_fans:
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(this, WeChatLoginActivity.class));
                    return;
                }
                // The fans screen receives the merchant ID under the same focusId key.
                Intent intent2 = new Intent(this, HisFansActivity.class);
                intent2.putExtra("focusId", merchantId);
                startActivity(intent2);
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);

        // 设置 Window 标志实现透明状态栏和导航栏
        Window window = getWindow();

        // 清除已有的标志
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // 设置系统 UI 可见性标志
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // 设置状态栏和导航栏为透明
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // These colors take effect because the translucent flags were cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS was added above. The layout flags let content draw
        // under both bars, and the light status bar flag requests dark status bar icons.
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // Order matters: views are bound first because every following call dereferences them.
        // Registering with EventBus before initData lets a later launch for the same merchant
        // finish this page. initData comes last because it starts the request whose callback fills
        // the views.
        bindViews();
        EventBus.getDefault().register(this);
        setStatusBarHeight();
        adjustContentMinHeight();
        setupOffsetListener();
        initData();
    }

    @Override
    public void onDestroy() {
        // Removes this merchant's entry, if it still refers to this page, so the map holds no
        // reference to a destroyed page.
        WeakReference<ShopDetailActivity> ref = instances.get(merchantId);
        // Example: merchant A is launched again and the new page's initData has replaced A's entry
        // by the time the old page is destroyed. The identity check then stops the old page from
        // removing the new page's entry.
        if (ref != null && ref.get() == this) {
            instances.remove(merchantId);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadShopDetails(Map<String, Object> eva) {
        // Every Map posted on the bus reaches this method, so the event name is checked first;
        // only a page whose merchantId equals the posted ID finishes.
        if (eva.containsKey("event") && ((String)eva.get("event")).equals("ReloadShopDetails")) {
            String id = (String)eva.get("merchantId");
            if (null != merchantId && id.equals(merchantId)) {
                finish();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Runs when returning to this page, for example from the login screen, and reapplies the
        // styling rules of showShopData to the cached isFocus. It does not refetch the shop, so a
        // follow state changed on another screen is not reflected. A logged-in user with no loaded
        // data gets the unfollowed style.
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            if (shopData != null && shopData.getIsFocus() == 1) {
                btnFollow.setText("已关注");
                btnFollow.setTextColor(Color.parseColor("#6f6f6f"));
                btnFollow.setBackgroundResource(R.drawable.shape_follow_attention_yes);
            } else {
                btnFollow.setText("关注");
                btnFollow.setTextColor(Color.parseColor("#ffffff"));
                btnFollow.setBackgroundResource(R.drawable.shape_follow_attention_no);
            }
            btnFollow.setVisibility(View.VISIBLE);
        } else {
            btnFollow.setText("关注");
            btnFollow.setTextColor(Color.parseColor("#ffffff"));
            btnFollow.setBackgroundResource(R.drawable.shape_follow_attention_no);
            btnFollow.setVisibility(View.VISIBLE);
        }
    }
}
