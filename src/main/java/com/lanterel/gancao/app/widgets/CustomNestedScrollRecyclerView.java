/*
 * Makes a RecyclerView measure as tall as all of its content, for use inside an outer scrolling
 * container. onMeasure swaps the height spec for a very large AT_MOST limit, so every item is laid
 * out, then writes the resulting height into the layout params.
 */
package com.lanterel.gancao.app.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CustomNestedScrollRecyclerView extends RecyclerView {
    public CustomNestedScrollRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CustomNestedScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Shifting right by 2 keeps the size inside the 30 bits MeasureSpec reserves for sizes,
        // since the top two bits hold the mode.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        // Needs layout params to exist, which holds once the view has been added to a parent.
        getLayoutParams().height = getMeasuredHeight();
    }
}
