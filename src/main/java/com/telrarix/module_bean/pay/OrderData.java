/*
 * Carries one payment order as plain string fields with getters and setters. Which fields are
 * filled depends on the payment channel, and the others stay null. Nothing here builds, signs or
 * checks any value; each is passed on exactly as received.
 */
package com.telrarix.module_bean.pay;

import java.io.Serializable;

/**
 * Payment order returned by the server: orderStr for Alipay, the other fields for WeChat Pay
 * (mchId is the partner id).
 */
public class OrderData implements Serializable {
    private String orderStr;
    private String appId;
    private String mchId;
    /**
     * The four WeChat values from here down come from one order reply, but this class does not tie
     * them together, so a setter can change one without the others.
     */
    private String prepayId;
    private String nonceStr;
    /**
     * Kept as text rather than a number, so the value is handed on as received with no conversion.
     */
    private String timeStamp;
    private String paySign;

    public String getAppId() {
        return appId;
    }

    public String getMchId() {
        return mchId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getOrderStr() {
        return orderStr;
    }

    public String getPaySign() {
        return paySign;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setOrderStr(String orderStr) {
        this.orderStr = orderStr;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
