/*
 * Holds one work's catalogue, merchant, pricing, ranking and last-playback data as a Realm model
 * that can also travel through Java serialization. Every field is read and written only through a
 * plain getter and setter pair, with no validation, defaults or derived values, so whatever a
 * caller or the storage layer puts in comes back unchanged. Because it extends RealmObject, an
 * instance is either unmanaged (an ordinary object) or managed by a Realm. In the managed case,
 * reads and writes through the accessors go to storage, and writes must happen inside a write
 * transaction.
 */
package com.telrarix.module_bean.book;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * 作品专辑
 */
public class Album extends RealmObject implements Serializable {
    /**
     * The numbers here are boxed Integer and Double rather than primitives, so each may be null
     * when the source left it out; unboxing a flag such as isCharge or a count such as playNum
     * into an int throws NullPointerException on null.
     */
    private String cateName;        //分类名称
    private Integer chapterDuration;    //章节时长
    private String chapterName;        //章节名称
    private Integer chapterNum;        //章节数量
    private String compositionAuthor;    //作品创作者
    private String compositionDesc;    //作品描述
    private String compositionImg;    //作品图片
    private String compositionIntro;    //作品简介
    private String compositionName;    //作品名称
    private String compositionNewTag;    //作品新标签
    private Integer compositionSource;    //作品来源
    private String compositionTag;    //作品标签
    private String compositionTheme;    //作品主题
    private Integer compositionType;    //作品类型
    private Integer contentDuration;    //内容时长
    /**
     * The time is kept as text with no parsing here, so its format is whatever the producer
     * supplied, and ordering or comparing times needs parsing by the caller.
     */
    private String createTime;            //创建时间
    private String id;
    /**
     * The is* flags are Integers, not booleans; the values meaning yes and no come from the data
     * source, and nothing here limits them to two values.
     */
    private Integer isCharge;    //是否付费
    private Integer isLucrative;    //是否分享收益
    private Integer isPlayChapter;    //是否播放章节
    private Integer isVipFree;    //是否VIP免费
    /**
     * The last chapter id and position are stored independently and nothing keeps them consistent,
     * so a caller recording progress should update both together.
     */
    private String lastChapterId;    //上次播放章节id
    private Integer lastChapterPosition;//上次播放章节位置
    /**
     * Prices are binary floating point, so arithmetic on them is inexact: for example, 0.1 + 0.2
     * gives 0.30000000000000004 rather than 0.3, which matters if totals or discounts are computed
     * from these values.
     */
    private Double memberPrice;        //作品会员价格
    private String merchantHeadImg;    //商家头像
    private String merchantId;    //商家id
    private String merchantIntro;    //商家简介
    private String merchantName;    //商家名称
    private String merchantSubName;    //商家副名称
    private Integer playNum;        //播放量
    private Double price;            //作品价格
    private Integer rankNum;        //排行的名次
    private Integer rankType;        //排行的类型
    private String rankTypeName;    //排行类型名称
    private String recommended;    //推荐内容
    /**
     * The score is a String while scoreNum is an Integer; any numeric use of score needs parsing
     * by the caller, and a null or non-numeric value makes Double.parseDouble throw.
     */
    private String score;            //评分
    private Integer scoreNum;        //评分数量
    private Integer summaryDuration;    //概述时长
    private String summaryPath;        //概述路径
    private Integer totalDuration;    //总时长
    private Integer attentionNum;//关注数量

    /**
     * Realm needs a public no-argument constructor to build instances when reading objects back,
     * so this must stay even though it does nothing; other constructors can be added only
     * alongside it.
     */
    public Album() {
    }

    /**
     * On a managed instance, this read and every other getter here go to the underlying Realm row
     * rather than the Java field, and they are valid only on the thread that owns that Realm.
     */
    public Integer getAttentionNum() {
        return attentionNum;
    }

    public void setAttentionNum(Integer attentionNum) {
        // On a managed instance, this and every other setter write straight to storage and throw
        // IllegalStateException outside a write transaction; on an unmanaged instance they only
        // change this object until it is copied into a Realm.
        this.attentionNum = attentionNum;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public Integer getChapterDuration() {
        return chapterDuration;
    }

    public void setChapterDuration(Integer chapterDuration) {
        this.chapterDuration = chapterDuration;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public Integer getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(Integer chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getCompositionAuthor() {
        return compositionAuthor;
    }

    public void setCompositionAuthor(String compositionAuthor) {
        this.compositionAuthor = compositionAuthor;
    }

    public String getCompositionDesc() {
        return compositionDesc;
    }

    public void setCompositionDesc(String compositionDesc) {
        this.compositionDesc = compositionDesc;
    }

    public String getCompositionImg() {
        return compositionImg;
    }

    public void setCompositionImg(String compositionImg) {
        this.compositionImg = compositionImg;
    }

    public String getCompositionIntro() {
        return compositionIntro;
    }

    public void setCompositionIntro(String compositionIntro) {
        this.compositionIntro = compositionIntro;
    }

    public String getCompositionName() {
        return compositionName;
    }

    public void setCompositionName(String compositionName) {
        this.compositionName = compositionName;
    }

    public String getCompositionNewTag() {
        return compositionNewTag;
    }

    public void setCompositionNewTag(String compositionNewTag) {
        this.compositionNewTag = compositionNewTag;
    }

    public Integer getCompositionSource() {
        return compositionSource;
    }

    public void setCompositionSource(Integer compositionSource) {
        this.compositionSource = compositionSource;
    }

    public String getCompositionTag() {
        return compositionTag;
    }

    public void setCompositionTag(String compositionTag) {
        this.compositionTag = compositionTag;
    }

    public String getCompositionTheme() {
        return compositionTheme;
    }

    public void setCompositionTheme(String compositionTheme) {
        this.compositionTheme = compositionTheme;
    }

    public Integer getCompositionType() {
        return compositionType;
    }

    public void setCompositionType(Integer compositionType) {
        this.compositionType = compositionType;
    }

    public Integer getContentDuration() {
        return contentDuration;
    }

    public void setContentDuration(Integer contentDuration) {
        this.contentDuration = contentDuration;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(Integer isCharge) {
        this.isCharge = isCharge;
    }

    public Integer getIsLucrative() {
        return isLucrative;
    }

    public void setIsLucrative(Integer isLucrative) {
        this.isLucrative = isLucrative;
    }

    public Integer getIsPlayChapter() {
        return isPlayChapter;
    }

    public void setIsPlayChapter(Integer isPlayChapter) {
        this.isPlayChapter = isPlayChapter;
    }

    public Integer getIsVipFree() {
        return isVipFree;
    }

    public void setIsVipFree(Integer isVipFree) {
        this.isVipFree = isVipFree;
    }

    public String getLastChapterId() {
        return lastChapterId;
    }

    public void setLastChapterId(String lastChapterId) {
        this.lastChapterId = lastChapterId;
    }

    public Integer getLastChapterPosition() {
        return lastChapterPosition;
    }

    public void setLastChapterPosition(Integer lastChapterPosition) {
        this.lastChapterPosition = lastChapterPosition;
    }

    public Double getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(Double memberPrice) {
        this.memberPrice = memberPrice;
    }

    public String getMerchantHeadImg() {
        return merchantHeadImg;
    }

    public void setMerchantHeadImg(String merchantHeadImg) {
        this.merchantHeadImg = merchantHeadImg;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantIntro() {
        return merchantIntro;
    }

    public void setMerchantIntro(String merchantIntro) {
        this.merchantIntro = merchantIntro;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantSubName() {
        return merchantSubName;
    }

    public void setMerchantSubName(String merchantSubName) {
        this.merchantSubName = merchantSubName;
    }

    public Integer getPlayNum() {
        return playNum;
    }

    public void setPlayNum(Integer playNum) {
        this.playNum = playNum;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getRankNum() {
        return rankNum;
    }

    public void setRankNum(Integer rankNum) {
        this.rankNum = rankNum;
    }

    public Integer getRankType() {
        return rankType;
    }

    public void setRankType(Integer rankType) {
        this.rankType = rankType;
    }

    public String getRankTypeName() {
        return rankTypeName;
    }

    public void setRankTypeName(String rankTypeName) {
        this.rankTypeName = rankTypeName;
    }

    public String getRecommended() {
        return recommended;
    }

    public void setRecommended(String recommended) {
        this.recommended = recommended;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public Integer getScoreNum() {
        return scoreNum;
    }

    public void setScoreNum(Integer scoreNum) {
        this.scoreNum = scoreNum;
    }

    public Integer getSummaryDuration() {
        return summaryDuration;
    }

    public void setSummaryDuration(Integer summaryDuration) {
        this.summaryDuration = summaryDuration;
    }

    public String getSummaryPath() {
        return summaryPath;
    }

    public void setSummaryPath(String summaryPath) {
        this.summaryPath = summaryPath;
    }

    public Integer getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(Integer totalDuration) {
        this.totalDuration = totalDuration;
    }
}
