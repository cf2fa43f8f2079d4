/*
 * Lists paragraphs as text rows and highlights at most one of them, the row at selectedPosition,
 * with a visible icon and the primary colour. Both setters replace state and then rebind every row
 * through notifyDataSetChanged.
 */
package app.chapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.book.Paragraph;
import com.lanterel.gancao.R;

import java.util.List;

public class ParagraphAdapter extends RecyclerView.Adapter<ParagraphAdapter.ParagraphViewHolder> {

    public Context context;
    public List<Paragraph> paragraphs;
    /**
     * -1 matches no position, so nothing is highlighted until setSelectedPosition receives a valid
     * index.
     */
    public int selectedPosition = -1;

    public ParagraphAdapter(Context context, List<Paragraph> paragraphs) {
        this.context = context;
        this.paragraphs = paragraphs;
    }

    @Override
    public ParagraphViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_chapter_paragraph_item, parent, false);
        return new ParagraphViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ParagraphViewHolder holder, @SuppressLint("RecyclerView") int position) {
        Paragraph paragraph = paragraphs.get(position);

        holder.paragraphText.setText(paragraph.getContent());

        if (position == selectedPosition) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.paragraphText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift when
            // the selection changes.
            holder.icon.setVisibility(View.INVISIBLE);
            holder.paragraphText.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    public void setParagraphs(List<Paragraph> paragraphs) {
        // The list is swapped by reference and every row rebound. selectedPosition is kept, so it
        // may now point at a different paragraph.
        this.paragraphs = paragraphs;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds all rows because both the old and the new selected row must change appearance.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown and onBindViewHolder never reads it.
        return (null != paragraphs && !paragraphs.isEmpty()) ? paragraphs.size() : 0;
    }

    public class ParagraphViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public ImageView icon;
        public TextView paragraphText;

        public ParagraphViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.rl_item_layout);
            icon = itemView.findViewById(R.id.iv_icon);
            paragraphText = itemView.findViewById(R.id.tv_paragraph);
        }
    }

}
