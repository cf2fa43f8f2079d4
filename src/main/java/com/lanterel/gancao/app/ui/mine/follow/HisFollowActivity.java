/*
 * Shows the follow list of the user whose id arrives as the "focusId" intent extra, paged with
 * pull-to-refresh. onCreate reads that id, picks the title by comparing it with the logged-in
 * user's id, then loads page 1. Each request goes through loadFollows to fetchFollowPage, and its
 * rows reach updateList, which builds the adapter once and then replaces or appends by the
 * loadingMore flag. Appends report only the inserted range to the adapter. cancelFollow and
 * onRestart both reload from page 1, so the list is fetched again each time the screen returns to
 * the foreground.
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

import app.user.UserManager;
import app.network.ApiRequests;
import app.util2.StatusBarUtils;

public class HisFollowActivity extends GlobalActivity implements View.OnClickListener {
    public ImageView ivBack;
    public TextView tvTitle;
    public RecyclerView rvFollow;
    public ClassicsFooter footer;
    public SmartRefreshLayout refreshLayout;
    public HisFollowAdapter adapter;
    public List<Follow> follows;
    public int pageNumber = 1;
    public int pageSize = 20;
    public boolean loadingMore = false;
    /**
     * Id whose follows are listed; it is sent as "focusId" with every page request and is null if
     * the extra is absent.
     */
    public String targetUserId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_his_follow);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        initViews();
        // Read before loadFollows runs, since every request includes this value.
        targetUserId = getIntent().getStringExtra("focusId");
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            // "我的关注" is shown only when logged in and the user's id equals the target id; the null
            // check keeps equals from being called on a missing id, and every other case gets
            // "TA的关注".
            if (UserManager.getInstance().getUserInfo().getId() != null && UserManager.getInstance().getUserInfo().getId().equals(targetUserId)) {
                tvTitle.setText("我的关注");
            } else {
                tvTitle.setText("TA的关注");
            }
        } else {
            tvTitle.setText("TA的关注");
        }
        initRefresh();
        loadFollows();
    }

    public final void loadFollows() {
        Map<String, Object> params = new HashMap<>();
        params.put("focusId", targetUserId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiRequests.fetchFollowPage(this, params, new BaseObserver<FollowData>() {

            @Override
            public void onSuccess(FollowData followData) {
                updateList(followData.getRows());

            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                if (loadingMore) {
                    loadingMore = false;
                    // Rolls back the page number from onLoadMore so the next pull asks for the
                    // same page again.
                    pageNumber = pageNumber - 1;
                }
                Toast.makeText(HisFollowActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void initRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() { // 监听下拉刷新
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                pageNumber = 1;
                loadFollows();
                // The refresh animation ends after a fixed one-second delay, independent of when
                // the response arrives.
                layout.finishRefresh(1000);
            }
        });// 监听上拉加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Set before the request so the asynchronous response knows to append rather than
                // replace.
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
        // Only the first response creates the list and the adapter; later responses reuse both.
        if (adapter == null && follows == null) {
            follows = new ArrayList<>();
            if (data != null && !data.isEmpty()) {
                follows.addAll(data);
            }
            adapter = new HisFollowAdapter(this, follows, new HisFollowAdapter.HisFollowItemListener() {
                @Override
                public void onItemClick(Follow follow) {
                    if (follow.getFocusType() == 1) {
                        ShopDetailActivity.launch(HisFollowActivity.this, follow.getFocusId());
                    } else {
                        PersonalDetailActivity.open(HisFollowActivity.this, follow.getFocusId());
                    }
                }

                @Override
                public void onCancelClick(Follow follow) {
                    cancelFollow(follow);
                }
            });
            rvFollow.setAdapter(adapter);
        } else {
            if (loadingMore) {
                // Size before the append fixes the insert range: with 20 rows and a 20-row page,
                // notifyItemRangeInserted(20, 20) is sent; an empty page gives a count of 0.
                int start = follows.size();
                if (data != null && !data.isEmpty()) {
                    follows.addAll(data);
                }
                // From an empty list the placeholder row goes, so the whole list changes.
                if (start == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemRangeInserted(start, follows.size() - start);
                }
                loadingMore = false;
            } else {
                // Refresh or reload path: the list is replaced with the returned page and fully
                // redrawn.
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
        // The followed id goes under "merchantId" for focus type 1 and "memberId" otherwise.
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
                // A successful toggle reloads from page 1, replacing the list, so the button state
                // reflects the server again.
                pageNumber = 1;
                loadFollows();
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(HisFollowActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        pageNumber = 1;
        loadFollows();
    }
}
