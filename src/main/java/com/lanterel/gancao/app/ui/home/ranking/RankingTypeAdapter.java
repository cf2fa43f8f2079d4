/*
 * Binds the ranking types into a bar of tabs, with the tab at selectedPosition highlighted. Titles
 * pass through formatTitle so long ones wrap onto two lines. A tap stores the position, rebinds
 * every row and then notifies the listener, while setSelectedPosition only stores the value and
 * relies on a later bind.
 */
package com.lanterel.gancao.app.ui.home.ranking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.ranking.RankingType;
import com.lanterel.gancao.R;

import java.util.List;

/**
 * 描述:榜单类型适配器
 */
public class RankingTypeAdapter extends RecyclerView.Adapter<RankingTypeAdapter.RankingTypeViewHolder> {
    private Context context;
    private List<RankingType> rankingTypes;
    private OnRankingTypeSelectListener listener;
    //被选中position
    private int selectedPosition = 0;

    public RankingTypeAdapter(Context context, List<RankingType> rankingTypes, OnRankingTypeSelectListener listener) {
        this.context = context;
        this.rankingTypes = rankingTypes;
        this.listener = listener;
    }

    @Override
    public RankingTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_ranking_type_item, parent, false);
        return new RankingTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RankingTypeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // keep4 is always true here, so four-character titles are split too.
        holder.titleText.setText(formatTitle(rankingTypes.get(position).getTitle(), true));

        // Both branches set color and icon visibility because holders are recycled. Both states
        // stay bold and differ only by color and icons.
        if (selectedPosition == position) {
            holder.titleText.setTextColor(Color.parseColor("#000000"));
            holder.titleText.setTypeface(holder.titleText.getTypeface(), Typeface.BOLD);
            holder.leftIcon.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setTextColor(Color.parseColor("#aaaaaa"));
            holder.titleText.setTypeface(holder.titleText.getTypeface(), Typeface.BOLD);
            // INVISIBLE rather than GONE keeps the icons' space, so tabs keep their width when the
            // selection moves.
            holder.leftIcon.setVisibility(View.INVISIBLE);
            holder.rightIcon.setVisibility(View.INVISIBLE);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the listener runs, so the highlight is redrawn even when
                // RankingListActivity ignores a repeat tap.
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onRankingTypeSelected(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return rankingTypes == null || rankingTypes.isEmpty() ? 0 : rankingTypes.size();
    }

    /**
     * 长标题在第二个字后换行
     */
    private static String formatTitle(String title, boolean keep4) {
        if (title == null) {
            return null;
        }
        // A title is left unchanged only when it is shorter than 4 characters, or exactly 4 when
        // keep4 is false. With keep4 true, the first type's 3-character title stays on one line, a
        // 4-character title becomes 2+2 and a 5-character one 2+3.
        if (title.length() <= 4 && !(keep4 && 4 == title.length())) {
            return title;
        } else {
            // Splits after the second character; any title reaching this line has at least 4
            // characters, so substring(0, 2) is in range.
            return new StringBuilder().append(title.substring(0, 2)).append("\n").append(title.substring(2)).toString();
        }
    }

    public void setSelectedPosition(int position) {
        // No notify happens here; RankingListActivity calls this before setAdapter, so the first
        // bind picks the value up.
        selectedPosition = position;
    }

    public class RankingTypeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        TextView titleText;
        ImageView leftIcon;
        ImageView rightIcon;
        View divider;

        public RankingTypeViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item_layout);
            titleText = itemView.findViewById(R.id.tv_ranking_type);
            leftIcon = itemView.findViewById(R.id.iv_ranking_type_left);
            rightIcon = itemView.findViewById(R.id.iv_ranking_type_right);
        }
    }

    public interface OnRankingTypeSelectListener {
        /**
         * Callback when an item is selected.
         *
         * @param position The position of the selected item.
         */
        void onRankingTypeSelected(int position);
    }
}
