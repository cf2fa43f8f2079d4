/*
 * Lets a WebView take the full height of its page content, or collapse to a fixed 50 dp strip.
 * onMeasure measures with a near-unbounded AT_MOST height and then clamps the height when open is
 * false. setOpen changes the state and requests a layout so the new height takes effect.
 */
package com.lanterel.gancao.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.util.DensityUtils;

public class CustomNestedScrollWebView extends WebView {
    /**
     * Starts true, so the view shows at full content height until setOpen(false).
     */
    private boolean open = true;

    public CustomNestedScrollWebView(Context context) {
        super(context);
    }

    public CustomNestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomNestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The shift by 2 keeps the size within MeasureSpec's 30 size bits, leaving the top two
        // bits for the mode.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        if (!open) {
            // Width from the full pass is kept; only the height is forced to 50 dp.
            setMeasuredDimension(getMeasuredWidth(), DensityUtils.dpToPx(50));
        }
    }

    public void setOpen(boolean open) {
        this.open = open;
        // Without a new layout pass the changed height would not appear until something else
        // triggered a measure.
        requestLayout();
    }
}
