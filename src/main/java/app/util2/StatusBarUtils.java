/*
 * Colours the status and navigation bars of an Activity window. Above API 21 the window's own bar
 * colour setters are used. Otherwise the window is made translucent, and a plain View sized to the
 * bar height from the framework dimen resources is added to the decor view at the top or bottom
 * and painted. setStatusBarColor also switches the light-status-bar flag for icon contrast.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class StatusBarUtils {

    public static void setNavigationBarColor2(Activity activity, int v) {

        // The test is strictly greater than 21, so API 21 itself takes the overlay path; each call
        // on that path adds another view to the decor.
        if (Build.VERSION.SDK_INT > 21) {
            activity.getWindow().setNavigationBarColor(v);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
            View view = createNavigationBarView(activity);//创建自定义View对象
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getNavigationBarHeight(activity));//高度为导航栏高度
            lp.gravity = Gravity.BOTTOM;//设置重力方向
            view.setLayoutParams(lp);//设置参数，大小
            view.setBackgroundColor(v);//设置背景颜色
            decorViewGroup.addView(view);
        }
    }

    /**
     * Colours the status bar; darkIcons asks for dark icons (for light bars, API 23 and above).
     */
    public static void setStatusBarColor(Activity activity, int color, boolean darkIcons) {
        Window window = activity.getWindow();
        // Translucent status is cleared and system bar backgrounds are enabled, since the window's
        // status bar colour takes effect only under both conditions.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decorView = window.getDecorView();
        // Only the light-status-bar bit is changed; other system UI flags already set on the decor
        // view are kept.
        int flags = decorView.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static void setStatusBarColor2(Activity activity, int v) {

        if (Build.VERSION.SDK_INT > 21) {
            activity.getWindow().setStatusBarColor(v);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View view = createStatusBarView(activity);//创建自定义View对象
            view.setBackgroundColor(v);//设置背景颜色
            ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();//获得根部View
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));//高度为状态栏高度
            lp.gravity = Gravity.TOP;//设置重力方向
            view.setLayoutParams(lp);//设置参数，大小
            decorViewGroup.addView(view);
        }
    }

    /**
     * 获取导航栏高度值
     */
    public static int getNavigationBarHeight(Context context) {

        int navigationBarHeight = 0;
        // The framework dimen is looked up by name. An id of 0 means it was not found, so the
        // height stays 0 and the overlay view has no height.
        int rid = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");

        if (rid > 0) {
            //获取导航栏高度值
            navigationBarHeight = context.getResources().getDimensionPixelSize(rid);
        }

        return navigationBarHeight;
    }

    /**
     * 获取状态栏高度值
     */
    public static int getStatusBarHeight(Context context) {

        int statusBarHeight = 0;
        // Same lookup as getNavigationBarHeight, for status_bar_height.
        int rid = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (rid > 0) {
            //获取状态栏高度值
            statusBarHeight = context.getResources().getDimensionPixelSize(rid);
        }

        return statusBarHeight;
    }

    /**
     * 创建导航栏对象
     */
    public static View createNavigationBarView(Activity activity) {

        // Returns an unsized, uncoloured View; the caller sets its layout params and background.
        View view = new View(activity);

        return view;
    }

    /**
     * 创建状态栏对象
     */
    public static View createStatusBarView(Activity activity) {

        View view = new View(activity);

        return view;
    }
}
