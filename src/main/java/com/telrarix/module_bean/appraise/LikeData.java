package com.telrarix.module_bean.appraise;

import java.io.Serializable;
import java.util.List;

/**
 * One page of likes: the rows of the page and the total count.
 */
public class LikeData implements Serializable {
    private List<Like> rows;
    private Integer total;

    public List<Like> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setRows(List<Like> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
