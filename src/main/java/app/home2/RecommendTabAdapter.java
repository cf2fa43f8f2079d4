/*
 * Shows recommend module names as tabs, each a third of the screen width after 60dp is taken off,
 * with the tab at selectedIndex highlighted. A tap selects that tab, redraws all rows and reports
 * the index to an optional OnTabClickListener.
 */
package app.home2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.homepage.HomeRecommendItem;
import com.lanterel.gancao.R;

import java.util.List;

import app.util.DensityUtils;

import app.util.ScreenUtil;

public class RecommendTabAdapter extends RecyclerView.Adapter<RecommendTabAdapter.RecommendTabViewHolder> {

    public Context context;
    public List<HomeRecommendItem> tabs;

    /**
     * Starts on the first tab and changes through setSelected or a tap.
     */
    public int selectedIndex = 0;
    public OnTabClickListener listener;

    public RecommendTabAdapter(Context context, List<HomeRecommendItem> tabs) {
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public RecommendTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_recommend_tab_view, parent, false);
        return new RecommendTabViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecommendTabViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ViewGroup.LayoutParams params = holder.tabView.getLayoutParams();
        // The width is a third of what is left after 60dp: on a 1080px screen at density 3, (1080
        // - 180) / 3 = 300px.
        params.width = (ScreenUtil.getScreenWidth(context) - DensityUtils.dpToPx(60.0F)) / 3;

        holder.tabView.setLayoutParams(params);
        holder.tabView.setText(tabs.get(position).getModuleName());
        // Both branches set color and background on every bind because a recycled row may carry
        // the other state.
        if (selectedIndex == position) {
            holder.tabView.setTextColor(Color.parseColor("#000000"));
            holder.tabView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_layout_recommend_tab_item));
        } else {
            holder.tabView.setTextColor(Color.parseColor("#9d9b9b"));
            holder.tabView.setBackgroundDrawable(null);
        }

        holder.tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = position;
                // Redrawing every row clears the old highlight before the listener runs.
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onTabClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields no tabs.
        if (tabs != null && !tabs.isEmpty()) {
            return tabs.size();
        }
        return 0;
    }

    public class RecommendTabViewHolder extends RecyclerView.ViewHolder {

        public TextView tabView;

        public RecommendTabViewHolder(View itemView) {
            super(itemView);

            tabView = itemView.findViewById(R.id.tv_recommend_tab);
        }
    }

    public void setSelected(int selectedIndex) {
        // Stores the index only; rows show it at their next bind, so callers refresh the adapter
        // themselves.
        this.selectedIndex = selectedIndex;
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }
}
