/*
 * Adds horizontal space around each bound RecyclerView item: full spacing on the outer edges of
 * the first and last items, and half spacing on every inner edge.
 */
package app.personal.detail;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpaceDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public HorizontalSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION) {
            // The halves meet between neighbours. With spacing 10, the outer edges get 10 and each
            // gap between items is 5+5=10.
            rect.left = position == 0 ? spacing : spacing / 2;
            rect.right = position == parent.getAdapter().getItemCount() - 1 ? spacing : spacing / 2;
        }
    }
}
