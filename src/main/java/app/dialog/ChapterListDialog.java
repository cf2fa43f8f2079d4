/*
 * Dialog that lists an album's audio chapters in pages of 20, with list-loop and single-loop
 * radios and a button that jumps to the bottom or top. It starts from a copy of the given
 * chapters. Pull-down fetches the page before the first loaded chapter and puts it at the front,
 * and pull-up fetches the page after the last one and adds it at the end; pages are worked out
 * from each chapter's chapterPosition. Each ChapterListAdapter callback is passed on to the
 * OnChapterActionListener from setListener() and then closes the dialog. The loop mode is read
 * from and written to PlaybackManager's sort order.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ApiRequests;
import app.playback.PlaybackManager;
import app.util.DensityUtils;
import app.util.DialogUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import androidx.annotation.NonNull;

import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.book.AlbumChapterData;
import com.telrarix.module_bean.book.AlbumDetails;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterListDialog extends Dialog implements View.OnClickListener {

    public RadioButton listLoopRadio;
    public RadioButton singleLoopRadio;

    public AppCompatButton bottomOrTopButton;
    public ClassicsFooter header;
    public ClassicsFooter footer;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView chapterList;

    // 一页多少数据
    private final static int DATA_PAGE_COUNT = 20;

    public Activity activity;
    public AlbumDetails album;
    /**
     * The dialog's own list, filled by copying the constructor argument, so pages added or
     * prepended here do not change the caller's list. The adapter is given this same list.
     */
    public List<AlbumChapter> chapters = new ArrayList<>();
    public ChapterListAdapter adapter;

    public OnChapterActionListener listener;

    /**
     * The order matters: initViews() finds the views that initAdapter() and initRefreshListeners()
     * use. A null chapters argument makes addAll throw.
     */
    public ChapterListDialog(Activity activity, AlbumDetails album, List<AlbumChapter> chapters) {
        super(activity, R.style.DialogTheme);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_audio_chapter, null);
        setContentView(view);

        this.activity = activity;
        this.album = album;
        this.chapters.addAll(chapters);
        initViews();
        initAdapter();
        initRefreshListeners();
    }

    public final void initAdapter() {
        // Sort order 0 checks list loop; any other value checks single loop.
        if (PlaybackManager.getInstance().getSortOrder() == 0) {
            listLoopRadio.setChecked(true);
        } else {
            singleLoopRadio.setChecked(true);
        }

        // Each adapter callback is passed to the listener: onNeedLogin to onPlayAll, onVipAlbum to
        // onPlayOne, onPaidAlbum to onCollect, onPlayChapter to onChaptersChanged with the whole
        // list, and onPaidChapter to onChapterSelected. Every callback closes the dialog, even
        // when no listener is set.
        adapter = new ChapterListAdapter(activity, album, chapters, new ChapterListAdapter.ChapterActionListener() {
            @Override
            public void onNeedLogin() {
                if (listener != null) {
                    listener.onPlayAll();
                }
                dismiss();
            }

            @Override
            public void onVipAlbum() {
                if (listener != null) {
                    listener.onPlayOne();
                }
                dismiss();
            }

            @Override
            public void onPaidAlbum() {
                if (listener != null) {
                    listener.onCollect();
                }
                dismiss();
            }

            @Override
            public void onPlayChapter(int position) {
                if (listener != null) {
                    listener.onChaptersChanged(position, chapters);
                }
                dismiss();
            }

            @Override
            public void onPaidChapter(int position) {
                if (listener != null) {
                    // The position indexes this dialog's list, including any pages that were
                    // prepended.
                    listener.onChapterSelected(position, chapters.get(position));
                }
                dismiss();
            }
        });
        chapterList.setAdapter(adapter);
    }

    /**
     * Sizes are passed through when they equal WRAP_CONTENT or MATCH_PARENT and converted from dp
     * otherwise. The dim flag only controls the animation, with 0 falling back to
     * BottomDialogTheme. Cancelable also sets cancel-on-touch-outside.
     */
    public void applyWindowParams(int widthDp, int heightDp, int gravity,
                                  boolean cancelable, int animStyleRes, boolean dim) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // 设置宽度
        if (widthDp == WindowManager.LayoutParams.WRAP_CONTENT) {
            attrs.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else if (widthDp == WindowManager.LayoutParams.MATCH_PARENT) {
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            attrs.width = DensityUtils.dpToPx(widthDp);
        }

        // 设置高度
        if (heightDp == WindowManager.LayoutParams.WRAP_CONTENT) {
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else if (heightDp == WindowManager.LayoutParams.MATCH_PARENT) {
            attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            attrs.height = DensityUtils.dpToPx(heightDp);
        }

        attrs.gravity = gravity;


        // 设置动画
        if (dim) {
            if (animStyleRes != 0) {
                attrs.windowAnimations = animStyleRes;
            } else {
                attrs.windowAnimations = R.style.BottomDialogTheme;
            }
        }

        getWindow().setAttributes(attrs);
        DialogUtils.setDimAndHideSystemUi(this, 0.5f);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public final void initRefreshListeners() {
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refresh) {
                // Works out the page of the first loaded chapter. For example, chapterPosition 40
                // gives 40 / 20 + 1 = 3, so page 2 is fetched, while positions 0 to 19 give page
                // 1, which has nothing before it. An empty list throws here.
                int newPageNum = chapters.get(0).getChapterPosition() / DATA_PAGE_COUNT + 1;
                if (newPageNum > 1) {
                    // Clears a no-more-data state that an earlier pull on page 1 may have set.
                    header.setNoMoreData(false);
                    // 异步获取上一页
                    Map<String, Object> condition = new HashMap<>();
                    condition.put("pageNumber", newPageNum - 1);
                    // The literal 20 has to match DATA_PAGE_COUNT, or the page numbers worked out
                    // from chapterPosition would point at the wrong rows.
                    condition.put("pageSize", 20);
                    condition.put("compositionId", album.getId());
                    ApiRequests.fetchChapterPage(activity, condition, new BaseObserver<AlbumChapterData>() {
                        @Override
                        public void onSuccess(AlbumChapterData albumChapterData) {

                            if (albumChapterData.getRows() != null
                                    && !albumChapterData.getRows().isEmpty()) {
                                // Inserting at index 0 keeps the fetched page in order ahead of
                                // the chapters already loaded.
                                chapters.addAll(0, albumChapterData.getRows());
                                if  (adapter != null) {
                                    adapter.setChapters(chapters);
                                    // With a full page of 20 prepended, the old first chapter
                                    // moves to index 20, and this scrolls to the row just after it
                                    // instead of jumping to the top.
                                    chapterList.scrollToPosition(21);
                                }

                            }
                            // An empty page stops the spinner too.
                            refreshLayout.finishRefresh();
                        }

                        @Override
                        public void onFailure(Throwable e, int errorCode, String msg) {
                            // On failure the list stays as it is and only the spinner stops.
                            refreshLayout.finishRefresh();
                        }
                    });
                } else {
                    // The first page is already loaded, so nothing is fetched.
                    header.setNoMoreData(true);
                    refreshLayout.finishRefresh();
                }

            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refresh) {

                // Compares the page of the last loaded chapter with the last page. For example, 45
                // chapters give maxPageNum (45 + 19) / 20 = 3 (40 give 2); a last chapterPosition
                // of 39 gives page 2, so page 3 is fetched.
                int newPageNum = chapters.get(chapters.size() - 1).getChapterPosition()
                        / DATA_PAGE_COUNT + 1;
                int maxPageNum = (album.getChapterNum() + DATA_PAGE_COUNT - 1) / DATA_PAGE_COUNT;
                // When the last loaded chapter is on the last page or beyond, the footer shows no
                // more data instead of fetching.
                if (newPageNum < maxPageNum) {
                    footer.setNoMoreData(false);
                    // 异步获取下一页
                    Map<String, Object> condition = new HashMap<>();
                    // Requests the page after the last loaded one; pageSize 20 must stay equal to
                    // DATA_PAGE_COUNT.
                    condition.put("pageNumber", newPageNum + 1);
                    condition.put("pageSize", 20);
                    condition.put("compositionId", album.getId());
                    ApiRequests.fetchChapterPage(activity, condition, new BaseObserver<AlbumChapterData>() {
                        @Override
                        public void onSuccess(AlbumChapterData albumChapterData) {
                            if (albumChapterData.getRows() != null
                                    && !albumChapterData.getRows().isEmpty()) {
                                // Appends the fetched page after the chapters already loaded.
                                chapters.addAll(albumChapterData.getRows());
                                if  (adapter != null) {
                                    adapter.setChapters(chapters);
                                }
                            }
                            refreshLayout.finishLoadMore();
                        }

                        @Override
                        public void onFailure(Throwable e, int errorCode, String msg) {
                            // On failure the list is unchanged and the load-more spinner stops.
                            refreshLayout.finishLoadMore();
                        }
                    });
                } else {
                    footer.setNoMoreData(true);
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Must run after setContentView. The header and footer views are both typed as ClassicsFooter.
     */
    public final void initViews() {
        listLoopRadio = (RadioButton) findViewById(R.id.rb_list_loop);
        singleLoopRadio = (RadioButton) findViewById(R.id.rb_single_loop);
        bottomOrTopButton = (AppCompatButton) findViewById(R.id.btn_bottom_or_top);
        header = (ClassicsFooter) findViewById(R.id.header);
        footer = (ClassicsFooter) findViewById(R.id.footer);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        chapterList = (RecyclerView) findViewById(R.id.rv_chapter);
        listLoopRadio.setOnClickListener(this);
        singleLoopRadio.setOnClickListener(this);
        bottomOrTopButton.setOnClickListener(this);
    }

    /**
     * Can be called after construction; adapter callbacks that come before it only close the
     * dialog.
     */
    public void setListener(OnChapterActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_bottom_or_top) {
            // The button's current label decides the direction. While it reads "去底部" a tap scrolls
            // down and switches to the top label and icon; any other label scrolls to index 0 and
            // switches back.
            CharSequence text = bottomOrTopButton.getText();
            if (text.equals("去底部")) {
                bottomOrTopButton.setText("去顶部");
                Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_contents_top);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                bottomOrTopButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                // 滚动到底部
                if (chapterList != null && chapters != null && !chapters.isEmpty()) {
                    // Scrolls to the last chapter loaded so far, which need not be the album's
                    // last chapter.
                    chapterList.scrollToPosition(chapters.size() - 1);
                }
            } else {
                bottomOrTopButton.setText("去底部");
                Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_contents_bottom);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                bottomOrTopButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                // Index 0 is the first loaded chapter, which may come after page 1 if earlier
                // pages were never fetched.
                chapterList.scrollToPosition(0);
            }
        } else if (id == R.id.rb_single_loop) {
            // 单曲循环
            PlaybackManager.getInstance().setSortOrder(1);
        } else if (id == R.id.rb_list_loop) {
            // 列表循环
            PlaybackManager.getInstance().setSortOrder(0);
        }
    }


    /**
     * Implemented by the dialog's owner. Each method corresponds to one ChapterListAdapter
     * callback, and the dialog closes right after calling it.
     */
    public interface OnChapterActionListener {
        void onPlayAll();

        void onPlayOne();

        void onCollect();

        void onChapterSelected(int chapterPosition, AlbumChapter chapter);

        void onChaptersChanged(int newSelectedChapterPosition, List<AlbumChapter> newChapters);
    }

}
