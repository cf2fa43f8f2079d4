/*
 * Shows a paged follow list in a pull-to-refresh RecyclerView, with rows from
 * ApiRequests.fetchFollowList. onCreate binds the views, installs the refresh and load-more
 * listeners, then requests page 1. Every request goes through loadFollows, and its rows reach
 * updateList, which builds the adapter on the first call and later either replaces or extends the
 * shared follows list, chosen by the loadingMore flag. Row taps open a shop or personal detail
 * screen by focus type. Button taps go to cancelFollow, which reloads from page 1 once the server
 * accepts the toggle.
 */
package com.lanterel.gancao.app.ui.mine.follow;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.follow.Follow;
import com.telrarix.module_bean.follow.FollowData;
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

import app.network.ApiRequests;
import app.util2.StatusBarUtils;

public class FollowActivity extends GlobalActivity implements View.OnClickListener {
    public ImageView ivBack;
    public TextView tvTitle;
    public RecyclerView rvFollow;
    public ClassicsFooter footer;
    public SmartRefreshLayout refreshLayout;
    public FollowAdapter adapter;
    /**
     * The same list instance is handed to FollowAdapter, so updateList changes it in place with
     * clear/addAll and then notifies the adapter rather than building a new list.
     */
    public List<Follow> follows;
    /**
     * One-based page index sent with each request; load-more raises it before requesting and
     * onFailure lowers it again, so it stays the last page that loaded.
     */
    public int pageNumber = 1;
    public int pageSize = 20;
    /**
     * Set just before a load-more request and cleared in updateList or onFailure; while true, the
     * next successful response is appended instead of replacing the list.
     */
    public boolean loadingMore = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        initViews();
        initRefresh();
        // Must follow initViews, because the response path calls rvFollow.setAdapter and would hit
        // a null view otherwise.
        loadFollows();
    }

    /**
     * Sends the current pageNumber and pageSize. Rows go to updateList on success; on failure a
     * pending load-more is undone and the server message is shown as a toast.
     */
    public final void loadFollows() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiRequests.fetchFollowList(this, params, new BaseObserver<FollowData>() {

            @Override
            public void onSuccess(FollowData followData) {
                updateList(followData.getRows());

            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                // Undoes the increment from onLoadMore so a retry asks for the same page again: if
                // page 3 fails, pageNumber returns to 2 and the next pull requests 3 again.
                if (loadingMore) {
                    loadingMore = false;
                    pageNumber--;
                }
                Toast.makeText(FollowActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void initRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() { // 监听下拉刷新
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                pageNumber = 1;
                loadFollows();
                // The spinner is dismissed after a fixed one-second delay, not when the response
                // arrives, so the list may update after the animation ends.
                layout.finishRefresh(1000);
            }
        });// 监听上拉加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // The flag is set before the request so that onSuccess/onFailure, which run later,
                // know this response belongs to a load-more.
                loadingMore = true;
                pageNumber = pageNumber + 1;
                loadFollows();
                layout.finishLoadMore(1000);
            }
        });
    }

    public final void initViews() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        rvFollow = findViewById(R.id.rv_follow);
        footer = findViewById(R.id.footer);
        refreshLayout = findViewById(R.id.refresh_layout);
        ivBack.setOnClickListener(this);
    }


    public final void updateList(List<Follow> data) {
        // Both fields are null only before the first response; that path creates the list and the
        // adapter together and attaches them to the RecyclerView.
        if (adapter == null && follows == null) {
            follows = new ArrayList<>();
            if (data != null && !data.isEmpty()) {
                follows.addAll(data);
            }
            adapter = new FollowAdapter(this, follows, new FollowAdapter.FollowItemListener() {
                @Override
                public void onItemClick(Follow follow) {
                    // Focus type 1 is a merchant and opens the shop screen; any other value is
                    // treated as a member profile.
                    if (follow.getFocusType() == 1) {
                        ShopDetailActivity.launch(FollowActivity.this, follow.getFocusId());
                    } else {
                        PersonalDetailActivity.open(FollowActivity.this, follow.getFocusId());
                    }
                }

                @Override
                public void onCancelClick(Follow follow) {
                    cancelFollow(follow);
                }
            });
            rvFollow.setAdapter(adapter);
        } else {
            // Append path for load-more: new rows go after the existing ones, an empty page adds
            // nothing, and the flag is reset so the next refresh replaces.
            if (loadingMore) {
                if (data != null && !data.isEmpty()) {
                    follows.addAll(data);
                }
                adapter.notifyDataSetChanged();
                loadingMore = false;
            } else {
                // Refresh path: the old rows are dropped before page 1 is added, so the list then
                // holds only that one page.
                follows.clear();
                if (data != null && !data.isEmpty()) {
                    follows.addAll(data);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final void cancelFollow(Follow follow) {
        Map<String, Object> params = new HashMap<>();
        // The id is sent under a different key depending on focus type, matching the
        // merchant/member split used for navigation.
        if (follow.getFocusType() == 1) {
            //商户
            params.put("merchantId", follow.getFocusId());
        } else {
            //用户
            params.put("memberId", follow.getFocusId());
        }
        ApiRequests.toggleFollow(this, params, new BaseObserver() {
            @Override
            public void onSuccess(Object t) {
                // After a successful toggle the list is reloaded from page 1 through the replace
                // path, so rows loaded from later pages disappear until the user scrolls for them
                // again.
                pageNumber = 1;
                loadFollows();
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(FollowActivity.this, msg, Toast.LENGTH_SHORT).show();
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
