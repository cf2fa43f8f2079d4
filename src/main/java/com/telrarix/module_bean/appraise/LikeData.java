package com.telrarix.module_bean.appraise;

import com.telrarix.module_bean.PageData;

/**
 * One page of likes: the rows of the page and the total count.
 */
public class LikeData extends PageData<Like> {
}
