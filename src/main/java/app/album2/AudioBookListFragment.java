/*
 * Shows one merchant's albums as a paged list that the user can pull to refresh and push to load
 * more. onCreateView binds the views, reads the merchant id from the arguments and starts the
 * first request, then wires the refresh and load-more listeners. Every request goes through
 * fetchAlbums, whose success callback passes the page rows to showAlbums. pageNumber and isLoading
 * are shared by the listeners, the callbacks and showAlbums, and together decide whether a page
 * creates the list, appends to it or replaces it.
 */
package app.album2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ApiRequests;
import app.util.DensityUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import app.base.BaseFragment;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.shop.ShopAlbumData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioBookListFragment extends BaseFragment {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ClassicsFooter footer;

    public ShopAdapter adapter;
    public SpacingItemDecoration spacingDecoration;

    /**
     * The list passed to the adapter when it is created; after that, showAlbums only changes it in
     * place and then notifies the adapter.
     */
    public List<Album> albums;

    public String merchantId;
    /**
     * One-based page index sent with each request. Refresh resets it to 1 and load-more raises it
     * before fetching. A failed load-more steps it back, so a failed request for page 3 leaves it
     * at 2.
     */
    public int pageNumber = 1;
    public int pageSize = 20;

    /**
     * This is set before a load-more request and cleared once its page is shown or the request
     * fails. showAlbums reads it to decide between appending and replacing.
     */
    public boolean isLoading = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_book_list, container, false);

        // readArguments may start a request whose result is shown in recyclerView, so the views
        // are bound first.
        bindViews(view);
        readArguments();
        setListeners();

        return view;
    }

    /**
     * 关联视图
     *
     * @param view 视图
     */
    public final void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        footer = view.findViewById(R.id.footer);

        // Created once and reused, so showAlbums can remove and re-add this same instance.
        spacingDecoration = new SpacingItemDecoration(DensityUtils.dpToPx(16.0F));
    }

    /**
     * 读取参数
     */
    public final void readArguments() {
        Bundle data = getArguments();

        // Without arguments no merchant id is set and no first request is made, so the list stays
        // empty until the user pulls to refresh.
        if (data != null) {
            merchantId = data.getString("merchantId");

            fetchAlbums();
        }
    }

    /**
     * 设置视图监听
     */
    public final void setListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh goes back to page 1 without setting isLoading, so showAlbums treats its
                // reply as a replacement, or as the first page if no adapter exists yet.
                pageNumber = 1;
                fetchAlbums();

                // The refresh indicator closes after a 1000 ms delay, whether or not the response
                // has arrived.
                refreshLayout.finishRefresh(1000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // isLoading must be set before fetchAlbums so that both the reply's showAlbums
                // call and a failure treat this request as a load-more.
                isLoading = true;
                pageNumber++;
                fetchAlbums();

                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    /**
     * 请求专辑列表
     */
    public final void fetchAlbums() {
        Map<String, Object> params = new HashMap<>();
        params.put("merchantId", merchantId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiRequests.fetchShopAlbums(getContext(), params, new BaseObserver<ShopAlbumData>() {
            @Override
            public void onSuccess(ShopAlbumData shopAlbumData) {
                showAlbums(shopAlbumData.getRows());
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String error) {
                // Only a failed load-more rolls the page number back; a failed refresh leaves it
                // at 1 and keeps the current rows.
                if (isLoading) {
                    isLoading = false;
                    pageNumber--;
                }
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示专辑列表
     *
     * @param albums 专辑列表
     */
    public final void showAlbums(List<Album> albums) {
        // First result: builds the list and the adapter and attaches the decoration once. If this
        // page is empty, the list starts empty.
        if (adapter == null && this.albums == null) {
            this.albums = new ArrayList<>();
            if (albums != null && !albums.isEmpty())
                this.albums.addAll(albums);

            adapter = new ShopAdapter(getContext(), this.albums);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(spacingDecoration);
        } else if (isLoading) {
            // start is the index of the first appended row. With 20 albums shown and a page of 20
            // more, the call is notifyItemRangeInserted(20, 20).
            int start = this.albums.size();
            if (albums != null && !albums.isEmpty())
                this.albums.addAll(albums);
            // From an empty list the placeholder row goes, so the whole list changes.
            if (start == 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemRangeInserted(start, this.albums.size() - start);
            }
            // Cleared here so that the next refresh reply is not treated as an append.
            this.isLoading = false;
            // Removing the decoration before adding it back keeps a single instance attached and
            // makes the RecyclerView recompute offsets, so the larger bottom gap moves to the new
            // last row.
            recyclerView.removeItemDecoration(spacingDecoration);
            recyclerView.addItemDecoration(spacingDecoration);
        } else {
            // Refresh reply: the existing list object is cleared and refilled rather than
            // replaced, so the adapter keeps working on the list it was given.
            this.albums.clear();
            if (albums != null && !albums.isEmpty())
                this.albums.addAll(albums);
            adapter.resetRefresh();
            recyclerView.removeItemDecoration(spacingDecoration);
            recyclerView.addItemDecoration(spacingDecoration);
        }
    }
}
