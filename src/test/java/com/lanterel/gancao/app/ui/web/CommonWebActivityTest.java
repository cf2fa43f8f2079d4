/*
 * Opens the settings screen, taps the user agreement row, and follows the started intent into
 * CommonWebActivity. It then checks the page title and the URL the WebView loaded.
 */
package com.lanterel.gancao.app.ui.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.mine.setting.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.TestHost;

/** A web page of the app: the settings' user agreement opens under its title. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Test
    public void agreementFromSettingsLoadsItsPage() {
        TestHost.signIn("13800000001", "123456");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_user_agreement).performClick();
        // The click only records a start request, so the intent is read back from the shadow and
        // built by hand.
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());

        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The shadow keeps the last URL passed to the WebView, and the agreement page is requested
        // with type=1.
        assertEquals("https://app.example/agreement.html?type=1",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
