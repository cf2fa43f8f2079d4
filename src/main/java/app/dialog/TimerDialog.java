/*
 * Lets the user pick a timer mode. When built, it checks the option that matches PlaybackManager's
 * current timer-mode code, and on each option tap it writes a new code and countdown back to
 * PlaybackManager. Construction inflates the layout, then initViews looks up the views, registers
 * this dialog as their click listener and restores the checked option; onClick then handles taps.
 * Each of the seven option taps also posts an AudioTimer map on the default EventBus, while only
 * the close text dismisses the dialog. Window size, gravity, animation and cancelability are
 * applied only when a caller invokes applyWindowParams.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanterel.gancao.R;

import org.greenrobot.eventbus.EventBus;
import app.playback.PlaybackManager;
import app.util.DensityUtils;
import app.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sleep-timer picker. The choice is stored in PlaybackManager as a timer-mode code: 0 is off, 1
 * is end of the current chapter, and 10/20/30/60/90 are minutes. The countdown length goes to
 * setTimerRemaining.
 */
public class TimerDialog extends Dialog implements View.OnClickListener {
    public TextView countDownTimeText;
    public RadioButton offOption;
    public RadioButton chapterFinishOption;
    public RadioButton min10Option;
    public RadioButton min20Option;
    public RadioButton min30Option;
    public RadioButton min60Option;
    public RadioButton min90Option;
    public TextView closeText;

    public TimerDialog(Activity context, int theme) {
        super(context, theme);
        // The view is inflated with no parent and set as content before initViews runs, because
        // findViewById in initViews searches this content view and would return null otherwise.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_timer, null);
        setContentView(contentView);
        initViews();
    }

    /**
     * Sizes and positions the dialog window. Widths and heights of LayoutParams.WRAP_CONTENT or
     * MATCH_PARENT are kept as they are, while any other value, zero included, is read as dp and
     * converted, so a width of 300 becomes DensityUtils.dpToPx(300) pixels. The animation is set
     * only when isDimBg is true, using windowAnimationsZ, or BottomDialogTheme when that is 0.
     * setDimAndHideSystemUi is called with 0.5f whatever isDimBg is.
     */
    public void applyWindowParams(int width, int height, int gravity,
                                     boolean isCancelable, int windowAnimationsZ, boolean isDimBg) {

        Window window = getWindow();

        // 修改布局大小
        WindowManager.LayoutParams lp = window.getAttributes();

        // 设置宽
        switch (width) {
            case LayoutParams.WRAP_CONTENT:
                lp.width = LayoutParams.WRAP_CONTENT;
                break;
            case LayoutParams.MATCH_PARENT:
                lp.width = LayoutParams.MATCH_PARENT;
                break;
            default:
                lp.width = DensityUtils.dpToPx(width);
                break;
        }
        // 设置高
        switch (height) {
            case LayoutParams.WRAP_CONTENT:
                lp.height = LayoutParams.WRAP_CONTENT;
                break;
            case LayoutParams.MATCH_PARENT:
                lp.height = LayoutParams.MATCH_PARENT;
                break;
            default:
                lp.height = DensityUtils.dpToPx(height);
                break;
        }

        // 设置dialog显示位置
        lp.gravity = gravity;

        // 动画样式
        if (isDimBg) {
            if (windowAnimationsZ != 0) {
                lp.windowAnimations = windowAnimationsZ;
            } else {
                lp.windowAnimations = R.style.BottomDialogTheme;
            }
        }

        // The edited attributes take effect only once they are written back to the window here.
        window.setAttributes(lp);

        // 是否可以被取消
        setCancelable(isCancelable);

        DialogUtils.setDimAndHideSystemUi(this, 0.5f);
    }

    public final void initViews() {
        countDownTimeText = (TextView) findViewById(R.id.tv_count_down_time);
        offOption = (RadioButton) findViewById(R.id.rb_off);
        chapterFinishOption = (RadioButton) findViewById(R.id.rb_chapter_finish);
        min10Option = (RadioButton) findViewById(R.id.rb_min_10);
        min20Option = (RadioButton) findViewById(R.id.rb_min_20);
        min30Option = (RadioButton) findViewById(R.id.rb_min_30);
        min60Option = (RadioButton) findViewById(R.id.rb_min_60);
        min90Option = (RadioButton) findViewById(R.id.rb_min_90);
        closeText = (TextView) findViewById(R.id.tv_close);

        offOption.setOnClickListener(this);
        chapterFinishOption.setOnClickListener(this);
        min10Option.setOnClickListener(this);
        min20Option.setOnClickListener(this);
        min30Option.setOnClickListener(this);
        min60Option.setOnClickListener(this);
        min90Option.setOnClickListener(this);
        closeText.setOnClickListener(this);

        // A mode code outside 0, 1, 10, 20, 30, 60 and 90 leaves every option unchecked.
        if (PlaybackManager.getInstance().getTimerMode() == 0) {
            offOption.setChecked(true);
        } else if (PlaybackManager.getInstance().getTimerMode() == 1) {
            chapterFinishOption.setChecked(true);
        } else if (PlaybackManager.getInstance().getTimerMode() == 10) {
            min10Option.setChecked(true);
        } else if (PlaybackManager.getInstance().getTimerMode() == 20) {
            min20Option.setChecked(true);
        } else if (PlaybackManager.getInstance().getTimerMode() == 30) {
            min30Option.setChecked(true);
        } else if (PlaybackManager.getInstance().getTimerMode() == 60) {
            min60Option.setChecked(true);
        } else if (PlaybackManager.getInstance().getTimerMode() == 90) {
            min90Option.setChecked(true);
        }
    }

    /**
     * Posts a map holding only event=AudioTimer, so subscribers on the default EventBus receive a
     * plain Map rather than a dedicated event type, and it does not record which option was
     * picked.
     */
    public final void trackTimerEvent() {
        Map<String, String> event = new HashMap<>();
        event.put("event", "AudioTimer");
        EventBus.getDefault().post(event);
    }

    @Override
    public void onClick(View v) {
        // Picking an option updates PlaybackManager but keeps the dialog open; only tv_close
        // dismisses it.
        switch (v.getId()) {
            case R.id.rb_off:
                // 不开启定时关闭
                PlaybackManager.getInstance().setTimerMode(0);
                // Besides setting the off code, the countdown is reset to 0 so no pending time is
                // left behind.
                PlaybackManager.getInstance().setTimerRemaining(0);
                trackTimerEvent();
                break;
            case R.id.rb_chapter_finish:
                // 本集结束后关闭
                PlaybackManager.getInstance().setTimerMode(1);
                // A countdown is set only in playback modes 1 and 2. In other modes the code
                // becomes 1 and setTimerRemaining is not called.
                if (PlaybackManager.getInstance().getPlaybackMode() == 1
                     || PlaybackManager.getInstance().getPlaybackMode() == 2) {
                    // Remaining chapter time is scaled by playback speed: a duration of 600000, a
                    // position of 240000 and a speed of 2 give (600000 - 240000) / 2 = 180000, and
                    // the cast to long drops any fraction.
                    long residual = (long) ((PlaybackManager.getInstance().getPlayer().getDuration()
                            - PlaybackManager.getInstance().getPlayer().getCurrentPosition()) / PlaybackManager.getInstance().getSpeed());
                    PlaybackManager.getInstance().setTimerRemaining(residual);
                }
                trackTimerEvent();
                break;
            case R.id.rb_min_10:
                // 10分钟后关闭
                PlaybackManager.getInstance().setTimerMode(10);
                // 10 * 60 * 1000L is 600,000, which is ten minutes counted in milliseconds. The
                // other minute options follow the same pattern, so 90 minutes gives 5,400,000.
                PlaybackManager.getInstance().setTimerRemaining(10 * 60 * 1000L);
                trackTimerEvent();
                break;
            case R.id.rb_min_20:
                // 20分钟后关闭
                PlaybackManager.getInstance().setTimerMode(20);
                PlaybackManager.getInstance().setTimerRemaining(20 * 60 * 1000L);
                trackTimerEvent();
                break;
            case R.id.rb_min_30:
                // 30分钟后关闭
                PlaybackManager.getInstance().setTimerMode(30);
                PlaybackManager.getInstance().setTimerRemaining(30 * 60 * 1000L);
                trackTimerEvent();
                break;
            case R.id.rb_min_60:
                // 60分钟后关闭
                PlaybackManager.getInstance().setTimerMode(60);
                PlaybackManager.getInstance().setTimerRemaining(60 * 60 * 1000L);
                trackTimerEvent();
                break;
            case R.id.rb_min_90:
                // 90分钟后关闭
                PlaybackManager.getInstance().setTimerMode(90);
                PlaybackManager.getInstance().setTimerRemaining(90 * 60 * 1000L);
                trackTimerEvent();
                break;
            case R.id.tv_close:
                dismiss();
            default:
                break;
        }
    }

}
