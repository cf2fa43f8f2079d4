/*
 * Holds one listening-history record for a composition: descriptive text, pricing, counters and
 * where playback last stopped, all as nullable wrapper or String fields. No constructor is
 * declared, so Java supplies a public no-argument one and every field starts null until its setter
 * runs. The accessors only read and write the fields, with no checks, conversion or derived
 * values. The class does not override equals, hashCode or toString, so two records with the same
 * id are still different objects to collections.
 */
package com.telrarix.module_bean.listen;

import java.io.Serializable;

public class ListenHistory implements Serializable{

    /**
     * Counters such as this one are Integer, so reading one into an int when no setter ran throws
     * NullPointerException.
     */
    private Integer attentionNum;
    private String cateName;
    /**
     * This is an Integer here, while the same-named field in ListenSubscribe is a String, so
     * values cannot pass between the two types without parsing or formatting.
     */
    private Integer chapterDuration;
    private String chapterName;
    private Integer chapterNum;
    private String compositionAuthor;
    private String compositionCreateTime;
    private String compositionDesc;
    private String compositionImg;
    private String compositionIntro;
    private String compositionName;
    private Integer compositionSource;
    private Integer compositionType;
    private String id;
    private Integer isCharge;
    /**
     * Declared as Object, so any value can be stored. A reader has to test its type with
     * instanceof before casting, or a wrong guess throws ClassCastException.
     */
    private Object isChargeChapter;
    private Integer isVipFree;
    private String lastChapterId;
    /**
     * This is a Long here but an Integer in ListenSubscribe. Copying it into that class with
     * intValue() keeps only the low 32 bits, so a value above 2147483647, such as 2147483648,
     * turns into -2147483648.
     */
    private Long lastChapterPosition;
    /**
     * Prices are binary Double, so sums can be inexact: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private Double memberPrice;
    private String merchantId;
    private String merchantName;
    private String merchantSubName;
    private Integer playNum;
    private Double price;
    /**
     * A String, not a number, so comparing or sorting scores needs parsing first.
     */
    private String score;
    private Integer totalDuration;


    public Integer getAttentionNum() {
        return attentionNum;
    }

    public String getCateName() {
        return cateName;
    }

    public Integer getChapterDuration() {
        return chapterDuration;
    }

    public String getChapterName() {
        return chapterName;
    }

    public Integer getChapterNum() {
        return chapterNum;
    }

    public String getCompositionAuthor() {
        return compositionAuthor;
    }

    public String getCompositionCreateTime() {
        return compositionCreateTime;
    }

    public String getCompositionDesc() {
        return compositionDesc;
    }

    public String getCompositionImg() {
        return compositionImg;
    }

    public String getCompositionIntro() {
        return compositionIntro;
    }

    public String getCompositionName() {
        return compositionName;
    }

    public Integer getCompositionSource() {
        return compositionSource;
    }

    public Integer getCompositionType() {
        return compositionType;
    }

    public String getId() {
        return id;
    }

    public Integer getIsCharge() {
        return isCharge;
    }

    /**
     * Returns the stored Object unchanged, so its runtime type is whatever was last set.
     */
    public Object getIsChargeChapter() {
        return isChargeChapter;
    }

    public Integer getIsVipFree() {
        return isVipFree;
    }

    public String getLastChapterId() {
        return lastChapterId;
    }

    public Long getLastChapterPosition() {
        return lastChapterPosition;
    }

    public Double getMemberPrice() {
        return memberPrice;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantSubName() {
        return merchantSubName;
    }

    public Integer getPlayNum() {
        return playNum;
    }

    public Double getPrice() {
        return price;
    }

    public String getScore() {
        return score;
    }

    public Integer getTotalDuration() {
        return totalDuration;
    }

    public void setAttentionNum(Integer attentionNum) {
        this.attentionNum = attentionNum;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setChapterDuration(Integer chapterDuration) {
        this.chapterDuration = chapterDuration;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterNum(Integer chapterNum) {
        this.chapterNum = chapterNum;
    }

    public void setCompositionAuthor(String compositionAuthor) {
        this.compositionAuthor = compositionAuthor;
    }

    public void setCompositionCreateTime(String compositionCreateTime) {
        this.compositionCreateTime = compositionCreateTime;
    }

    public void setCompositionDesc(String compositionDesc) {
        this.compositionDesc = compositionDesc;
    }

    public void setCompositionImg(String compositionImg) {
        this.compositionImg = compositionImg;
    }

    public void setCompositionIntro(String compositionIntro) {
        this.compositionIntro = compositionIntro;
    }

    public void setCompositionName(String compositionName) {
        this.compositionName = compositionName;
    }

    public void setCompositionSource(Integer compositionSource) {
        this.compositionSource = compositionSource;
    }

    public void setCompositionType(Integer compositionType) {
        this.compositionType = compositionType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCharge(Integer isCharge) {
        this.isCharge = isCharge;
    }

    public void setIsChargeChapter(Object isChargeChapter) {
        this.isChargeChapter = isChargeChapter;
    }

    public void setIsVipFree(Integer isVipFree) {
        this.isVipFree = isVipFree;
    }

    public void setLastChapterId(String lastChapterId) {
        this.lastChapterId = lastChapterId;
    }

    /**
     * Stores null as given; no check keeps the position non-negative or within totalDuration.
     */
    public void setLastChapterPosition(Long lastChapterPosition) {
        this.lastChapterPosition = lastChapterPosition;
    }

    public void setMemberPrice(Double memberPrice) {
        this.memberPrice = memberPrice;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantSubName(String merchantSubName) {
        this.merchantSubName = merchantSubName;
    }

    public void setPlayNum(Integer playNum) {
        this.playNum = playNum;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Not kept in step with chapterDuration or chapterNum, since each total is set on its own.
     */
    public void setTotalDuration(Integer totalDuration) {
        this.totalDuration = totalDuration;
    }
}
