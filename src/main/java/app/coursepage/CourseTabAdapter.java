/*
 * Shows a row of course tabs, each a third of the screen width after a 60 dp allowance. The
 * selected tab is drawn in black on a background shape and the others in grey with no background.
 * selectedIndex is the only selection state: a click stores the tapped position, rebinds every row
 * so only that tab looks selected, then passes the position to the registered OnTabClickListener.
 */
package app.coursepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;
import app.util.ScreenUtil;

import com.telrarix.module_bean.coursepage.CourseRecommendItem;
import com.lanterel.gancao.R;

import java.util.List;

public class CourseTabAdapter extends RecyclerView.Adapter<CourseTabAdapter.TabViewHolder> {

    public Context context;
    public List<CourseRecommendItem> tabs;

    public int selectedIndex = 0;
    public OnTabClickListener tabClickListener;

    public CourseTabAdapter(Context context, List<CourseRecommendItem> tabs) {
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_course_page_recommend_tab_view, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // 设置宽度
        ViewGroup.LayoutParams layoutParams = holder.tabTitle.getLayoutParams();
        // Integer width per tab, e.g. a 1080 px screen with 180 px from dpToPx(60) gives (1080 -
        // 180) / 3 = 300 px; any remainder is dropped.
        layoutParams.width = (ScreenUtil.getScreenWidth(context) - DensityUtils.dpToPx(60.0F)) / 3;
        holder.tabTitle.setLayoutParams(layoutParams);

        // 设置标题
        holder.tabTitle.setText(tabs.get(position).getModuleName());

        // 根据selectedIndex更新选中状态
        if (selectedIndex == position) {
            holder.tabTitle.setTextColor(Color.parseColor("#000000"));
            holder.tabTitle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_layout_recommend_tab_item));

        } else {
            holder.tabTitle.setTextColor(Color.parseColor("#9d9b9b"));
            holder.tabTitle.setBackgroundDrawable(null);
        }

        // 添加点击事件
        holder.tabTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更新选中的tab索引
                selectedIndex = position;

                // A full rebind is needed because the old selected row must lose its style as well
                // as the new one gain it; the listener is told only afterwards.
                notifyDataSetChanged(); // 刷新适配器以更新视图

                if (tabClickListener != null) {
                    tabClickListener.onTabSelected(position);
                }
            }
        });
    }

    /**
     * Only stores the index, which rows show at their next bind, so a caller changing it after
     * display has to trigger a rebind.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero tabs.
        return tabs != null && !tabs.isEmpty() ? tabs.size() : 0;
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {

        public TextView tabTitle;

        public TabViewHolder(View itemView) {
            super(itemView);

            tabTitle = itemView.findViewById(R.id.tv_recommend_tab);
        }
    }

    public interface OnTabClickListener {
        void onTabSelected(int position);
    }
}
