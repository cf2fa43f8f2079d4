/*
 * Times each call and builds text for the request, the elapsed time with the response headers, and
 * the decoded body. Because reading the body consumes it, the response is returned with a new body
 * made from the buffered bytes.
 */
package app.http;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 日志拦截器
 */
public class LogInterceptor implements Interceptor {

    /**
     * Set to "LogInterceptor" by the constructor; public, so callers may change it.
     */
    public String tag;

    public LogInterceptor() {
        tag = "LogInterceptor";
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        String requestLog = "request:" + request;

        long t1 = System.nanoTime();
        Response response = chain.proceed(chain.request());
        long t2 = System.nanoTime();
        // Nanoseconds divided by 1e6 give milliseconds, e.g. 2,500,000 ns prints as 2.5ms.
        String headers = String.format(Locale.getDefault(), "Received response for %s in %.1fms%n%s",
                response.request().url(), (t2 - t1) / 1e6d, response.headers());

        MediaType mediaType = response.body().contentType();
        // bytes() reads the body once and closes it, so the response is rebuilt below with the
        // same bytes and media type.
        byte[] bytes = response.body().bytes();
        // Falls back to UTF-8 when there is no Content-Type or it has no charset parameter.
        Charset charset = mediaType != null ? mediaType.charset(Charset.forName("UTF-8")) : Charset.forName("UTF-8");
        String string = new String(bytes, charset);
        String responseLog = "response body:" + string;
        return response.newBuilder()
                .body(ResponseBody.create(mediaType, bytes))
                .build();
    }
}
