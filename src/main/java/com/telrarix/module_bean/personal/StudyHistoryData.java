package com.telrarix.module_bean.personal;

import com.telrarix.module_bean.PageData;

/**
 * One page of study records: the rows of the page and the total count.
 */
public class StudyHistoryData extends PageData<StudyHistory> {
}
