/*
 * Spaces RecyclerView rows vertically: each inner edge gets half the spacing, and the outer edges
 * of the first and last rows get the full spacing.
 */
package app.coursepage;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    /** 竖直方向上的子项间隔**/
    public int spacing;

    public SpacingItemDecoration(int spacing){this.spacing=spacing;}

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount =parent.getAdapter().getItemCount()-1;
        // 第一项和最后一项额外设置spacing/2分离度
        if (position==0){
            // With spacing 20 and three rows, row 0 gets 20 top and 10 bottom, row 1 gets 10 and
            // 10, and row 2 gets 10 and 20; a single row gets 20 and 20.
            outRect.set(0,spacing,0,position==itemCount?spacing:spacing/2);
        }else if (position==itemCount){
            outRect.set(0,spacing/2,0,spacing);
        }else {
            outRect.set(0,spacing/2,0,spacing/2);
        }
    }
}
