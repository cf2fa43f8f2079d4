package com.telrarix.module_bean.appraise;

import com.telrarix.module_bean.PageData;

/**
 * One page of appraisals: the rows of the page and the total count.
 */
public class AppraiseData extends PageData<Appraise> {
}
