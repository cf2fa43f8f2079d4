package com.telrarix.module_bean.appraise;

import java.io.Serializable;
import java.util.List;

/**
 * One page of appraisals: the rows of the page and the total count.
 */
public class AppraiseData implements Serializable {
    private List<Appraise> rows;
    private Integer total;

    public List<Appraise> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setRows(List<Appraise> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
