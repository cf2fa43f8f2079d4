/*
 * Binds packages into rows showing a title, a price, a struck-through list price when the two
 * amounts differ, a note and a buy button. Pressing a row's buy button reports that row's position
 * to the listener. It keeps no selection state, unlike VipPacketAdapter.
 */
package com.lanterel.gancao.app.ui.mine.vip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.vip.VipMode;
import com.lanterel.gancao.R;

import java.util.List;

public class VipModeAdapter extends RecyclerView.Adapter<VipModeAdapter.VipModeViewHolder> {

    private Context context;
    /**
     * The adapter keeps the list reference it is given, so later changes to that list show up only
     * after a notify call.
     */
    private List<VipMode> modes;
    /**
     * May be null; buy presses are then ignored.
     */
    private OnModeSelectListener listener;

    class VipModeViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView titleView;
        private TextView priceView;
        private TextView listPriceView;
        private TextView nodeView;
        private AppCompatButton buyButton;

        public VipModeViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_item_layout);
            titleView = itemView.findViewById(R.id.tv_mode_title);
            priceView = itemView.findViewById(R.id.tv_mode_price);
            listPriceView = itemView.findViewById(R.id.tv_mode_list_price);
            nodeView = itemView.findViewById(R.id.tv_mode_node);
            buyButton = itemView.findViewById(R.id.btn_buy);
        }
    }

    public VipModeAdapter(Context context, List<VipMode> modes, OnModeSelectListener listener) {
        this.context = context;
        this.modes = modes;
        this.listener = listener;
    }

    @Override
    public VipModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_vip_mode_item, parent, false);
        return new VipModeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VipModeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        VipMode mode = modes.get(position);

        holder.titleView.setText(mode.getActivityTitle());
        // The amount is joined to the currency sign as-is, with no PriceFormatter formatting.
        holder.priceView.setText("¥" + mode.getActivityAmount());

        // The two amounts are compared by their string forms: equal text hides the list price, and
        // any difference shows it struck through.
        if (String.valueOf(mode.getActivityAmount()).equals(String.valueOf(mode.getNormalAmount()))) {
            holder.listPriceView.setVisibility(View.GONE);
        } else {
            holder.listPriceView.setText("¥" + mode.getNormalAmount());
            holder.listPriceView.getPaint().setAntiAlias(true);// 抗锯齿
            holder.listPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.listPriceView.setVisibility(View.VISIBLE);
        }

        holder.nodeView.setText(mode.getNode());
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets the position captured when this row was bound.
                    listener.onModeSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return modes != null && !modes.isEmpty() ? modes.size() : 0;
    }

    public interface OnModeSelectListener {
        public void onModeSelected(int position);
    }
}
