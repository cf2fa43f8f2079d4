/*
 * Shows one member's profile page. onCreate binds the views, draws the window behind transparent
 * system bars, reads memberId from the intent, records this page in a static map and fetches the
 * profile. The first successful fetch fills the header and builds a two-page ViewPager whose tab
 * strip and pages keep each other in sync. Later fetches, after onRestart, a follow toggle or an
 * "UpdateLikeInfo" event, only refresh the header, because pagerAdapter is already set. open()
 * posts an EventBus map event so that an older page for the same member finishes itself. The share
 * button sends a WeChat mini-program card to a chat or to the timeline.
 */
package com.lanterel.gancao.app.ui.mine.personal;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

import app.user.UserManager;

import app.network.ApiRequests;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.telrarix.module_bean.personal.PersonalData;
import com.telrarix.module_http.base.BaseObserver;
import com.google.android.material.appbar.AppBarLayout;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.widgets.OmegaCenterIconButton;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import util.ClickUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.personal.detail.PersonalDynamicFragment;
import app.personal.detail.PersonalPagerAdapter;
import app.personal.detail.RecommendFragment;

import app.dialog.ShareDialog;

import app.util2.StatusBarUtils;

/**
 * 个人主页
 */
public class PersonalDetailActivity extends GlobalActivity implements View.OnClickListener {
    /**
     * Maps each member id to the page showing it, held weakly so the map does not keep a page from
     * being garbage collected. open() reads it to decide whether to broadcast a close event.
     * initMemberId overwrites the entry, and onDestroy removes it only while it still points at
     * the page being destroyed.
     */
    public static final Map<String, WeakReference<PersonalDetailActivity>> memberActivities = new HashMap<>();
    public AppBarLayout appBarLayout;
    public LinearLayout contentLayout;
    public ViewPager viewPager;
    public TextView nicknameView;
    public OmegaCenterIconButton followButton;
    public OmegaCenterIconButton shareButton;
    public CircleImageView userIconView;
    public RecyclerView recyclerView;
    public View statusBarView;
    public TextView titleUserNameView;
    public RelativeLayout titleBarLayout;
    public ImageView backButton;
    public NestedScrollView nestedScrollView;
    /**
     * Read from the "memberId" intent extra. It is the map key, the fetch and follow parameter, a
     * fragment argument, and the value compared with the logged-in user's id.
     */
    public String memberId;
    /**
     * Null until the first fetch succeeds. The follow click returns early while it is null.
     */
    public PersonalData personalData;
    // Fragments
    public List<Fragment> fragments;
    /**
     * Stays null until setupViewPager runs. reloadPersonalData uses it as the marker that the
     * pages already exist.
     */
    public PersonalPagerAdapter pagerAdapter;
    // Title
    public List<String> titles;
    public RecyclerView tabRecyclerView;
    public TabAdapter tabAdapter;
    // 阈值，用于控制状态栏和头部的切换
    public int scrollThreshold = 200;
    // User name view
    public TextView userNameView;
    // Copy view
    public TextView copyView;
    // Vip icon view
    public ImageView vipIconView;
    // Partner view
    public TextView partnerView;
    // Partner tips view
    public TextView partnerTipsView;
    // 微信Api
    public IWXAPI wxApi;

    /**
     * Starts a new page for memberId in every case. If a live page for the same member is found,
     * it first posts a map with event "ReloadPersonalDetails", and that page finishes itself in
     * onReloadPersonalDetails. The new page does not exist yet when the event is posted, so it
     * does not receive it.
     */
    public static void open(Context context, String memberId) {
        // 查询一下打开的memberId是否与已打开的memberId一致
        WeakReference<PersonalDetailActivity> activityRef = memberActivities.get(memberId);
        PersonalDetailActivity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }
        // initMemberId reads the extra back under the same "memberId" key.
        Intent intent = new Intent(context, PersonalDetailActivity.class);
        intent.putExtra("memberId", memberId);
        // 通知已打开的同一用户页面关闭
        if (activity != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("event", "ReloadPersonalDetails");
            data.put("memberId", memberId);
            EventBus.getDefault().post(data);
        }
        context.startActivity(intent);
    }

    /**
     * Does the first fetch and is called only from initMemberId. Success goes to bindPersonalData,
     * which also builds the pages. Failure shows the server message as a toast.
     */
    public final void loadPersonalData() {
        ApiRequests.fetchPersonal(this, memberId, new BaseObserver<PersonalData>() {
            @Override
            public void onSuccess(PersonalData data) {
                bindPersonalData(data);
            }

            @Override
            public void onFailure(Throwable t, int code, String msg) {
                Toast.makeText(PersonalDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posted to the title bar's message queue so that it runs after a layout pass, when
     * getMeasuredHeight is no longer 0. The minimum is the status bar height plus the title bar
     * height, so 72 px plus 144 px gives 216 px.
     */
    public final void updateContentMinHeight() {
        titleBarLayout.post(new Runnable() {
            @Override
            public void run() {
                int totalHeight = StatusBarUtils.getStatusBarHeight(PersonalDetailActivity.this) + titleBarLayout.getMeasuredHeight();
                contentLayout.setMinimumHeight(totalHeight);
            }
        });
    }

    /**
     * Must run after bindViews, because the fetch callback writes into the views. A second page
     * for the same member replaces the earlier map entry.
     */
    public final void initMemberId() {
        memberId = getIntent().getStringExtra("memberId");
        memberActivities.put(memberId, new WeakReference<>(this));
        loadPersonalData();
    }

    /**
     * verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
     * collapses. Only its magnitude is tested against scrollThreshold.
     */
    public final void setupAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                if (Math.abs(verticalOffset) >= scrollThreshold) {
                    // 显示状态栏和标题栏
                    statusBarView.setAlpha(1f);
                    titleBarLayout.setAlpha(1f);
                } else {
                    // 隐藏状态栏和标题栏
                    statusBarView.setAlpha(0f);
                    titleBarLayout.setAlpha(0f);
                }
            }
        });
    }

    /**
     * Edits the existing LayoutParams object in place without calling setLayoutParams. It relies
     * on running in onCreate, before the first layout pass reads the height.
     */
    public final void setStatusBarHeight() {
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = StatusBarUtils.getStatusBarHeight(this);
    }

    /**
     * Every other setup step uses these fields, so this must run first. The four click listeners
     * set here all route to onClick.
     */
    public final void bindViews() {
        appBarLayout = findViewById(R.id.app_bar_layout);
        contentLayout = findViewById(R.id.ll_app_bar_content);
        viewPager = findViewById(R.id.view_pager);
        nicknameView = findViewById(R.id.tv_nickname);
        userNameView = findViewById(R.id.tv_user_name);
        followButton = findViewById(R.id.btn_follow);
        shareButton = findViewById(R.id.btn_share);
        userIconView = findViewById(R.id.iv_user_icon);
        recyclerView = findViewById(R.id.recycler_view);
        statusBarView = findViewById(R.id.status_bar_view);
        titleUserNameView = findViewById(R.id.tv_title_user_name);
        titleBarLayout = findViewById(R.id.rl_title_bar);
        backButton = findViewById(R.id.iv_back);
        nestedScrollView = findViewById(R.id.nested_scroll_view);
        copyView = findViewById(R.id.tv_copy);
        vipIconView = findViewById(R.id.iv_vip_icon);
        partnerView = findViewById(R.id.tv_partner);
        partnerTipsView = findViewById(R.id.tv_partner_tips);
        tabRecyclerView = findViewById(R.id.rv_tab);
        backButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        copyView.setOnClickListener(this);
    }

    /**
     * Needs personalData to be set, because the "推荐" page receives createTime, joinNum and
     * studyHours, and both pages receive memberId. Index 0 of fragments and titles is "推荐" and
     * index 1 is "动态", and the tab adapter and pager adapter depend on that alignment. Every call
     * rebuilds both adapters, so reloadPersonalData avoids calling it again.
     */
    public final void setupViewPager() {
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        // 推荐
        Fragment fragment = new RecommendFragment();
        Bundle arguments = new Bundle();
        arguments.putString("memberId", memberId);
        // 加入时间
        arguments.putString("createTime", personalData.getCreateTime());
        arguments.putInt("joinNum", personalData.getJoinNum());
        // 累计学习时长
        arguments.putDouble("studyHours", personalData.getStudyHours());
        fragment.setArguments(arguments);
        fragments.add(fragment);
        titles.add("推荐");
        // 动态
        fragment = new PersonalDynamicFragment();
        arguments = new Bundle();
        arguments.putString("memberId", memberId);
        fragment.setArguments(arguments);
        fragments.add(fragment);
        titles.add("动态");
        tabAdapter = new TabAdapter(this, titles);
        tabAdapter.setTabListener(new TabAdapter.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                tabRecyclerView.smoothScrollToPosition(position);
                // ViewPager绑定Item
                // setCurrentItem(int item, boolean smoothScroll)：这个函数有两个参数，item 表示要显示的目标页的索引，smoothScroll 表示是否执行平滑滚动效果。
                // 如果 smoothScroll 为 true，则会执行平滑的滚动效果，而如果 smoothScroll 为 false，则会立即跳转到目标页。
                viewPager.setCurrentItem(position, false);
            }
        });
        tabRecyclerView.setAdapter(tabAdapter);
        pagerAdapter = new PersonalPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        // 防止Fragment被回收
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        // Mirrors the tab listener above. A tap selects the page, and a swipe moves the tab
        // highlight, so the two stay in step.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Redraws the whole tab list so the highlight moves from the old index to the new
                // one.
                if (tabAdapter != null) {
                    tabAdapter.setSelectedIndex(position);
                    tabAdapter.notifyDataSetChanged();
                    tabRecyclerView.smoothScrollToPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Always opens on the "推荐" page, index 0.
        viewPager.setCurrentItem(0, false);
    }

    /**
     * 绑定用户数据
     *
     * @param personalData 用户数据
     */
    public final void bindUserInfo(PersonalData personalData) {
        // Refreshes only the header: names, avatar and the follow, share and partner views. Unlike
        // bindPersonalData, it leaves the VIP icon and avatar border unchanged and does not
        // rebuild the pages. A null response is ignored, and the old data stays on screen.
        if (personalData == null) {
            return;
        }
        this.personalData = personalData;
        nicknameView.setText(personalData.getMemberName());
        // The member code goes to both the header and the title bar. The copy button copies
        // userNameView, so it copies this code.
        userNameView.setText(this.personalData.getMemberCode());
        titleUserNameView.setText(this.personalData.getMemberCode());
        // 加载头像
        Glide.with(this)
                .load("https://oss.app-assets.example/" + this.personalData.getHeadImage())
                .override(userIconView.getWidth(), userIconView.getHeight())
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .placeholder(R.drawable.ic_avatar)
                .error(R.drawable.ic_avatar)
                .into(userIconView);
        // 判断登录状态
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            // 判断是否是当前用户
            if (UserManager.getInstance().getUserInfo().getId() != null && UserManager.getInstance().getUserInfo().getId().equals(memberId)) {
                // 隐藏关注按钮
                followButton.setVisibility(View.GONE);
                // On the user's own page the follow button is hidden. The share button and both
                // partner texts appear only when isPartner is 1.
                if (this.personalData.getIsPartner() == 1) {
                    shareButton.setVisibility(View.VISIBLE);
                    partnerView.setVisibility(View.VISIBLE);
                    partnerTipsView.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.GONE);
                    partnerView.setVisibility(View.GONE);
                    partnerTipsView.setVisibility(View.GONE);
                }
            } else {
                // On another member's page, isFocus 1 shows the grey "已关注" style, and any other
                // value shows the white "关注" style. The button is visible either way.
                if (this.personalData.getIsFocus() == 1) {
                    followButton.setText("已关注");
                    followButton.setTextColor(Color.parseColor("#6f6f6f"));
                    followButton.setBackgroundResource(R.drawable.shape_follow_attention_yes);
                } else {
                    followButton.setText("关注");
                    followButton.setTextColor(Color.parseColor("#ffffff"));
                    followButton.setBackgroundResource(R.drawable.shape_follow_attention_no);
                }
                followButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.GONE);
                partnerView.setVisibility(View.GONE);
                partnerTipsView.setVisibility(View.GONE);
            }
        } else {
            // 显示关注按钮
            followButton.setText("关注");
            // When logged out, the unfollowed style is always shown, whatever isFocus holds, and
            // the share and partner views stay hidden.
            followButton.setTextColor(Color.parseColor("#ffffff"));
            followButton.setBackgroundResource(R.drawable.shape_follow_attention_no);
            followButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
            partnerView.setVisibility(View.GONE);
            partnerTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the API handle with a null app id, then registers the id. The share handlers call
     * sendReq on this handle.
     */
    public final void registerWxApi () {
        // 将应用的appId注册到微信
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 绑定用户数据
     *
     * @param personalData 用户数据
     */
    public final void bindPersonalData(PersonalData personalData) {
        // Performs the full bind. It repeats bindUserInfo's header and button logic, adds the VIP
        // styling, and finally rebuilds the pages. A null response leaves the page empty.
        if (personalData == null) {
            return;
        }
        this.personalData = personalData;
        nicknameView.setText(personalData.getMemberName());
        userNameView.setText(this.personalData.getMemberCode());
        titleUserNameView.setText(this.personalData.getMemberCode());
        // memberType 2 shows the VIP icon and a gold avatar border. Any other value hides the icon
        // and uses a white border.
        if (this.personalData.getMemberType() == 2) {
            vipIconView.setVisibility(View.VISIBLE);
            userIconView.setBorderColor(getResources().getColor(R.color.gold));
        } else {
            vipIconView.setVisibility(View.GONE);
            userIconView.setBorderColor(getResources().getColor(R.color.white));
        }
        // 加载头像
        Glide.with(this)
                .load("https://oss.app-assets.example/" + this.personalData.getHeadImage())
                .override(userIconView.getWidth(), userIconView.getHeight())
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .placeholder(R.drawable.ic_avatar)
                .error(R.drawable.ic_avatar)
                .into(userIconView);
        // 判断登录状态
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            // 判断是否是当前用户
            if (UserManager.getInstance().getUserInfo().getId() != null && UserManager.getInstance().getUserInfo().getId().equals(memberId)) {
                // 隐藏关注按钮
                followButton.setVisibility(View.GONE);
                // Applies the same three-way follow, share and partner rule as bindUserInfo: own
                // page, another member's page while logged in, or logged out.
                if (this.personalData.getIsPartner() == 1) {
                    shareButton.setVisibility(View.VISIBLE);
                    partnerView.setVisibility(View.VISIBLE);
                    partnerTipsView.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.GONE);
                    partnerView.setVisibility(View.GONE);
                    partnerTipsView.setVisibility(View.GONE);
                }
            } else {
                if (this.personalData.getIsFocus() == 1) {
                    followButton.setText("已关注");
                    followButton.setTextColor(Color.parseColor("#6f6f6f"));
                    followButton.setBackgroundResource(R.drawable.shape_follow_attention_yes);
                } else {
                    followButton.setText("关注");
                    followButton.setTextColor(Color.parseColor("#ffffff"));
                    followButton.setBackgroundResource(R.drawable.shape_follow_attention_no);
                }
                followButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.GONE);
                partnerView.setVisibility(View.GONE);
                partnerTipsView.setVisibility(View.GONE);
            }
        } else {
            // 显示关注按钮
            followButton.setText("关注");
            followButton.setTextColor(Color.parseColor("#ffffff"));
            followButton.setBackgroundResource(R.drawable.shape_follow_attention_no);
            followButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
            partnerView.setVisibility(View.GONE);
            partnerTipsView.setVisibility(View.GONE);
        }
        // Runs last because it reads this.personalData, which is assigned above.
        setupViewPager();
    }

    /**
     * Chooses the bind by whether the pages exist. If the first load failed, pagerAdapter is still
     * null, so a later reload such as one from onRestart builds the pages. Otherwise only the
     * header is refreshed.
     */
    public final void reloadPersonalData() {
        ApiRequests.fetchPersonal(this, memberId, new BaseObserver<PersonalData>() {
            @Override
            public void onSuccess(PersonalData data) {
                if (pagerAdapter == null) {
                    bindPersonalData(data);
                } else {
                    bindUserInfo(data);
                }
            }

            @Override
            public void onFailure(Throwable t, int code, String msg) {
                Toast.makeText(PersonalDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The request carries only memberId and no target state. The button is not changed locally. It
     * is redrawn from the isFocus value that the reload fetches.
     */
    public final void toggleFollow() {
        Map<String, Object> data = new HashMap<>();
        data.put("memberId", memberId);
        ApiRequests.toggleFollow(this, data, new BaseObserver() {

            @Override
            public void onSuccess(Object obj) {
                reloadPersonalData();
            }

            @Override
            public void onFailure(Throwable t, int code, String msg) {
                Toast.makeText(PersonalDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Ignored until the profile has loaded. A logged-in user toggles the follow. Otherwise
            // the login page opens, and onRestart refetches when the user returns.
            case R.id.btn_follow:
                if (personalData == null) {
                    return;
                }
                // 判断登录状态
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    // 请求网络修改关注
                    toggleFollow();
                    return;
                }
                startActivity(new Intent(PersonalDetailActivity.this, WeChatLoginActivity.class));
                break;
            // Both callbacks build the same mini-program card and differ only in webpageUrl and
            // scene.
            case R.id.btn_share:
                ShareDialog sharesDialog = new ShareDialog(this);
                sharesDialog.setListener(new ShareDialog.OnShareClickListener() {
                    @Override
                    public void onWechatShare() {
                        // 判断是否安装微信
                        if (wxApi == null) {
                            return;
                        }

                        // Stops with a toast when WeChat is not installed, because sendReq needs
                        // the app.
                        boolean wxAppInstalled = wxApi.isWXAppInstalled();
                        if (!wxAppInstalled) {
                            Toast.makeText(PersonalDetailActivity.this, "未安装微信", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                        miniProgramObject.webpageUrl = "https://www.app-site.example/"; // 低版本微信兼容的网页链接
                        miniProgramObject.userName = "gh_your_miniprogram_id"; // 小程序原始id
                        // The mini-program path uses the profile's getId() from the fetched data,
                        // not memberId.
                        miniProgramObject.path = "/pages/my/dynamics?homeId=" + personalData.getId(); // 小程序页面路径
                        miniProgramObject.miniprogramType = 0; // 0-正式版

                        // 用WXMiniProgramObject对象初始化一个WXMediaMessage对象
                        WXMediaMessage wxMediaMessage = new WXMediaMessage(miniProgramObject);
                        wxMediaMessage.title = ""; // 小程序消息title
                        wxMediaMessage.description = ""; // 小程序消息desc
                        // Decodes the launcher icon on every share and uses it as the card
                        // thumbnail.
                        Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        wxMediaMessage.setThumbImage(thumbBmp);
                        // 构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = ""; // 唯一标识一个请求
                        // WXSceneSession sends the card into a chat.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        req.message = wxMediaMessage;
                        // 调用api接口，发送数据到微信
                        wxApi.sendReq(req);
                    }

                    @Override
                    public void onFriendsShare() {
                        // 判断是否安装微信
                        if (wxApi == null) {
                            return;
                        }

                        boolean wxAppInstalled = wxApi.isWXAppInstalled();
                        if (!wxAppInstalled) {
                            Toast.makeText(PersonalDetailActivity.this, "未安装微信", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                        miniProgramObject.webpageUrl = "示例应用"; // 低版本微信兼容的网页链接
                        miniProgramObject.userName = "gh_your_miniprogram_id"; // 小程序原始id
                        miniProgramObject.path = "/pages/my/dynamics?homeId=" + personalData.getId(); // 小程序页面路径
                        miniProgramObject.miniprogramType = 0; // 0-正式版

                        // 用WXMiniProgramObject对象初始化一个WXMediaMessage对象
                        WXMediaMessage wxMediaMessage = new WXMediaMessage(miniProgramObject);
                        wxMediaMessage.title = ""; // 小程序消息title
                        wxMediaMessage.description = ""; // 小程序消息desc
                        Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        wxMediaMessage.setThumbImage(thumbBmp);
                        // 构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = ""; // 唯一标识一个请求
                        req.message = wxMediaMessage;
                        // WXSceneTimeline posts the card to the timeline instead of a chat.
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        // 调用api接口，发送数据到微信
                        wxApi.sendReq(req);
                    }
                });
                sharesDialog.show();
                // Called after show(). It sets full width, content height and bottom gravity on
                // the dialog window.
                sharesDialog.setWindowLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, true, 0, true
                );
                break;
            // The copy is skipped when ClickUtils.isFastClick() reports a repeated tap.
            case R.id.tv_copy:
                // 防止重复点击
                if (!ClickUtils.isFastClick()) {
                    // 复制用户编号
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将要复制的文本内容放入剪贴板
                    clipboard.setText(userNameView.getText());
                    Toast.makeText(PersonalDetailActivity.this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_detail);
        Window window = getWindow();
        // These flags let content draw behind the status and navigation bars, make both bars
        // transparent and switch to dark status-bar icons. statusBarView, sized in
        // setStatusBarHeight, fills the space under the status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // The order matters. Views are bound first, EventBus is registered before the fetch
        // starts, and the WeChat API is registered last, well before any share tap.
        bindViews();
        // 注册EventBus
        EventBus.getDefault().register(this);
        // 设置状态栏高度
        setStatusBarHeight();
        // 更新最小高度
        updateContentMinHeight();
        // 设置AppBar监听
        setupAppBarListener();
        // 初始化memberId
        initMemberId();
        // 注册微信
        registerWxApi();
    }

    @Override
    public void onDestroy() {
        // Drops this page from the open-page map so open() no longer finds it (unless a newer page already took its place).
        if (memberActivities.get(memberId) != null && memberActivities.get(memberId).get() == this) memberActivities.remove(memberId);
        // The event bus subscription is dropped after super.onDestroy(), so events can still
        // arrive until then.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadPersonalDetails(Map<String, Object> data) {
        // EventBus picks subscribers by parameter type, so this method and onUpdateLikeInfo both
        // receive every posted Map. Each one filters on the "event" key.
        if (data.containsKey("event")) {
            String event = (String) data.get("event");
            if (event.equals("ReloadPersonalDetails")) {
                String targetMemberId = (String) data.get("memberId");
                // Finishes this page when the event names its member. Such an event comes from
                // open() launching a newer page for the same member.
                if (memberId != null && targetMemberId.equals(memberId)) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Refreshes on return from another screen, such as login. Because reloadPersonalData is
        // used, the pages are not rebuilt once they exist.
        reloadPersonalData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLikeInfo(Map<String, Object> data) {
        if (data.containsKey("event")) {
            String event = (String) data.get("event");
            // Any "UpdateLikeInfo" map triggers a refetch of this member's profile.
            if (event.equals("UpdateLikeInfo")) {
                reloadPersonalData();
            }
        }
    }
}
