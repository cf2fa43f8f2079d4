/*
 * Adds spacing around RecyclerView items: half the spacing on the left and right, and for adapter
 * positions 0 to 3 the full spacing above and below, after that only below.
 */
package app.dialog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public SpacingItemDecoration(int spacing) {
        super();
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int position = recyclerView.getChildAdapterPosition(view);
        // Integer halving drops the remainder, so a spacing of 15 gives 7 px on each side.
        rect.left = spacing / 2;
        rect.right = spacing / 2;

        // With a spacing of 20, position 2 gets top 20 and bottom 20, and position 5 gets top 0
        // and bottom 20. A view with no adapter position (-1) falls into the first-row branch.
        if (position >= 4){
            rect.top = 0;
            rect.bottom = spacing;
        } else {
            rect.top = spacing;
            rect.bottom = spacing;
        }
    }
}
