/*
 * Lets a RecyclerView size itself to its content by measuring every adapter item in onMeasure.
 * Along the orientation axis the item sizes, margins included, are summed, and across it the first
 * item's size is taken; the result is then fitted to the parent's measure spec. measureChild takes
 * each view from the Recycler, measures it and recycles it again, writing into the shared
 * measuredSize array that onMeasure reads.
 */
package com.lanterel.gancao.app.ui.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch output of measureChild, overwritten for each item: index 0 is the width and index 1
     * the height, margins included.
     */
    public int[] measuredSize = new int[2];

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // g0(): adapter 中的item 总数
        for (int i = 0; i < getItemCount(); i++) {
            // 测量位置 i 的子 view
            measureChild(recycler, i,
                    getOrientation() == HORIZONTAL ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) : widthSpec,
                    getOrientation() == HORIZONTAL ? heightSpec : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    measuredSize);

            if (getOrientation() == HORIZONTAL) {
                //当前为水平方向布局
                width += measuredSize[0]; //水平方法累加item尺寸
                if (i == 0) {
                    height = measuredSize[1]; //垂直方向取第一个item的尺寸
                }
            } else {
                 //当前为垂直方向布局
                height += measuredSize[1]; //垂直方向累加item尺寸
                if (i == 0) {
                    width = measuredSize[0]; //水平方向取第一个item的尺寸
                }
            }

        }

        //保存测量结果
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY: //指定尺寸大小
                width = widthSize;
                break;
            case View.MeasureSpec.AT_MOST: //wrap_content 的方式指定大小
                width = Math.min(width, widthSize);
                break;
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY: //指定尺寸大小
                height = heightSize;
                break;
            case View.MeasureSpec.AT_MOST: //wrap_content 的方式指定大小
                height = Math.min(height, heightSize);
                break;
        }

        setMeasuredDimension(width, height);
    }

    public final void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        try {
            // Padding is passed to getChildMeasureSpec so a MATCH_PARENT child fits inside it. The
            // view is recycled after measuring so the normal layout pass can use it again.
            View view = recycler.getViewForPosition(position); //从缓存或者重新创建 viewHolder
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin; //子view的长度
                measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;//子view的高度
                recycler.recycleView(view); //回收 view
            }
        } catch (Exception e) {
            // Exceptions are logged and the child then counts as zero size, so the previous
            // child's values are not added again.
            e.printStackTrace();
            measuredDimension[0] = 0;
            measuredDimension[1] = 0;
        }
    }
}
