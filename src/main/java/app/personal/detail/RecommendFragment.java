/*
 * Shows a member's recommended albums in a paged, refreshable list. Creating the view binds the
 * widgets, reads the member id from the arguments, starts the first request and then installs the
 * refresh and load-more listeners. Each request is built from memberId, pageNumber and pageSize.
 * Its rows go to showAlbums, which creates the adapter on the first result. After that, showAlbums
 * either replaces or appends to the shared albums list, depending on loadingMore.
 */
package app.personal.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.ApiRequests;
import app.util.DensityUtils;
import app.base.BaseFragment;

public class RecommendFragment extends BaseFragment {

    public String memberId;
    public int pageNumber = 1;
    /**
     * The page size is sent with every request. pageNumber starts at 1 and is moved by refresh and
     * load-more.
     */
    public int pageSize = 20;

    public SmartRefreshLayout refreshLayout;
    public RecyclerView albumList;
    public UniformSpaceDecoration spaceDecoration;
    public PersonalRecommendAdapter adapter;
    public boolean loadingMore = false;
    public List<Album> albums;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_personal_detail_recommend, container, false);
        // Views are bound first because the request started in readArguments ends in showAlbums,
        // which uses albumList and spaceDecoration.
        bindViews(root);
        readArguments();
        setupListeners();
        return root;
    }

    public final void bindViews(View root) {
        refreshLayout = root.findViewById(R.id.refresh_layout);

        albumList = root.findViewById(R.id.rv_copyright);
        albumList.setItemAnimator(null);
        // Each item gets a 10 dp gap converted to pixels. The decoration is applied only once the
        // adapter exists.
        spaceDecoration = new UniformSpaceDecoration(DensityUtils.dpToPx(10.0F));
    }

    public final void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            memberId = arguments.getString("memberId");
            // Without arguments no request is made, and the list stays without an adapter.
            fetchAlbums();
        }
    }

    public final void setupListeners() {
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // Refresh asks for page 1 again. loadingMore stays false, so the result replaces
                // the list.
                pageNumber = 1;
                fetchAlbums();
                // Ends the refresh indicator after 1000 ms, whether or not the request has
                // finished.
                layout.finishRefresh(1000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // loadingMore makes showAlbums append the next result. It is cleared once that
                // result has been shown or the request has failed.
                loadingMore = true;
                pageNumber++;
                fetchAlbums();

                layout.finishLoadMore(1000);
            }
        });
    }

    public final void fetchAlbums() {
        Map<String, Object> param = new HashMap<>();
        param.put("memberId", memberId);
        param.put("pageNumber", pageNumber);
        param.put("pageSize", pageSize);
        ApiRequests.fetchMemberAlbums(getContext(), param, new BaseObserver<AlbumData>() {
            @Override
            public void onSuccess(AlbumData rspData) {
                showAlbums(rspData.getRows());
            }

            // On errors the current list stays as it is, and a failed load-more is undone.
            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                if (loadingMore) {
                    loadingMore = false;
                    // For example, if loading page 3 fails, pageNumber returns to 2 and the next
                    // load-more asks for page 3 again.
                    pageNumber--;
                }
            }
        });
    }

    public final void showAlbums(List<Album> _albums) {
        // The first result creates the list and builds the adapter over that same list object.
        // Later clear or addAll calls followed by notifyDataSetChanged therefore show up without
        // handing the adapter a new list.
        if (adapter == null && albums == null) {
            albums = new ArrayList<>();
            if (_albums != null && !_albums.isEmpty()) {
                albums.addAll(_albums);
            }
            adapter = new PersonalRecommendAdapter(getContext(), albums);
            adapter.setHasStableIds(false);
            albumList.setAdapter(adapter);
            albumList.addItemDecoration(spaceDecoration);
        } else {
            if (loadingMore) {
                if (_albums != null && !_albums.isEmpty()) {
                    albums.addAll(_albums);
                }
                adapter.notifyDataSetChanged();
                loadingMore = false;
            } else {
                albums.clear();
                if (_albums != null && !_albums.isEmpty()) {
                    albums.addAll(_albums);
                }
                adapter.notifyDataSetChanged();
            }
            // Removing and re-adding the decoration marks the item offsets for recomputation.
            // Items whose first, middle or last role changed with the new count then get the right
            // gaps.
            albumList.removeItemDecoration(spaceDecoration);
            albumList.addItemDecoration(spaceDecoration);
        }
    }
}
