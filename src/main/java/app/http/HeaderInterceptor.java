/*
 * Adds a fixed set of JSON, locale and device headers to every outgoing request, taking the device
 * values from the HttpParams held by UserManager. The user token header is added only when the
 * login status reports a current login. Both branches copy the original request through
 * newBuilder, add headers and pass the copy down the chain.
 */
package app.http;

import com.telrarix.module_bean.http.HttpParams;

import java.io.IOException;

import app.user.UserManager;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * http请求公共头部参数
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read fresh on each call, so changes made to UserManager's params take effect on the next
        // request.
        HttpParams httpParams = UserManager.getInstance().getHttpParams();
        // Login state is checked per request, so a logout elsewhere drops the token header from
        // later calls without rebuilding the client.
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            // addHeader appends rather than replaces, so a request that already set Content-Type
            // or Accept carries both values; OkHttp also rejects a null header value, so every
            // getter here must return non-null.
            Request build = chain.request()
                    .newBuilder()
                    .addHeader("Content-Type", "application/json;charset=utf-8")
                    .addHeader("Accept", "application/json")
                    .addHeader("Accept-Language", "zh")
                    .addHeader("channel", httpParams.getChannel())
                    .addHeader("platform", "android")
                    .addHeader("uuid", httpParams.getUuid())
                    .addHeader("manufacturer", httpParams.getManufacturer())
                    .addHeader("phoneType", httpParams.getPhoneType())
                    .addHeader("phoneOSVersion", httpParams.getPhoneOSVersion())
                    .addHeader("appVersion", String.valueOf(httpParams.getAppVersion()))
                    .addHeader("App-Member-User-Token", UserManager.getInstance().getLoginInfo().getToken())
                    .build();
            return chain.proceed(build);
        } else {
            // Same headers as the logged-in branch except the token.
            Request build = chain.request()
                    .newBuilder()
                    .addHeader("Content-Type", "application/json;charset=utf-8")
                    .addHeader("Accept", "application/json")
                    .addHeader("Accept-Language", "zh")
                    .addHeader("channel", httpParams.getChannel())
                    .addHeader("platform", "android")
                    .addHeader("uuid", httpParams.getUuid())
                    .addHeader("manufacturer", httpParams.getManufacturer())
                    .addHeader("phoneType", httpParams.getPhoneType())
                    .addHeader("phoneOSVersion", httpParams.getPhoneOSVersion())
                    .addHeader("appVersion", String.valueOf(httpParams.getAppVersion()))
                    .build();
            return chain.proceed(build);
        }
    }
}
