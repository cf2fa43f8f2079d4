package com.telrarix.module_bean.shop;

import com.telrarix.module_bean.book.AlbumData;

/**
 * One page of albums of a shop: the rows of the page and the total count.
 */
public class ShopAlbumData extends AlbumData {
}
