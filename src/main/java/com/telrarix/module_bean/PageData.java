package com.telrarix.module_bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a paged list: the rows of the page and the total count.
 */
public class PageData<T> implements Serializable {
    private List<T> rows;
    private Integer total;

    public List<T> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
