/*
 * Shows a paged, pull-to-refresh list of orders fetched with changeType 3, and opens the album
 * details screen for a tapped order. onCreateView binds the views, requests the first page and
 * installs the refresh and load-more listeners. Each response goes through applyOrders, which uses
 * pageNumber and the loadingMore flag to decide whether the rows start the list, are appended to
 * it, or replace it. A failed load-more steps pageNumber back, so the same page is requested next
 * time.
 */
package ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ApiRequests;
import app.base.BaseFragment;

import com.telrarix.module_bean.order.Order;
import com.telrarix.module_bean.order.OrderData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyFragment extends BaseFragment {

    public RecyclerView recyclerView;

    public ClassicsFooter footer;

    public SmartRefreshLayout refreshLayout;

    public List<Order> orders;

    public OrderAdapter adapter;

    /**
     * One-based page to request. Refresh resets it to 1, and load-more increments it before
     * sending.
     */
    public int pageNumber = 1;

    public int pageSize = 20;

    /**
     * True only between a load-more request and its response. It is cleared on success in
     * applyOrders or on failure in the observer.
     */
    public boolean loadingMore = false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_buy, container, false);
        // Views are bound first because the listener setup and the response handler both use
        // refreshLayout and recyclerView.
        bindViews(rootView);
        requestOrderPage();
        setupRefreshListeners();
        return rootView;
    }


    public final void requestOrderPage() {
        Map<String,Object> queries = new HashMap<>();
        queries.put("pageNumber",pageNumber);
        queries.put("pageSize",pageSize);
        queries.put("changeType",3);
        ApiRequests.fetchOrders(getContext(), queries, new BaseObserver<OrderData>() {
            @Override
            public void onSuccess(OrderData orderData) {
                applyOrders(orderData.getRows());
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                // Example: on page 2, load-more raises pageNumber to 3. If that request fails, it
                // returns to 2, so the next load-more asks for page 3 again.
                if (loadingMore) {
                    pageNumber--;
                    loadingMore = false;
                }
                Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
            }
        });
    }


    public final void setupRefreshListeners() {
        // Setup refresh listener which triggers new data loading
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 with loadingMore cleared makes the response replace the list.
                loadingMore = false;
                pageNumber = 1;
                requestOrderPage();
                // The refresh animation finishes after a fixed 1000 ms delay, independently of
                // when the response arrives.
                refreshLayout.finishRefresh(1000);
            }
        });
        // Setup load more listener triggers more results
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadingMore = true;
                pageNumber++;
                requestOrderPage();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    public final void bindViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        footer = (ClassicsFooter) rootView.findViewById(R.id.footer);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
    }

    public final void applyOrders(List<Order> rows) {
        // The first response creates the shared list and the adapter, so the adapter holds the
        // same list object that the later branches mutate before calling notifyDataSetChanged.
        if (adapter == null && orders == null) {
            orders = new ArrayList<>();
            if (rows != null && !rows.isEmpty()) {
                orders.addAll(rows);
            }
            adapter = new OrderAdapter(getContext(), orders, new OrderAdapter.OrderClickListener() {
                @Override
                public void onItemClick(int position) {
                    Order item = orders.get(position);
                    AlbumDetailsActivity.launch(getContext(),item.getCompositionId());
                }
            });
            recyclerView.setAdapter(adapter);
        } else if (loadingMore) {
            if (rows != null && !rows.isEmpty()) {
                orders.addAll(rows);
            }
            adapter.notifyDataSetChanged();
            loadingMore = false;
        } else {
            // Refresh response. Clearing keeps the list object the adapter holds, so replacing the
            // contents in place is enough. A null or empty rows list leaves it empty, which makes
            // the adapter show its empty row.
            orders.clear();
            if (rows != null && !rows.isEmpty()) {
                orders.addAll(rows);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
