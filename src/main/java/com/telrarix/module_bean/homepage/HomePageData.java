package com.telrarix.module_bean.homepage;

import java.io.Serializable;
import java.util.List;

/**
 * One page of home modules: the rows of the page and the total count.
 */
public class HomePageData implements Serializable {
    private List<HomePage> rows;
    private Integer total;

    public List<HomePage> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setRows(List<HomePage> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
