package com.lanterel.gancao.app.global;

import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * Base activity of every screen: AppCompat with the Rx lifecycle that network requests bind to.
 */
public class GlobalActivity extends RxAppCompatActivity {

    /**
     * Immersive status bar: content draws under a transparent bar; screens size their own spacer.
     */
    public void initStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
