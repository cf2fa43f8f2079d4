package com.telrarix.module_bean.homepage;

import com.telrarix.module_bean.book.AlbumData;

/**
 * One page of albums of the book-list module: the rows of the page and the total count.
 */
public class BookListData extends AlbumData {
}
