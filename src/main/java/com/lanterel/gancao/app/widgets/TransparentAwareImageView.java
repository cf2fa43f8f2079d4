/*
 * Image view that decides on each press whether to take the touch by checking the bitmap pixels
 * around the finger. onTouchEvent builds a square reaching TOUCH_RADIUS pixels on each side of the
 * press. hasOpaquePixelIn maps that square into bitmap coordinates and scans it for any pixel with
 * nonzero alpha. Only when one is found is the press passed to the normal image view handling.
 */
package com.lanterel.gancao.app.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A tap pressed down over fully transparent pixels is not consumed, so it can reach views underneath.
 */
public class TransparentAwareImageView extends AppCompatImageView {

    /**
     * Half the side of the square checked around a press, in view pixels.
     */
    public static final int TOUCH_RADIUS = 10;

    public TransparentAwareImageView(Context context) {
        super(context);
    }

    public TransparentAwareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransparentAwareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns false for drawables that are not BitmapDrawable, so such images never take a press.
     */
    public final boolean hasOpaquePixelIn(RectF targetArea) {
        Drawable drawable = getDrawable();
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) {
            return false;
        }
        // Both axes use the ratio of view width to bitmap width. Example: a view 200 wide with a
        // bitmap 100 wide gives scale 2, so view area 40..60 maps to bitmap columns 20..30.
        float scale = (float) getWidth() / (float) bitmap.getWidth();
        RectF scaledArea = new RectF(
                targetArea.left / scale,
                targetArea.top / scale,
                targetArea.right / scale,
                targetArea.bottom / scale
        );
        int startX = Math.max(0, Math.round(scaledArea.left));
        int startY = Math.max(0, Math.round(scaledArea.top));
        // Clamped to the bitmap so areas at or past the edge scan only existing pixels; an area
        // fully outside gives an empty loop and false.
        int endX = Math.min(bitmap.getWidth(), Math.round(scaledArea.right));
        int endY = Math.min(bitmap.getHeight(), Math.round(scaledArea.bottom));
        for (int i = startX; i < endX; i++) {
            for (int j = startY; j < endY; j++) {
                int color = bitmap.getPixel(i, j);
                // The top byte of the ARGB color is the alpha.
                int alpha = (color >> 24) & 255;
                if (alpha > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press is filtered; move and up events still reach super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float centerX = event.getX();
            float centerY = event.getY();
            RectF area = new RectF(
                    centerX - TOUCH_RADIUS,
                    centerY - TOUCH_RADIUS,
                    centerX + TOUCH_RADIUS,
                    centerY + TOUCH_RADIUS
            );
            if (!hasOpaquePixelIn(area)) {
                // Not consuming the press lets the view underneath receive it, and this view then
                // gets no further events of that gesture.
                return false;
            }
        }
        return super.onTouchEvent(event);
    }
}
