package com.telrarix.module_bean.notice;

import java.io.Serializable;
import java.util.List;

/**
 * One page of notices: the rows of the page and the total count.
 */
public class NoticeData implements Serializable {
    private List<Notice> rows;
    private Integer total;

    public List<Notice> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setRows(List<Notice> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
