package com.telrarix.module_http.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LogInterceptor implements Interceptor {
    private String TAG = "LogInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        new StringBuilder().append("request:").append(request);

        long time0 = System.nanoTime();
        Response response = chain.proceed(chain.request());
        long time1 = System.nanoTime();
        String.format(Locale.getDefault(), "Received response for %s in %.1fms%n%s", response.request().url(), (time1 - time0) / 1e6d,
            response.headers());
        //获取content的类型
        MediaType mediaType = response.body().contentType();
        //获取content
        byte[] bytes = response.body().bytes();
        String content = new String(bytes, mediaType != null ? mediaType.charset(Charset.forName("UTF-8")) : Charset.forName("UTF-8"));
        new StringBuilder().append("response body:").append(content);
        // bytes() reads and closes the original body, and the whole body is held in memory. The
        // response is rebuilt with a fresh body carrying the same bytes and media type. Returning
        // the original would hand callers an already-consumed body.
        return response.newBuilder()
            .body(ResponseBody.create(mediaType, bytes))
            .build();
    }
}
