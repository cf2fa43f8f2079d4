/*
 * Adds a common set of client headers to each outgoing request, reading device and app values from
 * the user manager's HTTP params on every call. Login status is checked per request. Only a
 * logged-in request also carries the member token header; otherwise the two builders add identical
 * headers.
 */
package com.telrarix.module_http.interceptor;

import app.user.UserManager;

import com.telrarix.module_bean.http.HttpParams;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Params are fetched per request, so values changed in the user manager apply from the
        // next call.
        HttpParams params = UserManager.getInstance().getHttpParams();
        Request requestWithParams;
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            // addHeader appends rather than replaces, so a header of the same name already on the
            // original request stays alongside the added one.
            requestWithParams = chain.request()
                .newBuilder()
                .addHeader("Content-Type", "application/json;charset=utf-8")
                .addHeader("Accept", "application/json")
                .addHeader("Accept-Language", "zh")
                .addHeader("channel", params.getChannel())
                .addHeader("platform", "android")
                .addHeader("uuid", params.getUuid())
                .addHeader("manufacturer",params.getManufacturer())
                .addHeader("phoneType",params.getPhoneType())
                .addHeader("phoneOSVersion",params.getPhoneOSVersion())
                .addHeader("appVersion", String.valueOf(params.getAppVersion()))
                .addHeader("App-Member-User-Token", UserManager.getInstance().getLoginInfo().getToken())
                .build();
        } else {
            requestWithParams = chain.request()
                .newBuilder()
                .addHeader("Content-Type", "application/json;charset=utf-8")
                .addHeader("Accept", "application/json")
                .addHeader("Accept-Language", "zh")
                .addHeader("channel", params.getChannel())
                .addHeader("platform", "android")
                .addHeader("uuid", params.getUuid())
                .addHeader("manufacturer",params.getManufacturer())
                .addHeader("phoneType",params.getPhoneType())
                .addHeader("phoneOSVersion",params.getPhoneOSVersion())
                .addHeader("appVersion", String.valueOf(params.getAppVersion()))
                .build();
        }

        // The rebuilt request, not the original one, is what goes down the chain.
        return chain.proceed(requestWithParams);
    }
}
