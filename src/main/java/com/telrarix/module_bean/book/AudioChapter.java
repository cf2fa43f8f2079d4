/*
 * Carries one audio chapter's data: audit fields, name and audio path, parent album id and name,
 * duration, buy and free flags, play count, score, state and timestamps. It can be passed either
 * as an Android Parcelable or through Java serialization. The Parcel path writes 20 values in
 * writeToParcel and the Parcel constructor, reached through CREATOR, consumes them, so any added
 * or moved field must change at the same position in both methods. Strings go through
 * writeString/readString and Integers through writeValue/readValue, and both pairs carry null.
 * Getters and setters are plain field access.
 */
package com.telrarix.module_bean.book;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The two interfaces are independent formats. Serializable uses default field serialization, with
 * no declared serialVersionUID, while Parcelable uses the hand-written methods below, so a field
 * left out of writeToParcel still survives Java serialization.
 */
public class AudioChapter implements Serializable, Parcelable {
    private String auditDate;//审核时间
    private String auditId;//审核人id
    private String auditNote;//审核说明
    /**
     * The Integer fields here are null until set. Unboxing an unset one throws
     * NullPointerException, and == compares references outside the Integer cache.
     */
    private Integer auditState;//审核状态
    private String chapterName;//章节名称
    private String chapterPath;//章节音频路径
    private String compositionId;//所属专辑id
    private String compositionName;//所属专辑名称
    private Integer contentDuration;//内容时长
    private String createId;//创建人id
    private String createTime;//创建时间
    private String id;//id
    /**
     * The buy flag and the free flag are stored independently; nothing here keeps them consistent.
     */
    private Integer isBuy;//是否购买章节
    private Integer isFree;//是否为免费章节
    private String merchantId;//所属商户id
    private Integer playNum;//播放量
    private String score;//评分
    private Integer state;//状态
    private String updateTime;//修改时间
    private Integer videoType;//文件类型
    public AudioChapter() {
    }

    /**
     * Chapters also travel between screens as a Parcelable list; fields are read back in the order
     * writeToParcel writes them.
     */
    protected AudioChapter(Parcel in) {
        // readString returns null where writeString was given null, so String fields round-trip
        // null unchanged.
        auditDate = in.readString();
        auditId = in.readString();
        auditNote = in.readString();
        // readValue is used rather than readInt so that null survives. writeValue stores a type
        // tag before the value, so a null Integer comes back null instead of 0. Reading this slot
        // with readInt would consume only part of what was written and misalign every later field.
        // The cast is needed because readValue returns Object.
        auditState = (Integer) in.readValue(Integer.class.getClassLoader());
        chapterName = in.readString();
        chapterPath = in.readString();
        compositionId = in.readString();
        compositionName = in.readString();
        contentDuration = (Integer) in.readValue(Integer.class.getClassLoader());
        createId = in.readString();
        createTime = in.readString();
        id = in.readString();
        isBuy = (Integer) in.readValue(Integer.class.getClassLoader());
        isFree = (Integer) in.readValue(Integer.class.getClassLoader());
        merchantId = in.readString();
        playNum = (Integer) in.readValue(Integer.class.getClassLoader());
        score = in.readString();
        state = (Integer) in.readValue(Integer.class.getClassLoader());
        updateTime = in.readString();
        // videoType is the 20th and final value. A new field can go after it here and after
        // dest.writeValue(videoType) below, or at any position that matches in both methods.
        videoType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this public static final field named CREATOR by reflection when
     * unmarshalling, so renaming it or narrowing its access stops AudioChapter from being read
     * back out of a Parcel.
     */
    public static final Creator<AudioChapter> CREATOR = new Creator<AudioChapter>() {
        @Override
        public AudioChapter createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes exactly the 20 values
            // writeToParcel produced.
            return new AudioChapter(in);
        }

        @Override
        public AudioChapter[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, which the framework uses
            // when reading arrays of this type; a size of 0 gives an empty array.
            return new AudioChapter[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares no special contents, such as file descriptors, in the flattened form.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(auditDate);
        dest.writeString(auditId);
        dest.writeString(auditNote);
        // Integer fields use writeValue to match the readValue calls in the constructor; switching
        // one side alone corrupts the sequence.
        dest.writeValue(auditState);
        dest.writeString(chapterName);
        dest.writeString(chapterPath);
        dest.writeString(compositionId);
        dest.writeString(compositionName);
        dest.writeValue(contentDuration);
        dest.writeString(createId);
        dest.writeString(createTime);
        dest.writeString(id);
        dest.writeValue(isBuy);
        dest.writeValue(isFree);
        dest.writeString(merchantId);
        dest.writeValue(playNum);
        dest.writeString(score);
        dest.writeValue(state);
        dest.writeString(updateTime);
        dest.writeValue(videoType);
    }

    public String getAuditDate() {
        return auditDate;
    }

    public String getAuditId() {
        return auditId;
    }

    public String getAuditNote() {
        return auditNote;
    }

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

    public String getScore() {
        return score;
    }

    public Integer getState() {
        return state;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public Integer getVideoType() {
        return videoType;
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

    /**
     * Changes only this object; a copy already written to a Parcel or serialized keeps the old
     * value.
     */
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

    /**
     * Stores null or any int as given; no set of allowed values is checked.
     */
    public void setVideoType(Integer videoType) {
        this.videoType = videoType;
    }
}
