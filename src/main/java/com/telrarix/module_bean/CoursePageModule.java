/*
 * Bundles the course page, Album, course ad and course recommend Realm classes into one library
 * module; Album is also listed in the book module.
 */
package com.telrarix.module_bean;

import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.coursepage.CourseAdItem;
import com.telrarix.module_bean.coursepage.CoursePage;
import com.telrarix.module_bean.coursepage.CourseRecommendItem;

import io.realm.annotations.RealmModule;

import java.io.Serializable;

@RealmModule(classes = {CoursePage.class, Album.class , CourseAdItem.class,CourseRecommendItem.class},library = true)
public class CoursePageModule implements Serializable {

}
