package com.telrarix.module_bean.homepage;

import java.io.Serializable;
import java.util.List;

/**
 * One page of hot-list modules: the rows of the page and the total count.
 */
public class HotRankData implements Serializable {
    private List<HotRank> rows;
    private Integer total;

    public List<HotRank> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setRows(List<HotRank> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
