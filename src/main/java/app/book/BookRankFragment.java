/*
 * Shows the paged home-page list with the same refresh, load-more and rollback flow as the publish
 * list, but sends only the page parameters and keeps a Realm cache of page 1. onCreateView opens
 * the default Realm, shows any cached rows tagged with pageType "bookPage" at once, then requests
 * page 1. Each page-1 result replaces the cached rows in an asynchronous transaction, and
 * onDestroy closes the Realm.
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

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.BaseFragment;
import app.home2.HomePageAdapter;
import app.network.ApiRequests;
import app.util.DensityUtils;

public class BookRankFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public ClassicsFooter footer;
    public SmartRefreshLayout refreshLayout;

    public HomePageAdapter adapter;

    public int pageNumber = 1;
    public int pageSize = 20;

    public boolean loading = false;

    public List<HomePage> homePages;

    public SpaceItemDecoration itemDecoration;

    /**
     * Opened in onCreateView and closed in onDestroy. It is used on the UI thread to read the
     * cache and to start asynchronous writes.
     */
    public Realm realm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen_rank, container, false);
        //初始化控件
        initViews(view);
        //初始化监听器
        initListeners();

        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        RealmResults<HomePage> bookPages = realm.where(HomePage.class).equalTo("pageType", "bookPage").findAll();
        // Cached rows from the last page-1 result are shown before the request returns.
        if (bookPages != null && !bookPages.isEmpty()) {
            // copyFromRealm gives detached objects, so the list can be edited without a
            // transaction. Because adapter and homePages are now set, the first network result
            // takes the page-1 replace path in showData rather than the create path.
            homePages = realm.copyFromRealm(bookPages);
            setupAdapter(homePages);
        }

        //加载数据
        loadData();

        return view;
    }

    /**
     * Requests the current pageNumber. Results go to showData, and a failure undoes a pending
     * load-more and shows a toast.
     */
    public final void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNumber", pageNumber);
        map.put("pageSize", pageSize);
        ApiRequests.fetchHomePage(getContext(), map, new BaseObserver<HomePageData>() {
            @Override
            public void onSuccess(HomePageData pageData) {
                showData(pageData.getRows());
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMsg) {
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
                // A refresh resets to page 1, and its response then replaces both the list and the
                // cache.
                pageNumber = 1;
                //重新加载数据
                loadData();
                refreshLayout.finishRefresh(1000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // loading is set before the request so that showData appends the response instead
                // of replacing the list.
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
        // Reached only when no cached rows were shown in onCreateView. It builds the list and the
        // adapter and writes this first result to the cache.
        if (adapter == null && this.homePages == null) {
            this.homePages = new ArrayList<>();
            if (homePages != null && !homePages.isEmpty()) {
                this.homePages.addAll(homePages);
            }
            adapter = new HomePageAdapter(getContext(), this.homePages);
            adapter.setHasStableIds(false);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(itemDecoration);
            //缓存首页数据
            for (HomePage bookPage : this.homePages) {
                // Every row is tagged so that the pageType query in onCreateView finds it on the
                // next start.
                bookPage.setPageType("bookPage");
            }
            // A separate list is handed to the asynchronous transaction, so a later clear or
            // addAll on this.homePages does not change what it inserts.
            List<HomePage> cachePages = new ArrayList<>(this.homePages);
            // The lambda parameter is the transaction's own Realm instance, not the field. Old
            // bookPage rows are deleted and the new ones inserted in one transaction, so a reader
            // sees either the old cache or the new one.
            realm.executeTransactionAsync(realm -> {
                RealmResults<HomePage> realmResults = realm.where(HomePage.class).equalTo("pageType", "bookPage").findAll();
                realmResults.deleteAllFromRealm();
                realm.insertOrUpdate(cachePages);
            });
        } else {
            if (loading) {
                int start = this.homePages.size();
                if (homePages != null && !homePages.isEmpty()) {
                    this.homePages.addAll(homePages);
                }
                // From an empty list the placeholder row goes, so the whole list changes.
                if (start == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    // Load-more pages are shown but not written to the cache; only page-1 results
                    // are cached.
                    adapter.notifyItemRangeInserted(start, this.homePages.size() - start);
                }
                loading = false;
            } else {
                // Only page 1 replaces the list and the cache. A response for another page that is
                // not a load-more is dropped.
                if (pageNumber != 1) {
                    return;
                }
                // The list is cleared in place because the adapter holds this same list, including
                // the one passed in setupAdapter.
                this.homePages.clear();
                if (homePages != null && !homePages.isEmpty()) {
                    this.homePages.addAll(homePages);
                }
                adapter.stopCarousel();
                for (HomePage bookPage : this.homePages) {
                    bookPage.setPageType("bookPage");
                }
                List<HomePage> cachePages = new ArrayList<>(this.homePages);
                realm.executeTransactionAsync(realm -> {
                    RealmResults<HomePage> realmResults = realm.where(HomePage.class).equalTo("pageType", "bookPage").findAll();
                    realmResults.deleteAllFromRealm();
                    realm.insertOrUpdate(cachePages);
                });
            }
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Used for cached rows. The adapter keeps the given list, which onCreateView also stores in
     * homePages, so later showData calls change what it shows.
     */
    public final void setupAdapter(List<HomePage> homePages) {
        adapter = new HomePageAdapter(getContext(), homePages);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (realm != null) {
            realm.close();
        }
    }
}
