package com.telrarix.module_bean.appraise;

import java.io.Serializable;
import java.util.List;

/**
 * One page of top-level comments: the rows of the page and the total count.
 */
public class CommentParentData implements Serializable {
    private List<CommentParent> rows;
    private Integer total;

    public List<CommentParent> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setRows(List<CommentParent> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
