/*
 * Shows a paged, pull-to-refresh list of orders fetched with changeType 1, using the same page and
 * loadingMore bookkeeping as BuyFragment but with a RechargeAdapter. onCreateView binds the views,
 * requests the current page and installs the listeners. applyOrders creates the list and adapter
 * on the first response, appends on load-more, and replaces the contents on refresh. A failed
 * load-more steps pageNumber back by one.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeFragment extends BaseFragment {

    public RecyclerView recyclerView;

    public ClassicsFooter footer;

    public SmartRefreshLayout refreshLayout;

    public List<Order> orders;

    public RechargeAdapter adapter;

    public int pageNumber = 1;
    public int pageSize = 20;
    /**
     * Set by load-more and cleared by the next response, success or failure, so a single response
     * decides between appending and replacing.
     */
    public boolean loadingMore = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recharge, container, false);
        // Binding first lets bindViews reattach an adapter kept from an earlier view of this
        // fragment instance, and gives the listener setup its refreshLayout.
        bindViews(rootView);
        requestRechargeOrders();
        setupRefreshListeners();
        return rootView;
    }

    public final void requestRechargeOrders() {
        Map<String,Object> queries = new HashMap<>();
        queries.put("pageNumber",pageNumber);
        queries.put("pageSize",pageSize);
        // Same query shape as BuyFragment apart from changeType 1.
        queries.put("changeType",1);
        ApiRequests.fetchOrders(getContext(), queries, new BaseObserver<OrderData>() {
            @Override
            public void onSuccess(OrderData orderData) {
                applyOrders(orderData.getRows());
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                if (loadingMore) {
                    // Undoes the increment made in onLoadMore, for example 4 back to 3, so a retry
                    // asks for the failed page again.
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
                // Page 1 with loadingMore cleared makes applyOrders take its replace branch.
                pageNumber = 1;
                loadingMore = false;
                requestRechargeOrders();
                refreshLayout.finishRefresh(1000);
            }
        });
        // Setup load more listener triggers more results
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadingMore = true;
                pageNumber++;
                requestRechargeOrders();
                // Ends the load-more indicator after 1000 ms whether or not the response has
                // arrived.
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    public final void bindViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // When the view is recreated, the adapter and list survive on the fragment, so the new
        // RecyclerView needs the adapter again. applyOrders will not set it, because both fields
        // are already non-null.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        footer = (ClassicsFooter) rootView.findViewById(R.id.footer);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
    }

    public final void applyOrders(List<Order> rows) {
        // Both fields are null only on the first response for this fragment instance.
        if (adapter == null && orders == null) {
            orders = new ArrayList<>();
            if (rows != null && !rows.isEmpty()) {
                orders.addAll(rows);
            }
            adapter = new RechargeAdapter(getContext(), orders, new RechargeAdapter.RechargeClickListener() {
                @Override
                public void onItemClick(int position) {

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
            // Clearing in place keeps the adapter's reference to the same list valid.
            orders.clear();
            if (rows != null && !rows.isEmpty()) {
                orders.addAll(rows);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
