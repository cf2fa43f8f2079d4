/*
 * Bottom action dialog offering delete, report and cancel. The constructor inflates the layout and
 * wires the three views before storing the listener. showDialog shows it full width at the bottom
 * with the default bottom animation and back-button cancel on. Delete and report call the
 * ReportListener when one is set and then dismiss; cancel only dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.DensityUtils;
import app.util.DialogUtils;

import com.lanterel.gancao.R;

public class ReportDialog extends Dialog implements View.OnClickListener {

    public TextView deleteView;
    public TextView reportView;
    public TextView cancelView;

    public ReportListener listener;

    public ReportDialog(Activity activity, ReportListener listener) {
        super(activity, R.style.DialogTheme);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_chat_report, null);
        setContentView(view);

        // Clicks read listener only when they happen, so storing it after initViews still reaches
        // them.
        initViews();

        this.listener = listener;
    }

    /**
     * 展示弹框
     */
    public void showDialog() {
        show();
        // isCanceledOnTouch true makes it cancelable by back; windowAnimations 0 with isUseAnim
        // true selects BottomDialogTheme.
        setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, true, 0, true);
    }

    /**
     * 设置对话框的布局
     *
     * @param width             宽
     * @param height            高
     * @param gravity           位置
     * @param windowAnimations  弹框动画
     * @param isCanceledOnTouch 是否可取消
     * @param isUseAnim         是否使用动画
     */
    public void setLayout(int width, int height, int gravity, boolean isCanceledOnTouch, int windowAnimations, boolean isUseAnim) {
        //获取对话框当前的参数帧
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // WRAP_CONTENT and MATCH_PARENT pass through; other values are dp, so 320 becomes
        // dpToPx(320) pixels.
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

        // Only back-button cancel is set here; outside-touch cancel is left as the dialog already
        // had it.
        setCancelable(isCanceledOnTouch);

        if (isUseAnim) {
            // 0 selects BottomDialogTheme; with isUseAnim false the animation attribute is left
            // untouched.
            if (windowAnimations == 0) {
                params.windowAnimations = R.style.BottomDialogTheme;
            } else {
                params.windowAnimations = windowAnimations;
            }
        }
        //设置对话框的布局
        getWindow().setAttributes(params);

        // Called after the attributes are set on the window, passing 0.5.
        DialogUtils.setDimAndHideSystemUi(this, 0.5F);
    }

    /**
     * 初始化视图
     */
    public final void initViews() {
        deleteView = (TextView) findViewById(R.id.tv_delete);
        reportView = (TextView) findViewById(R.id.tv_report);
        cancelView = (TextView) findViewById(R.id.tv_cancel);

        deleteView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel: {
                dismiss();
                break;
            }
            case R.id.tv_delete: {
                // The callback runs while the dialog is still showing, then the dialog closes; a
                // null listener just closes it.
                if (listener != null) {
                    listener.onDelete();
                }
                dismiss();
                break;
            }
            case R.id.tv_report: {
                if (listener != null) {
                    listener.onReport();
                }
                dismiss();
                break;
            }
        }
    }

    public interface ReportListener {

        void onDelete();

        void onReport();
    }

}
