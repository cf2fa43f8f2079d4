/*
 * Shows one category's albums in a paged grid, tinting the status bar and collapsing header with
 * the category colour taken from the launching intent. onCreate binds the views, reads the
 * category, sends the first page request and then wires pull-to-refresh and load-more. Both
 * request branches pass their rows to updateAlbums. On the first response it builds the adapter;
 * after that it either appends a page or replaces the list, depending on the shared loadingMore
 * flag. The two gesture listeners set pageNumber and loadingMore before each request, and a failed
 * load-more rolls them back.
 */
package com.lanterel.gancao.app.ui.listen.categorize;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.NonNull;

import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumData;
import com.telrarix.module_bean.book.BookCate;
import com.telrarix.module_http.base.BaseObserver;
import com.telrarix.module_http.request.ApiRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.album.AudioBookDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.home2.GridSpacingDecoration;
import com.lanterel.gancao.app.ui.search.AlbumAdapter;
import app.util.DensityUtils;
import app.util2.StatusBarUtils;
import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 有声书作品集列表
 */
public class AlbumListActivity extends GlobalActivity {
    public CollapsingToolbarLayout collapsingToolbar;
    public AppBarLayout appBarLayout;
    public RecyclerView recyclerView;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public View toolbarBg;
    public ClassicsFooter footer;
    public SmartRefreshLayout refreshLayout;
    /*
    分类参数
     */
    public BookCate bookCate;
    /*
    有声书数据请求参数
     */
    public int pageNumber = 1;
    public int pageSize = 20;
    /*
    有声书数据集
     */
    public List<Album> albums;
    /**
     * Created once in updateAlbums; while both this and albums are null, the next response is
     * treated as the first.
     */
    public AlbumAdapter adapter;
    /**
     * True only from a load-more gesture until its response; it decides whether updateAlbums
     * appends or replaces and whether a failure steps pageNumber back.
     */
    public boolean loadingMore = false;

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        // initViews must run first because initData writes to collapsingToolbar and toolbarBg and
        // may reach updateAlbums, which uses recyclerView.
        initViews();
        initData();
        setupRefresh();
    }

    private void initViews() {
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        appBarLayout = findViewById(R.id.app_bar_layout);
        recyclerView = findViewById(R.id.recycler_view);
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        toolbar = findViewById(R.id.toolbar);
        toolbarBg = findViewById(R.id.toolbar_bg);
        footer = findViewById(R.id.footer);
        refreshLayout = findViewById(R.id.refresh_layout);

        // The toolbar is installed as the action bar before the up arrow is enabled; pressing the
        // arrow arrives as android.R.id.home in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initData() {
        // The category comes under the "BookCate" extra; its colour string goes through
        // Color.parseColor, which throws IllegalArgumentException on a value it cannot parse.
        bookCate = (BookCate) getIntent().getSerializableExtra("BookCate");
        String colorValue = bookCate.getColorValue();
        StatusBarUtils.setStatusBarColor(this, Color.parseColor(colorValue), true);
        collapsingToolbar.setTitle(bookCate.getName());
        // The header fades from the category colour to a light grey.
        setBackgroundGradient(colorValue, "#F5F5F7");
        /**
         *获取作品集数据
         */
        requestAlbums();
    }

    /**
     * On the first response albums and adapter are created; an empty first page uses a one-column
     * grid, otherwise two columns. Later responses append when loadingMore is set; otherwise they
     * replace the whole list and choose the column count again.
     */
    private void updateAlbums(List<Album> rows) {
        if (adapter == null && albums == null) {
            albums = new ArrayList<>();
            if (rows == null || rows.isEmpty()) {
                // The count check keeps the 12dp spacing decoration to a single copy, since
                // RecyclerView stacks every decoration added.
                if (recyclerView.getItemDecorationCount() == 0) {
                    GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(DensityUtils.dp2px(12f));
                    recyclerView.addItemDecoration(spacingDecoration);
                }
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                albums.addAll(rows);
                if (recyclerView.getItemDecorationCount() == 0) {
                    GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(DensityUtils.dp2px(12f));
                    recyclerView.addItemDecoration(spacingDecoration);
                }
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
                recyclerView.setLayoutManager(gridLayoutManager);
            }

            adapter = new AlbumAdapter(AlbumListActivity.this, albums, new AlbumAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    Intent intent = new Intent(AlbumListActivity.this, AudioBookDetailActivity.class);
                    // The listener reads albums at click time, so positions stay valid after pages
                    // are appended to the same list.
                    intent.putExtra("compositionId", albums.get(i).getId());
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            if (loadingMore) {
                if (rows != null && !rows.isEmpty()) {
                    albums.addAll(rows);
                    // Example: 20 items are shown and a page of 20 arrives; albums grows to 40 and
                    // positions 20 to 39 are announced as inserted.
                    adapter.notifyItemRangeInserted(albums.size() - rows.size(), rows.size());
                }
                // Cleared even when the page is empty, so the next response replaces the list
                // unless another load-more starts first.
                loadingMore = false;
            } else {
                albums.clear();
                if (rows != null && !rows.isEmpty()) {
                    albums.addAll(rows);
                }

                if (albums == null || albums.isEmpty()) {
                    if (recyclerView.getItemDecorationCount() == 0) {
                        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(DensityUtils.dp2px(12f));
                        recyclerView.addItemDecoration(spacingDecoration);
                    }
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
                    recyclerView.setLayoutManager(gridLayoutManager);
                } else {
                    if (recyclerView.getItemDecorationCount() == 0) {
                        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(DensityUtils.dp2px(12f));
                        recyclerView.addItemDecoration(spacingDecoration);
                    }
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
                    recyclerView.setLayoutManager(gridLayoutManager);
                }

                // A full notify is used because both the contents and the layout manager may have
                // changed.
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final void setBackgroundGradient(String startColor, String endColor) {
        // mutate() gives this drawable its own state, so setColors does not change other drawables
        // loaded from the same resource.
        GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.collapsing_toolbar_gradient_background).mutate();

        // With three evenly spaced stops, the start colour stays solid over the first half and
        // then fades to the end colour.
        int[] colors = new int[3];
        colors[0] = Color.parseColor(startColor);
        colors[1] = Color.parseColor(startColor);
        colors[2] = Color.parseColor(endColor);
        gradientDrawable.setColors(colors);
        gradientDrawable.invalidateSelf();

        toolbarBg.setBackground(gradientDrawable);
    }

    /**
     * 获取作品集数据
     */
    private void requestAlbums() {
        if (bookCate==null)
           return;

        Map<String, Object> param = new HashMap<>();
        param.put("pageNumber", pageNumber);
        param.put("pageSize", pageSize);
        // Ids "-1", "-2" and "-3" use the count-based list instead of a category; the id's
        // absolute value becomes countType, e.g. "-2" sends countType 2.
        if (bookCate.getId().equals("-1")||bookCate.getId().equals("-2")||
                bookCate.getId().equals("-3")){
            param.put("countType", Math.abs(Integer.parseInt(bookCate.getId())));
            ApiRequest.albumCountList(this, param, new BaseObserver<AlbumData>() {
                @Override
                public void onSuccess(AlbumData result) {
                    List<Album> rows = result.getRows();
                    updateAlbums(rows);
                }

                @Override
                public void onFailure(Throwable throwable, int errorCode, String msg) {
                    // A failed load-more steps pageNumber back so the next gesture asks for the
                    // same page again; e.g. page 3 fails, pageNumber returns to 2 and the next
                    // load-more requests 3.
                    if (loadingMore) {
                        loadingMore = false;
                        pageNumber -= 1;
                    }
                    Toast.makeText(AlbumListActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            // Any other id is sent as compositionCate.
            param.put("compositionCate", bookCate.getId());
            ApiRequest.albumListByCate(this, param, new BaseObserver<AlbumData>() {
                @Override
                public void onSuccess(AlbumData result) {
                    List<Album> rows = result.getRows();
                    updateAlbums(rows);
                }

                @Override
                public void onFailure(Throwable throwable, int errorCode, String msg) {
                    if (loadingMore) {
                        loadingMore = false;
                        pageNumber -= 1;
                    }
                    Toast.makeText(AlbumListActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh goes back to page 1 and clears loadingMore, so updateAlbums
                // replaces the list.
                loadingMore = false;
                pageNumber = 1;
                requestAlbums();
                // The spinner stops after a fixed one-second delay, not when the response arrives.
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The flag is set before the request so that updateAlbums appends this page;
                // pageNumber moves to the next page, e.g. from 1 to 2.
                loadingMore = true;
                pageNumber += 1;
                requestAlbums();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
