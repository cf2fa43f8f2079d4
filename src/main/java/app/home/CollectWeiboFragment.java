/*
 * Shows the user's collected albums, page by page, to logged-in users and a visitor panel with a
 * login button to everyone else. The initial load and event-driven loads go through fetchUserInfo
 * first, which sets isVip from the member type and then calls getCollectsData. Pull-to-refresh and
 * load-more call getCollectsData directly. showCollects applies each reply to the single collects
 * list held by a WeiboAlbumAdapter and builds both on the first reply. The EventBus map events
 * "isFromLogin" and "HasBuyVip" restart the chain; the fragment registers when its view is created
 * and unregisters in onDestroy.
 */
package app.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.user.UserManager;
import app.home2.VerticalSpacingDecoration;
import app.network.ApiRequests;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_bean.weibo.WeiboPageData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import app.base.BaseFragment;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import org.greenrobot.eventbus.Subscribe;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class CollectWeiboFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;

    private ClassicsFooter footer;

    private SmartRefreshLayout refreshLayout;

    /**
     * Shared with collectAdapter. It is made once in showCollects and afterwards only added to or
     * cleared.
     */
    private List<Album> collects;

    private WeiboAlbumAdapter collectAdapter;

    private VerticalSpacingDecoration verticalSpacingDecoration;

    /**
     * 1-based page. Load-more raises it before the request, and a failed load-more lowers it
     * again.
     */
    private int pageNumber = 1;

    private int pageSize = 20;

    /**
     * Set before a load-more request so showCollects appends. It is cleared after a successful
     * append, a failed request or when a pull-to-refresh starts.
     */
    private boolean isMore = false; //加载更多

    /**
     * Copied to the adapter when the adapter is built and on each page-1 refresh.
     */
    private boolean isVip = false;

    private ImageView emptyImage; //visitor empty

    private TextView visitorTips; //visitor tips

    private Button loginButton; //visitor login

    private RelativeLayout visitorLayout; //visitor relativeLayout

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_weibo_collect, container, false);
        bindViews(inflate);

        // EventBus throws if the same subscriber registers twice. The fragment stays registered
        // from its first view until onDestroy, so a recreated view must skip this step.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        // A fragment that kept its adapter across view recreation puts its rows and spacing back
        // on the new RecyclerView. The decoration is the instance just created in bindViews.
        if (collectAdapter != null) {
            recyclerView.setAdapter(collectAdapter);
            recyclerView.addItemDecoration(verticalSpacingDecoration);
        }

        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            visitorLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);

            // Collections are requested from inside the user-info callback, once isVip is known.
            fetchUserInfo();

        } else {
            // Visitors get only the login panel, and no request is made.
            visitorLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }

        bindListener();

        return inflate;
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        footer = view.findViewById(R.id.footer);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        emptyImage = (ImageView) view.findViewById(R.id.iv_visitor_empty);
        visitorTips = (TextView) view.findViewById(R.id.tv_visitor_tips);
        loginButton = (Button) view.findViewById(R.id.btn_visitor_login);
        visitorLayout = (RelativeLayout) view.findViewById(R.id.rl_visitor_layout);

        loginButton.setOnClickListener(this);

        verticalSpacingDecoration = new VerticalSpacingDecoration(DensityUtils.dpToPx(15.0F));
        // With no item animator, inserts and full refreshes show at once.
        recyclerView.setItemAnimator(null);
    }

    private void bindListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isMore = false;
                pageNumber = 1;
                getCollectsData();
                // The spinner stops after 1000 ms, independent of when the reply comes back.
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Flag and page change before the request, so its reply is appended as the next
                // page. From page 1, this requests page 2.
                isMore = true;
                pageNumber++;
                getCollectsData();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    private void getCollectsData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNumber", pageNumber);
        map.put("pageSize", pageSize);

        ApiRequests.fetchCollectedWeiboPage(getContext(), map, new BaseObserver<WeiboPageData>() {

            @Override
            public void onSuccess(WeiboPageData data) {
                List<Album> collectRow = data.getRows();
                showCollects(collectRow);
            }

            @Override
            public void onFailure(Throwable e, int code, String message) {
                // A failed load-more gives back its page and clears the flag, so the next
                // load-more retries the same page.
                if (isMore) {
                    isMore = false;
                    pageNumber--;
                }
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showCollects(List<Album> collectRows) {
        // First reply: both being null means nothing is shown yet, so the list, the adapter and
        // the decoration are set up once.
        if (collectAdapter == null && collects == null) {
            collects = new ArrayList<>();
            if (collectRows != null && !collectRows.isEmpty()) {
                collects.addAll(collectRows);
            }
            collectAdapter = new WeiboAlbumAdapter(getContext(), collects);
            collectAdapter.setVip(isVip);
            collectAdapter.setHasStableIds(false);
            recyclerView.setAdapter(collectAdapter);

            recyclerView.addItemDecoration(verticalSpacingDecoration);
        } else {
            if (isMore) {
                // New rows go after the current ones. With 40 shown and 20 received,
                // notifyItemRangeInserted(40, 20) is sent.
                int start = collects.size();
                if (collectRows != null && !collectRows.isEmpty()) {
                    collects.addAll(collectRows);
                }
                // From an empty list the placeholder row goes, so the whole list changes.
                if (start == 0) {
                    collectAdapter.notifyDataSetChanged();
                } else {
                    collectAdapter.notifyItemRangeInserted(start, collects.size() - start);
                }
                isMore = false;
            } else if (pageNumber == 1) {
                collects.clear();
                if (collectRows != null && !collectRows.isEmpty()) {
                    collects.addAll(collectRows);
                }
                collectAdapter.setVip(isVip);
                collectAdapter.notifyDataSetChanged();
            } else {
                // A reply that is neither a load-more nor page 1 is dropped and leaves the
                // decoration untouched.
                return;
            }
            // Removing first keeps a single decoration instance attached, and the pair makes
            // RecyclerView compute the item spacing again.
            recyclerView.removeItemDecoration(verticalSpacingDecoration);
            recyclerView.addItemDecoration(verticalSpacingDecoration);
        }
    }

    private void fetchUserInfo() {

        ApiRequests.fetchUserInfo(getContext(), new BaseObserver<UserInfo>() {

            @Override
            public void onSuccess(UserInfo info) {
                // Member type 2 counts as VIP; any other value clears the flag.
                if (info.getMemberType() == 2) {
                    isVip = true;
                } else {
                    isVip = false;
                }
                // Runs only on success. If user info fails, no collection request is made and the
                // list stays as it was.
                getCollectsData();
            }

            @Override
            public void onFailure(Throwable e, int code, String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFromLogin(Map<String, Object> map) {
        if (map.containsKey("event")) {
            String event = (String) map.get("event");
            if (event.equals("isFromLogin")) {
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    visitorLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Page 1 means that, once an adapter exists, the reply that follows
                    // fetchUserInfo replaces the rows instead of appending to them.
                    pageNumber = 1;
                    fetchUserInfo();

                } else {
                    visitorLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasBuyVip(Map<String, Object> map) {
        // After a VIP purchase, the VIP flag is fetched again and page 1 is reloaded with it.
        if (map.containsKey("event") && ((String) map.get("event")).equals("HasBuyVip")) {
            pageNumber = 1;
            fetchUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_visitor_login) {
            startActivity(new Intent(getContext(), WeChatLoginActivity.class));
        }
    }
}
