/*
 * Shows a paged album list to logged-in users and a visitor panel with a login button to everyone
 * else. On creation, and again when an EventBus "isFromLogin" or "HasBuyVip" map event arrives, it
 * first fetches the user info to set isVip. Only then does it request page 1 of albums, so the
 * adapter gets the VIP flag before its rows. Pull-to-refresh and load-more call getRankAlbum
 * directly with pageNumber and isMore set, and showAlbum applies each reply to the shared albums
 * list. The fragment registers with EventBus when its view is created and unregisters in
 * onDestroy.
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

public class AllWeiboFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;

    private ClassicsFooter footer;

    private SmartRefreshLayout refreshLayout;

    /**
     * Backing list shared with AlbumAdapter. It is created once in showAlbum and afterwards only
     * added to or cleared.
     */
    private List<Album> albums;

    private AlbumAdapter albumAdapter;

    private VerticalSpacingDecoration verticalSpacingDecoration;

    private int pageNumber = 1;

    private int pageSize = 20;

    private boolean isMore = false; //加载更多

    /**
     * Set from the latest user-info reply. It is passed to the adapter when the adapter is built
     * and on each page-1 refresh.
     */
    private boolean isVip = false;

    private ImageView emptyImage; //visitor empty

    private TextView visitorTips; //visitor tips

    private Button loginButton; //visitor login

    private RelativeLayout visitorLayout; //visitor relativeLayout

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_weibo_all, container, false);
        bindViews(inflate);

        // EventBus throws if an already registered subscriber registers again. onCreateView can
        // run again for the same fragment, which stays registered until onDestroy.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            visitorLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);

            // Resetting to the first page means that, once an adapter exists, the reply to the
            // album request that follows replaces the rows.
            pageNumber = 1;
            fetchUserInfo();

        } else {
            // Visitors see only the login panel, and no request is made.
            visitorLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }

        // Listeners are set in both states, even though the refresh layout is hidden for visitors.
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

        // Created on every view creation; showAlbum is what attaches it.
        verticalSpacingDecoration = new VerticalSpacingDecoration(DensityUtils.dpToPx(15.0F));
        recyclerView.setItemAnimator(null);
        // When the view is recreated for a fragment that kept its adapter, the existing rows are
        // put back on the new RecyclerView.
        if (albumAdapter != null) {
            recyclerView.setAdapter(albumAdapter);
        }
    }

    private void bindListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isMore = false;
                pageNumber = 1;
                getRankAlbum();
                // The spinner ends after 1000 ms, whatever the state of the request.
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Set before the request so the reply is appended as the next page. From page 1,
                // this asks for page 2.
                isMore = true;
                pageNumber++;
                getRankAlbum();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    private void getRankAlbum() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNumber", pageNumber);
        map.put("pageSize", pageSize);

        ApiRequests.fetchWeiboPageN(getContext(), map, new BaseObserver<WeiboPageData>() {

            @Override
            public void onSuccess(WeiboPageData data) {
                List<Album> rows = data.getRows();
                showAlbum(rows);
            }

            @Override
            public void onFailure(Throwable e, int code, String message) {
                // A failed load-more clears the flag and gives back its page, so the next
                // load-more retries the same page.
                if (isMore) {
                    isMore = false;
                    pageNumber--;
                }
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showAlbum(List<Album> albumRows) {

        // First reply: both being null means nothing is shown yet, so the list, the adapter and
        // the decoration are set up once.
        if (albumAdapter == null && albums == null) {
            albums = new ArrayList<>();
            if (albumRows != null && !albumRows.isEmpty()) {
                albums.addAll(albumRows);
            }
            albumAdapter = new AlbumAdapter(getContext(), albums);
            albumAdapter.setHasStableIds(false);
            albumAdapter.setVip(isVip);
            recyclerView.setAdapter(albumAdapter);

            recyclerView.addItemDecoration(verticalSpacingDecoration);
        } else {
            if (isMore) {
                // Rows already shown. With 20 shown and 20 more received,
                // notifyItemRangeInserted(20, 20) is sent.
                int start = albums.size();
                if (albumRows != null && !albumRows.isEmpty()) {
                    albums.addAll(albumRows);
                }
                // From an empty list the placeholder row goes, so the whole list changes.
                if (start == 0) {
                    albumAdapter.notifyDataSetChanged();
                } else {
                    albumAdapter.notifyItemRangeInserted(start, albums.size() - start);
                }
                isMore = false;
            } else if (pageNumber == 1) {
                albums.clear();
                if (albumRows != null && !albumRows.isEmpty()) {
                    albums.addAll(albumRows);
                }
                albumAdapter.setVip(isVip);
                albumAdapter.notifyDataSetChanged();
            } else {
                // A reply that is neither a load-more nor page 1 is dropped.
                return;
            }
            // Removing first keeps one decoration instance attached, and the pair makes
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
                // Albums are requested only after the VIP flag is known. If the user-info request
                // fails, no album request is made.
                getRankAlbum();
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
            // After a login event the panels follow the current login state, and a logged-in user
            // gets page 1 reloaded with fresh VIP status.
            if (event.equals("isFromLogin")) {
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    visitorLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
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
        // After a VIP purchase, the VIP flag is fetched again and page 1 is reloaded, so rows open
        // the details screen on click.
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
