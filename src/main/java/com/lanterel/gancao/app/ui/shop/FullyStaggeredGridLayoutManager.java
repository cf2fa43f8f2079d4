/*
 * Lets a StaggeredGridLayoutManager wrap its content when the parent does not fix both dimensions.
 * onMeasure measures items one at a time through measureChild into the shared childMeasures pair
 * and records each item's height. It then places those heights into spans, each item after the
 * first row going to the currently shortest span, and in vertical orientation uses the tallest
 * span as the content height. A default item size fills childMeasures when nothing is measured,
 * and setDefaultItemSize stops per-item measuring until resetItemSize. markInsetsDirty sets a
 * reflected layout-params flag before and after each child measurement.
 */
package com.lanterel.gancao.app.ui.shop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.reflect.Field;

public class FullyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    /**
     * Same values as StaggeredGridLayoutManager's own orientation constants; they are compared
     * with getOrientation().
     */
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 0;

    public static final int DEFAULT_ITEM_SIZE = 100;

    /**
     * Shared width and height pair: measureChild writes real sizes into it, cacheMeasureSpec seeds
     * it with defaults when both entries are zero, and setDefaultItemSize and setOrientation reset
     * it to zero.
     */
    public final int[] childMeasures = new int[2];

    /**
     * Rebuilt on each onMeasure with one slot per adapter item; slots after an early break stay 0.
     */
    public int[] itemHeights;   // measure height of all items
    public int spanCount = 0;   // spanCount for staggered grid

    public int defaultItemSize = DEFAULT_ITEM_SIZE;

    /**
     * Static, so one failed field lookup turns flag marking off for every instance.
     */
    public static boolean reflectionEnabled = true;
    public static Field insetsDirtyField = null;

    public final Rect decorInsets = new Rect();
    /**
     * When true, onMeasure skips measureChild, and every item takes the size held in
     * childMeasures.
     */
    public boolean sizeFixed;


    public FullyStaggeredGridLayoutManager(Context context, AttributeSet atts, int defStyleAttr, int defStyleRes) {
        super(context, atts, defStyleAttr, defStyleRes);
        this.spanCount = getSpanCount();
    }

    public FullyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
        this.spanCount = spanCount;
    }

    /**
     * Sets the default item size which is used as fallback value if actual item size
     * cannot be determined.
     */
    public void setDefaultItemSize(int size) {
        // The size is fixed even when the value is unchanged, so calling with the current size
        // still stops per-item measuring.
        sizeFixed = true;

        if (defaultItemSize == size) {
            return;
        }
        defaultItemSize = size;
        // The cached sizes are zeroed so cacheMeasureSpec fills them again with the new size.
        childMeasures[0] = 0;
        childMeasures[1] = 0;
        requestLayout();  // to invalidate measurements
    }

    /**
     * Resets item size setting to its initial value.
     */
    public void resetItemSize() {
        // setDefaultItemSize sets sizeFixed to true, so the flag must be cleared after that call
        // for measuring to resume.
        setDefaultItemSize(DEFAULT_ITEM_SIZE);
        sizeFixed = false;
    }
    /**
     * Returns an unspecified measure spec.
     */
    public static int unspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    public final void measureChild(RecyclerView.Recycler recycler, int position,
                                   int widthSpec, int heightSpec, int[] outDimensions) {
        View view;
        try {
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            // When the position yields no view, outDimensions is left as it was, and the caller
            // reuses the previous item's size.
            return;
        }
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();

        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();

        final int hMargin = lp.leftMargin + lp.rightMargin;
        final int vMargin = lp.topMargin + lp.bottomMargin;

        // add decoration to child margins
        markInsetsDirty(lp);
        calculateItemDecorationsForChild(view, decorInsets);
        // Decoration widths and heights are subtracted from the available space together with
        // padding and margins, so the child's spec leaves room for them.
        final int hDecoration = getRightDecorationWidth(view) + getLeftDecorationWidth(view);
        final int vDecoration = getTopDecorationHeight(view) + getBottomDecorationHeight(view);

        int w = RecyclerView.LayoutManager.getChildMeasureSpec(
                widthSpec, hPadding + hMargin + hDecoration, lp.width, canScrollHorizontally());
        int h = RecyclerView.LayoutManager.getChildMeasureSpec(
                heightSpec, vPadding + vMargin + vDecoration, lp.height, canScrollVertically());
        view.measure(w, h);

        // Decorated sizes include the decoration insets, and margins are added on top, so the
        // stored pair is the full space the item takes.
        w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
        h = getDecoratedMeasuredHeight(view) + lp.bottomMargin + lp.topMargin;

        outDimensions[0] = w;
        outDimensions[1] = h;

        // mark insets dirty again after measuring
        markInsetsDirty(lp);
        recycler.recycleView(view);
    }

    /**
     * Looks up the declared field "c" of RecyclerView.LayoutParams once, caches it in a static
     * field and sets it to true on lp. If the field is missing or inaccessible, reflection is
     * disabled, and later calls return at once.
     */
    public static void markInsetsDirty(RecyclerView.LayoutParams lp) {
        if (!reflectionEnabled) {
            return;
        }
        try {
            if (insetsDirtyField == null) {
                Class<?> layoutParamsClazz = RecyclerView.LayoutParams.class;
                insetsDirtyField = layoutParamsClazz.getDeclaredField("c");
                insetsDirtyField.setAccessible(true);
            }
            insetsDirtyField.set(lp, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            disableReflection();
        }
    }

    public static void disableReflection() {
        reflectionEnabled = false;
    }

    @Override
    public void setOrientation(int orientation) {
        // When the orientation argument differs from getOrientation(), the cached sizes are zeroed so
        // cacheMeasureSpec fills them again for the new axis.
        if (childMeasures != null && getOrientation() != orientation) {
            childMeasures[0] = 0;
            childMeasures[1] = 0;
        }
        super.setOrientation(orientation);
    }

    /**
     * Caches default item size based on main-axis and cross-axis measure specs.
     */
    public final void cacheMeasureSpec(int widthSize, int heightSize,
                                       boolean hasMainAxis) {
        // Only an all-zero pair is seeded, so real measurements already in it are kept. In
        // vertical orientation the width comes from the spec size and the height from
        // defaultItemSize; horizontal is the reverse. For example, vertical with width 720 and the
        // default 100 gives (720, 100).
        if (childMeasures[0] == 0 && childMeasures[1] == 0) {
            if (hasMainAxis) {
                childMeasures[0] = widthSize;
                childMeasures[1] = defaultItemSize;
            } else {
                childMeasures[0] = defaultItemSize;
                childMeasures[1] = heightSize;
            }
        }
    }

    // intentionally does nothing
    public final void skipMeasure(int position) {
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                          int widthSpec, int heightSpec) {

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        boolean hasWidthMode = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean hasHeightMode = heightMode != View.MeasureSpec.UNSPECIFIED;
        boolean fillsWidth = widthMode == View.MeasureSpec.EXACTLY;
        boolean fillsHeight = heightMode == View.MeasureSpec.EXACTLY;
        int unspecifiedSpec = unspecifiedSpec();

        // layout is definitely fixed-size, defer to super-class
        if (fillsWidth && fillsHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        // at this point, we want to determine the size of layout's bounding box based on total size
        // of child items, so we must examine each one of them
        boolean useMainAxis = getOrientation() == VERTICAL;
        cacheMeasureSpec(widthSize, heightSize, useMainAxis);
        // The recycler's scrap and cached views are dropped before views are fetched per position.
        recycler.clear();
        int stateCount = state.getItemCount();
        int totalHeight = 0;
        int totalWidth = 0;
        // height of the tallest span
        final int maxSize;
        int adapterCount = getItemCount();
        itemHeights = new int[adapterCount];
        for (int i = 0; i < adapterCount; ++i) {
            if (useMainAxis) {
                if (!sizeFixed) {
                    // Positions not yet counted by the state are not measured and take the
                    // previous item's size.
                    if (i < stateCount) {
                        measureChild(recycler, i, widthSize, unspecifiedSpec, childMeasures);
                    } else {
                        skipMeasure(i);
                    }
                }
                itemHeights[i] = childMeasures[1];
                if (i == 0){
                    totalWidth = childMeasures[0];
                }
                if (hasHeightMode && totalHeight >= heightSize)
                    break;
            } else {
                if (!sizeFixed) {
                    if (i < stateCount) {
                        measureChild(recycler, i, unspecifiedSpec, heightSize, childMeasures);
                    } else {
                        skipMeasure(i);
                    }
                }
                // Horizontal widths are summed, and the loop stops once they reach a width spec
                // that is not UNSPECIFIED; the height is the first item's.
                totalWidth += childMeasures[0];
                totalHeight = i == 0 ? childMeasures[1] : totalHeight;
                if (hasWidthMode && totalWidth >= widthSize)
                    break;
            }
        }
        // add each item to the currently shortest span
        int[] staggerItemHeights = new int[spanCount];
        // Example with spanCount 2 and heights 100, 80, 50, 60: the first row gives spans (100,
        // 80), 50 goes to the shorter span for (100, 130), and 60 goes to span 0 for (160, 130).
        // Ties go to the lowest index, because only a strictly smaller height replaces the current
        // minimum.
        for (int i = 0 ; i < adapterCount ; i++){
            int spanIndex = i % spanCount;
            if (i < spanCount){
                staggerItemHeights[spanIndex] += itemHeights[i];
            }else if (spanIndex < spanCount){
                int temp = staggerItemHeights[0];
                int minIndex = 0;
                for (int j = 0 ; j < spanCount ; j++){
                    if (temp > staggerItemHeights[j]){
                        temp = staggerItemHeights[j];
                        minIndex = j;
                    }
                }
                staggerItemHeights[minIndex] += itemHeights[i];
            }
        }
        // sort span heights in descending order
        for (int i = 0 ; i < spanCount ; i++){
            for(int j = 0; j < spanCount - i -1; j++){
                if(staggerItemHeights[j] < staggerItemHeights[j+1]) {
                    int temp = staggerItemHeights[j];
                    staggerItemHeights[j] = staggerItemHeights[j + 1];
                    staggerItemHeights[j+1] =  temp;
                }
            }
        }

        // In horizontal orientation itemHeights is never written, so maxSize is 0 there, and the
        // height below uses totalHeight instead.
        maxSize = staggerItemHeights[0];


        int width;
        int height;

        if (fillsWidth) {
            width = widthSize;
        } else {
            // The content width is the first item's width (vertical) or the summed widths
            // (horizontal) plus padding, capped by the spec size when the spec is not UNSPECIFIED.
            width = totalWidth + getPaddingLeft() + getPaddingRight();
            if (hasWidthMode) {
                width = Math.min(width, widthSize);
            }
        }
        if (fillsHeight) {
            height = heightSize;
        } else {
            // The tallest span (vertical) or the first item's height (horizontal) plus r0() and
            // m0(), capped by the spec size when the spec is not UNSPECIFIED.
            height = (useMainAxis ? maxSize : totalHeight) + getPaddingTop() + getPaddingBottom();
            if (hasHeightMode) {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);
    }
}
