/*
 * Describes one chapter of a work, with its review, purchase and playback fields, as a plain
 * serializable bean. It is not a Realm model, so instances are ordinary Java objects with no
 * transaction or thread rules, built through the implicit default constructor. Every field is read
 * and written through a matching getter and setter with no checks, so nulls and any integer values
 * pass straight through.
 */
package com.telrarix.module_bean.book;

import java.io.Serializable;

/**
 * 作品章节
 */
public class AlbumChapter implements Serializable {
    /**
     * The audit, creation and update times are Strings with no parsing here, so their format comes
     * from the data source.
     */
    private String auditDate;    //审核时间
    private String auditId;        //审核人
    private String auditNote;    //审核备注
    /**
     * The auditState, state and videoType fields are bare Integer codes whose meanings are not
     * defined in this class, so callers must match them against the source's values.
     */
    private Integer auditState;    //审核状态
    private String chapterName;        //章节名称
    private String chapterPath;        //章节路径
    /**
     * The position is a boxed Integer and may be null, so sorting chapters with an int comparison
     * on it throws NullPointerException unless nulls are handled first.
     */
    private Integer chapterPosition;//章节位置
    /**
     * The chapter refers to its work only by a stored id and name, with no object reference or
     * check, so these can disagree with the work's current data.
     */
    private String compositionId;    //作品id
    private String compositionName;    //作品名称
    private Integer contentDuration;    //内容时长
    private String createId;    //创建人id
    private String createTime;    //创建时间
    private String id;
    /**
     * The purchase and free flags are separate Integers with no combined rule here; any access
     * decision has to read both.
     */
    private Integer isBuy;                //是否购买
    private Integer isFree;    //是否免费
    /**
     * The paragraph flag and the PDF path are independent, and nothing here guarantees a path is
     * present when the flag is set, so callers should check the path for null.
     */
    private Integer isParagraph;    //是否分段
    private String merchantId;    //商家id
    private String paragraphPdfPath;    //分段内容pdf路径
    private Integer playNum;        //播放量
    /**
     * The score is text, unlike playNum, so it must be parsed before any numeric use.
     */
    private String score;            //评分
    private Integer state;            //状态
    private String updateTime;    //更新时间
    private Integer videoType;    //视频类型

    public String getAuditDate() {
        return auditDate;
    }

    public void setAuditDate(String auditDate) {
        this.auditDate = auditDate;
    }

    public String getAuditId() {
        return auditId;
    }

    public void setAuditId(String auditId) {
        this.auditId = auditId;
    }

    public String getAuditNote() {
        return auditNote;
    }

    public void setAuditNote(String auditNote) {
        this.auditNote = auditNote;
    }

    public Integer getAuditState() {
        return auditState;
    }

    public void setAuditState(Integer auditState) {
        this.auditState = auditState;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterPath() {
        return chapterPath;
    }

    public void setChapterPath(String chapterPath) {
        this.chapterPath = chapterPath;
    }

    public Integer getChapterPosition() {
        return chapterPosition;
    }

    public void setChapterPosition(Integer chapterPosition) {
        this.chapterPosition = chapterPosition;
    }

    public String getCompositionId() {
        return compositionId;
    }

    public void setCompositionId(String compositionId) {
        this.compositionId = compositionId;
    }

    public String getCompositionName() {
        return compositionName;
    }

    public void setCompositionName(String compositionName) {
        this.compositionName = compositionName;
    }

    public Integer getContentDuration() {
        return contentDuration;
    }

    public void setContentDuration(Integer contentDuration) {
        this.contentDuration = contentDuration;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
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

    public Integer getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(Integer isBuy) {
        this.isBuy = isBuy;
    }

    public Integer getIsFree() {
        return isFree;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public Integer getIsParagraph() {
        return isParagraph;
    }

    public void setIsParagraph(Integer isParagraph) {
        this.isParagraph = isParagraph;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getParagraphPdfPath() {
        return paragraphPdfPath;
    }

    public void setParagraphPdfPath(String paragraphPdfPath) {
        this.paragraphPdfPath = paragraphPdfPath;
    }

    public Integer getPlayNum() {
        return playNum;
    }

    public void setPlayNum(Integer playNum) {
        this.playNum = playNum;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getVideoType() {
        return videoType;
    }

    /**
     * Setters replace values unconditionally, including with null, so merging a partial update
     * means skipping absent fields rather than passing them through.
     */
    public void setVideoType(Integer videoType) {
        this.videoType = videoType;
    }
}
