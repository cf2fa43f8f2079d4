/*
 * Holds one attachment's name, path, size and type as a serializable bean with plain accessors,
 * matching AlbumImg's fields minus original; nothing here validates or links the values.
 */
package com.telrarix.module_bean.book;

import java.io.Serializable;

public class ChapterPath implements Serializable {
    private String attName;
    private String attPath;
    /**
     * The size is a Double that is null until set, so unboxing it into a double throws
     * NullPointerException.
     */
    private Double attSize;
    private String attType;
    public ChapterPath() {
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
}
