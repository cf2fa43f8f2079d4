/*
 * Shows a paged list of home-page entries inside a pull-to-refresh layout. onCreateView binds the
 * views and listeners, then requests page 1. Pull-to-refresh resets to page 1 and load-more moves
 * to the next page; both call getHomePage. Each reply goes to showData, which builds the adapter
 * over the homePages list on the first reply and afterwards appends, replaces or ignores rows
 * according to isMore and pageNumber. Those two fields are the state shared by the listeners, the
 * request callback and showData.
 */
package app.coursepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.home2.HomePageAdapter;
import app.network.ApiRequests;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrarix.module_bean.homepage.HomePage;
import com.telrarix.module_bean.homepage.HomePageData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import app.base.BaseFragment;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrowthFragment extends BaseFragment {

    private HomePageAdapter adapter;

    private RecyclerView recyclerView;

    private ClassicsFooter footer;

    private SmartRefreshLayout refreshLayout;

    /**
     * 1-based page sent with each request. Load-more raises it before the request, and a failed
     * load-more lowers it again.
     */
    private int pageNumber = 1;

    private int pageSize = 20;

    /**
     * Set before a load-more request so showData appends instead of replacing. It is cleared after
     * a successful append or when a pull-to-refresh starts.
     */
    private boolean isMore = false; //加载更多

    /**
     * Backing list given to the adapter. After the adapter is built, showData only adds to or
     * clears this one instance.
     */
    private List<HomePage> homePages;

    private SpacingItemDecoration spacingItemDecoration; //间隔

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_growth, container, false);

        bindViews(inflate);

        bindListener();

        getHomePage();

        return inflate;
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        footer = view.findViewById(R.id.footer);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView.setItemAnimator(null);
        // Built once here. showData attaches this same instance and removes it first on later
        // replies, so it is never attached twice.
        spacingItemDecoration = new SpacingItemDecoration(DensityUtils.dpToPx(15.0F));
    }

    private void bindListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;
                isMore = false;
                getHomePage();
                // The spinner stops after a fixed 1000 ms, not when the reply arrives, because
                // getHomePage only starts an asynchronous request.
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Flag and page change before the request, so the reply is appended as the next
                // page. For example, with page 1 shown, this requests page 2.
                isMore = true;
                pageNumber++;
                getHomePage();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    private void getHomePage() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNumber", pageNumber);
        map.put("pageSize", pageSize); //20
        // Filter values sent unchanged with every page request; only pageNumber differs between
        // calls.
        map.put("compositionType", 4);
        map.put("isDevelopment",1);

        ApiRequests.fetchHomePage(getContext(), map, new BaseObserver<HomePageData>() {
            @Override
            public void onSuccess(HomePageData data) {
                List<HomePage> rows = data.getRows();
                showData(rows);
            }

            @Override
            public void onFailure(Throwable e, int code, String message) {
                // A failed load-more gives back the page it took, so the next load-more asks for
                // that same page again.
                if (isMore) {
                    pageNumber--;
                }
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showData(List<HomePage> homePageRows) {

        // First reply: both being null means nothing is shown yet, so the list, the adapter and
        // the decoration are set up once, whatever page was asked for.
        if (adapter == null && homePages == null) {
            homePages = new ArrayList<>();
            if (homePageRows != null && !homePageRows.isEmpty()) {
                homePages.addAll(homePageRows);
            }
            adapter = new HomePageAdapter(getContext(), homePages);
            adapter.setHasStableIds(false);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(spacingItemDecoration);
        } else {
            if (isMore) {
                // Rows already shown; the new rows start at this index. With 20 shown and a full
                // page of 20 received, rows 20 to 39 are reported as inserted.
                int start = homePages.size();
                if (homePageRows != null && !homePageRows.isEmpty()) {
                    homePages.addAll(homePageRows);
                }
                // From an empty list the placeholder row goes, so the whole list changes.
                if (start == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemRangeInserted(start, homePages.size() - start);
                }
                isMore = false;
            } else if (pageNumber == 1){
                homePages.clear();
                if (homePageRows != null && !homePageRows.isEmpty()) {
                    homePages.addAll(homePageRows);
                }
                adapter.stopCarousel();
            } else {
                // A reply that is neither a load-more nor page 1 changes nothing.
                return;
            }
          // Removing first keeps a single decoration attached, and the pair makes RecyclerView
          // compute the item spacing again for the changed rows.
          recyclerView.removeItemDecoration(spacingItemDecoration);
          recyclerView.addItemDecoration(spacingItemDecoration);
        }
    }
}
