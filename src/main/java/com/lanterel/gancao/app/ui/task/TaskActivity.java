/*
 * Task screen that shows a weekly check-in grid and a list of tasks, both fetched from the server
 * through ApiRequests and drawn by SignAdapter and TaskAdapter. onCreate binds the views and then
 * starts both requests. Each successful response builds a new adapter and installs it, and each
 * failure shows the server's message in a Toast. Check-in and bonus taps from the grid call signIn
 * or receiveSignReward, and on success they refetch the sign list so the grid reflects the new
 * state. Task taps route to the login, VIP purchase, wallet, album or Weibo detail screens, with
 * some routes gated on login status and membership type.
 */
package com.lanterel.gancao.app.ui.task;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.sign.WeekSign;
import com.telrarix.module_bean.sign.WeekTask;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;
import com.lanterel.gancao.app.ui.album.weibo.WeiboDetailsActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity;
import com.lanterel.gancao.app.ui.mine.wallet.WalletActivity;
import app.util.DensityUtils;
import app.network.ApiRequests;
import app.user.UserManager;
import app.dialog.SpacingItemDecoration;
import app.home2.VerticalSpacingDecoration;
import app.util2.StatusBarUtils;

import java.util.List;

/**
 * 任务列表
 */
public class TaskActivity extends GlobalActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView titleView;
    /**
     * Both recyclers get their adapters only when the matching request succeeds, so they stay
     * empty until then.
     */
    private RecyclerView signRecycler, taskRecycler;
    private SignAdapter signAdapter;
    private TaskAdapter taskAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        // Views must be bound before loadData, because the request callbacks call setAdapter on
        // these fields.
        initViews();
        loadData();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Only tasks are refreshed on return to this screen; the sign grid keeps its last data
        // until a check-in or bonus claim reloads it.
        loadTaskList();
    }

    private void loadData() {
        loadSignList();
        loadTaskList();
    }

    private void loadSignList() {
        // Each success replaces the adapter instead of updating it, so the grid is rebuilt from
        // the new list; a failure leaves any previous grid in place.
        ApiRequests.fetchWeekSigns(TaskActivity.this, new BaseObserver<List<WeekSign>>() {

            @Override
            public void onSuccess(List<WeekSign> weekSigns) {
                showSignList(weekSigns);
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(TaskActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadTaskList() {
        ApiRequests.fetchWeekTasks(TaskActivity.this, new BaseObserver<List<WeekTask>>() {

            @Override
            public void onSuccess(List<WeekTask> weekTasks) {
                showTaskList(weekTasks);
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(TaskActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initViews() {
        ivBack = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        signRecycler = findViewById(R.id.rv_sign);
        taskRecycler = findViewById(R.id.rv_task);
        ivBack.setOnClickListener(this);

        // An 8dp gap between grid cells, converted to pixels for the current screen density.
        SpacingItemDecoration decoration = new SpacingItemDecoration(DensityUtils.dpToPx(8.0F));
        signRecycler.addItemDecoration(decoration);
        // Four columns per row, so an eight-entry list (seven days plus the bonus at index 7)
        // fills two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(TaskActivity.this, 4);
        signRecycler.setLayoutManager(gridLayoutManager);

        VerticalSpacingDecoration listSpaceDecoration = new VerticalSpacingDecoration(DensityUtils.dpToPx(16.0F));
        taskRecycler.addItemDecoration(listSpaceDecoration);
    }

    /**
     * 显示签到数据
     */
    private void showSignList(List<WeekSign> weekSigns) {
        // The listener only forwards taps; SignAdapter decides when they can happen (today's
        // unsigned row and the unclaimed bonus).
        signAdapter = new SignAdapter(TaskActivity.this, weekSigns, new SignAdapter.SignActionListener() {

            @Override
            public void onSignClick() {
                checkIn();
            }

            @Override
            public void onBonusClick() {
                receiveBonus();
            }
        });
        signRecycler.setAdapter(signAdapter);
    }

    /**
     * 显示任务数据
     */
    private void showTaskList(List<WeekTask> weekTasks) {
        // A new adapter is built on every task fetch, including the one from onRestart, so button
        // states follow the server's latest task states.
        taskAdapter = new TaskAdapter(TaskActivity.this, weekTasks, new TaskAdapter.TaskActionListener() {

            @Override
            public void onWeiboClick(String compositionId) {
                // 去听微博
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(TaskActivity.this, WeChatLoginActivity.class));
                } else {
                    // Membership is judged from freshly fetched user info; memberType 2 is the
                    // only value treated as VIP, and any other type goes to the purchase screen.
                    ApiRequests.fetchUserInfo(TaskActivity.this, new BaseObserver<UserInfo>() {

                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            boolean vip = userInfo.getMemberType() == 2;
                            if (!vip) {
                                startActivity(new Intent(TaskActivity.this, BuyVipWithIntroActivity.class));
                            } else {
                                Intent intent = new Intent(TaskActivity.this, WeiboDetailsActivity.class);
                                intent.putExtra("compositionId", compositionId);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure(Throwable e, int errorCode, String msg) {
                            Toast.makeText(TaskActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onAlbumClick(String compositionId) {
                // 去听专辑
                AlbumDetailsActivity.launch(TaskActivity.this, compositionId);
            }

            @Override
            public void onVipClick() {
                // 去开通VIP
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(TaskActivity.this, WeChatLoginActivity.class));
                } else {
                    Intent intent = new Intent(TaskActivity.this, BuyVipWithIntroActivity.class);
                    startActivity(intent);
                }   
            }

            @Override
            public void onWalletClick() {
                // 去我的钱包
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(TaskActivity.this, WeChatLoginActivity.class));
                } else {
                    Intent intent = new Intent(TaskActivity.this, WalletActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onWeiboTaskClick(String compositionId) {
                // 去听微博任务
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(TaskActivity.this, WeChatLoginActivity.class));
                } else {
                    // Same gate as onWeiboClick: the user must be logged in, and fresh user info
                    // must show memberType 2, before WeiboDetailsActivity opens with the id.
                    ApiRequests.fetchUserInfo(TaskActivity.this, new BaseObserver<UserInfo>() {

                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            boolean vip = userInfo.getMemberType() == 2;
                            if (!vip) {
                                startActivity(new Intent(TaskActivity.this, BuyVipWithIntroActivity.class));
                            } else {
                                Intent intent = new Intent(TaskActivity.this, WeiboDetailsActivity.class);
                                intent.putExtra("compositionId", compositionId);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure(Throwable e, int errorCode, String msg) {
                            Toast.makeText(TaskActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onAlbumTaskClick(String compositionId) {
                // 去听专辑任务
                AlbumDetailsActivity.launch(TaskActivity.this, compositionId);
            }
        });
        taskRecycler.setAdapter(taskAdapter);
    }

    /**
     * 签到
     */
    private void checkIn() {
        // A raw BaseObserver is used because the response body is not read; success only triggers
        // a reload, so today's row turns to 已签到 and the bonus opacity is recomputed.
        ApiRequests.signIn(TaskActivity.this, new BaseObserver() {

            @Override
            public void onSuccess(Object o) {
                loadSignList();
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(TaskActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 领取福利
     */
    private void receiveBonus() {
        // After a successful claim the sign list is refetched, so the bonus row shows 已领取 once the
        // server reports a non-zero state for it.
        ApiRequests.receiveSignReward(TaskActivity.this, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                loadSignList();
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(TaskActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener, so it is the only id handled.
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
