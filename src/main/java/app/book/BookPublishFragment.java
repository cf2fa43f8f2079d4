/*
 * Shows a paged list of HomePage rows in a SmartRefreshLayout, requesting pages from
 * ApiRequests.fetchHomePage with compositionType 1 and isPublication 1. pageNumber and the loading
 * flag are shared by the refresh and load-more listeners, loadData and showData. Load-more sets
 * loading and advances the page before requesting, refresh resets to page 1, and a failure rolls
 * back a pending load-more. The first response creates the HomePageAdapter over publishPages, a
 * list this fragment owns and changes in place afterwards.
 */
package app.book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.homepage.HomePage;
import com.telrarix.module_bean.homepage.HomePageData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.BaseFragment;
import app.home2.HomePageAdapter;
import app.network.ApiRequests;
import app.util.DensityUtils;

public class BookPublishFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public ClassicsFooter footer;
    public SmartRefreshLayout refreshLayout;

    public HomePageAdapter adapter;

    /**
     * This is the page to request next. It is 1 after a refresh, raised by load-more, and lowered
     * again if that load-more fails.
     */
    public int pageNumber = 1;
    public int pageSize = 20;

    /**
     * True from a load-more request until its response is applied or fails; it tells showData to
     * append rather than replace.
     */
    public boolean loading = false;

    /**
     * The backing list is handed to the adapter by reference, and later pages are added to it in
     * place.
     */
    public List<HomePage> publishPages;

    public SpaceItemDecoration itemDecoration;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish, container, false);

        //初始化控件
        initViews(view);
        //初始化监听器
        initListeners();

        //加载数据
        loadData();

        return view;
    }

    public final void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNumber", pageNumber);
        map.put("pageSize", pageSize);
        map.put("compositionType", 1);
        map.put("isPublication", 1);
        ApiRequests.fetchHomePage(getContext(), map, new BaseObserver<HomePageData>() {
            @Override
            public void onSuccess(HomePageData pageData) {
                showData(pageData.getRows());
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMsg) {
                // Only a load-more moved pageNumber forward, so only then is it stepped back. The
                // next load-more then asks for the same page again.
                if (loading) {
                    loading = false;
                    pageNumber--;
                }
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void initListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                pageNumber = 1;
                //重新加载数据
                loadData();
                // Ends the refresh indicator after 1000 ms, whether or not the request has
                // answered.
                refreshLayout.finishRefresh(1000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // loading is set before loadData so that the response knows to append.
                loading = true;
                pageNumber++;
                //加载更多数据
                loadData();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    public final void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        footer = view.findViewById(R.id.footer);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView.setItemAnimator(null);
        itemDecoration = new SpaceItemDecoration(DensityUtils.dpToPx(15.0F));
    }

    public final void showData(List<HomePage> homePages) {
        // The first response, empty or not, builds the list and the adapter. After that the
        // adapter is non-null and every later call takes the else branch.
        if (adapter == null && publishPages == null) {
            publishPages = new ArrayList<>();
            if (homePages != null && !homePages.isEmpty()) {
                publishPages.addAll(homePages);
            }
            adapter = new HomePageAdapter(getContext(), publishPages);
            adapter.setHasStableIds(false);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            if (loading) {
                int start = publishPages.size();
                if (homePages != null && !homePages.isEmpty()) {
                    publishPages.addAll(homePages);
                }
                // From an empty list the placeholder row goes, so the whole list changes.
                if (start == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    // Example: with 20 rows held and 20 more arriving, positions 20 to 39 are
                    // reported as inserted.
                    adapter.notifyItemRangeInserted(start, publishPages.size() - start);
                }
                loading = false;
            } else {
                // A response that is not a load-more is applied only for page 1, and it replaces
                // the list contents in place.
                if (pageNumber != 1) {
                    return;
                }
                publishPages.clear();
                if (homePages != null && !homePages.isEmpty()) {
                    publishPages.addAll(homePages);
                }
                adapter.stopCarousel();
            }
            // Removing and re-adding the same decoration makes RecyclerView recompute item offsets
            // and lay out again.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }
}
