/*
 * Carries one record of amounts, composition fields, merchant fields, identifiers and time strings
 * as plain serializable fields with getters and setters. Nothing here computes, checks or relates
 * the values: the before, change and after amounts are stored independently, and unset boxed
 * fields read back as null. No serialVersionUID is declared, so Java serialization derives one
 * from the class shape, and adding or removing a field stops earlier serialized instances from
 * being read back.
 */
package com.telrarix.module_bean.order;

import java.io.Serializable;

public class Order implements Serializable {
    /**
     * afterGold, beforeGold and changeGold never update one another: setting beforeGold 10.0 and
     * changeGold 2.5 leaves afterGold at whatever was last set, not 12.5 or 7.5.
     */
    private Double afterGold;
    private Double beforeGold;
    /**
     * 类目名称
     */
    private String cateName;
    /**
     * 变更金额
     */
    private Double changeGold;
    /**
     * changeType, orderType and compositionType are raw Integer codes with no constants or range
     * checks in this class.
     */
    private Integer changeType;
    private String chapterName;
    private String compositionAuthor;
    /**
     * 作品创建时间
     */
    private String compositionCreateTime;
    /**
     * 作品ID
     */
    private String compositionId;
    private String compositionImg;
    private String compositionName;
    private Integer compositionType;
    private String createId;
    /**
     * createTime and updateTime, like the other time and day fields, are unparsed strings.
     */
    private String createTime;
    /**
     * id and orderId are separate strings; nothing here keeps them equal or distinct.
     */
    private String id;
    private String memberId;
    /**
     * merchantId and merchantSubName are stored separately, so changing one does not refresh the
     * other.
     */
    private String merchantId;
    private String merchantSubName;
    /**
     * 订单ID
     */
    private String orderId;
    private Integer orderType;
    /**
     * payAmount is a binary double, so a sum such as 0.1 + 0.2 gives 0.30000000000000004; round
     * before display or equality checks.
     */
    private Double payAmount;
    /**
     * 播放次数
     */
    private Integer playNum;
    private String titleName;
    private String updateTime;
    /**
     * validStartDay and validEndDay are not checked against each other, so an end earlier than the
     * start is stored as given.
     */
    private String validEndDay;
    private String validStartDay;

    public Double getAfterGold() {
        return afterGold;
    }

    public Double getBeforeGold() {
        return beforeGold;
    }

    public String getCateName() {
        return cateName;
    }

    public Double getChangeGold() {
        return changeGold;
    }

    public Integer getChangeType() {
        return changeType;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getCompositionAuthor() {
        return compositionAuthor;
    }

    public String getCompositionCreateTime() {
        return compositionCreateTime;
    }

    public String getCompositionId() {
        return compositionId;
    }

    public String getCompositionImg() {
        return compositionImg;
    }

    public String getCompositionName() {
        return compositionName;
    }

    public Integer getCompositionType() {
        return compositionType;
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

    public String getMemberId() {
        return memberId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantSubName() {
        return merchantSubName;
    }

    public String getOrderId() {
        return orderId;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public Double getPayAmount() {
        return payAmount;
    }

    /**
     * Returns null when unset; assigning the result to an int unboxes it and throws
     * NullPointerException.
     */
    public Integer getPlayNum() {
        return playNum;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getValidEndDay() {
        return validEndDay;
    }

    public String getValidStartDay() {
        return validStartDay;
    }

    public void setAfterGold(Double afterGold) {
        this.afterGold = afterGold;
    }

    public void setBeforeGold(Double beforeGold) {
        this.beforeGold = beforeGold;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setChangeGold(Double changeGold) {
        this.changeGold = changeGold;
    }

    public void setChangeType(Integer changeType) {
        this.changeType = changeType;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setCompositionAuthor(String compositionAuthor) {
        this.compositionAuthor = compositionAuthor;
    }

    public void setCompositionCreateTime(String compositionCreateTime) {
        this.compositionCreateTime = compositionCreateTime;
    }

    public void setCompositionId(String compositionId) {
        this.compositionId = compositionId;
    }

    public void setCompositionImg(String compositionImg) {
        this.compositionImg = compositionImg;
    }

    public void setCompositionName(String compositionName) {
        this.compositionName = compositionName;
    }

    public void setCompositionType(Integer compositionType) {
        this.compositionType = compositionType;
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

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantSubName(String merchantSubName) {
        this.merchantSubName = merchantSubName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public void setPayAmount(Double payAmount) {
        this.payAmount = payAmount;
    }

    public void setPlayNum(Integer playNum) {
        this.playNum = playNum;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setValidEndDay(String validEndDay) {
        this.validEndDay = validEndDay;
    }

    /**
     * Stores the text without checking its format.
     */
    public void setValidStartDay(String validStartDay) {
        this.validStartDay = validStartDay;
    }

}
