/*
 * Hosts three list pages in a ViewPager under a tab strip, with a bottom bar offering VIP
 * membership. onCreateView binds views, sizes the status bar spacer, builds the tabs and pages,
 * and registers for EventBus. It then settles the bottom bar: logged-out users see it, while
 * logged-in users wait for refreshVipState, which hides it for members. Login and purchase events
 * run refreshVipState again.
 */
package app.home;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.user.UserManager;

import app.network.ApiRequests;
import app.util.DensityUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.angcyo.tablayout.DslTabLayout;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity;
import com.lanterel.gancao.app.ui.search.HotSearchActivity;

import app.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util2.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeiboPageFragment extends BaseFragment implements View.OnClickListener {

    public View statusBarView;
    public DslTabLayout tabLayout;
    public ImageView searchIcon;
    public ViewPager viewPager;
    public TextView buyTipsText;
    public androidx.appcompat.widget.AppCompatButton buyVipButton;
    public RelativeLayout bottomBar;

    public WeiboPagerAdapter pagerAdapter;
    public List<String> titles;
    public List<Fragment> fragments;
    /**
     * Set only by refreshVipState, so it stays false for logged-out users and until the response
     * arrives; the buy button then opens the purchase screen.
     */
    public boolean vip = false;

    public final void refreshVipState() {
        ApiRequests.fetchUserInfo(getContext(), new BaseObserver<UserInfo>() {
            @Override public void onSuccess(UserInfo data) {
                // A member type of exactly 2 counts as VIP and hides the bar; any other value
                // shows it. A failure leaves the bar as it was and shows a toast.
                vip = data.getMemberType() == 2;
                bottomBar.setVisibility(vip ? View.GONE : View.VISIBLE);
            }
            @Override public void onFailure(Throwable throwable, int code, String msg) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void initTabs() {
        // titles and fragments are parallel: index i names and holds page i, and tab view i is
        // added at the same index, so their orders must stay in step.
        titles = new ArrayList<>();
        titles.add("全部");
        titles.add("收藏");
        titles.add("关注");

        fragments = new ArrayList<>();
        // initTabs runs on every onCreateView, so each new view builds new page fragments and a
        // new pager adapter.
        fragments.add(new RankFragment());
        fragments.add(new CollectWeiboFragment());
        fragments.add(new AllWeiboFragment());

        pagerAdapter = new WeiboPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps all three pages once they are created, so
        // switching tabs does not recreate them and drop their loaded lists.
        viewPager.setOffscreenPageLimit(fragments.size());
        // This listener and the tab config below keep the strip and the pager in step. Selecting a
        // page selects its tab, and a tab change jumps the pager to the target page without
        // animation.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override public void onPageSelected(int position) { if (tabLayout != null) tabLayout.setCurrentItem(position); }
            @Override public void onPageScrollStateChanged(int state) { }
        });
        viewPager.setCurrentItem(0, false);

        for (int i = 0; i < titles.size(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(20);
            tabView.setIncludeFontPadding(false);
            tabView.setText(titles.get(i));
            tabView.setPadding(0, 0, DensityUtils.dpToPx(16.0F), DensityUtils.dpToPx(3.0F));
            tabView.setTypeface(tabView.getTypeface(), Typeface.BOLD);
            tabLayout.addView(tabView, i);
        }
        tabLayout.setTabLayoutConfig(new com.angcyo.tablayout.DslTabLayoutConfig(tabLayout) {
            @Override public void onPageIndexScrolled(int fromIndex, int toIndex, float progress) {
                super.onPageIndexScrolled(fromIndex, toIndex, progress);
                if (viewPager != null) viewPager.setCurrentItem(toIndex, false);
            }
        });
    }

    public final void adjustStatusBarHeight() {
        // The spacer takes the status bar's height so the content starts below it; it needs
        // statusBarView from bindViews.
        statusBarView.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(getContext());
    }

    public final void bindViews(View view) {
        statusBarView = view.findViewById(R.id.status_bar_view);
        tabLayout = view.findViewById(R.id.tab_layout);
        searchIcon = view.findViewById(R.id.iv_search);
        viewPager = view.findViewById(R.id.view_pager);
        buyTipsText = view.findViewById(R.id.tv_buy_tips);
        buyVipButton = view.findViewById(R.id.btn_buy_vip);
        bottomBar = view.findViewById(R.id.rl_bottom_bar);
        searchIcon.setOnClickListener(this);
        buyVipButton.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_search) {
            Intent intent = new Intent(getContext(), HotSearchActivity.class);
            startActivity(intent);
        } else if (i == R.id.btn_buy_vip) {
            // Login is checked first, so logged-out users go to login; members are then ignored.
            if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                Intent intent = new Intent(getContext(), WeChatLoginActivity.class);
                startActivity(intent);
                return;
            }
            if (vip) return;
            Intent intent = new Intent(getContext(), BuyVipWithIntroActivity.class);
            startActivity(intent);
        }
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weibo_page, container, false);
        // bindViews must run first because the later calls use the fields it sets.
        bindViews(view);
        adjustStatusBarHeight();
        initTabs();
        // The check avoids a second registration when the view is recreated, since only onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) refreshVipState(); else bottomBar.setVisibility(View.VISIBLE);
        return view;
    }

    @Override public void onDestroy() { super.onDestroy(); EventBus.getDefault().unregister(this); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFromLogin(Map<String, Object> stringMap) {
        if (stringMap.containsKey("event") && ((String) stringMap.get("event")).equals("isFromLogin")) {
            // Only a login event that leaves the user logged in refreshes the bar.
            if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) refreshVipState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasBuyVip(Map<String, Object> stringMap) {
        if (stringMap.containsKey("event") && ((String) stringMap.get("event")).equals("HasBuyVip")) {
            // A purchase event refreshes without a login check.
            refreshVipState();
        }
    }
}
