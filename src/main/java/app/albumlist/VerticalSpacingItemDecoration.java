package app.albumlist;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Outer edges get a full spacing and inner edges half, so neighbouring rows sit one spacing apart;
 * an odd spacing such as 15 gives 7 + 7 = 14.
 */
public class VerticalSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public VerticalSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                             RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        if (itemPosition == 0) { // 第一个元素
            // A single item takes this branch and is also last, so its bottom edge gets a full spacing.
            outRect.set(0, spacing, 0, itemCount == 1 ? spacing : spacing / 2);
        } else if (itemPosition == itemCount - 1) { // 最后一个元素
            outRect.set(0, spacing / 2, 0, spacing);
        } else { // 中间元素
            outRect.set(0, spacing / 2, 0, spacing / 2);
        }
    }
}
