/*
 * Shows the order history as two tabs, purchases then recharges, over a ViewPager of two
 * fragments. The tab list and the pager stay in step both ways. A tab tap moves the pager, and a
 * page change updates the selected tab. Tab labels and fragments are matched by index, so both
 * lists must keep the same order.
 */
package com.lanterel.gancao.app.ui.mine.order;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.notice.NoticeTabAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util2.StatusBarUtils;
import ui.order.BuyFragment;
import ui.order.RechargeFragment;
import ui.order.TabPagerAdapter;

/**
 * 我的订单：购买记录与充值记录两个标签页
 */
public class OrderActivity extends GlobalActivity implements View.OnClickListener {

    public ImageView backButton;
    public RecyclerView tabView;
    public ViewPager viewPager;

    public NoticeTabAdapter tabAdapter;
    public TabPagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);

        backButton = findViewById(R.id.iv_back);
        tabView = findViewById(R.id.rv_tab);
        viewPager = findViewById(R.id.view_pager);
        backButton.setOnClickListener(this);

        // Tab position i selects page i.
        tabAdapter = new NoticeTabAdapter(this, Arrays.asList("购买", "充值"), new NoticeTabAdapter.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                viewPager.setCurrentItem(position, false);
            }
        });
        tabView.setAdapter(tabAdapter);

        // The order here must match the tab labels: index 0 is purchases and index 1 is recharges.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new BuyFragment());
        fragments.add(new RechargeFragment());
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count, 2, keeps both fragments alive, so switching tabs does
        // not rebuild the other list.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabAdapter.setSelectedPosition(position);
                // The tab adapter only keeps the index, so a full refresh is needed to redraw
                // which tab is selected.
                tabAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
