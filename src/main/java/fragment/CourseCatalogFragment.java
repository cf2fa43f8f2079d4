/*
 * Lists a course's chapters and routes taps by what the chapter adapter reports. An open chapter
 * starts the player at that position; locked ones lead to login, VIP purchase, chapter purchase or
 * whole-course purchase. Loading is two chained requests: the course detail comes first and is
 * stored in audioBook, then loadChapters fetches the chapter list, so the adapter and the intents
 * get the course loaded just before. Either failure shows the server's message as a toast and
 * leaves the list without an adapter.
 */
package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.course.ChapterAdapter;
import com.lanterel.gancao.app.ui.course.CoursePlayActivity;
import com.lanterel.gancao.app.ui.login.LoginActivity;
import com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity;
import com.lanterel.gancao.app.ui.pay.CoursePayActivity;
import com.telrarix.module_bean.book.AudioBook;
import com.telrarix.module_bean.book.AudioChapter;
import com.telrarix.module_http.base.BaseObserver;
import com.telrarix.module_http.request.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * "专辑目录" page of CourseDetailActivity: the course's chapters; an open chapter starts the player
 * there, a locked one leads to login, VIP or payment.
 */
public class CourseCatalogFragment extends Fragment {
    public RecyclerView recyclerView;
    public String compositionId;
    public AudioBook audioBook;
    public List<AudioChapter> chapters;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail_catalog, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Kept in a field because loadChapters, called later from the detail callback, needs it
        // again.
        compositionId = requireArguments().getString("compositionId");
        ApiRequest.audioBookDetail(getContext(), compositionId, new BaseObserver<AudioBook>() {
            @Override
            public void onSuccess(AudioBook book) {
                audioBook = book;
                // Chapters are requested only after the detail has arrived, since ChapterAdapter
                // and the intents built below take audioBook.
                loadChapters();
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    public final void loadChapters() {
        ApiRequest.audioBookChapterList(getContext(), compositionId, new BaseObserver<List<AudioChapter>>() {
            @Override
            public void onSuccess(List<AudioChapter> list) {
                chapters = list;
                // A new adapter is made for each answer instead of notifying an existing one; the
                // listener reads the chapters field, so it sees the list from the latest answer.
                recyclerView.setAdapter(new ChapterAdapter(getContext(), audioBook, chapters, new ChapterAdapter.Listener() {
                    @Override
                    public void onBuyChapter(int position) {
                        openPay(position);
                    }

                    @Override
                    public void onLogin() {
                        startActivity(new Intent(getContext(), LoginActivity.class));
                    }

                    @Override
                    public void onBuyVip() {
                        startActivity(new Intent(getContext(), BuyVipWithIntroActivity.class));
                    }

                    @Override
                    public void onChapterClick(int position) {
                        Intent intent = new Intent(getContext(), CoursePlayActivity.class);
                        intent.putExtra("courseDetail", audioBook);
                        // The player gets the whole chapter list plus the tapped index as its
                        // starting chapter, not just the single chapter.
                        intent.putParcelableArrayListExtra("courseChapterList", new ArrayList<Parcelable>(chapters));
                        intent.putExtra("courseCurrentChapterPosition", position);
                        startActivity(intent);
                    }

                    @Override
                    public void onBuyCourse() {
                        // A whole-course purchase uses the same pay screen and differs from a
                        // chapter purchase only by the position passed.
                        openPay(-1);
                    }
                }));
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** -1 buys the whole course. */
    public final void openPay(int position) {
        // The pay screen gets the same course and chapter extras as the player, plus the position;
        // it needs both loads to have finished, which holds because the adapter that calls it is
        // set only after the chapters arrive.
        Intent intent = new Intent(getContext(), CoursePayActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("courseDetail", audioBook);
        intent.putParcelableArrayListExtra("courseChapterList", new ArrayList<Parcelable>(chapters));
        startActivity(intent);
    }
}
