/*
 * Runs the search screen: it shows saved search history as tags and six hot albums in a two-column
 * grid, and turns each change of the input text into a paged album search. Typing, tapping a
 * history tag and clearing the input all go through the text watcher, which resets paging and
 * calls searchAlbums. Its callback passes to showResults only responses that still match the
 * input. pageNumber and isLoadingMore are shared by the load-more listener, the request callbacks
 * and showResults, which uses the flag to choose between appending and replacing. A tap on a hot
 * or result album moves its name to the front of history, saves it, records a view and opens the
 * album details.
 */
package com.lanterel.gancao.app.ui.search;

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

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import ui.decor.HalfSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.ApiRequests;

import app.util2.StatusBarUtils;

import app.util.DensityUtils;

public class HotSearchActivity extends GlobalActivity implements View.OnClickListener {
    public ImageView backButton; // 返回按钮
    public EditText searchInput; // 搜索输入框
    public ImageView deleteHistoryButton; // 删除历史记录
    public TagFlowLayout historyFlowLayout; // 搜索历史布局
    public LinearLayout historyLayout; // 搜索历史布局
    public LinearLayout hotLayout; // 热门布局
    public RecyclerView hotRecyclerView; // 热门搜索
    public ImageView clearInputButton; // 清除输入框内容

    public NestedScrollView contentScrollView; // 内容布局
    public RecyclerView resultRecyclerView; // 搜索列表
    public SmartRefreshLayout refreshLayout; // 刷新布局

    /**
     * Holds at most the first ten stored entries plus any names added by taps. This list is what
     * gets saved back, so stored entries beyond it are dropped on the next save.
     */
    public List<String> historyList; //搜索历史列表

    public AlbumAdapter albumAdapter; // 热门搜索适配器
    public SearchResultAdapter resultAdapter; // 搜索结果适配器
    /**
     * Created on the first showResults call and then reused. It is cleared in place, so the
     * adapter keeps the same list object.
     */
    public List<Album> resultList; // 搜索结果列表

    /**
     * 1-based page index for the current query. It resets to 1 on each text change and is rolled
     * back when a load-more request fails.
     */
    public int pageNumber=1;
    public int pageSize=20;

    /**
     * True while a load-more request is pending. showResults then appends instead of replacing,
     * and a failure undoes the page increment.
     */
    public boolean isLoadingMore=false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_search);

        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);

        // initViews must run first because the later steps use the views it finds. loadData calls
        // loadHistory before loadHotAlbums, so historyList exists before any hot album can be
        // tapped.
        initViews();
        bindSearchInput();
        loadData();
        setupRefresh();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Album taps save history before opening details, so the tags are rebuilt on return to
        // show the new order.
        loadHistory();
    }

    public final void loadData() {
        loadHistory();
        loadHotAlbums();
    }

    // 监听搜索变化
    public final void bindSearchInput() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty. Results are hidden, but the list is kept
                // until the next search clears it.
                if (searchInput.getText()==null||
                        TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    clearInputButton.setVisibility(View.INVISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    clearInputButton.setVisibility(View.VISIBLE);
                    // A new query starts from page 1 with an emptied list, so old rows do not show
                    // under the new text while the request runs. Each edit sends its own request.
                    pageNumber=1;
                    isLoadingMore=false;
                    if (resultList!=null) {
                        resultList.clear();
                        resultAdapter.notifyDataSetChanged();
                    }
                    searchAlbums(searchInput.getText().toString().trim());
                }
            }
        });
    }

    // 设置刷新
    public final void setupRefresh() {
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Set before the request so showResults appends. For example, after page 1 this
                // asks for page 2 with the same trimmed text.
                isLoadingMore=true;
                pageNumber=pageNumber+1;
                searchAlbums(searchInput.getText().toString().trim());

                // Ends the loading indicator after 1000 ms whatever the request does; the list
                // updates when the response arrives.
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    // 加载历史记录
    public final void loadHistory() {
        // Rebuilt from storage on each call, so later taps work on a fresh copy.
        historyList=new ArrayList<>();

        List<String> list=UserManager.getInstance().getSearchHistory();
        if (list==null||list.isEmpty()) {
            historyLayout.setVisibility(View.GONE);
        } else {
            // Only the first ten stored entries show; with 14 stored, tags are made for indices 0
            // to 9.
            int showNum=10;
            if (list.size()>showNum) {
                for (int i=0; i<showNum; i++) {
                    historyList.add(list.get(i));
                }
            } else {
                historyList.addAll(list);
            }

            historyLayout.setVisibility(View.VISIBLE);
            historyFlowLayout.setAdapter(new TagAdapter<String>(historyList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tag=(TextView) LayoutInflater.from(HotSearchActivity.this)
                        .inflate(R.layout.adapter_book_search_history_item,
                            historyFlowLayout, false);
                    tag.setText(s);
                    return tag;
                }
            });

            historyFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    if (historyList!=null&&!historyList.isEmpty()) {
                        // Setting the text fires the watcher, which runs the search; no request is
                        // sent here.
                        searchInput.setText(historyList.get(position));
                    }

                    return false;
                }
            });
        }
    }

    public final void recordView(String compositionId) {
        // Sends the album id and ignores the outcome; both callbacks are empty, so a failure is
        // silent.
        ApiRequests.fetchByKey(this, compositionId, new BaseObserver() {
            @Override
            public void onSuccess(Object t) {
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMsg) {
            }
        });
    }

    // 加载热门搜索
    public List<Album> albums=new ArrayList<>();
    /**
     * Fetches page 1 with six rows, which fill three rows of the two-column grid. The adapter is
     * built once, and later responses swap in the new list and notify.
     */
    public final void loadHotAlbums() {
        Map<String, Object> params=new HashMap<>();
        params.put("pageNumber", 1);
        params.put("pageSize", 6);
        ApiRequests.fetchAlbumPage(this, params, new BaseObserver<AlbumData>() {
            @Override
            public void onSuccess(AlbumData albumData) {
                // Assigned to the field that the click listener reads, so taps look up the latest
                // list.
                albums=albumData.getRows();
                if (albums!=null&&!albums.isEmpty()) {
                    hotLayout.setVisibility(View.VISIBLE);
                    if (albumAdapter==null) {
                        albumAdapter=new AlbumAdapter(HotSearchActivity.this, albums, new AlbumAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Moves the name to the front without duplicates: with history [a,
                                // b, c], tapping b gives [b, a, c] before saving.
                                if (historyList.contains(albums.get(position).getCompositionName())) {
                                    historyList.remove(albums.get(position).getCompositionName());
                                }
                                historyList.add(0, albums.get(position).getCompositionName());
                                UserManager.getInstance().saveSearchHistory(historyList);

                                recordView(albums.get(position).getId());

                                Album album=albums.get(position);
                                AlbumDetailsActivity.launch(HotSearchActivity.this, album.getId());
                            }
                        });
                        hotRecyclerView.setAdapter(albumAdapter);
                    } else {
                        albumAdapter.setAlbums(albums);
                        albumAdapter.notifyDataSetChanged();
                    }
                } else {
                    hotLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMsg) {
                // A failed hot load leaves the section as it was and only shows the server
                // message.
                Toast.makeText(HotSearchActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void initViews() {
        backButton=findViewById(R.id.iv_back);
        searchInput=findViewById(R.id.et_input);
        deleteHistoryButton=findViewById(R.id.iv_delete_history);
        historyFlowLayout=findViewById(R.id.flow_history);
        historyLayout=findViewById(R.id.ll_history_layout);
        hotLayout=findViewById(R.id.ll_hot_layout);
        hotRecyclerView=findViewById(R.id.rv_hot);
        clearInputButton=findViewById(R.id.iv_clear_input);
        contentScrollView=findViewById(R.id.nsv_content);
        resultRecyclerView=findViewById(R.id.rv_result);
        refreshLayout=findViewById(R.id.refresh_layout);

        backButton.setOnClickListener(this);
        deleteHistoryButton.setOnClickListener(this);
        clearInputButton.setOnClickListener(this);

        // Two columns with 16 dp spacing between items.
        hotRecyclerView.addItemDecoration(new HalfSpacingDecoration(DensityUtils.dpToPx(16.0F)));
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this, 2);
        hotRecyclerView.setLayoutManager(gridLayoutManager);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Requests one page for the given text using the current pageNumber and pageSize. searchStr is
     * captured so the callback can compare it with the input.
     */
    public final void searchAlbums(String searchStr) {
        Map<String, Object> params=new HashMap<>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        params.put("compositionName", searchStr);
        ApiRequests.fetchAlbumList(this, params, new BaseObserver<AlbumData>() {
            @Override
            public void onSuccess(AlbumData albumData) {
                // Responses for text that is no longer in the input are dropped.
                if (!searchStr.equals(searchInput.getText().toString().trim())) {
                    return;
                }
                showResults(albumData.getRows());
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMsg) {
                // Undoes the increment from onLoadMore. For example, a failed page 3 sets
                // pageNumber back to 2, so the next load-more asks for page 3 again.
                if (isLoadingMore) {
                    isLoadingMore=false;
                    pageNumber=pageNumber-1;
                }
                Toast.makeText(HotSearchActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void showResults(List<Album> results) {
        // The first response creates the list and adapter; later responses reuse them.
        if (resultAdapter==null&&resultList==null) {
            resultList=new ArrayList<>();
            if (results!=null&&!results.isEmpty()) {
                resultList.addAll(results);
            }
            
            // Result taps update history the same way as hot-album taps, then record the view and
            // open details.
            resultAdapter=new SearchResultAdapter(this, resultList, new SearchResultAdapter.OnAlbumClickListener() {
                @Override
                public void onAlbumClick(Album album) {
                    if (historyList.contains(album.getCompositionName())) {
                        historyList.remove(album.getCompositionName());
                    }
                    historyList.add(0, album.getCompositionName());
                    UserManager.getInstance().saveSearchHistory(historyList);

                    recordView(album.getId());

                    AlbumDetailsActivity.launch(HotSearchActivity.this, album.getId());
                }
            });
            resultRecyclerView.setAdapter(resultAdapter);
        } else {
            if (isLoadingMore) {
                // Appends after the current rows: with 20 shown and 20 returned, positions 20 to
                // 39 are announced as inserted.
                int start = resultList.size();
                if (results!=null&&!results.isEmpty()) {
                    resultList.addAll(results);
                }

                // From an empty list the placeholder row goes, so the whole list changes.
                if (start == 0) {
                    resultAdapter.notifyDataSetChanged();
                } else {
                    resultAdapter.notifyItemRangeInserted(start, resultList.size() - start);
                }
                // Cleared only after the append, so the next response replaces the list unless
                // another load-more starts.
                isLoadingMore=false;
            } else {
                // A fresh query replaces the rows in place.
                resultList.clear();
                if (results!=null&&!results.isEmpty()) {
                    resultList.addAll(results);
                }
                
                resultAdapter.notifyDataSetChanged();
            }
        }

        // The result area shows even for an empty page, so a search with no matches displays an
        // empty list.
        refreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int i=v.getId();
        if (i==R.id.iv_back) {
            finish();
        } else if (i==R.id.iv_clear_input) {
            // Empty text triggers the watcher, which hides the results and the clear button.
            searchInput.setText("");
            searchInput.clearFocus();
        } else if (i==R.id.iv_delete_history) {
            UserManager.getInstance().clearSearchHistory();
            // Rebuilding from the now empty storage hides the history section.
            loadHistory();
        }
    }
}
