package com.telrarix.module_bean.appraise;

import com.telrarix.module_bean.PageData;

/**
 * One page of top-level comments: the rows of the page and the total count.
 */
public class CommentParentData extends PageData<CommentParent> {
}
