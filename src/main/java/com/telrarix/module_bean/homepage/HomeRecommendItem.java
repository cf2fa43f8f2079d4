/*
 * A nested item held in HomePage.moduleList and persisted by Realm. It combines scalar settings
 * with a RealmList of Album entries for its own content. Without @PrimaryKey, Realm stores each
 * saved instance as a new row instead of matching it by id. Accessors read or replace single
 * fields with no checks, and on a managed object setters need a write transaction.
 */
package com.telrarix.module_bean.homepage;

import com.telrarix.module_bean.book.Album;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

public class HomeRecommendItem extends RealmObject implements Serializable {

    private Integer activeState;
    private Integer inDesktop;
    /**
     * Stored independently of moduleContent. Nothing here ties it to moduleContent.size(), so for
     * example three albums can sit beside a value of 5.
     */
    private Integer contentNum;
    private String createId;
    private String createTime;

    private Integer compositionType;

    private String id;
    private RealmList<Album> moduleContent;
    private String moduleName;
    private Integer moduleType;

    public Integer getActiveState() {
        return activeState;
    }

    public Integer getCompositionType() {
        return compositionType;
    }

    public Integer getContentNum() {
        return contentNum;
    }

    public String getCreateId() {
        return createId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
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

    public void setActiveState(Integer activeState) {
        this.activeState = activeState;
    }

    public void setCompositionType(Integer compositionType) {
        this.compositionType = compositionType;
    }

    public void setContentNum(Integer contentNum) {
        this.contentNum = contentNum;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInDesktop(Integer inDesktop) {
        this.inDesktop = inDesktop;
    }

    /**
     * Replaces the whole album list with the one passed in.
     */
    public void setModuleContent(RealmList<Album> moduleContent) {
        this.moduleContent = moduleContent;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }
}
