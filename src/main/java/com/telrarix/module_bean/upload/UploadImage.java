package com.telrarix.module_bean.upload;

import java.io.Serializable;

/**
 * Reply of the image upload; original is the path of the stored image.
 */
public class UploadImage implements Serializable {
    private String original;

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }
}
