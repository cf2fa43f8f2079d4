/*
 * Models one bookshelf page module as a Realm object whose primary key is id, so Realm allows only
 * one stored page per id, and copyToRealmOrUpdate replaces the row with a matching id. It holds
 * display settings such as name, background color, type, order and state, plus three lists that
 * link it to albums, ads and recommendation items. The getters and setters only read or assign
 * fields. On an object managed by Realm they go through Realm's generated proxy, so access must
 * follow Realm's thread and transaction rules.
 */
package com.telrarix.module_bean.bookpage;

import com.telrarix.module_bean.book.Album;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * 书架页面数据
 */
public class BookPage extends RealmObject implements Serializable{
    //ID
    @PrimaryKey
    private String id;
    private Integer activeState;//是否激活状态
    private String moduleName;//模块名称
    private String moduleColor;//模块列表背景色
    private Integer moduleType;//模块类型
    private String createId;
    private String createTime;
    private String updateTime;
    /**
     * seq and state are nullable Integer; unboxing a null one throws NullPointerException, and
     * nothing in this class sorts by seq or filters by state.
     */
    private Integer seq;//排序
    private Integer state;//状态
    /**
     * Each RealmList holds links to stored objects of its element type, so those element classes
     * must be Realm models themselves; replacing a list through its setter on a managed object has
     * to happen inside a write transaction.
     */
    private RealmList<Album> moduleContent;//订阅听书数据
    private RealmList<BookAdItem> adContent;//广告数据
    /**
     * Each recommendation item linked here carries its own album list.
     */
    private RealmList<BookRecommendItem> moduleList;

    public Integer getActiveState() {
        return activeState;
    }

    public RealmList<BookAdItem> getAdContent() {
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

    public RealmList<Album> getModuleContent() {
        return moduleContent;
    }

    public RealmList<BookRecommendItem> getModuleList() {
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

    public void setAdContent(RealmList<BookAdItem> adContent) {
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

    public void setModuleContent(RealmList<Album> moduleContent) {
        this.moduleContent = moduleContent;
    }

    public void setModuleList(RealmList<BookRecommendItem> moduleList) {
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
