/*
 * Sets, confirms and clears the teen-mode password through a single code entry box. The first
 * completed entry is kept in mTempPwd. When teen mode is on, that entry is checked against the
 * stored password, and a match turns the mode off. Otherwise a second matching entry turns the
 * mode on with that password. Both successful paths stop playback through stopPlayback and restart
 * MainActivity in a cleared task. updateTextTip chooses its wording from the same stored YoungMode
 * that the entry listener reads.
 */
package com.lanterel.gancao.app.ui.mine.young;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.telrarix.module_bean.mine.YoungMode;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.MainActivity;
import com.lanterel.gancao.app.widgets.VerifyEditView;

import app.user.UserManager;
import app.playback.PlaybackManager;
import app.playback.PlayerHolder;
import app.util2.StatusBarUtils;

/**
 * 青少年模式管理界面
 */
public class YoungActivity extends GlobalActivity implements View.OnClickListener {

    public ImageView iv_back; //返回按钮
    public TextView tv_title; //标题
    public TextView tv_sub_title; //副标题
    public VerifyEditView et_pwd; //密码输入框

    /**
     * Null means no entry has been accepted yet. It stays non-null only on the enabling path: a
     * failed disable check resets it, and a successful disable finishes the screen. So the
     * second-entry branch is reached only while turning the mode on.
     */
    public String mTempPwd; //临时保存密码

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_young);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        // initViews must run first, because updateTextTip writes to tv_title and tv_sub_title,
        // which stay null until they are looked up.
        initViews();
        updateTextTip();
    }

    /**
     * 根据当前是否开启青少年模式，初始化标题文字
     */
    public final void updateTextTip() {
        // A missing YoungMode is treated the same as a stored one with the mode off, so both cases
        // show the set-password wording.
        if (UserManager.getInstance().getYoungMode() != null) {
            if (UserManager.getInstance().getYoungMode().isYoung()) {
                tv_title.setText("输入密码");
                tv_sub_title.setText("关闭青少年模式，需输入独立密码");
            } else {
                tv_title.setText("设置密码");
                tv_sub_title.setText("开启青少年模式，需设置独立密码");
            }
        } else {
            tv_title.setText("设置密码");
            tv_sub_title.setText("开启青少年模式，需设置独立密码");
        }
    }

    /**
     * 初始化控件并设置点击或监听事件
     */
    public final void initViews() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_sub_title = findViewById(R.id.tv_sub_title);
        et_pwd = findViewById(R.id.et_pwd);

        iv_back.setOnClickListener(this);
        et_pwd.requestFocus();
        et_pwd.setOnTextFinishListener(new VerifyEditView.OnTextFinishListener() {
            @Override
            public void onTextFinish(CharSequence s, int start) {
                // This fires each time the box is filled. Every branch that keeps the screen open
                // empties the box, so the next completed entry fires it again.
                if (mTempPwd == null) {//第一次输入密码
                    mTempPwd = s.toString(); //保存临时密码
                    if (UserManager.getInstance().getYoungMode() != null) {//如果之前存储过青少年模式信息
                        if (UserManager.getInstance().getYoungMode().isYoung()) { //之前开启了青少年模式，说明要关闭青少年模式
                            // The stored password is compared with this single entry, so turning
                            // the mode off needs no confirmation entry.
                            if (UserManager.getInstance().getYoungMode().getPwd().equals(mTempPwd)) { //验证成功
                                et_pwd.clearInput();
                                // The mode is stored as off with an empty password, so a later
                                // enable goes through the set-and-confirm flow again.
                                UserManager.getInstance().setYoungMode(new YoungMode(false, ""));
                                Toast.makeText(YoungActivity.this, "已关闭青少年模式", Toast.LENGTH_SHORT).show();
                                stopPlayback();
                                Intent intent = new Intent(YoungActivity.this, MainActivity.class);
                                // NEW_TASK combined with CLEAR_TASK removes every activity in the
                                // task, so MainActivity becomes the only screen left and back does
                                // not return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else { //验证失败
                                // Resetting it makes the next entry count as a first entry again,
                                // checked against the stored password.
                                mTempPwd = null;
                                et_pwd.setText("");
                                et_pwd.setSelection(0);
                                tv_sub_title.setText("密码错误，需重新输入");
                            }
                        } else { //还没有开启青少年模式，说明要开启青少年模式
                            // mTempPwd is kept here, so the next completed entry is compared with
                            // it as the confirmation.
                            et_pwd.setText("");
                            et_pwd.setSelection(0);
                            tv_sub_title.setText("需再次输入密码，进行确认");
                        }
                    } else { //第一次开启青少年模式，设置青少年密码
                        et_pwd.setText("");
                        et_pwd.setSelection(0);
                        tv_sub_title.setText("需再次输入密码，进行确认");
                    }
                } else { //第二次输入密码
                    if (s.toString().equals(mTempPwd)) { //两次密码一致
                        et_pwd.clearInput();
                        // The confirmed entry becomes the stored password that a later disable
                        // attempt must match.
                        UserManager.getInstance().setYoungMode(new YoungMode(true, mTempPwd));
                        Toast.makeText(YoungActivity.this, "已开启青少年模式", Toast.LENGTH_SHORT).show();
                        stopPlayback();
                        Intent intent = new Intent(YoungActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else { //两次密码不一致
                        // mTempPwd is not cleared, so each further attempt is compared with the
                        // same first entry until one matches.
                        et_pwd.setText("");
                        et_pwd.setSelection(0);
                        tv_sub_title.setText("两次输入的密码不一致");
                    }
                }
            }
        });
    }

    /**
     * 切换青少年模式时停止当前的播放
     */
    public final void stopPlayback() {
        // Queue state is reset only in playback modes 1 and 2. It goes back to mode 0 and
        // defaults, and then the stop intent is passed to LocalBroadcastManager.
        if (PlaybackManager.getInstance().getPlaybackMode() == 1 || PlaybackManager.getInstance().getPlaybackMode() == 2) {
            PlaybackManager.getInstance().setPlaybackMode(0);
            PlaybackManager.getInstance().setAlbumDetails(null);
            PlaybackManager.getInstance().setChapters(null);
            PlaybackManager.getInstance().setPosition(0);
            PlaybackManager.getInstance().setAutoPlay(false);
            PlaybackManager.getInstance().setPlayAction(0);
            PlaybackManager.getInstance().setAudioMode(true);
            PlaybackManager.getInstance().setLooping(false);
            Intent intent = new Intent("com.lanterel.gancao.ACTION_STOP");
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(YoungActivity.this).sendBroadcast(intent);
        }
        // Pausing runs in every playback mode, so audio stops even when the mode is not 1 or 2 and
        // the queue reset above was skipped.
        if (PlayerHolder.getInstance().getPlayer().isPlaying()) {
            PlayerHolder.getInstance().getPlayer().pause();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Leaving discards any half-finished entry, since mTempPwd lives only on this instance.
        if (id == R.id.iv_back) { //点击返回按钮
            finish();
        }
    }
}
