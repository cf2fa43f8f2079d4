/*
 * Shows pages of albums in a pull-to-refresh RecyclerView. onCreateView starts loading: logged-in
 * users go through requestUserInfo, which sets vip and then calls requestWeiboPage, while others
 * call requestWeiboPage with vip false. Each response goes to showAlbums, which builds the adapter
 * on the first response and afterwards appends or replaces rows. The refresh and load-more
 * listeners, the failure handler and the EventBus handlers set pageNumber and loadingMore before a
 * request, and showAlbums reads them when the response arrives.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.user.UserManager;

import app.network.ApiRequests;
import app.util.DensityUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_bean.weibo.WeiboPageData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public ClassicsFooter footer;
    public SmartRefreshLayout refreshLayout;

    /**
     * albums is passed to the adapter when showAlbums builds it. Later it is changed in place and
     * the adapter is notified, instead of the list being replaced.
     */
    public AlbumAdapter adapter;
    public SpaceItemDecoration itemDecoration;
    public List<Album> albums;
    /**
     * pageNumber is 1-based and names the page in flight; loadingMore tells showAlbums to append
     * rather than replace.
     */
    public int pageNumber = 1;
    public int pageSize = 20;
    public boolean loadingMore = false;
    public boolean vip = false;

    public final void requestUserInfo() {
        ApiRequests.fetchUserInfo(getContext(), new BaseObserver<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // vip is true only when the member type is exactly 2. The page is requested after
                // this, so showAlbums can hand vip to the adapter.
                vip = data.getMemberType() == 2;
                requestWeiboPage();
            }

            @Override
            public void onFailure(Throwable throwable, int code, String msg) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void requestWeiboPage() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiRequests.fetchWeiboPage(getContext(), params, new BaseObserver<WeiboPageData>() {
            @Override
            public void onSuccess(WeiboPageData data) {
                showAlbums(data.getRows());
            }

            @Override
            public void onFailure(Throwable throwable, int code, String msg) {
                // A failed load-more undoes the increment from onLoadMore. For example, if page 3
                // fails, pageNumber returns to 2 and the next pull asks for 3 again.
                if (loadingMore) {
                    loadingMore = false;
                    pageNumber--;
                }
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void setupRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 with loadingMore cleared, so showAlbums replaces the
                // list. finishRefresh(1000) closes the header after a second whether or not the
                // response has come.
                pageNumber = 1;
                loadingMore = false;
                requestWeiboPage();
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadingMore = true;
                pageNumber++;
                requestWeiboPage();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    public final void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        footer = view.findViewById(R.id.footer);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        itemDecoration = new SpaceItemDecoration(DensityUtils.dpToPx(15.0F));
    }

    public final void showAlbums(List<Album> rows) {
        // On the first response, the list and adapter are created together, and the vip value
        // known at this moment goes to the adapter.
        if (adapter == null && albums == null) {
            albums = new ArrayList<>();
            if (rows != null && !rows.isEmpty()) {
                albums.addAll(rows);
            }
            adapter = new AlbumAdapter(getContext(), albums);
            adapter.setVip(vip);
            adapter.setHasStableIds(false);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            if (loadingMore) {
                int start = albums.size();
                if (rows != null && !rows.isEmpty()) {
                    albums.addAll(rows);
                }
                // From an empty list the placeholder row goes, so the whole list changes.
                if (start == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    // Only the new rows are announced: for example, 20 shown plus 20 loaded gives
                    // notifyItemRangeInserted(20, 20).
                    adapter.notifyItemRangeInserted(start, albums.size() - start);
                }
                loadingMore = false;
            } else {
                // A response that is not a load-more and is for a page other than 1 is dropped;
                // only page 1 replaces the list, and vip is passed again since login or a purchase
                // may have changed it.
                if (pageNumber != 1) {
                    return;
                } else {
                    albums.clear();
                    if (rows != null && !rows.isEmpty()) {
                        albums.addAll(rows);
                    }
                    adapter.setVip(vip);
                    adapter.notifyDataSetChanged();
                }
            }
            // Removing first keeps a single instance attached. Re-adding makes RecyclerView
            // recompute item offsets, which SpaceItemDecoration bases on the current last
            // position.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank, container, false);
        bindViews(view);
        // When the view is recreated on an existing instance, the earlier adapter is attached to
        // the new RecyclerView together with the new decoration from bindViews.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(itemDecoration);
        }

        // onCreateView can run again on the same instance while onDestroy unregisters only once,
        // so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            requestUserInfo();
        } else {
            requestWeiboPage();
        }
        setupRefresh();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFromLogin(Map<String, Object> stringMap) {
        if (stringMap.containsKey("event") && ((String) stringMap.get("event")).equals("isFromLogin")) {
            if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                // Login reloads page 1 through requestUserInfo, so the list is rebuilt with the
                // new vip value.
                pageNumber = 1;
                requestUserInfo();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasBuyVip(Map<String, Object> stringMap) {
        if (stringMap.containsKey("event") && ((String) stringMap.get("event")).equals("HasBuyVip")) {
            pageNumber = 1;
            requestUserInfo();
        }
    }
}
