/*
 * Shows recharge options in a list and highlights the row whose index equals selectedPosition,
 * using a selected background with white text, while every other row gets the default background
 * with black text. Tapping a row stores its index, rebinds all rows and passes the index to the
 * listener. The owner can call setSelectedPosition(-1) and then refresh to clear every highlight,
 * because no row index equals -1.
 */
package com.lanterel.gancao.app.ui.mine.wallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.wallet.RechargeMode;
import com.lanterel.gancao.R;

import app.util2.PriceFormatter;

import java.util.List;

public class RechargeModeAdapter extends RecyclerView.Adapter<RechargeModeAdapter.RechargeModeHolder> {

    public Context context;
    public List<RechargeMode> modes;
    public OnModeSelectListener listener;
    /**
     * Index of the highlighted row. It starts at 0, so the first option looks selected before any
     * tap.
     */
    public int selectedPosition = 0;


    public RechargeModeAdapter(Context context, List<RechargeMode> modes, OnModeSelectListener listener) {
        this.context = context;
        this.modes = modes;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RechargeModeHolder holder, @SuppressLint("RecyclerView") int position) {
        final RechargeMode mode = modes.get(position);

        // Each branch sets both the background and the text colours, so a recycled view never
        // keeps the styling of the row it showed before.
        if (position == selectedPosition) {
            holder.itemLayout.setBackgroundResource(R.drawable.shape_recharge_mode_selected);
            holder.goldText.setTextColor(Color.WHITE);
            holder.amountText.setTextColor(Color.WHITE);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.shape_recharge_mode_default);
            holder.goldText.setTextColor(Color.BLACK);
            holder.amountText.setTextColor(Color.BLACK);
        }

        holder.goldText.setText(PriceFormatter.format(mode.getAddGold()) + "币");
        holder.amountText.setText(PriceFormatter.format(mode.getRechargeAmount()) + "元");

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full refresh is needed because the previously highlighted row must be rebound
                // with default styling, not just the tapped row.
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onModeSelected(position);
                }
            }
        });
    }

    @Override
    public RechargeModeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_recharge_mode_item, parent, false);
        return new RechargeModeHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list gives a count of 0, so an adapter built from an empty or missing response
        // shows no rows instead of failing.
        return modes != null && !modes.isEmpty() ? modes.size() : 0;
    }

    public class RechargeModeHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public TextView goldText;
        public TextView amountText;

        public RechargeModeHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_item_layout);
            goldText = itemView.findViewById(R.id.tv_mode_gold);
            amountText = itemView.findViewById(R.id.tv_mode_node);
        }
    }

    public interface OnModeSelectListener {
        void onModeSelected(int position);
    }

    /**
     * This does not redraw anything, so callers must either set it before the adapter is attached
     * or call notifyDataSetChanged afterwards.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
