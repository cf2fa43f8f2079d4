/*
 * Carries one album's detail data as a serializable bean: descriptive text, charge flags and
 * prices, merchant fields, rating counts, durations and rank fields, plus the member's nested
 * listen-record and score objects and a list of AlbumExtra key/value pairs. Every field is private
 * and reached only through a plain getter and setter, with no checks, derivation or cross-field
 * rules, so a getter returns exactly what the last setter stored. All numeric fields use wrapper
 * types and start as null after the no-arg constructor. Flags such as isCharge are Integers rather
 * than booleans, and the class gives their values no meaning.
 */
package com.telrarix.module_bean.book;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no serialVersionUID declared, so the JVM computes one from the class shape.
 * Adding, removing or retyping a field, or changing a non-private method, changes that id, and
 * bytes written under the earlier shape then fail to deserialize with InvalidClassException.
 */
public class AlbumDetails implements Serializable {
    /**
     * Wrapper types are used throughout, so an unset count stays null. Unboxing it, as in int n =
     * getAttentionNum(), throws NullPointerException, so callers check for null first.
     */
    private Integer attentionNum;//关注数
    private String cateName;
    private Integer chapterNum;//章节数
    /**
     * Nothing in this class relates this value to chapterNum. Any bound between the two comes from
     * whoever sets them.
     */
    private Integer chapterNumNoBuy;//没有购买章节数
    private String compositionAuthor;//作者
    private String compositionCate;//类型名称
    private String compositionDesc;//描述
    private String compositionImg;//图片
    private String compositionIntro;//简介
    private String compositionName;//专辑名称
    private Integer compositionSource;//资源类别
    private String compositionTag;//标签
    private Integer compositionType;//专辑类别
    private String createTime;//创建时间
    /**
     * Held by reference: the setter keeps the caller's list and the getter hands out that same
     * list, so edits made through either side show in the other. It is null when never set, and
     * entries may repeat a confKey.
     */
    private List<AlbumExtra> extraList;
    private String id;//id
    /**
     * These flags are Integers, so compare them with equals, or with intValue after a null check.
     * The == operator on two Integer objects compares references and matches reliably only inside
     * the small cached range, -128 to 127 by default.
     */
    private Integer isBookRack;//是否加入书架
    private Integer isCharge;//是否收费
    private Integer isVipFree;//是否会员免费
    /**
     * Stored independently of isCharge; no code here keeps the two consistent.
     */
    private Integer isChargeChapter;//是否收费
    private Integer isPlayChapter;
    /**
     * Nested objects are held by reference, like extraList. For Java serialization of this bean to
     * succeed, each non-null nested object, including the list and its elements, must itself be
     * serializable.
     */
    private MemberListenRecord memberListenRecord;//播放记录
    /**
     * Prices are binary floating-point Doubles; for example, 0.1 + 0.2 yields 0.30000000000000004.
     * Round or format them before display or equality checks.
     */
    private Double memberPrice;//会员价钱
    private MemberScore memberScore;//我的评分
    private String merchantHeadImg;//商家头像
    private String merchantId;//商家id
    private String merchantName;//商家名称
    private String merchantSubName;//商家名称
    private Integer playNum;//播放量
    private Double price;//价格
    /**
     * The average score is kept as text, unlike the Integer counts below. Turning it into a number
     * needs parsing, such as Double.parseDouble, which throws on null or non-numeric text.
     */
    private String score;//专辑平均评分
    /**
     * No code checks that scoreBadNum + scoreGeneralNum + scoreGoodNum equals scoreNum; each count
     * is stored as given.
     */
    private Integer scoreBadNum;
    private Integer scoreGeneralNum;
    private Integer scoreGoodNum;
    private Integer scoreNum;//评价数
    private Integer totalDuration;
    /**
     * The summary path and summary duration are set separately, and neither is checked against the
     * other or against totalDuration.
     */
    private String summaryPath;
    private Integer summaryDuration;
    private String themeColor;//封面图颜色值
    private Integer rankNum;
    private Integer rankType;//页面类型
    private String rankTypeName;//页面名称
    /**
     * The public no-argument constructor leaves every field null, so each getter returns null
     * until its setter runs.
     */
    public AlbumDetails() {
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

    public String getCreateTime() {
        return createTime;
    }

    public List<AlbumExtra> getExtraList() {
        return extraList;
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

    public Integer getIsPlayChapter() {
        return isPlayChapter;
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

    public Integer getRankNum() {
        return rankNum;
    }

    public Integer getRankType() {
        return rankType;
    }

    public String getRankTypeName() {
        return rankTypeName;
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

    public Integer getSummaryDuration() {
        return summaryDuration;
    }

    public String getSummaryPath() {
        return summaryPath;
    }

    public String getThemeColor() {
        return themeColor;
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

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Stores the reference passed in, including null, without copying it.
     */
    public void setExtraList(List<AlbumExtra> extraList) {
        this.extraList = extraList;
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

    public void setIsPlayChapter(Integer isPlayChapter) {
        this.isPlayChapter = isPlayChapter;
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
     * Accepts any Double, including null, negative values or NaN; there is no range check.
     */
    public void setPrice(Double price) {
        this.price = price;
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
     * Changes only the total and leaves the three per-grade counts untouched, so callers update
     * those separately.
     */
    public void setScoreNum(Integer scoreNum) {
        this.scoreNum = scoreNum;
    }

    public void setSummaryDuration(Integer summaryDuration) {
        this.summaryDuration = summaryDuration;
    }

    public void setSummaryPath(String summaryPath) {
        this.summaryPath = summaryPath;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public void setTotalDuration(Integer totalDuration) {
        this.totalDuration = totalDuration;
    }
}
