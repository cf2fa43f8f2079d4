/*
 * Searches albums by name. On open it shows up to ten saved keywords and a six-item hot list, and
 * as the user types it queries and pages matching albums. Each non-empty text change resets to
 * page 1 and searches again; load-more raises pageNumber and sets loadingMore so that
 * showSearchResults appends instead of replacing. Picking a hot or result album moves its name to
 * the front of the history, saves the history through UserManager, reports the choice with
 * chooseAlbum and, for the types handled, opens a screen. loadSearchHistory rebuilds
 * historyKeywords on create, on restart and after clearing, and the click handlers edit that same
 * list.
 */
package com.lanterel.gancao.app.ui.listen.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.user.UserManager;
import androidx.annotation.NonNull;
import androidx.annotation.NonNull;

import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumData;
import com.telrarix.module_http.base.BaseObserver;
import com.telrarix.module_http.request.ApiRequest;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.album.AudioBookDetailActivity;
import com.lanterel.gancao.app.ui.video.ElseSingleVideoActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.DensityUtils;
import app.util2.StatusBarUtils;
import app.home2.GridSpacingDecoration;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * 搜索热门作品
 * 搜索作品结果，作品业务处理
 */
public class HotSearchActivity extends GlobalActivity implements View.OnClickListener {
    public ImageView backButton;
    public EditText searchInput;
    public ImageView deleteHistoryButton;
    public TagFlowLayout historyFlowLayout;
    public LinearLayout historyLayout;
    public LinearLayout hotLayout;
    public RecyclerView hotRecyclerView;
    public ImageView clearInputButton;
    public NestedScrollView contentScrollView;
    public RecyclerView resultRecyclerView;
    public SmartRefreshLayout refreshLayout;
    /**
     * Replaced by the rows of each hot-list response.
     */
    public List<Album> hotAlbums = new ArrayList<>();
    public HotSearchAdapter hotAdapter;

    /**
     * Page of the current keyword search; set back to 1 on every non-empty text change.
     */
    public int pageNumber = 1;
    public int pageSize = 20;
    public List<Album> resultAlbums;
    /**
     * Created together with resultAlbums on the first search response.
     */
    public AlbumResultAdapter resultAdapter;
    /*
    加载历史查询关键词
     */
    public List<String> historyKeywords;
    /**
     * True from a load-more gesture until its response; showSearchResults then appends, and a
     * failure steps pageNumber back.
     */
    public boolean loadingMore = false;

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_search);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        initViews();
        setupSearchInput();
        // initViews has to run before this, because loadSearchHistory and loadHotAlbums show and
        // hide its layouts.
        initContent();
        setupRefresh();
    }

    private void initContent() {
        loadSearchHistory();
        loadHotAlbums();
    }

    private void setupRefresh() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadingMore = true;
                pageNumber += 1;
                // The keyword is read again from the input, so the next page is fetched for the
                // text shown now.
                String searchKey = searchInput.getText().toString().trim();
                searchAlbums(searchKey);
                // The footer stops after a fixed one-second delay, not when the response arrives.
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        searchInput = findViewById(R.id.et_input);
        deleteHistoryButton = findViewById(R.id.iv_delete_history);
        historyFlowLayout = findViewById(R.id.flow_history);
        historyLayout = findViewById(R.id.ll_history_layout);
        hotLayout = findViewById(R.id.ll_hot_layout);
        hotRecyclerView = findViewById(R.id.rv_hot);
        clearInputButton = findViewById(R.id.iv_clear_input);
        contentScrollView = findViewById(R.id.nsv_content);
        resultRecyclerView = findViewById(R.id.rv_result);
        refreshLayout = findViewById(R.id.refresh_layout);

        backButton.setOnClickListener(this);
        deleteHistoryButton.setOnClickListener(this);
        clearInputButton.setOnClickListener(this);
        // The 16dp spacing and the two-column grid for the hot list are set once here, so later
        // hot responses only swap the data.
        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(DensityUtils.dp2px(16f));
        hotRecyclerView.addItemDecoration(spacingDecoration);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(HotSearchActivity.this, 2);
        hotRecyclerView.setLayoutManager(gridLayoutManager);

        // Search results use a plain vertical list, unlike the hot grid.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HotSearchActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * 热门搜索
     */
    public final void loadHotAlbums() {
        Map<String, Object> param = new HashMap<>();
        // The hot list always asks for the first six rows and does not use pageNumber.
        param.put("pageNumber", 1);
        param.put("pageSize", 6);
        ApiRequest.hotSearchList(this, param, new BaseObserver<AlbumData>() {
            @Override
            public void onSuccess(AlbumData result) {
                hotAlbums = result.getRows();
                // A null or empty response hides the whole hot section.
                if (hotAlbums == null || hotAlbums.isEmpty()) {
                    hotLayout.setVisibility(View.GONE);
                } else {
                    hotLayout.setVisibility(View.VISIBLE);
                    if (hotAdapter == null) {
                        hotAdapter = new HotSearchAdapter(HotSearchActivity.this, hotAlbums,
                                new HotSearchAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int i) {
                                        // Removing the name and then inserting it at index 0 keeps
                                        // a single copy at the front; e.g. history [a, b, c] with
                                        // b clicked becomes [b, a, c].
                                        if (historyKeywords.contains(hotAlbums.get(i).getCompositionName())) {
                                            historyKeywords.remove(hotAlbums.get(i).getCompositionName());
                                        }
                                        historyKeywords.add(0, hotAlbums.get(i).getCompositionName());
                                        UserManager.getInstance().saveSearchHistory(historyKeywords);

                                        chooseAlbum(hotAlbums.get(i).getId());

                                        Intent intent = new Intent(HotSearchActivity.this, AudioBookDetailActivity.class);
                                        intent.putExtra("compositionId", hotAlbums.get(i).getId());
                                        startActivity(intent);
                                    }
                                });
                        hotRecyclerView.setAdapter(hotAdapter);
                    } else {
                        // The click listener reads the hotAlbums field at click time, so it sees
                        // the rows just passed to the adapter.
                        hotAdapter.setData(hotAlbums);
                        hotAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String msg) {
                Toast.makeText(HotSearchActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void setupSearchInput() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or whitespace-only input hides the clear button and the results and sends
                // no request.
                if (searchInput.getText() == null ||
                        TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    clearInputButton.setVisibility(View.INVISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    clearInputButton.setVisibility(View.VISIBLE);
                    // Every non-empty edit starts a new search at page 1 and empties the shown
                    // results first; text set by a history tag takes this path too.
                    pageNumber = 1;
                    // resultAlbums stays null until the first search response, and resultAdapter
                    // is created at the same time.
                    if (resultAlbums != null) {
                        resultAlbums.clear();
                        resultAdapter.notifyDataSetChanged();
                    }
                    String searchKey = searchInput.getText().toString().trim();
                    searchAlbums(searchKey);
                }
            }
        });
    }

    /**
     * 添加选中的作品
     */
    public final void chooseAlbum(String id) {
        // Both callbacks ignore the outcome; the call only reports which album was picked.
        ApiRequest.chooseSearchAlbum(this, id, new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String msg) {
            }
        });
    }

    /**
     * 根据关键词搜索作品
     */
    public final void searchAlbums(String searchKey) {
        Map<String, Object> param = new HashMap<>();
        param.put("pageNumber", pageNumber);
        param.put("pageSize", pageSize);
        // The trimmed keyword is sent as compositionName, together with the current page.
        param.put("compositionName", searchKey);
        ApiRequest.albumListByKeyword(this, param, new BaseObserver<AlbumData>() {
            @Override
            public void onSuccess(AlbumData result) {
                List<Album> rows = result.getRows();
                showSearchResults(rows);
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String msg) {
                // A failed load-more returns pageNumber to the last loaded page so the next
                // gesture retries it.
                if (loadingMore) {
                    loadingMore = false;
                    pageNumber -= 1;
                }
                Toast.makeText(HotSearchActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            finish();
        } else if (viewId == R.id.iv_clear_input) {
            // Clearing the text fires afterTextChanged, which hides the results and the clear
            // button.
            searchInput.setText("");
            searchInput.clearFocus();
        } else if (viewId == R.id.iv_delete_history) {
            UserManager.getInstance().clearSearchHistory();
            // Reloading after the clear finds no keywords and hides the history section.
            loadSearchHistory();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The click handlers save history without redrawing the tags, so the tags are refreshed
        // when the user comes back to this screen.
        loadSearchHistory();
    }

    /**
     * 加载搜索记录
     */
    public final void loadSearchHistory() {
        // A new list on every call; the click handlers read the field, so they edit this list and
        // not an earlier one.
        historyKeywords = new ArrayList<>();
        List<String> keywords = UserManager.getInstance().getSearchHistory();
        if (keywords == null || keywords.isEmpty()) {
            historyLayout.setVisibility(View.GONE);
        } else {
            // Only the first ten saved keywords are shown; e.g. with 14 stored, indices 0 to 9 are
            // kept.
            if (keywords.size() > 10) {
                for (int i = 0; i < 10; i++) {
                    historyKeywords.add(keywords.get(i));
                }
            } else {
                historyKeywords.addAll(keywords);
            }
            historyLayout.setVisibility(View.VISIBLE);
            historyFlowLayout.setAdapter(new com.zhy.view.flowlayout.TagAdapter<String>(historyKeywords) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView textView = (TextView) LayoutInflater.from(HotSearchActivity.this).inflate
                            (R.layout.adapter_book_search_history_item, historyFlowLayout, false);
                    textView.setText(s);
                    return textView;
                }
            });
            historyFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    if (historyKeywords == null || historyKeywords.isEmpty()) {
                        return false;
                    }
                    // Setting the text fires afterTextChanged, which runs the search for this
                    // keyword.
                    searchInput.setText(historyKeywords.get(position));
                    return false;
                }
            });
        }
    }

    /**
     * 展示搜索结果
     */
    public final void showSearchResults(List<Album> rows) {
        // The first response creates the list and adapter, even when it has no rows, so later
        // responses only update them.
        if (resultAdapter == null && resultAlbums == null) {
            resultAlbums = new ArrayList<>();
            if (rows != null && !rows.isEmpty()) {
                resultAlbums.addAll(rows);
            }
            resultAdapter = new AlbumResultAdapter(HotSearchActivity.this, resultAlbums,
                    new AlbumResultAdapter.OnAlbumClickListener() {
                @Override
                public void onAlbumClick(Album album) {
                    if (historyKeywords.contains(album.getCompositionName())) {
                        historyKeywords.remove(album.getCompositionName());
                    }
                    historyKeywords.add(0, album.getCompositionName());
                    UserManager.getInstance().saveSearchHistory(historyKeywords);

                    chooseAlbum(album.getId());

                    // Only types 1 and 3 open a screen: type 1 opens the audiobook detail, and
                    // type 3 opens the video screen with its last chapter.
                    if (album.getCompositionType() == 1) {
                        Intent intent = new Intent(HotSearchActivity.this, AudioBookDetailActivity.class);
                        intent.putExtra("compositionId", album.getId());
                        startActivity(intent);
                    } else if (album.getCompositionType() == 3) {
                        Intent intent = new Intent(HotSearchActivity.this, ElseSingleVideoActivity.class);
                        intent.putExtra("compositionId", album.getId());
                        // With no last chapter, no chapterId is sent and progress is 0; otherwise
                        // the stored position is scaled by 1000, e.g. 90 becomes 90000.
                        if (album.getLastChapterId() == null || album.getLastChapterId().isEmpty()) {
                            intent.putExtra("progress", 0l);
                        } else {
                            intent.putExtra("chapterId", album.getLastChapterId());
                            intent.putExtra("progress", album.getLastChapterPosition() * 1000);
                        }
                        startActivity(intent);
                    }
                }
            });
            resultRecyclerView.setAdapter(resultAdapter);
        } else {
            if (loadingMore) {
                // start is read before adding, so the inserted range covers exactly the new rows;
                // an empty page announces a range of zero.
                int start = resultAlbums.size();
                if (rows != null && !rows.isEmpty()) {
                    resultAlbums.addAll(rows);
                }
                resultAdapter.notifyItemRangeInserted(start, resultAlbums.size() - start);
                loadingMore = false;
            } else {
                resultAlbums.clear();
                if (rows != null && !rows.isEmpty()) {
                    resultAlbums.addAll(rows);
                }
                resultAdapter.notifyDataSetChanged();
            }
        }
        // The results are shown after every response, including the first and empty ones.
        refreshLayout.setVisibility(View.VISIBLE);
    }
}
