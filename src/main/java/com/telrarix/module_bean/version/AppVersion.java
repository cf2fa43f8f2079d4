/*
 * Holds one version record of a piece of software in seven nullable fields. Each field is read and
 * written only through its plain getter and setter, with no checks. A new instance therefore
 * starts with every field null and keeps whatever values a caller sets.
 */
package com.telrarix.module_bean.version;

import java.io.Serializable;

/**
 * 版本升级实体
 */
public class AppVersion implements Serializable {

    private String id;

    //软件ID
    private String softwareId;

    //版本号
    private Integer versionCode;

    //版本名称
    private String versionName;

    //升级文件,下载地址
    private String versionFile;

    //版本说明
    private String versionNote;

    //是否强制更新
    private Integer forceUpdate;

    /**
     * Returns the boxed flag exactly as stored. Unboxing it to int, as an if test does, throws
     * NullPointerException when it was never set.
     */
    public Integer getForceUpdate() {
        return forceUpdate;
    }

    public String getId() {
        return id;
    }

    public String getSoftwareId() {
        return softwareId;
    }

    /**
     * versionCode is an Integer, so compare two codes with equals or intValue, not ==. With == the
     * comparison is by object reference, which fails for values outside the small cached range.
     */
    public Integer getVersionCode() {
        return versionCode;
    }

    public String getVersionFile() {
        return versionFile;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionNote() {
        return versionNote;
    }

    public void setForceUpdate(Integer forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSoftwareId(String softwareId) {
        this.softwareId = softwareId;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionFile(String versionFile) {
        this.versionFile = versionFile;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionNote(String versionNote) {
        this.versionNote = versionNote;
    }
}
