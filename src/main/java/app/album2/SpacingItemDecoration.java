/*
 * Adds vertical space around RecyclerView rows so that the first and last rows get a full gap at
 * the outer edge and neighbouring rows share a full gap between them.
 */
package app.album2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Holds the last index. With a spacing of 48 px, the first row gets 48 above and 24 below,
        // middle rows get 24 on each side so that neighbours are 48 apart, and the last row gets
        // 48 below. A single row matches position 0 first.
        int itemCount = parent.getAdapter().getItemCount() - 1;
        if (position == 0) {
            outRect.set(0, spacing, 0, spacing / 2);
        } else if (position == itemCount) {
            outRect.set(0, spacing / 2, 0, spacing);
        } else {
            outRect.set(0, spacing / 2, 0, spacing / 2);
        }
    }
}
