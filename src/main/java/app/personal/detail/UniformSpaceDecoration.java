/*
 * Spaces RecyclerView items vertically, with a full gap on every inner edge and none at the top or
 * bottom of the list.
 */
package app.personal.detail;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UniformSpaceDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public UniformSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = parent.getChildAdapterPosition(view);

        int last = parent.getAdapter().getItemCount() - 1;
        // Neighbouring offsets add up: with spacing 10 px, items sit 20 px apart, and a one-item
        // list gets only the 10 px below it.
        if (index == 0) {
            // 第一个
            rect.set(0, 0, 0, spacing);
        } else if (index == last) {
            // 最后一个
            rect.set(0, spacing, 0, 0);
        } else {
            // 中间
            rect.set(0, spacing, 0, spacing);
        }
    }
}
