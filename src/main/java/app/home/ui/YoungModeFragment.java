/*
 * Hosts a top tab strip and a ViewPager: setupTabs builds a single page, a RankListFragment, under
 * one title, creates a bold TextView tab for each title and keeps tab and pager in step in both
 * directions. Before building the tabs, onCreateView binds the views and sizes a spacer view to
 * the status bar height.
 */
package app.home.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.book.BookPagerAdapter;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.DslTabLayoutConfig;
import com.lanterel.gancao.R;

import app.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;
import app.util2.StatusBarUtils;

public class YoungModeFragment extends BaseFragment {

    public View statusBarView;
    public DslTabLayout tabLayout;
    public ViewPager viewPager;

    public List<String> titles;
    public List<Fragment> fragments;
    public BookPagerAdapter pagerAdapter;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_young_page, container, false);
        bindViews(root);
        adjustStatusBarHeight();
        setupTabs();
        return root;
    }

    public final void bindViews(View root) {
        statusBarView = root.findViewById(R.id.status_bar_view);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
    }

    public final void adjustStatusBarHeight(){
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        // The layout params are changed in place during onCreateView, before the view's first
        // layout, so the new height applies when it is laid out.
        layoutParams.height = StatusBarUtils.getStatusBarHeight(getContext());
    }

    public final void setupTabs(){
        titles = new ArrayList<>();
        titles.add("青少年模式");
        fragments = new ArrayList<>();
        fragments.add(new RankListFragment());
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        pagerAdapter = new BookPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every page alive off screen; with one page it is
        // 1.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager to tab: a swipe selects the matching tab.
                if(tabLayout != null){
                    tabLayout.setCurrentItem(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0, false);
        for(int i = 0; i < titles.size(); i++){
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(20);
            textView.setIncludeFontPadding(false);
            textView.setText(titles.get(i));
            textView.setPadding(0, 0, DensityUtils.dpToPx(16), DensityUtils.dpToPx(3));
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            // Tabs are inserted at index i, so their order follows titles and therefore the pager
            // pages.
            tabLayout.addView(textView, i);
        }

        tabLayout.setTabLayoutConfig(new DslTabLayoutConfig(tabLayout){
            @Override
            public void onPageIndexScrolled(int oldIndex, int newIndex, float selectFraction) {
                super.onPageIndexScrolled(oldIndex, newIndex, selectFraction);
                if(viewPager != null){
                    // Tab to pager, without a scroll animation; this relies on titles and
                    // fragments sharing the same indices.
                    viewPager.setCurrentItem(newIndex, false);
                }
            }
        });
    }
}
