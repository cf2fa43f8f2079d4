/*
 * Spaces list rows vertically: the first row gets the full spacing above, the last the full
 * spacing below, and neighbours take half each, so each gap between two rows equals the spacing. A
 * single row falls into the first-row case.
 */
package app.home2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public VerticalSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        if (position == 0) {
            outRect.set(0, spacing, 0, spacing / 2);
        } else if (position == itemCount - 1) {
            outRect.set(0, spacing / 2, 0, spacing);
        } else {
            outRect.set(0, spacing / 2, 0, spacing / 2);
        }
    }
}
