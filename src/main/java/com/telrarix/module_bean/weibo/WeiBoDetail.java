/*
 * Carries one detail record as flat mutable properties: composition text and codes, media and
 * document paths, counts, integer flags and the fields of the related merchant. Every getter
 * returns its field and every setter overwrites it with no checks, so unset fields read as null
 * and each field changes on its own. Because the class is Serializable with no declared
 * serialVersionUID, the JVM derives one from its shape, so changing the field list breaks reading
 * previously serialized copies.
 */
package com.telrarix.module_bean.weibo;

import java.io.Serializable;

public class WeiBoDetail implements Serializable {
    /**
     * attachmentPath, audioPath, pdfPath and merchantHeadImg are plain strings; nothing here
     * resolves, normalizes or checks that they point to anything.
     */
    private String attachmentPath;

    /**
     * attentionNum and scoreNum are Integer counts with no lower bound enforced, so a negative
     * value or null is accepted as is.
     */
    private Integer attentionNum;

    /**
     * audioDuration is stored independently of audioPath, so a duration can be present without a
     * path and the reverse; the code states no unit for it.
     */
    private Integer audioDuration;

    private String audioPath;

    /**
     * cateName and compositionCate are separate fields with no link between them, so updating one
     * does not update the other.
     */
    private String cateName;

    private String compositionAuthor;

    private String compositionCate;

    private String compositionCode;

    private String compositionDesc;

    private String compositionIntro;

    private String compositionName;

    private String compositionTag;

    /**
     * compositionType and rankType are numeric codes stored alongside the free-text rankTypeName,
     * and nothing keeps a code and its name in step.
     */
    private Integer compositionType;

    /**
     * content holds text of any length as given; nothing here trims or limits it.
     */
    private String content;

    private String createTime;

    private String id;

    /**
     * isBookRack, isEffectivePlay and isFocus are Integer flags rather than booleans, so any
     * integer is accepted and null differs from zero; their getters are named getIsX, so JavaBeans
     * introspection reports the property names with the is prefix kept, e.g. isFocus.
     */
    private Integer isBookRack;

    private Integer isEffectivePlay;

    private Integer isFocus;

    /**
     * The merchant fields are stored flat on this record, so setting merchantId does not refresh
     * the name, code, sub name or head image.
     */
    private String merchantCode;

    private String merchantHeadImg;

    private String merchantId;

    private String merchantName;

    private String merchantSubName;

    private String pdfPath;

    private Integer rankType;

    private String rankTypeName;

    private Integer scoreNum;

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public Integer getAttentionNum() {
        return attentionNum;
    }

    public Integer getAudioDuration() {
        return audioDuration;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getCateName() {
        return cateName;
    }

    public String getCompositionAuthor() {
        return compositionAuthor;
    }

    public String getCompositionCate() {
        return compositionCate;
    }

    public String getCompositionCode() {
        return compositionCode;
    }

    public String getCompositionDesc() {
        return compositionDesc;
    }

    public String getCompositionIntro() {
        return compositionIntro;
    }

    public String getCompositionName() {
        return compositionName;
    }

    public String getCompositionTag() {
        return compositionTag;
    }

    public Integer getCompositionType() {
        return compositionType;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public Integer getIsBookRack() {
        return isBookRack;
    }

    public Integer getIsEffectivePlay() {
        return isEffectivePlay;
    }

    public Integer getIsFocus() {
        return isFocus;
    }

    public String getMerchantCode() {
        return merchantCode;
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

    public String getPdfPath() {
        return pdfPath;
    }

    public Integer getRankType() {
        return rankType;
    }

    public String getRankTypeName() {
        return rankTypeName;
    }

    public Integer getScoreNum() {
        return scoreNum;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public void setAttentionNum(Integer attentionNum) {
        this.attentionNum = attentionNum;
    }

    public void setAudioDuration(Integer audioDuration) {
        this.audioDuration = audioDuration;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setCompositionAuthor(String compositionAuthor) {
        this.compositionAuthor = compositionAuthor;
    }

    public void setCompositionCate(String compositionCate) {
        this.compositionCate = compositionCate;
    }

    public void setCompositionCode(String compositionCode) {
        this.compositionCode = compositionCode;
    }

    public void setCompositionDesc(String compositionDesc) {
        this.compositionDesc = compositionDesc;
    }

    public void setCompositionIntro(String compositionIntro) {
        this.compositionIntro = compositionIntro;
    }

    public void setCompositionName(String compositionName) {
        this.compositionName = compositionName;
    }

    public void setCompositionTag(String compositionTag) {
        this.compositionTag = compositionTag;
    }

    public void setCompositionType(Integer compositionType) {
        this.compositionType = compositionType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsBookRack(Integer isBookRack) {
        this.isBookRack = isBookRack;
    }

    public void setIsEffectivePlay(Integer isEffectivePlay) {
        this.isEffectivePlay = isEffectivePlay;
    }

    public void setIsFocus(Integer isFocus) {
        this.isFocus = isFocus;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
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

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public void setRankType(Integer rankType) {
        this.rankType = rankType;
    }

    public void setRankTypeName(String rankTypeName) {
        this.rankTypeName = rankTypeName;
    }

    public void setScoreNum(Integer scoreNum) {
        this.scoreNum = scoreNum;
    }
}
