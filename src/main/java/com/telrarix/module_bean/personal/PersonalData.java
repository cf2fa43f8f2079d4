/*
 * Holds one profile of member fields, counts, flags and study hours as plain serializable fields
 * with getters and setters and no other logic. Each getter returns the last value set, or null for
 * an unset boxed field. studyHours has the same name and Double type as the field in StudyCount,
 * but the two classes share no code, and copying between them is left to callers.
 */
package com.telrarix.module_bean.personal;

import java.io.Serializable;

public class PersonalData implements Serializable {
    /**
     * 被点赞总数
     */
    private Integer clickLikeNum;
    private String createTime;
    /**
     * dynamicNum, fansNum and focusNum are counts stored as given; nothing here adjusts them, so
     * going from 10 fans to 11 needs an explicit setFansNum(11).
     */
    private Integer dynamicNum;
    private Integer fansNum;
    /**
     * 关注总数
     */
    private Integer focusNum;
    /**
     * gender is an Integer code with no constants or checks in this class.
     */
    private Integer gender;
    private String headImage;
    private String id;
    private String intro;
    /**
     * isFocus is an Integer flag that may be null; unboxing it to an int throws
     * NullPointerException when unset, so compare with equals.
     */
    private Integer isFocus;
    /**
     * 是否是合作商
     */
    private Integer isPartner;
    /**
     * 参加活动数
     */
    private Integer joinNum;
    /**
     * memberCode, memberLvCode, memberName and memberType are stored independently, and changing
     * memberLvCode does not update memberLvName.
     */
    private String memberCode;
    private String memberLvCode;
    /**
     * 会员登记名称
     */
    private String memberLvName;
    private String memberName;
    private Integer memberType;
    /**
     * studyHours is a binary double, so a sum such as 1.1 + 2.2 reads 3.3000000000000003; round
     * before display.
     */
    private Double studyHours;

    public Integer getClickLikeNum() {
        return clickLikeNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Integer getDynamicNum() {
        return dynamicNum;
    }

    public Integer getFansNum() {
        return fansNum;
    }

    public Integer getFocusNum() {
        return focusNum;
    }

    public Integer getGender() {
        return gender;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public Integer getIsFocus() {
        return isFocus;
    }

    /**
     * Returns null if never set; comparing the result with == 1 unboxes it and throws
     * NullPointerException.
     */
    public Integer getIsPartner() {
        return isPartner;
    }

    public Integer getJoinNum() {
        return joinNum;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getMemberLvCode() {
        return memberLvCode;
    }

    public String getMemberLvName() {
        return memberLvName;
    }

    public String getMemberName() {
        return memberName;
    }

    public Integer getMemberType() {
        return memberType;
    }

    public Double getStudyHours() {
        return studyHours;
    }

    public void setClickLikeNum(Integer clickLikeNum) {
        this.clickLikeNum = clickLikeNum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDynamicNum(Integer dynamicNum) {
        this.dynamicNum = dynamicNum;
    }

    public void setFansNum(Integer fansNum) {
        this.fansNum = fansNum;
    }

    public void setFocusNum(Integer focusNum) {
        this.focusNum = focusNum;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIsFocus(Integer isFocus) {
        this.isFocus = isFocus;
    }

    public void setIsPartner(Integer isPartner) {
        this.isPartner = isPartner;
    }

    public void setJoinNum(Integer joinNum) {
        this.joinNum = joinNum;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setMemberLvCode(String memberLvCode) {
        this.memberLvCode = memberLvCode;
    }

    public void setMemberLvName(String memberLvName) {
        this.memberLvName = memberLvName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
    }

    public void setStudyHours(Double studyHours) {
        this.studyHours = studyHours;
    }
}
