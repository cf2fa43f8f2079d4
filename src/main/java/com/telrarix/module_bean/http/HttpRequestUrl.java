/*
 * Holds two URL strings, a general base and one for images, set either together through the
 * two-argument constructor or separately. It only stores them and does no joining or checking of
 * their form.
 */
package com.telrarix.module_bean.http;

import java.io.Serializable;

public class HttpRequestUrl implements Serializable {

    private String baseUrl;

    private String baseImageUrl;

    public HttpRequestUrl() {

    }

    public String getBaseImageUrl() {
        return baseImageUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseImageUrl(String baseImageUrl) {
        this.baseImageUrl = baseImageUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Unset values print as null inside the quotes.
     */
    @Override
    public String toString() {
        return "HttpRequestUrl{" +
                "baseUrl='" + baseUrl + '\'' +
                ", baseImageUrl='" + baseImageUrl + '\'' +
                '}';
    }

    public HttpRequestUrl(String baseUrl, String baseImageUrl) {
        this.baseUrl = baseUrl;
        this.baseImageUrl = baseImageUrl;
    }
}
