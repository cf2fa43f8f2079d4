/*
 * Carries one task record as mutable data in eleven private fields, each with a getter and setter.
 * Nothing is computed, checked or defaulted, and the fields are independent, so they can be set in
 * any order. Implementing Serializable puts every field in Java's default serialized form.
 */
package com.telrarix.module_bean.sign;

import java.io.Serializable;

public class WeekTask implements Serializable {
    private String buttonName;
    private Integer compositionType;
    /**
     * Stored as a string rather than a date type, so any text is accepted and nothing here parses
     * it.
     */
    private String createTime;
    private String id;
    /**
     * Free text with no structure enforced here; the getter returns exactly what the setter
     * stored.
     */
    private String param;
    private String taskDesc;
    private String taskImg;

    public String getButtonName() {
        return buttonName;
    }

    public Integer getCompositionType() {
        return compositionType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getParam() {
        return param;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public String getTaskImg() {
        return taskImg;
    }

    /**
     * Reads a field declared further down the class; where a field is declared in the class body
     * has no effect on access here.
     */
    public String getTaskName() {
        return taskName;
    }

    public Integer getTaskReward() {
        return taskReward;
    }

    public Integer getTaskState() {
        return taskState;
    }

    public Integer getTaskType() {
        return taskType;
    }

    /**
     * These four fields sit after the getters but behave like the rest: the Integer ones start
     * null, so unboxing taskReward, taskState or taskType before its setter runs throws
     * NullPointerException.
     */
    private String taskName;
    private Integer taskReward;
    private Integer taskState;
    private Integer taskType;

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public void setCompositionType(Integer compositionType) {
        this.compositionType = compositionType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public void setTaskImg(String taskImg) {
        this.taskImg = taskImg;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskReward(Integer taskReward) {
        this.taskReward = taskReward;
    }

    public void setTaskState(Integer taskState) {
        this.taskState = taskState;
    }

    public void setTaskType(Integer taskType) {
        this.taskType = taskType;
    }
}
