/*
 * Shows the logged-in user's followed accounts as a paged, pull-to-refresh list, or shows a
 * visitor login prompt when no one is logged in. requestFollows sends the shared pageNumber and
 * pageSize. Results arrive in updateAdapter, which creates the adapter on the first success; after
 * that it appends a page or replaces the list, depending on loadingMore. Pull-to-refresh, onResume
 * and a successful unfollow reset to page 1. Load-more increments the page and rolls it back if
 * the request fails. Row taps open the shop or personal detail screen, and the row button
 * unfollows and reloads.
 */
package app.follow;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.user.UserManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrarix.module_bean.follow.Follow;
import com.telrarix.module_bean.follow.FollowData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.ui.mine.personal.PersonalDetailActivity;
import com.lanterel.gancao.app.ui.shop.ShopDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import app.base.BaseFragment;

import app.network.ApiRequests;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人-关注Fragment
 */
public class FollowFragment extends BaseFragment implements View.OnClickListener {

    public RecyclerView recyclerView; // 内容列表控件
    public ClassicsFooter footer; // 经典Footer
    public SmartRefreshLayout refreshLayout; // 刷新容器控件
    public Button visitorLoginButton; // 游客登录按钮
    public RelativeLayout visitorLayout; // 游客布局

    public FollowAdapter adapter; // 适配器
    /**
     * A 1-based page index. For example, a load-more from page 2 sets it to 3, and if that request
     * fails it goes back to 2.
     */
    public int pageNumber = 1; // 分页页码
    public int pageSize = 20; // 每页数目
    public String userId; // 用户id
    /**
     * The same list object is handed to the adapter. updateAdapter only clears and refills it
     * after creation, so the adapter keeps seeing current data.
     */
    public List<Follow> follows; // 我的关注集合
    /**
     * This flag makes updateAdapter append the next page instead of replacing the list. An
     * append or a failed request clears it.
     */
    public boolean loadingMore = false;// 是否为加载更多动作,默认为false


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(R.layout.fragment_follow, container, false);
        // Views must be bound before the login check and initRefreshListeners, because both use
        // refreshLayout.
        bindViews(view);
        // When the view is recreated but the fragment keeps its adapter, the adapter is reattached
        // to the new RecyclerView. Otherwise it is created by the first successful response.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        // 判断当前是否登录
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            // 隐藏游客布局
            visitorLayout.setVisibility(View.GONE);
            // 刷新容器控件可见
            refreshLayout.setVisibility(View.VISIBLE);
            // 用户id
            userId = UserManager.getInstance().getUserInfo().getId();
            // 分页请求关注信息
            requestFollows();
        } else {
            visitorLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
        // 初始化刷新加载更多事件
        initRefreshListeners();
        return view;
    }


    @Override
    public void onResume() {
        // This runs on every return to the screen, so finishing login in the login activity
        // switches from the visitor layout to the list. While logged in, the list is reloaded from
        // page 1.
        super.onResume();
        // 判断当前是否登录
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            // 隐藏游客布局
            visitorLayout.setVisibility(View.GONE);
            // 刷新容器控件可见
            refreshLayout.setVisibility(View.VISIBLE);
            // 用户id
            userId = UserManager.getInstance().getUserInfo().getId();
            // 从第一页开始请求
            pageNumber = 1;
            // 分页请求关注信息
            requestFollows();
        } else {
            visitorLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }

    }


    /**
     * 初始化下拉刷新及上拉加载更多监听器
     */
    public final void initRefreshListeners() {
        // A refresh resets to page 1 and leaves loadingMore false, so the response replaces the
        // list. finishRefresh(1000) ends the animation after a fixed delay rather than waiting for
        // the response.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//设置下拉刷新
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // 再刷新的时候从第一页开始
                pageNumber = 1;
                requestFollows();
                // 结束刷新
                layout.finishRefresh(1000);
            }
        });
        // The flag is set before the request so that updateAdapter appends. The page increment is
        // undone in onFailure.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {//设置上拉加载更多
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // 为加载更多动作
                loadingMore = true;
                // 设置加载更多的时候递增页数
                pageNumber += 1;
                requestFollows();
                layout.finishLoadMore(1000);
            }
        });
    }

    /**
     * 绑定控件
     *
     * @param root 视图
     */
    public final void bindViews(View root) {
        recyclerView = root.findViewById(R.id.recycler_view);
        footer = root.findViewById(R.id.footer);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        visitorLoginButton = root.findViewById(R.id.btn_visitor_login);
        visitorLayout = root.findViewById(R.id.rl_visitor_layout);

        // 游客登录按钮点击事件
        visitorLoginButton.setOnClickListener(this);
    }


    /**
     * 更新适配器
     */
    public final void updateAdapter(List<Follow> followList) {
        // 判断适配器是否创建了
        if (adapter == null && follows == null) {
            // On the first response the list and adapter are built together. This branch is
            // reached only while both are null, so every later response takes the else branch.
            follows = new ArrayList<>();
            if (followList != null && !followList.isEmpty()) {
                follows.addAll(followList);
            }

            adapter = new FollowAdapter(getContext(), follows, new FollowAdapter.FollowListener() {
                @Override
                public void onItemClick(Follow follow) {
                    // Focus type 1 opens the merchant's shop page and any other type opens the
                    // personal detail page, both keyed by the focus id.
                    if (follow.getFocusType() == 1) { // 商户
                        // 点击进入商户详情
                        ShopDetailActivity.launch(getContext(), follow.getFocusId());
                    } else { // 用户
                        // 点击进入个人详情页面
                        PersonalDetailActivity.open(getContext(), follow.getFocusId());
                    }

                }

                @Override
                public void onUnfollowClick(Follow follow) {
                    // 发起取消关注请求
                    cancelFollow(follow);
                }
            });

            recyclerView.setAdapter(adapter);
        } else {
            // Append mode adds the page and clears the flag, so the next response replaces the
            // list again. An empty page adds nothing but still refreshes.
            if (loadingMore) {
                if (followList != null && !followList.isEmpty()) {
                    follows.addAll(followList);
                }
                // 刷新
                adapter.notifyDataSetChanged();
                loadingMore = false;
            } else {
                // Replace mode clears and refills the same list object, so the adapter's reference
                // stays valid. An empty response leaves an empty list, and the adapter then shows
                // its empty row.
                follows.clear();
                if (followList != null && !followList.isEmpty()) {
                    follows.addAll(followList);
                }
                // 整体刷新
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 分页请求关注信息
     */
    public final void requestFollows() {
        Map<String, Object> map = new HashMap<>();
        // 用户Id
        map.put("focusId", userId);
        // 分页页码
        map.put("pageNumber", pageNumber);
        // 每页数目
        map.put("pageSize", pageSize);
        // The response rows go straight to updateAdapter, which decides between append and replace
        // from loadingMore.
        ApiRequests.fetchFollowPage(getContext(), map, new BaseObserver<FollowData>() {
            @Override
            public void onSuccess(FollowData data) {
                // 用户关注信息
                updateAdapter(data.getRows());
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                // Only a failed load-more is rolled back: the flag is cleared and the page returns
                // to the last loaded one, so a retry asks for the same page. A failed refresh
                // keeps page 1.
                if (loadingMore) {
                    loadingMore = false;
                    pageNumber -= 1;
                }
                Toast.makeText(FollowFragment.this.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 取消关注
     */
    public final void cancelFollow(Follow follow) {
        Map<String, Object> map = new HashMap<>();
        // The id key is chosen by focus type, using the same type test as row navigation.
        if (follow.getFocusType() == 1) {// 商户
            map.put("merchantId", follow.getFocusId());
        } else { // 用户
            map.put("memberId", follow.getFocusId());
        }
        ApiRequests.toggleFollow(getContext(), map, new BaseObserver() {
            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(FollowFragment.this.getContext(), msg, Toast.LENGTH_SHORT).show();
            }

            // After an unfollow, the whole list is reloaded from page 1 instead of removing the
            // row locally, so paging restarts and any appended pages are dropped.
            @Override
            public void onSuccess(Object data) {
                // 取关成功之后重置页码
                pageNumber = 1;
                // 重新请求关注
                requestFollows();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // bindViews registers this listener only on the visitor login button.
        if (v.getId() == R.id.btn_visitor_login) {
            // 登录
            Intent loginIntent = new Intent(getContext(), WeChatLoginActivity.class);
            startActivity(loginIntent);
        }
    }
}
