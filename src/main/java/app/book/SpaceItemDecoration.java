/*
 * Adds vertical spacing to RecyclerView rows. The first row gets a full space on top and the last
 * a full space at the bottom, and each gap between rows is two halves, one from each row. For
 * example, a space of 20 gives 20 above the first row and 10 below it. An odd space rounds each
 * half down, so 15 gives gaps of 14.
 */
package app.book;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int lastPos = parent.getAdapter().getItemCount() - 1;
        if (pos == 0) {
            outRect.set(0, space, 0, space / 2);
        } else if (pos == lastPos) {
            outRect.set(0, space / 2, 0, space);
        } else {
            outRect.set(0, space / 2, 0, space / 2);
        }
    }
}
