/*
 * Shows course categories as a tab row over a paged album list with pull-to-refresh and load-more.
 * After the views are bound and an optional secondaryCateId argument is read, the categories are
 * fetched; building the tabs then starts the first album request. Each album request carries
 * pageNumber and either the selected tab's id or compositionType, and handleAlbums appends or
 * replaces rows according to loadingMore. Tab clicks, both refresh listeners and the network
 * callbacks read and write the same pageNumber, loadingMore and secondaryCateId, so these must be
 * set before loadAlbums is called.
 */
package app.albumlist;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.base.BaseFragment;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.network.ApiRequests;
import app.util.DensityUtils;

import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumData;
import com.telrarix.module_bean.book.BookCate;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenCourseFragment extends BaseFragment {

    /**
     * 分类
     */
    public RecyclerView categoryRecycler;
    public CourseCategoryAdapter categoryAdapter;

    /**
     * 专辑数据
     */
    public List<BookCate> categories;
    /**
     * Created on the first response and then only mutated, because the adapter holds this same
     * list.
     */
    public List<Album> albums;
    /**
     * Kept as a field so the identical decoration object can be removed and added back after each
     * response.
     */
    public VerticalSpacingItemDecoration spacingDecoration;

    /**
     * 专辑
     */
    public RecyclerView albumRecycler;
    /**
     * Built once, on the first album response; it is never replaced afterwards.
     */
    public AlbumListAdapter albumAdapter;
    public SmartRefreshLayout refreshLayout;
    public ClassicsFooter footer;

    /**
     * 当前页数
     */
    public int pageNumber = 1;

    /**
     * 每一页的数量
     */
    public int pageSize = 20;

    /**
     * 是否正在加载更多
     */
    public boolean loadingMore = false;

    /**
     * 分类类型
     */
    public int categoryType = 4;

    /**
     * 二级分类
     */
    public String secondaryCateId = "0";

    /**
     * 专辑类型
     */
    public int compositionType = 4;

    /**
     * 当前选中位置
     */
    public int selectedCategoryIndex = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen_course, container, false);
        bindViews(view);
        Bundle bundle = getArguments();
        if (bundle != null){
            // Overrides the default "0"; setupCategories later looks this id up among the tabs.
            this.secondaryCateId = bundle.getString("secondaryCateId");
        }
        // Albums wait for the category response; setupRefresh only installs listeners and sends
        // nothing.
        loadCategories();
        setupRefresh();
        return view;
    }

    /**
     * 获取分类
     */
    public final void loadCategories() {
        ApiRequests.fetchBookCategories(getContext(), categoryType, new BaseObserver<List<BookCate>>() {
            @Override
            public void onSuccess(List<BookCate> bookCates) {
                setupCategories(bookCates);
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                // Without categories neither tabs nor albums are loaded.
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取专辑列表
     */
    public final void loadAlbums() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNumber", pageNumber);
        map.put("pageSize", pageSize);
        // The "0" id marks the leading synthetic tab and selects filtering by compositionType;
        // other ids are sent as compositionCate. Example: page 1 with id "0" sends pageNumber 1,
        // pageSize 20 and compositionType 4.
        if (secondaryCateId.equals("0")) {
            map.put("compositionType", compositionType);
        } else {
            map.put("compositionCate", secondaryCateId);
        }
        ApiRequests.fetchAlbumList(getContext(), map, new BaseObserver<AlbumData>() {
            @Override
            public void onSuccess(AlbumData albumData) {
                handleAlbums(albumData.getRows());
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                // Rolls back only a load-more: a failed page 4 resets pageNumber to 3 so the same
                // page is requested next time. A failed refresh keeps the current rows.
                if (loadingMore) {
                    loadingMore = false;
                    pageNumber -= 1;
                }
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置刷新和加载更多
     */
    public final void setupRefresh() {
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Restarts paging; loadingMore is left as is, so a successful response replaces
                // the list.
                pageNumber = 1;
                loadAlbums();
                // Ends the refresh animation after a fixed 1000 ms delay, whether or not the
                // request has answered.
                refreshLayout.finishRefresh(1000);
            }
        });

        // 上拉加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Flag and page are set before the request, so the response is appended and a
                // failure can be undone.
                loadingMore = true;
                pageNumber += 1;
                loadAlbums();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    /**
     * 绑定控件
     * @param view
     */
    public final void bindViews(View view) {
        albumRecycler = view.findViewById(R.id.recycler_view);
        footer = view.findViewById(R.id.footer);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        categoryRecycler = view.findViewById(R.id.rv_classification);
        // 16 dp in pixels, the same value used between category tabs.
        spacingDecoration = new VerticalSpacingItemDecoration(DensityUtils.dpToPx(16.0F));
    }

    /**
     * 设置分类
     * @param bookCateList
     */
    public final void setupCategories(List<BookCate> bookCateList) {
        categories = new ArrayList<>();
        // Synthetic leading tab with id "0", which loadAlbums reads as no sub-category.
        categories.add(new BookCate("0", "全部", ""));
        categories.addAll(bookCateList);
        // Scans every tab without stopping, so a repeated id selects its last occurrence; no match
        // leaves the previous index, initially 0.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId().equals(secondaryCateId)) {
                selectedCategoryIndex = i;
            }
        }
        // 设置适配器
        categoryAdapter = new CourseCategoryAdapter(getContext(), categories, new CourseCategoryAdapter.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(int position) {
                smoothScrollToCategory(position);
                // The clicked tab's id becomes the filter and page 1 is reloaded, replacing the
                // current rows.
                secondaryCateId = categories.get(position).getId();
                pageNumber = 1;
                loadAlbums();
            }
        });
        // Applied before attaching the adapter so the initial bind shows the right highlight.
        categoryAdapter.setSelectedPosition(selectedCategoryIndex);
        categoryRecycler.setAdapter(categoryAdapter);
        categoryRecycler.addItemDecoration(new HorizontalSpacingItemDecoration(DensityUtils.dpToPx(16.0F)));

        // 定位选中的分类
        if (selectedCategoryIndex != 0) {
            // Stores the id of the chosen tab, the same id the loop matched, before the first
            // album request.
            secondaryCateId = categories.get(selectedCategoryIndex).getId();
            // Posted so the scroll happens after the new adapter's rows have been laid out.
            categoryRecycler.post(new Runnable() {
                @Override
                public void run() {
                    categoryRecycler.smoothScrollToPosition(selectedCategoryIndex); // 定位到 position 位置的分类
                }
            });

        }
        // Initial album request, sent only after the tabs and filter are settled.
        loadAlbums();
    }

    public final void smoothScrollToCategory(int position) {
        // Scrolls the category row until the target tab's start edge meets the list's start.
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Used only before the target is laid out; the direction is always toward the
                // start along x.
                return new PointF(-1, 0); // 向左滚动
            }

            @Override
            public int getHorizontalSnapPreference() {
                return SNAP_TO_START; // 滚动到起始位置
            }
        };

        smoothScroller.setTargetPosition(position);
        categoryRecycler.getLayoutManager().startSmoothScroll(smoothScroller);
    }

    /**
     * 处理专辑列表
     * @param albumList
     */
    public final void handleAlbums(List<Album> albumList) {
        // True only for the first response; after that the adapter exists and later responses take
        // the else branch.
        if (albumAdapter == null && albums == null) {
            albums = new ArrayList<>();
            if (albumList != null && !albumList.isEmpty()) {
                albums.addAll(albumList);
            }
            albumAdapter = new AlbumListAdapter(getContext(), albums);
            albumRecycler.setAdapter(albumAdapter);
            albumRecycler.addItemDecoration(spacingDecoration);
        } else {
            // 加载更多
            if (loadingMore) {
                // The size before appending marks where new rows begin; e.g. 40 rows plus 20 new
                // ones notifies 20 inserted at index 40.
                int start = albums.size();
                if (albumList != null && !albumList.isEmpty()) {
                    albums.addAll(albumList);
                }
                // Also runs when the page was null or empty, so loadingMore is always cleared
                // after a load-more response.
                // From an empty list the placeholder row goes, so the whole list changes.
                if (start == 0) {
                    albumAdapter.notifyDataSetChanged();
                } else {
                    albumAdapter.notifyItemRangeInserted(start, albums.size() - start);
                }
                loadingMore = false;
            } else {
                // A refresh or tab change empties and refills the list the adapter already holds.
                albums.clear();
                if (albumList != null && !albumList.isEmpty()) {
                    albums.addAll(albumList);
                }
                albumAdapter.stopUpdates();
            }

            // Re-adding the decoration forces every row's offsets to be recomputed, so the former
            // last row drops its full bottom gap after an append.
            albumRecycler.removeItemDecoration(spacingDecoration);
            albumRecycler.addItemDecoration(spacingDecoration);
        }
    }
}
