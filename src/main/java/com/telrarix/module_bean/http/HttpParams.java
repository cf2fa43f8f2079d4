/*
 * Carries six values about the client: channel, uuid, device maker, model, OS version and app
 * version. They are either set at once through the six-argument constructor or filled field by
 * field after the empty one, and nothing is validated or derived.
 */
package com.telrarix.module_bean.http;

import java.io.Serializable;

public class HttpParams implements Serializable {

    private String channel;

    private String uuid;

    private String manufacturer;

    private String phoneType;

    private String phoneOSVersion;

    /**
     * This is the only primitive field, so it reads 0 when never set, while every String field
     * reads null.
     */
    private int appVersion;

    public HttpParams() {

    }

    public int getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getPhoneOSVersion() {
        return phoneOSVersion;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setPhoneOSVersion(String phoneOSVersion) {
        this.phoneOSVersion = phoneOSVersion;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Builds a one-line dump with String values in single quotes. Unset Strings print as the text
     * null, so an empty instance gives channel='null', uuid='null' and so on up to appVersion=0.
     */
    @Override
    public String toString() {
        return "HttpParams{" +
                "channel='" + channel + '\'' +
                ", uuid='" + uuid + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", phoneType='" + phoneType + '\'' +
                ", phoneOSVersion='" + phoneOSVersion + '\'' +
                ", appVersion=" + appVersion +
                '}';
    }

    /**
     * Copies each argument into its field with no null or range checks.
     */
    public HttpParams(String channel, String uuid, String manufacturer,
                      String phoneType, String phoneOSVersion, int appVersion) {
        this.channel = channel;
        this.uuid = uuid;
        this.manufacturer = manufacturer;
        this.phoneType = phoneType;
        this.phoneOSVersion = phoneOSVersion;
        this.appVersion = appVersion;
    }
}
