package com.telrarix.module_bean.homepage;

import com.telrarix.module_bean.PageData;

/**
 * One page of home modules: the rows of the page and the total count.
 */
public class HomePageData extends PageData<HomePage> {
}
