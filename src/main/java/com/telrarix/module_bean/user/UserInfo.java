/*
 * Holds one user's profile as a flat, mutable set of String and Integer fields, each exposed
 * through a plain getter and setter with no validation, normalization or cross-field logic. Codes,
 * dates and flags all travel as raw text or boxed numbers, so parsing and range checks are left to
 * whoever reads them. Because the class is Serializable and no field is transient, Java
 * serialization writes every field.
 */
package com.telrarix.module_bean.user;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String areaDetail;
    /**
     * A plain string; nothing here ties it to birthdayType or checks its format.
     */
    private String birthday;
    /**
     * Boxed like the other Integer fields, so it is null until set, and unboxing it unset throws
     * NullPointerException.
     */
    private Integer birthdayType;
    /**
     * provCode, cityCode and countyCode are separate strings; setting one never updates or checks
     * the others.
     */
    private String cityCode;
    private String countyCode;
    /**
     * A separate string from id; no relation between the two is enforced.
     */
    private String createId;
    private String createTime;
    private Integer gender;
    private String headImage;
    /**
     * setId simply overwrites this value, so nothing here keeps the id fixed after it is first
     * set.
     */
    private String id;
    private String idcard;
    private String invitationCode;
    private String invitationId;
    /**
     * Integer rather than boolean, so it can hold null or any int value, not only two states; the
     * getter name getIsLast makes the bean property isLast.
     */
    private Integer isLast;
    /**
     * Same shape as isLast: any Integer value, and null until set.
     */
    private Integer isPartner;
    private String memberCode;
    private String memberLvCode;
    private String memberName;
    private Integer memberType;
    private String merchantId;
    /**
     * Stored and returned exactly as given; this class applies no transformation to it.
     */
    private String mixPd;
    private String mobile;
    private String note;
    private String openId;
    private String payPd;
    private String provCode;
    private Integer state;
    private String unionId;
    private String updateTime;
    /**
     * validStartDay and validEndDay are independent strings; nothing checks that the start comes
     * before the end or that either parses as a date.
     */
    private String validEndDay;
    private String validStartDay;
    /**
     * Returned unchanged by its getter, and null until set.
     */
    private String wxNickName;

    public String getAreaDetail() {
        return areaDetail;
    }

    public String getBirthday() {
        return birthday;
    }

    public Integer getBirthdayType() {
        return birthdayType;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public String getCreateId() {
        return createId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Integer getGender() {
        return gender;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getId() {
        return id;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public Integer getIsLast() {
        return isLast;
    }

    public Integer getIsPartner() {
        return isPartner;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getMemberLvCode() {
        return memberLvCode;
    }

    public String getMemberName() {
        return memberName;
    }

    public Integer getMemberType() {
        return memberType;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMixPd() {
        return mixPd;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNote() {
        return note;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPayPd() {
        return payPd;
    }

    public String getProvCode() {
        return provCode;
    }

    public Integer getState() {
        return state;
    }

    public String getUnionId() {
        return unionId;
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

    public String getWxNickName() {
        return wxNickName;
    }

    public void setAreaDetail(String areaDetail) {
        this.areaDetail = areaDetail;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBirthdayType(Integer birthdayType) {
        this.birthdayType = birthdayType;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public void setInvitationId(String invitationId) {
        this.invitationId = invitationId;
    }

    public void setIsLast(Integer isLast) {
        this.isLast = isLast;
    }

    public void setIsPartner(Integer isPartner) {
        this.isPartner = isPartner;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setMemberLvCode(String memberLvCode) {
        this.memberLvCode = memberLvCode;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMixPd(String mixPd) {
        this.mixPd = mixPd;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPayPd(String payPd) {
        this.payPd = payPd;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setValidEndDay(String validEndDay) {
        this.validEndDay = validEndDay;
    }

    public void setValidStartDay(String validStartDay) {
        this.validStartDay = validStartDay;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }
}
