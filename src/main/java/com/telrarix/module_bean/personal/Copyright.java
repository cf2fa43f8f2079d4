/*
 * Holds one record of composition attributes, merchant names and a ratio as plain serializable
 * fields with getters and setters. No method transforms or validates anything, so every getter
 * returns the last value set, or null. Several fields describe related things independently, and
 * keeping them consistent is left to whoever fills the object.
 */
package com.telrarix.module_bean.personal;

import java.io.Serializable;

public class Copyright implements Serializable {
    /**
     * cateName and compositionCate are two separate string fields; setting one leaves the other
     * untouched.
     */
    private String cateName;
    private String compositionAuthor;
    /**
     * 作品类目
     */
    private String compositionCate;
    /**
     * compositionCode and id are separate identifiers with no link enforced here.
     */
    private String compositionCode;
    /**
     * compositionCreateTime is an unparsed string; sorting by it only gives time order if the
     * incoming format also sorts as text.
     */
    private String compositionCreateTime;
    /**
     * compositionDesc, compositionIntro and compositionTheme are free strings stored as given,
     * with no length or format limits.
     */
    private String compositionDesc;
    private String compositionImg;
    private String compositionIntro;
    private String compositionName;
    /**
     * compositionSource and compositionType are Integer codes with no constants or range checks
     * here, and unboxing either while null throws NullPointerException.
     */
    private Integer compositionSource;
    private String compositionTheme;
    private Integer compositionType;
    private String id;
    /**
     * merchantId, merchantName and merchantSubName are stored independently, so a changed merchant
     * name needs each name field set.
     */
    private String merchantId;
    /**
     * 商户名称
     */
    private String merchantName;
    /**
     * 商户简差名称
     */
    private String merchantSubName;
    private Integer playNum;
    /**
     * 所占比例
     */
    private String ratio;

    public String getCateName() {
        return cateName;
    }

    public String getCompositionAuthor() {
        return compositionAuthor;
    }

    public String getCompositionCate() {
        return compositionCate;
    }

    public String getCompositionCode() {
        return compositionCode;
    }

    public String getCompositionCreateTime() {
        return compositionCreateTime;
    }

    public String getCompositionDesc() {
        return compositionDesc;
    }

    public String getCompositionImg() {
        return compositionImg;
    }

    public String getCompositionIntro() {
        return compositionIntro;
    }

    public String getCompositionName() {
        return compositionName;
    }

    public Integer getCompositionSource() {
        return compositionSource;
    }

    public String getCompositionTheme() {
        return compositionTheme;
    }

    public Integer getCompositionType() {
        return compositionType;
    }

    public String getId() {
        return id;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantSubName() {
        return merchantSubName;
    }

    public Integer getPlayNum() {
        return playNum;
    }

    /**
     * Returns the ratio as a string, so a caller doing arithmetic must parse it itself and handle
     * null or non-numeric text.
     */
    public String getRatio() {
        return ratio;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setCompositionAuthor(String compositionAuthor) {
        this.compositionAuthor = compositionAuthor;
    }

    public void setCompositionCate(String compositionCate) {
        this.compositionCate = compositionCate;
    }

    public void setCompositionCode(String compositionCode) {
        this.compositionCode = compositionCode;
    }

    public void setCompositionCreateTime(String compositionCreateTime) {
        this.compositionCreateTime = compositionCreateTime;
    }

    public void setCompositionDesc(String compositionDesc) {
        this.compositionDesc = compositionDesc;
    }

    public void setCompositionImg(String compositionImg) {
        this.compositionImg = compositionImg;
    }

    public void setCompositionIntro(String compositionIntro) {
        this.compositionIntro = compositionIntro;
    }

    public void setCompositionName(String compositionName) {
        this.compositionName = compositionName;
    }

    public void setCompositionSource(Integer compositionSource) {
        this.compositionSource = compositionSource;
    }

    public void setCompositionTheme(String compositionTheme) {
        this.compositionTheme = compositionTheme;
    }

    public void setCompositionType(Integer compositionType) {
        this.compositionType = compositionType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantSubName(String merchantSubName) {
        this.merchantSubName = merchantSubName;
    }

    public void setPlayNum(Integer playNum) {
        this.playNum = playNum;
    }

    /**
     * Stores the text as given; "50%" and "0.5" are both accepted without conversion.
     */
    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
