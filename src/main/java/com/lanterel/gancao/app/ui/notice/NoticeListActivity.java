/*
 * Lists notices page by page from the notice API, with pull-to-refresh and load-more. pageNumber
 * and pageSize go into every request, and isLoadMore tells updateNotices whether the returned rows
 * replace the list or are appended to it. The first successful response builds the list and its
 * adapter, and later responses reuse both, so notices and noticeAdapter are shared across
 * callbacks. Tapping a row marks it read locally and opens NoticeDetailsActivity with its id.
 */
package com.lanterel.gancao.app.ui.notice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrarix.module_bean.notice.Notice;
import com.telrarix.module_bean.notice.NoticeData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.ApiRequests;
import app.util2.StatusBarUtils;

/**
 * 通知列表页，用于展示通知列表并支持下拉刷新与加载更多
 * 通过请求通知列表接口获取数据并渲染
 */
public class NoticeListActivity extends GlobalActivity implements View.OnClickListener {

    public ImageView iv_back; //返回按钮
    public TextView tv_title; //页面标题
    public RecyclerView recycler_view; //通知列表
    public SmartRefreshLayout refresh_layout; //刷新组件
    public ClassicsFooter footer; //加载更多组件

    public List<Notice> notices; //通知数据列表
    public NoticeAdapter noticeAdapter; //通知列表适配器

    /**
     * It starts at 1. Refresh resets it to 1, load-more adds one, and a failed load-more subtracts
     * that one again.
     */
    public int pageNumber = 1; //当前页码
    public int pageSize = 20; //每页数量

    /**
     * This tells updateNotices whether to append or replace. It is set by load-more and cleared
     * by pull-to-refresh or after a successful append.
     */
    public boolean isLoadMore = false; //是否为加载更多

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);

        initViews();
        setupRefresh();
        requestNotices();
    }

    /**
     * 请求并刷新通知列表数据
     */
    public final void requestNotices() {
        // The map is built on each call, so it carries the page number as it was when the request
        // was made.
        Map<String, Object> conditionMaps = new HashMap<>();
        conditionMaps.put("pageNumber", pageNumber);
        conditionMaps.put("pageSize", pageSize);

        ApiRequests.fetchNotices(NoticeListActivity.this, conditionMaps, new BaseObserver<NoticeData>() {
            @Override
            public void onSuccess(NoticeData noticeData) {
                // getRows() may be null, and updateNotices treats null like an empty page.
                List<Notice> result = noticeData.getRows();
                updateNotices(result);
            }

            @Override
            public void onFailure(Throwable throwable, int code, String msg) {
                // A failed load-more rolls pageNumber back and leaves isLoadMore as set, so
                // the next success is still appended.
                if (isLoadMore) {
                    // Example: page 2 fails, so pageNumber drops back to 1 and the next load-more
                    // asks for page 2 again.
                    pageNumber--;
                }
                Toast.makeText(NoticeListActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化下拉刷新与加载更多的回调
     */
    public final void setupRefresh() {
        refresh_layout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // isLoadMore is cleared here, so a refresh after a failed load-more replaces
                // the list instead of appending to it.
                isLoadMore = false;
                pageNumber = 1;
                requestNotices();
                // This runs right after the request is issued, so the header closes after 1000 ms
                // whether or not the response has arrived.
                refreshlayout.finishRefresh(1000);
            }
        });
        refresh_layout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                isLoadMore = true;
                // Example: after the first page of 20, this requests pageNumber 2 with pageSize
                // 20.
                pageNumber++;
                requestNotices();
                refreshlayout.finishLoadMore(1000);
            }
        });
    }

    /**
     * 初始化页面控件与点击事件
     */
    public final void initViews() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        recycler_view = findViewById(R.id.recycler_view);
        footer = findViewById(R.id.footer);
        refresh_layout = findViewById(R.id.refresh_layout);

        iv_back.setOnClickListener(this);
    }

    /**
     * 根据加载模式更新通知列表数据
     *
     * @param data 通知列表数据
     */
    public final void updateNotices(List<Notice> data) {
        // Both are null only before the first success, and this branch builds them without looking
        // at isLoadMore.
        if (noticeAdapter == null && notices == null) {
            notices = new ArrayList<Notice>();
            if (data != null && !data.isEmpty()) {
                notices.addAll(data);
            }
            noticeAdapter = new NoticeAdapter(NoticeListActivity.this, notices, new NoticeAdapter.OnNoticeClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The row is found by adapter position in the shared list, which is the list
                    // the adapter was built with.
                    Notice notice = notices.get(position);
                    //点击后在本地更新未读状态为已读
                    notice.setReadState(1);
                    notices.set(position, notice);
                    if (noticeAdapter != null) {
                        noticeAdapter.setNotices(notices);
                    }
                    //点击后打开通知详情页
                    Intent intent = new Intent(NoticeListActivity.this, NoticeDetailsActivity.class);
                    // The id is read from the same object whose read state was just set.
                    intent.putExtra("noticeId", notices.get(position).getId());
                    startActivity(intent);
                }
            });
            recycler_view.setAdapter(noticeAdapter);

        } else {
            if (isLoadMore) {
                if (data != null && !data.isEmpty()) {
                    notices.addAll(data);
                }
                // From an empty list the placeholder row goes, so the whole list changes.
                if (notices.size() == (data == null ? 0 : data.size())) {
                    noticeAdapter.notifyDataSetChanged();
                } else {
                    // The start index is the size before the append. Example: 20 rows plus 20 new
                    // gives a size of 40, so 20 rows are reported inserted at index 20.
                    noticeAdapter.notifyItemRangeInserted(notices.size() - (data == null ? 0 : data.size()), data == null ? 0 : data.size());
                }
                isLoadMore = false;
            } else {
                // The same list object is cleared and refilled, because it is the one passed to
                // the adapter and read by the click handler.
                notices.clear();
                if (data != null && !data.isEmpty()) {
                    notices.addAll(data);
                }
                noticeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_back) { //点击返回按钮
            finish();
        }
    }
}
