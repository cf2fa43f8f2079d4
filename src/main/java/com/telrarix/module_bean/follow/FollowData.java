package com.telrarix.module_bean.follow;

import java.io.Serializable;
import java.util.List;

/**
 * One page of follows: the rows of the page and the total count.
 */
public class FollowData implements Serializable {
    private List<Follow> rows;
    private Integer total;

    public List<Follow> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setRows(List<Follow> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
