/*
 * Lets the single child of this frame layout be dragged vertically between the top of the layout
 * and a point one child-height lower, then animates it to one of those two ends on release. Touch
 * events go to a ViewDragHelper, whose DragCallback clamps the drag, stores the offset in
 * topOffset and requests a layout, and onLayout places the child at that offset. computeScroll
 * keeps the settle animation running frame by frame. When motion stops, atBottom is recomputed and
 * the listener is told about dragging, settling and reaching the bottom.
 */
package com.lanterel.gancao.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import androidx.core.view.ViewCompat;

import androidx.customview.widget.ViewDragHelper;

public class VerticalDragLayout extends FrameLayout {
    /**
     * Largest visible fraction of the child (1 - top/height) at which a release judged by position
     * still sends it to the bottom.
     */
    public static final float CLOSE_RATIO = 0.75f;
    public ViewDragHelper dragHelper;
    /**
     * Child's dragged top minus its top margin; onLayout adds the margin back, so the child keeps
     * its dragged position through later layout passes.
     */
    public int topOffset = 0;

    public View contentView;

    public OnDragStateChangeListener dragListener;

    /**
     * Starts true and is refreshed only when the helper returns to idle.
     */
    public boolean atBottom = true;
    /**
     * When false, clampViewPositionVertical pins the child's top at 0.
     */
    public boolean canScroll = true;

    public interface OnDragStateChangeListener {
        void onDragging();
        void onSettled();
        void onClosed();
    }


    /**
     * 回弹到静止的位置后，是否在底部
     */
    public boolean isAtBottom() {
        return atBottom;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public void computeScroll() {
        // continueSettling advances the settle animation one step and returns true while the view
        // is still moving; posting the next frame keeps this running until the animation ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public final void initDragHelper() {
        // A sensitivity of 0.5 doubles the helper's default touch slop, so a drag starts only
        // after a longer movement.
        dragHelper = ViewDragHelper.create(this, 0.5f, new DragCallback());
    }

    public VerticalDragLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public VerticalDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public VerticalDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initDragHelper();
    }


    // 容错检查，保证子View只有1个
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 1) {
            throw new RuntimeException("子View必须只有1个，就是内容View");
        }

        // contentView is assigned only here, so layout and drag handling depend on this view
        // having been inflated.
        contentView = getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout, so the helper sees
        // every move and up event.
        return true;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 按拖动后的纵向偏移量摆放内容View
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        contentView.layout(
                layoutParams.leftMargin,
                topOffset + layoutParams.topMargin,
                layoutParams.leftMargin + contentView.getMeasuredWidth(),
                topOffset + layoutParams.topMargin + contentView.getMeasuredHeight());
    }

    public void setOnDragStateChangeListener(OnDragStateChangeListener listener) {
        this.dragListener = listener;
    }

    public class DragCallback extends ViewDragHelper.Callback {

        public int startLeft;
        public int startTop;

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {

            // Only the content child can be picked up.
            return child == contentView;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            if (!canScroll) {
                return 0;
            }
            // Keeps the top between 0 and the child's height; with a height of 800, a requested
            // top of 950 becomes 800 and -20 becomes 0.
            if (top < 0) {
                return 0;
            }
            return Math.min(top, contentView.getHeight());
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // 拖动范围
            if (contentView == null) {
                return 0;
            }

            if (contentView == child) {
                // A nonzero vertical range lets the helper treat vertical moves as drags even when
                // the child itself handles touches.
                return contentView.getHeight();
            }
            return 0;
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            startLeft = capturedChild.getLeft();
            // onViewReleased subtracts this start position to get the drag distance.
            startTop = capturedChild.getTop();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            // 1: 拖动中, 0: 静止
            if (state == ViewDragHelper.STATE_DRAGGING) {
                if (dragListener != null) {
                    dragListener.onDragging();
                }
            } else if (state == 0) {
                if (dragListener != null) {
                    dragListener.onSettled();
                }
                // The child counts as at the bottom only when its top lies exactly one height
                // down, which is where openRunnable settles it.
                atBottom = contentView.getTop() == contentView.getHeight();
                if (isAtBottom()) {
                    if (dragListener != null) {
                        dragListener.onClosed();
                    }
                }
            }

        }


        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            topOffset = top - ((ViewGroup.MarginLayoutParams) changedView.getLayoutParams()).topMargin;
            // The new layout pass runs onLayout with the updated offset.
            requestLayout();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            final int left = releasedChild.getLeft();
            int finalLeft = releasedChild.getLeft();
            int finalTop = releasedChild.getTop();
            // Drags shorter than a third of the height can be decided by fling speed instead of
            // position.
            int threshold = releasedChild.getHeight() / 3;

            int dx = finalLeft - startLeft;
            int dy = finalTop - startTop;

            final Runnable closeRunnable = new Runnable() {
                @Override
                public void run() {
                    dragHelper.settleCapturedViewAt(left, 0);
                }
            };
            final Runnable openRunnable = new Runnable() {
                @Override
                public void run() {
                    int top = releasedChild.getHeight();
                    dragHelper.settleCapturedViewAt(left, top);
                }
            };
            final Runnable settleRunnable = new Runnable() {
                @Override
                public void run() {
                    // 露出比例不超过0.75时滑到底部，否则回到顶部

                    if ((1.0f - releasedChild.getTop() * 1.0f / releasedChild.getHeight()) <= CLOSE_RATIO) {
                        openRunnable.run();
                    } else {
                        closeRunnable.run();
                    }
                }
            };
            // 上下移动的停留点只有全屏或者最小化
            if (Math.abs(dy) > Math.abs(dx)) {
                // A short drag faster than the helper's minimum fling velocity follows its
                // direction: to the bottom when both distance and speed point down, otherwise back
                // to the top; longer or slower drags use the ratio rule.
                if (Math.abs(dy) < threshold && Math.abs(yvel) > Math.abs(dragHelper.getMinVelocity())) {
                    if (dy > 0 && yvel > 0) {
                        openRunnable.run();
                    } else {
                        closeRunnable.run();
                    }
                } else {
                    settleRunnable.run();
                }
            }
            // Invalidating leads to computeScroll, which drives the settle started above.
            invalidate();
        }
    }
}
