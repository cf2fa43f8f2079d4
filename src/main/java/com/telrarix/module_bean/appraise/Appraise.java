/*
 * Serializable holder for one appraisal record: member details, score text and number, like and
 * comment counts, and two Integer flags, all read and written through plain getters and setters
 * with no validation.
 */
package com.telrarix.module_bean.appraise;

import java.io.Serializable;

/**
 * Every field is a String or Integer, both serializable, so the whole object can go through Java
 * serialization.
 */
public class Appraise implements Serializable{
    /**
     * Counts and flags are boxed Integers, so a missing value stays null; unboxing such a getter
     * result into an int throws NullPointerException.
     */
    private Integer commentNum;
    private String compositionId;
    /**
     * Kept as a String exactly as set; nothing here parses or checks its format.
     */
    private String createTime;
    private String headImage;
    private String id;
    private Integer isClickLike;
    private Integer isTop;
    private Integer likeNum;
    private String memberCode;
    private String memberId;
    private String memberName;
    private String scoreContent;
    /**
     * Unlike the Integer counts, the score number is a String, so callers must parse it before any
     * arithmetic.
     */
    private String scoreNum;

    public Integer getCommentNum() {
        return commentNum;
    }

    public String getCompositionId() {
        return compositionId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getId() {
        return id;
    }

    public Integer getIsClickLike() {
        return isClickLike;
    }

    public Integer getIsTop() {
        return isTop;
    }

    public Integer getLikeNum() {
        return likeNum;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getScoreContent() {
        return scoreContent;
    }

    public String getScoreNum() {
        return scoreNum;
    }

    public void setCommentNum(Integer commentNum) {
        this.commentNum = commentNum;
    }

    public void setCompositionId(String compositionId) {
        this.compositionId = compositionId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsClickLike(Integer isClickLike) {
        this.isClickLike = isClickLike;
    }

    public void setIsTop(Integer isTop) {
        this.isTop = isTop;
    }

    /**
     * Stores the value as given; null is accepted and no range is checked, so a negative like
     * count is kept.
     */
    public void setLikeNum(Integer likeNum) {
        this.likeNum = likeNum;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setScoreContent(String scoreContent) {
        this.scoreContent = scoreContent;
    }

    public void setScoreNum(String scoreNum) {
        this.scoreNum = scoreNum;
    }
}
