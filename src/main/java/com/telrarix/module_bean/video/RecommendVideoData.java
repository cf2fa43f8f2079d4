package com.telrarix.module_bean.video;

import java.io.Serializable;
import java.util.List;

/**
 * One page of recommended videos: the rows of the page and the total count.
 */
public class RecommendVideoData implements Serializable {
    private List<RecommendVideo> rows;
    private Integer total;

    public List<RecommendVideo> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setRows(List<RecommendVideo> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
