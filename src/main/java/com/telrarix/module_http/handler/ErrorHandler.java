/*
 * Maps a Throwable from a network call to a short Chinese message by testing its type in a fixed
 * order, most specific first.
 */
package com.telrarix.module_http.handler;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/**
 * Turns a failed call into the text the screens show.
 */
public class ErrorHandler {

    public static String getMessage(Throwable e) {
        if (e instanceof HttpException) {
            // The HTTP status is appended, so a 404 reply shows 服务器错误(404).
            return "服务器错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof JsonParseException || e instanceof MalformedJsonException) {
            return "数据解析错误";
        } else if (e instanceof SocketTimeoutException) {
            return "网络连接超时";
        } else if (e instanceof IOException) {
            return "网络连接失败";
        }
        // Any other type, and a null argument, gets the generic text.
        return "请求失败";
    }
}
