/*
 * Adds vertical gaps between RecyclerView items by giving each item top and bottom offsets chosen
 * from its adapter position relative to the first and last positions.
 */
package app.personal.detail;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public ListSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = parent.getChildAdapterPosition(view);
        int last = parent.getAdapter().getItemCount() - 1;
        // Position 0 is tested first, so a one-item list gets only the half gap below it. With
        // spacing 10, the first item gets 0/5, middle items 5/5 (10 between neighbours) and the
        // last item 5/10.
        if (index == 0) {
            // 第一个
            rect.set(0, 0, 0, spacing / 2);
        } else if (index == last) {
            // 最后一个
            rect.set(0, spacing / 2, 0, spacing);
        } else {
            // 中间
            rect.set(0, spacing / 2, 0, spacing / 2);
        }
    }
}
