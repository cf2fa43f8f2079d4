/*
 * Same five fields as HomeAdItem but not a RealmObject, so it is a serializable bean used in
 * HotRank.adContent rather than a Realm row. Each accessor reads or replaces one field with no
 * checks.
 */
package com.telrarix.module_bean.homepage;

import java.io.Serializable;

public class HotRankAdItem implements Serializable {

    private String adPic;
    /**
     * Boxed, so it is null when unset.
     */
    private Integer adType;
    private String id;
    private String name;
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
