/*
 * Shows the signed-in user's listening history in a paged pull-to-refresh list, or a visitor panel
 * with a login button when nobody is signed in. The login check runs when the view is created and
 * again on each resume, and a signed-in check loads the history. pageNumber and loadingMore hold
 * the paging state: refresh and resume go back to page one, while load-more moves to the next page
 * and sets the flag. loadHistory passes each response to showHistory, which appends or replaces
 * rows. Removing an entry asks the server to delete it, then reloads page one.
 */
package history.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrarix.module_bean.listen.ListenHistory;
import com.telrarix.module_bean.listen.ListenHistoryData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.network.ApiRequests;

import app.user.UserManager;

import app.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryFragment extends BaseFragment implements View.OnClickListener {
    public RecyclerView recyclerView;
    public ClassicsFooter footer;
    public SmartRefreshLayout refreshLayout;
    public Button visitorLoginButton;
    public HistoryAdapter adapter;
    public List<ListenHistory> historyList;
    /**
     * The 1-based page that the next request asks for; pageSize sets 20 rows per request.
     */
    public int pageNumber = 1;
    public int pageSize = 20;
    /**
     * True while a load-more request is pending; it tells showHistory to append rather than
     * replace, and lets a failure undo the page step.
     */
    public boolean loadingMore = false;
    public RelativeLayout visitorLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        bindViews(rootView);
        //==========setupView==========
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
            visitorLayout.setVisibility( View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            loadHistory();
        } else {
            visitorLayout.setVisibility( View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
        setupRefreshListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on resume, so coming back from the login screen switches panels and
        // reloads from page one.
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
            visitorLayout.setVisibility( View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            pageNumber = 1;
            loadHistory();
        }else{
            visitorLayout.setVisibility( View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    public final void loadHistory(){
        Map<String , Object> params = new HashMap<>();
        params.put("pageNumber" , pageNumber);
        params.put("pageSize" , pageSize);
        ApiRequests.fetchListenHistory(getContext(), params, new BaseObserver<ListenHistoryData>() {
            @Override
            public void onSuccess(ListenHistoryData data) {
                // showHistory accepts a null or empty rows list and then shows the placeholder
                // row.
                showHistory(data.getRows());
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                // On failure the message is shown and the list keeps its rows. A failed load-more
                // restores pageNumber and loadingMore so the next request starts from a clean state.
                if (loadingMore) {
                    loadingMore = false;
                    pageNumber--;
                }
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void setupRefreshListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;
                loadHistory();
                // The indicator closes after a fixed 1000 ms delay, whenever the request actually
                // answers.
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The flag is set before the page advances and the request goes out, so the
                // response is appended; from page 2 this asks for page 3.
                loadingMore = true;
                pageNumber++;
                loadHistory();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    public final void bindViews(View v) {
        recyclerView = v.findViewById(R.id.recycler_view);
        footer = v.findViewById(R.id.footer);
        refreshLayout = v.findViewById(R.id.refresh_layout);
        visitorLoginButton = v.findViewById(R.id.btn_visitor_login);
        visitorLayout = v.findViewById(R.id.rl_visitor_layout);
        visitorLoginButton.setOnClickListener(this);
    }

    public final void showHistory(List<ListenHistory> items) {
        // The first response builds the list and the adapter, handing the adapter this same list
        // so later clear and addAll calls only need a notify.
        if (adapter == null && historyList == null) {
            historyList = new ArrayList<>();
            if (items != null && !items.isEmpty()) {
                historyList.addAll(items);
            }
            adapter = new HistoryAdapter(getContext(), historyList, new HistoryAdapter.HistoryItemListener() {
                @Override
                public void onItemClick(int position) {
                    // The position indexes historyList, the same list the adapter displays.
                    ListenHistory item = historyList.get(position);
                    AlbumDetailsActivity.launch(getContext(),item.getId());
                }
                @Override
                public void onDontHearClick(int position) {
                    deleteHistory(historyList.get(position).getId());
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            // Load-more appends and clears the flag; any other response replaces every row with
            // the returned page.
            if (loadingMore) {
                if (items != null && !items.isEmpty()) {
                    historyList.addAll(items);
                }
                adapter.notifyDataSetChanged();
                loadingMore = false;
            } else {
                historyList.clear();
                if (items != null && !items.isEmpty()) {
                    historyList.addAll(items);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final void deleteHistory(String id){
        ApiRequests.deleteListenHistory(getContext(), id, new BaseObserver() {
            @Override
            public void onSuccess(Object data) {
                // After a successful delete the list restarts at page one, so the removed entry
                // drops out.
                pageNumber = 1;
                loadHistory();
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The visitor login button opens the login activity.
        if (v.getId() == R.id.btn_visitor_login) {
            startActivity(new Intent(getContext(), WeChatLoginActivity.class));
        }
    }
}
