/*
 * Holds one member's score for an album: the score text, the score value, the create and update
 * times and two status flags. Each is read and written through a plain getter and setter with no
 * validation.
 */
package com.telrarix.module_bean.book;

import java.io.Serializable;

public class MemberScore implements Serializable {
    private String id;
    private String compositionId;//专辑id
    /**
     * Both times are stored as raw strings; nothing here parses or orders them.
     */
    private String createTime;//创建时间
    private String memberId;//用户id
    private String scoreContent;//专辑评分内容
    /**
     * The score is kept as a String, so callers must parse it themselves before doing arithmetic
     * or comparisons on it.
     */
    private String scoreNum;//专辑评分
    /**
     * isNew and state are boxed Integer and may be null; unboxing either into an int without a
     * null check throws NullPointerException.
     */
    private Integer isNew;//是否最新数据
    private Integer state;//状态
    private String updateTime;

    public String getCompositionId() {
        return compositionId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public Integer getIsNew() {
        return isNew;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getScoreContent() {
        return scoreContent;
    }

    public String getScoreNum() {
        return scoreNum;
    }

    public Integer getState() {
        return state;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCompositionId(String compositionId) {
        this.compositionId = compositionId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsNew(Integer isNew) {
        this.isNew = isNew;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setScoreContent(String scoreContent) {
        this.scoreContent = scoreContent;
    }

    public void setScoreNum(String scoreNum) {
        this.scoreNum = scoreNum;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
