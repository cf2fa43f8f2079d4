/*
 * Shows the course list (compositionType 4) with pull-to-refresh and paging, and keeps the latest
 * first page in Realm under pageType coursePage. onCreateView wires the views and listeners, opens
 * Realm, shows any cached rows at once and then requests page 1. Each reply goes through
 * updateList, which shares pages, adapter, pageNumber and isLoadingMore with the listeners. With
 * no adapter it builds the list and caches it, for a load-more it appends rows, and otherwise it
 * replaces both the rows and the cache.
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

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CachedCourseFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public ClassicsFooter footer;
    public SmartRefreshLayout refreshLayout;

    /**
     * Null until cached rows or the first reply arrive; together with adapter, it tells updateList
     * whether to build the list.
     */
    public List<HomePage> pages;
    public HomePageAdapter adapter;
    public SpacingItemDecoration decoration;

    public Realm realm;
    /**
     * This is the 1-based page to request: refresh resets it to 1, and load-more raises it before
     * sending the request.
     */
    public int pageNumber = 1;
    public int pageSize = 20;
    /**
     * Set only by load-more and cleared by its reply or failure, this flag routes a reply to the
     * append path.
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

        // 获取课程列表
        ApiRequests.fetchHomePageQ(getContext(), params, new BaseObserver<HomePageData>() {

            @Override
            public void onSuccess(HomePageData homePageData) {
                List<HomePage> rows = homePageData.getRows();
                updateList(rows);
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                // This undoes the increment from onLoadMore, e.g. a failed request for page 3
                // leaves pageNumber at 2 so the next load-more asks for 3 again. A failed refresh
                // changes nothing.
                if (isLoadingMore) {
                    isLoadingMore = false;
                    pageNumber -= 1;
                }
                Toast.makeText(CachedCourseFragment.this.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void setRefreshListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;
                fetchCourses();
                // Closes the header after a fixed 1000 ms, whether or not the request has
                // answered.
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

        // With no item animator, inserts and full refreshes redraw without animation. The
        // decoration is only added once an adapter is set.
        recyclerView.setItemAnimator(null);
        decoration = new SpacingItemDecoration(DensityUtils.dpToPx(15.0F));
    }

    public final void updateList(List<HomePage> rows) {
        // 数据为空，则创建新数据，并设置适配器
        if (adapter == null && pages == null) {
            pages = new ArrayList<>();
            if (rows != null && !rows.isEmpty()) {
                pages.addAll(rows);
            }

            adapter = new HomePageAdapter(getContext(), pages);
            adapter.setHasStableIds(false);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(decoration);

            // 将数据缓存到本地 Realm 中
            List<HomePage> snapshot = new ArrayList<>(pages);
            // The write runs on Realm's background thread, so it gets its own copy of the list
            // rather than pages, which the UI thread keeps changing.
            realm.executeTransactionAsync(r -> cachePages(r, snapshot));

        } else {
            // Cached rows shown at start make pages and adapter non-null. The first network reply
            // then already comes here and, with pageNumber 1 and no load-more, replaces them.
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
                    // Example: 20 rows shown and 20 returned gives start 20 and
                    // notifyItemRangeInserted(20, 20); an empty reply inserts a range of 0.
                    adapter.notifyItemRangeInserted(start, pages.size() - start);
                }
                isLoadingMore = false;  // 重置标志位
            } else {
                // 如果是刷新操作
                if (pageNumber != 1) return;

                // 完全刷新列表
                pages.clear();
                // Only a non-load-more reply received while pageNumber is 1 reaches this point;
                // the guard above drops such a reply once paging has moved on.
                if (rows != null && !rows.isEmpty()) {
                    pages.addAll(rows);
                }
                adapter.stopCarousel();

                // 替换本地缓存的数据
                List<HomePage> snapshot = new ArrayList<>(pages);
                realm.executeTransactionAsync(r -> replaceCachedPages(r, snapshot));
            }
            // Removing before adding keeps exactly one copy of the decoration attached, however
            // many replies pass through.
            recyclerView.removeItemDecoration(decoration);
            recyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * Runs inside the async transaction. It deletes every row tagged coursePage, tags the new rows
     * the same way and inserts or updates them, so the cache holds only the latest list. The tag
     * is what onCreateView's query and the next delete look for.
     */
    private void cachePages(Realm realm, List<HomePage> pages) {
        // 清除旧的缓存数据
        realm.where(HomePage.class)
                .equalTo("pageType", "coursePage")
                .findAll()
                .deleteAllFromRealm();

        for (HomePage page : pages) {
            page.setPageType("coursePage"); // 设置 pageType 标识
        }

        // 将数据写入 Realm
        realm.insertOrUpdate(pages);
    }

    /**
     * Takes the same steps as cachePages, used when a refresh replaces the list.
     */
    private void replaceCachedPages(Realm realm, List<HomePage> pages) {
        // 清除旧的缓存数据
        realm.where(HomePage.class)
                .equalTo("pageType", "coursePage")
                .findAll()
                .deleteAllFromRealm();

        for (HomePage page : pages) {
            page.setPageType("coursePage"); // 设置 pageType 标识
        }
        // 写入最新数据
        realm.insertOrUpdate(pages);
    }

    /**
     * Used only for cached rows at start; it sets adapter and adds the decoration once, before any
     * network reply.
     */
    public final void showCachedPages(List<HomePage> cachedPages) {
        adapter = new HomePageAdapter(getContext(), cachedPages);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_factory, container, false);
        initViews(view);
        setRefreshListeners();

        // 初始化 Realm
        if (realm == null || realm.isClosed()) {
            // A Realm is opened only when none is held or the held one is closed, so a recreated
            // view reuses an open instance.
            realm = Realm.getDefaultInstance();
        }

        RealmResults<HomePage> cachedPage = realm.where(HomePage.class).equalTo("pageType", "coursePage").findAll();

        if (cachedPage != null && !cachedPage.isEmpty()) {
            // copyFromRealm gives detached objects, so the list can be changed outside a
            // transaction and outlives the Realm being closed.
            pages = realm.copyFromRealm(cachedPage);
            // 如果本地缓存有数据，先展示缓存数据
            showCachedPages(pages);
        }

        // 网络请求，获取并展示最新数据
        fetchCourses();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (realm != null) {
            realm.close(); // 退出时关闭 Realm
        }
    }
}
