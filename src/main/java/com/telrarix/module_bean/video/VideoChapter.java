/*
 * Describes one chapter of a course: its link to the parent course, playback path and counters,
 * review fields, pricing flags, and creator, timestamp and supplier fields. Each field is a
 * nullable wrapper or String, reached only through a plain getter and setter. No member depends on
 * another, so calls can come in any order. Dates and times are held as Strings, so the class
 * neither parses nor orders them.
 */
package com.telrarix.module_bean.video;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID declared, so the JVM computes one from the fields.
 * Changing any field changes that value and breaks reading back older serialized chapters.
 */
public class VideoChapter implements Serializable {

    //视频信息ID
    private String id;

    //视频父级ID
    private String compositionId;

    //父级课程名称
    private String compositionName;

    //章节名称
    private String chapterName;

    //章节地址
    private String chapterPath;

    //处理状态
    private Integer state;

    //点评分数
    private String score;

    //播放次数
    private Integer playNum;

    //时长
    private Integer contentDuration;

    //审核状态
    private Integer auditState;

    //审核人ID
    private String auditId;

    //审核时间
    private String auditDate;

    //审核描述
    private String auditNote;

    //是否免费
    private Integer isFree;

    //是否已经购买
    private Integer isBuy;

    //创建人ID
    private String createId;

    //创建时间
    private String createTime;

    //修改时间
    private String updateTime;

    //供应商ID
    private String merchantId;

    public String getAuditDate() {
        return auditDate;
    }

    public String getAuditId() {
        return auditId;
    }

    public String getAuditNote() {
        return auditNote;
    }

    /**
     * auditState, like state, isFree and isBuy, is a boxed Integer whose meaning the class does
     * not define. Unboxing it while it is null throws NullPointerException.
     */
    public Integer getAuditState() {
        return auditState;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getChapterPath() {
        return chapterPath;
    }

    public String getCompositionId() {
        return compositionId;
    }

    public String getCompositionName() {
        return compositionName;
    }

    public Integer getContentDuration() {
        return contentDuration;
    }

    public String getCreateId() {
        return createId;
    }

    /**
     * createTime, updateTime and auditDate are plain Strings stored as given. Comparing them sorts
     * by characters, not by time, unless every value uses the same fixed-width,
     * most-significant-first format.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public Integer getIsBuy() {
        return isBuy;
    }

    public Integer getIsFree() {
        return isFree;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public Integer getPlayNum() {
        return playNum;
    }

    /**
     * score is a String, not a number. Any arithmetic on it needs a parse step, and that step can
     * fail on empty or non-numeric text.
     */
    public String getScore() {
        return score;
    }

    public Integer getState() {
        return state;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAuditDate(String auditDate) {
        this.auditDate = auditDate;
    }

    public void setAuditId(String auditId) {
        this.auditId = auditId;
    }

    public void setAuditNote(String auditNote) {
        this.auditNote = auditNote;
    }

    public void setAuditState(Integer auditState) {
        this.auditState = auditState;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterPath(String chapterPath) {
        this.chapterPath = chapterPath;
    }

    public void setCompositionId(String compositionId) {
        this.compositionId = compositionId;
    }

    public void setCompositionName(String compositionName) {
        this.compositionName = compositionName;
    }

    public void setContentDuration(Integer contentDuration) {
        this.contentDuration = contentDuration;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsBuy(Integer isBuy) {
        this.isBuy = isBuy;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setPlayNum(Integer playNum) {
        this.playNum = playNum;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
