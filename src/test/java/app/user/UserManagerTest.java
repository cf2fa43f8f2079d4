package app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrarix.module_bean.login.LoginStatus;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_bean.user.UserLoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The session store keeps a login across a restart of the app's process state. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    /** What a new process has: no store in memory, only what was written down. */
    private static void dropStoreInMemory() throws Exception {
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void loginSurvivesRestartUntilLogout() throws Exception {
        UserLoginInfo loginInfo = new UserLoginInfo();
        loginInfo.setToken("token-1");
        loginInfo.setSetPass(1);
        UserInfo userInfo = new UserInfo();
        userInfo.setId("member-7");
        // What the login screens store after a successful login.
        UserManager.getInstance().setLoginInfo(loginInfo);
        UserManager.getInstance().setLoginStatus(new LoginStatus(false, true));
        UserManager.getInstance().setUserInfo(userInfo);

        dropStoreInMemory();

        UserManager restarted = UserManager.getInstance();
        assertTrue(restarted.getLoginStatus().isCurrentLoginStatus());
        assertEquals("token-1", restarted.getLoginInfo().getToken());
        assertEquals("member-7", restarted.getUserInfo().getId());

        // Logging out (as the expired-login handling does) is kept too.
        restarted.setLoginStatus(new LoginStatus(false, false));
        restarted.clearLoginData();
        restarted.clearUserData();
        dropStoreInMemory();

        assertFalse(UserManager.getInstance().getLoginStatus().isCurrentLoginStatus());
        assertNull(UserManager.getInstance().getLoginInfo());
        assertNull(UserManager.getInstance().getUserInfo());
    }
}
