package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrarix.module_bean.login.LoginStatus;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_bean.user.UserLoginInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.user.UserManager;
import app.util2.Md5Util;
import stubserver.MediaHosts;
import stubserver.StubServer;

/**
 * The host's side of the app in tests: the stand-in server on this machine with the app's base-URL setting pointed
 * at it, a member signed in as the login screens leave it, and the main looper driven by time (list rows repost
 * handlers for ever, so a looper is never idle to its end).
 */
public final class TestHost {
    private static StubServer server;

    private TestHost() {
    }

    /** A fresh stand-in server (seed state); call before the app starts (a static block or @BeforeClass). */
    public static StubServer startServer() {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start();
        System.setProperty("app.baseUrl", server.baseUrl());
        MediaHosts.install(server.baseUrl());
        return server;
    }

    public static StubServer server() {
        return server;
    }

    /** The guide has run: a login status is stored, nobody signed in. */
    public static void firstRunDone() {
        UserManager.getInstance().setLoginStatus(new LoginStatus(false, false));
    }

    /** Signs in a seed member by password, storing what the login screens store. */
    public static void signIn(String phone, String password) {
        JsonObject login = call("POST", "app/sys/user/loginByPass?phone=" + phone + "&pass="
                + Md5Util.md5(password), null);
        UserLoginInfo info = new UserLoginInfo();
        info.setToken(login.get("data").getAsString());
        UserManager.getInstance().setLoginInfo(info);
        UserManager.getInstance().setLoginStatus(new LoginStatus(false, true));
        JsonObject user = call("GET", "app/sys/user/getUserInfo", info.getToken());
        UserManager.getInstance().setUserInfo(new com.google.gson.Gson().fromJson(user.get("data"), UserInfo.class));
    }

    /** One call to the stand-in server, as a test's own check of what the server now holds. */
    public static JsonObject call(String method, String path, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) {
                c.setRequestProperty("App-Member-User-Token", token);
            }
            if ("POST".equals(method)) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(new byte[0]);
                }
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The signed-in member's token, for {@link #call}. */
    public static String token() {
        return UserManager.getInstance().getLoginInfo().getToken();
    }

    /** Moves the clock by ms, running what is due on the main looper and the background loopers. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 10) {
            PacedAudioTrack.step(10);
        }
    }

    /** Drives the loopers until cond holds (network replies arrive on other threads), failing after 10 s. */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            PacedAudioTrack.step(10);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** The texts of a view and of all views inside it, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
