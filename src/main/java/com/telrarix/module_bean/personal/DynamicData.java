package com.telrarix.module_bean.personal;

import java.io.Serializable;
import java.util.List;

/**
 * One page of dynamics: the rows of the page and the total count.
 */
public class DynamicData implements Serializable {
    private List<Dynamic> rows;
    private Integer total;

    public List<Dynamic> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setRows(List<Dynamic> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
