/*
 * Item decoration that gives each item half the spacing on the left and right, the full spacing
 * above, and none below.
 */
package ui.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HalfSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public HalfSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division rounds down, so spacing 9 gives 4 on each side, and two neighbours sum
        // to 8.
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
        outRect.top = spacing;
        outRect.bottom = 0;
    }
}
