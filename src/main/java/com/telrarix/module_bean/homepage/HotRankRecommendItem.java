/*
 * Holds one homepage module record, made of scalar settings plus a list of Album entries, and
 * exposes it only through plain getters and setters that do no checks. The no-argument constructor
 * creates an empty object and setters fill it one field at a time, so any field may still be null
 * when read.
 */
package com.telrarix.module_bean.homepage;

import com.telrarix.module_bean.book.Album;

import java.io.Serializable;
import java.util.List;

/**
 * 热门推荐
 */
public class HotRankRecommendItem implements Serializable {
    /**
     * All numeric fields are boxed Integer and start as null. Unboxing one that was never set, as
     * in int t = item.getModuleType(), throws NullPointerException.
     */
    private Integer activeState;
    private Integer compositionType;
    private Integer contentNum;
    private String createId;
    private String createTime;

    private String id;
    private Integer inDesktop;

    /**
     * Java serialization of this object also writes this list, so the list and every Album in it
     * must be serializable at that point.
     */
    private List<Album> moduleContent;
    private String moduleName;
    private Integer moduleType;

    public HotRankRecommendItem() {
    }

    public Integer getActiveState() {
        return activeState;
    }

    public void setActiveState(Integer activeState) {
        this.activeState = activeState;
    }

    public Integer getCompositionType() {
        return compositionType;
    }

    public void setCompositionType(Integer compositionType) {
        this.compositionType = compositionType;
    }

    public Integer getContentNum() {
        return contentNum;
    }

    public void setContentNum(Integer contentNum) {
        this.contentNum = contentNum;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getInDesktop() {
        return inDesktop;
    }

    public void setInDesktop(Integer inDesktop) {
        this.inDesktop = inDesktop;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this object's content.
     */
    public List<Album> getModuleContent() {
        return moduleContent;
    }

    public void setModuleContent(List<Album> moduleContent) {
        this.moduleContent = moduleContent;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public Integer getModuleType() {
        return moduleType;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }
}
