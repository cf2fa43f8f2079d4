/*
 * Holds one advertisement entry as a Realm-persisted model that is also Serializable, so it can be
 * stored locally and passed between components; it appears in the adContent list of CoursePage.
 */
package com.telrarix.module_bean.coursepage;

import io.realm.RealmObject;

import java.io.Serializable;

public class CourseAdItem extends RealmObject implements Serializable {
    private String id;
    private String name;
    /**
     * Boxed Integer, so Realm stores it as a nullable column; callers unboxing it to int must
     * handle null.
     */
    private Integer adType;
    private String adPic;
    private String targetParam;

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
