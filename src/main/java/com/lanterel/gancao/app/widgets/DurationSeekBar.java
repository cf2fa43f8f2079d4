/*
 * Seek bar that starts a drag only when the press lands on the thumb, so taps elsewhere on the
 * track do not jump the position. onTouchEvent checks each ACTION_DOWN with isTouchOnThumb.
 * Returning false for a down means the view gets no further events of that gesture, while moves
 * and ups of an accepted gesture go to AppCompatSeekBar unchanged.
 */
package com.lanterel.gancao.app.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class DurationSeekBar extends AppCompatSeekBar {

    public DurationSeekBar(Context context) {
        super(context);
    }

    public DurationSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DurationSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 重写onTouchEvent方法，仅处理thumb附近的触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down is tested; once accepted, a drag may move outside the thumb.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获取thumb的边界
            Rect thumbBounds = getThumb().getBounds();
            // 判断触摸点是否在thumb的边界内
            if (!isTouchOnThumb(event, thumbBounds)) {
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isTouchOnThumb(MotionEvent event, Rect thumbBounds) {
        float touchX = event.getX();
        float touchY = event.getY();
        // Thumb bounds sit in the track's drawing space, so padding is added and thumbOffset
        // removed to get view coordinates; for example left 40, offset 10 and padding 16 give 46.
        int thumbLeft = thumbBounds.left - getThumbOffset() + getPaddingLeft();
        int thumbRight = thumbLeft + thumbBounds.width();
        int thumbTop = thumbBounds.top;
        int thumbBottom = thumbBounds.bottom;

        // Edges count as hits; the vertical test uses the bounds as they are, without padding.
        return touchX >= thumbLeft && touchX <= thumbRight && touchY >= thumbTop && touchY <= thumbBottom;
    }
}
