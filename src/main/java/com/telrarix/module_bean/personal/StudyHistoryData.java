package com.telrarix.module_bean.personal;

import java.io.Serializable;
import java.util.List;

/**
 * One page of study records: the rows of the page and the total count.
 */
public class StudyHistoryData implements Serializable {
    private List<StudyHistory> rows;
    private Integer total;

    public List<StudyHistory> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setRows(List<StudyHistory> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
