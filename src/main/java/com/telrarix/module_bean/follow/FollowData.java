package com.telrarix.module_bean.follow;

import com.telrarix.module_bean.PageData;

/**
 * One page of follows: the rows of the page and the total count.
 */
public class FollowData extends PageData<Follow> {
}
