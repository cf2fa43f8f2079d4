/*
 * Carries a recommended course together with one of its chapters. The course id, name, category
 * text, description, total chapter count and play count sit alongside a chapter's name, path and
 * position plus a duration string. Every field is nullable and has a plain getter and setter. No
 * method relates one field to another.
 */
package com.telrarix.module_bean.video;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class shape.
 * Adding, removing or retyping a field makes previously serialized instances fail to deserialize.
 */
public class RecommendVideo implements Serializable {

    private String id;

    // 课程ID
    private String compositionId;

    // 课程标题
    private String compositionName;

    // 课程分类
    private String compositionCateList;

    // 课程介绍
    private String compositionDesc;

    // 总课时
    private Integer totalChapter;

    // 播放数
    private Integer playNum;

    // 章节标题
    private String chapterName;

    // 章节地址
    private String chapterPath;

    // 章节位置
    private Integer chapterPosition;

    //总时长
    private String contentDuration;

    public String getChapterName() {
        return chapterName;
    }

    public String getChapterPath() {
        return chapterPath;
    }

    /**
     * chapterPosition is boxed and may be null. The class does not check it against totalChapter
     * or any other range.
     */
    public Integer getChapterPosition() {
        return chapterPosition;
    }

    public String getCompositionCateList() {
        return compositionCateList;
    }

    public String getCompositionDesc() {
        return compositionDesc;
    }

    public String getCompositionId() {
        return compositionId;
    }

    public String getCompositionName() {
        return compositionName;
    }

    /**
     * contentDuration is kept here as a String, while VideoChapter holds its duration as an
     * Integer. Values cannot be compared or copied between the two classes without conversion.
     */
    public String getContentDuration() {
        return contentDuration;
    }

    public String getId() {
        return id;
    }

    public Integer getPlayNum() {
        return playNum;
    }

    public Integer getTotalChapter() {
        return totalChapter;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterPath(String chapterPath) {
        this.chapterPath = chapterPath;
    }

    public void setChapterPosition(Integer chapterPosition) {
        this.chapterPosition = chapterPosition;
    }

    public void setCompositionCateList(String compositionCateList) {
        this.compositionCateList = compositionCateList;
    }

    public void setCompositionDesc(String compositionDesc) {
        this.compositionDesc = compositionDesc;
    }

    public void setCompositionId(String compositionId) {
        this.compositionId = compositionId;
    }

    public void setCompositionName(String compositionName) {
        this.compositionName = compositionName;
    }

    public void setContentDuration(String contentDuration) {
        this.contentDuration = contentDuration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlayNum(Integer playNum) {
        this.playNum = playNum;
    }

    public void setTotalChapter(Integer totalChapter) {
        this.totalChapter = totalChapter;
    }
}
