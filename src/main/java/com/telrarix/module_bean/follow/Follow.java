/*
 * Holds one follow relationship record with the same twelve fields as Fans, but as a separate
 * type. An instance of one cannot be passed where the other is expected, and a field added to one
 * is not added to the other. Each accessor reads or replaces a single field directly, with no
 * checks, and unset fields stay null. Serializable allows Java serialization because every field
 * is a String or Integer.
 */
package com.telrarix.module_bean.follow;

import java.io.Serializable;

public class Follow implements Serializable {

    private String createTime;
    private Integer fansState;
    private String focusHeadImg;
    private String focusId;
    private String focusName;
    private Integer focusType;
    private String id;
    private String memberHeadImg;
    private String memberId;
    private String memberName;
    /**
     * Boxed like the other Integer fields here: null means unset. Reading it into a primitive int
     * without a null check throws NullPointerException.
     */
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

    /**
     * Stores the string exactly as given; no date format is checked.
     */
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
