/*
 * Item decoration that adds a fixed gap below every item and no space on the other sides.
 */
package ui.appraise;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

    /**
     * The value is applied to the offsets as pixels, with no unit conversion.
     */
    public int bottom;

    public BottomSpaceDecoration(int bottom) {
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = 0;
        outRect.right = 0;
        outRect.top = 0;
        outRect.bottom = bottom;

    }
}
