/*
 * Gathers what a course detail needs into one object. It holds course descriptors, the owning
 * merchant, pricing and charging flags, chapter and duration totals, play and attention counts and
 * rating breakdowns. It also holds the current member's listen record and score as nested objects
 * from the book package. All state lives in private nullable fields behind plain getters and
 * setters, and no method computes one value from another. Related counts, such as chapterNum and
 * chapterNumNoBuy, or the rating buckets and scoreNum, stay consistent only if the caller sets
 * them that way.
 */
package com.telrarix.module_bean.video;

import com.telrarix.module_bean.book.MemberListenRecord;
import com.telrarix.module_bean.book.MemberScore;

import java.io.Serializable;

/**
 * Java serialization of an instance succeeds only if its MemberListenRecord and MemberScore, when
 * non-null, are themselves Serializable. No serialVersionUID is declared, so any field change also
 * alters the computed one and breaks reading older serialized data.
 */
public class VideoDetail implements Serializable {

    //视频信息ID
    private String  id;

    //课程名称
    private String  compositionName;

    //课程图片
    private String  compositionImg;

    //课程介绍
    private String  compositionDesc;

    //课程分类
    private String  cateName;

    //主播名称
    private String  merchantName;

    //主播头像
    private String  merchantHeadImg;

    // 课程数据来源
    private Integer compositionSource;

    // 课程作者
    private String  compositionAuthor;

    // 课程标签
    private String  compositionTag;

    // 课程简介
    private String  compositionIntro;

    // 课程分类
    private String  compositionCate;

    //主播
    private String  merchantId;

    //是否付费
    private Integer isCharge;

    //购买价格
    private Double price;

    //是否按章节收费
    private Integer  isChargeChapter;

    //未购买课时数
    private Integer chapterNumNoBuy;

    //总时长
    private Integer totalDuration;

    //总听课人数
    private Integer attentionNum;

    //课时数
    private Integer chapterNum;

    //会员听课记录
    private MemberListenRecord memberListenRecord;

    //会员评分
    private MemberScore memberScore;

    //点评分数
    private String  score;

    //是否收藏
    private Integer isBookRack;

    //总播放量
    private Integer playNum;

    /**
     * scoreBadNum, scoreGeneralNum and scoreGoodNum are independent boxed counters. Nothing here
     * ties them to scoreNum, so the sum of the three can differ from it.
     */
    private Integer scoreBadNum;

    private Integer scoreGeneralNum;

    private Integer scoreGoodNum;

    /**
     * scoreNum is an Integer while score is a String. The class converts neither into the other,
     * so the two can disagree.
     */
    private Integer scoreNum;

    //课程分类
    private String compositionCateList;

    //是否是VIP不收费
    private Integer isVipFree;

    //会员价
    private Double  memberPrice;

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

    public String getCompositionCateList() {
        return compositionCateList;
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

    public String getId() {
        return id;
    }

    /**
     * isBookRack is an Integer flag stored as given. The class does not restrict it to any set of
     * values.
     */
    public Integer getIsBookRack() {
        return isBookRack;
    }

    public Integer getIsCharge() {
        return isCharge;
    }

    public Integer getIsChargeChapter() {
        return isChargeChapter;
    }

    /**
     * isVipFree, isCharge and isChargeChapter are boxed flags whose values this class does not
     * define. Testing one by unboxing it while null throws NullPointerException, and the class
     * enforces no relation among them.
     */
    public Integer getIsVipFree() {
        return isVipFree;
    }

    /**
     * Returns the same MemberListenRecord reference the setter stored, not a copy. Changes made
     * through it are visible to every holder of this VideoDetail.
     */
    public MemberListenRecord getMemberListenRecord() {
        return memberListenRecord;
    }

    public Double getMemberPrice() {
        return memberPrice;
    }

    /**
     * Like the listen record, the MemberScore is handed out by reference. It is null when the
     * setter was never called.
     */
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

    public Integer getPlayNum() {
        return playNum;
    }

    /**
     * price and memberPrice are Double, so they carry binary floating-point rounding. For example,
     * 0.1 + 0.2 gives 0.30000000000000004, so totals built from them need rounding before display
     * or comparison.
     */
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

    /**
     * totalDuration is an Integer here, whereas RecommendVideo keeps its duration as a String.
     * Neither class converts between the two.
     */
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

    public void setCompositionCateList(String compositionCateList) {
        this.compositionCateList = compositionCateList;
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

    public void setPlayNum(Integer playNum) {
        this.playNum = playNum;
    }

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

    public void setScoreNum(Integer scoreNum) {
        this.scoreNum = scoreNum;
    }

    public void setTotalDuration(Integer totalDuration) {
        this.totalDuration = totalDuration;
    }
}
