/*
 * Carries one member's listening record as plain fields: the ids of the record, member, album and
 * chapter, the album and chapter names, two chapter positions and a content duration. Each field
 * has a getter and a setter that only read or assign it, with no checks and no derived values. The
 * class is Serializable, so the whole record can be written and read back by Java serialization.
 */
package com.telrarix.module_bean.book;

import java.io.Serializable;

/**
 * 会员听书记录
 */
public class MemberListenRecord implements Serializable{
    private String id;
    private String chapterName;//会员听书地点章节名称
    private String compositionName;//会员听书专辑名称
    /**
     * The int fields start at 0 and the String fields at null until they are set, so a position or
     * duration of 0 cannot be told apart from one that was never filled in.
     */
    private int chapterPosition;//会员听书地点章节位置
    private int contentDuration;//会员听书节目时间
    private String memberCompositionChapterId;//会员听书地点章节id
    /**
     * This is kept separately from chapterPosition; neither setter updates the other, so the two
     * values can differ.
     */
    private int memberCompositionChapterPosition;//会员听书地点章节位置
    private String memberCompositionId;//会员听书专辑id
    private String memberId;//用户id

    public String getChapterName() {
        return chapterName;
    }

    public int getChapterPosition() {
        return chapterPosition;
    }

    public String getCompositionName() {
        return compositionName;
    }

    public int getContentDuration() {
        return contentDuration;
    }

    public String getId() {
        return id;
    }

    public String getMemberCompositionChapterId() {
        return memberCompositionChapterId;
    }

    public int getMemberCompositionChapterPosition() {
        return memberCompositionChapterPosition;
    }

    public String getMemberCompositionId() {
        return memberCompositionId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterPosition(int chapterPosition) {
        this.chapterPosition = chapterPosition;
    }

    public void setCompositionName(String compositionName) {
        this.compositionName = compositionName;
    }

    public void setContentDuration(int contentDuration) {
        this.contentDuration = contentDuration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemberCompositionChapterId(String memberCompositionChapterId) {
        this.memberCompositionChapterId = memberCompositionChapterId;
    }

    public void setMemberCompositionChapterPosition(int memberCompositionChapterPosition) {
        this.memberCompositionChapterPosition = memberCompositionChapterPosition;
    }

    public void setMemberCompositionId(String memberCompositionId) {
        this.memberCompositionId = memberCompositionId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
