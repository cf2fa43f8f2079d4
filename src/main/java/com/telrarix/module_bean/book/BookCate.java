/*
 * Carries one category between the server reply and the screens as optional fields, none of them
 * checked or converted here. The three-argument constructor fills only id, name and colorValue,
 * leaving cateImg and cateType null.
 */
package com.telrarix.module_bean.book;

import java.io.Serializable;

/**
 * A category of albums. Passed between screens as the intent extra "BookCate". cateImg holds a
 * JSON array of AlbumImg as a string.
 */
public class BookCate implements Serializable {
    private String id;
    private String name;
    private String colorValue;
    /**
     * The text is stored as received; parsing it into AlbumImg items is left to the caller, and an
     * absent value stays null.
     */
    private String cateImg;
    /**
     * Boxed, so it is null when unset; unboxing it straight into an int would throw
     * NullPointerException.
     */
    private Integer cateType;

    public BookCate() {
    }

    public BookCate(String id, String name, String colorValue) {
        this.id = id;
        this.name = name;
        this.colorValue = colorValue;
    }

    public String getCateImg() {
        return cateImg;
    }

    public Integer getCateType() {
        return cateType;
    }

    public String getColorValue() {
        return colorValue;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCateImg(String cateImg) {
        this.cateImg = cateImg;
    }

    public void setCateType(Integer cateType) {
        this.cateType = cateType;
    }

    public void setColorValue(String colorValue) {
        this.colorValue = colorValue;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
