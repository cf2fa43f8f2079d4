/*
 * Loading dialog centered on screen at its content's size. showDialog shows it, then sets the
 * window size and gravity through setLayout and turns off both ways of cancelling, so only a
 * dismiss call from code closes it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.util.DensityUtils;

import com.lanterel.gancao.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity, R.style.LoadingDialogTheme);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
        setContentView(view);
    }

    /**
     * 展示弹框
     */
    public void showDialog() {
        show();
        setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // With both flags false, neither the back button nor a touch outside closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置对话框的布局
     *
     * @param width           宽
     * @param height          高
     * @param gravity         位置
     */
    public final void setLayout(int width, int height, int gravity) {
        //获取对话框当前的参数帧
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // WRAP_CONTENT and MATCH_PARENT keep their special values; any other number is read as dp
        // and converted, so 200 becomes dpToPx(200) pixels.
        switch (width) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            case ViewGroup.LayoutParams.MATCH_PARENT:
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            default:
                params.width = DensityUtils.dpToPx(width);
                break;
        }
        switch (height) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            case ViewGroup.LayoutParams.MATCH_PARENT:
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            default:
                params.height = DensityUtils.dpToPx(height);
                break;
        }
        //设置位置
        params.gravity = gravity;

        //设置对话框的布局
        getWindow().setAttributes(params);
    }
}
