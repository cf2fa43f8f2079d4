/*
 * Describes one image by its path, plus an id, a camera flag, a selection flag and a map from
 * folder name to selection state; PhotoFolder keeps these in a list.
 */
package com.telrarix.module_bean.photo;

import java.io.Serializable;
import java.util.Map;

/**
 * 每个图片のbean类
 */
public class Photo implements Serializable {

    private int id;
    private String path;
    private boolean isCamera;// 当前家在的路径，是否是相机
    private boolean isSelect;// 当前item是否被选中
    private Map<String, Boolean> map;//map中存文件夹名-是否被选中

    /**
     * The only constructor takes the path, so id starts at 0, both flags at false, and map at null
     * until set.
     */
    public Photo(String path) {
        this.path = path;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it are seen by this
     * photo.
     */
    public Map<String, Boolean> getMap() {
        return map;
    }

    public String getPath() {
        return path;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsCamera(boolean isCamera) {
        this.isCamera = isCamera;
    }

    public void setMap(Map<String, Boolean> map) {
        this.map = map;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
