/*
 * Holds one row of a like list as plain fields set and read only through the getters and setters,
 * with no logic or checks of its own. Being Serializable, a row can be put into an intent or a
 * Bundle.
 */
package com.telrarix.module_bean.appraise;

import java.io.Serializable;

/**
 * One member who liked an appraisal.
 */
public class Like implements Serializable {
    /**
     * Every field starts as null and stays so until a setter or the JSON parser fills it; callers
     * should expect null for any value the server leaves out.
     */
    private String headImage;
    private String memberId;
    private String memberName;
    private String scoreId;

    public String getHeadImage() {
        return headImage;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getScoreId() {
        return scoreId;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setScoreId(String scoreId) {
        this.scoreId = scoreId;
    }
}
