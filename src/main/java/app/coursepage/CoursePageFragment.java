/*
 * Builds a course page with a status-bar spacer, a three-tab DslTabLayout over a ViewPager, and a
 * search icon that opens HotSearchActivity. onCreateView inflates the layout, binds the views,
 * sets the spacer height and then builds the tabs and pages. The later steps read the fields that
 * bindViews sets, so this order must hold. The pager and the tab layout follow each other through
 * two listeners: swiping changes the selected tab, and a tab change moves the pager.
 */
package app.coursepage;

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

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;
import app.base.BaseFragment;
import app.home2.CategorizeFragment;
import app.util2.StatusBarUtils;

public class CoursePageFragment extends BaseFragment implements View.OnClickListener{
    public View statusBarView;
    public DslTabLayout tabLayout;
    public ImageView searchIcon;
    public ViewPager viewPager;
    public CoursePagerAdapter pagerAdapter;
    public List<Fragment> fragments;
    public List<String> titles;
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_course_page, container, false);
        bindViews(root);
        // This runs before the root is returned, so the changed spacer height is in place for the
        // view's first layout.
        adjustStatusBarHeight();
        initTabs();
        return root;
    }

    /**
     * 初始化tab
     */
    public final void initTabs() {
        // Titles and fragments are matched by index, so tab i shows title i and page i shows
        // fragment i; both lists must keep the same length and order.
        titles = new ArrayList<>();
        titles.add("好听工厂");
        titles.add("好赚");
        titles.add("分类");

        fragments = new ArrayList<>();
        fragments.add(new CachedCourseFragment());
        fragments.add(new NetworkCourseFragment());

        Fragment fragment = new CategorizeFragment();
        Bundle extras3 = new Bundle();
        // CategorizeFragment gets its settings through arguments, here a cateType of 4.
        extras3.putInt("cateType", 4);
        fragment.setArguments(extras3);
        fragments.add(fragment);

        // 初始化并指定ViewPager子页面适配器
        pagerAdapter = new CoursePagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (3) keeps every page alive once it has been created, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Mirrors a swiped page in the tab layout.
                if (getTabLayout(CoursePageFragment.this) != null) {
                    getTabLayout(CoursePageFragment.this).setCurrentItem(position);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0, false);

        // Each title becomes a bold, centered TextView child of the tab layout at index i, with
        // 16dp of right padding and 3dp of bottom padding converted to pixels.
        for (int i = 0; i < titles.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(20);
            textView.setIncludeFontPadding(false);
            textView.setText(titles.get(i));
            textView.setPadding(0, 0, DensityUtils.dpToPx(16), DensityUtils.dpToPx(3));
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            tabLayout.addView(textView, i);
        }
        DslTabLayout tabLayout = this.tabLayout;
        // A tab change reports a target index, and the pager jumps there without animation; with
        // the page listener above, this keeps both widgets on the same index.
        tabLayout.setTabLayoutConfig(new DslTabLayoutConfig(tabLayout) {
            @Override
            public void onPageIndexScrolled(int fromIndex, int toIndex, float fraction) {
                super.onPageIndexScrolled(fromIndex, toIndex, fraction);
                if (getViewPager(CoursePageFragment.this) != null) {
                    getViewPager(CoursePageFragment.this).setCurrentItem(toIndex, false);
                }
            }
        });
    }
    /**
     * Sets the spacer's existing layout params to the height StatusBarUtils returns.
     */
    public final void adjustStatusBarHeight() {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = statusBarHeight;
    }
    public final void bindViews(View root){
        statusBarView=root.findViewById(R.id.status_bar_view);
        tabLayout=root.findViewById(R.id.tab_layout);
        searchIcon=root.findViewById(R.id.iv_search);
        viewPager=root.findViewById(R.id.view_pager);
        // The fragment handles the click itself, and onClick dispatches on the view id.
        searchIcon.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_search) {
            startActivity(new Intent(getContext(), HotSearchActivity.class));
        }
    }

    /**
     * Static accessors let the anonymous listeners in initTabs read the fields.
     */
    public static DslTabLayout getTabLayout(CoursePageFragment coursePageFragment) {
        return coursePageFragment.tabLayout;
    }

    public static ViewPager getViewPager(CoursePageFragment fragment2) {
        return fragment2.viewPager;
    }
}
