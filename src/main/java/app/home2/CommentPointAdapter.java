/*
 * Draws a row of indicator dots, one per comment item, with the dot at selectedIndex red and all
 * the others gray.
 */
package app.home2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.homepage.HomeCommentItem;
import com.lanterel.gancao.R;

import java.util.List;

public class CommentPointAdapter extends RecyclerView.Adapter<CommentPointAdapter.CommentPointViewHolder> {

    public Context context;
    public List<HomeCommentItem> points;

    /**
     * An index outside 0 to count minus 1 matches no row, so every dot is drawn gray.
     */
    public int selectedIndex = 0;

    public CommentPointAdapter(Context context, List<HomeCommentItem> points) {
        this.context = context;
        this.points = points;
    }

    @Override
    public CommentPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_comment_point_view, parent, false);
        return new CommentPointViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CommentPointViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The drawable is chosen again on each bind because a recycled row may still carry the
        // other color.
        if (selectedIndex == position) {
            holder.pointView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_comment_point_red));
        } else {
            holder.pointView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_comment_point_gray));
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows no dots.
        if (points != null && !points.isEmpty()) {
            return points.size();
        }
        return 0;
    }

    public class CommentPointViewHolder extends RecyclerView.ViewHolder {

        public View pointView;

        public CommentPointViewHolder(View itemView) {
            super(itemView);

            pointView = itemView.findViewById(R.id.point);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Every row is rebound so the old red dot turns gray and the new one red; moving from 0 to
        // 2 among 4 dots repaints all 4.
        this.selectedIndex = selectedIndex;

        notifyDataSetChanged();
    }
}
