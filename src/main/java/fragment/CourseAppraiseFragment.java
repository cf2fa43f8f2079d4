/*
 * Shows one page of listener reviews for a course. onCreateView builds the list around the
 * appraises field, which the adapter shares. It then requests page 1 of up to 20 reviews for the
 * compositionId argument and refills that same list when the answer comes. A failed request leaves
 * the list empty with no message.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.appraise.AppraiseAdapter;
import com.telrarix.module_bean.appraise.Appraise;
import com.telrarix.module_bean.appraise.AppraiseData;
import com.telrarix.module_http.base.BaseObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.ApiRequests;

/**
 * "听友点评" page of CourseDetailActivity: the first page of the course's appraisals.
 */
public class CourseAppraiseFragment extends Fragment {
    public RecyclerView recyclerView;
    public List<Appraise> appraises = new ArrayList<>();
    public AppraiseAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail_appraise, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the same list object, so the later clear and addAll need only
        // notifyDataSetChanged to show.
        adapter = new AppraiseAdapter(getContext(), appraises, null);
        recyclerView.setAdapter(adapter);
        Map<String, Object> body = new HashMap<>();
        body.put("pageNumber", 1);
        body.put("pageSize", 20);
        // requireArguments throws if the fragment was created without arguments; the course id
        // must be stored under compositionId.
        body.put("compositionId", requireArguments().getString("compositionId"));
        ApiRequests.fetchAppraise(getContext(), body, new BaseObserver<AppraiseData>() {
            @Override
            public void onSuccess(AppraiseData data) {
                // Clearing before adding keeps a repeated answer from doubling the rows; null data
                // or null rows leave the list empty.
                appraises.clear();
                if (data != null && data.getRows() != null) {
                    appraises.addAll(data.getRows());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
            }
        });
        return view;
    }
}
