/*
 * Adds vertical gaps around RecyclerView rows. The first row gets full spacing on top and the last
 * row gets it below; elsewhere each side gets half, so gaps between rows add up to one spacing.
 */
package conversation;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义间距装饰器
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION) {
            // 首项顶部与末项底部为完整间距，其余为一半间距
            outRect.top = position == 0 ? spacing : spacing / 2;
            // For example, spacing 20 with 3 rows gives row 0 a top of 20 and a bottom of 10. Row
            // 2 gets a top of 10 and a bottom of 20. With an odd spacing such as 21, the halves
            // round down and inner gaps are 20.
            outRect.bottom = position == parent.getAdapter().getItemCount() - 1 ? spacing : spacing / 2;
        }
    }
}
