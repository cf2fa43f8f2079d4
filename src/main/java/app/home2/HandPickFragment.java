/*
 * Shows the home feed in pages: pages cached in Realm are shown at once, then page 1 is requested,
 * pull-to-refresh reloads page 1 and load-more fetches the next page. onPageLoaded chooses between
 * first display, appending and replacing from adapter, pageList, loading and pageNumber, which the
 * listeners and callbacks share. Each first or refreshed result is written back to Realm under the
 * pageType tag, so the next onCreateView can show it before the network answers.
 */
package app.home2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrarix.module_bean.homepage.HomePage;
import com.telrarix.module_bean.homepage.HomePageData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.base.BaseFragment;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.ApiRequests;

import app.util.DensityUtils;

public class HandPickFragment extends BaseFragment {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ClassicsFooter footer;

    public List<HomePage> pageList; // 数据集合
    public HomePageAdapter adapter;
    public VerticalSpacingDecoration itemDecoration;

    /**
     * The next page to request, starting at 1 with 20 rows per page; load-more raises it before
     * the request and a failed load-more lowers it again.
     */
    public int pageNumber = 1;
    public int pageSize = 20;
    /**
     * True while a load-more request is pending; it tells onPageLoaded to append rather than
     * replace, and onFailure to roll pageNumber back.
     */
    public boolean loading = false;

    public Realm realm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hand_pick, container, false);
        initViews(rootView);
        // An instance left from a previous view is closed first; the current one is closed in onDestroy.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        realm = Realm.getDefaultInstance();

        // Only rows tagged with pageType "homePage" belong to this feed.
        RealmResults<HomePage> pages = realm.where(HomePage.class).equalTo("pageType", "homePage").findAll();
        if (pages != null && !pages.isEmpty()) {
            // copyFromRealm gives plain in-memory objects that can be used outside the Realm and
            // handed to the adapter.
            pageList = realm.copyFromRealm(pages);

            showCachedPages(pageList); // 展示缓存数据
        }
        setupListeners();

        // The request runs even when the cache was shown, so fresh data takes its place once it
        // arrives.
        loadPage();

        return rootView;
    }

    public final void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        footer = rootView.findViewById(R.id.footer);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);

        recyclerView.setItemAnimator(null);
        itemDecoration = new VerticalSpacingDecoration(DensityUtils.dpToPx(15.0F));
    }

    public final void setupListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;
                loadPage();

                // Both indicators close after 1000 ms whatever state the request is in.
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loading = true;
                ++pageNumber;
                loadPage();

                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    public final void loadPage() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiRequests.fetchHomePage(getContext(), params, new BaseObserver<HomePageData>() {
            @Override
            public void onSuccess(HomePageData pageData) {
                onPageLoaded(pageData.getRows());
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMsg) {
                // Only a failed load-more is rolled back: with pageNumber 3 it returns to 2, so
                // the next load-more asks for page 3 again.
                if (loading) {
                    loading = false;
                    --pageNumber;
                }
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void onPageLoaded(List<HomePage> pages) {
        // With neither cache nor adapter in place, this first response creates the adapter and is
        // cached.
        if (adapter == null && pageList == null) {
            pageList = new ArrayList<>();
            if (pages != null && !pages.isEmpty()) {
                pageList.addAll(pages);
            }

            adapter = new HomePageAdapter(getContext(), pageList);
            adapter.setHasStableIds(false);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(itemDecoration);

            // The transaction runs on a background thread with its own Realm, so it gets a copy of
            // the list instead of pageList, which this thread may change meanwhile.
            List<HomePage> snapshot = new ArrayList<>(pageList);
            realm.executeTransactionAsync(
                    realm -> cachePages(realm, snapshot)
            );
        } else {
            if (loading) {
                // New rows start where the old list ended: 20 rows plus a page of 20 fill
                // positions 20 to 39, notified as (20, 20).
                int start = pageList.size();
                if (pages != null && !pages.isEmpty()) {
                    pageList.addAll(pages);
                }
                // From an empty list the placeholder row goes, so the whole list changes.
                if (start == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemRangeInserted(start, pageList.size() - start);
                }

                loading = false;
            } else if (pageNumber == 1) {
                pageList.clear();
                if (pages != null && !pages.isEmpty()) {
                    pageList.addAll(pages);
                }
                adapter.stopCarousel();

                // 缓存数据
                List<HomePage> snapshot = new ArrayList<>(pageList);
                realm.executeTransactionAsync(
                        realm -> cacheRefreshedPages(realm, snapshot)
                );
            } else {
                // A reply for a later page that is not a pending load-more changes nothing.
                return;
            }

            // Removing and adding the decoration again makes RecyclerView compute offsets anew,
            // which matters because VerticalSpacingDecoration gives the last row a larger bottom
            // gap.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    public final void showCachedPages(List<HomePage> pages) {
        adapter = new HomePageAdapter(getContext(), pages);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Replaces every cached feed row with the snapshot, tagging each row with pageType "homePage"
     * so the query in onCreateView finds it.
     */
    private void cachePages(Realm realm, List<HomePage> pageList) {
        RealmResults<HomePage> oldPages = realm.where(HomePage.class).equalTo("pageType", "homePage").findAll();
        oldPages.deleteAllFromRealm();
        for (HomePage page : pageList) {
            page.setPageType("homePage");
        }
        realm.insertOrUpdate(pageList);
    }

    private void cacheRefreshedPages(Realm realm, List<HomePage> pageList) {
        realm.where(HomePage.class).equalTo("pageType", "homePage").findAll().deleteAllFromRealm();
        for (HomePage page : pageList) {
            page.setPageType("homePage");
        }
        realm.insertOrUpdate(pageList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the instance opened in onCreateView.
        if (realm != null) {
            realm.close();
        }
    }
}
