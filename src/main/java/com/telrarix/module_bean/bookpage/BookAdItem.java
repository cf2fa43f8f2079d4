/*
 * Describes one bookshelf advertisement as a Realm model with an id, a type, a picture address, a
 * name and a target parameter, each behind a plain getter and setter.
 */
package com.telrarix.module_bean.bookpage;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * 书架广告数据
 */
public class BookAdItem extends RealmObject implements Serializable{
    private String id; //广告记录主键标识
    /**
     * This is a boxed Integer, so it may be null when unset.
     */
    private Integer adType;//广告类型
    private String adPic;//广告图片地址
    private String name;//广告名称
    private String targetParam;//目标参数

    public String getAdPic() {
        return adPic;
    }

    public Integer getAdType() {
        return adType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTargetParam() {
        return targetParam;
    }

    public void setAdPic(String adPic) {
        this.adPic = adPic;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTargetParam(String targetParam) {
        this.targetParam = targetParam;
    }
}
