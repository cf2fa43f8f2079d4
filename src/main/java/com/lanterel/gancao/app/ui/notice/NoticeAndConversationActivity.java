/*
 * Hosts a tab strip and a ViewPager whose pages line up by index with tabTitles and fragments, and
 * only the "通知" tab with one NoticeFragment is added. Tab taps and page swipes keep each other in
 * step. A tab tap moves the pager without animation, and a page change marks the matching tab
 * selected and redraws the strip. initViews must run before initTabsAndPager, which uses rv_tab
 * and view_pager.
 */
package com.lanterel.gancao.app.ui.notice;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.Nullable;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;

import java.util.ArrayList;
import java.util.List;

import conversation.ConversationPagerAdapter;
import app.util2.StatusBarUtils;

/**
 * 通知与会话列表页，整合标签导航与分页内容
 */
public class NoticeAndConversationActivity extends GlobalActivity implements View.OnClickListener {

    public ImageView iv_back; //返回按钮
    public RecyclerView rv_tab; //标签导航列表
    public ViewPager view_pager; //页面切换容器

    /**
     * This adapter holds the selected-tab state, and the pager listener writes to it so swipes and
     * taps show the same highlight.
     */
    public NoticeTabAdapter tabAdapter; //标签导航适配器
    public ConversationPagerAdapter pagerAdapter; //页面切换适配器
    public List<String> tabTitles; //标签标题列表
    public List<Fragment> fragments; //页面片段列表
    /**
     * It is assigned once, to the only fragment, and page switches do not change it.
     */
    public Fragment currentFragment; //当前展示的页面片段

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_and_conversation);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        initViews();
        initTabsAndPager();
    }

    /**
     * 初始化标签导航与页面切换组件
     */
    public final void initTabsAndPager() {
        tabTitles = new ArrayList<String>(); //初始化 tab 标题列表
        tabTitles.add("通知");

        tabAdapter = new NoticeTabAdapter(this, tabTitles, new NoticeTabAdapter.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                rv_tab.smoothScrollToPosition(position);
                // Passing false jumps straight to the page, and when the position differs the page
                // listener below updates the tab highlight.
                view_pager.setCurrentItem(position, false); //切页
            }
        });
        rv_tab.setAdapter(tabAdapter);

        fragments = new ArrayList<Fragment>(); //初始化 viewpager 页面列表
        currentFragment = new NoticeFragment();
        fragments.add(currentFragment);
        pagerAdapter = new ConversationPagerAdapter(getSupportFragmentManager());
        // Titles and fragments must be added at matching indices, because a tab position is passed
        // straight to setCurrentItem.
        pagerAdapter.replaceFragments(fragments);
        view_pager.setAdapter(pagerAdapter);
        // The limit equals the page count, so every page stays attached instead of being destroyed
        // when it is off screen.
        view_pager.setOffscreenPageLimit(fragments.size());
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) { //页面切换时，UI 同步。滑动 ViewPager，Tab 一起跟着动
                if (tabAdapter != null) {
                    // setSelectedPosition does not refresh any rows, so the notify call that
                    // follows is what redraws the highlight.
                    tabAdapter.setSelectedPosition(position);
                    tabAdapter.notifyDataSetChanged(); //刷新 Tab 样式
                    rv_tab.smoothScrollToPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        view_pager.setCurrentItem(0, false); //默认选中第 0 页。进入页面时，默认显示第一个 Tab，并且不执行滑动动画（false 代表没有平滑滚动）
    }

    public final void initViews() {
        iv_back = findViewById(R.id.iv_back);
        rv_tab = findViewById(R.id.rv_tab);
        view_pager = findViewById(R.id.view_pager);

        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_back) { //点击返回按钮
            finish();
        }
    }
}
