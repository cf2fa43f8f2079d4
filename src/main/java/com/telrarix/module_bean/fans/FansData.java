package com.telrarix.module_bean.fans;

import java.io.Serializable;
import java.util.List;

/**
 * One page of fans: the rows of the page and the total count.
 */
public class FansData implements Serializable {
    private List<Fans> rows;
    private Integer total;

    public List<Fans> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setRows(List<Fans> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
