/*
 * Carries a composition count and a study-hours figure as boxed, serializable values with no logic
 * of their own.
 */
package com.telrarix.module_bean.mine;

import java.io.Serializable;

public class StudyCount implements Serializable {
    /**
     * Both fields are boxed, so they stay null until set, and unboxing an unset one throws
     * NullPointerException.
     */
    private Integer studyCompositionNum;
    private Double studyHours;

    public Integer getStudyCompositionNum() {
        return studyCompositionNum;
    }

    public Double getStudyHours() {
        return studyHours;
    }

    public void setStudyCompositionNum(Integer studyCompositionNum) {
        this.studyCompositionNum = studyCompositionNum;
    }

    public void setStudyHours(Double studyHours) {
        this.studyHours = studyHours;
    }
}
