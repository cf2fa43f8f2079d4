/*
 * Carries one company's information record as thirty-nine private fields, each paired with a
 * getter that returns it unchanged and a setter that overwrites it. No method validates, converts
 * or links fields to one another, so consistency rests entirely with the code that fills the
 * object. Because the class is Serializable with no transient fields, every value, contact and
 * identity details included, goes into the serialized form.
 */
package com.telrarix.module_bean.shop;

import java.io.Serializable;

/**
 * 企业信息
 */
public class ShopData implements Serializable {
    /**
     * No serialVersionUID is declared, so the runtime computes one from the class shape, and any
     * field change breaks deserializing older instances. The state-like fields are Integer, so
     * unset ones read back as null and must be null-checked before unboxing to int.
     */
    private Integer activeState;
    private String area;
    /**
     * Dates and times here, in createTime, updateTime and birthday, are raw strings; this class
     * neither parses nor compares them, so ordering or format checks must happen in the caller.
     */
    private String auditDate;
    private String auditId;
    private String auditNote;
    private Integer auditState;
    private Integer authState;
    private String birthday;
    private Integer bookNum;
    /**
     * Region codes are held as text, so any leading characters survive unchanged. Nothing here
     * checks that cityCode, countyCode and provCode belong together.
     */
    private String cityCode;
    private String contact;
    /**
     * Contact fields are plain strings with no format or length check; whatever the setter
     * receives, including empty text or null, is returned unchanged.
     */
    private String contactCardNo;
    private String contactEmail;
    private String contactMobile;
    private Integer contractState;
    private String countyCode;
    private Integer courseNum;
    private String createTime;
    /**
     * Identifiers are strings, and equals and hashCode are not overridden, so two instances with
     * the same id are not equal and behave as separate keys in sets and maps.
     */
    private String id;
    private String intro;
    private String inviteCode;
    /**
     * isFocus, like the other Integer flags, has no value mapping defined in this class; callers
     * decide what each number means.
     */
    private Integer isFocus;
    private Integer licenseType;
    private String loginName;
    private String memberId;
    private Integer merchantBody;
    private String merchantCode;
    private String merchantEgalPerson;
    private String merchantHeadImg;
    private String merchantName;
    private String merchantSubName;
    private String merchantUscc;
    private String mixPd;
    private String note;
    private String provCode;
    /**
     * sex is stored as a bare Integer with no accepted range enforced; any value, including null,
     * is kept.
     */
    private Integer sex;
    private Integer state;
    private String updateTime;
    private String writingStyle;

    public Integer getActiveState() {
        return activeState;
    }

    public String getArea() {
        return area;
    }

    public String getAuditDate() {
        return auditDate;
    }

    public String getAuditId() {
        return auditId;
    }

    public String getAuditNote() {
        return auditNote;
    }

    public Integer getAuditState() {
        return auditState;
    }

    public Integer getAuthState() {
        return authState;
    }

    public String getBirthday() {
        return birthday;
    }

    public Integer getBookNum() {
        return bookNum;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getContact() {
        return contact;
    }

    public String getContactCardNo() {
        return contactCardNo;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public Integer getContractState() {
        return contractState;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public Integer getCourseNum() {
        return courseNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public Integer getIsFocus() {
        return isFocus;
    }

    public Integer getLicenseType() {
        return licenseType;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMemberId() {
        return memberId;
    }

    public Integer getMerchantBody() {
        return merchantBody;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getMerchantEgalPerson() {
        return merchantEgalPerson;
    }

    public String getMerchantHeadImg() {
        return merchantHeadImg;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantSubName() {
        return merchantSubName;
    }

    public String getMerchantUscc() {
        return merchantUscc;
    }

    public String getMixPd() {
        return mixPd;
    }

    public String getNote() {
        return note;
    }

    public String getProvCode() {
        return provCode;
    }

    public Integer getSex() {
        return sex;
    }

    public Integer getState() {
        return state;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getWritingStyle() {
        return writingStyle;
    }

    /**
     * Each setter is a single assignment, so setting one field never updates a related one; for
     * example, changing auditState leaves auditDate and auditNote as they were.
     */
    public void setActiveState(Integer activeState) {
        this.activeState = activeState;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAuditDate(String auditDate) {
        this.auditDate = auditDate;
    }

    public void setAuditId(String auditId) {
        this.auditId = auditId;
    }

    public void setAuditNote(String auditNote) {
        this.auditNote = auditNote;
    }

    public void setAuditState(Integer auditState) {
        this.auditState = auditState;
    }

    public void setAuthState(Integer authState) {
        this.authState = authState;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBookNum(Integer bookNum) {
        this.bookNum = bookNum;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContactCardNo(String contactCardNo) {
        this.contactCardNo = contactCardNo;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public void setContractState(Integer contractState) {
        this.contractState = contractState;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public void setCourseNum(Integer courseNum) {
        this.courseNum = courseNum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setIsFocus(Integer isFocus) {
        this.isFocus = isFocus;
    }

    public void setLicenseType(Integer licenseType) {
        this.licenseType = licenseType;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMerchantBody(Integer merchantBody) {
        this.merchantBody = merchantBody;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public void setMerchantEgalPerson(String merchantEgalPerson) {
        this.merchantEgalPerson = merchantEgalPerson;
    }

    public void setMerchantHeadImg(String merchantHeadImg) {
        this.merchantHeadImg = merchantHeadImg;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantSubName(String merchantSubName) {
        this.merchantSubName = merchantSubName;
    }

    public void setMerchantUscc(String merchantUscc) {
        this.merchantUscc = merchantUscc;
    }

    public void setMixPd(String mixPd) {
        this.mixPd = mixPd;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    /**
     * state is independent of activeState, auditState, authState and contractState; updating it
     * changes none of those.
     */
    public void setState(Integer state) {
        this.state = state;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWritingStyle(String writingStyle) {
        this.writingStyle = writingStyle;
    }
}
