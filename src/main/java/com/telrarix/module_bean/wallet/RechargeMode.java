/*
 * Stores a flat set of amount, text, time and state fields for one record, each with a getter that
 * returns it and a setter that replaces it without checks, so unset fields read as null. It shares
 * several field names and types with VipMode but has no link to it in code, so changing one leaves
 * the other unchanged.
 */
package com.telrarix.module_bean.wallet;

import java.io.Serializable;

public class RechargeMode implements Serializable {
    private Integer activeState;

    private String activityTitle;

    /**
     * addGold and rechargeAmount are Double, so callers must check for null before unboxing, and
     * binary rounding applies, e.g. 0.1 + 0.2 gives 0.30000000000000004.
     */
    private Double addGold;

    private String appleId;

    private String createId;

    private String createTime;

    private String id;

    private String node;

    private Double rechargeAmount;

    /**
     * state and activeState are Integer; comparing two of them with == compares references outside
     * the cached range of -128 to 127, so use equals.
     */
    private Integer state;

    private String updateTime;

    public Integer getActiveState() {
        return activeState;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public Double getAddGold() {
        return addGold;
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

    public Double getRechargeAmount() {
        return rechargeAmount;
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

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setAddGold(Double addGold) {
        this.addGold = addGold;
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

    public void setRechargeAmount(Double rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
