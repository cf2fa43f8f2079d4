/*
 * Shows one notice whose id arrives in the "noticeId" extra. onCreate looks up the views before
 * requesting, so the success callback can write into them. The result goes to showNoticeDetail,
 * which fills the title, time and body. A failure shows the server message in a toast.
 */
package com.lanterel.gancao.app.ui.notice;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.telrarix.module_bean.notice.NoticeDetail;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;

import app.network.ApiRequests;
import app.util2.StatusBarUtils;

/**
 * 通知详情页，用于展示通知标题、时间与正文内容
 * 通过请求通知详情接口获取数据并渲染
 */
public class NoticeDetailsActivity extends GlobalActivity implements View.OnClickListener {

    public ImageView iv_back; //返回按钮
    public TextView tv_title; //页面标题
    public TextView tv_notice_title; //通知标题
    public TextView tv_notice_time; //通知发布时间
    public TextView tv_notice_content; //通知正文内容

    public String noticeId; //当前通知ID

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_details);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);

        initViews();
        // A missing extra leaves noticeId null, and it is passed to the request as is.
        noticeId = getIntent().getStringExtra("noticeId");
        loadNoticeDetail();
    }

    /**
     * 请求并展示通知详情
     */
    public final void loadNoticeDetail() {
        ApiRequests.fetchNoticeDetail(this, this.noticeId, new BaseObserver<NoticeDetail>() {
            @Override
            public void onSuccess(NoticeDetail noticeDetail) {
                // The result is handed over without checks, and showNoticeDetail handles the null
                // case.
                showNoticeDetail(noticeDetail);
            }

            @Override
            public void onFailure(Throwable throwable, int code, String msg) {
                // Only msg is shown; the throwable and code are not used.
                Toast.makeText(NoticeDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化页面控件与点击事件
     */
    public final void initViews() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_notice_title = findViewById(R.id.tv_notice_title);
        tv_notice_time = findViewById(R.id.tv_notice_time);
        tv_notice_content = findViewById(R.id.tv_notice_content);

        iv_back.setOnClickListener(this);
    }

    /**
     * 展示通知详情数据到界面
     *
     * @param noticeDetail 通知详情实体
     */
    public final void showNoticeDetail(NoticeDetail noticeDetail) {
        // A null result leaves the three text views showing whatever they already had.
        if (noticeDetail == null) {
            return;
        }
        // Only the three notice fields are written, so tv_title keeps its current text.
        tv_notice_title.setText(noticeDetail.getMsgTitle());
        tv_notice_time.setText(noticeDetail.getCreateTime());
        tv_notice_content.setText(noticeDetail.getMsgContent());

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_back) { //点击返回按钮
            finish();
        }
    }
}
