/*
 * Share dialog with two tappable rows that call OnShareClickListener.onWechatShare or
 * onFriendsShare and then close. It always uses the DialogTheme style. Callers set the listener
 * with setListener and size the window with setWindowLayout before showing it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lanterel.gancao.R;

import app.util.DensityUtils;
import app.util.DialogUtils;

/**
 * 分享对话框
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    public LinearLayout wechatLayout;
    public LinearLayout friendsLayout;

    public OnShareClickListener listener;

    public ShareDialog(Activity context) {
        super(context, R.style.DialogTheme);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_share, null));
        bindViews();
    }

    /**
     * Same sizing rules as the other dialogs in this package: WRAP_CONTENT and MATCH_PARENT pass
     * through, other sizes are dp converted to pixels, and animStyle 0 means BottomDialogTheme
     * when isAnim is true.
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
        if(isAnim){
            if(animStyle != 0){
                lp.windowAnimations = animStyle;
            }else {
                lp.windowAnimations = R.style.BottomDialogTheme;
            }

        }
        getWindow().setAttributes(lp);

        DialogUtils.setDimAndHideSystemUi(this, 0.5F);

        // Here isCanselable also controls whether a touch outside the window closes the dialog.
        setCancelable(isCanselable);
        setCanceledOnTouchOutside(isCanselable);
    }

    public final void bindViews() {
        wechatLayout = (LinearLayout)findViewById(R.id.ll_share_wechat);
        friendsLayout = (LinearLayout) findViewById(R.id.ll_share_friends);

        wechatLayout.setOnClickListener(this);
        friendsLayout.setOnClickListener(this);
    }

    /**
     * The listener may stay null or be set later; onClick checks it for null and dismisses either
     * way.
     */
    public void setListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // There is no default branch, so clicks from any other view are ignored and leave the
        // dialog open.
        switch (v.getId()) {
            case R.id.ll_share_wechat:
                if (listener != null) {
                    listener.onWechatShare();
                }
                dismiss();
                break;
            case R.id.ll_share_friends:
                if (listener != null) {
                    listener.onFriendsShare();
                }
                dismiss();
                break;
        }
    }

    /**
     * Each method is called once per tap on its row, just before the dialog dismisses.
     */
    public interface OnShareClickListener {
        void onWechatShare();
        void onFriendsShare();
    }
}
