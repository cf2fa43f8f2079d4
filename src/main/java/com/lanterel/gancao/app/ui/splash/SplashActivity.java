package com.lanterel.gancao.app.ui.splash;

import android.content.Intent;
import android.os.Bundle;

import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.MainActivity;
import com.lanterel.gancao.app.ui.guide.GuideActivity;

import app.user.UserManager;

/**
 * Launcher: the guide on a first run (no stored login status), otherwise the main screen. The
 * shortcut and widget extras are passed on.
 */
public class SplashActivity extends GlobalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean firstRun = UserManager.getInstance().getLoginStatus() == null;
        Intent intent = new Intent(this, firstRun ? GuideActivity.class : MainActivity.class);
        String shortcutExtra = getIntent().getStringExtra("SHORTCUT_EXTRA");
        if (shortcutExtra != null) {
            intent.putExtra("SHORTCUT_EXTRA", shortcutExtra);
        }
        String albumExtra = getIntent().getStringExtra("ALBUM_EXTRA");
        if (albumExtra != null) {
            intent.putExtra("ALBUM_EXTRA", albumExtra);
        }
        startActivity(intent);
        finish();
    }
}
