package com.telrarix.module_bean.book;

import com.telrarix.module_bean.PageData;

/**
 * One page of chapters of an album: the rows of the page and the total count.
 */
public class AlbumChapterData extends PageData<AlbumChapter> {
}
