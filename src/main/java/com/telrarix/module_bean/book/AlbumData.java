package com.telrarix.module_bean.book;

import java.io.Serializable;
import java.util.List;

/**
 * One page of albums: the rows of the page and the total count.
 */
public class AlbumData implements Serializable {
    private List<Album> rows;
    private Integer total;

    public List<Album> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setRows(List<Album> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
