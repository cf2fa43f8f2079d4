/*
 * Shows a list of AlbumExtra entries as key/value rows in a RecyclerView. Each row inflates one
 * layout and puts the entry's conf key in the title text and its conf value in the content text.
 * The list reference is kept as given and can be swapped later through setExtras.
 */
package app.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.book.AlbumExtra;
import com.lanterel.gancao.R;

import java.util.List;

public class AlbumExtraAdapter extends RecyclerView.Adapter<AlbumExtraAdapter.AlbumExtraViewHolder> {

    public Context context;
    public List<AlbumExtra> extras;

    public AlbumExtraAdapter(Context context, List<AlbumExtra> extras) {
        this.context = context;
        this.extras = extras;
    }

    @Override
    public AlbumExtraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_album_extra_item, parent, false);
        return new AlbumExtraViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumExtraViewHolder holder, @SuppressLint("RecyclerView") int position) {
        AlbumExtra extra = extras.get(position);
        holder.titleView.setText(extra.getConfKey());
        holder.contentView.setText(extra.getConfVal());
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows, so no row is ever bound from a null list.
        return null == extras || extras.isEmpty() ? 0 : extras.size();
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every row, since no finer
     * change is reported.
     */
    public void setExtras(List<AlbumExtra> extras) {
        this.extras = extras;
        notifyDataSetChanged();
    }

    public class AlbumExtraViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public TextView titleView;
        public TextView contentView;

        public AlbumExtraViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item_layout);
            titleView = itemView.findViewById(R.id.tv_album_extra_title);
            contentView = itemView.findViewById(R.id.tv_album_extra_content);
        }
    }
}
