package com.telrarix.module_bean.book;

import java.io.Serializable;

/**
 * One paragraph of a chapter's manuscript. startTime and endTime are whole seconds written as
 * numeric strings.
 */
public class Paragraph implements Serializable {
    private String content;
    private String startTime;
    private String endTime;

    public String getContent() {
        return content;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
