package com.telrarix.module_bean.listen;

import com.telrarix.module_bean.PageData;

/**
 * One page of listening records: the rows of the page and the total count.
 */
public class ListenHistoryData extends PageData<ListenHistory> {
}
