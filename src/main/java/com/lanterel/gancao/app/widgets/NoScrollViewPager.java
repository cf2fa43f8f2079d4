/*
 * ViewPager whose swipe paging can be switched off with setNoScroll(true). Both touch hooks then
 * return false, so the pager neither takes gestures from its children nor handles them itself,
 * while pages can still be changed through setCurrentItem. The scrollTo and setCurrentItem
 * overrides only pass through to ViewPager.
 */
package com.lanterel.gancao.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    /**
     * Starts false, so swiping works until setNoScroll(true) is called.
     */
    private boolean noScroll = false;
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves the gesture to child views, so pages can still react to touches
        // while paging is off.
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false declines the gesture, so no drag reaches ViewPager's paging logic.
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);

    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
