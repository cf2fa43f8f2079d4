package com.telrarix.module_bean.book;

import com.telrarix.module_bean.PageData;

/**
 * One page of albums: the rows of the page and the total count.
 */
public class AlbumData extends PageData<Album> {
}
