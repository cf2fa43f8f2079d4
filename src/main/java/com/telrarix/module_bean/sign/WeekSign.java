/*
 * Holds one sign-in record as plain mutable data: each private field is read and written only
 * through its own getter and setter. Nothing is validated, defaulted or linked between fields. The
 * class is Serializable and no field is transient, so Java serialization writes every field.
 */
package com.telrarix.module_bean.sign;

import java.io.Serializable;

public class WeekSign implements Serializable {
    private String id;
    private String location;
    private String memberId;
    /**
     * Kept as raw text; no time format is checked or parsed here, so whatever string is set is
     * returned unchanged.
     */
    private String signInTime;
    /**
     * Boxed Integer, so it reads as null until set, and unboxing an unset value into an int throws
     * NullPointerException; state, todayWeekNum and weekDay behave the same way.
     */
    private Integer singStata;//签到状态
    private Integer state;
    private Integer todayWeekNum;
    private Integer weekDay;

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getSignInTime() {
        return signInTime;
    }

    public Integer getSingStata() {
        return singStata;
    }

    public Integer getState() {
        return state;
    }

    public Integer getTodayWeekNum() {
        return todayWeekNum;
    }

    public Integer getWeekDay() {
        return weekDay;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setSignInTime(String signInTime) {
        this.signInTime = signInTime;
    }

    public void setSingStata(Integer singStata) {
        this.singStata = singStata;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setTodayWeekNum(Integer todayWeekNum) {
        this.todayWeekNum = todayWeekNum;
    }

    public void setWeekDay(Integer weekDay) {
        this.weekDay = weekDay;
    }
}
