/*
 * Spaces RecyclerView items with half the gap on each side and the full gap below but none above,
 * so items side by side end up one full gap apart.
 */
package ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }


    //这里的参数outRect,是设置ItemView的偏移量，也就是设置上下左右与其他view的距离
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Halving uses integer division: a space of 21 gives 10 per side, so neighbours end up 20
        // apart.
        outRect.left = space/2;
        outRect.right = space/2;
        outRect.top = 0;
        outRect.bottom = space;

    }
}
