/*
 * Soft keyboard helpers. The static methods show, hide or toggle the keyboard through the
 * InputMethodManager taken from a view's context. An instance bound to an Activity detects
 * keyboard visibility from global layout changes of its content view. It keeps the last observed
 * state in keyboardShown, so the listener hears only transitions, starting from hidden.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    /**
     * 软键盘显示/隐藏监听
     */
    public interface KeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    public final Activity activity;
    /**
     * Starts false, so a first layout with the keyboard already up fires onKeyboardShow, and a
     * first layout with it hidden fires nothing.
     */
    public boolean keyboardShown;

    public KeyboardUtil(Activity activity) {
        this.activity = activity;
    }

    public static KeyboardUtil with(Activity activity) {
        return new KeyboardUtil(activity);
    }

    /**
     * The keyboard counts as shown while it covers more than a quarter of the activity's window.
     */
    public void setKeyboardVisibilityListener(final KeyboardVisibilityListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                int rootHeight = content.getRootView().getHeight();
                // Compares the height hidden below the visible frame with a quarter of the root
                // view. On a 2000 px root, a visible bottom of 1200 hides 800, which is more than
                // 500, so the keyboard counts as shown.
                boolean shown = rootHeight - visible.bottom > rootHeight / 4;
                if (shown != keyboardShown) {
                    keyboardShown = shown;
                    if (shown) {
                        listener.onKeyboardShow();
                    } else {
                        listener.onKeyboardHide();
                    }
                }
            }
        });
    }

    /**
     * 显示软键盘
     * @param view 要输入的View
     */
    public static void showSoftInput(View view) {
        // Focus is requested first so the input method has a focused view to show for.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 隐藏软键盘
     * @param view 当前带焦点的View
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token; flag 0 hides the keyboard however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 切换软键盘显示状态
     * @param view 当前带焦点的View
     */
    public static void toggleKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view only supplies the context. HIDE_NOT_ALWAYS leaves a keyboard that was
            // opened with SHOW_FORCED on screen when toggling.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
