/*
 * Loads the book categories of one category type from the server and shows them in a two-column
 * grid, reloading on pull-to-refresh. onCreateView wires the views first, then the refresh
 * listener, and only then reads the type from the arguments and starts the first load, so
 * recyclerView exists before any response is bound. Each successful response builds a new
 * CategorizeAdapter, and tapping a card opens ClassificationActivity for that category.
 */
package app.home2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrarix.module_bean.book.BookCate;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.home.classification.ClassificationActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.base.BaseFragment;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import app.network.ApiRequests;

import app.util.DensityUtils;

public class CategorizeFragment extends BaseFragment {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public CategorizeAdapter adapter;

    /**
     * The category type sent with each request; it stays 0 when no arguments were given.
     */
    public int cateType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_classification, container, false);
        initViews(rootView);
        setupRefresh();
        readArguments();

        return rootView;
    }

    public final void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            cateType = arguments.getInt("cateType");

            // No load happens without arguments; a missing key still reads as 0.
            loadCategories();
        }
    }

    public final void setupRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadCategories();
                // The refresh indicator closes after 1000 ms whether or not the request has
                // returned.
                refreshLayout.finishRefresh(1000);
            }
        });
    }

    public final void initViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);

        recyclerView = rootView.findViewById(R.id.rv_categorize);
        // 16dp of spacing, which GridSpacingDecoration splits into half on each side of a card
        // plus a full gap above it.
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtils.dpToPx(16.0F)));
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
    }

    public final void bindCategories(List<BookCate> categories) {
        // A fresh adapter per response replaces the previous one, so each refresh redraws the
        // whole grid.
        adapter = new CategorizeAdapter(getContext(), categories, new CategorizeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getContext(), ClassificationActivity.class);
                // A category of type 1 opens primary tab 0 and any other type opens tab 1; the
                // category id and name go along as extras.
                intent.putExtra("primaryCatePosition", categories.get(position).getCateType() == 1 ? 0 : 1);
                intent.putExtra("secondaryCateId", categories.get(position).getId());
                intent.putExtra("primaryCateName", categories.get(position).getName());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public final void loadCategories() {
        ApiRequests.fetchBookCategories(getContext(), cateType, new BaseObserver<List<BookCate>>() {
            @Override
            public void onSuccess(List<BookCate> categories) {
                bindCategories(categories);
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMsg) {
                // A failure only shows the server's message and leaves the current grid as it is.
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
