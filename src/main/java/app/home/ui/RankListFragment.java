/*
 * Shows a paged list of HomePage rows in a pull-to-refresh RecyclerView, first from a Realm cache
 * tagged "youngPage" and then from the network. onCreateView binds the views, wires refresh and
 * load-more, shows any cached rows through showCachedPages and calls requestHomePages; each
 * successful response lands in showPage. pageNumber and loadingMore are shared between the
 * listeners and showPage, and they decide whether a response replaces the list, is appended or is
 * dropped. Page-one results are written back to Realm and replace the previous cached set, so the
 * next start can show them before the network answers.
 */
package app.home.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.book.SpaceItemDecoration;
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

import app.base.BaseFragment;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankListFragment extends BaseFragment {

    /**
     * Opened in onCreateView; showPage also starts its asynchronous cache writes through it.
     */
    public Realm realm;

    public RecyclerView recyclerView;
    public ClassicsFooter footer;
    public SmartRefreshLayout refreshLayout;
    public SpaceItemDecoration itemDecoration;
    public HomePageAdapter adapter;
    public List<HomePage> pageList;

    /**
     * One-based page index sent with each request; refresh resets it to 1 and load-more increments
     * it before requesting.
     */
    public int pageNumber = 1;
    public int pageSize = 20;
    /**
     * Set by load-more and cleared by showPage when the appended page arrives; while it is false,
     * only page-one responses are applied.
     */
    public boolean loadingMore = false;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_listen_rank, container, false);
        bindViews(root);
        setupRefreshListeners();

        // Closed on the next onCreateView or in onDestroy; each getDefaultInstance call needs a matching close.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        realm = Realm.getDefaultInstance();
        // Copied out with copyFromRealm, so pageList holds plain objects that can still be used
        // after this Realm is closed.
        RealmResults<HomePage> results = realm.where(HomePage.class).equalTo("pageType", "youngPage").findAll();
        if (results != null && !results.isEmpty()) {
            pageList = realm.copyFromRealm(results);
            // Because the adapter is created here over pageList, the first network response takes
            // the else branch of showPage and refills this same list instead of building a new
            // adapter.
            showCachedPages(pageList);
        }

        requestHomePages();
        return root;
    }

    public final void bindViews(View root) {
        recyclerView = root.findViewById(R.id.recycler_view);
        footer = root.findViewById(R.id.footer);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        recyclerView.setItemAnimator(null);

        // 15 dp spacing, converted to pixels once; the decoration is attached whenever an adapter
        // is set.
        itemDecoration = new SpaceItemDecoration(DensityUtils.dpToPx(15));
    }

    public final void setupRefreshListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;
                loadingMore = false;
                requestHomePages();
                // The spinner is closed after a fixed 1000 ms delay, whether or not the request
                // has answered by then.
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadingMore = true;
                // The page number is advanced before the request, so from page 1 the call asks for
                // page 2.
                pageNumber++;
                requestHomePages();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    public final void requestHomePages() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        // Each request asks for pageSize rows (20) of page pageNumber, with compositionType fixed
        // at 1.
        params.put("compositionType", 1);
        ApiRequests.fetchHomePageO(getContext(), params, new BaseObserver<HomePageData>() {
            @Override
            public void onSuccess(HomePageData t) {
                showPage(t.getRows());
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMsg) {
                // On failure the list and adapter are left as they are and only the server message
                // is shown.
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void showPage(List<HomePage> pages) {
        // First display with no cache builds pageList and the adapter together; when a cache was
        // shown, pageList is already set and this branch is skipped.
        if (adapter == null && pageList == null) {
            pageList = new ArrayList<>();
            if (pages != null && !pages.isEmpty()) {
                pageList.addAll(pages);
            }
            adapter = new HomePageAdapter(getContext(), pageList);
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(itemDecoration);
            // Snapshot of the list, so later edits of pageList on the UI thread don't change what
            // the background transaction writes.
            final List<HomePage> cachedPages = new ArrayList<>(pageList);
            realm.executeTransactionAsync(realm -> {
                // Deletes the previous "youngPage" rows, then inserts the new ones tagged with
                // that type, so the cache holds only the latest first page and the query in
                // onCreateView finds it.
                realm.where(HomePage.class).equalTo("pageType", "youngPage").findAll().deleteAllFromRealm();
                for(HomePage data: cachedPages){
                    data.setPageType("youngPage");
                }
                realm.insertOrUpdate(cachedPages);
            });
        } else {
            if (loadingMore) {
                loadingMore = false;
                // With 20 rows shown and 20 arriving, oldSize is 20 and the insertion of 20 rows
                // is reported at positions 20 to 39.
                int oldSize = pageList.size();
                if (pages != null && !pages.isEmpty()) {
                    pageList.addAll(pages);
                }
                // From an empty list the placeholder row goes, so the whole list changes.
                if (oldSize == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemRangeInserted(oldSize, pageList.size() - oldSize);
                }
            } else {
                // A non-append response for a page other than 1 is dropped, so it cannot wipe the
                // list.
                if (pageNumber != 1) {
                    return;
                }
                pageList.clear();
                if (pages != null && !pages.isEmpty()) {
                    pageList.addAll(pages);
                }
                adapter.notifyDataSetChanged();
                final List<HomePage> cachedPages = new ArrayList<>(pageList);
                realm.executeTransactionAsync(realm -> {
                    realm.where(HomePage.class).equalTo("pageType", "youngPage").findAll().deleteAllFromRealm();
                    for(HomePage data: cachedPages){
                        data.setPageType("youngPage");
                    }
                    realm.insertOrUpdate(cachedPages);
                });
            }
            // Removed and then added again, so the decoration stays attached once whether it came
            // from showCachedPages or the first branch.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    public final void showCachedPages(List<HomePage> pages) {
        adapter = new HomePageAdapter(getContext(), pages);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with getDefaultInstance in onCreateView.
        if(realm != null){
            realm.close();
        }
    }
}
