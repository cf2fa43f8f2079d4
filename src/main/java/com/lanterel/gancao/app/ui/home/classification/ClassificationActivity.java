/*
 * Category detail screen with two fixed tabs, ListenBookFragment and ListenCourseFragment, shown
 * as a RecyclerView tab strip above a NoScrollViewPager. The intent supplies the category name for
 * the title, the index of the primary category to open, and a secondaryCateId that goes only to
 * the fragment at that index. Tab clicks and page changes keep each other in sync. TabAdapter
 * reports a click, which moves the pager, and the pager's onPageSelected then updates the tab
 * highlight and scrolls the strip.
 */
package com.lanterel.gancao.app.ui.home.classification;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.Nullable;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.widgets.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import app.albumlist.FragmentListPagerAdapter;
import app.albumlist.ListenBookFragment;
import app.albumlist.ListenCourseFragment;

import app.util2.StatusBarUtils;

/**
 * 分类详情页面
 */
public class ClassificationActivity extends GlobalActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView titleText;

    public RecyclerView tabRecycler;
    public NoScrollViewPager viewPager;

    /**
     * 0 selects the book tab and 1 the course tab, matching the order in which initTabs adds tabs
     * and fragments. It becomes -1 when the intent lacks the extra.
     */
    public int primaryCatePosition = 0;
    public String secondaryCateId;
    public String primaryCateName;

    public List<String> tabNames;
    public TabAdapter tabAdapter;

    public List<Fragment> fragments;
    public Fragment audiobookFragment;
    public Fragment courseFragment;

    public FragmentListPagerAdapter pagerAdapter;

    /**
     * 初始化控件
     */
    public final void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        tabRecycler = findViewById(R.id.rv_tab);
        viewPager = findViewById(R.id.view_pager);
        backButton.setOnClickListener(this);
        viewPager.setNoScroll(true);
        // Requires primaryCateName to be read first, so onCreate fills the fields from the intent
        // before calling initViews.
        titleText.setText(primaryCateName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classification);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        Intent intent = getIntent();
        // A missing extra gives -1, and then neither fragment receives secondaryCateId.
        primaryCatePosition = intent.getIntExtra("primaryCatePosition", -1);
        secondaryCateId = intent.getStringExtra("secondaryCateId");
        primaryCateName = intent.getStringExtra("primaryCateName");
        initViews();
        initTabs();
    }

    public final void initTabs() {
        tabNames = new ArrayList<>();
        // Indexes 0 and 1 here must line up with the fragments list below and with
        // primaryCatePosition.
        tabNames.add("听书");
        tabNames.add("听课");

        // 初始化Recyclerview
        tabAdapter = new TabAdapter(
                this,
                tabNames,
                new TabAdapter.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(int position) {
                        tabRecycler.smoothScrollToPosition(position);
                        // Passing false skips the page animation. The resulting onPageSelected
                        // re-applies the same highlight that TabAdapter has already set.
                        viewPager.setCurrentItem(position, false);
                    }
                }
        );
        tabRecycler.setAdapter(tabAdapter);

        // 初始化ViewPager
        fragments = new ArrayList<>();
        audiobookFragment = new ListenBookFragment();
        // Only the fragment for the opened primary category gets secondaryCateId. The other starts
        // with no arguments.
        if (primaryCatePosition == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("secondaryCateId", secondaryCateId);
            audiobookFragment.setArguments(bundle);
        }
        courseFragment = new ListenCourseFragment();
        if (primaryCatePosition == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("secondaryCateId", secondaryCateId);
            courseFragment.setArguments(bundle);
        }
        fragments.add(audiobookFragment);
        fragments.add(courseFragment);
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (2) keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sets the selection and refreshes every tab. This also covers page changes that
                // did not start from a tab click, such as the setCurrentItem below when it opens
                // the course tab.
                if (tabAdapter != null) {
                    tabAdapter.setSelectedPosition(position);
                    tabAdapter.notifyDataSetChanged();
                    tabRecycler.smoothScrollToPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Opening at index 1 fires onPageSelected and highlights the course tab. At index 0,
        // TabAdapter's default selection already matches. ViewPager treats -1 as the first page.
        viewPager.setCurrentItem(primaryCatePosition, false);
    }

}
