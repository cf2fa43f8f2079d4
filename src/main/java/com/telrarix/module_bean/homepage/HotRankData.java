package com.telrarix.module_bean.homepage;

import com.telrarix.module_bean.PageData;

/**
 * One page of hot-list modules: the rows of the page and the total count.
 */
public class HotRankData extends PageData<HotRank> {
}
