/*
 * Describes one recommendation block with its layout settings and album list, stored by Realm as a
 * child of CoursePage through moduleList and Serializable for passing between components. The
 * class has no primary key, so Realm keeps each saved copy as a separate row instead of merging by
 * id. Accessors only read and assign fields.
 */
package com.telrarix.module_bean.coursepage;

import com.telrarix.module_bean.book.Album;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

/**
 * 首页推荐列表内容
 */
public class CourseRecommendItem extends RealmObject implements Serializable{
    private String id;
    private String createId;
    private String createTime;

    private Integer moduleType;
    private String moduleName;
    /**
     * compositionType, inDesktop, activeState and contentNum are nullable Integers with no range
     * checks here, so callers must test for null before unboxing.
     */
    private Integer compositionType;
    private Integer inDesktop;
    private Integer activeState;
    /**
     * Stored independently of moduleContent; nothing here keeps it equal to that list's size.
     */
    private Integer contentNum;
    /**
     * Links to Album rows; on an unmanaged instance it stays null until setModuleContent is
     * called.
     */
    private RealmList<Album> moduleContent;

    public String getId() {
        return id;
    }

    public Integer getActiveState() {
        return activeState;
    }

    public Integer getCompositionType() {
        return compositionType;
    }

    public Integer getContentNum() {
        return contentNum;
    }

    public Integer getInDesktop() {
        return inDesktop;
    }

    public RealmList<Album> getModuleContent() {
        return moduleContent;
    }

    public String getModuleName() {
        return moduleName;
    }

    public Integer getModuleType() {
        return moduleType;
    }

    public String getCreateId() {
        return createId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setActiveState(Integer activeState) {
        this.activeState = activeState;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCompositionType(Integer compositionType) {
        this.compositionType = compositionType;
    }

    public void setInDesktop(Integer inDesktop) {
        this.inDesktop = inDesktop;
    }

    public void setContentNum(Integer contentNum) {
        this.contentNum = contentNum;
    }

    public void setModuleContent(RealmList<Album> moduleContent) {
        this.moduleContent = moduleContent;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
