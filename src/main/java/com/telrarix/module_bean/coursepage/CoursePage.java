/*
 * Models one content module of a course page as a Realm object keyed by id. It combines display
 * settings with three linked lists: albums, recommendation entries and ad items. Realm stores
 * these lists as links to rows of those classes, so copying a CoursePage into Realm also stores
 * its children. Setters only assign fields; nothing here checks, sorts or fills the data.
 */
package com.telrarix.module_bean.coursepage;

import com.telrarix.module_bean.book.Album;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * 主页内容
 */
public class CoursePage extends RealmObject implements Serializable{
    /**
     * Realm requires this id to be unique among stored CoursePage rows: copyToRealmOrUpdate with
     * an existing id replaces that row, while plain copyToRealm throws.
     */
    @PrimaryKey
    private String id;
    private String createId;
    private String createTime;
    private String updateTime;
    /**
     * Every numeric field here is a boxed Integer, so an absent value stays null in Realm and
     * unboxing it throws NullPointerException.
     */
    private Integer state;
    private String moduleName;
    private String moduleColor;
    private Integer moduleType;
    private Integer seq;
    private Integer activeState;
    /**
     * Nothing here enforces which of the three lists is filled; on an unmanaged instance each
     * stays null until its setter runs.
     */
    private RealmList<Album> moduleContent;
    private RealmList<CourseRecommendItem> moduleList;//首页推荐使用
    private RealmList<CourseAdItem> adContent; //广告内容

    public Integer getActiveState() {
        return activeState;
    }

    public RealmList<CourseAdItem> getAdContent() {
        return adContent;
    }

    public String getId() {
        return id;
    }

    public String getCreateId() {
        return createId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public Integer getState() {
        return state;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getModuleColor() {
        return moduleColor;
    }

    public Integer getModuleType() {
        return moduleType;
    }

    public Integer getSeq() {
        return seq;
    }

    public RealmList<Album> getModuleContent() {
        return moduleContent;
    }

    public RealmList<CourseRecommendItem> getModuleList() {
        return moduleList;
    }

    public void setActiveState(Integer activeState) {
        this.activeState = activeState;
    }

    public void setAdContent(RealmList<CourseAdItem> adContent) {
        this.adContent = adContent;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setModuleColor(String moduleColor) {
        this.moduleColor = moduleColor;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public void setModuleContent(RealmList<Album> moduleContent) {
        this.moduleContent = moduleContent;
    }

    public void setModuleList(RealmList<CourseRecommendItem> moduleList) {
        this.moduleList = moduleList;
    }
}
