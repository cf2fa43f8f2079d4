/*
 * Module shaped like HomePage but held in plain java.util.List fields and not extending
 * RealmObject, so Realm does not store it. It lacks HomePage's batchStartIndex, isNext,
 * compositionScore and pageType fields, and has no primary key. adContent holds HotRankAdItem
 * entries, moduleList holds HotRankRecommendItem entries and moduleContent holds Album entries.
 * Accessors read and replace fields directly with no checks or defaults.
 */
package com.telrarix.module_bean.homepage;

import com.telrarix.module_bean.book.Album;

import java.io.Serializable;
import java.util.List;

public class HotRank implements Serializable {

    private Integer activeState;
    /**
     * Lists are null until set, not empty, so iterating getAdContent() on a fresh instance throws
     * NullPointerException.
     */
    private List<HotRankAdItem> adContent;
    private String createId;
    private String createTime;
    private String id;
    private String moduleColor;
    private List<Album> moduleContent;
    private List<HotRankRecommendItem> moduleList;
    private String moduleName;
    private Integer moduleType;
    /**
     * Stored as given; nothing here sorts by it.
     */
    private Integer seq;
    private Integer state;
    private String updateTime;

    public Integer getActiveState() {
        return activeState;
    }

    /**
     * Returns the held list itself, so adding to or clearing the result changes this object.
     */
    public List<HotRankAdItem> getAdContent() {
        return adContent;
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

    public String getModuleColor() {
        return moduleColor;
    }

    public List<Album> getModuleContent() {
        return moduleContent;
    }

    public List<HotRankRecommendItem> getModuleList() {
        return moduleList;
    }

    public String getModuleName() {
        return moduleName;
    }

    public Integer getModuleType() {
        return moduleType;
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

    /**
     * Keeps the caller's list reference instead of a copy, so later changes the caller makes to
     * that list show up here.
     */
    public void setAdContent(List<HotRankAdItem> adContent) {
        this.adContent = adContent;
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

    public void setModuleColor(String moduleColor) {
        this.moduleColor = moduleColor;
    }

    public void setModuleContent(List<Album> moduleContent) {
        this.moduleContent = moduleContent;
    }

    public void setModuleList(List<HotRankRecommendItem> moduleList) {
        this.moduleList = moduleList;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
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
