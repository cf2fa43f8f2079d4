/*
 * Carries an audio book's listing data as a serializable bean: descriptive text, charge flags and
 * prices, merchant fields, rating counts, total duration, and the member's nested listen-record
 * and score objects. Its fields are the same-named subset of AlbumDetails, lacking createTime,
 * extraList, isPlayChapter and the summary, theme and rank fields. Neither class extends the
 * other, so one cannot stand in for the other. Each getter returns its field and each setter
 * replaces it with no checks; all fields start null, and toString joins most of them into one line
 * for logging.
 */
package com.telrarix.module_bean.book;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and changing
 * fields or non-private methods breaks reading of previously serialized bytes.
 */
public class AudioBook implements Serializable {
    /**
     * Wrapper types throughout: an unset value is null, and unboxing it into an int or double
     * throws NullPointerException.
     */
    private Integer attentionNum;
    private String cateName;
    private Integer chapterNum;
    private Integer chapterNumNoBuy;
    private String compositionAuthor;
    private String compositionCate;
    private String compositionDesc;
    private String compositionImg;
    private String compositionIntro;
    private String compositionName;
    private Integer compositionSource;
    private String compositionTag;
    private Integer compositionType;
    private String id;
    /**
     * These flags are Integers. Compare them with equals, or with intValue after a null check,
     * because == compares references outside the small Integer cache.
     */
    private Integer isBookRack;//是否加入书架
    private Integer isCharge;//是否收费
    private Integer isVipFree;//是否会员免费
    private Integer isChargeChapter;//是否收费
    /**
     * Held by reference. Java serialization of this bean needs each non-null nested object to be
     * serializable too.
     */
    private MemberListenRecord memberListenRecord;
    /**
     * Prices are binary floating-point Doubles; for example, 9.9 * 3 gives 29.700000000000003.
     * Round before showing or comparing.
     */
    private Double memberPrice;//会员价钱
    private MemberScore memberScore;//我的评分
    private String merchantHeadImg;
    private String merchantId;
    private String merchantName;
    private String merchantSubName;
    private Integer playNum;//播放量
    private Double price;//价格
    /**
     * The average score is text, while the counts below are Integers. Parsing it throws on null or
     * non-numeric content.
     */
    private String score;//平均评分
    /**
     * The per-grade counts and scoreNum are stored independently; no sum is checked.
     */
    private Integer scoreBadNum;
    private Integer scoreGeneralNum;
    private Integer scoreGoodNum;
    private Integer scoreNum;//评价数
    private Integer totalDuration;
    /**
     * Leaves every field null; getters return null until the matching setter is called.
     */
    public AudioBook() {
    }

    public Integer getAttentionNum() {
        return attentionNum;
    }

    public String getCateName() {
        return cateName;
    }

    public Integer getChapterNum() {
        return chapterNum;
    }

    public Integer getChapterNumNoBuy() {
        return chapterNumNoBuy;
    }

    public String getCompositionAuthor() {
        return compositionAuthor;
    }

    public String getCompositionCate() {
        return compositionCate;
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

    public String getCompositionTag() {
        return compositionTag;
    }

    public Integer getCompositionType() {
        return compositionType;
    }

    public String getId() {
        return id;
    }

    public Integer getIsBookRack() {
        return isBookRack;
    }

    public Integer getIsCharge() {
        return isCharge;
    }

    public Integer getIsChargeChapter() {
        return isChargeChapter;
    }

    public Integer getIsVipFree() {
        return isVipFree;
    }

    public MemberListenRecord getMemberListenRecord() {
        return memberListenRecord;
    }

    public Double getMemberPrice() {
        return memberPrice;
    }

    public MemberScore getMemberScore() {
        return memberScore;
    }

    public String getMerchantHeadImg() {
        return merchantHeadImg;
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

    public Integer getScoreBadNum() {
        return scoreBadNum;
    }

    public Integer getScoreGeneralNum() {
        return scoreGeneralNum;
    }

    public Integer getScoreGoodNum() {
        return scoreGoodNum;
    }

    public Integer getScoreNum() {
        return scoreNum;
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

    public void setChapterNum(Integer chapterNum) {
        this.chapterNum = chapterNum;
    }

    public void setChapterNumNoBuy(Integer chapterNumNoBuy) {
        this.chapterNumNoBuy = chapterNumNoBuy;
    }

    public void setCompositionAuthor(String compositionAuthor) {
        this.compositionAuthor = compositionAuthor;
    }

    public void setCompositionCate(String compositionCate) {
        this.compositionCate = compositionCate;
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

    public void setCompositionTag(String compositionTag) {
        this.compositionTag = compositionTag;
    }

    public void setCompositionType(Integer compositionType) {
        this.compositionType = compositionType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsBookRack(Integer isBookRack) {
        this.isBookRack = isBookRack;
    }

    public void setIsCharge(Integer isCharge) {
        this.isCharge = isCharge;
    }

    public void setIsChargeChapter(Integer isChargeChapter) {
        this.isChargeChapter = isChargeChapter;
    }

    public void setIsVipFree(Integer isVipFree) {
        this.isVipFree = isVipFree;
    }

    public void setMemberListenRecord(MemberListenRecord memberListenRecord) {
        this.memberListenRecord = memberListenRecord;
    }

    public void setMemberPrice(Double memberPrice) {
        this.memberPrice = memberPrice;
    }

    public void setMemberScore(MemberScore memberScore) {
        this.memberScore = memberScore;
    }

    public void setMerchantHeadImg(String merchantHeadImg) {
        this.merchantHeadImg = merchantHeadImg;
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

    /**
     * Accepts any Double, including null, negative values or NaN.
     */
    public void setPrice(Double price) {
        this.price = price;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScoreBadNum(Integer scoreBadNum) {
        this.scoreBadNum = scoreBadNum;
    }

    public void setScoreGeneralNum(Integer scoreGeneralNum) {
        this.scoreGeneralNum = scoreGeneralNum;
    }

    public void setScoreGoodNum(Integer scoreGoodNum) {
        this.scoreGoodNum = scoreGoodNum;
    }

    /**
     * Changes only the total; scoreBadNum, scoreGeneralNum and scoreGoodNum are left as they were.
     */
    public void setScoreNum(Integer scoreNum) {
        this.scoreNum = scoreNum;
    }

    /**
     * Accepts null or any int. Nothing here relates it to chapterNum or to the durations of
     * individual chapters.
     */
    public void setTotalDuration(Integer totalDuration) {
        this.totalDuration = totalDuration;
    }

    /**
     * compositionType and merchantSubName are not part of the output. A newly added field appears
     * only if it is also added to this concatenation.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not. A null String still
        // prints inside the quotes, so a null cateName shows as cateName='null', the same as the
        // literal text "null". For example, with only id "a1" and playNum 5 set, the result begins
        // AudioBook{attentionNum=null, cateName='null', and contains id='a1' and playNum=5. Nested
        // memberListenRecord and memberScore print through their own toString, or as null.
        return "AudioBook{" +
                "attentionNum=" + attentionNum +
                ", cateName='" + cateName + '\'' +
                ", chapterNum=" + chapterNum +
                ", chapterNumNoBuy=" + chapterNumNoBuy +
                ", compositionAuthor='" + compositionAuthor + '\'' +
                ", compositionCate='" + compositionCate + '\'' +
                ", compositionDesc='" + compositionDesc + '\'' +
                ", compositionImg='" + compositionImg + '\'' +
                ", compositionIntro='" + compositionIntro + '\'' +
                ", compositionName='" + compositionName + '\'' +
                ", compositionSource=" + compositionSource +
                ", compositionTag='" + compositionTag + '\'' +
                ", id='" + id + '\'' +
                ", isBookRack=" + isBookRack +
                ", isCharge=" + isCharge +
                ", isVipFree=" + isVipFree +
                ", isChargeChapter=" + isChargeChapter +
                ", memberListenRecord=" + memberListenRecord +
                ", memberPrice=" + memberPrice +
                ", memberScore=" + memberScore +
                ", merchantHeadImg='" + merchantHeadImg + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", playNum=" + playNum +
                ", price=" + price +
                ", score='" + score + '\'' +
                ", scoreBadNum=" + scoreBadNum +
                ", scoreGeneralNum=" + scoreGeneralNum +
                ", scoreGoodNum=" + scoreGoodNum +
                ", scoreNum=" + scoreNum +
                ", totalDuration=" + totalDuration +
                '}';
    }
}
