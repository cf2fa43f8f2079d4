/*
 * Holds one record of composition fields, member fields and merchant fields, plus counters and
 * flags, as plain serializable fields. Getters and setters only store and return values: counters
 * are never incremented here and flags are never toggled, so any change must be made by setting
 * the new value. Unset boxed fields read back as null.
 */
package com.telrarix.module_bean.personal;

import java.io.Serializable;

public class Dynamic implements Serializable {
    private String cateName;
    /**
     * commentNum, likeNum and playNum are boxed counts this class never adjusts, so raising
     * likeNum from 4 to 5 means calling setLikeNum(5).
     */
    private Integer commentNum;
    private String compositionAuthor;
    private String compositionCreateTime;
    /**
     * 创作ID
     */
    private String compositionId;
    private String compositionImg;
    private String compositionName;
    /**
     * compositionNewTag is a string, not a boolean, and is stored without interpretation.
     */
    private String compositionNewTag;
    /**
     * 作品主题
     */
    private String compositionTheme;
    private Integer compositionType;
    /**
     * createTime and compositionCreateTime are separate unparsed strings; nothing here relates one
     * to the other.
     */
    private String createTime;
    /**
     * headImage and compositionImg are strings stored as given; nothing here loads or checks them.
     */
    private String headImage;
    private String id;
    /**
     * isClickLike and isTop are Integer rather than boolean, so they can be null and their
     * accepted values are not fixed here; compare with equals, or unbox only after a null check.
     */
    private Integer isClickLike;
    private Integer isTop;
    private Integer likeNum;
    /**
     * memberCode, memberId and memberName are stored independently; updating one does not update
     * the others.
     */
    private String memberCode;
    private String memberId;
    /**
     * 昵称
     */
    private String memberName;
    /**
     * merchantId and merchantSubName are set separately, so nothing stops a new id from sitting
     * beside an old sub-name.
     */
    private String merchantId;
    private String merchantSubName;
    private Integer playNum;
    /**
     * scoreNum is a String, unlike the Integer counts, so numeric use needs parsing that handles
     * null or text that is not a number.
     */
    private String scoreContent;
    private String scoreNum;

    public String getCateName() {
        return cateName;
    }

    public Integer getCommentNum() {
        return commentNum;
    }

    public String getCompositionAuthor() {
        return compositionAuthor;
    }

    public String getCompositionCreateTime() {
        return compositionCreateTime;
    }

    public String getCompositionId() {
        return compositionId;
    }

    public String getCompositionImg() {
        return compositionImg;
    }

    public String getCompositionName() {
        return compositionName;
    }

    public String getCompositionNewTag() {
        return compositionNewTag;
    }

    public String getCompositionTheme() {
        return compositionTheme;
    }

    public Integer getCompositionType() {
        return compositionType;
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

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantSubName() {
        return merchantSubName;
    }

    public Integer getPlayNum() {
        return playNum;
    }

    public String getScoreContent() {
        return scoreContent;
    }

    public String getScoreNum() {
        return scoreNum;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setCommentNum(Integer commentNum) {
        this.commentNum = commentNum;
    }

    public void setCompositionAuthor(String compositionAuthor) {
        this.compositionAuthor = compositionAuthor;
    }

    public void setCompositionCreateTime(String compositionCreateTime) {
        this.compositionCreateTime = compositionCreateTime;
    }

    public void setCompositionId(String compositionId) {
        this.compositionId = compositionId;
    }

    public void setCompositionImg(String compositionImg) {
        this.compositionImg = compositionImg;
    }

    public void setCompositionName(String compositionName) {
        this.compositionName = compositionName;
    }

    public void setCompositionNewTag(String compositionNewTag) {
        this.compositionNewTag = compositionNewTag;
    }

    public void setCompositionTheme(String compositionTheme) {
        this.compositionTheme = compositionTheme;
    }

    public void setCompositionType(Integer compositionType) {
        this.compositionType = compositionType;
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

    /**
     * Accepts any Integer, including null, with no check against likeNum.
     */
    public void setIsClickLike(Integer isClickLike) {
        this.isClickLike = isClickLike;
    }

    public void setIsTop(Integer isTop) {
        this.isTop = isTop;
    }

    /**
     * Negative or null values are stored unchanged.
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

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantSubName(String merchantSubName) {
        this.merchantSubName = merchantSubName;
    }

    public void setPlayNum(Integer playNum) {
        this.playNum = playNum;
    }

    public void setScoreContent(String scoreContent) {
        this.scoreContent = scoreContent;
    }

    public void setScoreNum(String scoreNum) {
        this.scoreNum = scoreNum;
    }
}
