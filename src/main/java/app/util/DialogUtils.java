/*
 * Dims the window behind a dialog by the given amount and switches the dialog's window to sticky
 * immersive full screen, with the navigation bar hidden and the layout extending under the system
 * bars.
 */
package app.util;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DialogUtils {
    /**
     * 设置弹窗背景变暗并隐藏系统栏
     */
    public static void setDimAndHideSystemUi(Dialog dialog, float dimAmount){
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // dimAmount takes effect only with FLAG_DIM_BEHIND set, and ranges from 0 (no dimming) to
        // 1 (fully dark).
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        windowParams.dimAmount = dimAmount;
        dialog.getWindow().setAttributes(windowParams);

        final Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
