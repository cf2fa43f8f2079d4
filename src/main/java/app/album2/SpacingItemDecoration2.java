/*
 * Adds vertical gaps around rows: full spacing above the first row, below the last, half
 * elsewhere, so neighbouring rows sit one spacing apart. With spacing 16 rows get 16/8, 8/8 and
 * 8/16; a lone row takes the first case.
 */
package app.album2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration2 extends RecyclerView.ItemDecoration
{
	public int spacing;

	public SpacingItemDecoration2(int spacing)
	{
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State state)
	{
		int position = parent.getChildAdapterPosition(v);
		int itemCount = parent.getAdapter().getItemCount();

		if (position == 0)
		{
			outRect.set(0, spacing, 0, spacing / 2);
		}
		else if (position == itemCount - 1)
		{
			outRect.set(0, spacing / 2, 0, spacing);
		}
		else
		{
			outRect.set(0, spacing / 2, 0, spacing / 2);
		}
	}
}
