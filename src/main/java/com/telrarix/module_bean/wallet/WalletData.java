/*
 * Holds one record of gold figures, an owner id, a state code and two time strings as plain
 * properties whose getters and setters store and return values unchanged.
 */
package com.telrarix.module_bean.wallet;

import java.io.Serializable;

public class WalletData implements Serializable {
    /**
     * balanceGold, consumeGold and totalGold are set independently, and nothing here keeps them
     * consistent, so any relation between them holds only if the caller supplies matching values;
     * total 100 and consume 30 are accepted alongside any balance, null included.
     */
    private Double balanceGold;

    private Double consumeGold;

    private String createTime;

    private String id;

    /**
     * memberId is stored exactly as given, including null or empty.
     */
    private String memberId;

    private Integer state;

    private Double totalGold;

    private String updateTime;

    public Double getBalanceGold() {
        return balanceGold;
    }

    public Double getConsumeGold() {
        return consumeGold;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getMemberId() {
        return memberId;
    }

    public Integer getState() {
        return state;
    }

    public Double getTotalGold() {
        return totalGold;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setBalanceGold(Double balanceGold) {
        this.balanceGold = balanceGold;
    }

    public void setConsumeGold(Double consumeGold) {
        this.consumeGold = consumeGold;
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

    public void setState(Integer state) {
        this.state = state;
    }

    public void setTotalGold(Double totalGold) {
        this.totalGold = totalGold;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
