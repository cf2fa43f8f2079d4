/*
 * Shows a paged list of fans for the account whose id arrives in the "focusId" intent extra, with
 * pull-to-refresh and load-more. Each request sends focusId, pageNumber and pageSize, and the
 * shared pageNumber and loadingMore fields decide whether returned rows replace the list or are
 * appended. The first successful response builds a FansAdapter around this activity's own list;
 * later responses change that list and notify the adapter. Row taps open a shop or personal page
 * by focus type, follow taps call the follow-toggle endpoint, and a successful toggle or returning
 * to the activity reloads page one.
 */
package com.lanterel.gancao.app.ui.mine.fans;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.fans.Fans;
import com.telrarix.module_bean.fans.FansData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.mine.personal.PersonalDetailActivity;
import com.lanterel.gancao.app.ui.shop.ShopDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.user.UserManager;
import app.network.ApiRequests;
import app.util2.StatusBarUtils;

public class HisFansActivity extends GlobalActivity implements View.OnClickListener {
    public RecyclerView fansList;
    public ClassicsFooter footer;
    public SmartRefreshLayout refreshLayout;
    public String focusId;
    public ImageView backIcon;
    public TextView titleText;
    public List<Fans> fans;
    /**
     * Pages are numbered from 1 and every request asks for 20 rows.
     */
    public int pageNumber = 1, pageSize = 20;
    public FansAdapter adapter;
    /**
     * Set just before a load-more request; it makes updateAdapter append rather than replace, and
     * makes a failure roll the page number back.
     */
    public boolean loadingMore = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_his_fans);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        // Views must be bound before the title is set below.
        initViews();
        focusId = getIntent().getStringExtra("focusId");
        // The own-list title is used only when a logged-in user's id equals focusId; a logged-out
        // viewer or any other id gets the other title.
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            if (UserManager.getInstance().getUserInfo().getId() != null &&
                    UserManager.getInstance().getUserInfo().getId().equals(focusId)) {
                titleText.setText("我的粉丝");
            } else {
                titleText.setText("TA的粉丝");
            }
        } else {
            titleText.setText("TA的粉丝");
        }
        initRefreshLayout();
        loadFans();
    }

    public final void loadFans() {
        Map<String, Object> map = new HashMap<>();
        map.put("focusId", focusId);
        map.put("pageNumber", pageNumber);
        map.put("pageSize", pageSize);
        ApiRequests.fetchFansList(this, map, new BaseObserver<FansData>() {
            @Override
            public void onFailure(Throwable throwable, int code, String msg) {
                // Rolling back keeps the page count in step with what was loaded: if page 2 fails,
                // pageNumber returns to 1 and the next load-more asks for page 2 again. A failed
                // refresh leaves pageNumber at 1.
                if (loadingMore) {
                    loadingMore = false;
                    pageNumber--;
                }
                Toast.makeText(HisFansActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(FansData fansData) {
                // getRows may return null; updateAdapter treats null like an empty page.
                updateAdapter(fansData.getRows());
            }
        });
    }

    public final void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;
                loadFans();
                // The indicator closes after a 1000 ms delay whether or not the response has
                // arrived.
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The flag and page are updated before the request so its callbacks see them.
                loadingMore = true;
                pageNumber++;
                loadFans();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    public final void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        fansList = (RecyclerView) findViewById(R.id.rv_fans);
        footer = (ClassicsFooter) findViewById(R.id.footer);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        backIcon.setOnClickListener(this);
    }

    public final void updateAdapter(List<Fans> fansRows) {
        // Both are null only until the first successful response; after that the same list
        // instance is reused so the adapter keeps seeing it.
        if (adapter == null && fans == null) {
            fans = new ArrayList<>();
            if (fansRows != null && !fansRows.isEmpty()) {
                fans.addAll(fansRows);
            }
            adapter = new FansAdapter(this, fans, new FansAdapter.FansActionListener() {
                @Override
                public void onItemClick(Fans mFans) {
                    // Focus type 1 opens the shop detail page; any other type opens the personal
                    // page.
                    if (mFans.getFocusType() == 1) {
                        ShopDetailActivity.launch(HisFansActivity.this, mFans.getFocusId());
                    } else {
                        PersonalDetailActivity.open(HisFansActivity.this, mFans.getFocusId());
                    }
                }

                @Override
                public void onFollowClick(Fans mFans) {
                    toggleFollowRequest(mFans);
                }
            });
            fansList.setAdapter(adapter);
        } else {
            if (loadingMore) {
                loadingMore = false;
                // With 20 rows held and 20 returned, start is 20 and rows 20 through 39 are
                // reported as inserted.
                int start = fans.size();
                if (fansRows != null && !fansRows.isEmpty()) {
                    fans.addAll(fansRows);
                }
                // From an empty list the placeholder row goes, so the whole list changes.
                if (start == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemRangeInserted(start, fans.size() - start);
                }
            } else {
                // A refresh, toggle or restart replaces the whole list with the returned page.
                fans.clear();
                if (fansRows != null && !fansRows.isEmpty()) {
                    fans.addAll(fansRows);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final void toggleFollowRequest(Fans mFans) {
        Map<String, Object> map = new HashMap<>();
        // The id is sent under merchantId for type 1 and under memberId otherwise, matching how
        // the adapter labels rows.
        if (mFans.getFocusType() == 1) {
            map.put("merchantId", mFans.getFocusId());
        } else {
            map.put("memberId", mFans.getFocusId());
        }
        ApiRequests.toggleFollow(this, map, new BaseObserver() {
            @Override
            public void onFailure(Throwable throwable, int code, String msg) {
                Toast.makeText(HisFansActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                // Reloading page 1 replaces the list with the first page, so the new follow state
                // is shown.
                pageNumber = 1;
                loadFans();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon registers this activity as its click listener.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onRestart() {
        // Runs when the activity comes back into view, for example after a detail page opened from
        // a row is closed, so the list shows the current data.
        super.onRestart();
        pageNumber = 1;
        loadFans();
    }
}
