/*
 * Shows up to nine albums from the book's category in a three-column grid, and opens
 * AudioBookDetailActivity with the tapped album's id. onCreateView builds the grid and its adapter
 * over the albums list, then reads the book from the arguments. It then calls loadRecommend, which
 * requests page 1 and refills that same list on success.
 */
package albumui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumAdapter;
import com.lanterel.gancao.app.ui.album.AudioBookDetailActivity;
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumData;
import com.telrarix.module_bean.book.AudioBook;
import com.telrarix.module_http.base.BaseObserver;
import com.telrarix.module_http.request.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.user.UserManager;

/**
 * Recommend page of AudioBookPlayActivity: recommended albums of the book's category; a tap opens
 * that album.
 */
public class AudioRecommendFragment extends Fragment {
    public RecyclerView recyclerView;
    public AudioBook audioBook;
    /**
     * Shared with the adapter and the click handler, so the position from a tap indexes the rows
     * on screen.
     */
    public List<Album> albums = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_book_play_recommend, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(new AlbumAdapter(getContext(), albums, new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(int position) {
                Intent intent = new Intent(getContext(), AudioBookDetailActivity.class);
                intent.putExtra("compositionId", albums.get(position).getId());
                startActivity(intent);
            }
        }));
        if (getArguments() != null) {
            audioBook = (AudioBook) getArguments().getSerializable("audioBook");
        }
        loadRecommend();
        return view;
    }

    public final void loadRecommend() {
        // Without a book there is no category to ask for, so the grid stays empty.
        if (audioBook == null) {
            return;
        }
        Map<String, Object> options = new HashMap<>();
        options.put("pageNumber", 1);
        // Page 1 of size 9 fills three rows of the three-column grid.
        options.put("pageSize", 9);
        options.put("compositionCate", audioBook.getCompositionCate());
        BaseObserver<AlbumData> observer = new BaseObserver<AlbumData>() {
            @Override
            public void onSuccess(AlbumData data) {
                // Old rows are cleared even when the response has no rows, which leaves an empty
                // grid.
                albums.clear();
                if (data != null && data.getRows() != null) {
                    albums.addAll(data.getRows());
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
            }
        };
        // The same options go to either the audio-book or the music recommend endpoint, picked by
        // the stored mode, which is audio book unless set otherwise.
        if (UserManager.getInstance().isAudioBookMode()) {
            ApiRequest.recommendList(getContext(), options, observer);
        } else {
            ApiRequest.musicRecommendList(getContext(), options, observer);
        }
    }
}
