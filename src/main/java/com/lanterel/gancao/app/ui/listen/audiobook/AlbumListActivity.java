/*
 * Shows one book category's albums in a grid under a collapsing toolbar tinted with the category's
 * color. onCreate finds the views first, then initToolbar reads the BookCate extra, styles the
 * bars and loads page 1. initRefresh wires pull-to-refresh (back to page 1) and load-more (next
 * page). fetchAlbums picks one of two API calls by category id and hands the rows to showAlbums,
 * which builds the adapter on the first response and afterwards appends a page or replaces the
 * list. pageNumber and isLoadingMore are shared by these callbacks and tell showAlbums and the
 * failure handlers which case they are in.
 */
package com.lanterel.gancao.app.ui.listen.audiobook;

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
import androidx.annotation.Nullable;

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

import app.util.DensityUtils;

import app.util2.StatusBarUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.decoration.SpaceItemDecoration;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class AlbumListActivity extends GlobalActivity {

    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private View toolbarBg;
    private ClassicsFooter footer;
    private SmartRefreshLayout refreshLayout;


    private BookCate bookCate;
    private List<Album> albumList;
    private AlbumAdapter adapter;


    /**
     * 1-based page that fetchAlbums requests; refresh resets it to 1, load-more adds 1 before the
     * request, and a failed load-more takes that 1 back.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    /**
     * True from a load-more until its response is handled; showAlbums appends rows when true and
     * replaces the whole list when false.
     */
    private boolean isLoadingMore = false;

    /**
     * Sent only with the count-list request for ids -1 to -3, and nothing here changes it from 1.
     */
    private int compositionType = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_album_list);

        // initViews must run first because initToolbar uses collapsingToolbar and toolbarBg, and
        // initToolbar also issues the first request.
        initViews();
        initToolbar();
        initRefresh();
    }

    private void initToolbar() {
        //获取书籍类别
        bookCate = (BookCate) getIntent().getSerializableExtra("BookCate");
        // Requires the BookCate extra; the color string must be one Color.parseColor accepts, such
        // as #RRGGBB, or it throws.
        String colorValue = bookCate.getColorValue();

        //沉浸式背景
        StatusBarUtils.setStatusBarColor(this, Color.parseColor(colorValue), true);
        //设置标题
        collapsingToolbar.setTitle(bookCate.getName());
        //渐变背景
        applyGradientBackground(colorValue, "#F5F5F7");

        //请求数据
        fetchAlbums();
    }

    private void applyGradientBackground(String primaryColor, String secondaryColor) {
        // 准备好你的渐变色列表，颜色由顶部开始
        int colorAlpha = Color.parseColor(primaryColor);
        // Three evenly spaced stops put the primary color at 0 and 0.5 and the secondary at 1, so
        // the first half of the gradient is solid category color and the second half fades into
        // the secondary color.
        int[] colors = new int[]{colorAlpha, colorAlpha, Color.parseColor(secondaryColor)};
        // 根据颜色列表，创建渐变背景Drawable
        GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.collapsing_toolbar_gradient_background).mutate();
        // mutate() above gives this drawable its own state, so setting its colors does not alter
        // other users of the same drawable resource.
        gradientDrawable.setColors(colors);
        gradientDrawable.invalidateSelf();
        // 设置标题栏背景
        toolbarBg.setBackground(gradientDrawable);
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoadingMore = false;
                pageNumber = 1;
                fetchAlbums();
                // The header closes after a fixed 1000 ms delay rather than when the request
                // returns, so it may close before or after the new rows arrive.
                refreshLayout.finishRefresh(1000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadingMore = true;
                pageNumber += 1;
                fetchAlbums();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    private void fetchAlbums() {
        if (bookCate == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);

        // Ids -1, -2 and -3 select a counted list instead of a real category; the count type is
        // the id's absolute value, so "-2" sends countType 2.
        if (bookCate.getId().equals("-1") || bookCate.getId().equals("-2") || bookCate.getId().equals("-3")) {
            params.put("countType", Math.abs(Integer.parseInt(bookCate.getId())));
            params.put("compositionType", compositionType);

            ApiRequest.albumCountList(this, params, new BaseObserver<AlbumData>() {
                @Override
                public void onSuccess(AlbumData albumData) {
                    showAlbums(albumData.getRows());
                }

                @Override
                public void onFailure(Throwable e, int code, String msg) {
                    // Only a failed load-more is undone: page 3 failing sets pageNumber back to 2,
                    // so the next load-more asks for 3 again; a failed refresh leaves page 1 and
                    // the shown rows as they are.
                    if (isLoadingMore) {
                        isLoadingMore = false;
                        pageNumber -= 1;
                    }
                    Toast.makeText(AlbumListActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Any other id is passed through unchanged as the category key.
            params.put("compositionCate", bookCate.getId());

            ApiRequest.albumListByCate(this, params, new BaseObserver<AlbumData>() {
                @Override
                public void onSuccess(AlbumData albumData) {
                    showAlbums(albumData.getRows());
                }

                @Override
                public void onFailure(Throwable e, int code, String msg) {
                    if (isLoadingMore) {
                        isLoadingMore = false;
                        pageNumber -= 1;
                    }
                    Toast.makeText(AlbumListActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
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

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void showAlbums(List<Album> albums) {
        // Both are null only before the first successful response, so this branch builds the list,
        // layout and adapter once; if the first request fails they stay null and the next
        // successful response comes here again.
        if (adapter == null && albumList == null) {
            // 空的列表
            albumList = new ArrayList<>();

            if (albums == null || albums.isEmpty()) {
                int mColumnCount = 1;

                // 数据为空时使用单列布局
                if (recyclerView.getItemDecorationCount() == 0) {
                    // Added only when the list has no decoration yet, since each addItemDecoration
                    // call would stack another 12 dp of spacing.
                    recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(12.0f)));
                }

                // 设置recyclerView为网格列表
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mColumnCount);
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                int mColumnCount = 2;
                albumList.addAll(albums);

                // 设置recyclerView为网格列表

                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(12.0f)));
                }

                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mColumnCount);
                recyclerView.setLayoutManager(gridLayoutManager);
            }

            // Later responses fill albumList and notify this same adapter instead of building a
            // new one.
            adapter = new AlbumAdapter(this, albumList, new AlbumAdapter.OnAlbumClickListener() {
                @Override
                public void onAlbumClick(int position, int themeColor) {
                    // Taps open AudioBookDetailActivity only for compositionType 1, passing the
                    // album id and the theme color supplied by the adapter; taps on other types do
                    // nothing.
                    if (albumList.get(position).getCompositionType() == 1) {
                        Intent intent = new Intent(AlbumListActivity.this, AudioBookDetailActivity.class);
                        intent.putExtra("compositionId", albumList.get(position).getId());
                        intent.putExtra("themeColor", themeColor);
                        AlbumListActivity.this.startActivity(intent);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            if (isLoadingMore) {
                // The range covers only the new rows: with 20 shown and 20 received this notifies
                // positions 20 to 39, and an empty page notifies a count of 0.
                int insertStart = albumList.size();
                if (albums != null && !albums.isEmpty()) {
                    albumList.addAll(albums);
                }
                adapter.notifyItemRangeInserted(insertStart, albumList.size() - insertStart);
                // Cleared after the page is applied, so a following refresh replaces the list
                // rather than appending to it.
                isLoadingMore = false;
            } else {
                // A refresh replaces every row, so the column count is chosen again from the new
                // data: zero rows switch to one column, any rows to two.
                albumList.clear();
                if (albums != null && !albums.isEmpty()) {
                    albumList.addAll(albums);
                }

                if (albumList == null || albumList.isEmpty()) {
                    int mColumnCount = 1;

                    // 数据为空时使用单列布局
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(12.0f)));
                    }

                    // 设置recyclerView为网格列表
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mColumnCount);
                    recyclerView.setLayoutManager(gridLayoutManager);
                } else {
                    int mColumnCount = 2;

                    // 设置recyclerView为网格列表
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(12.0f)));
                    }

                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mColumnCount);
                    recyclerView.setLayoutManager(gridLayoutManager);
                }

                // A whole-set notify is used because both the rows and the layout manager may have
                // changed.
                adapter.notifyDataSetChanged();
            }
        }
    }

}
