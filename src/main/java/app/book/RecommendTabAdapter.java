/*
 * Renders a row of selectable tabs, one per BookRecommendItem, each showing its module name. Three
 * tabs are sized to span the screen width less 60dp. selectedIndex marks one tab with black text
 * and a background drawable. Tapping a tab moves the mark, redraws every tab and then calls the
 * registered OnTabClickListener with that tab's position.
 */
package app.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.bookpage.BookRecommendItem;
import com.lanterel.gancao.R;

import java.util.List;

import app.util.DensityUtils;
import app.util.ScreenUtil;

public class RecommendTabAdapter extends RecyclerView.Adapter<RecommendTabAdapter.TabViewHolder> {

    public Context context;

    public List<BookRecommendItem> tabs;

    /**
     * Index of the highlighted tab, 0 by default; a value outside the list highlights no tab.
     */
    public int selectedIndex = 0;
    public OnTabClickListener listener;

    public RecommendTabAdapter(Context context, List<BookRecommendItem> tabs) {
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_book_page_recommend_tab_view, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ViewGroup.LayoutParams layoutParams = holder.tabName.getLayoutParams();
        // Example: on a 1080 px screen where dpToPx(60) gives 180 px, each tab is (1080 - 180) / 3
        // = 300 px wide.
        layoutParams.width = (ScreenUtil.getScreenWidth(context) - DensityUtils.dpToPx(60.0F)) / 3;
        holder.tabName.setLayoutParams(layoutParams);
        holder.tabName.setText(tabs.get(position).getModuleName());

        if (selectedIndex == position) {
            holder.tabName.setTextColor(Color.parseColor("#000000"));
            holder.tabName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_layout_recommend_tab_item));
        } else {
            holder.tabName.setTextColor(Color.parseColor("#9d9b9b"));
            holder.tabName.setBackgroundDrawable(null);
        }

        holder.tabName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = position;
                // A full redraw makes the previously selected tab lose its highlight before the
                // listener runs.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onTabClick(position);
                }
            }
        });
    }

    /**
     * This only stores the index, so the highlight moves on the next bind; call
     * notifyDataSetChanged afterwards to show it.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return tabs == null || tabs.isEmpty() ? 0 : tabs.size();
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {

        public TextView tabName;

        public TabViewHolder(View itemView) {
            super(itemView);
            tabName = itemView.findViewById(R.id.tv_recommend_tab);
        }
    }
}
