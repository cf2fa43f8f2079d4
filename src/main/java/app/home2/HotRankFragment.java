/*
 * Shows the hot-rank feed as a paged list with pull-to-refresh and load-more. fetchData requests
 * page pageNumber with pageSize rows, and updateList merges the result into rankList, the same
 * list object that HotRankAdapter displays. The refresh listener resets to page 1 so the result
 * replaces the list, and the load-more listener sets isLoadingMore and advances the page so the
 * rows are appended. A failed load-more clears the flag and steps the page back.
 */
package app.home2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.homepage.HotRank;
import com.telrarix.module_bean.homepage.HotRankData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.base.BaseFragment;

import app.network.ApiRequests;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热门排行内容页面
 **/
public class HotRankFragment extends BaseFragment {

    public SmartRefreshLayout refreshLayout;
    public ClassicsFooter footer;
    public RecyclerView recyclerView;

    public HotRankAdapter adapter; // 热门排行适配器

    /**
     * Created once on the first result and handed to the adapter, which keeps the same object;
     * later results edit it in place and then notify.
     */
    public List<HotRank> rankList; // 热门排行列表集合
    /**
     * Raised by load-more, reset to 1 by refresh and stepped back when a load-more fails.
     */
    public int pageNumber = 1; // 当前页码
    public int pageSize = 20; // 每页数量

    /**
     * Set by the load-more listener; updateList clears it after appending, and onFailure clears it
     * when rolling back.
     */
    public boolean isLoadingMore = false; // 是否加载更多列表

    public VerticalSpacingDecoration itemDecoration;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hot_rank, container, false);

        // bindViews must run before the calls below, because the listeners and updateList use
        // refreshLayout, recyclerView and itemDecoration.
        bindViews(rootView); // 绑定View
        // A view rebuilt from the back stack gets the adapter this fragment kept.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
            // itemDecoration is rebuilt in bindViews, so the new instance is added to the new
            // RecyclerView.
            recyclerView.addItemDecoration(itemDecoration);
        }
        setupRefreshListeners(); // 设置刷新器监听器
        fetchData(); // 初始化数据集合

        return rootView;
    }

    /**
     * 初始化数据列表集合
     * 获取数据
     */
    public final void fetchData() {

        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);

        ApiRequests.fetchHotRank(getContext(), params, new BaseObserver<HotRankData>() {
            @Override
            public void onSuccess(HotRankData hotRankData) {
                // updateList decides from adapter, isLoadingMore and pageNumber whether these rows
                // build, extend or replace the list.
                updateList(hotRankData.getRows());
            }

            @Override
            public void onFailure(Throwable throwable, int i, String s) {
                // A failure undoes a pending load-more, leaves the list unchanged and shows the
                // message.
                if (isLoadingMore) {
                    isLoadingMore = false;
                    pageNumber = pageNumber - 1;
                }
                Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 设置刷新/加载监听
     */
    public final void setupRefreshListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;
                fetchData();
                // The refresh spinner closes after 1000 ms whether or not the request has
                // finished.
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadingMore = true;
                // Example: after page 1, this asks for page 2; if the request fails, the page goes
                // back to 1.
                pageNumber = pageNumber + 1;
                fetchData();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    public final void bindViews(View rootView) {

        recyclerView = rootView.findViewById(R.id.recycler_view);

        footer = rootView.findViewById(R.id.footer);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);

        // One decoration with 15 dp spacing, converted to pixels, is reused for every add and
        // remove.
        itemDecoration = new VerticalSpacingDecoration(DensityUtils.dpToPx(15.0F));
    }

    /**
     * 刷新数据列表
     *
     * @param list 数据集合
     */
    public final void updateList(List<HotRank> list) {

        // On the first result, the list and adapter are made once, even for an empty result, which
        // then shows the adapter's empty row.
        if (adapter == null && rankList == null) {
            rankList = new ArrayList<>();
            if (list != null && !list.isEmpty())
                rankList.addAll(list);
            adapter = new HotRankAdapter(getContext(), rankList);
            adapter.setHasStableIds(false);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(itemDecoration);
        } else if (isLoadingMore) {
            // Example: with 20 rows and 20 new ones, rows 20 to 39 are reported as inserted.
            int start = rankList.size();
            if (list != null && !list.isEmpty())
                rankList.addAll(list);
            // From an empty list the placeholder row goes, so the whole list changes.
            if (start == 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemRangeInserted(start, rankList.size() - start);
            }
            isLoadingMore = false;
            // Removing and re-adding the decoration makes RecyclerView recompute item offsets for
            // the changed rows.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            // A refresh result replaces the whole list; any other result that arrives with no
            // load-more pending is ignored.
            if (pageNumber == 1) {
                rankList.clear();
                if (list != null && !list.isEmpty())
                    rankList.addAll(list);
                adapter.notifyDataSetChanged();
                recyclerView.removeItemDecoration(itemDecoration);
                recyclerView.addItemDecoration(itemDecoration);
            }
        }
    }
}
