/*
 * Playback speed picker with five radio buttons for 0.75x, 1.0x, 1.25x, 1.5x and 2.0x, plus a
 * close button. bindViews checks the button that matches PlaybackManager's current speed. Tapping
 * a button writes that speed to the PlaybackManager singleton and announces the change twice: as a
 * local broadcast and as an EventBus map event. The dialog stays open after a speed tap, and only
 * the close button dismisses it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanterel.gancao.R;

import app.playback.PlaybackManager;
import org.greenrobot.eventbus.EventBus;
import app.util.DensityUtils;
import app.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放速度对话框
 */
public class SpeedDialog extends Dialog implements View.OnClickListener {
    /**
     * One button per supported speed; in onClick each button's id maps to exactly one speed value.
     */
    public RadioButton speed075Button;
    public RadioButton speed10Button;
    public RadioButton speed125Button;
    public RadioButton speed15Button;
    public RadioButton speed20Button;
    public TextView currentSpeedView;
    public TextView closeButton;

    public SpeedDialog(Activity context, int theme) {
        super(context, theme);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_speed, null));
        // bindViews also reads the current speed, so the initial check reflects the speed when the
        // dialog is built, not when it is shown.
        bindViews();
    }

    /**
     * WRAP_CONTENT and MATCH_PARENT pass through; other sizes are dp converted to pixels, and
     * animStyle 0 falls back to BottomDialogTheme when isAnim is true.
     */
    public void setWindowLayout(int dialogWidth, int dialogHeight,
                          int gravity, boolean isCanselable, int animStyle, boolean isAnim) {
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        switch (dialogWidth) {
            case WindowManager.LayoutParams.WRAP_CONTENT:
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
            case WindowManager.LayoutParams.MATCH_PARENT:
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                break;
            default:
                lp.width = DensityUtils.dpToPx(dialogWidth);
                break;
        }

        switch (dialogHeight) {
            case WindowManager.LayoutParams.WRAP_CONTENT:
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
            case WindowManager.LayoutParams.MATCH_PARENT:
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                break;
            default:
                lp.height = DensityUtils.dpToPx(dialogHeight);
                break;
        }

        lp.gravity=gravity;
        setCancelable(isCanselable);
        if(isAnim){
            if(animStyle != 0){
                lp.windowAnimations = animStyle;
            }else {
                lp.windowAnimations = R.style.BottomDialogTheme;
            }

        }
        getWindow().setAttributes(lp);

        DialogUtils.setDimAndHideSystemUi(this, 0.5F);

    }

    public final void bindViews() {
        currentSpeedView = (TextView) findViewById(R.id.tv_current_speed);
        speed075Button = (RadioButton) findViewById(R.id.rb_speed_0_75);
        speed10Button = (RadioButton) findViewById(R.id.rb_speed_1_0);
        speed125Button = (RadioButton) findViewById(R.id.rb_speed_1_25);
        speed15Button = (RadioButton) findViewById(R.id.rb_speed_1_5);
        speed20Button = (RadioButton) findViewById(R.id.rb_speed_2_0);
        closeButton = (TextView) findViewById(R.id.tv_close);

        speed075Button.setOnClickListener(this);
        speed10Button.setOnClickListener(this);
        speed125Button.setOnClickListener(this);
        speed15Button.setOnClickListener(this);
        speed20Button.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Exact float comparison works because these five values are exactly representable in
        // binary and equal the literals passed to setSpeed in onClick. Any other stored speed
        // leaves no button checked.
        float speed = PlaybackManager.getInstance().getSpeed();
        if (speed == 0.75f) {
            speed075Button.setChecked(true);
        } else if (speed == 1.0f) {
            speed10Button.setChecked(true);
        } else if (speed == 1.25f) {
            speed125Button.setChecked(true);
        } else if (speed == 1.5f) {
            speed15Button.setChecked(true);
        } else if (speed == 2.0f) {
            speed20Button.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_speed_0_75:
                // Checks the tapped button before updating the player, then notifies listeners;
                // the dialog is not dismissed.
                speed075Button.setChecked(true);
                PlaybackManager.getInstance().setSpeed(0.75f);
                notifySpeedChanged();
                break;
            case R.id.rb_speed_1_0:
                speed10Button.setChecked(true);
                PlaybackManager.getInstance().setSpeed(1.0f);
                notifySpeedChanged();
                break;
            case R.id.rb_speed_1_25:
                speed125Button.setChecked(true);
                PlaybackManager.getInstance().setSpeed(1.25f);
                notifySpeedChanged();
                break;
            case R.id.rb_speed_1_5:
                speed15Button.setChecked(true);
                PlaybackManager.getInstance().setSpeed(1.5f);
                notifySpeedChanged();
                break;
            case R.id.rb_speed_2_0:
                speed20Button.setChecked(true);
                PlaybackManager.getInstance().setSpeed(2.0f);
                notifySpeedChanged();
                break;
            // Close is the only action that dismisses this dialog.
            case R.id.tv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Publishes one speed change on two channels: receivers registered with LocalBroadcastManager
     * for the action string, and EventBus subscribers that accept a Map<String, String>.
     */
    public final void notifySpeedChanged() {
        // The intent carries no extras, so receivers have to read the new speed from
        // PlaybackManager.
        Intent intent = new Intent("com.lanterel.gancao.ACTION_SPEED");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        // The map's only entry, event = AudioSpeed, identifies the change; like the intent, it
        // carries no speed value.
        Map<String, String> params = new HashMap<>();
        params.put("event", "AudioSpeed");
        EventBus.getDefault().post(params);
    }
}
