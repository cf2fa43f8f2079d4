/*
 * Holds one record of amounts, activity text, times and state codes as plain mutable properties:
 * each getter returns its field and each setter overwrites it, with no validation, defaults or
 * derived values, so every field stays null until something sets it. Because the class implements
 * Serializable without declaring a serialVersionUID, the JVM derives one from the class shape, so
 * adding, removing or retyping a field changes it and breaks reading older serialized copies.
 */
package com.telrarix.module_bean.vip;

import java.io.Serializable;

public class VipMode implements Serializable {
    /**
     * activeState, activityType and state are Integer rather than int, so an unset value reads
     * back as null, and code such as getState() == 1 unboxes it and throws NullPointerException;
     * check for null first.
     */
    private Integer activeState;

    /**
     * activityAmount and normalAmount are binary Double values, so an amount like 0.1 is not
     * stored exactly and sums or equality checks between the two can differ in the last digits.
     */
    private Double activityAmount;

    /**
     * Start and end times are kept as raw strings; nothing here parses them or checks that the
     * start comes before the end.
     */
    private String activityEndTime;

    private String activityStartTime;

    private String activityTitle;

    private Integer activityType;

    private String appleId;

    private String createId;

    private String createTime;

    private String id;

    private String node;

    private Double normalAmount;

    private Integer state;

    private String updateTime;

    public Integer getActiveState() {
        return activeState;
    }

    public Double getActivityAmount() {
        return activityAmount;
    }

    public String getActivityEndTime() {
        return activityEndTime;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public Integer getActivityType() {
        return activityType;
    }

    public String getAppleId() {
        return appleId;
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

    public String getNode() {
        return node;
    }

    public Double getNormalAmount() {
        return normalAmount;
    }

    public Integer getState() {
        return state;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setActiveState(Integer activeState) {
        this.activeState = activeState;
    }

    public void setActivityAmount(Double activityAmount) {
        this.activityAmount = activityAmount;
    }

    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }

    public void setAppleId(String appleId) {
        this.appleId = appleId;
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

    public void setNode(String node) {
        this.node = node;
    }

    public void setNormalAmount(Double normalAmount) {
        this.normalAmount = normalAmount;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
