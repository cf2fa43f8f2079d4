/*
 * Dialog docked at the bottom for typing a comment or a reply. It opens the soft keyboard, shows a
 * hint naming the person being replied to, and hands trimmed text to a CommentSubmitListener on
 * send. The constructor inflates the layout and wires the views before storing the activity and
 * listener. showWithFocus then shows the dialog, makes it full width at the bottom and, after 500
 * ms, starts watching the keyboard so that hiding it closes the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import app.util2.KeyboardUtil;
import app.util.DensityUtils;

import com.lanterel.gancao.R;

public class CommentDialog extends Dialog implements View.OnClickListener {

    public EditText inputView;

    public AppCompatButton sendButton;

    public RelativeLayout inputLayout;

    public CommentSubmitListener listener;

    public Activity activity;

    public CommentDialog(Activity activity, String mentionName, CommentSubmitListener listener) {
        super(activity, R.style.DialogTheme);

        // With no parent view, layout params on the XML root are not applied; setLayout sizes the
        // window instead.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_comment, null);
        setContentView(view);
        //软键盘弹出时调整窗口大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // initViews must run after setContentView because it looks its views up in the content
        // just set.
        initViews();

        this.activity = activity;
        this.listener = listener;

        // Asks for the keyboard while the dialog is still being built; the dialog itself appears
        // only when showWithFocus calls show.
        KeyboardUtil.showSoftInput(inputView);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KeyboardUtil.hideKeyboard(inputView);
            }
        });

        // A null or empty mentionName gives the generic comment hint; otherwise the hint reads as
        // a reply to that name.
        if (!TextUtils.isEmpty(mentionName)) {
            inputView.setHint("回复 " + mentionName);
        } else {
            inputView.setHint("写下评论内容...");
        }
    }

    /**
     * 显示弹框，并聚焦
     */
    public void showWithFocus() {
        show();
        // Full width, wrap height, bottom gravity, cancelable, and animation on with
        // windowAnimations 0, which selects BottomDialogTheme.
        setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, true, 0, true);

        //500毫秒后执行
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //设置软键盘监听
                observeKeyboard();
            }
        }, 500);
    }

    /**
     * 设置对话框的布局
     *
     * @param width             宽
     * @param height            高
     * @param gravity           位置
     * @param windowAnimations  弹框动画
     * @param isCanceledOnTouch 是否可取消及点击外部关闭
     * @param isUseAnim         是否使用动画
     */
    public void setLayout(int width, int height, int gravity, boolean isCanceledOnTouch, int windowAnimations, boolean isUseAnim) {
        //获取对话框当前的参数帧
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // WRAP_CONTENT (-2) and MATCH_PARENT (-1) pass through unchanged; any other value is read
        // as dp, so 300 becomes dpToPx(300) pixels.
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

        // windowAnimations 0 means BottomDialogTheme; with isUseAnim false the window keeps its
        // existing animation.
        if (isUseAnim) {
            if (windowAnimations == 0) {
                params.windowAnimations = R.style.BottomDialogTheme;
            } else {
                params.windowAnimations = windowAnimations;
            }
        }
        //设置对话框的布局
        getWindow().setAttributes(params);

        // One flag controls both back-button cancel and outside-touch cancel.
        setCancelable(isCanceledOnTouch);
        setCanceledOnTouchOutside(isCanceledOnTouch);
    }

    /**
     * 监听软键盘，键盘收起时关闭弹框
     */
    public final void observeKeyboard() {
        // Once registered, any keyboard hide reported for the activity dismisses this dialog.
        KeyboardUtil.with(activity).setKeyboardVisibilityListener(new KeyboardUtil.KeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                //nothing
            }

            @Override
            public void onKeyboardHide() {
                //如果键盘消失则自动关闭弹框
                dismiss();
            }
        });
    }

    /**
     * 初始化视图
     */
    public final void initViews() {
        inputView = (EditText) findViewById(R.id.et_input);
        sendButton = (AppCompatButton) findViewById(R.id.btn_send);
        inputLayout = (RelativeLayout) findViewById(R.id.rl_input);

        sendButton.setOnClickListener(this);

        // Focus is taken here so the input is ready for the keyboard the constructor requests.
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send: {
                // Blank or whitespace-only text is ignored and the dialog stays open; otherwise
                // the trimmed text goes to the listener before the keyboard is hidden and the
                // dialog dismissed.
                if (TextUtils.isEmpty(inputView.getText().toString().trim())) {
                    return;
                }
                if (listener != null) {
                    listener.onSubmit(inputView.getText().toString().trim());
                }
                KeyboardUtil.hideKeyboard(inputView);
                dismiss();
                break;
            }
        }
    }

    public interface CommentSubmitListener {
        void onSubmit(String text);
    }

}
