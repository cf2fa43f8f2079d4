/*
 * Shows a member's dynamics on a profile tab, fetched page by page and handed to DynamicAdapter.
 * The first successful load creates the adapter around this fragment's own list. Later loads
 * either append to that list (load-more) or replace its contents (first page), then notify the
 * adapter. pageNumber and isLoadingMore are shared between the refresh listeners, loadDynamics and
 * its callbacks, which is how a failed load-more is undone. Like and unlike requests update the
 * local item in place, refresh that row, and post an EventBus event.
 */
package app.personal.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.user.UserManager;
import org.greenrobot.eventbus.EventBus;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import app.base.BaseFragment;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import app.network.ApiRequests;
import app.util.DensityUtils;

import com.telrarix.module_bean.appraise.Appraise;
import com.telrarix.module_bean.personal.Dynamic;
import com.telrarix.module_bean.personal.DynamicData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.appraise.AppraiseDetailActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人主页 - 动态
 */
public class PersonalDynamicFragment extends BaseFragment {

    /**
     * Read from the "memberId" argument and sent with every page request.
     */
    public String memberId;
    public ClassicsFooter footer;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    /**
     * Created on the first successful load and handed to the adapter, so the adapter sees every
     * later clear and addAll.
     */
    public List<Dynamic> dynamics;
    public DynamicAdapter adapter;
    /**
     * Page numbers start at 1. Refresh and onResume reset the number to 1, load-more increments it
     * before the request, and a failed load-more decrements it.
     */
    public int pageNumber = 1;
    public int pageSize = 20;
    /**
     * Set by load-more before its request, so that showDynamics appends instead of replacing. It
     * is cleared once the result is shown or the request fails.
     */
    public boolean isLoadingMore = false;

    /**
     * The inverse of the last setUserVisibleHint value; it keeps onResume from reloading a tab the
     * user cannot see.
     */
    public boolean hiddenForUser = false;
    public ListSpacingDecoration spaceItemDecoration; // 列表的 item 间距分割线

    /**
     * Views are bound before the arguments are read, because reading them starts a load whose
     * callback uses recyclerView and the spacing decoration. Refresh listeners are attached last,
     * once refreshLayout exists.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_detail_dynamic, container, false);
        bindViews(view);
        readArguments();
        setupRefresh();
        return view;
    }

    /**
     * Without arguments, memberId stays null and no initial load starts.
     */
    public final void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            memberId = args.getString("memberId");
            loadDynamics();
        }
    }

    public final void setupRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting the page while isLoadingMore is false makes the result replace the
                // list instead of extending it.
                pageNumber = 1;
                loadDynamics();
                // The refresh animation is closed after a fixed delay of 1000 ms, not when the
                // request returns.
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The flag and the page bump are set before the request, so that both the success
                // and failure callbacks know this was a load-more.
                isLoadingMore = true;
                pageNumber++;
                loadDynamics();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on each resume while the tab is visible and the user is logged in, so
        // likes or comments changed on other screens show up.
        if (!hiddenForUser && getUserVisibleHint() && UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            // 重新加载数据
            pageNumber = 1;
            loadDynamics();
        }
    }

    public final void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        footer = view.findViewById(R.id.footer);
        // The spacing is 16 dp converted to pixels; it is added to the list after the first load.
        spaceItemDecoration = new ListSpacingDecoration(DensityUtils.dpToPx(16.0F));
    }

    /**
     * Shows one page of results. The first call builds the list, the adapter and the row
     * callbacks. Later calls append when isLoadingMore is set and otherwise replace the contents.
     * A null or empty page leaves the list empty on a replace, or unchanged on an append.
     */
    public final void showDynamics(List<Dynamic> dynamicList) {
        // Both being null means no load has been shown yet; after that, the same list and adapter
        // are reused.
        if (adapter == null && dynamics == null) {
            dynamics = new ArrayList<>();
            if (dynamicList != null && !dynamicList.isEmpty()) {
                dynamics.addAll(dynamicList);
            }
            adapter = new DynamicAdapter(getContext(), dynamics, new DynamicAdapter.OnItemActionListener() {
                @Override
                public void onItemClick(int index) {
                    // 跳转到评论详情页面
                    if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                        startActivity(new Intent(getContext(), WeChatLoginActivity.class));
                    } else {
                        // The detail screen takes an Appraise, so the fields it uses are copied
                        // over from the tapped Dynamic. putExtra accepts the object because
                        // Appraise is Serializable or Parcelable.
                        Intent intent = new Intent(getContext(), AppraiseDetailActivity.class);
                        Dynamic dynamic = dynamics.get(index);
                        Appraise appraise = new Appraise();
                        appraise.setCommentNum(dynamic.getCommentNum());
                        appraise.setCompositionId(dynamic.getCompositionId());
                        appraise.setCreateTime(dynamic.getCreateTime());
                        appraise.setHeadImage(dynamic.getHeadImage());
                        appraise.setId(dynamic.getId());
                        appraise.setLikeNum(dynamic.getLikeNum());
                        appraise.setIsClickLike(dynamic.getIsClickLike());
                        appraise.setMemberCode(dynamic.getMemberCode());
                        appraise.setMemberId(dynamic.getMemberId());
                        appraise.setMemberName(dynamic.getMemberName());
                        appraise.setScoreContent(dynamic.getScoreContent());
                        appraise.setScoreNum(dynamic.getScoreNum());
                        appraise.setIsTop(dynamic.getIsTop());
                        intent.putExtra("appraise", appraise);
                        startActivity(intent);
                    }
                }

                @Override
                public void onLikeClick(int index) {
                    if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                        startActivity(new Intent(getContext(), WeChatLoginActivity.class));
                    } else {
                        // The current like state picks the request: 1 sends an unlike and any
                        // other value sends a like.
                        if (dynamics.get(index).getIsClickLike() == 1) {
                            unlikeDynamic(dynamics.get(index).getId(), index);
                        } else {
                            likeDynamic(dynamics.get(index).getId(), index);
                        }
                    }
                }

                @Override
                public void onCommentClick(int index) {
                    if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                        startActivity(new Intent(getContext(), WeChatLoginActivity.class));
                    } else {
                        // 跳转到评论详情页面
                        Intent intent = new Intent(getContext(), AppraiseDetailActivity.class);
                        Dynamic dynamic = dynamics.get(index);
                        Appraise appraise = new Appraise();
                        appraise.setCommentNum(dynamic.getCommentNum());
                        appraise.setCompositionId(dynamic.getCompositionId());
                        appraise.setCreateTime(dynamic.getCreateTime());
                        appraise.setHeadImage(dynamic.getHeadImage());
                        appraise.setId(dynamic.getId());
                        appraise.setLikeNum(dynamic.getLikeNum());
                        appraise.setIsClickLike(dynamic.getIsClickLike());
                        appraise.setMemberCode(dynamic.getMemberCode());
                        appraise.setMemberId(dynamic.getMemberId());
                        appraise.setMemberName(dynamic.getMemberName());
                        appraise.setScoreContent(dynamic.getScoreContent());
                        appraise.setScoreNum(dynamic.getScoreNum());
                        appraise.setIsTop(dynamic.getIsTop());
                        intent.putExtra("appraise", appraise);
                        startActivity(intent);
                    }
                }
            });
            // The decoration is added once here; the else branch removes it and adds it again.
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(spaceItemDecoration);
        } else {
            // A load-more page is added after the existing rows, and the flag is cleared so that
            // the next load replaces the list by default.
            if (isLoadingMore) {
                if (dynamicList != null && !dynamicList.isEmpty()) {
                    dynamics.addAll(dynamicList);
                }
                adapter.notifyDataSetChanged();
                isLoadingMore = false;
            } else {
                // The list is cleared in place rather than replaced, because the adapter holds
                // this same list object.
                dynamics.clear();
                if (dynamicList != null && !dynamicList.isEmpty()) {
                    dynamics.addAll(dynamicList);
                }
                adapter.notifyDataSetChanged();
            }
            // Attaches the adapter again only if the RecyclerView no longer has it.
            if (recyclerView.getAdapter() != adapter) {
                recyclerView.setAdapter(adapter);
            }
            // Removing before adding keeps a single copy of the decoration; adding it on every
            // load would otherwise stack the spacing.
            recyclerView.removeItemDecoration(spaceItemDecoration);
            recyclerView.addItemDecoration(spaceItemDecoration);

        }
    }

    /**
     * Requests one page for memberId using the current pageNumber and pageSize (20). On success
     * the rows go to showDynamics, whose branch depends on isLoadingMore.
     */
    public final void loadDynamics() {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiRequests.fetchDynamicPage(getContext(), params, new BaseObserver<DynamicData>() {
            @Override
            public void onSuccess(DynamicData dynamicData) {
                // Rows from page 1 replace the list and rows from later pages are appended, as
                // decided in showDynamics.
                showDynamics(dynamicData.getRows());
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                // Failure shows the server message and undoes a load-more step; the list stays as it was.
                if (isLoadingMore) {
                    // Undoes the increment from onLoadMore, so that the next load-more asks for
                    // the same page again. For example, a failed page 3 sets pageNumber back to 2.
                    isLoadingMore = false;
                    pageNumber--;
                }
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 点赞
     */
    public final void likeDynamic(String appraiseId, int index) {
        // Sends a like for this dynamic. Only on success does it raise the local count by one (for
        // example, 4 becomes 5), mark the item liked and refresh that single row.
        ApiRequests.likeAppraise(getContext(), appraiseId, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                Dynamic dynamic = dynamics.get(index);
                dynamic.setLikeNum(dynamic.getLikeNum() + 1);
                dynamic.setIsClickLike(1);
                // The item is changed in place, and the adapter is handed the same list again, so
                // only notifyItemChanged is needed to redraw the row.
                dynamics.set(index, dynamic);
                if (adapter != null) {
                    adapter.setDynamics(dynamics);
                    adapter.notifyItemChanged(index);
                }
                // Posts a map whose "event" key is "UpdateLikeInfo" on the default EventBus, so
                // that subscribers elsewhere can refresh their like data.
                Map<String, Object> params = new HashMap<>();
                params.put("event", "UpdateLikeInfo");
                EventBus.getDefault().post(params);
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirrors likeDynamic: on success it lowers the count by one (for example, 5 becomes 4),
     * clears the liked flag, refreshes the row and posts the same "UpdateLikeInfo" event.
     */
    public final void unlikeDynamic(String appraiseId, int index) {
        ApiRequests.cancelLikeAppraise(getContext(), appraiseId, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                Dynamic dynamic = dynamics.get(index);
                dynamic.setLikeNum(dynamic.getLikeNum() - 1);
                dynamic.setIsClickLike(0);
                dynamics.set(index, dynamic);
                if (adapter != null) {
                    adapter.setDynamics(dynamics);
                    adapter.notifyItemChanged(index);
                }
                Map<String, Object> params = new HashMap<>();
                params.put("event", "UpdateLikeInfo");
                EventBus.getDefault().post(params);
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Records whether this tab is hidden, so that onResume can skip reloading it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        hiddenForUser = !isVisibleToUser;
    }
}
