package com.telrarix.module_bean.order;

import com.telrarix.module_bean.PageData;

/**
 * One page of gold changes: the rows of the page and the total count.
 */
public class OrderData extends PageData<Order> {
}
