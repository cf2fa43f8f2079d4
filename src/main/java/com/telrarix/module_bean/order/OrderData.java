package com.telrarix.module_bean.order;

import java.io.Serializable;
import java.util.List;

/**
 * One page of gold changes: the rows of the page and the total count.
 */
public class OrderData implements Serializable {
    private List<Order> rows;
    private Integer total;

    public List<Order> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setRows(List<Order> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
