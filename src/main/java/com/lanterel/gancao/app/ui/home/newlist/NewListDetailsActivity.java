/*
 * Shows a paged list of albums, newest online time first, with pull-to-refresh and load-more.
 * onCreate wires the views and refresh listeners, then fetches page one. fetchAlbums sends the
 * current pageNumber and pageSize, and renderAlbums builds the adapter on the first reply, appends
 * on load-more, or replaces the list on refresh. The pageNumber and isLoadMore fields are shared
 * by the listeners, the request callback and renderAlbums, and they tell renderAlbums which case
 * it is handling.
 */
package com.lanterel.gancao.app.ui.home.newlist;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.album.list2.AlbumListAdapter;
import app.album.list2.SpaceItemDecoration;

import app.network.ApiRequests;

import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.util.DensityUtils;

import app.util2.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewListDetailsActivity extends GlobalActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private ClassicsFooter footer;
    private SmartRefreshLayout refreshLayout;

    /**
     * The 1-based page the next fetch requests. Refresh resets it to 1, load-more advances it
     * before fetching, and a failed load-more steps it back.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    /**
     * Set by load-more before a fetch and cleared once the reply is rendered or fails, so
     * renderAlbums appends rather than replaces.
     */
    private boolean isLoadMore = false;
    private SpaceItemDecoration itemDecoration;

    private List<Album> albums;
    private AlbumListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_new_list);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        initViews();
        initRefresher();
        // Runs after initViews because renderAlbums needs recyclerView and itemDecoration, and
        // after initRefresher so the listeners are already in place.
        fetchAlbums();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);
        footer = findViewById(R.id.footer);
        refreshLayout = findViewById(R.id.refresh_layout);
        // A single decoration instance is kept so renderAlbums can remove and re-add the same
        // object instead of stacking copies.
        itemDecoration = new SpaceItemDecoration(DensityUtils.dpToPx(16.0F));
    }

    private void fetchAlbums() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", this.pageNumber);
        params.put("pageSize", this.pageSize);
        params.put("sortName", "online_time");
        params.put("sortOrder", "desc");
        ApiRequests.fetchAlbumList(this, params, new BaseObserver<AlbumData>() {
            @Override
            public void onSuccess(AlbumData data) {
                renderAlbums(data.getRows());
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                // Undoes the page advance so the next load-more asks for the same page again; for
                // example, a failed request for page 3 leaves pageNumber at 2.
                if (isLoadMore) {
                    pageNumber -= 1;
                    isLoadMore = false;
                }
                Toast.makeText(NewListDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initRefresher() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;
                isLoadMore = false;
                fetchAlbums();
                // The spinner closes after a fixed 1000 ms delay, whenever the request actually
                // completes.
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMore = true;
                pageNumber += 1;
                fetchAlbums();
                // As with refresh, the footer closes after 1000 ms whatever the request outcome.
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    private void renderAlbums(List<Album> rows) {
        // Both are null only until the first successful reply, so after a failed first fetch the
        // next reply still takes this branch.
        if (adapter == null && albums == null) {
            albums = new ArrayList<>();
            if (rows != null && !rows.isEmpty()) albums.addAll(rows);
            adapter = new AlbumListAdapter(this, albums);
            adapter.setHasStableIds(false);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            if (isLoadMore) {
                // Appended rows begin at this index. For example, with 20 rows held and 20
                // returned, rows 20 to 39 are announced as inserted; a null or empty page gives a
                // range of 0.
                int start = albums.size();
                if (rows != null && !rows.isEmpty()) albums.addAll(rows);
                // From an empty list the placeholder row goes, so the whole list changes.
                if (start == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemRangeInserted(start, albums.size() - start);
                }
                isLoadMore = false;
            } else {
                // Refresh replaces the held rows with the returned page and redraws every row.
                albums.clear();
                if (rows != null && !rows.isEmpty()) albums.addAll(rows);
                adapter.notifyDataSetChanged();
            }
            // Removing and then re-adding the same decoration keeps one instance registered while
            // making the RecyclerView recompute item offsets for the changed rows.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }
}
