/*
 * Shows a paged grid of albums for one category. The category arrives in the launching Intent as a
 * serialized BookCate, and its colour tints the status bar and the collapsing header. onCreate
 * binds the views, reads the category and sends the first request, then wires pull-to-refresh and
 * load-more; each of those sets pageNumber and loadMore before calling loadAlbums. loadAlbums
 * picks one of two endpoints by category id and passes the rows to updateAlbumList, which appends
 * to or replaces the shared albums list behind the adapter. Tapping an album opens the course
 * detail screen, but only for composition type 4.
 */
package com.lanterel.gancao.app.ui.listen.course;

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
import com.lanterel.gancao.app.ui.course.CourseDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.decoration.SpaceItemDecoration;

import app.util.DensityUtils;

import app.util2.StatusBarUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class AlbumListActivity extends GlobalActivity {

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private ClassicsFooter footer;
    private SmartRefreshLayout refreshLayout;
    private View toolbarBg;

    private BookCate bookCate;

    /**
     * One-based page index sent to the server. Load-more increments it before the request, and a
     * failed load-more request rolls it back by one.
     */
    private int pageNumber = 1; // 当前页码
    private int pageSize = 20; // 每页数量
    /**
     * True while a load-more request is pending. It tells updateAlbumList to append rather than
     * replace, and it is cleared once the page is appended or the request fails.
     */
    private boolean loadMore = false;
    /**
     * Sent only to the count-list endpoint, alongside countType.
     */
    private int compositionType = 4;//4课程

    /**
     * Created on the first response and handed to the adapter. Later responses change this same
     * list in place, so the adapter keeps seeing the current rows.
     */
    private List<Album> albums;
    private AlbumAdapter adapter;

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        initViews();
        initData();
        // Listeners are attached after initData has already sent the page-1 request, so the first
        // load runs without any refresh gesture.
        setupRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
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
        // The up arrow enabled here reports android.R.id.home, which onOptionsItemSelected turns
        // into finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initData() {
        // The Intent must carry a BookCate under "BookCate", because the next line dereferences
        // it. Its colour string must be in a form Color.parseColor accepts, such as "#RRGGBB", or
        // parseColor throws IllegalArgumentException.
        bookCate = (BookCate) getIntent().getSerializableExtra("BookCate");
        String colors = bookCate.getColorValue();
        StatusBarUtils.setStatusBarColor(this, Color.parseColor(colors),true);
        collapsingToolbar.setTitle(bookCate.getName());
        // The header background runs from the category colour to a fixed light grey.
        applyGradientBackground(colors,"#F5F5F7");
        loadAlbums();

    }

    private void setupRefresh() {
        //下拉刷新
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1. loadMore is cleared, so the response
                // replaces the list.
                loadMore = false;
                pageNumber = 1;
                loadAlbums();
                // The spinner is dismissed after a fixed 1000 ms delay, whether or not the
                // response has arrived by then.
                refreshLayout.finishRefresh(1000);
            }
        });
        //上拉加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Must be set before loadAlbums so the response is appended and a failure rolls
                // the page back.
                loadMore = true;
                pageNumber++;
                loadAlbums();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    private void loadAlbums(){
        if (bookCate==null)return;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("pageNumber", pageNumber);
        paramsMap.put("pageSize", pageSize);
        // Ids "-1", "-2" and "-3" mark count-based lists. For example, id "-2" sends countType 2
        // with compositionType 4 to albumCountList. Any other id is sent as compositionCate to
        // albumListByCate.
        if(bookCate.getId().equals("-1")||bookCate.getId().equals("-2")||bookCate.getId().equals("-3")){
            paramsMap.put("countType",Math.abs(Integer.parseInt(bookCate.getId())));
            paramsMap.put("compositionType",compositionType);
            ApiRequest.albumCountList(this, paramsMap, new BaseObserver<AlbumData>() {
                @Override
                public void onSuccess(AlbumData data) {
                    updateAlbumList(data.getRows());
                }

                @Override
                public void onFailure(Throwable throwable, int i, String s) {
                    // Only a failed load-more undoes its page increment, so the next pull asks for
                    // the same page again. A failed refresh keeps page 1.
                    if (loadMore) {
                        loadMore = false;
                        pageNumber -= 1;
                    }
                    Toast.makeText(AlbumListActivity.this, s, Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            paramsMap.put("compositionCate",bookCate.getId());
            ApiRequest.albumListByCate(this,paramsMap,new BaseObserver<AlbumData>() {
                @Override
                public void onSuccess(AlbumData data) {
                    updateAlbumList(data.getRows());
                }

                @Override
                public void onFailure(Throwable throwable, int i, String s) {
                    if (loadMore) {
                        loadMore = false;
                        pageNumber -= 1;
                    }
                    Toast.makeText(AlbumListActivity.this, s, Toast.LENGTH_SHORT).show();;
                }
            });
        }
    }


    /**
     * Takes one of three paths. The first response creates the list and adapter; later responses
     * either append (loadMore) or clear and refill. A null or empty rows is treated as no new
     * items.
     */
    private void updateAlbumList(List<Album> rows) {
        if (adapter!=null|| albums!=null){
            if (loadMore){

                // The insert range is computed from the size before appending. For example, 20
                // shown plus 20 new gives notifyItemRangeInserted(20, 20), and an empty page gives
                // a range of 0.
                int start = albums.size();
                if (rows!=null&&!rows.isEmpty()){
                    albums.addAll(rows);
                }
                adapter.notifyItemRangeInserted(start, albums.size() - start);

                loadMore =false;
            }else {

                // Refresh path: the page-1 rows fully replace the old contents.
                albums.clear();

                if (rows!=null&&!rows.isEmpty()){
                    albums.addAll(rows);
                }

                // The span count follows the data: two columns when there are albums, one column
                // when the list is empty. The decoration count check adds the 12 dp spacing only
                // once.
                if (albums!=null&&!albums.isEmpty()){
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(12.0F)));
                    }

                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
                    recyclerView.setLayoutManager(gridLayoutManager);
                }else {
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(12.0F)));
                    }

                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1);
                    recyclerView.setLayoutManager(gridLayoutManager);
                }
                // A full notify is used because the list contents and the layout manager may both
                // have changed.
                adapter.notifyDataSetChanged();
            }
        }else {
            // First response: the layout is chosen before the adapter exists, using the same
            // two-or-one column rule as the refresh path.
            albums = new ArrayList<>();
            if (rows!=null&&!rows.isEmpty()){
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(12.0F)));
                }

                GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
                recyclerView.setLayoutManager(gridLayoutManager);

                albums.addAll(rows);
            }else {
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(12.0F)));
                }

                GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1);
                recyclerView.setLayoutManager(gridLayoutManager);
            }
            adapter = new AlbumAdapter(this, albums, new AlbumAdapter.OnAlbumClickListener() {
                @Override
                public void onAlbumClick(int position, int color) {
                    // Positions index the shared albums list. Only compositionType 4 opens
                    // CourseDetailActivity, passing the album id and the colour supplied by the
                    // adapter; taps on other types do nothing.
                    if (albums.get(position).getCompositionType()==4){
                        //跳课程详情
                        Intent intent = new Intent(AlbumListActivity.this, CourseDetailActivity.class);
                        intent.putExtra("compositionId",albums.get(position).getId());
                        intent.putExtra("themeColor",color);
                        startActivity(intent);
                    }
                }
            });
            recyclerView.setAdapter(adapter);

        }

    }

    private void applyGradientBackground(String color1, String color2) {
        // mutate() gives this activity its own drawable state, so the recolouring below does not
        // change other users of the same resource.
        GradientDrawable gradientDrawable = (GradientDrawable) androidx.core.content.ContextCompat.getDrawable(this, R.drawable.collapsing_toolbar_gradient_background).mutate();
        int colorFirst = Color.parseColor(color1);
        int colorSecond = Color.parseColor(color2);
        // Three evenly spaced stops at 0, 0.5 and 1 with the first colour repeated. The category
        // colour stays solid over the first half, then blends into the second colour.
        gradientDrawable.setColors(new int[]{colorFirst, colorFirst, colorSecond});
        gradientDrawable.invalidateSelf(); // 刷新Drawable
        toolbarBg.setBackground(gradientDrawable); // 将Drawable设置为Toolbar的背景
    }

}
