/*
 * Carries one notice record as plain serializable fields; nothing here parses, validates or
 * relates them, so each getter returns exactly what was set, or null.
 */
package com.telrarix.module_bean.notice;

import java.io.Serializable;

public class NoticeDetail implements Serializable {
    /**
     * createTime and updateTime are raw strings, so sorting or comparing them depends on the
     * format the data arrives in.
     */
    private String createTime;
    /**
     * 唯一Id
     */
    private String id;
    private String memberId;
    private String msgContent;
    private String msgTitle;
    /**
     * msgType, readState and state are boxed Integers whose allowed values are not defined in this
     * class; compare them with equals after a null check, since == on two Integers compares
     * references outside the cached range of -128 to 127.
     */
    private Integer msgType;
    private Integer readState;
    private Integer state;
    private String updateTime;

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public Integer getReadState() {
        return readState;
    }

    public Integer getState() {
        return state;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public void setReadState(Integer readState) {
        this.readState = readState;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
