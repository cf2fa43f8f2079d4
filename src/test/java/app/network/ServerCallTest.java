/*
 * Sends real requests from two request layers of the app, ApiRequests and ApiRequest, to a JDK
 * HttpServer on a free loopback port. The server answers every path with one JSON body that each
 * test sets. Before each test the user manager is pointed at that server and given fixed device
 * parameters and a token, so each request's headers can be compared field by field. Results come
 * back through an Outcome observer, which await polls while idling the main looper so that
 * callbacks posted there can run. The tests cover the header set, code 1 reaching onSuccess with
 * typed data, other codes reaching onFailure with the server's info text, and code 20007 clearing
 * the session and starting the login screen.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.telrarix.module_bean.http.HttpParams;
import com.telrarix.module_bean.http.HttpRequestUrl;
import com.telrarix.module_bean.login.LoginStatus;
import com.telrarix.module_bean.notice.NoticeData;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_bean.user.UserLoginInfo;
import com.telrarix.module_bean.wallet.WalletData;
import com.telrarix.module_http.base.BaseObserver;
import com.telrarix.module_http.request.ApiRequest;
import com.telrarix.module_router.RouterApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import app.user.UserManager;

/** Server calls of both stacks against a server on this machine: headers, envelope, expired login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RouterApplication.class)
public class ServerCallTest {

    /**
     * Created fresh in setUp and stopped in tearDown, so each test gets its own port.
     */
    private HttpServer server;
    /**
     * Body sent back for every request. It is volatile because the test thread sets it and the
     * server's handler thread reads it.
     */
    private volatile String reply;
    /**
     * URI and headers of the latest request, written on the server thread and read by the test
     * once await returns.
     */
    private volatile String requestUri;
    private volatile Headers requestHeaders;
    private Application app;

    /** What reached the observer. */
    private static class Outcome<T> extends BaseObserver<T> {
        /**
         * Set last in both callbacks and volatile, so the writes before it become visible when
         * await sees done as true. data, code and msg are read only after that.
         */
        volatile boolean done;
        T data;
        /**
         * Stays -1 until a callback runs. onSuccess sets 1, matching the envelope's success code.
         */
        int code = -1;
        String msg;

        @Override
        public void onSuccess(T t) {
            data = t;
            code = 1;
            done = true;
        }

        @Override
        public void onFailure(Throwable e, int resultCode, String message) {
            code = resultCode;
            msg = message;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the system pick a free port, which is read back below to build the base
        // URL. A backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path. It records the URI and headers, then replies 200 with the
        // current body as JSON, using the body's UTF-8 byte length as the content length.
        server.createContext("/", exchange -> {
            requestUri = exchange.getRequestURI().toString();
            requestHeaders = exchange.getRequestHeaders();
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        UserManager session = UserManager.getInstance();
        // The base URL ends with a slash, and the URIs asserted below begin right after the host
        // and port.
        session.setConfig(new HttpRequestUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/", ""));
        // These values come back as the channel, uuid, manufacturer, phoneType, phoneOSVersion and
        // appVersion headers; the int 28 arrives as the text "28".
        session.setHttpParams(new HttpParams("official", "uuid-1", "maker", "model-1", "14", 28));
        session.setLoginStatus(new LoginStatus(false, true));
        UserLoginInfo loginInfo = new UserLoginInfo();
        // This token must reach the server in the App-Member-User-Token header.
        loginInfo.setToken("token-1");
        session.setLoginInfo(loginInfo);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void await(Outcome<?> outcome) throws InterruptedException {
        // Up to 1000 passes of 10 ms, about 10 s in all. Each pass idles the main looper so that
        // observer callbacks queued there run.
        for (int i = 0; i < 1000 && !outcome.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer reached the observer", outcome.done);
    }

    private void assertCommonHeaders() {
        assertEquals("official", requestHeaders.getFirst("channel"));
        // platform is expected to be android even though the HttpParams above do not set it.
        assertEquals("android", requestHeaders.getFirst("platform"));
        assertEquals("uuid-1", requestHeaders.getFirst("uuid"));
        assertEquals("maker", requestHeaders.getFirst("manufacturer"));
        assertEquals("model-1", requestHeaders.getFirst("phoneType"));
        assertEquals("14", requestHeaders.getFirst("phoneOSVersion"));
        assertEquals("28", requestHeaders.getFirst("appVersion"));
        assertEquals("token-1", requestHeaders.getFirst("App-Member-User-Token"));
    }

    @Test
    public void currentStackSendsCommonHeadersAndToken() throws Exception {
        // An envelope with no data field. This test checks only what the server received.
        reply = "{\"code\":1,\"info\":\"ok\"}";
        Outcome<Object> outcome = new Outcome<>();
        ApiRequests.sendVerifyCode(app, "13800000000", outcome);
        await(outcome);
        assertEquals("/app/sys/user/getPhoneCode?phone=13800000000", requestUri);
        assertCommonHeaders();
    }

    @Test
    public void olderStackSendsCommonHeadersAndToken() throws Exception {
        // The older stack is given a wallet data object so its call can complete through the
        // observer.
        reply = "{\"code\":1,\"info\":\"ok\",\"data\":{\"balanceGold\":5}}";
        Outcome<WalletData> outcome = new Outcome<>();
        ApiRequest.walletInfo(app, outcome);
        await(outcome);
        assertEquals("/app/member/purse", requestUri);
        assertCommonHeaders();
    }

    @Test
    public void codeOneReachesOnSuccessWithTypedData() throws Exception {
        // data holds rows and a total, which are parsed into NoticeData. Code 1 makes onSuccess
        // set outcome.code to 1.
        reply = "{\"code\":1,\"info\":\"ok\",\"data\":{\"rows\":[{\"id\":\"n1\",\"msgTitle\":\"Hello\",\"readState\":0}],\"total\":1}}";
        Outcome<NoticeData> outcome = new Outcome<>();
        ApiRequests.fetchNotices(app, new HashMap<>(), outcome);
        await(outcome);
        assertEquals(1, outcome.code);
        assertEquals(Integer.valueOf(1), outcome.data.getTotal());
        assertEquals("Hello", outcome.data.getRows().get(0).getMsgTitle());
    }

    @Test
    public void otherCodeReachesOnFailureWithTheServerText() throws Exception {
        // data here is a plain string rather than an object. Even so, onFailure receives the
        // server's code and info text, and data stays null.
        reply = "{\"code\":20001,\"info\":\"验证码错误\",\"data\":\"not a page\"}";
        Outcome<Object> outcome = new Outcome<>();
        ApiRequests.checkVerifyCode(app, "13800000000", "0000", outcome);
        await(outcome);
        assertEquals(20001, outcome.code);
        assertEquals("验证码错误", outcome.msg);
        assertNull(outcome.data);
    }

    @Test
    public void expiredTokenClearsTheSessionAndOpensLogin() throws Exception {
        // Code 20007 with no data. The observer still receives the code, and the session's login
        // status and login info are cleared.
        reply = "{\"code\":20007,\"info\":\"登录已过期\"}";
        Outcome<UserInfo> outcome = new Outcome<>();
        ApiRequests.fetchUserInfo(app, outcome);
        await(outcome);
        assertEquals(20007, outcome.code);
        assertFalse(UserManager.getInstance().getLoginStatus().isCurrentLoginStatus());
        assertNull(UserManager.getInstance().getLoginInfo());
        // The login screen must be the next activity started on the application, as recorded by
        // the Robolectric shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lanterel.gancao.app.ui.login.WeChatLoginActivity", started.getComponent().getClassName());
    }
}
