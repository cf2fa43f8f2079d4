/*
 * Builds a dialog around a RecyclerView of chapters and forwards each row action from
 * ChapterAdapter to one OnChapterBuyListener, after closing the dialog. The constructor inflates
 * the layout, sets the two loop radios from PlaybackManager's current play mode, and marks the
 * playing chapter. onClick writes the chosen mode back to PlaybackManager and moves the list
 * between its ends. configureWindow sizes and places the window and must run after show(). The
 * listener can be set after construction; until it is set, row actions only close the dialog.
 */
package db;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.course.ChapterAdapter;
import com.telrarix.module_bean.book.AudioBook;
import com.telrarix.module_bean.book.AudioChapter;

import java.util.List;

import app.util.DensityUtils;
import app.util.DialogUtils;
import playback.PlaybackManager;

/**
 * Bottom chapter list of an audio book: plays an open chapter, or asks for login, VIP or a
 * purchase; the loop radios set the older player's play mode.
 */
public class ChapterBuyDialog extends Dialog implements View.OnClickListener {
    public AudioBook audioBook;
    public List<AudioChapter> chapters;
    public RecyclerView chapterList;
    public AppCompatButton bottomOrTopButton;
    /**
     * May stay null; every callback checks it first.
     */
    public OnChapterBuyListener buyListener;

    public ChapterBuyDialog(Context context, AudioBook audioBook, List<AudioChapter> chapters) {
        super(context, R.style.DialogTheme);
        this.audioBook = audioBook;
        this.chapters = chapters;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_audio_chapter, null);
        setContentView(view);
        RadioButton listLoopRadio = view.findViewById(R.id.rb_list_loop);
        RadioButton singleLoopRadio = view.findViewById(R.id.rb_single_loop);
        bottomOrTopButton = view.findViewById(R.id.btn_bottom_or_top);
        chapterList = view.findViewById(R.id.rv_chapter);
        // Mode 0 checks list loop; any other mode, not only 1, checks single loop, so exactly one
        // radio starts checked.
        listLoopRadio.setChecked(PlaybackManager.getInstance().getPlayMode() == 0);
        singleLoopRadio.setChecked(PlaybackManager.getInstance().getPlayMode() != 0);
        // Both radios and the scroll button share this dialog as their click listener; onClick
        // tells them apart by view id.
        listLoopRadio.setOnClickListener(this);
        singleLoopRadio.setOnClickListener(this);
        bottomOrTopButton.setOnClickListener(this);

        // Each callback calls dismiss() before forwarding, so the listener always runs with the
        // dialog already closing.
        ChapterAdapter adapter = new ChapterAdapter(context, audioBook, chapters, new ChapterAdapter.Listener() {
            @Override
            public void onBuyChapter(int position) {
                dismiss();
                if (buyListener != null) buyListener.onBuyChapter(position);
            }

            @Override
            public void onLogin() {
                dismiss();
                if (buyListener != null) buyListener.onLoginRequired();
            }

            @Override
            public void onBuyVip() {
                dismiss();
                if (buyListener != null) buyListener.onBuyVipClick();
            }

            @Override
            public void onChapterClick(int position) {
                dismiss();
                if (buyListener != null) buyListener.onChapterPlay(position);
            }

            @Override
            public void onBuyCourse() {
                dismiss();
                if (buyListener != null) buyListener.onBuyAll();
            }
        });
        // The chapter playing is marked when this book is the one loaded in the player.
        PlaybackManager manager = PlaybackManager.getInstance();
        // Both checks are needed: a non-zero play state and the same book id. Without the id
        // check, a chapter of another book at the same index would be marked.
        if (manager.getPlayState() != 0 && manager.getCurrentAudioBook() != null && manager.getCurrentAudioBook().getId().equals(audioBook.getId())) {
            adapter.setCurrentPosition(manager.getCurrentIndex());
        }
        chapterList.setLayoutManager(new LinearLayoutManager(context));
        chapterList.setAdapter(adapter);
    }

    public void setBuyListener(OnChapterBuyListener buyListener) {
        this.buyListener = buyListener;
    }

    /** Width and height in dp, or MATCH_PARENT / WRAP_CONTENT; call after show(). */
    public void configureWindow(int widthDp, int heightDp, int gravity, boolean cancelable, int animStyleRes, boolean dim) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Negative values pass through unchanged, because MATCH_PARENT is -1 and WRAP_CONTENT is
        // -2; any other value is treated as dp and converted to pixels.
        attrs.width = widthDp < 0 ? widthDp : DensityUtils.dpToPx(widthDp);
        attrs.height = heightDp < 0 ? heightDp : DensityUtils.dpToPx(heightDp);
        attrs.gravity = gravity;
        // The dim flag only decides whether an animation style is set, and animStyleRes 0 falls
        // back to BottomDialogTheme. The 0.5 dim below is applied in every case.
        if (dim) {
            attrs.windowAnimations = animStyleRes != 0 ? animStyleRes : R.style.BottomDialogTheme;
        }
        getWindow().setAttributes(attrs);
        DialogUtils.setDimAndHideSystemUi(this, 0.5f);
        // cancelable governs both the back key and touches outside the window.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rb_list_loop) {
            // These values match the ones the constructor reads: 0 for list loop, 1 for single
            // loop.
            PlaybackManager.getInstance().setPlayMode(0);
        } else if (id == R.id.rb_single_loop) {
            PlaybackManager.getInstance().setPlayMode(1);
        } else if (id == R.id.btn_bottom_or_top) {
            // Jumps to the last chapter, or back to the first once there.
            LinearLayoutManager layoutManager = (LinearLayoutManager) chapterList.getLayoutManager();
            // With 20 chapters this compares against 19. With no chapters both sides are -1, since
            // -1 is also what the layout manager returns when nothing is fully visible, so
            // atBottom is true and the list scrolls to 0.
            boolean atBottom = layoutManager.findLastCompletelyVisibleItemPosition() == chapters.size() - 1;
            chapterList.scrollToPosition(atBottom ? 0 : chapters.size() - 1);
            // The label names the next action: after a jump to the top it reads 去底部, and after a
            // jump to the bottom it reads 去顶部.
            bottomOrTopButton.setText(atBottom ? "去底部" : "去顶部");
        }
    }

    /**
     * Each method is called after dismiss(); positions are passed on from ChapterAdapter
     * unchanged.
     */
    public interface OnChapterBuyListener {
        void onBuyChapter(int position);

        void onBuyAll();

        void onBuyVipClick();

        void onLoginRequired();

        void onChapterPlay(int position);
    }
}
