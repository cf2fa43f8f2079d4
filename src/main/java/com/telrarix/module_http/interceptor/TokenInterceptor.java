/*
 * Reads each response body and checks it for either of two server codes. On a match, it logs the
 * user out and opens the login screen, then passes on a rebuilt response with the same body text.
 * The body is parsed with Gson into FactoryResponse, and JSON that cannot be parsed is treated
 * like an empty body and skipped.
 */
package com.telrarix.module_http.interceptor;

import app.user.UserManager;

import android.content.Intent;

import com.telrarix.module_bean.login.LoginStatus;
import com.telrarix.module_http.factory.FactoryResponse;
import com.telrarix.module_router.RouterApplication;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TokenInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        //获取content的类型
        MediaType mediaType = response.body().contentType();
        //获取content
        String content = response.body().string();

        FactoryResponse bodyResponse;
        try {
            bodyResponse = new Gson().fromJson(content, FactoryResponse.class);
        } catch (JsonParseException e) {
            bodyResponse = null;
        }

        // 空响应体解析结果为 null
        if (bodyResponse != null && (bodyResponse.getCode() == 20007 || bodyResponse.getCode() == 20008)) {
            logBackIn();
        }

        // string() consumes and closes the body, so a new body is built from the saved text and
        // media type.
        return response.newBuilder()
            .body(ResponseBody.create(mediaType, content))
            .build();
    }

    private void logBackIn() {
        try {
            UserManager.getInstance().setLoginStatus(new LoginStatus(false,false));
            UserManager.getInstance().clearLoginData();
            UserManager.getInstance().clearUserData();
            // The logged-out state and cleared data are set before this lookup, so a missing class
            // still leaves the user logged out, with only a stack trace printed.
            Class<?> loginClass = Class.forName("com.lanterel.gancao.app.ui.login.LoginActivity");
            Intent refreshTokenIntent = new Intent(RouterApplication.getAppContext(), loginClass);
            // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK
            // drops the existing task, so Back cannot return to it.
            refreshTokenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            RouterApplication.getAppContext().startActivity(refreshTokenIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    //刷新token
    private void refreshAccessToken(Request request, Chain chain) {

    }
}
