/*
 * Makes ViewPager page vertically by swapping each touch event's X and Y before the base class
 * sees it, and by reporting vertical scrolling as the base's horizontal scrolling. A page
 * transformer from rc is installed at construction. A press and release at exactly the same point
 * counts as a single tap and goes to the listener instead of the pager.
 */
package com.lanterel.gancao.app.widgets.viewpager;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 垂直滑动的ViewPager
 */
public class VerticalViewPager extends ViewPager {

    public OnSingleTouchListener singleTouchListener;
    /**
     * Where the last ACTION_DOWN landed; on ACTION_UP it is compared with currentPoint.
     */
    public PointF downPoint = new PointF();
    public PointF currentPoint = new PointF();

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new rc.VerticalPageTransformer());
    }

    public void dispatchSingleTap() {
        if (singleTouchListener != null) {
            singleTouchListener.onSingleTap();
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Vertical scrollability is the base pager's horizontal scrollability, because the pager
        // itself works on swapped axes.
        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    /**
     * Changes the event in place, scaling each axis to fit the other dimension. In a 1080x1920
     * view, (270, 1440) becomes (810, 480), and a second call gives back (270, 1440).
     */
    public final MotionEvent swapEventAxes(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;
        event.setLocation(newX, newY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = super.onInterceptTouchEvent(swapEventAxes(event));
        // Undoes the swap so later handlers of this event see the original coordinates.
        swapEventAxes(event);
        return intercept;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        currentPoint.x = event.getX();
        currentPoint.y = event.getY();
        // Asks the parents not to intercept this gesture, so enclosing scroll containers don't
        // take it over.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = event.getX();
            downPoint.y = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Exact equality is required, so any movement at all between down and up means the
            // release is not a tap.
            if (downPoint.x == currentPoint.x && downPoint.y == currentPoint.y) {
                dispatchSingleTap();
                // A tap is consumed here, and the base pager never sees this ACTION_UP.
                return true;
            }
        }
        return super.onTouchEvent(swapEventAxes(event));
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        this.singleTouchListener = listener;
    }

    public interface OnSingleTouchListener {
        /**
         * 分发单击事件
         */
        void onSingleTap();
    }

}
