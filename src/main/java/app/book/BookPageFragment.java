/*
 * Builds a tabbed book page with four pages: a rank page, a publish page, a story page and a
 * categorize page given cateType 1, each with a matching title tab. onCreateView binds the views,
 * sizes the status bar spacer to the device's status bar height, then builds the pages and tabs.
 * That order is needed because initTabs and adjustStatusBarHeight use the views that bindViews
 * finds. The ViewPager and DslTabLayout are kept in step both ways: a page change selects the tab,
 * and a tab selection jumps the pager. Tapping the search icon opens the hot search screen.
 */
package app.book;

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

import app.home2.CategorizeFragment;
import app.util.DensityUtils;
import app.base.BaseFragment;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.DslTabLayoutConfig;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.search.HotSearchActivity;

import java.util.ArrayList;
import java.util.List;

import app.util2.StatusBarUtils;

public class BookPageFragment extends BaseFragment implements View.OnClickListener{
    public View statusBarView;
    public DslTabLayout tabLayout;
    public ImageView searchIcon;
    public ViewPager viewPager;

    /**
     * Titles and fragments are matched by index. initTabs adds them in the same order, so tab i
     * shows page i.
     */
    public List<String> tabTitles;
    public List<Fragment> fragments;
    public BookPagerAdapter pagerAdapter;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_page, container, false);
        // Must run first, because the two calls after it read the views bound here.
        bindViews(view);
        adjustStatusBarHeight();
        initTabs();
        return view;
    }

    /**
     * Static accessor used by the anonymous page listener to reach the tab layout.
     */
    public static DslTabLayout getTabLayout(BookPageFragment bookPageFragment) {
        return bookPageFragment.tabLayout;
    }

    public final void initTabs() {
        tabTitles = new ArrayList<>();
        tabTitles.add("好听榜");
        tabTitles.add("出版");
        tabTitles.add("故事");
        tabTitles.add("分类");

        fragments = new ArrayList<>();
        BookRankFragment bookRankFragment = new BookRankFragment();
        BookPublishFragment bookPublishFragment = new BookPublishFragment();
        StoryFragment storyFragment = new StoryFragment();
        Fragment categorizeFragment = new CategorizeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cateType", 1);
        categorizeFragment.setArguments(bundle);

        fragments.add(bookRankFragment);
        fragments.add(bookPublishFragment);
        fragments.add(storyFragment);
        fragments.add(categorizeFragment);

        pagerAdapter = new BookPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so all four pages stay alive once created
        // instead of being destroyed when swiped out of range.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the tab selection to the page the user swiped to.
                if (getTabLayout(BookPageFragment.this) != null) {
                    getTabLayout(BookPageFragment.this).setCurrentItem(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the first page without a scroll animation.
        viewPager.setCurrentItem(0, false);

        // Each tab is a bold TextView inserted at index i with 16dp right and 3dp bottom padding.
        // Its index must line up with page i of the pager.
        for (int i = 0; i < tabTitles.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(20);
            textView.setIncludeFontPadding(false);
            textView.setText(tabTitles.get(i));
            textView.setPadding(0, 0, DensityUtils.dpToPx(16), DensityUtils.dpToPx(3));
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            tabLayout.addView(textView, i);
        }
        // A tab selection sets the pager's current item without smooth scrolling, so the pager
        // jumps straight to that page.
        tabLayout.setTabLayoutConfig(new DslTabLayoutConfig(tabLayout) {
            @Override
            public void onPageIndexScrolled(int oldIndex, int newIndex, float positionOffset) {
                super.onPageIndexScrolled(oldIndex, newIndex, positionOffset);
                if (getViewPager(BookPageFragment.this) != null) {
                    getViewPager(BookPageFragment.this).setCurrentItem(newIndex, false);
                }
            }
        });
    }

    public static ViewPager getViewPager(BookPageFragment bookPageFragment) {
        return bookPageFragment.viewPager;
    }

    public final void adjustStatusBarHeight() {
        // Edits the spacer's existing layout params in place, so its height equals the status bar
        // height.
        statusBarView.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(getContext());
    }

    public final void bindViews(View view) {
        statusBarView = view.findViewById(R.id.status_bar_view);
        tabLayout = view.findViewById(R.id.tab_layout);
        searchIcon = view.findViewById(R.id.iv_search);
        viewPager = view.findViewById(R.id.view_pager);
        // The fragment handles this click itself; onClick dispatches by view id.
        searchIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_search) {
            startActivity(new Intent(getContext(), HotSearchActivity.class));
        }
    }
}
