/*
 * Holds one subscribed-composition record with nearly the same fields as ListenHistory, but
 * several carry different types: chapterDuration and contentDuration are Strings, compositionIntro
 * is Object, and lastChapterPosition is Integer. Java's implicit no-argument constructor leaves
 * every field null, and the accessors only store and return values, with no checks or conversions.
 * No equals, hashCode or toString override exists, so instances compare by identity.
 */
package com.telrarix.module_bean.listen;

import java.io.Serializable;

public class ListenSubscribe implements Serializable {


    private Integer attentionNum;
    private String cateName;
    /**
     * Durations are text here, so arithmetic on them, such as summing chapter lengths, needs
     * Integer.parseInt or similar first. That call throws NumberFormatException on an empty or
     * non-numeric string.
     */
    private String chapterDuration;
    private String chapterName;
    private String compositionAuthor;
    private String compositionCreateTime;
    private String compositionDesc;
    private String compositionImg;
    /**
     * This is Object-typed, unlike the String intro in ListenHistory, so code reading it must
     * check its type before use or risk ClassCastException on a cast.
     */
    private Object compositionIntro;
    private String compositionName;
    private Integer compositionType;
    private String contentDuration;
    private String id;
    private Integer isCharge;
    private Integer isVipFree;
    private String lastChapterId;
    /**
     * The Integer range tops out at 2147483647, so a larger Long from ListenHistory cannot be
     * stored here without losing its high bits.
     */
    private Integer lastChapterPosition;
    /**
     * Prices are Double, so exact money sums are not guaranteed. Both fields may be null
     * independently of isCharge and isVipFree.
     */
    private Double memberPrice;
    private String merchantId;
    private String merchantName;
    private String merchantSubName;
    private Integer playNum;
    private Double price;
    private String score;


    public Integer getAttentionNum() {
        return attentionNum;
    }

    public String getCateName() {
        return cateName;
    }

    public String getChapterDuration() {
        return chapterDuration;
    }

    public String getChapterName() {
        return chapterName;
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

    /**
     * Returns the stored Object unchanged, and the caller decides how to interpret it.
     */
    public Object getCompositionIntro() {
        return compositionIntro;
    }

    public String getCompositionName() {
        return compositionName;
    }

    public Integer getCompositionType() {
        return compositionType;
    }

    public String getContentDuration() {
        return contentDuration;
    }

    public String getId() {
        return id;
    }

    public Integer getIsCharge() {
        return isCharge;
    }

    public Integer getIsVipFree() {
        return isVipFree;
    }

    public String getLastChapterId() {
        return lastChapterId;
    }

    /**
     * Returns null if the position was never set, so auto-unboxing it into an int throws
     * NullPointerException.
     */
    public Integer getLastChapterPosition() {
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

    public void setAttentionNum(Integer attentionNum) {
        this.attentionNum = attentionNum;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    /**
     * Stores the text as given; nothing checks that it is numeric or non-empty.
     */
    public void setChapterDuration(String chapterDuration) {
        this.chapterDuration = chapterDuration;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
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

    public void setCompositionIntro(Object compositionIntro) {
        this.compositionIntro = compositionIntro;
    }

    public void setCompositionName(String compositionName) {
        this.compositionName = compositionName;
    }

    public void setCompositionType(Integer compositionType) {
        this.compositionType = compositionType;
    }

    public void setContentDuration(String contentDuration) {
        this.contentDuration = contentDuration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCharge(Integer isCharge) {
        this.isCharge = isCharge;
    }

    public void setIsVipFree(Integer isVipFree) {
        this.isVipFree = isVipFree;
    }

    public void setLastChapterId(String lastChapterId) {
        this.lastChapterId = lastChapterId;
    }

    /**
     * No check ties this position to chapterDuration or contentDuration, so any Integer, including
     * a negative value or null, is kept.
     */
    public void setLastChapterPosition(Integer lastChapterPosition) {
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

    /**
     * As in ListenHistory, the score stays a String, so sorting subscriptions by it compares text:
     * "10" orders before "9".
     */
    public void setScore(String score) {
        this.score = score;
    }
}
