package com.telrarix.module_bean.appraise;

import java.io.Serializable;
import java.util.List;

/**
 * One page of replies: the rows of the page and the total count.
 */
public class CommentChildData implements Serializable {
    private List<CommentChild> rows;
    private Integer total;

    public List<CommentChild> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setRows(List<CommentChild> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
