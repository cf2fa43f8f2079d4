/*
 * Serializable holder for a top-level comment and its replies: the parent's own content, author
 * and like fields, a list of CommentChild replies, a separate reply count and a showMore value.
 * Accessors hand back and store references directly, so the reply list is shared with whoever set
 * or read it. A nested ChildrenCommentDTO repeats the CommentChild field set without being
 * Serializable or referenced by any field.
 */
package com.telrarix.module_bean.appraise;

import java.io.Serializable;
import java.util.List;

public class CommentParent implements Serializable{
    /**
     * Holds whatever List the setter received; serializing this object succeeds only if that List
     * implementation is itself serializable, as ArrayList is.
     */
    private List<CommentChild> childrenComment;
    /**
     * Stored separately from the list, and nothing here keeps it equal to childrenComment.size();
     * for example the list may hold 2 replies while this says 5.
     */
    private Integer childrenCommentNum;
    private String commentContent;
    private String createTime;
    private String headImage;
    private String id;
    private Integer isClickLike;
    private Integer likeNum;
    private String memberId;
    private String memberName;
    private String scoreId;
    /**
     * Boxed Integer like the other flags and counts, so it may be null; nothing here derives it
     * from the child count.
     */
    private Integer showMore;

    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * this comment; it is null if never set.
     */
    public List<CommentChild> getChildrenComment() {
        return childrenComment;
    }

    public Integer getChildrenCommentNum() {
        return childrenCommentNum;
    }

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

    public String getScoreId() {
        return scoreId;
    }

    public Integer getShowMore() {
        return showMore;
    }

    /**
     * Keeps the caller's reference; later changes to that list show through getChildrenComment.
     */
    public void setChildrenComment(List<CommentChild> childrenComment) {
        this.childrenComment = childrenComment;
    }

    public void setChildrenCommentNum(Integer childrenCommentNum) {
        this.childrenCommentNum = childrenCommentNum;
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

    public void setLikeNum(Integer likeNum) {
        this.likeNum = likeNum;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setScoreId(String scoreId) {
        this.scoreId = scoreId;
    }

    public void setShowMore(Integer showMore) {
        this.showMore = showMore;
    }

    /**
     * Static nested, so it can be built without a CommentParent instance; it has the same ten
     * fields as CommentChild but does not implement Serializable, and childrenComment never holds
     * it.
     */
    public static class ChildrenCommentDTO {
        private String commentContent;
        private String createTime;
        private String headImage;
        private String id;
        private Integer isClickLike;
        private Integer likeNum;
        private String memberId;
        private String memberName;
        /**
         * memberTopName appears here and in CommentChild, not on the parent itself.
         */
        private String memberTopName;
        private String scoreId;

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
    }
}
