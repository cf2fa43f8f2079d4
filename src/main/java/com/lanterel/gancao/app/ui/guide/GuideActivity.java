/*
 * Shows a full-screen onboarding pager at a fixed font scale, with its pages supplied by
 * GuidePagerAdapter. A start button is set visible when the last page is selected and invisible on
 * the others. Pressing start stores a LoginStatus built with two false flags in UserManager, then
 * opens WeChatLoginActivity. Any SHORTCUT_EXTRA and ALBUM_EXTRA strings from the launching intent
 * are passed on, and the guide closes. setupWindow runs before setContentView because it may
 * request a window feature.
 */
package com.lanterel.gancao.app.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.telrarix.module_bean.login.LoginStatus;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import app.user.UserManager;

import guide.GuidePagerAdapter;

/**
 * 引导页界面
 */
public class GuideActivity extends RxAppCompatActivity {

    public ViewPager viewPager;
    public Button startButton;
    public GuidePagerAdapter pagerAdapter;

    /**
     * Extras from the launching intent, null when absent. This activity only forwards them.
     */
    public String shortcutExtra;
    public String albumExtra;

    // 字体大小恒定，不受系统字体大小影响
    public static Context wrapFontScale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.fontScale = 1f;
        return context.createConfigurationContext(configuration);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(wrapFontScale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because on pre-P devices requestFeature throws once
        // content has been added.
        setupWindow();
        setContentView(R.layout.activity_guide);
        shortcutExtra = getIntent().getStringExtra("SHORTCUT_EXTRA");
        albumExtra = getIntent().getStringExtra("ALBUM_EXTRA");
        initViews();

        pagerAdapter = new GuidePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 如果是最后一页显示开始按钮
                if (position == pagerAdapter.getCount() - 1) {
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    startButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager.getInstance().setLoginStatus(new LoginStatus(false, false));
                Intent intent = new Intent(GuideActivity.this, WeChatLoginActivity.class);
                // Null extras are skipped, so the next activity sees them as absent, just as they
                // arrived here.
                if (shortcutExtra != null) {
                    intent.putExtra("SHORTCUT_EXTRA", shortcutExtra);
                }
                if (albumExtra != null) {
                    intent.putExtra("ALBUM_EXTRA", albumExtra);
                }
                startActivity(intent);
                finish();
            }
        });
    }

    public final void initViews() {
        viewPager = findViewById(R.id.view_pager);
        startButton = findViewById(R.id.start_button);
    }

    public final void setupWindow() {
        // 全屏显示，隐藏状态栏和导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        } else {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
        // Applied on every version: content is laid out behind the system bars and the navigation
        // bar is hidden. LAYOUT_STABLE keeps insets steady while the bars show and hide.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
    }
}
