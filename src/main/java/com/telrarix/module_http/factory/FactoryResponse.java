package com.telrarix.module_http.factory;

/**
 * The envelope read without its data type: enough to look at code and info first.
 */
public class FactoryResponse {
    private int code;
    private String info;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public Object getData() {
        return data;
    }
}
