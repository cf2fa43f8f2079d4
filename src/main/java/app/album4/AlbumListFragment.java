/*
 * Lists one ranking's albums, 20 per page, in a pull-to-refresh list with 16 dp spacing between
 * rows. The arguments set the ranking and optional composition type and trigger the first load.
 * fetchAlbums builds the request from these fields. showAlbums merges the response into the list
 * shared with the adapter, with isLoading choosing between appending and replacing. A failed
 * load-more moves pageNumber back.
 */
package app.album4;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.album3.AlbumListAdapter;
import app.album3.SpaceItemDecoration;
import app.base.BaseFragment;
import app.network.ApiRequests;
import app.util.DensityUtils;

/**
 * One page of the ranking screen: the albums of one ranking type (argument rankingTypeId, sent as
 * countType) and, when given, one composition type (argument compositionType). Pull down reloads
 * page 1, pull up appends the next page.
 */
public class AlbumListFragment extends BaseFragment {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    public AlbumListAdapter adapter;
    public List<Album> albums = new ArrayList<>();

    public int rankingTypeId;
    public int compositionType;
    public int pageNumber = 1;
    public int pageSize = 20;
    /**
     * True from a pull up until its response or failure is handled; it is what separates an
     * appended page from a reload.
     */
    public boolean isLoading = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_list, container, false);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);

        adapter = new AlbumListAdapter(getContext(), albums);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(16.0F)));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;
                fetchAlbums();
                // The refresh indicator closes after one second, regardless of when the response
                // arrives.
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoading = true;
                pageNumber++;
                fetchAlbums();
                refreshLayout.finishLoadMore(1000);
            }
        });

        Bundle data = getArguments();
        // Without arguments nothing is requested and the list stays empty. A missing key reads as
        // 0 from the Bundle, so a missing composition type is left out of the request.
        if (data != null) {
            rankingTypeId = data.getInt("rankingTypeId");
            compositionType = data.getInt("compositionType");
            pageNumber = 1;
            fetchAlbums();
        }
        return view;
    }

    public final void fetchAlbums() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        params.put("countType", rankingTypeId);
        // The ranking without a book/course split gives no compositionType.
        if (compositionType != 0)
            params.put("compositionType", compositionType);
        ApiRequests.fetchAlbumL0(getContext(), params, new BaseObserver<AlbumData>() {
            @Override
            public void onSuccess(AlbumData albumData) {
                showAlbums(albumData.getRows());
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                // Only a failed load-more steps back, so the next pull up asks for the same page
                // again; the rows already shown stay.
                if (isLoading && pageNumber > 1) pageNumber--;
                isLoading = false;
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void showAlbums(List<Album> list) {
        // Rows are added in place only after real rows: an empty list shows one placeholder row.
        if (isLoading && !albums.isEmpty()) {
            // Example: with 20 rows shown and a page of 20 arriving, start is 20 and rows 20 to 39
            // are announced as inserted, so existing rows are not rebound.
            int start = albums.size();
            if (list != null) albums.addAll(list);
            adapter.notifyItemRangeInserted(start, albums.size() - start);
            isLoading = false;
        } else {
            // A load-more onto an empty list also lands here: isLoading keeps the clear from
            // running, the rows are added and the whole list is redrawn. A reload clears first, so
            // page 1 is not shown twice.
            if (!isLoading) albums.clear();
            if (list != null) albums.addAll(list);
            adapter.notifyDataSetChanged();
            isLoading = false;
        }
    }
}
