/*
 * Draws a segmented tab bar entirely in onDraw from three pieces of state: the titles, the per-tab
 * widths that measureTabs derives from them, and the pager position and offset that setViewPager's
 * listener keeps current. Each draw paints the rounded background across all tabs, then an
 * indicator interpolated between the current and next tab, then the titles, with the nearer tab's
 * title in the selected colour. Setters that change sizes request a layout so the widths are
 * remeasured, while colour setters only redraw. Touch is read only on release, to pick the tab
 * under the finger.
 */
package com.lanterel.gancao.app.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of titles on a rounded background, with a rounded indicator under the current one that
 * slides along as the ViewPager scrolls. Tapping a title turns the ViewPager to its page.
 */
public class SwitchIndicator extends View {

    /**
     * Never null; setTitles replaces null with an empty array.
     */
    public String[] titles = new String[0];
    public ViewPager viewPager;
    public int currentPosition;
    /**
     * Fraction from 0 to 1 that the pager has scrolled from currentPosition towards the next page.
     */
    public float positionOffset;

    /**
     * Minimum content height in px; the measured height is the larger of this and the text height
     * plus vertical tab padding.
     */
    public int defaultHeight;
    public int tabPaddingLeft, tabPaddingTop, tabPaddingRight, tabPaddingBottom;
    /** true: every tab as wide as the widest; false: each as wide as its own title. */
    public boolean deuceTabWidth = true;
    /**
     * Corner radius used alike for the background, its outline and the indicator.
     */
    public int backgroundRadius;
    /**
     * When above 0, the background also gets an outline of this width, drawn in indicatorColor.
     */
    public int backgroundStrokeWidth;
    public int indicatorColor = Color.WHITE;
    public int mBackgroundColor = Color.TRANSPARENT;
    public int tabTextColor = Color.GRAY;
    public int tabPressColor = Color.BLACK;

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF rect = new RectF();
    /**
     * One width per title in px, including horizontal tab padding; filled by measureTabs.
     */
    public float[] tabWidths = new float[0];

    public SwitchIndicator(Context context) {
        super(context);
        initPaint();
    }

    public SwitchIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        paint.setTextAlign(Paint.Align.CENTER);
        // Default title size of 14sp, converted to px with the scaled density so it follows the
        // user's font-size setting.
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTitles(String[] titles) {
        this.titles = titles == null ? new String[0] : titles;
        requestLayout();
        invalidate();
    }

    public void setDefaultHeight(int defaultHeight) {
        this.defaultHeight = defaultHeight;
        requestLayout();
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        tabPaddingLeft = left;
        tabPaddingTop = top;
        tabPaddingRight = right;
        tabPaddingBottom = bottom;
        requestLayout();
    }

    public void setDeuceTabWidth(boolean deuceTabWidth) {
        this.deuceTabWidth = deuceTabWidth;
        requestLayout();
    }

    public void setBackgroundRadius(int backgroundRadius) {
        this.backgroundRadius = backgroundRadius;
        invalidate();
    }

    public void setBackgroundStrokeWidth(int backgroundStrokeWidth) {
        this.backgroundStrokeWidth = backgroundStrokeWidth;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setmBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
        invalidate();
    }

    public void setTabTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
        invalidate();
    }

    /** Colour of the current tab's title. */
    public void setTabPressColor(int tabPressColor) {
        this.tabPressColor = tabPressColor;
        invalidate();
    }

    /** The size is in sp. */
    public void setTabTextSize(int tabTextSize) {
        paint.setTextSize(tabTextSize * getResources().getDisplayMetrics().scaledDensity);
        requestLayout();
        invalidate();
    }

    public void setViewPager(ViewPager viewPager, int position) {
        this.viewPager = viewPager;
        this.currentPosition = position;
        this.positionOffset = 0;
        // onPageScrolled reports each frame of a swipe, and onPageSelected snaps the offset to 0
        // on the chosen page, so the indicator tracks the pager without polling it.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                currentPosition = position;
                positionOffset = offset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                positionOffset = 0;
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        invalidate();
    }

    // ===========================================================================Measure And Draw===================================================================================================

    public final void measureTabs() {
        // Worked example: with horizontal padding of 10 on each side and titles measuring 40 and
        // 60px, the widths are 60 and 80; with deuceTabWidth both become 80.
        tabWidths = new float[titles.length];
        float widest = 0;
        for (int i = 0; i < titles.length; i++) {
            tabWidths[i] = paint.measureText(titles[i]) + tabPaddingLeft + tabPaddingRight;
            widest = Math.max(widest, tabWidths[i]);
        }
        if (deuceTabWidth) {
            for (int i = 0; i < tabWidths.length; i++) {
                tabWidths[i] = widest;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureTabs();
        float width = 0;
        for (float tabWidth : tabWidths) {
            width += tabWidth;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Text height is descent minus ascent from the font metrics (ascent is negative), plus the
        // top and bottom tab padding.
        int textHeight = (int) (metrics.descent - metrics.ascent) + tabPaddingTop + tabPaddingBottom;
        int height = Math.max(defaultHeight, textHeight);
        // Desired width is the sum of the tab widths, rounded up, plus view padding; resolveSize
        // then honours an exact or at-most size from the parent.
        setMeasuredDimension(resolveSize((int) Math.ceil(width) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * Left edge of tab index, adding the widths before it to the left padding; an index equal to
     * the tab count gives the right edge of the last tab. For widths 80 and 80 and left padding 5,
     * tabLeft(1) is 85 and tabLeft(2) is 165.
     */
    public final float tabLeft(int index) {
        float left = getPaddingLeft();
        for (int i = 0; i < index && i < tabWidths.length; i++) {
            left += tabWidths[i];
        }
        return left;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Titles set after the last measure leave tabWidths out of step; measuring here keeps the
        // indexing below in range.
        if (tabWidths.length != titles.length) {
            measureTabs();
        }
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        rect.set(getPaddingLeft(), top, tabLeft(titles.length), bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mBackgroundColor);
        canvas.drawRoundRect(rect, backgroundRadius, backgroundRadius, paint);
        if (backgroundStrokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(backgroundStrokeWidth);
            paint.setColor(indicatorColor);
            canvas.drawRoundRect(rect, backgroundRadius, backgroundRadius, paint);
            // The indicator drawn next needs FILL again after the outline pass.
            paint.setStyle(Paint.Style.FILL);
        }
        if (titles.length == 0) {
            return;
        }

        // The indicator lies between the current tab and the next one, by how far the pager has
        // scrolled.
        int current = Math.max(0, Math.min(titles.length - 1, currentPosition));
        // On the last tab next equals current, so the offset moves nothing there.
        int next = Math.min(titles.length - 1, current + 1);
        // Position and width are both interpolated linearly: with tab lefts 0 and 80, widths 80
        // and 120 and an offset of 0.25, the indicator starts at 20 and is 90 wide.
        float left = tabLeft(current) + (tabLeft(next) - tabLeft(current)) * positionOffset;
        float width = tabWidths[current] + (tabWidths[next] - tabWidths[current]) * positionOffset;
        rect.set(left, top, left + width, bottom);
        paint.setColor(indicatorColor);
        canvas.drawRoundRect(rect, backgroundRadius, backgroundRadius, paint);

        // The highlighted title switches to the next tab once the swipe is past halfway.
        int selected = positionOffset > 0.5F ? next : current;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Baseline that centres the text vertically between top and bottom.
        float baseline = (top + bottom) / 2 - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < titles.length; i++) {
            paint.setColor(i == selected ? tabPressColor : tabTextColor);
            canvas.drawText(titles[i], tabLeft(i) + tabWidths[i] / 2, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && viewPager != null) {
            for (int i = 0; i < titles.length; i++) {
                // Half-open range: a release exactly on a boundary selects the tab to its right.
                if (event.getX() >= tabLeft(i) && event.getX() < tabLeft(i) + tabWidths[i]) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
        // Consuming every event, ACTION_DOWN included, is what makes the gesture's ACTION_UP reach
        // this view.
        return true;
    }
}
