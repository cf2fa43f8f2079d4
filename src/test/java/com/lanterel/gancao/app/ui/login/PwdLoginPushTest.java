/*
 * Signs in on the password login screen and checks that the server has recorded the push
 * registration id that the JPush SDK reports for this install. After the click, the test waits
 * until a screen start is recorded and checks that it is the main screen. It then compares the
 * SDK's local id with the id the server holds for the phone number, so a sign-in that sends no id,
 * or a different one, fails.
 */
package com.lanterel.gancao.app.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanterel.gancao.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import host.TestHost;

/** The push registration: the id this install registered with goes up to the server at login. */
@RunWith(RobolectricTestRunner.class)
public class PwdLoginPushTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Test
    public void loginSendsThePushRegistrationId() {
        // The first-run state is set before the screen is built, because building it runs its
        // setup at once.
        TestHost.firstRunDone();
        PwdLoginActivity login = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_number)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        ((CheckBox) login.findViewById(R.id.agree_terms_checkbox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // The login request completes off the main thread, so the test waits until a started
        // screen has been recorded before it reads it.
        TestHost.await(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals("com.lanterel.gancao.app.ui.MainActivity", main.getComponent().getClassName());
        Context app = RuntimeEnvironment.getApplication();
        // The id comes from the SDK on the test application, which is the same source the app has
        // at login.
        String id = JPushInterface.getRegistrationID(app);
        assertNotNull(id);
        // The server's record is looked up by the typed phone number, so the assertion also fails
        // if the id went to another account.
        assertEquals(id, TestHost.server().registrationIdOf("13800000001"));
    }
}
