/*
 * Serializable holder for one reply under a comment, carrying content, author details, like state
 * and a scoreId, with accessors declared before the fields they read.
 */
package com.telrarix.module_bean.appraise;

import java.io.Serializable;

/**
 * CommentParent keeps a list of these in childrenComment.
 */
public class CommentChild implements Serializable{
    public String getCommentContent() {
        return commentContent;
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

    public Integer getLikeNum() {
        return likeNum;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    /**
     * memberTopName exists here but not on CommentParent, which has showMore and a child count
     * instead.
     */
    public String getMemberTopName() {
        return memberTopName;
    }

    public String getScoreId() {
        return scoreId;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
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

    /**
     * Takes the boxed value as is; a null like count stays null and a getter result unboxed into
     * int would throw.
     */
    public void setLikeNum(Integer likeNum) {
        this.likeNum = likeNum;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberTopName(String memberTopName) {
        this.memberTopName = memberTopName;
    }

    public void setScoreId(String scoreId) {
        this.scoreId = scoreId;
    }

    /**
     * Fields sit after the accessors, which Java allows; all ten are String or Integer, so the
     * object serializes whole.
     */
    private String commentContent;
    private String createTime;
    private String headImage;
    private String id;
    private Integer isClickLike;
    private Integer likeNum;
    private String memberId;
    private String memberName;
    private String memberTopName;
    private String scoreId;
}
