/*
 * Groups photos under one folder, holding its name, directory path, the Photo list and a selection
 * flag, each as a plain field with a getter and setter.
 */
package com.telrarix.module_bean.photo;

import java.io.Serializable;
import java.util.List;

public class PhotoFolder implements Serializable {

    private String name;
    private String dirPath;
    private List<Photo> photoList;
    private boolean isSelected;

    public String getDirPath() {
        return dirPath;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the held list reference, so callers adding or removing photos change this folder
     * directly; it is null until setPhotoList is called.
     */
    public List<Photo> getPhotoList() {
        return photoList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }
}
