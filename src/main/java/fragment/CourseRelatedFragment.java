/*
 * Shows up to nine other courses of the same category in a three-column grid; each opens its own
 * course detail screen. Like the catalog page, it chains two requests: the course detail supplies
 * the category, then loadRelated fetches page 1 of that category, also passing the current
 * compositionId. The result refills the albums list the adapter already holds. A failure at either
 * step leaves the grid empty without a message.
 */
package fragment;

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
import com.lanterel.gancao.app.ui.course.CourseDetailActivity;
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumData;
import com.telrarix.module_bean.book.AudioBook;
import com.telrarix.module_http.base.BaseObserver;
import com.telrarix.module_http.request.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "相关推荐" page of CourseDetailActivity: other courses of the same category.
 */
public class CourseRelatedFragment extends Fragment {
    public RecyclerView recyclerView;
    public List<Album> albums = new ArrayList<>();
    public String compositionId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail_related, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Three columns with a page size of nine fill exactly three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter is set before any data arrives so the grid exists at once; the click
        // listener reads albums at tap time, so it follows the refilled list.
        recyclerView.setAdapter(new AlbumAdapter(getContext(), albums, new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(int position) {
                Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                // Opens another detail screen for the tapped course on top of this one.
                intent.putExtra("compositionId", albums.get(position).getId());
                startActivity(intent);
            }
        }));
        compositionId = requireArguments().getString("compositionId");
        ApiRequest.audioBookDetail(getContext(), compositionId, new BaseObserver<AudioBook>() {
            @Override
            public void onSuccess(AudioBook audioBook) {
                loadRelated(audioBook.getCompositionCate());
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
            }
        });
        return view;
    }

    public final void loadRelated(String compositionCate) {
        Map<String, Object> options = new HashMap<>();
        options.put("pageNumber", 1);
        options.put("pageSize", 9);
        options.put("compositionCate", compositionCate);
        options.put("compositionId", compositionId);
        ApiRequest.albumListByCate(getContext(), options, new BaseObserver<AlbumData>() {
            @Override
            public void onSuccess(AlbumData data) {
                // Cleared first so a repeated answer replaces rather than appends; null data or
                // null rows leave the grid empty.
                albums.clear();
                if (data != null && data.getRows() != null) {
                    albums.addAll(data.getRows());
                }
                // The adapter is read back from the view because no field holds it; it is the one
                // set in onCreateView.
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
            }
        });
    }
}
