/*
 * Adapter for the horizontal tab strip. Each row shows a title from the shared list, drawn red if
 * its index equals selectedPosition and grey otherwise. A tap stores the new index, rebinds every
 * row and then reports the index through OnTabClickListener, which the activity uses to switch the
 * pager.
 */
package com.lanterel.gancao.app.ui.home.listen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;

import java.util.List;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {

    public Context context;
    public List<String> tabTitles;
    public OnTabClickListener listener;
    /**
     * Index of the highlighted tab; changed by row taps here and by the activity through
     * setSelectedPosition.
     */
    public int selectedPosition = 0;

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public TabAdapter(Context context, List<String> tabs, OnTabClickListener listener) {
        this.context = context;
        this.tabTitles = tabs;
        this.listener = listener;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_library_tab_item, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.nameText.setText(tabTitles.get(position));

        if (selectedPosition == position) {
            holder.nameText.setTextColor(Color.parseColor("#FB2902"));
        } else {
            holder.nameText.setTextColor(Color.parseColor("#6f6f6f"));
        }

        // The listener captures the position from this bind; notifyDataSetChanged rebinds every
        // row, so each captured position stays current.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Full rebind so the previously highlighted row turns back to grey.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onTabClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty title list yields zero rows.
        return tabTitles != null && !tabTitles.isEmpty() ? tabTitles.size() : 0;
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView nameText;
        public View bottomLine;

        public TabViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item_layout);
            nameText = itemView.findViewById(R.id.tv_tab_name);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }

    /**
     * Only stores the index and does not redraw rows. The activity calls notifyDataSetChanged() right after.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
