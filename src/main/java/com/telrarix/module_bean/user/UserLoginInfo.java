/*
 * Holds a token string and two Integer values, each behind a plain getter and setter, with no
 * logic between them.
 */
package com.telrarix.module_bean.user;

import java.io.Serializable;

public class UserLoginInfo implements Serializable {
    /**
     * Because the field name starts with get, its accessors become getGetUnionId and
     * setGetUnionId, and bean introspection sees the property as getUnionId.
     */
    private Integer getUnionId;
    private Integer setPass;
    private String token;

    public Integer getGetUnionId() {
        return getUnionId;
    }

    public Integer getSetPass() {
        return setPass;
    }

    public String getToken() {
        return token;
    }

    public void setGetUnionId(Integer getUnionId) {
        this.getUnionId = getUnionId;
    }

    public void setSetPass(Integer setPass) {
        this.setPass = setPass;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
