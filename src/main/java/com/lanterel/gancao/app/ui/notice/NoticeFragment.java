/*
 * Shows a paged list of notices with pull-to-refresh and load-more. onCreateView binds the views,
 * requests page 1 and then attaches the refresh listeners. Every request goes through loadNotices,
 * and a successful result arrives in showNotices. pageNumber and loadingMore are the shared state:
 * load-more bumps the page and sets the flag so the response is appended, and refresh resets both
 * so the response replaces the list. The first response builds the adapter over the fragment's own
 * list, which later responses change in place.
 */
package com.lanterel.gancao.app.ui.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrarix.module_bean.notice.Notice;
import com.telrarix.module_bean.notice.NoticeData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import app.network.ApiRequests;

import app.base.BaseFragment;

import conversation.SpacingItemDecoration;

import app.util.DensityUtils;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public ClassicsFooter footer;
    /**
     * This is the 1-based page sent with each request. The refresh and load-more listeners move
     * it, and a failed load-more steps it back.
     */
    public int pageNumber = 1;
    public int pageSize = 20;
    /**
     * The adapter holds this same list by reference. It is created on the first response and after
     * that is only cleared or appended to.
     */
    public List<Notice> notices;
    public NoticeAdapter adapter;
    /**
     * Set only by load-more and cleared once a page is appended, when a load-more request fails, or
     * on refresh. showNotices reads it to decide
     * whether a response appends to the list or replaces it.
     */
    public boolean loadingMore = false;
    public SpacingItemDecoration itemDecoration;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice, container, false);

        bindViews(view);

        loadNotices();

        setupRefreshListeners();

        return view;
    }

    /**
     * The request runs asynchronously with the current pageNumber and pageSize, so its result is
     * seen only in the callbacks.
     */
    public final void loadNotices() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);

        ApiRequests.fetchNotices(getContext(), params, new BaseObserver<NoticeData>() {
            @Override
            public void onSuccess(NoticeData data) {
                showNotices(data.getRows());
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String message) {
                // Undoes the load-more increment so the next load-more asks for the same page
                // again; for example, a failed page 3 goes back to 2. A failed refresh leaves
                // pageNumber at 1.
                if (loadingMore) {
                    loadingMore = false;
                    pageNumber = pageNumber - 1;
                }
                Toast.makeText(NoticeFragment.this.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void setupRefreshListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;
                loadingMore = false;
                loadNotices();
                // The refresh indicator closes after a fixed 1000 ms, whenever the request
                // returns.
                refreshLayout.finishRefresh(1000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadingMore = true;
                // The page advances before the request so that loadNotices sends the next page.
                pageNumber = pageNumber + 1;
                loadNotices();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    public final void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        footer = view.findViewById(R.id.footer);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // Converts 16 dp to pixels. The same instance is removed and re-added on later responses
        // so it is attached only once.
        itemDecoration = new SpacingItemDecoration(DensityUtils.dpToPx(16.0F));
    }

    public final void showNotices(final List<Notice> notices) {
        // On the first response both the adapter and the list are still null. The rows are copied
        // into a new ArrayList so later clears and appends leave the response's list untouched.
        if (adapter == null && this.notices == null) {
            this.notices = new ArrayList<>();
            if (notices != null && !notices.isEmpty()) {
                this.notices.addAll(notices);
            }
            adapter = new NoticeAdapter(getContext(), this.notices, new NoticeAdapter.OnNoticeClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Marks the tapped notice read and hands the list back to the adapter so the
                    // title turns grey. The detail screen then opens with that notice's id.
                    Notice notice = NoticeFragment.this.notices.get(position);
                    notice.setReadState(1);
                    NoticeFragment.this.notices.set(position, notice);
                    if (adapter != null) {
                        adapter.setNotices(NoticeFragment.this.notices);
                    }
                    Intent intent = new Intent(getContext(), NoticeDetailsActivity.class);
                    intent.putExtra("noticeId", NoticeFragment.this.notices.get(position).getId());
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            // Later responses reuse the adapter, and the flag set by load-more chooses between
            // appending and replacing.
            if (loadingMore) {
                // next page: append to the current list
                if (notices != null && !notices.isEmpty()) {
                    this.notices.addAll(notices);
                }
                // A full notify is used because the row count can move between the one-row
                // placeholder and real items.
                adapter.notifyDataSetChanged();
                loadingMore = false;
            } else {
                // refresh: replace the current list
                this.notices.clear();
                if (notices != null && !notices.isEmpty()) {
                    this.notices.addAll(notices);
                }
                // The list object stays the same, so the adapter sees the new contents without
                // setNotices.
                adapter.notifyDataSetChanged();
            }

            // Removing and then re-adding keeps exactly one copy of the decoration on the list.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }
}
