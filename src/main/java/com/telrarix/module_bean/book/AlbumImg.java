/*
 * Describes one stored resource (name, access path, type, original path and size) as a
 * serializable bean whose getters and setters copy values straight in and out.
 */
package com.telrarix.module_bean.book;

import java.io.Serializable;

public class AlbumImg implements Serializable {
    private String attName;//资源名
    /**
     * The access path and the original path are separate strings; nothing here keeps them equal or
     * derives one from the other.
     */
    private String attPath;//访问地址
    private String attType;//类别名
    private String original;//原地址
    /**
     * The size is a Double that stays null until set, so unboxing it into a double throws
     * NullPointerException.
     */
    private Double attSize;//资源大小
    public AlbumImg() {
    }

    public String getAttName() {
        return attName;
    }

    public String getAttPath() {
        return attPath;
    }

    public Double getAttSize() {
        return attSize;
    }

    public String getAttType() {
        return attType;
    }

    public String getOriginal() {
        return original;
    }

    public void setAttName(String attName) {
        this.attName = attName;
    }

    public void setAttPath(String attPath) {
        this.attPath = attPath;
    }

    public void setAttSize(Double attSize) {
        this.attSize = attSize;
    }

    public void setAttType(String attType) {
        this.attType = attType;
    }

    public void setOriginal(String original) {
        this.original = original;
    }
}
