/*
 * Fetches story entries page by page and shows them in a RecyclerView inside a pull-to-refresh
 * layout. onCreateView binds the views and listeners, then requests page 1. A refresh resets page
 * to 1, while a load-more raises page and sets isLoad. Every successful reply goes through
 * updateAdapter, which builds the adapter on the first reply and later either appends rows
 * (isLoad) or replaces the list (page 1). page and isLoad are shared between the refresh listeners
 * and the network callbacks, and a failed load-more rolls page back.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.home2.HomePageAdapter;
import app.network.ApiRequests;
import app.util.DensityUtils;

import app.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoryFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private HomePageAdapter adapter;
    private SpaceItemDecoration itemDecoration;
    private ClassicsFooter footer;
    private SmartRefreshLayout srl;

    private List<HomePage> dataList;
    /**
     * 1-based page number, sent as pageNumber; pageSize rows are requested per page.
     */
    private int page = 1;
    private int pageSize = 20;

    private boolean isLoad;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story,container,false);
        initView(view);
        initListener();
        requestData();
        return view;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        footer = view.findViewById(R.id.footer);
        srl = view.findViewById(R.id.refresh_layout);
        recyclerView.setItemAnimator(null);
        itemDecoration = new SpaceItemDecoration(DensityUtils.dpToPx(15f));
        // adapter is null on the first view creation. If the view is recreated while the fragment
        // keeps its adapter, the adapter is attached again here instead of waiting for a new
        // reply.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    private void initListener() {
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                requestData();
                // Closes the header after one second, whatever the request outcome, because the
                // reply arrives asynchronously.
                refreshLayout.finishRefresh(1000);
            }
        });

        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoad = true;
                // Raised before the request; onFailure lowers it again. For example, a failed
                // request for page 3 leaves page at 2, so the next load-more asks for page 3
                // again.
                page++;
                requestData();
                refreshLayout.finishLoadMore(1000);
            }
        });

    }

    private void requestData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNumber", page);
        map.put("pageSize", pageSize);
        map.put("compositionType", 1);
        map.put("isStory", 1);

        ApiRequests.fetchHomePage(getContext(),map,new BaseObserver<HomePageData>(){

            @Override
            public void onSuccess(HomePageData homePageData) {
                updateAdapter(homePageData.getRows());
            }
            @Override
            public void onFailure(Throwable t, int errorCode, String message) {
                // Only load-more failures roll back; a failed refresh keeps page at 1.
                if (isLoad) {
                    isLoad = false;
                    page--;
                }
                Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateAdapter(List<HomePage> dataList) {
        // First reply: this.dataList is created once and handed to the adapter. After that it is
        // only changed in place and never reassigned.
        if (adapter == null && this.dataList == null) {
            this.dataList = new ArrayList<>();
            if (dataList != null && !dataList.isEmpty()) {
                this.dataList.addAll(dataList);
            }
            adapter = new HomePageAdapter(getContext(), this.dataList);
            adapter.setHasStableIds(false);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            if (isLoad) {
                // Index where the new rows begin. For example, 20 existing rows plus 20 new ones
                // gives notifyItemRangeInserted(20, 20).
                int start = this.dataList.size();
                if (dataList != null && !dataList.isEmpty()) {
                    this.dataList.addAll(dataList);
                }

                // From an empty list the placeholder row goes, so the whole list changes.
                if (start == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemRangeInserted(start, this.dataList.size() - start);
                }

                isLoad = false;


            } else if (page == 1) {
                this.dataList.clear();
                if (dataList != null && !dataList.isEmpty()) {

                    this.dataList.addAll(dataList);

                }

                adapter.notifyDataSetChanged();
            } else {
                // A reply that is not a load-more and not for page 1 is dropped, leaving the list
                // and the decoration untouched.
                return;
            }

            // Removing and re-adding the decoration makes the RecyclerView lay items out again
            // with fresh spacing for the changed rows.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
        }

    }

}
