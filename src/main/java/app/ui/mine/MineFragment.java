/*
 * Renders the user's profile page by inflating a layout, caching its views in fields and painting
 * them from the login state and member type held by the shared UserManager singleton. Two network
 * calls feed it: the user record goes into UserManager and then into updateProfileViews, and the
 * wallet balance is written straight into the balance text. updateProfileViews redraws the avatar,
 * nickname, VIP card and colour theme. A refresh runs when the view is created, on resume while
 * the visible hint is set, when the fragment becomes visible and on pull-to-refresh. Every tap
 * goes to one click handler, which opens a feature screen for logged-in users and the login screen
 * otherwise, and the top bar fades in as the content scrolls.
 */
package app.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_bean.wallet.WalletData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.home.listen.ListenActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.ui.mine.exchange.ExchangeActivity;
import com.lanterel.gancao.app.ui.mine.feedback.ProposeActivity;
import com.lanterel.gancao.app.ui.mine.feedback.ReportActivity;
import com.lanterel.gancao.app.ui.mine.order.OrderActivity;
import com.lanterel.gancao.app.ui.mine.personal.PersonalDetailActivity;
import com.lanterel.gancao.app.ui.mine.personal.PersonalInfoActivity;
import com.lanterel.gancao.app.ui.mine.setting.SettingActivity;
import com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity;
import com.lanterel.gancao.app.ui.mine.wallet.WalletActivity;
import com.lanterel.gancao.app.ui.notice.NoticeAndConversationActivity;
import com.lanterel.gancao.app.ui.task.TaskActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.user.UserManager;

import app.base.BaseFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.bumptech.glide.load.DecodeFormat;

import app.network.ApiRequests;

import app.util2.StatusBarUtils;

/**
 * Acts as the single click listener for every tappable view registered in bindViews, so a new
 * clickable view needs both a setOnClickListener call there and a case in onClick.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Scroll offset at or below which the top bar stays fully transparent; at 0 the bar is hidden
     * only while the content sits at its very top.
     */
    private static final int TOP_BAR_START_HEIGHT = 0;
    /**
     * Measured height of the top bar in pixels, filled in after the first layout pass by
     * setupScrollAlpha; it is the scroll distance over which the bar fades from transparent to
     * opaque.
     */
    public int topBarHeight;

    /**
     * The view references below are assigned only in bindViews and stay null until onCreateView
     * runs, so any method that touches them has to run after that.
     */
    public View statusBarView;
    /**
     * Its border colour is switched between gold and white by the theme logic in
     * updateProfileViews.
     */
    public CircleImageView avatarView;
    public TextView nickNameText;
    public RelativeLayout userNameLayout;
    public RelativeLayout openVipLayout;
    public LinearLayout walletLayout;
    public LinearLayout exchangeLayout;
    public LinearLayout orderLayout;
    public LinearLayout settingLayout;
    public LinearLayout feedbackLayout;
    public LinearLayout reportLayout;
    public ImageView noticeIcon;
    public LinearLayout collectLayout;
    public NestedScrollView scrollView;
    public SmartRefreshLayout refreshLayout;
    public LinearLayout topBarLayout;
    public RelativeLayout userInfoLayout;
    public LinearLayout personalInfoLayout;
    public LinearLayout followLayout;
    public ImageView vipIcon;
    public FrameLayout headImgLayout;
    public TextView personalDetailText;
    public TextView vipTipsText;
    public View lineView;
    public TextView moneyText;
    public AppCompatButton buyButton;
    public TextView vipTopTipsText;
    public TextView moneyTipsText;
    public FrameLayout vipCardLayout;
    public ImageView openVipIcon;
    public FrameLayout openVipContainer;
    public ImageView vipBgLogo;
    public LinearLayout taskLayout;

    /**
     * Requests the latest user record. On success it stores the record in UserManager before
     * redrawing, and this order matters because updateProfileViews reads the user from UserManager
     * rather than from the callback argument.
     */
    private void fetchUserInfo() {
        ApiRequests.fetchUserInfo(getContext(), new BaseObserver<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                //更新本地用户
                UserManager.getInstance().setUserInfo(userInfo);
                updateProfileViews();
            }

            // On failure the error message is shown as a short toast, and the views keep whatever
            // they last displayed.
            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests the wallet and writes the gold balance into the balance text on its own,
     * independently of the profile request and its redraw.
     */
    private void fetchWalletBalance() {
        ApiRequests.fetchWallet(getContext(), new BaseObserver<WalletData>() {
            @Override
            public void onSuccess(WalletData walletData) {
                if (walletData != null) {
                    // The balance is rounded down to a whole number before display, so 12.75 shows
                    // as 12 and -1.5 as -2; a value beyond int range is clamped by the cast to the
                    // int limit.
                    moneyText.setText(String.valueOf((int) Math.floor(walletData.getBalanceGold().doubleValue())));
                }
            }

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Logged-in users trigger both network requests, which may complete in either order.
     * Logged-out users skip the network, and the placeholder state is drawn at once.
     */
    private void refreshUserInfo() {
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            fetchUserInfo();
            fetchWalletBalance();
        } else {
            updateProfileViews();
        }
    }

    private void setupRefreshLayout() {
        // Each pull re-runs refreshUserInfo and then tells the layout to close its refresh
        // indicator after a fixed 1000 ms delay. The spinner therefore closes on that timer
        // whether or not the requests have finished.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                refreshUserInfo();
                refreshLayout.finishRefresh(1000);
            }
        });
    }

    private void setupScrollAlpha() {
        // The height is read inside post so that it is taken after the bar has been laid out,
        // because read directly during onCreateView it would still be 0. The scroll listener is
        // attached only once the height is known.
        topBarLayout.post(new Runnable() {
            @Override
            public void run() {
                topBarHeight = topBarLayout.getHeight();
                scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Splits scrollY into three bands. At or below the start offset the bar is
                        // invisible, up to topBarHeight the alpha is scrollY divided by that
                        // height, and beyond it the bar is opaque. With a 200 px bar, scrollY 50
                        // gives alpha 0.25 and scrollY 300 gives 1. If the height measured 0, the
                        // middle band is empty, so the division never gets a zero divisor.
                        if (Math.abs(scrollY) <= TOP_BAR_START_HEIGHT) {
                            topBarLayout.setAlpha(0);
                        } else if (Math.abs(scrollY) > TOP_BAR_START_HEIGHT
                                && Math.abs(scrollY) <= topBarHeight) {
                            float alpha =
                                    (float) Math.abs(scrollY) / (float) topBarHeight;
                            topBarLayout.setAlpha(alpha);
                        } else {
                            topBarLayout.setAlpha(1);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sizes the placeholder view at the top of the layout to the device status bar height. The
     * height is written into the view's existing layout params object before the view is first
     * laid out, so that first layout uses it.
     */
    private void setStatusBarHeight() {
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = StatusBarUtils.getStatusBarHeight(getContext());
    }

    /**
     * Looks up every view by id in the inflated root. It must run before the other setup steps
     * because they all dereference these fields.
     */
    private void bindViews(View v) {
        statusBarView = v.findViewById(R.id.status_bar_view);
        avatarView = v.findViewById(R.id.iv_avatar);
        nickNameText = v.findViewById(R.id.tv_nick_name);
        userNameLayout = v.findViewById(R.id.rl_user_name);
        openVipLayout = v.findViewById(R.id.rl_open_vip);
        walletLayout = v.findViewById(R.id.ll_wallet);
        exchangeLayout = v.findViewById(R.id.ll_exchange);
        orderLayout = v.findViewById(R.id.ll_order);
        settingLayout = v.findViewById(R.id.ll_setting);
        feedbackLayout = v.findViewById(R.id.ll_feedback);
        reportLayout = v.findViewById(R.id.ll_report);
        noticeIcon = v.findViewById(R.id.iv_notice);
        collectLayout = v.findViewById(R.id.ll_collect);
        scrollView = v.findViewById(R.id.nested_scroll_view);
        refreshLayout = v.findViewById(R.id.refresh_layout);
        topBarLayout = v.findViewById(R.id.ll_top_bar);
        userInfoLayout = v.findViewById(R.id.rl_user_info_layout);
        personalInfoLayout = v.findViewById(R.id.ll_personal_info);
        followLayout = v.findViewById(R.id.ll_follow);
        vipIcon = v.findViewById(R.id.iv_vip_icon);
        headImgLayout = v.findViewById(R.id.fl_head_img);
        personalDetailText = v.findViewById(R.id.tv_personal_detail);
        vipTipsText = v.findViewById(R.id.tv_vip_tips);
        lineView = v.findViewById(R.id.view_line);
        moneyText = v.findViewById(R.id.tv_money);
        buyButton = v.findViewById(R.id.btn_buy);
        vipTopTipsText = v.findViewById(R.id.tv_vip_top_tips);
        moneyTipsText = v.findViewById(R.id.tv_money_tips);
        vipCardLayout = v.findViewById(R.id.fl_vip_card);
        openVipIcon = v.findViewById(R.id.iv_open_vip);
        openVipContainer = v.findViewById(R.id.fl_open_vip);
        vipBgLogo = v.findViewById(R.id.iv_vip_bg_logo);
        taskLayout = v.findViewById(R.id.ll_task);

        // Only the views registered here reach onClick; the VIP card, icons and plain text views
        // are display-only.
        avatarView.setOnClickListener(this);
        userNameLayout.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        openVipLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        exchangeLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        noticeIcon.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        personalInfoLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        taskLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Every branch follows the same rule: when UserManager reports a logged-in session the
        // target screen opens, and otherwise the login screen opens instead. No feature screen is
        // reachable from here while logged out. The avatar, name row and user-info block share one
        // branch, and the open-VIP row and the buy button open the same purchase screen.
        switch (view.getId()) {
            //点击头像或个人信息布局
            case R.id.iv_avatar:
            case R.id.rl_user_name:
            case R.id.rl_user_info_layout:
                //判断用户是否登录
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                    // The current user's id is read from the cached record in UserManager, so this
                    // branch relies on that record being present whenever the login status is
                    // true.
                    PersonalDetailActivity.open(getContext(), userInfo.getId());
                } else {
                    startActivity(new Intent(getContext(), WeChatLoginActivity.class));
                }
                break;

            //点击开通VIP布局
            case R.id.rl_open_vip:
                //判断用户是否登录
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    Intent openVipIntent = new Intent(getContext(), BuyVipWithIntroActivity.class);
                    startActivity(openVipIntent);
                } else {
                    startActivity(new Intent(getContext(), WeChatLoginActivity.class));
                }
                break;

            //消息按钮
            case R.id.iv_notice:
                //判断用户是否登录
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    Intent noticeIntent = new Intent(getContext(), NoticeAndConversationActivity.class);
                    startActivity(noticeIntent);
                } else {
                    startActivity(new Intent(getContext(), WeChatLoginActivity.class));
                }
                break;

            //收藏
            case R.id.ll_collect:
                //判断用户是否登录
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    Intent collectIntent = new Intent(getContext(), ListenActivity.class);
                    // The collect row and the follow row open the same listening screen and differ
                    // only in the currentPosition extra, which is 1 here and 3 for follow.
                    collectIntent.putExtra("currentPosition", 1);
                    startActivity(collectIntent);
                } else {
                    startActivity(new Intent(getContext(), WeChatLoginActivity.class));
                }
                break;

            //我的钱包
            case R.id.ll_wallet:
                //判断用户是否登录
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    Intent walletIntent = new Intent(getContext(), WalletActivity.class);
                    startActivity(walletIntent);
                } else {
                    startActivity(new Intent(getContext(), WeChatLoginActivity.class));
                }
                break;

            //兑换
            case R.id.ll_exchange:
                //判断用户是否登录
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    Intent walletIntent = new Intent(getContext(), ExchangeActivity.class);
                    startActivity(walletIntent);
                } else {
                    startActivity(new Intent(getContext(), WeChatLoginActivity.class));
                }
                break;

            //任务
            case R.id.ll_task:
                //判断用户是否登录
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(getContext(), TaskActivity.class));
                } else {
                    startActivity(new Intent(getContext(), WeChatLoginActivity.class));
                }
                break;

            //订单
            case R.id.ll_order:
                //判断用户是否登录
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    Intent orderIntent = new Intent(getContext(), OrderActivity.class);
                    startActivity(orderIntent);
                } else {
                    startActivity(new Intent(getContext(), WeChatLoginActivity.class));
                }
                break;

            //设置
            case R.id.ll_setting:
                //判断用户是否登录
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    Intent settingIntent = new Intent(getContext(), SettingActivity.class);
                    startActivity(settingIntent);
                } else {
                    startActivity(new Intent(getContext(), WeChatLoginActivity.class));
                }
                break;

            //问题反馈
            case R.id.ll_feedback:
                //判断用户是否登录
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    Intent feedIntent = new Intent(getContext(), ProposeActivity.class);
                    startActivity(feedIntent);
                } else {
                    startActivity(new Intent(getContext(), WeChatLoginActivity.class));
                }
                break;

            //举报
            case R.id.ll_report:
                //判断用户是否登录
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    Intent reportIntent = new Intent(getContext(), ReportActivity.class);
                    startActivity(reportIntent);
                } else {
                    startActivity(new Intent(getContext(), WeChatLoginActivity.class));
                }
                break;

            //我的关注
            case R.id.ll_follow:
                //判断用户是否登录
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    Intent followIntent = new Intent(getContext(), ListenActivity.class);
                    followIntent.putExtra("currentPosition", 3);
                    startActivity(followIntent);
                } else {
                    startActivity(new Intent(getContext(), WeChatLoginActivity.class));
                }
                break;

            //基本信息
            case R.id.ll_personal_info:
                //判断用户是否登录
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    Intent infoIntent = new Intent(getContext(), PersonalInfoActivity.class);
                    startActivity(infoIntent);
                } else {
                    startActivity(new Intent(getContext(), WeChatLoginActivity.class));
                }
                break;

            //开通VIP、续费
            case R.id.btn_buy:
                //判断用户是否登录
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    Intent openVipIntent = new Intent(getContext(), BuyVipWithIntroActivity.class);
                    startActivity(openVipIntent);
                } else {
                    startActivity(new Intent(getContext(), WeChatLoginActivity.class));
                }
                break;

            // Clicks from views that have no case end here and do nothing.
            default:
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Inflated with attachToRoot false because the fragment machinery attaches the returned
        // view itself.
        View root = inflater.inflate(R.layout.fragment_mine, viewGroup, false);

        // The steps below run in this order: views are bound, the status bar placeholder is sized,
        // the fade is scheduled for after layout, the first data refresh starts, and the
        // pull-to-refresh listener is registered last.
        bindViews(root);

        //初始化状态栏高度
        setStatusBarHeight();

        // 滚动导航栏渐变
        setupScrollAlpha();

        //刷新用户数据
        refreshUserInfo();

        setupRefreshLayout();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 确保在 Fragment 已经显示时才执行
        if (getUserVisibleHint()) {
            // Refreshes on resume only while the visible hint is set, so a fragment resumed with
            // the hint false starts no requests until it becomes visible.
            refreshUserInfo();
        }
    }

    /**
     * Redraws the whole header from UserManager in one of three states: logged-in member,
     * logged-in non-member and logged out. Each state sets every themed view, so moving from one
     * state to another leaves no colour or background behind from the previous one.
     */
    private void updateProfileViews() {
        //判断是否登录
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();

            //更新通用用户信息
            if (userInfo.getHeadImage() != null) {
                // When a head image path is stored, the path is appended to a fixed image host
                // prefix and loaded at the avatar's current pixel size. The image is decoded in
                // the lower-memory RGB_565 format and cached on disk as the transformed resource.
                // The default avatar drawable shows while loading and on error.
                Glide.with(getContext())
                        .load("https://images.example/" + userInfo.getHeadImage())
                        .override(avatarView.getWidth(), avatarView.getHeight())
                        .format(DecodeFormat.PREFER_RGB_565)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                        .dontAnimate()
                        .placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar)
                        .into(avatarView);
            } else {
                // Without a head image, the default avatar is still loaded through Glide, so it
                // replaces any request already pending on the same view instead of being
                // overwritten when that request finishes.
                Glide.with(getContext())
                        .load(R.drawable.ic_avatar)
                        .into(avatarView);
            }
            nickNameText.setText(userInfo.getMemberName());

            // Member type 2 selects the gold theme: the VIP badge is shown, the button switches to
            // a renew label, and the card, logo and all text colours switch to gold. Any other
            // member type value gets the gray card, black text and an open-membership prompt.
            if (userInfo.getMemberType() == 2) {
                vipIcon.setVisibility(View.VISIBLE);
                // The end-day value is concatenated as returned with an expiry suffix, with no
                // date formatting applied here.
                vipTipsText.setText(userInfo.getValidEndDay() + "到期");
                buyButton.setText("立即续费");

                vipCardLayout.setBackground(getContext().getDrawable(R.drawable.shape_gold_card_view_22));
                vipBgLogo.setImageDrawable(getContext().getDrawable(R.drawable.ic_vip_card_left));

                avatarView.setBorderColor(getContext().getResources().getColor(R.color.gold));
                nickNameText.setTextColor(getContext().getResources().getColor(R.color.gold));
                personalDetailText.setTextColor(getContext().getResources().getColor(R.color.gold));
                vipTopTipsText.setTextColor(getContext().getResources().getColor(R.color.gold));
                vipTipsText.setTextColor(getContext().getResources().getColor(R.color.gold));
                moneyTipsText.setTextColor(getContext().getResources().getColor(R.color.gold));
                moneyTipsText.setTextColor(getContext().getResources().getColor(R.color.gold));
                moneyText.setTextColor(getContext().getResources().getColor(R.color.gold));

            } else {
                vipIcon.setVisibility(View.GONE);
                vipTipsText.setText("开通好听会员VIP享6大权益");
                buyButton.setText("立即开通");

                vipCardLayout.setBackground(getContext().getDrawable(R.drawable.shape_gray_card_view_22));
                vipBgLogo.setImageDrawable(getContext().getDrawable(R.drawable.ic_vip_card_right));

                avatarView.setBorderColor(getContext().getResources().getColor(R.color.white));
                nickNameText.setTextColor(getContext().getResources().getColor(R.color.black));
                personalDetailText.setTextColor(getContext().getResources().getColor(R.color.black));
                vipTopTipsText.setTextColor(getContext().getResources().getColor(R.color.black));
                vipTipsText.setTextColor(getContext().getResources().getColor(R.color.black));
                moneyTipsText.setTextColor(getContext().getResources().getColor(R.color.black));
                moneyTipsText.setTextColor(getContext().getResources().getColor(R.color.black));
                moneyText.setTextColor(getContext().getResources().getColor(R.color.black));
            }
        } else {
            // When logged out, the avatar drawable is set directly and the name becomes a login
            // prompt. The balance is reset to 0 because no wallet request runs in this state to
            // overwrite an earlier value.
            avatarView.setImageDrawable(getContext().getDrawable(R.drawable.ic_avatar));
            nickNameText.setText("登录/注册");
            vipIcon.setVisibility(View.GONE);
            moneyText.setText("0");
            vipTipsText.setText("开通好听会员VIP享6大权益");
            buyButton.setText("立即开通");

            vipCardLayout.setBackground(getContext().getDrawable(R.drawable.shape_gray_card_view_22));
            vipBgLogo.setImageDrawable(getContext().getDrawable(R.drawable.ic_vip_card_right));

            avatarView.setBorderColor(getContext().getResources().getColor(R.color.white));
            nickNameText.setTextColor(getContext().getResources().getColor(R.color.black));
            personalDetailText.setTextColor(getContext().getResources().getColor(R.color.black));
            vipTopTipsText.setTextColor(getContext().getResources().getColor(R.color.black));
            vipTipsText.setTextColor(getContext().getResources().getColor(R.color.black));
            moneyTipsText.setTextColor(getContext().getResources().getColor(R.color.black));
            moneyTipsText.setTextColor(getContext().getResources().getColor(R.color.black));
            moneyText.setTextColor(getContext().getResources().getColor(R.color.black));
        }
    }

    /**
     * Called when the fragment's visibility to the user changes. On becoming visible it repeats
     * the login split from refreshUserInfo: it fetches both records for a logged-in user or
     * redraws the logged-out state. Becoming hidden triggers nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                fetchUserInfo();
                fetchWalletBalance();
            } else {
                updateProfileViews();
            }
        }
    }
}
