/*
 * Adds vertical gaps between rows: every row gets half the spacing above and below, so two
 * neighbours add up to one full spacing, and the first and last rows get a full spacing at the
 * outer edge.
 */
package app.album.list2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @description 自定义的 ItemDecoration 用于为 RecyclerView 的每个 item 设置纵向的间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    /**
     * @param spacing px
     */
    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Returns NO_POSITION (-1) for a view with no adapter position, such as one being removed.
        // Such a view gets the middle offsets, unless the item count is 0, where -1 matches the
        // last-item case.
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        // With one item, position 0 takes this branch, so spacing 20 gives 20 on top and 10 below.
        // Halves use integer division, so spacing 15 gives 7 per side and two adjacent rows are 14
        // apart.
        if (position == 0) {
            // 第一个 item
            outRect.set(0, spacing, 0, spacing / 2);
        } else if (position == itemCount - 1) {
            // 最后一个 item
            outRect.set(0, spacing / 2, 0, spacing);
        } else {
            // 中间的 item
            outRect.set(0, spacing / 2, 0, spacing / 2);
        }
    }
}
