// Stand-in for com.angcyo.tablayout.DslTabLayout (not served here): a row of tab views with one
// selected, drawn with a line under it; a tap or setCurrentItem moves the selection and tells the
// DslTabLayoutConfig.
package com.angcyo.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DslTabLayout extends LinearLayout {
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DslTabLayoutConfig tabLayoutConfig;
    private int currentItem = -1;
    int indicatorFrom = -1;
    float indicatorOffset = 1f;

    public DslTabLayout(Context context) {
        this(context, null);
    }

    public DslTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setWillNotDraw(false);
    }

    public void setTabLayoutConfig(DslTabLayoutConfig tabLayoutConfig) {
        this.tabLayoutConfig = tabLayoutConfig;
    }

    public void setCurrentItem(int index) {
        if (index < 0 || index >= getChildCount() || index == currentItem) {
            return;
        }
        int from = currentItem;
        currentItem = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (tabLayoutConfig != null) {
            tabLayoutConfig.onPageIndexScrolled(from, index, 1f);
        } else {
            invalidate();
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> setCurrentItem(indexOfChild(v)));
        if (currentItem < 0) {
            currentItem = 0;
        }
        getChildAt(currentItem).setSelected(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentItem < 0 || currentItem >= getChildCount()) {
            return;
        }
        View to = getChildAt(currentItem);
        View from = indicatorFrom >= 0 && indicatorFrom < getChildCount() ? getChildAt(indicatorFrom) : to;
        float left = from.getLeft() + (to.getLeft() - from.getLeft()) * indicatorOffset;
        float right = from.getRight() + (to.getRight() - from.getRight()) * indicatorOffset;
        // The indicator is a fixed 3dp bar, inset a quarter of the tab width on each side and
        // tinted with the selected tab's text color; the library's DslTabLayout takes its
        // indicator style, size and color from its own attributes.
        float height = 3 * getResources().getDisplayMetrics().density;
        indicatorPaint.setColor(to instanceof TextView ? ((TextView) to).getCurrentTextColor() : 0xFF000000);
        float inset = (right - left) / 4;
        canvas.drawRect(left + inset, getHeight() - height, right - inset, getHeight(), indicatorPaint);
    }
}
