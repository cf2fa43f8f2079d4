/*
 * Adds a left gap of spacing before the first item and a right gap after the last item of a
 * RecyclerView, with no gaps between items.
 */
package app.albumlist;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public HorizontalSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                             RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        // With a single item only this branch runs, so it gets the left gap but no right gap.
        if (itemPosition == 0) { // 第一个元素
            outRect.set(spacing, 0, 0, 0);
        } else if (itemPosition == itemCount - 1) { // 最后一个元素
            outRect.set(0, 0, spacing, 0);
        } else { // 中间元素
            outRect.set(0, 0, 0, 0);
        }
    }
}
