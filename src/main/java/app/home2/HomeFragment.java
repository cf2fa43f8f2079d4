/*
 * Builds the home screen's header and pager with three pages, HandPickFragment, HotRankFragment
 * and CategorizeFragment, plus a search icon that opens the search screen. titles and fragments
 * are parallel lists, so index i in one matches index i in the other. The pager and the
 * DslTabLayout follow each other: selecting a page moves the tab, and moving the tab sets the page
 * without animation.
 */
package app.home2;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.DslTabLayoutConfig;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.search.HotSearchActivity;

import app.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.util2.StatusBarUtils;

import app.util.DensityUtils;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    public DslTabLayout tabLayout;
    public ImageView searchIcon;
    public View statusBarView;

    public ViewPager viewPager;
    public HomePagerAdapter pagerAdapter;

    public List<String> titles;
    public List<Fragment> fragments;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_page, container, false);

        initViews(rootView);
        setStatusBarHeight();
        setupTabs();

        return rootView;
    }

    public final void initViews(View rootView) {
        statusBarView = rootView.findViewById(R.id.status_bar_view);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        searchIcon = rootView.findViewById(R.id.iv_search);
        viewPager = rootView.findViewById(R.id.view_pager);

        searchIcon.setOnClickListener(this);
    }

    public final void setStatusBarHeight() {
        // Gives the placeholder view the status bar's height, written straight into its layout
        // params before the view is first laid out.
        statusBarView.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(getContext());
    }

    public final void setupTabs() {
        // Tab titles in the same order as the fragments below.
        titles = new ArrayList<>();
        titles.add("精选");
        titles.add("榜单");
        titles.add("分类");

        fragments = new ArrayList<>();
        fragments.add(new HandPickFragment());
        fragments.add(new HotRankFragment());
        fragments.add(new CategorizeFragment());

        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 3 for 3 pages every page lies within reach of the current one, so the
        // pager creates all pages up front and keeps them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        // Starts on the first tab without a scroll animation.
        viewPager.setCurrentItem(0, false);

        for (int i = 0; i < titles.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(20.0F);
            tv.setIncludeFontPadding(false);
            tv.setText(titles.get(i));
            // 16dp of right padding spaces adjacent titles.
            tv.setPadding(0, 0, DensityUtils.dpToPx(16.0F), DensityUtils.dpToPx(3.0F));
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);

            // Each title goes in at index i, so tab order matches fragment order.
            tabLayout.addView(tv, i);
        }

        tabLayout.setTabLayoutConfig(new DslTabLayoutConfig(tabLayout) {
            @Override
            public void onPageIndexScrolled(int fromIndex, int toIndex, float progress) {
                super.onPageIndexScrolled(fromIndex, toIndex, progress);

                if (viewPager != null) {
                    // Jumping straight to toIndex keeps the pager on the tab that was picked.
                    viewPager.setCurrentItem(toIndex, false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the search icon uses this listener, set in initViews.
        if (view.getId() == R.id.iv_search) {
            startActivity(new Intent(getContext(), HotSearchActivity.class));
        }
    }
}
