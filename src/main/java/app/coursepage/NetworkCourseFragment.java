/*
 * Shows a paged course list (compositionType 4, isLucrative 1) with pull-to-refresh, filled only
 * from the network. onCreateView wires views and listeners and requests page 1. Each reply reaches
 * updateList, which builds the adapter on the first reply, appends rows when isLoadingMore is set
 * and otherwise replaces the rows. pageNumber and isLoadingMore are shared by the listeners, the
 * request callbacks and updateList.
 */
package app.coursepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.home2.HomePageAdapter;
import app.home2.VerticalSpacingDecoration;
import app.network.ApiRequests;
import app.util.DensityUtils;

import com.telrarix.module_bean.homepage.HomePage;
import com.telrarix.module_bean.homepage.HomePageData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkCourseFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public ClassicsFooter footer;
    public SmartRefreshLayout refreshLayout;

    public List<HomePage> pages;
    public HomePageAdapter adapter;
    public VerticalSpacingDecoration decoration;

    /**
     * This is the 1-based page to request: refresh resets it to 1, and load-more raises it before
     * each request.
     */
    public int pageNumber = 1;
    public int pageSize = 20;
    /**
     * Marks a pending load-more so its reply appends; it is cleared by that reply or its failure.
     */
    public boolean isLoadingMore = false;

    /**
     * 进行网络请求，获取课程列表
     */
    public final void fetchCourses() {
        // 定义请求参数
        Map<String, Object> params = new HashMap<>();

        // 分页参数
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);

        // 分类参数
        params.put("compositionType", 4);
        // Adds the isLucrative flag with value 1 to the course-type filter.
        params.put("isLucrative", 1);

        // 获取课程列表
        ApiRequests.fetchHomePageQ(getContext(), params, new BaseObserver<HomePageData>() {

            @Override
            public void onSuccess(HomePageData homePageData) {
                List<HomePage> rows = homePageData.getRows();
                updateList(rows);
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                if (isLoadingMore) {
                    isLoadingMore = false;
                    // This undoes the increment from onLoadMore, e.g. a failed page 3 leaves
                    // pageNumber at 2 so the next load-more asks for 3 again.
                    pageNumber -= 1;
                }
                Toast.makeText(NetworkCourseFragment.this.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void setRefreshListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;
                fetchCourses();
                // Closes the header after a fixed 1000 ms, independent of the reply;
                // finishLoadMore below does the same for the footer.
                refreshLayout.finishRefresh(1000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadingMore = true;
                pageNumber += 1;
                fetchCourses();
                refreshLayout.finishLoadMore(1000);
            }
        });

    }

    public final void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        footer = view.findViewById(R.id.footer);
        refreshLayout = view.findViewById(R.id.refresh_layout);

        decoration =  new VerticalSpacingDecoration(DensityUtils.dpToPx(15.0F));
        // Item animations are off, so appends and full refreshes redraw at once; the decoration is
        // added when the adapter is set.
        recyclerView.setItemAnimator(null);
    }

    public final void updateList(List<HomePage> rows) {
        // 数据为空，则创建新数据，并设置适配器
        if (adapter == null && pages == null) {
            // The first reply always lands here since nothing is shown before it; null or empty
            // rows still set up an adapter over an empty list.
            pages = new ArrayList<>();
            if (rows != null && !rows.isEmpty()) {
                pages.addAll(rows);
            }

            adapter = new HomePageAdapter(getContext(), pages);
            adapter.setHasStableIds(false);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(decoration);
        } else {
            if (isLoadingMore) {
                // 如果是加载更多，追加新的数据到现有列表中
                int start = pages.size();
                if (rows != null && !rows.isEmpty()) {
                    pages.addAll(rows);
                }
                // 更新列表
                // From an empty list the placeholder row goes, so the whole list changes.
                if (start == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    // Example: with 20 rows shown and 20 more returned, start is 20 and
                    // notifyItemRangeInserted(20, 20) is sent.
                    adapter.notifyItemRangeInserted(start, pages.size() - start);
                }
                isLoadingMore = false;  // 重置标志位
            } else {
                // 如果是刷新操作
                if (pageNumber != 1) return;

                // 完全刷新列表
                pages.clear();
                // Only a non-load-more reply received while pageNumber is 1 gets here; once paging
                // has moved on, the guard above drops such a reply.
                if (rows != null && !rows.isEmpty()) {
                    pages.addAll(rows);
                }
                adapter.stopCarousel();
            }
            // Removing before adding keeps a single copy of the decoration attached on every
            // reply.
            recyclerView.removeItemDecoration(decoration);
            recyclerView.addItemDecoration(decoration);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_easy, container, false);
        initViews(view);
        setRefreshListeners();
        fetchCourses();
        return view;
    }
}
