package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrarix.module_bean.login.LoginStatus;
import com.telrarix.module_bean.user.UserLoginInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.user.UserManager;
import stubserver.StubServer;

/** Host of the browse-job tests: the stand-in server, a session on it, and waits that drive the main looper by time. */
public final class JobHost {

    private static StubServer server;

    private JobHost() {
    }

    /** Starts the stand-in server once and points the app's base-URL setting at it; call before the app starts. */
    public static StubServer server() {
        if (server == null) {
            server = StubServer.start();
        }
        System.setProperty("app.baseUrl", server.baseUrl());
        return server;
    }

    /** Logs the member with this phone in on the server (SMS code) and stores the session the app reads. */
    public static void login(String phone) throws Exception {
        call("GET", "app/sys/user/getPhoneCode?phone=" + phone, null);
        JsonElement info = call("POST", "app/sys/user/loginByCode?phone=" + phone + "&code=" + server.smsCodeFor(phone), null);
        UserManager.getInstance().setLoginInfo(new Gson().fromJson(info, UserLoginInfo.class));
        UserManager.getInstance().setLoginStatus(new LoginStatus(false, true));
    }

    public static void logout() {
        UserManager.getInstance().clearLoginData();
        UserManager.getInstance().setLoginStatus(new LoginStatus(false, false));
    }

    /** A request to the stand-in server as the given session token (null: none); returns the reply's data. */
    public static JsonElement call(String method, String pathAndQuery, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("App-Member-User-Token", token);
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(String.valueOf(reply), 1, reply.get("code").getAsInt());
            return reply.get("data");
        }
    }

    /** Runs the main looper 50 ms at a time (replies arrive on other threads) until the condition holds, for at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
