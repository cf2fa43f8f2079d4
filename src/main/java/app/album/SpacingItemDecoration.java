/*
 * Adds horizontal gaps between RecyclerView items: the first item gets spacing on its right, the
 * last item on its left, and the others on both sides.
 */
package app.album;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing; // 间距大小

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        // With spacing 8 and three items the left/right offsets are 0/8, 8/8 and 8/0, so
        // neighbouring items end up 16 apart; a lone item takes only this branch.
        if (position == 0) { // 第一个Item
            outRect.set(0, 0, spacing, 0);
        } else if (position == itemCount - 1) { // 最后一个Item
            outRect.set(spacing, 0, 0, 0);
        } else { // 其他Item
            outRect.set(spacing, 0, spacing, 0);
        }
    }
}
