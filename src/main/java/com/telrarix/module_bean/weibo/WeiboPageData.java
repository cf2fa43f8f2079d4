package com.telrarix.module_bean.weibo;

import com.telrarix.module_bean.book.AlbumData;

/**
 * One page of posts: the rows of the page and the total count.
 */
public class WeiboPageData extends AlbumData {
}
