package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telrarix.module_bean.login.LoginStatus;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_bean.user.UserLoginInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.user.UserManager;
import host.TestHost;
import stubserver.StubServer;

/** Host of the browse-job tests: the stand-in server, a session on it, and waits that drive the main looper by time. */
public final class JobHost {

    private JobHost() {
    }

    /** A fresh stand-in server with the app's base-URL setting pointed at it; call before the app starts. */
    public static StubServer server() {
        return TestHost.startServer();
    }

    /** Signs the member with this phone in by SMS code (any seed member) and stores what the login screens store. */
    public static void login(String phone) {
        call("GET", "app/sys/user/getPhoneCode?phone=" + phone, null);
        JsonElement info = call("POST", "app/sys/user/loginByCode?phone=" + phone + "&code="
                + TestHost.server().smsCodeFor(phone), null);
        UserLoginInfo loginInfo = new Gson().fromJson(info, UserLoginInfo.class);
        UserManager.getInstance().setLoginInfo(loginInfo);
        UserManager.getInstance().setLoginStatus(new LoginStatus(false, true));
        UserManager.getInstance().setUserInfo(new Gson().fromJson(call("GET", "app/sys/user/getUserInfo",
                loginInfo.getToken()), UserInfo.class));
    }

    public static void logout() {
        UserManager.getInstance().clearLoginData();
        UserManager.getInstance().clearUserData();
        UserManager.getInstance().setLoginStatus(new LoginStatus(false, false));
    }

    /** A call to the stand-in server (token null: none) that must succeed; returns the reply's data. */
    public static JsonElement call(String method, String pathAndQuery, String token) {
        JsonObject reply = TestHost.call(method, pathAndQuery, token);
        assertEquals(String.valueOf(reply), 1, reply.get("code").getAsInt());
        return reply.get("data");
    }

    /** Starts the main screen (by name: it may be out of the build while parts are missing) as the launcher would. */
    @SuppressWarnings("unchecked")
    public static ActivityController<FragmentActivity> mainScreen(Intent extras) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String main = "com.lanterel.gancao.app.ui.MainActivity";
        Intent intent = new Intent(extras).setClassName(context, main);
        return Robolectric.buildActivity((Class<FragmentActivity>) Class.forName(main), intent).setup();
    }

    /** Starts the screen an app intent names (by name) and shows it. */
    @SuppressWarnings("unchecked")
    public static ActivityController<FragmentActivity> open(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /** The activity the app asked to start last (null when none). */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The first fragment of this class anywhere in the activity's fragment tree. */
    public static Fragment fragment(FragmentActivity activity, String className) {
        waitFor(className, () -> find(activity.getSupportFragmentManager().getFragments(), className) != null);
        return find(activity.getSupportFragmentManager().getFragments(), className);
    }

    private static Fragment find(java.util.List<Fragment> fragments, String className) {
        for (Fragment f : fragments) {
            if (f.getClass().getName().equals(className)) {
                return f;
            }
            Fragment inner = find(f.getChildFragmentManager().getFragments(), className);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The list of a fragment's view with this id, once its adapter holds at least this many rows. */
    public static RecyclerView rows(View root, int listId, int atLeast) {
        RecyclerView list = listId == 0 ? (RecyclerView) root : root.findViewById(listId);
        assertNotNull(list);
        waitFor(atLeast + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= atLeast
                && list.getChildCount() > 0);
        return list;
    }

    /** The view with this id in the row at this adapter position. */
    public static View view(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        // the scroll lays the list out at the next frame; a later layout can leave the row out of view again (rows
        // above it that grow as their images arrive, a reload of cached rows and then the server's), so scroll again
        RecyclerView.ViewHolder holder;
        while ((holder = list.findViewHolderForAdapterPosition(position)) == null) {
            waitFor("row " + position, () -> {
                if (list.findViewHolderForAdapterPosition(position) != null) {
                    return true;
                }
                list.scrollToPosition(position);
                return false;
            });
        }
        return viewId == 0 ? holder.itemView : holder.itemView.findViewById(viewId);
    }

    /** The text of the view with this id in the row at this adapter position. */
    public static String text(RecyclerView list, int position, int viewId) {
        return ((TextView) view(list, position, viewId)).getText().toString();
    }

    /** Taps the view with this id (or the row itself when 0) in the row at this adapter position. */
    public static void tap(RecyclerView list, int position, int viewId) {
        assertTrue(view(list, position, viewId).performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** A finger pulling the view up by 300 dp and letting go (what asks a refresh layout for the next page). */
    public static void pullUp(View view) {
        float density = view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30 * density, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 300 * density, 0));
    }

    /** Drives the loopers by time until the condition holds (replies arrive on other threads), for at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        try {
            TestHost.await(condition);
        } catch (AssertionError e) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }
}
