/*
 * Bundles the book page, Album, book ad and book recommend Realm classes into one library module
 * for a Realm configuration to include.
 */
package com.telrarix.module_bean;

import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.bookpage.BookAdItem;
import com.telrarix.module_bean.bookpage.BookPage;
import com.telrarix.module_bean.bookpage.BookRecommendItem;

import io.realm.annotations.RealmModule;

import java.io.Serializable;

@RealmModule(classes = {BookPage.class, Album.class , BookAdItem.class,BookRecommendItem.class},library = true)
public class BookPageModule implements Serializable {
}
