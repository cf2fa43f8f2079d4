/*
 * Holds one study-record entry as plain properties: twenty-four private fields, each with a getter
 * that returns it as stored and a setter that replaces it. There is no validation, no defaults and
 * no derived values. Nothing here calls out or depends on call order, so data simply flows from
 * whatever fills the object to whatever reads it. Implementing Serializable lets an instance
 * travel through Java serialization, and because no field is transient, every one of them is
 * written.
 */
package com.telrarix.module_bean.personal;

import java.io.Serializable;

/**
 * Description: 学习记录的体裁 bean
 */
public class StudyHistory implements Serializable {
    /**
     * No serialVersionUID is declared, so the runtime derives one from the class structure.
     * Adding, removing or retyping any field below makes previously serialized instances fail to
     * deserialize with an InvalidClassException.
     */
    private String cateName;
    private String chapterId;
    private String chapterName;
    /**
     * Counts, flags and types use Integer rather than int, so a field that was never set reads
     * back as null instead of 0. For example, assigning getChapterPosition() to an int on a fresh
     * instance throws a NullPointerException during unboxing.
     */
    private Integer chapterPosition;
    private String compositionAuthor;
    /**
     * This time value and createTime are kept as raw strings; this class never parses or formats
     * them, so any format rules belong to the caller.
     */
    private String compositionCreateTime;
    private String compositionId;
    private String compositionImg;
    private String compositionName;
    private String compositionNewTag;
    private String compositionTheme;
    private Integer compositionType;
    private Integer contentDuration;
    private String createTime;
    /**
     * Despite the is-prefix, isCharge and isVipFree are Integer values with no meaning assigned in
     * this class; they are stored exactly as supplied, null included.
     */
    private Integer isCharge;
    private Integer isVipFree;
    private Integer listenTotalTime;
    private String merchantId;
    private String merchantSubName;
    private Integer playNum;
    private Integer rankNum;
    private Integer rankType;
    private String rankTypeName;
    private String scoreContent;

    public String getCateName() {
        return cateName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public Integer getChapterPosition() {
        return chapterPosition;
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

    public Integer getContentDuration() {
        return contentDuration;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Integer getIsCharge() {
        return isCharge;
    }

    public Integer getIsVipFree() {
        return isVipFree;
    }

    public Integer getListenTotalTime() {
        return listenTotalTime;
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

    public Integer getRankNum() {
        return rankNum;
    }

    public Integer getRankType() {
        return rankType;
    }

    public String getRankTypeName() {
        return rankTypeName;
    }

    public String getScoreContent() {
        return scoreContent;
    }

    /**
     * Setters store the argument as is, null included, and touch no other field, so partially
     * filled instances are possible and readers must not assume any field is present.
     */
    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterPosition(Integer chapterPosition) {
        this.chapterPosition = chapterPosition;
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

    public void setContentDuration(Integer contentDuration) {
        this.contentDuration = contentDuration;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIsCharge(Integer isCharge) {
        this.isCharge = isCharge;
    }

    public void setIsVipFree(Integer isVipFree) {
        this.isVipFree = isVipFree;
    }

    /**
     * Accepts any Integer, including negative, zero or null, and nothing here relates this total
     * to contentDuration or playNum.
     */
    public void setListenTotalTime(Integer listenTotalTime) {
        this.listenTotalTime = listenTotalTime;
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

    public void setRankNum(Integer rankNum) {
        this.rankNum = rankNum;
    }

    public void setRankType(Integer rankType) {
        this.rankType = rankType;
    }

    public void setRankTypeName(String rankTypeName) {
        this.rankTypeName = rankTypeName;
    }

    public void setScoreContent(String scoreContent) {
        this.scoreContent = scoreContent;
    }
}
