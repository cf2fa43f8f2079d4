/*
 * Spaces grid cells with half the spacing on each side and the full spacing above, none below.
 * With 48px of spacing a cell gets 24px left, 24px right and 48px on top.
 */
package app.home2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % 2;

        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
        outRect.top = spacing;
        outRect.bottom = 0;
    }
}
