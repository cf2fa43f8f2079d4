/*
 * Holds a set of category counts and image strings as a serializable bean. It has Integer counts
 * named hotCount, newCount and vipFreeCount, plus three stems (factory, money, study), each
 * pairing an Integer with an image String. Getters return fields and setters overwrite them with
 * no checks, and every field starts null.
 */
package com.telrarix.module_bean.book;

import java.io.Serializable;

public class CateCount implements Serializable {
    /**
     * Each stem pairs a count with an image string only by name; nothing here links the two or
     * requires both to be set.
     */
    private Integer factory;
    private String factoryImg;
    /**
     * Wrapper Integers are null until set, so unboxing an unset count throws NullPointerException.
     */
    private Integer hotCount;
    private Integer money;
    private String moneyImg;
    private Integer newCount;
    private Integer study;
    private String studyImg;
    private Integer vipFreeCount;
    /**
     * Leaves all nine fields null.
     */
    public CateCount() {
    }

    public Integer getFactory() {
        return factory;
    }

    public String getFactoryImg() {
        return factoryImg;
    }

    public Integer getHotCount() {
        return hotCount;
    }

    public Integer getMoney() {
        return money;
    }

    public String getMoneyImg() {
        return moneyImg;
    }

    public Integer getNewCount() {
        return newCount;
    }

    public Integer getStudy() {
        return study;
    }

    public String getStudyImg() {
        return studyImg;
    }

    public Integer getVipFreeCount() {
        return vipFreeCount;
    }

    public void setFactory(Integer factory) {
        this.factory = factory;
    }

    public void setFactoryImg(String factoryImg) {
        this.factoryImg = factoryImg;
    }

    public void setHotCount(Integer hotCount) {
        this.hotCount = hotCount;
    }

    public void setMoney(Integer money) {
        this.money = money;
    }

    public void setMoneyImg(String moneyImg) {
        this.moneyImg = moneyImg;
    }

    public void setNewCount(Integer newCount) {
        this.newCount = newCount;
    }

    public void setStudy(Integer study) {
        this.study = study;
    }

    public void setStudyImg(String studyImg) {
        this.studyImg = studyImg;
    }

    /**
     * Accepts null or any int, including negative values; no range check is made.
     */
    public void setVipFreeCount(Integer vipFreeCount) {
        this.vipFreeCount = vipFreeCount;
    }
}
