package com.telrarix.module_bean.listen;

import java.io.Serializable;
import java.util.List;

/**
 * One page of listening records: the rows of the page and the total count.
 */
public class ListenHistoryData implements Serializable {
    private List<ListenHistory> rows;
    private Integer total;

    public List<ListenHistory> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setRows(List<ListenHistory> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
