/*
 * Shows ranking lists: a bar of seven fixed ranking types on top and a ViewPager of
 * AlbumListFragment pages below. The starting type and page come from the launching Intent, and
 * each type change calls showRanking, which rebuilds the fragments and pager adapter from scratch.
 * Every type except id 2 also shows a second bar of two categories with one page each, and the bar
 * and pager keep each other's selection in step. Id 2 gets a single page, and the category bar is
 * hidden.
 */
package com.lanterel.gancao.app.ui.home.ranking;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telrarix.module_bean.ranking.RankingType;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;

import app.util.DensityUtils;

import app.album4.AlbumListFragment;
import app.albumlist.FragmentListPagerAdapter;
import app.personal.detail.HorizontalSpaceDecoration;

import app.util2.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingListActivity extends GlobalActivity implements View.OnClickListener {

    private RecyclerView categoryRecyclerView;
    private RecyclerView typeRecyclerView;
    private ViewPager viewPager;
    private TextView titleView;
    private TextView subTitleView;
    private ImageView backButton;

    /**
     * Index into rankingTypes of the type shown. It is read from the "typePosition" extra and must
     * be 0 to 6, since it is passed to rankingTypes.get.
     */
    private int selectedIndex = 0;

    private List<String> categories;

    private List<RankingType> rankingTypes;

    private List<Fragment> fragments;

    private CategoryAdapter categoryAdapter;

    private RankingTypeAdapter typeAdapter;

    private FragmentListPagerAdapter pagerAdapter;

    /**
     * Selects the category page opened first: 4 opens the second page and any other value the
     * first. It is read from the Intent once and reused on every type switch.
     */
    private int compositionType = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#EDEDED"), true);
        initViews();
        // The extras are read after initViews but before initRankingTypes, which needs both
        // values.
        selectedIndex = getIntent().getIntExtra("typePosition", 0);
        compositionType = getIntent().getIntExtra("compositionType", 1);
        initRankingTypes();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        subTitleView = findViewById(R.id.tv_sub_title);
        typeRecyclerView = findViewById(R.id.rv_ranking_type);
        categoryRecyclerView = findViewById(R.id.rv_album_categorize);
        viewPager = findViewById(R.id.view_pager);

        backButton.setOnClickListener(this);
    }

    /**
     * 榜单
     */
    private void initRankingTypes() {
        rankingTypes = new ArrayList<>();
        rankingTypes.add(new RankingType(1, "热听榜", "根据实时收听热度排行"));
        rankingTypes.add(new RankingType(2, "热搜榜", "根据受用户欢迎程度排行"));
        rankingTypes.add(new RankingType(3, "商业经济榜", "根据用户最喜爱的商业经济类好书排行"));
        rankingTypes.add(new RankingType(4, "亲子家庭榜", "根据用户最喜爱的亲子家庭类好书排行"));
        rankingTypes.add(new RankingType(5, "人文国学榜", "根据用户最喜爱的人文国学类好书排行"));
        rankingTypes.add(new RankingType(6, "热听周榜", "根据实时收听热度排行"));
        rankingTypes.add(new RankingType(7, "热听月榜", "根据实时收听热度排行"));
        typeAdapter = new RankingTypeAdapter(this, rankingTypes, position -> {
            // Tapping the type already shown does nothing, so its pages are not rebuilt.
            if (position == selectedIndex) return;
            selectedIndex = position;
            // Only id 2 is shown without categories. For example, tapping index 1 (id 2) hides the
            // category bar, while tapping index 2 (id 3) shows it.
            showRanking(rankingTypes.get(position).getId(), rankingTypes.get(position).getId() != 2);
            titleView.setText(rankingTypes.get(position).getTitle());
            subTitleView.setText(rankingTypes.get(position).getSubTitle());
        });
        // Set before setAdapter so the first bind already highlights the starting type, since the
        // setter does not notify.
        typeAdapter.setSelectedPosition(selectedIndex);
        typeRecyclerView.setAdapter(typeAdapter);
        showRanking(rankingTypes.get(selectedIndex).getId(), rankingTypes.get(selectedIndex).getId() != 2);
        titleView.setText(rankingTypes.get(selectedIndex).getTitle());
        subTitleView.setText(rankingTypes.get(selectedIndex).getSubTitle());
    }

    /**
     * 展示
     *
     * @param type  榜单类型
     * @param tType 是否带图书类型
     */
    private void showRanking(int type, boolean tType) {
        if (tType) {
            categoryRecyclerView.setVisibility(View.VISIBLE);
            categories = new ArrayList<>();
            categories.add("有声书");
            categories.add("课程");
            // A new adapter starts with position 0 highlighted; the page selection below moves the
            // highlight if a different page opens.
            categoryAdapter = new CategoryAdapter(this, categories, position -> {
                categoryRecyclerView.smoothScrollToPosition(position);
                // false switches pages without animation; onPageSelected then applies the same
                // highlight again.
                viewPager.setCurrentItem(position, false);
            });
            categoryRecyclerView.setAdapter(categoryAdapter);
            // showRanking runs on every type change, so the spacing is added only on the first
            // call to keep offsets from stacking.
            if (categoryRecyclerView.getItemDecorationCount() == 0)
                categoryRecyclerView.addItemDecoration(new HorizontalSpaceDecoration(DensityUtils.dpToPx(16.0F)));

            fragments = new ArrayList<>();
            AlbumListFragment ab = new AlbumListFragment();
            Bundle bundle = new Bundle();
            // Page 0 lists compositionType 1 and page 1 lists compositionType 4, both under the
            // same ranking type. This order must match the page chosen from compositionType below.
            bundle.putInt("compositionType", 1); // 组合类型
            bundle.putInt("rankingTypeId", type); // 榜单类型
            ab.setArguments(bundle);
            AlbumListFragment course = new AlbumListFragment();
            bundle = new Bundle();
            bundle.putInt("compositionType", 4);
            bundle.putInt("rankingTypeId", type);
            course.setArguments(bundle);
            fragments.add(ab);
            fragments.add(course);

            // A fresh pager adapter on each call replaces the previous type's pages.
            pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
            pagerAdapter.setFragments(fragments);
            viewPager.setAdapter(pagerAdapter);
            // Keeps every page of this type alive off screen, which here means both category
            // pages.
            viewPager.setOffscreenPageLimit(fragments.size());
            // ViewPager holds one listener set this way, so this replaces any listener set by an
            // earlier call.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (categoryAdapter != null) {
                        // setSelectedPosition does not rebind, hence the notify that follows.
                        categoryAdapter.setSelectedPosition(position);
                        categoryAdapter.notifyDataSetChanged();
                        categoryRecyclerView.smoothScrollToPosition(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The listener is already set, so opening page 1 also moves the category highlight to
            // the second tab.
            viewPager.setCurrentItem(compositionType == 4 ? 1 : 0, false);
        } else {
            categoryRecyclerView.setVisibility(View.GONE);
            fragments = new ArrayList<>();
            AlbumListFragment ab = new AlbumListFragment();
            Bundle bundle = new Bundle();
            // No compositionType is passed for this single page.
            bundle.putInt("rankingTypeId", type);
            ab.setArguments(bundle);
            fragments.add(ab);

            pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
            pagerAdapter.setFragments(fragments);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(fragments.size());
            // This empty listener replaces the category-syncing listener left by an earlier call.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            viewPager.setCurrentItem(0, false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
