/*
 * One home page module as stored by Realm. Scalar fields describe the module, and RealmList fields
 * link it to its ad items, comment items, nested recommendation items and Album entries. The
 * @PrimaryKey on id lets Realm find an existing row for the same module and update it instead of
 * adding another. Accessors only read or replace fields; on an object managed by Realm, setters
 * have to run inside a write transaction.
 */
package com.telrarix.module_bean.homepage;

import com.telrarix.module_bean.book.Album;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class HomePage extends RealmObject implements Serializable {

    /**
     * Links to HomeAdItem rows. setAdContent replaces the whole list rather than merging into it.
     */
    private RealmList<HomeAdItem> adContent;
    /**
     * Boxed Integers like this one may be null, meaning unset; unboxing without a check throws
     * NullPointerException.
     */
    private Integer activeState;
    private Integer batchStartIndex;
    private Integer moduleType;
    private Integer isNext;
    private String moduleColor;
    private RealmList<HomeCommentItem> compositionScore;
    private String createId;
    private String createTime;
    private RealmList<Album> moduleContent;
    /**
     * Each nested item carries its own Album list, giving a two-level structure under this module.
     */
    private RealmList<HomeRecommendItem> moduleList;

    private String moduleName;
    /**
     * Realm requires this value to be unique in the table and does not allow it to change on an
     * object it already stores.
     */
    @PrimaryKey
    private String id;
    /**
     * Stored as given; nothing in this class sorts modules by it.
     */
    private Integer seq;
    private Integer state;
    private String pageType;
    private String updateTime;

    public Integer getActiveState() {
        return activeState;
    }

    public RealmList<HomeAdItem> getAdContent() {
        return adContent;
    }

    public Integer getBatchStartIndex() {
        return batchStartIndex;
    }

    public RealmList<HomeCommentItem> getCompositionScore() {
        return compositionScore;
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

    public Integer getIsNext() {
        return isNext;
    }

    public String getModuleColor() {
        return moduleColor;
    }

    public RealmList<Album> getModuleContent() {
        return moduleContent;
    }

    public RealmList<HomeRecommendItem> getModuleList() {
        return moduleList;
    }

    public String getModuleName() {
        return moduleName;
    }

    public Integer getModuleType() {
        return moduleType;
    }

    public String getPageType() {
        return pageType;
    }

    public Integer getSeq() {
        return seq;
    }

    public Integer getState() {
        return state;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setActiveState(Integer activeState) {
        this.activeState = activeState;
    }

    public void setAdContent(RealmList<HomeAdItem> adContent) {
        this.adContent = adContent;
    }

    public void setBatchStartIndex(Integer batchStartIndex) {
        this.batchStartIndex = batchStartIndex;
    }

    public void setCompositionScore(RealmList<HomeCommentItem> compositionScore) {
        this.compositionScore = compositionScore;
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

    public void setIsNext(Integer isNext) {
        this.isNext = isNext;
    }

    public void setModuleColor(String moduleColor) {
        this.moduleColor = moduleColor;
    }

    public void setModuleContent(RealmList<Album> moduleContent) {
        this.moduleContent = moduleContent;
    }

    public void setModuleList(RealmList<HomeRecommendItem> moduleList) {
        this.moduleList = moduleList;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
