/*
 * Groups status values in a flat mutable holder: for each of eight prefixes (hw, opp, other, sys,
 * vv, wx, xm, yyb), an Integer state sits beside a String version, plus an id and creation and
 * update times. Each field has only a plain getter and setter, so nothing keeps a state and its
 * version in step, and a caller that changes one must set the other itself. Instances are
 * Serializable and carry every field.
 */
package com.telrarix.module_bean.system;

import java.io.Serializable;

public class SystemStatus implements Serializable {
    /**
     * Both timestamps are plain strings; updateTime is not refreshed when any setter runs, so it
     * changes only when setUpdateTime is called.
     */
    private String createTime;
    /**
     * Null until set, like every Integer state here; check for null before comparing or unboxing,
     * since treating an unset value as an int throws NullPointerException.
     */
    private Integer hwState;
    /**
     * The version is an independent String; setting hwState leaves it untouched, and no version
     * format is checked.
     */
    private String hwStateVersion;
    private String id;
    private Integer oppState;
    private String oppStateVersion;
    /**
     * The other and sys pairs follow the same pattern as the rest; nothing in the code treats them
     * differently.
     */
    private Integer otherState;
    private String otherStateVersion;
    private Integer sysState;
    private String sysStateVersion;
    private String updateTime;
    private Integer vvState;
    private String vvStateVersion;
    private Integer wxState;
    private String wxStateVersion;
    private Integer xmState;
    private String xmStateVersion;
    private Integer yybState;
    private String yybStateVersion;

    public String getCreateTime() {
        return createTime;
    }

    public Integer getHwState() {
        return hwState;
    }

    public String getHwStateVersion() {
        return hwStateVersion;
    }

    public String getId() {
        return id;
    }

    public Integer getOppState() {
        return oppState;
    }

    public String getOppStateVersion() {
        return oppStateVersion;
    }

    public Integer getOtherState() {
        return otherState;
    }

    public String getOtherStateVersion() {
        return otherStateVersion;
    }

    /**
     * Returns the stored Integer as is, which may be null if setSysState was never called.
     */
    public Integer getSysState() {
        return sysState;
    }

    public String getSysStateVersion() {
        return sysStateVersion;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public Integer getVvState() {
        return vvState;
    }

    public String getVvStateVersion() {
        return vvStateVersion;
    }

    public Integer getWxState() {
        return wxState;
    }

    public String getWxStateVersion() {
        return wxStateVersion;
    }

    public Integer getXmState() {
        return xmState;
    }

    public String getXmStateVersion() {
        return xmStateVersion;
    }

    public Integer getYybState() {
        return yybState;
    }

    public String getYybStateVersion() {
        return yybStateVersion;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Overwrites only the state; the matching version and updateTime keep their old values.
     */
    public void setHwState(Integer hwState) {
        this.hwState = hwState;
    }

    public void setHwStateVersion(String hwStateVersion) {
        this.hwStateVersion = hwStateVersion;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOppState(Integer oppState) {
        this.oppState = oppState;
    }

    public void setOppStateVersion(String oppStateVersion) {
        this.oppStateVersion = oppStateVersion;
    }

    public void setOtherState(Integer otherState) {
        this.otherState = otherState;
    }

    public void setOtherStateVersion(String otherStateVersion) {
        this.otherStateVersion = otherStateVersion;
    }

    public void setSysState(Integer sysState) {
        this.sysState = sysState;
    }

    public void setSysStateVersion(String sysStateVersion) {
        this.sysStateVersion = sysStateVersion;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVvState(Integer vvState) {
        this.vvState = vvState;
    }

    public void setVvStateVersion(String vvStateVersion) {
        this.vvStateVersion = vvStateVersion;
    }

    public void setWxState(Integer wxState) {
        this.wxState = wxState;
    }

    public void setWxStateVersion(String wxStateVersion) {
        this.wxStateVersion = wxStateVersion;
    }

    public void setXmState(Integer xmState) {
        this.xmState = xmState;
    }

    public void setXmStateVersion(String xmStateVersion) {
        this.xmStateVersion = xmStateVersion;
    }

    public void setYybState(Integer yybState) {
        this.yybState = yybState;
    }

    public void setYybStateVersion(String yybStateVersion) {
        this.yybStateVersion = yybStateVersion;
    }
}
