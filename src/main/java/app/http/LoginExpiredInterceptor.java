/*
 * Checks each response body for a login-expired code and, if one is found, resets the stored login
 * and user state and opens the login screen as a fresh task. The body is read to a string, parsed
 * with Gson into FactoryResponse, and then rebuilt from that same string so the caller still
 * receives it.
 */
package app.http;

import android.content.Intent;

import com.telrarix.module_bean.login.LoginStatus;
import com.telrarix.module_http.factory.FactoryResponse;
import com.telrarix.module_router.RouterApplication;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import app.user.UserManager;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoginExpiredInterceptor implements Interceptor {

    public final void handleRequest(Request request, Chain chain) {
    }

    /**
     * State is cleared before the screen is opened; if the activity class cannot be loaded, the
     * stack trace is printed and the state stays cleared.
     */
    public final void redirectToLogin() {
        try {

            UserManager.getInstance().setLoginStatus(new LoginStatus(false, false));
            UserManager.getInstance().clearLoginData();
            UserManager.getInstance().clearUserData();

            Class<?> aClass = Class.forName("com.lanterel.gancao.app.ui.login.WeChatLoginActivity");
            Intent intent = new Intent(RouterApplication.getContext(), aClass);
            // NEW_TASK is required when starting from the application context, and CLEAR_TASK
            // removes the activities already in that task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            RouterApplication.getContext().startActivity(intent);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        // 判断是否需要跳转到登录页面
        MediaType mediaType = response.body().contentType();
        // string() consumes and closes the body, so it is rebuilt below.
        String string = response.body().string();

        FactoryResponse FactoryResponse = null;
        try {
            // A body that is not valid JSON is caught here, leaving the result null so no redirect
            // happens.
            FactoryResponse = new Gson().fromJson(string, FactoryResponse.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        // Only codes 20007 and 20008 trigger the redirect; the response is still returned to the
        // caller either way.
        if (FactoryResponse != null && (FactoryResponse.getCode() == 20007 || FactoryResponse.getCode() == 20008)) {
            redirectToLogin();
        }
        return response.newBuilder()
                .body(ResponseBody.create(mediaType, string))
                .build();
    }
}
