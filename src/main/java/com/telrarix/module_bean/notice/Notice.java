/*
 * Carries one notice row as plain fields with getters and setters; nothing is computed or checked
 * here.
 */
package com.telrarix.module_bean.notice;

import java.io.Serializable;

/**
 * One row of the notice list; readState 1 means read.
 */
public class Notice implements Serializable {
    /**
     * Kept as the server's text rather than a parsed date, so any sorting or formatting by time is
     * up to the caller.
     */
    private String createTime;
    private String id;
    private String msgContent;
    private String msgTitle;
    /**
     * Boxed, so a row without this value holds null; comparing it with
     * Integer.valueOf(1).equals(...) avoids the NullPointerException that unboxing null would
     * throw.
     */
    private Integer readState;

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public Integer getReadState() {
        return readState;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setReadState(Integer readState) {
        this.readState = readState;
    }
}
