package com.telrarix.module_http.client;

import com.telrarix.module_http.Constants;
import com.telrarix.module_http.factory.ResponseConverterFactory;
import com.telrarix.module_http.interceptor.ParamsInterceptor;
import com.telrarix.module_http.interceptor.TokenInterceptor;
import com.telrarix.module_http.service.ApiService;

import java.util.concurrent.TimeUnit;

import app.user.UserManager;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The one Retrofit client of the older ApiService, pointed at the session config's base URL.
 * It is built again only when that setting changes.
 */
public class RetrofitClient {
    private static ApiService apiService;
    private static String baseUrl;

    public static synchronized ApiService getApiService() {
        String url = UserManager.getInstance().getConfig().getBaseUrl();
        if (apiService == null || !url.equals(baseUrl)) {
            apiService = create(ApiService.class, url, new ParamsInterceptor(), new TokenInterceptor());
            baseUrl = url;
        }
        return apiService;
    }

    /**
     * A service of this Retrofit interface at this base URL, its calls passing through these
     * interceptors in order.
     */
    public static <T> T create(Class<T> service, String url, Interceptor... interceptors) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(Constants.TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(Constants.TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(Constants.TIME_OUT_SECONDS, TimeUnit.SECONDS);
        for (Interceptor interceptor : interceptors) {
            client.addInterceptor(interceptor);
        }
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client.build())
                .addConverterFactory(ResponseConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
