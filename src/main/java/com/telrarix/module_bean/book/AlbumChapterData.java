package com.telrarix.module_bean.book;

import java.io.Serializable;
import java.util.List;

/**
 * One page of chapters of an album: the rows of the page and the total count.
 */
public class AlbumChapterData implements Serializable {
    private List<AlbumChapter> rows;
    private Integer total;

    public List<AlbumChapter> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setRows(List<AlbumChapter> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
