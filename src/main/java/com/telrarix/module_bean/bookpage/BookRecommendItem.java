/*
 * Describes one recommendation module on the bookshelf as a Realm model: its name, type, content
 * type, desktop flag, activation state, creator and a list of linked albums. Fields are only read
 * and assigned through plain getters and setters. BookPage links these items through its
 * moduleList.
 */
package com.telrarix.module_bean.bookpage;

import com.telrarix.module_bean.book.Album;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

public class BookRecommendItem extends RealmObject implements Serializable {

    private String id;
    private Integer activeState;//是否激活状态
    private Integer compositionType;//节目类型
    /**
     * contentNum is stored apart from moduleContent; setting the list does not update the count,
     * so the two may disagree.
     */
    private Integer contentNum;//节目数量
    private String createId;
    private String createTime;
    /**
     * inDesktop and activeState are nullable Integer flags, so compare them without unboxing a
     * possible null.
     */
    private Integer inDesktop;//是否桌面
    private RealmList<Album> moduleContent;//节目数据
    private String moduleName;//听书模块名称
    private Integer moduleType;//模块类型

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
