/*
 * Holds one fan relationship record as a simple bean. Each field has a getter that returns it as
 * stored and a setter that replaces it, with no validation, defaults or derived values, so every
 * field is null until set. Implementing Serializable lets an instance be written with Java
 * serialization, and every field is a String or Integer, both of which are serializable.
 */
package com.telrarix.module_bean.fans;

import java.io.Serializable;

public class Fans implements Serializable {

    /**
     * Timestamps are kept as raw text. Nothing here parses or orders them, so any comparison has
     * to be done by the caller after parsing.
     */
    private String createTime;
    /**
     * Integer rather than int, so an unset value is null. Unboxing it into a primitive, for
     * example int s = getFansState() on a fresh instance, throws NullPointerException.
     */
    private Integer fansState;
    private String focusHeadImg;
    private String focusId;
    private String focusName;
    private Integer focusType;
    private String id;
    private String memberHeadImg;
    private String memberId;
    private String memberName;
    private Integer state;
    private String updateTime;

    public String getCreateTime() {
        return createTime;
    }

    public Integer getFansState() {
        return fansState;
    }

    public String getFocusHeadImg() {
        return focusHeadImg;
    }

    public String getFocusId() {
        return focusId;
    }

    public String getFocusName() {
        return focusName;
    }

    public Integer getFocusType() {
        return focusType;
    }

    public String getId() {
        return id;
    }

    public String getMemberHeadImg() {
        return memberHeadImg;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public Integer getState() {
        return state;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFansState(Integer fansState) {
        this.fansState = fansState;
    }

    public void setFocusHeadImg(String focusHeadImg) {
        this.focusHeadImg = focusHeadImg;
    }

    public void setFocusId(String focusId) {
        this.focusId = focusId;
    }

    public void setFocusName(String focusName) {
        this.focusName = focusName;
    }

    public void setFocusType(Integer focusType) {
        this.focusType = focusType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemberHeadImg(String memberHeadImg) {
        this.memberHeadImg = memberHeadImg;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
