package com.telrarix.module_bean.personal;

import com.telrarix.module_bean.PageData;

/**
 * One page of dynamics: the rows of the page and the total count.
 */
public class DynamicData extends PageData<Dynamic> {
}
