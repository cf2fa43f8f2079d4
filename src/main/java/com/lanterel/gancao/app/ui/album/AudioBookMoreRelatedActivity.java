/*
 * Shows a paged grid of albums recommended from the audio book passed in the intent under
 * "audioBook". onCreate binds the views, reads the book and starts the first load, then attaches
 * pull-to-refresh and load-more listeners; each listener changes pageNumber and calls
 * loadRelatedAlbums. loadRelatedAlbums picks the audio-book or music endpoint from the user mode
 * and hands the returned rows to showAlbums. showAlbums builds the list and adapter on its first
 * call, and afterwards either appends a page or replaces the contents. pageNumber and loadingMore
 * are state shared by the listeners, the request callbacks and showAlbums, so they must stay in
 * step with each response.
 */
package com.lanterel.gancao.app.ui.album;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.NonNull;

import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumData;
import com.telrarix.module_bean.book.AudioBook;
import com.telrarix.module_http.base.BaseObserver;
import com.telrarix.module_http.request.ApiRequest;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.decoration.SpaceItemDecoration;
import app.util.DensityUtils;
import app.util2.StatusBarUtils;
import app.user.UserManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/***
 *
 * 推荐更多页
 *
 */
public class AudioBookMoreRelatedActivity extends GlobalActivity implements View.OnClickListener {

    // ===========================================================================Construction===================================================================================================

    public ImageView backButton;

    /**
     * Set to "根据 <book name> 推荐" on every load, so it only shows text once a book was received.
     */
    public TextView titleView;

    public TextView subTitleView;

    /**
     * Shows the server's total album count, which is the whole result size and not the number of
     * rows loaded so far.
     */
    public TextView albumCountView;

    public RecyclerView recyclerView;

    public ClassicsFooter classicsFooter;

    public SmartRefreshLayout refreshLayout;

    // ===========================================================================Data===================================================================================================

    public int pageNumber = 1;

    /**
     * Rows requested per page, sent as pageSize with every request.
     */
    public int pageSize = 20;

    /**
     * Null when the intent carried no "audioBook" extra; loadRelatedAlbums then returns at once,
     * so no request is sent and the grid stays empty.
     */
    public AudioBook audioBook;

    /**
     * Created once, on the first showAlbums call, and given to the adapter; after that it is only
     * cleared or appended in place, never replaced, and positions from the click listener index
     * into it.
     */
    public List<Album> albumList;

    /**
     * Null until the first response reaches showAlbums; together with albumList it marks whether
     * the first-time setup has run.
     */
    public AlbumAdapter albumAdapter;

    /**
     * Set by the load-more listener before the request so showAlbums appends instead of replacing;
     * cleared after the appended page is handled or when the request fails.
     */
    public boolean loadingMore = false;

    // ===========================================================================Initialize===================================================================================================

    private void initViews() {
        this.backButton = (ImageView)this.findViewById(R.id.iv_back);
        this.titleView = (TextView)this.findViewById(R.id.tv_title);
        this.subTitleView = (TextView)this.findViewById(R.id.tv_sub_title);
        this.albumCountView = (TextView)this.findViewById(R.id.tv_album_count);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler_view);
        this.classicsFooter = (ClassicsFooter)this.findViewById(R.id.footer);
        this.refreshLayout = (SmartRefreshLayout)this.findViewById(R.id.refresh_layout);

        // Only the back button uses this activity as its click listener, so onClick handles just
        // that id.
        this.backButton.setOnClickListener(this);
    }

    private void initData() {
        // A missing extra yields null here, which makes the load below a no-op.
        this.audioBook = (AudioBook)this.getIntent().getSerializableExtra("audioBook");

        // Starts the request for page 1 with the initial pageNumber.
        this.loadRelatedAlbums();

    }

    // ===========================================================================System-Callback===================================================================================================

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_book_more_related);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#F5F5F7"), true);

        // Must run before initData, because loadRelatedAlbums writes to subTitleView right away.
        this.initViews();

        this.initData();

        this.setupRefreshListeners();
    }

    // ===========================================================================User-Interaction===================================================================================================

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            this.finish();
        }
    }

    // ===========================================================================User-Method===================================================================================================

    public final void setupRefreshListeners() {
        this.refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener(){
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;

                // With loadingMore false, the response replaces the whole list in showAlbums.
                loadRelatedAlbums();


                // The spinner closes after a fixed 1000 ms delay, whether or not the response has
                // arrived.
                refreshLayout.finishRefresh(1000);
            }
        });
        this.refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener(){
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Set before the request so the page that comes back is appended rather than
                // replacing the list.
                loadingMore = true;

                // Example: after the first page (pageNumber 1) this requests page 2 with the same
                // pageSize of 20.
                pageNumber += 1;

                loadRelatedAlbums();

                // As with refresh, the footer closes on a fixed 1000 ms delay and not on the
                // response.
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    public final void showAlbums(List<Album> albums){
        // Both fields are null only before the first response, so this branch runs once and
        // creates the list and adapter.
        if(albumAdapter == null && albumList == null) {
            this.albumList = new ArrayList<>();

            if (albums != null && !albums.isEmpty()) {
                // The count check keeps a second spacing decoration from stacking, since the
                // layout can be rebuilt on later refreshes.
                if(recyclerView.getItemDecorationCount() == 0) {
                    this.recyclerView.addItemDecoration(new SpaceItemDecoration((DensityUtils.dp2px(12.0F))));
                }
                // A non-empty first page gets a three-column grid.
                GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
                this.recyclerView.setLayoutManager(layoutManager);

                this.albumList.addAll(albums);
            } else {
                if(recyclerView.getItemDecorationCount() == 0) {
                    this.recyclerView.addItemDecoration(new SpaceItemDecoration((DensityUtils.dp2px(12.0F))));
                }
                // An empty or null first page gets a single column instead.
                GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
                this.recyclerView.setLayoutManager(layoutManager);

            }

            this.albumAdapter = new AlbumAdapter(this, this.albumList, new AlbumAdapter.OnAlbumClickListener() {
                @Override
                public void onAlbumClick(int position) {
                    Intent aIntent = new Intent(AudioBookMoreRelatedActivity.this, AudioBookDetailActivity.class);
                    // The tapped position indexes albumList, and that album's id is passed to the
                    // detail screen as "compositionId".
                    aIntent.putExtra("compositionId", albumList.get(position).getId());
                    startActivity(aIntent);
                }
            });
            // The adapter is attached here only; later calls change the list and notify the same
            // adapter.
            this.recyclerView.setAdapter(this.albumAdapter);
        }else {
            if(this.loadingMore){
                // An empty or null page adds nothing and sends no notification.
                if(albums != null && !albums.isEmpty()){
                    this.albumList.addAll(albums);
                    // From an empty list the placeholder row goes, so the whole list changes.
                    if (this.albumList.size() == albums.size()) {
                        this.albumAdapter.notifyDataSetChanged();
                    } else {
                        // Example: the list held 20, 20 more arrive, size becomes 40, so 20 rows
                        // are inserted starting at index 20.
                        this.albumAdapter.notifyItemRangeInserted(this.albumList.size() - albums.size(), albums.size());
                    }
                }

                // Cleared even when the page was empty, so the next response is treated as a
                // replacement.
                this.loadingMore = false;
            } else {
                // Refresh path: the contents are replaced in place, and a null or empty page
                // leaves the list empty.
                this.albumList.clear();
                if (albums != null && !albums.isEmpty()) {
                    this.albumList.addAll(albums);
                }
                // The column count is chosen again on every refresh, so a result that goes from
                // empty to full switches from one column to three.
                if (this.albumList != null && !this.albumList.isEmpty()) {
                    if(recyclerView.getItemDecorationCount() == 0) {
                        this.recyclerView.addItemDecoration(new SpaceItemDecoration((DensityUtils.dp2px(12.0F))));
                    }
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
                    this.recyclerView.setLayoutManager(layoutManager);
                } else {
                    if(recyclerView.getItemDecorationCount() == 0) {
                        this.recyclerView.addItemDecoration(new SpaceItemDecoration((DensityUtils.dp2px(12.0F))));
                    }
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
                    this.recyclerView.setLayoutManager(layoutManager);
                }

                // The whole list may have changed, so the adapter is told to redraw everything.
                this.albumAdapter.notifyDataSetChanged();
            }
        }
    }



    // ===========================================================================Web-Request===================================================================================================

    public final void loadRelatedAlbums(){
        // Without a source book there is nothing to build the request from.
        if(audioBook == null){
            return;
        }

        this.subTitleView.setText("根据 " + this.audioBook.getCompositionName() + " " + "推荐");

        Map<String,Object> options = new HashMap<>();
        // Sends the current page; the listeners set pageNumber before calling here.
        options.put("pageNumber", this.pageNumber);
        options.put("pageSize", this.pageSize);
        // The recommendation is keyed by the source book's category and id.
        options.put("compositionCate", this.audioBook.getCompositionCate());
        options.put("compositionId", this.audioBook.getId());
        // Audio-book mode and music mode use different endpoints but the same success and failure
        // handling.
        if (UserManager.getInstance().isAudioBookMode()) {
            ApiRequest.albumListByCate(this, options, new BaseObserver<AlbumData>() {
                @Override
                public void onSuccess(AlbumData response) {
                    if(response != null) {
                        albumCountView.setText("共" + response.getTotal() + "个专辑");

                    }

                    // A null response passes null, which showAlbums handles like an empty page.
                    showAlbums(response != null ? response.getRows() : null);

                }

                @Override
                public void onFailure(Throwable e, int statusCode, String msg) {
                    // A failure shows the server message and leaves the shown list as it was. A failed
                    // load-more steps the page number back and clears the load-more flag.
                    if (loadingMore) {
                        loadingMore = false;
                        pageNumber -= 1;
                    }
                    // The toast shows the message the server or the HTTP layer supplied.
                    Toast.makeText(AudioBookMoreRelatedActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            ApiRequest.musicAlbumListByCate(this, options, new BaseObserver<AlbumData>() {
                @Override
                public void onSuccess(AlbumData response) {
                    if(response != null) {
                        albumCountView.setText("共" + response.getTotal() + "个专辑");

                    }

                    // Same hand-off as the audio-book branch: null rows count as an empty page.
                    showAlbums(response != null ? response.getRows() : null);
                }

                @Override
                public void onFailure(Throwable e, int statusCode, String msg) {
                    // Same rollback as the audio-book branch, so a retried load-more asks for the
                    // same page again.
                    if (loadingMore) {
                        loadingMore = false;
                        pageNumber -= 1;
                    }
                    Toast.makeText(AudioBookMoreRelatedActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
