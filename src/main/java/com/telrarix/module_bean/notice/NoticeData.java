package com.telrarix.module_bean.notice;

import com.telrarix.module_bean.PageData;

/**
 * One page of notices: the rows of the page and the total count.
 */
public class NoticeData extends PageData<Notice> {
}
