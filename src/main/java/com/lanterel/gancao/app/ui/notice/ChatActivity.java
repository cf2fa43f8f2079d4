/*
 * Shows a conversation screen for the member id passed in the "memberId" extra, with a message
 * list, an input box and a report entry. onCreate looks up the views first, then wires
 * pull-to-refresh, then fills the title and list, because both later steps use the looked-up
 * views. loadChatData stops early when no user is logged in, leaving the ids null and the list
 * without an adapter. A non-empty send clears focus, and the focus listener then hides the
 * keyboard.
 */
package com.lanterel.gancao.app.ui.notice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.mine.feedback.ReportActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.user.UserManager;
import app.dialog.ReportDialog;
import app.util2.KeyboardUtil;
import conversation.MessageAdapter;
import app.util2.StatusBarUtils;

/**
 * 聊天详情页，包含消息列表、输入框与举报入口
 */
public class ChatActivity extends GlobalActivity implements View.OnClickListener {

    public ImageView iv_back; //返回按钮
    public TextView tv_title; //主标题
    public ImageView iv_report; //举报按钮
    public SmartRefreshLayout refresh_layout; //刷新组件
    public RecyclerView recycler_view; //消息列表
    public EditText et_input; //消息输入框
    public AppCompatButton btn_send; //发送按钮
    public RelativeLayout rl_input; //输入区域容器
    public ImageView iv_person; //个人信息按钮

    public String current_user_id; //当前登录用户ID
    public String target_member_id; //目标会员ID
    public boolean isFromUserPage; //是否来自个人页

    public MessageAdapter chatAdapter; //消息列表适配器

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#ffffff"), true);
        initChatViews();
        initRefresh();
        loadChatData();
    }

    /**
     * 加载聊天相关初始化数据并刷新页面
     */
    public final void loadChatData() {
        // The ids are read only for a logged-in user, and the early return also skips the title,
        // the person-button visibility and the adapter setup.
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            current_user_id = UserManager.getInstance().getUserInfo().getId();
        } else {
            return;
        }

        target_member_id = getIntent().getStringExtra("memberId");
        isFromUserPage = getIntent().getBooleanExtra("isFromUserPage", false);
        // The raw member id from the intent is shown as the title, and a missing extra gives null.
        tv_title.setText(target_member_id);
        // INVISIBLE rather than GONE keeps the button's space, so the bar keeps the same layout
        // when the screen is opened from the member's own page.
        iv_person.setVisibility(isFromUserPage ? View.INVISIBLE : View.VISIBLE);

        // The adapter is built with null data, so the list starts empty.
        chatAdapter = new MessageAdapter(null);
        recycler_view.setAdapter(chatAdapter);
        recycler_view.scrollToPosition(0);
    }

    /**
     * 初始化下拉刷新组件
     */
    public final void initRefresh() {
        refresh_layout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // This only closes the refresh header after a 1000 ms delay and requests no data.
                refreshlayout.finishRefresh(1000); //模拟刷新完成
            }
        });
    }

    /**
     * 初始化页面控件并设置点击或监听事件
     */
    public final void initChatViews() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        iv_report = findViewById(R.id.iv_report);
        refresh_layout = findViewById(R.id.refresh_layout);
        recycler_view = findViewById(R.id.recycler_view);
        et_input = findViewById(R.id.et_input);
        btn_send = findViewById(R.id.btn_send);
        rl_input = findViewById(R.id.rl_input);
        iv_person = findViewById(R.id.iv_person);

        iv_back.setOnClickListener(this);
        iv_report.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        iv_person.setOnClickListener(this);
        et_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    KeyboardUtil.hideKeyboard(et_input); //隐藏键盘
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_back) { //点击返回按钮
            finish();

        } else if (id == R.id.iv_report) { //点击举报按钮
            // Choosing report opens ReportActivity without any extras.
            new ReportDialog(ChatActivity.this, new ReportDialog.ReportListener() {
                @Override
                public void onReport() {
                    Intent intent = new Intent(ChatActivity.this, ReportActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onDelete() {
                }
            }).showDialog();

        } else if (id == R.id.btn_send) { //点击发送按钮
            String content = et_input.getText().toString().trim();
            // trim() makes whitespace-only input count as empty, so such input is ignored.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // Clearing focus triggers the focus listener set in initChatViews, which hides the
            // keyboard.
            et_input.clearFocus(); //使输入框失焦
        }
    }
}
