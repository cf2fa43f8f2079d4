/*
 * Runs whole user journeys from the launcher through the login gate and the Mine tab, against the
 * local server that TestHost starts once for the class. Each screen the app starts is taken from
 * the application's started-activity queue. It is checked against the expected class, then built
 * and set up by Robolectric, so the tests move from screen to screen the way the app hands them
 * on. Every built controller is tracked and then destroyed after the test, and main holds the
 * single main-screen controller. Checks compare the app's session in UserManager with what the
 * server returns for the session token.
 */
package com.lanterel.gancao.app.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static host.TestHost.call;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.MainActivity;
import com.lanterel.gancao.app.ui.guide.GuideActivity;
import com.lanterel.gancao.app.ui.login.BindPhoneActivity;
import com.lanterel.gancao.app.ui.login.LoginActivity;
import com.lanterel.gancao.app.ui.login.PwdLoginActivity;
import com.lanterel.gancao.app.ui.login.SetPwdActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.ui.mine.account.AccountManageActivity;
import com.lanterel.gancao.app.ui.mine.account.ChangePhoneActivity;
import com.lanterel.gancao.app.ui.mine.account.ChangePwdActivity;
import com.lanterel.gancao.app.ui.mine.account.LogoutPromptActivity;
import com.lanterel.gancao.app.ui.mine.account.SecurityCheckActivity;
import com.lanterel.gancao.app.ui.mine.personal.NickNameActivity;
import com.lanterel.gancao.app.ui.mine.personal.PersonalInfoActivity;
import com.lanterel.gancao.app.ui.mine.setting.SettingActivity;
import com.lanterel.gancao.app.ui.mine.young.YoungActivity;
import com.lanterel.gancao.app.ui.splash.SplashActivity;
import com.telrarix.module_bean.login.LoginStatus;
import com.telrarix.module_bean.mine.YoungMode;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.user.UserManager;
import app.util2.Md5Util;
import host.TestHost;

/**
 * The Mine tab, login, account and security, settings and teen mode, each run from the app's start
 * (launcher, login gate, Mine tab) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Every controller built through track, destroyed in closeScreens; closeMain takes the main
     * screen out first so it is not destroyed twice.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Null until the first main-screen start, and reset to null by closeMain so that the next
     * enterMain builds a new screen instead of delivering an intent.
     */
    private ActivityController<MainActivity> main;
    /** Started screens in the order they were started. */
    private final Deque<Intent> started = new ArrayDeque<>();

    @BeforeClass
    public static void startServer() {
        // Before the application starts: it reads the base-URL setting then.
        TestHost.startServer();
    }

    /**
     * A new test instance runs each test, so only that test's screens are in the list here.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            try {
                // Walks each screen through the rest of its lifecycle; a screen that has already
                // finished or been destroyed can throw, which is ignored so the others still
                // close.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    // ---- the jobs ----

    @Test
    public void newUserLogsInBySmsCodeAndSetsPassword() {
        // A number the server has no password for, so the set-password screen follows the login.
        loginBySmsFromMineTab("13900000001");
        assertTrue(session().getLoginStatus().isCurrentLoginStatus());
        assertEquals("13900000001", session().getUserInfo().getMobile());
        // The server's setPass flag is 0 before the password screen and 1 after it.
        assertEquals(0, serverUser().get("setPass").getAsInt());

        // No password yet: the password screen opens over the main screen.
        SetPwdActivity setPwd = next(SetPwdActivity.class);
        type(setPwd, R.id.et_pwd, "secret123");
        click(setPwd, R.id.btn_sure);
        // Saving is asynchronous; the screen finishes only when the reply arrives, so the server
        // is read after that.
        waitUntil("password set", setPwd::isFinishing);
        assertEquals(1, serverUser().get("setPass").getAsInt());
    }

    @Test
    public void logsOutInSettingsAndInAgainByPassword() {
        String phone = "13900000002";
        loginBySmsFromMineTab(phone);
        setFirstPassword("secret123");
        // Kept so that, after logout, the test can show the server no longer answers for this
        // token.
        String oldToken = session().getLoginInfo().getToken();

        click(main.get(), R.id.ll_setting);
        SettingActivity setting = next(SettingActivity.class);
        click(setting, R.id.btn_logout);
        WeChatLoginActivity weChat = next(WeChatLoginActivity.class);
        // The main screen is closed here, so the later enterMain builds a new one, as after a
        // fresh login.
        closeMain();
        assertFalse(session().getLoginStatus().isCurrentLoginStatus());
        assertNull(session().getLoginInfo());
        // Getting code 20007 for the old token shows that logout also ended the session on the
        // server.
        assertEquals(20007, call("GET", "app/sys/user/getUserInfo", oldToken).get("code").getAsInt());

        // WeChat login screen → phone login → password login; typed with stray spaces.
        click(weChat, R.id.tv_pwd_login);
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.tv_pwd_login);
        PwdLoginActivity pwdLogin = next(PwdLoginActivity.class);
        // The padded number and password must still log in, and the stored mobile must equal the
        // bare number.
        type(pwdLogin, R.id.et_phone_number, " " + phone + " ");
        type(pwdLogin, R.id.et_pwd, "secret123 ");
        ((CheckBox) pwdLogin.findViewById(R.id.agree_terms_checkbox)).setChecked(true);
        click(pwdLogin, R.id.btn_login);
        enterMain();
        assertTrue(session().getLoginStatus().isCurrentLoginStatus());
        assertEquals(phone, session().getUserInfo().getMobile());
        assertEquals(phone, serverUser().get("mobile").getAsString());
    }

    @Test
    public void editsNicknameAndUploadsAvatar() throws Exception {
        loginBySmsFromMineTab("13900000003");
        skipFirstPassword();
        click(main.get(), R.id.ll_personal_info);
        PersonalInfoActivity info = next(PersonalInfoActivity.class);

        click(info, R.id.rl_nickname_layout);
        // The nickname screen is started for a result; its intent is kept so the result can be
        // handed back with receiveResult, because screens built separately do not pass results to
        // each other.
        Intent nickRequest = nextStarted("nickname screen");
        NickNameActivity nick = start(nickRequest, NickNameActivity.class);
        // The surrounding spaces are expected to be gone in both the session and the server
        // record.
        type(nick, R.id.et_nickname, "  夜读人  ");
        click(nick, R.id.btn_save);
        assertTrue(nick.isFinishing());
        // Hands the nickname screen's result intent to the personal info screen, as the system
        // would when the screen closes.
        shadowOf(info).receiveResult(nickRequest, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        waitUntil("nickname saved", () -> "夜读人".equals(session().getUserInfo().getMemberName()));
        assertEquals("夜读人", serverUser().get("memberName").getAsString());

        // The photo picker hands back one picture; it is uploaded and becomes the avatar.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        // The photo picker is not run; the picture is written to the app cache and its path is
        // returned in the PHOTOS extra, the way the picker returns it.
        File file = new File(app().getCacheDir(), "avatar.png");
        Files.write(file.toPath(), picture);
        // The old head image lets the wait below end as soon as the value changes.
        String before = session().getUserInfo().getHeadImage();
        click(info, R.id.rl_avatar_layout);
        Intent photoRequest = nextStarted("photo picker");
        ArrayList<String> photos = new ArrayList<>();
        photos.add(file.getAbsolutePath());
        shadowOf(info).receiveResult(photoRequest, Activity.RESULT_OK, new Intent().putStringArrayListExtra("PHOTOS", photos));
        waitUntil("avatar saved", () -> !before.equals(session().getUserInfo().getHeadImage()));
        String headImage = serverUser().get("headImage").getAsString();
        assertEquals(headImage, session().getUserInfo().getHeadImage());
        // The stored path is served under the server's base URL; matching byte counts show the
        // upload reached the server whole.
        try (InputStream in = new URL(TestHost.server().baseUrl() + headImage).openStream()) {
            assertEquals(picture.length, in.readAllBytes().length);
        }

        // The birthday wheel opens on the latest year it offers (2025), so a plain confirm saves that year.
        click(info, R.id.rl_birthday_layout);
        // Confirms the birthday dialog without turning the wheel.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(text(info, R.id.tv_birthday), text(info, R.id.tv_birthday).startsWith("2025-"));
    }

    @Test
    public void bindsPhoneAfterFirstWeChatLogin() {
        launch();
        click(next(GuideActivity.class), R.id.start_button);
        WeChatLoginActivity weChat = next(WeChatLoginActivity.class);
        // WeChat's answer for an account the server does not know, handed on as the sign-in listener does.
        weChat.checkUnionId("wx-union-new", "https://img.example/wx.png", "微信新友");
        // An unknown union id leads to the bind-phone screen instead of the main screen.
        BindPhoneActivity bind = next(BindPhoneActivity.class);
        type(bind, R.id.et_new_phone, "13900000009");
        click(bind, R.id.tv_send_code);
        // The code is read from the server's record of sent SMS codes, so the test never guesses
        // it.
        type(bind, R.id.et_verify_code, awaitSmsCode("13900000009"));
        click(bind, R.id.btn_sure);
        enterMain();
        assertTrue(session().getLoginStatus().isCurrentLoginStatus());
        assertEquals("13900000009", session().getUserInfo().getMobile());
        assertEquals("wx-union-new", serverUser().get("unionId").getAsString());
        assertEquals("微信新友", serverUser().get("wxNickName").getAsString());
        // After binding, checkUnionId answers code 1 for this union id; compare code 10001 once an
        // id is unbound.
        assertEquals(1, call("GET", "app/sys/user/checkUnionId?unionId=wx-union-new", null).get("code").getAsInt());
    }

    @Test
    public void unbindsWeChatInAccountAndSecurity() {
        // Seed member m3 is bound to WeChat.
        loginBySmsFromMineTab("13800000003");
        skipFirstPassword();
        AccountManageActivity account = openAccountAndSecurity();
        // The seeded member's WeChat name is shown before unbinding.
        assertEquals("晨读", text(account, R.id.tv_wechat));
        click(account, R.id.rl_bind_wechat);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_unbind_wechat).performClick();
        waitUntil("shown unbound", () -> "未绑定".equals(text(account, R.id.tv_wechat)));
        // The dialog closes itself once the unbind request succeeds.
        assertFalse(dialog.isShowing());
        assertFalse(serverUser().has("unionId"));
        // The server answers code 10001 for the released union id.
        assertEquals(10001, call("GET", "app/sys/user/checkUnionId?unionId=wx-union-m3", null).get("code").getAsInt());
    }

    @Test
    public void changesPhoneAfterCheckingTheOldOne() {
        loginBySmsFromMineTab("13900000004");
        skipFirstPassword();
        AccountManageActivity account = openAccountAndSecurity();
        click(account, R.id.rl_change_phone);

        // The current number is checked by SMS code first; only then does the new-number screen
        // open.
        SecurityCheckActivity check = next(SecurityCheckActivity.class);
        click(check, R.id.tv_send_code);
        type(check, R.id.et_verify_code, awaitSmsCode("13900000004"));
        click(check, R.id.btn_next);

        ChangePhoneActivity change = next(ChangePhoneActivity.class);
        type(change, R.id.et_new_phone, "13900000014");
        click(change, R.id.tv_send_code);
        type(change, R.id.et_verify_code, awaitSmsCode("13900000014"));
        click(change, R.id.btn_sure);
        // Both the server record and the local session must hold the new number once the screen
        // finishes.
        waitUntil("phone changed", change::isFinishing);
        assertEquals("13900000014", serverUser().get("mobile").getAsString());
        assertEquals("13900000014", session().getUserInfo().getMobile());
    }

    @Test
    public void changesPasswordAndIsSentToLogin() {
        String phone = "13900000005";
        loginBySmsFromMineTab(phone);
        setFirstPassword("secret123");
        AccountManageActivity account = openAccountAndSecurity();
        click(account, R.id.rl_change_pwd);

        ChangePwdActivity change = next(ChangePwdActivity.class);
        type(change, R.id.et_old_pwd, "secret123");
        type(change, R.id.et_new_pwd, "better456");
        click(change, R.id.btn_sure);
        next(WeChatLoginActivity.class);
        assertFalse(session().getLoginStatus().isCurrentLoginStatus());
        // Logs in directly on the server. The pass value is the MD5 of the password, computed with
        // the app's Md5Util.
        String query = "?phone=" + phone + "&pass=";
        // The new password is accepted (code 1), while the old one, below, gets code 400.
        assertEquals(1, call("POST", "app/sys/user/loginByPass" + query + Md5Util.md5("better456"), null).get("code").getAsInt());
        assertEquals(400, call("POST", "app/sys/user/loginByPass" + query + Md5Util.md5("secret123"), null).get("code").getAsInt());
    }

    @Test
    public void deletesAccountWithSmsCode() {
        loginBySmsFromMineTab("13900000006");
        skipFirstPassword();
        // Kept from before the deletion so the server can be asked about it afterwards.
        String token = session().getLoginInfo().getToken();
        AccountManageActivity account = openAccountAndSecurity();
        click(account, R.id.rl_logoff);

        LogoutPromptActivity logoff = next(LogoutPromptActivity.class);
        click(logoff, R.id.tv_send_code);
        type(logoff, R.id.et_verify_code, awaitSmsCode("13900000006"));
        click(logoff, R.id.btn_sure);
        next(WeChatLoginActivity.class);
        assertFalse(session().getLoginStatus().isCurrentLoginStatus());
        assertNull(session().getUserInfo());
        // A deleted account's token gets the same code 20007 as a logged-out one.
        assertEquals(20007, call("GET", "app/sys/user/getUserInfo", token).get("code").getAsInt());
    }

    @Test
    public void expiredSessionOpensTheLoginScreen() {
        loginBySmsFromMineTab("13900000007");
        skipFirstPassword();
        // The server forgets the session (as when it expires); the Mine tab's next refresh meets 20007.
        assertEquals(1, call("GET", "app/sys/user/logout", session().getLoginInfo().getToken()).get("code").getAsInt());
        // Pausing and resuming the main screen triggers the Mine tab's refresh.
        main.pause().resume();
        Intent login = nextStarted("login screen");
        assertEquals(WeChatLoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen must clear the task, so that no signed-in screen stays underneath it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(session().getLoginStatus().isCurrentLoginStatus());
        assertNull(session().getLoginInfo());
    }

    @Test
    public void teenModeTurnsOnAndOffWithItsPassword() {
        loginBySmsFromMineTab("13900000008");
        skipFirstPassword();
        click(main.get(), R.id.ll_setting);
        YoungActivity young = nextFrom(next(SettingActivity.class), R.id.rl_young, YoungActivity.class);
        // The same four digits are entered twice before teen mode takes effect.
        type(young, R.id.et_pwd, "2580");
        type(young, R.id.et_pwd, "2580");
        // Teen mode restarts the main screen in a cleared task, so the old one is destroyed and a
        // new one is built.
        enterMainAfterClearTask();
        assertTrue(session().getYoungMode().isYoung());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_tab_bar_young).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.ll_tab_bar).getVisibility());

        // In teen mode only the teen tab bar is visible, so the Mine tab is reached through its
        // teen entry.
        click(main.get(), R.id.ll_mine_tab_young);
        idle();
        click(main.get(), R.id.ll_setting);
        young = nextFrom(next(SettingActivity.class), R.id.rl_young, YoungActivity.class);
        // A wrong password shows the error text and leaves teen mode on, as the next assertion
        // checks.
        type(young, R.id.et_pwd, "1111");
        assertEquals("密码错误，需重新输入", ((TextView) young.findViewById(R.id.tv_sub_title)).getText().toString());
        assertTrue(session().getYoungMode().isYoung());
        type(young, R.id.et_pwd, "2580");
        enterMainAfterClearTask();
        assertFalse(session().getYoungMode().isYoung());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_tab_bar).getVisibility());
    }

    @Test
    public void teenModeHomeShowsTheServersList() {
        // Teen mode as its screen stores it; the app then starts from the launcher.
        session().setLoginStatus(new LoginStatus(false, false));
        session().setYoungMode(new YoungMode(true, "2580"));
        launch();
        // The main screen is built from the intent the splash screen started.
        main = track(Robolectric.buildActivity(MainActivity.class, nextStarted("main screen")).setup());
        // The server's own list is fetched first, so the wait below can expect the exact row
        // count.
        int rows = call("GET", "app/module/getYoungList?pageNumber=1&pageSize=20&compositionType=1", null)
                .getAsJsonObject("data").getAsJsonArray("rows").size();
        assertTrue(rows > 0);
        waitUntil("teen-mode list", () -> {
            RecyclerView list = main.get().findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
        });
    }

    @Test
    public void mineTabShowsTheMembersSummary() {
        // A seeded VIP member with 50 coins.
        loginBySmsFromMineTab("13800000002");
        // Both values arrive from the same refresh, so the test waits for both before reading the
        // other fields.
        waitUntil("summary shown", () -> "50".equals(text(main.get(), R.id.tv_money))
                && "书虫阿青".equals(text(main.get(), R.id.tv_nick_name)));
        assertEquals("立即续费", text(main.get(), R.id.btn_buy));
        assertEquals("2099-12-31到期", text(main.get(), R.id.tv_vip_tips));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.iv_vip_icon).getVisibility());
    }

    // ---- the paths to the jobs ----

    private void launch() {
        // The package's launcher intent, so the splash screen starts as it would from the home
        // screen.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        track(Robolectric.buildActivity(SplashActivity.class, launcher).setup());
    }

    /**
     * First start: launcher, guide, then the login gate through the Mine tab's settings entry.
     * WeChat is not here, so the WeChat login screen hands over to the SMS-code login.
     */
    private void loginBySmsFromMineTab(String phone) {
        // The first-start path through the guide, which later steps assume has not run before.
        launch();
        GuideActivity guide = next(GuideActivity.class);
        click(guide, R.id.start_button);
        WeChatLoginActivity weChat = next(WeChatLoginActivity.class);
        // Enters the main screen without logging in, so the Mine tab shows its logged-out labels.
        click(weChat, R.id.tv_not_login);
        main = track(Robolectric.buildActivity(MainActivity.class, nextStarted("main screen")).setup());
        click(main.get(), R.id.ll_mine_tab);
        idle();
        assertEquals("登录/注册", text(main.get(), R.id.tv_nick_name));
        assertEquals("开通好听会员VIP享6大权益", text(main.get(), R.id.tv_vip_tips));

        // While logged out, the Mine tab's entry opens the login gate instead of the settings.
        click(main.get(), R.id.ll_setting);
        weChat = next(WeChatLoginActivity.class);
        ((CheckBox) weChat.findViewById(R.id.agree_terms_checkbox)).setChecked(true);
        click(weChat, R.id.btn_login);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_phone_number, phone);
        click(login, R.id.btn_verification_code);
        // Waits for the server to record the code it sent to this number.
        type(login, R.id.et_verification_code, awaitSmsCode(phone));
        ((CheckBox) login.findViewById(R.id.agree_terms_checkbox)).setChecked(true);
        click(login, R.id.btn_login);
        // Leaves main pointing at the main screen with the session logged in; a new user's
        // set-password screen is left waiting in the queue for the caller.
        enterMain();
    }

    /** The password screen that follows a new user's first login. */
    private void setFirstPassword(String password) {
        // Precondition: the phone was new to the server, otherwise no password screen is started
        // and this waits until it times out.
        SetPwdActivity setPwd = next(SetPwdActivity.class);
        type(setPwd, R.id.et_pwd, password);
        click(setPwd, R.id.btn_sure);
        waitUntil("password set", setPwd::isFinishing);
    }

    /** A new user may leave the password screen without setting one. */
    private void skipFirstPassword() {
        // Leaving by the back button sets no password; the server's setPass stays 0.
        click(next(SetPwdActivity.class), R.id.iv_back);
    }

    private AccountManageActivity openAccountAndSecurity() {
        click(main.get(), R.id.ll_setting);
        // The settings screen is taken from the queue and its account-and-security entry is
        // clicked.
        return nextFrom(next(SettingActivity.class), R.id.rl_account_safe, AccountManageActivity.class);
    }

    /** The single-task main screen: the open one gets the intent, or a new one starts. */
    private void enterMain() {
        // Fails if the next started screen is anything other than the main screen, even when the
        // main screen was started later.
        Intent intent = nextStarted("main screen");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        if (main == null) {
            main = track(Robolectric.buildActivity(MainActivity.class, intent).setup());
        } else {
            // An open main screen receives the intent through onNewIntent; pausing and resuming
            // then runs its resume work with the new intent.
            main.newIntent(intent).pause().resume();
        }
        idle();
    }

    /**
     * For paths where the app clears the task: the old main screen is destroyed before the new one
     * is built.
     */
    private void enterMainAfterClearTask() {
        closeMain();
        enterMain();
    }

    private void closeMain() {
        if (main != null) {
            main.pause().stop().destroy();
            // Removed from the list so the teardown does not destroy it a second time.
            opened.remove(main);
            main = null;
        }
    }

    // ---- driving the screens ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The app's single UserManager instance, read fresh at each call.
     */
    private static UserManager session() {
        return UserManager.getInstance();
    }

    /**
     * Records the controller so closeScreens can destroy it after the test.
     */
    private <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    private <T extends Activity> T start(Intent intent, Class<T> type) {
        // Checked before building, so a different screen fails with both class names instead of a
        // cast error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return track(Robolectric.buildActivity(type, intent).setup()).get();
    }

    private <T extends Activity> T next(Class<T> type) {
        // The simple class name only labels the timeout message.
        return start(nextStarted(type.getSimpleName()), type);
    }

    private <T extends Activity> T nextFrom(Activity from, int id, Class<T> type) {
        // Clicks an entry on one screen and takes the screen it starts.
        click(from, id);
        return next(type);
    }

    private Intent nextStarted(String what) {
        // Moves every start recorded since the last call into the started queue, oldest first, and
        // ends the wait once the queue is not empty.
        waitUntil(what, () -> {
            // Robolectric hands out the latest start first.
            List<Intent> fresh = new ArrayList<>();
            for (Intent i = shadowOf(app()).getNextStartedActivity(); i != null; i = shadowOf(app()).getNextStartedActivity()) {
                // Inserting at index 0 reverses the order: if A then B were started, B is handed
                // out first, and fresh ends as [A, B].
                fresh.add(0, i);
            }
            started.addAll(fresh);
            return !started.isEmpty();
        });
        // Returns the oldest waiting start; any later ones stay queued for the next call.
        return started.poll();
    }

    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        // A disabled view would ignore the click; the failure names the view by its resource entry
        // name.
        assertTrue("disabled: " + activity.getResources().getResourceEntryName(id), view.isEnabled());
        view.performClick();
        // Lets posted work and request results run before the next step reads the screen.
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String awaitSmsCode(String phone) {
        // Polls the server until it has recorded a code for this number, then reads it again to
        // return it.
        waitUntil("SMS code for " + phone, () -> TestHost.server().smsCodeFor(phone) != null);
        return TestHost.server().smsCodeFor(phone);
    }

    private static void idle() {
        // Every screen action settles through this one call, so the pause is the same everywhere.
        TestHost.idle(50);
    }

    /** Requests run on Rx's io threads; their results arrive through the main looper. */
    private static void waitUntil(String what, BooleanSupplier done) {
        // Uses TestHost.await for the polling; a timeout is rethrown with a message naming the
        // awaited step.
        try {
            TestHost.await(done);
        } catch (AssertionError e) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    // ---- the server's side ----

    private static JsonObject serverUser() {
        // Precondition: a logged-in session, because the token comes from the session's login
        // info; code 1 is required before the data is returned.
        JsonObject reply = call("GET", "app/sys/user/getUserInfo", session().getLoginInfo().getToken());
        assertEquals(1, reply.get("code").getAsInt());
        return reply.getAsJsonObject("data");
    }
}
