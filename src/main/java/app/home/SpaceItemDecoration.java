/*
 * Gives list items vertical spacing: half the spacing on each side between neighbours, so two
 * neighbours sit a full spacing apart. The first item gets a full spacing above it and the last
 * item a full spacing below it.
 */
package app.home;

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
        // 获取当前数据下标；
        int position = parent.getChildAdapterPosition(view);
        // 最大值；
        int maxPosition = parent.getAdapter().getItemCount() - 1;
        // 第一个数据
        if (position == 0) {
            // A single item takes this branch: full spacing on top, half below.
            outRect.set(0, spacing, 0, spacing / 2);
        } else if (position == maxPosition) {
            outRect.set(0, spacing / 2, 0, spacing);
        } else {
            outRect.set(0, spacing / 2, 0, spacing / 2);
        }
    }
}
