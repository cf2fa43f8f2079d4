/*
 * Item decoration that gives every RecyclerView item the same offsets: half the spacing on each
 * side, none on top and the full spacing below.
 */
package app.ui.subscribe;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division drops an odd pixel, so a spacing of 25 gives 12 on the left and 12 on
        // the right.
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
        outRect.top = 0;
        outRect.bottom = spacing;
    }
}
