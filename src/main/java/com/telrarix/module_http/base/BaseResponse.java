package com.telrarix.module_http.base;

/**
 * The server's envelope: code (1 = success), info (the message) and data.
 */
public class BaseResponse<T> {
    private int code;
    private String info;
    private T data;

    public BaseResponse(int code, String info, T data) {
        this.code = code;
        this.info = info;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }
}
