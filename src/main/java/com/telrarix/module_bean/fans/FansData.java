package com.telrarix.module_bean.fans;

import com.telrarix.module_bean.PageData;

/**
 * One page of fans: the rows of the page and the total count.
 */
public class FansData extends PageData<Fans> {
}
