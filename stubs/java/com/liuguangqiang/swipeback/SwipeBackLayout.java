// Stand-in for com.liuguangqiang.swipeback.SwipeBackLayout (not served here): its content follows a
// drag away from the chosen edge (when nothing under the finger can still scroll that way); let go
// past half way, or flung when fling-back is on, the activity finishes, otherwise it springs back.
package com.liuguangqiang.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private DragEdge dragEdge = DragEdge.TOP;
    private boolean enableFlingBack = true;
    private final int touchSlop;
    private final int minFlingVelocity;
    private float downX, downY;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setEnableFlingBack(boolean enableFlingBack) {
        this.enableFlingBack = enableFlingBack;
    }

    private boolean vertical() {
        return dragEdge == DragEdge.TOP || dragEdge == DragEdge.BOTTOM;
    }

    // +1 when dragging away from the edge means a growing coordinate (from TOP or LEFT), else -1.
    private int sign() {
        return dragEdge == DragEdge.TOP || dragEdge == DragEdge.LEFT ? 1 : -1;
    }

    private boolean canScroll(View view, float x, float y) {
        int direction = -sign();
        if (vertical() ? view.canScrollVertically(direction) : view.canScrollHorizontally(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft();
                float cy = y + group.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth()
                        && cy < child.getHeight() && canScroll(child, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void track(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
                track(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                track(ev);
                float along = (vertical() ? ev.getY() - downY : ev.getX() - downX) * sign();
                float across = Math.abs(vertical() ? ev.getX() - downX : ev.getY() - downY);
                if (along > touchSlop && along > across && !canScroll(this, downX, downY)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float along = (vertical() ? ev.getY() - downY : ev.getX() - downX) * sign();
                if (!dragging && along > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    moveTo(Math.max(0, along) * sign());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Every child moves here, and any number of children is accepted, where the library throws
     * when the layout has more than one direct child.
     */
    private void moveTo(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            if (vertical()) {
                getChildAt(i).setTranslationY(offset);
            } else {
                getChildAt(i).setTranslationX(offset);
            }
        }
    }

    private void release() {
        velocityTracker.computeCurrentVelocity(1000);
        float velocity = (vertical() ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity()) * sign();
        int size = vertical() ? getHeight() : getWidth();
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        float offset = first == null ? 0 : Math.abs(vertical() ? first.getTranslationY() : first.getTranslationX());
        boolean back = offset > size / 2f || (enableFlingBack && velocity > minFlingVelocity);
        float target = back ? size * sign() : 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (vertical()) {
                child.animate().translationY(target).setDuration(200);
            } else {
                child.animate().translationX(target).setDuration(200);
            }
        }
        if (back) {
            postDelayed(this::finishActivity, 200);
        }
    }

    private void finishActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }
}
