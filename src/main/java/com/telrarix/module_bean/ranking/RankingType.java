package com.telrarix.module_bean.ranking;

import java.io.Serializable;

/**
 * One ranking list of the ranking screen: its id, title and subtitle.
 */
public class RankingType implements Serializable {
    private int id;
    private String title;
    private String subTitle;

    public RankingType(int id, String title, String subTitle) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
    }

    public int getId() {
        return id;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }
}
