/*
 * Bundles the home page, Album, home ad, home recommend and home comment Realm classes into one
 * library module, listing Album like the book and course modules.
 */
package com.telrarix.module_bean;

import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.homepage.HomeAdItem;
import com.telrarix.module_bean.homepage.HomeCommentItem;
import com.telrarix.module_bean.homepage.HomePage;
import com.telrarix.module_bean.homepage.HomeRecommendItem;

import io.realm.annotations.RealmModule;

import java.io.Serializable;

@RealmModule(classes = {HomePage.class, Album.class ,HomeAdItem.class,HomeRecommendItem.class,HomeCommentItem.class},library = true)
public class HomePageModule implements Serializable {
}
