/*
 * Shows a paged list of notices fetched from the server and lets the user pull to refresh or load
 * more. onCreateView binds the views, starts the first request and attaches the pull listeners.
 * Each request sends the current page and page size, and its success callback passes the rows to
 * updateNotices. On first use updateNotices builds the adapter, and afterwards it either appends
 * or replaces. The page counter and the loadingMore flag are shared by the gesture listeners, the
 * request callbacks and updateNotices.
 */
package conversation;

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
import com.lanterel.gancao.app.ui.notice.ChatActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import app.network.ApiRequests;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import app.base.BaseFragment;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话管理
 */
public class ConversationFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public ClassicsFooter footer;

    public SmartRefreshLayout refreshLayout;

    /**
     * Backing list shared with NoticeAdapter by reference: updateNotices changes it in place and
     * then notifies the adapter. It is null until the first successful response.
     */
    public List<Notice> notices;

    public NoticeAdapter adapter;

    /**
     * One-based page number sent as pageNumber. A refresh resets it to 1, and each load-more
     * raises it by 1 before the request goes out.
     */
    public int page = 1;

    public int pageSize = 20;

    /**
     * True while a load-more request is pending. It makes updateNotices append instead of replace,
     * and it makes a failure roll the page back.
     */
    public boolean loadingMore = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation, container, false);

        // Must run first, because updateNotices needs recyclerView and setupRefreshLayout needs
        // refreshLayout, and both are assigned here.
        initViews(view);

        fetchNotices();

        setupRefreshLayout();

        return view;
    }

    /**
     * 抓取通告数据
     */
    public final void fetchNotices() {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("pageNumber", page);
        objectMap.put("pageSize", pageSize);

        ApiRequests.fetchNotices(
                getContext(),
                objectMap,
                new BaseObserver<NoticeData>() {
                    @Override
                    public void onSuccess(NoticeData noticeData) {
                        updateNotices(noticeData.getRows());
                    }

                    @Override
                    public void onFailure(Throwable throwable, int errorCode, String errorMsg) {
                        // Only a failed load-more undoes its page step. For example, if page 3
                        // fails, page goes back to 2, so the next pull asks for page 3 again.
                        if (loadingMore) {
                            loadingMore = false;
                            page -= 1;
                        }
                        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * 创建/更新通告内容包括加载判断
     *
     * @param noticeList 通告列表
     */

    public final void updateNotices(List<Notice> noticeList) {
        // Both being null marks the first response. The adapter is built once here and reused by
        // every later call.
        if (this.adapter == null && this.notices == null) {
            notices = new ArrayList<>();
            if (noticeList != null && !noticeList.isEmpty()){
                notices.addAll(noticeList);
            }

            adapter = new NoticeAdapter(getContext(), notices, new NoticeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(getContext(), ChatActivity.class);
                    intent.putExtra("memberId", "memberId");
                    intent.putExtra("isFromUserPage", false);
                    startActivity(intent);
                }
            });

            recyclerView.setAdapter(adapter);
        } else {
            if (loadingMore) {
                // Size before appending, so the new rows fill start to size-1. With 20 rows held
                // and 20 more arriving, rows 20 to 39 are announced as inserted.
                int start = notices.size();
                if (noticeList != null && !noticeList.isEmpty()){
                    notices.addAll(noticeList);
                }
                // From an empty list the placeholder row goes, so the whole list changes.
                if (start == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemRangeInserted(start, notices.size() - start);
                }
                loadingMore = false;
            } else {
                // Refresh path, where the list is rebuilt from the new rows. An empty response
                // leaves it empty, so the adapter shows its placeholder row.
                notices.clear();
                if (noticeList != null && !noticeList.isEmpty()){
                    notices.addAll(noticeList);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 初始化上下拉数据刷新
     */
    public final void setupRefreshLayout() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                fetchNotices();
                // Closes the indicator 1000 ms after the request starts, without waiting for the
                // response.
                refreshLayout.finishRefresh(1000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Set before fetchNotices so the callback sees it, and page is raised first so the
                // request asks for the next page.
                loadingMore = true;
                page += 1;
                fetchNotices();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    /**
     * 初始化控件
     * @param view
     */
    public final void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        footer = view.findViewById(R.id.footer);
        refreshLayout = view.findViewById(R.id.refresh_layout);
    }
}
