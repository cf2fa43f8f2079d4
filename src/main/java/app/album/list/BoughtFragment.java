/*
 * Lists the albums the user has bought, 20 per page, in a pull-to-refresh list. Refresh, load-more
 * and each resume while logged in all call loadBought with the current pageNumber. loadingMore
 * tells the callback whether to append the page or replace the list, and a failed load-more steps
 * pageNumber back.
 */
package app.album.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumData;
import com.telrarix.module_http.base.BaseObserver;

import app.base.BaseFragment;
import app.network.ApiRequests;
import app.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已购专辑 (ListenActivity tab 2), paged from the buy list.
 */
public class BoughtFragment extends BaseFragment {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public AlbumListAdapter adapter;
    public List<Album> albums = new ArrayList<>();
    public int pageNumber = 1;
    public int pageSize = 20;
    /**
     * Set only by load-more and cleared by both callbacks. While it is false, the next response
     * replaces the list.
     */
    public boolean loadingMore = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_has_buy, container, false);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new AlbumListAdapter(getContext(), albums);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                pageNumber = 1;
                loadBought();
                // The spinner closes after one second whatever the request does; the list changes
                // only when the response arrives.
                layout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                loadingMore = true;
                // Example: with pages 1 and 2 shown, a pull up requests page 3, and its rows are
                // added after the 40 already listed.
                pageNumber += 1;
                loadBought();
                layout.finishLoadMore(1000);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次回到页面都从第一页重新请求，购买后返回即可看到
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            pageNumber = 1;
            loadBought();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is released with the view, since each new view builds a new adapter.
        adapter.release();
    }

    public final void loadBought() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNumber", pageNumber);
        map.put("pageSize", pageSize);
        ApiRequests.fetchAlbumG(getContext(), map, new BaseObserver<AlbumData>() {
            @Override
            public void onSuccess(AlbumData data) {
                // A refresh or resume leaves loadingMore false, so page 1 replaces the list
                // instead of being added a second time.
                if (!loadingMore) {
                    albums.clear();
                }
                loadingMore = false;
                if (data.getRows() != null) {
                    albums.addAll(data.getRows());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                // Only a failed load-more undoes its increment. If page 3 fails, pageNumber
                // returns to 2 and the next pull asks for page 3 again; a failed refresh stays on
                // page 1.
                if (loadingMore && pageNumber > 1) {
                    pageNumber -= 1;
                }
                loadingMore = false;
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
