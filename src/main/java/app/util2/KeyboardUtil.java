package app.util2;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    /**
     * 隐藏软键盘
     * @param view 当前带焦点的View
     */
    public static void hideKeyboard(View view) {
        // The view must be attached so it has a window token to hide from.
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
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
            // With HIDE_NOT_ALWAYS, a keyboard shown with SHOW_FORCED is not hidden by the toggle.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
