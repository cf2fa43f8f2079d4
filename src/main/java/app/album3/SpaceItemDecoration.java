/*
 * Gives each RecyclerView item vertical offsets so the list's top and bottom edges get a full
 * spacing and each gap between neighbours gets half from each side; no horizontal offset is added.
 */
package app.album3;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // 当前 Item 的位置
        int itemCount = parent.getAdapter().getItemCount(); // 总的 Item 数量

        // With a single item, position 0 is matched first, so it gets a full top offset and only
        // half below. Odd spacing loses a pixel to integer halving: 9 gives 4 + 4 between items.
        if (position == 0) {
            // 第一个 Item，上边距为完整间距，下边距为一半
            outRect.set(0, spacing, 0, spacing / 2);
        } else if (position == itemCount - 1) {
            // 最后一个 Item，上边距为一半，下边距为完整间距
            outRect.set(0, spacing / 2, 0, spacing);
        } else {
            // 中间 Item，上下边距各为一半
            outRect.set(0, spacing / 2, 0, spacing / 2);
        }
    }
}
