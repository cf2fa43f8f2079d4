/*
 * Hosts a four-page screen: a horizontal tab list driven by TabAdapter and a NoScrollViewPager of
 * history, library, bought and follow fragments, kept in step by the tab click callback and the
 * page change listener. It also runs a library edit mode over EventBus, where every event is a Map
 * whose "event" key names it. Clicks here post such maps, and the @Subscribe handlers below react
 * to them, including ones this activity posted itself, to swap title bars, recolor the remove
 * button and update canRemove. The edit button appears only after an async subscription query
 * confirms page 1 is showing and the list is non-empty.
 */
package com.lanterel.gancao.app.ui.home.listen;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telrarix.module_bean.listen.ListenSubscribe;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.widgets.NoScrollViewPager;

import app.user.UserManager;
import app.album.list.BoughtFragment;
import app.follow.FollowFragment;
import history.ui.HistoryFragment;
import app.network.ApiRequests;
import pager.PagerFragmentAdapter;
import app.util2.StatusBarUtils;
import app.ui.subscribe.LibraryFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListenActivity extends GlobalActivity implements View.OnClickListener {

    public RelativeLayout titleBar;
    public ImageView backButton;
    public RecyclerView tabList;
    public NoScrollViewPager viewPager;
    public TabAdapter tabAdapter;
    public TextView editButton;
    public TextView selectAllButton;
    public TextView editTitle;
    public TextView cancelEditButton;
    public RelativeLayout editTitleBar;
    public ImageView removeLibraryIcon;
    public TextView removeLibraryText;
    public LinearLayout removeLibraryLayout;

    /**
     * Set only by the LibraryCanRemove event and cleared by LibraryCantRemove, LibraryCancelEdit
     * or a remove click; it gates the remove button.
     */
    public boolean canRemove = false;
    /**
     * Page to open first, taken from the launching intent's "currentPosition" extra and defaulting
     * to 0.
     */
    public int currentPosition = 0;

    public List<String> tabTitles;
    public PagerFragmentAdapter pagerAdapter;
    public List<Fragment> fragments;
    public Fragment listenFragment;
    public Fragment subscribeFragment;
    public Fragment boughtFragment;
    public Fragment followFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#EDEDED"), true);
        initViews();
        // Registered after initViews so every handler finds its views already bound, and balanced
        // by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Read before setupTabsAndPager because that method ends by jumping to this page.
        currentPosition = getIntent().getIntExtra("currentPosition", 0);
        setupTabsAndPager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public final void setupTabsAndPager() {
        tabTitles = new ArrayList<>();
        tabTitles.add("收听");
        tabTitles.add("订阅");
        tabTitles.add("已购");
        tabTitles.add("关注");

        // By the time this callback runs, TabAdapter has already stored and redrawn the new
        // selection; the callback only scrolls the strip and switches the page without animation.
        tabAdapter = new TabAdapter(this, tabTitles, new TabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                tabList.smoothScrollToPosition(position);
                viewPager.setCurrentItem(position, false);
            }
        });
        tabList.setAdapter(tabAdapter);

        fragments = new ArrayList<>();
        listenFragment = new HistoryFragment();
        subscribeFragment = new LibraryFragment();
        boughtFragment = new BoughtFragment();
        followFragment = new FollowFragment();
        fragments.add(listenFragment);
        fragments.add(subscribeFragment);
        fragments.add(boughtFragment);
        fragments.add(followFragment);

        pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager());
        pagerAdapter.replaceFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps all four fragments alive instead of recreating
        // distant pages when the user swipes.
        viewPager.setOffscreenPageLimit(fragments.size());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (null == tabAdapter) {
                    return;
                }
                // Covers swipes as well as tab clicks, so the highlighted tab always follows the
                // page actually shown.
                tabAdapter.setSelectedPosition(position);
                tabAdapter.notifyDataSetChanged();
                tabList.smoothScrollToPosition(position);

                // Called on every page change because the edit button belongs only to page 1 and
                // must hide on the others.
                refreshEditVisibility();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setCurrentItem(currentPosition, false);
    }

    public final void initViews() {
        titleBar = findViewById(R.id.rl_title_bar);
        backButton = findViewById(R.id.iv_back);
        tabList = findViewById(R.id.rv_tab);
        viewPager = findViewById(R.id.view_pager);
        editButton = findViewById(R.id.tv_edit);
        selectAllButton = findViewById(R.id.tv_select_all);
        editTitle = findViewById(R.id.tv_edit_title);
        cancelEditButton = findViewById(R.id.tv_cancel_edit);
        editTitleBar = findViewById(R.id.rl_edit_title_bar);

        removeLibraryIcon = findViewById(R.id.iv_remove_library_icon);
        removeLibraryText = findViewById(R.id.tv_remove_library_text);
        removeLibraryLayout = findViewById(R.id.ll_remove_library);

        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        cancelEditButton.setOnClickListener(this);
        removeLibraryLayout.setOnClickListener(this);

        viewPager.setNoScroll(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edit:
                // Edit mode swaps the normal title bar for the edit bar and resets the title and
                // select-all labels to their initial text.
                titleBar.setVisibility(View.GONE);

                editTitle.setText("选择专辑");
                selectAllButton.setText("全选");

                editTitleBar.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.GONE);
                Map<String, Object> mapInEdit = new HashMap<>();
                mapInEdit.put("event", "LibraryInEdit");
                // This activity receives this event too, in onLibraryEditChange, which shows the
                // remove bar.
                EventBus.getDefault().post(mapInEdit);

                // Swiping is locked while editing so the selection cannot be left on a page other
                // than the library.
                viewPager.setNoScroll(true);
                break;
            case R.id.tv_select_all:
                // The label text itself holds the toggle state; onLibrarySelectedCountChange
                // rewrites it when the selection changes item by item, so the two stay in sync.
                if (selectAllButton.getText().equals("全选")) {
                    selectAllButton.setText("取消全选");
                    Map<String, Object> map = new HashMap<>();
                    map.put("event", "LibrarySelectedAll");
                    EventBus.getDefault().post(map);
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("event", "LibraryCanRemove");
                    EventBus.getDefault().post(map1);
                } else if (selectAllButton.getText().equals("取消全选")) {
                    selectAllButton.setText("全选");
                    Map<String, Object> map = new HashMap<>();
                    map.put("event", "LibrarySelectedNone");
                    EventBus.getDefault().post(map);
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("event", "LibraryCantRemove");
                    EventBus.getDefault().post(map2);
                }
                break;
            case R.id.tv_cancel_edit:
                titleBar.setVisibility(View.VISIBLE);
                editTitleBar.setVisibility(View.GONE);

                titleBar.setVisibility(View.VISIBLE);
                Map<String, Object> mapIn = new HashMap<>();
                mapIn.put("event", "LibraryCancelEdit");
                EventBus.getDefault().post(mapIn);

                // Leaving edit mode unlocks swiping again; the LibraryCancelEdit handler hides and
                // grays the remove bar.
                viewPager.setNoScroll(false);
                break;
            case R.id.ll_remove_library:
                // Ignores taps while nothing is selected, i.e. while the remove bar is gray.
                if (!canRemove) {
                    return;
                }

                // Cleared before posting so a second tap cannot post the removal again before the
                // Cant/CancelEdit events arrive.
                canRemove = false;

                Map<String, Object> remove = new HashMap<>();
                remove.put("event", "RemoveBookFromLibrary");
                EventBus.getDefault().post(remove);
                break;
            default:
                break;
        }
    }

    /**
     * Every handler here takes Map, so EventBus hands each posted map to all of them and each one
     * filters on the "event" value. This one exits edit mode after a removal: it restores the
     * title bars, then posts LibraryCancelEdit (hides the remove bar) and LibraryCantRemove (grays
     * it).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveBookFromLibrary(Map<String, Object> map) {
        if (map.containsKey("event")) {
            String event = (String) map.get("event");
            if (event.equals("RemoveBookFromLibrary")) {
                titleBar.setVisibility(View.VISIBLE);
                editTitleBar.setVisibility(View.GONE);
                Map<String, Object> map1 = new HashMap<>();
                map1.put("event", "LibraryCancelEdit");
                EventBus.getDefault().post(map1);
                Map<String, Object> map2 = new HashMap<>();
                map2.put("event", "LibraryCantRemove");
                EventBus.getDefault().post(map2);
                viewPager.setNoScroll(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLibraryEditChange(Map<String, Object> map) {
        if (map.containsKey("event")) {
            String event = (String) map.get("event");
            if (event.equals("LibraryInEdit")) {
                removeLibraryLayout.setVisibility(View.VISIBLE);
            } else if (event.equals("LibraryCancelEdit")) {
                removeLibraryIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_remove_library_gray));
                removeLibraryText.setTextColor(Color.parseColor("#666666"));
                canRemove = false;
                removeLibraryLayout.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLibrarySelectedChange(Map<String, Object> map) {
        if (map.containsKey("event")) {
            String event = (String) map.get("event");
            if (event.equals("LibraryCanRemove")) {
                removeLibraryIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_remove_library_red));
                removeLibraryText.setTextColor(Color.parseColor("#FB2902"));
                canRemove = true;
            } else if (event.equals("LibraryCantRemove")) {
                removeLibraryIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_remove_library_gray));
                removeLibraryText.setTextColor(Color.parseColor("#666666"));
                canRemove = false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLibrarySelectedCountChange(Map<String, Object> map) {
        if (map.containsKey("event")) {
            String event = (String) map.get("event");
            if (event.equals("LibrarySelectedCount")) {
                int selected = (int) map.get("count");
                int total = (int) map.get("totalCount");

                if (selected == 0) {
                    selectAllButton.setText("全选");
                    editTitle.setText("选择专辑");
                } else if (selected == total) {
                    selectAllButton.setText("取消全选");
                    editTitle.setText("已选择" + selected + "张");
                } else {
                    selectAllButton.setText("全选");
                    editTitle.setText("已选择" + selected + "张");
                }
            }
        }
    }

    // The edit button is only shown on the subscribe tab for a logged-in user with subscriptions
    public final void refreshEditVisibility() {
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            // The page check runs when the response arrives, not when the request is sent, so a
            // reply that lands after a tab switch still uses the page now showing.
            ApiRequests.fetchListenSubscribes(this, new BaseObserver<List<ListenSubscribe>>() {
                @Override
                public void onSuccess(List<ListenSubscribe> data) {
                    if (null != data && !data.isEmpty() && viewPager.getCurrentItem() == 1) {
                        editButton.setVisibility(View.VISIBLE);
                    } else {
                        editButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Throwable e, int errorCode, String errorMsg) {
                    // On a failed request the button stays hidden rather than keeping its previous
                    // state.
                    editButton.setVisibility(View.GONE);
                }
            });
        } else {
            editButton.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLibraryRemovedSubscribe(Map<String, Object> map) {
        if (map.containsKey("event")) {
            String event = (String) map.get("event");
            if (event.equals("LibraryRemovedSubscribe")) {
                refreshEditVisibility();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked each time the activity returns to the foreground, since login state and
        // subscriptions are read fresh on each call.
        refreshEditVisibility();
    }
}
