/*
 * Binds packages into selectable cards and tracks a single highlighted position. Tapping a card
 * stores its position, redraws every card so that only it uses the selected background, and then
 * tells the listener. The host calls setSelectedPosition before attaching to choose the first
 * highlight. Prices go through PriceFormatter, and a missing note or matching old price is hidden
 * with INVISIBLE so the card keeps its space.
 */
package com.lanterel.gancao.app.ui.mine.vip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.vip.VipMode;
import com.lanterel.gancao.R;

import java.util.List;

import app.util2.PriceFormatter;

public class VipPacketAdapter extends RecyclerView.Adapter<VipPacketAdapter.VipPacketViewHolder> {
    /**
     * Index of the highlighted card; it starts at 0, so the first card is highlighted unless the
     * host sets another.
     */
    private int selectedPosition = 0;

    private Context context;
    private List<VipMode> packets;
    private OnPacketSelectListener listener;

    class VipPacketViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView titleView;
        private TextView priceView;
        private TextView nodeView;
        private TextView oldPriceView;

        public VipPacketViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_item_layout);
            titleView = itemView.findViewById(R.id.tv_mode_title);
            priceView = itemView.findViewById(R.id.tv_mode_price);
            nodeView = itemView.findViewById(R.id.tv_mode_node);
            oldPriceView = itemView.findViewById(R.id.tv_mode_old_price);
        }
    }

    public VipPacketAdapter(Context context, List<VipMode> packets, OnPacketSelectListener listener) {
        this.context = context;
        this.packets = packets;
        this.listener = listener;
    }

    @Override
    public VipPacketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_vip_packets_item, parent, false);
        return new VipPacketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VipPacketViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ViewGroup.LayoutParams params = holder.itemLayout.getLayoutParams();
        holder.itemLayout.setLayoutParams(params);
        // Every bind sets one of the two backgrounds, which matters because holders are reused: a
        // recycled card that was selected gets reset.
        if (position == selectedPosition) {
            holder.itemLayout.setBackgroundResource(R.drawable.shape_vip_packets_gradient_selected);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.shape_vip_packets_gradient);
        }
        holder.itemLayout.setLayoutParams(params);

        VipMode packet = packets.get(position);
        holder.titleView.setText(packet.getActivityTitle());
        holder.priceView.setText(PriceFormatter.format(packet.getActivityAmount()));

        // A null or empty note is made INVISIBLE rather than GONE, so its space stays in the card.
        if (packet.getNode() == null || TextUtils.isEmpty(packet.getNode())) {
            holder.nodeView.setVisibility(View.INVISIBLE);
        } else {
            holder.nodeView.setVisibility(View.VISIBLE);
            holder.nodeView.setText(packet.getNode());
        }

        // Equal string forms of the two amounts hide the old price; otherwise it is shown struck
        // through, with the currency sign and formatted amount.
        if (String.valueOf(packet.getActivityAmount()).equals(String.valueOf(packet.getNormalAmount()))) {
            holder.oldPriceView.setVisibility(View.INVISIBLE);
        } else {
            holder.oldPriceView.setText("¥" + PriceFormatter.format(packet.getNormalAmount()));
            holder.oldPriceView.getPaint().setAntiAlias(true);// 抗锯齿
            holder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.oldPriceView.setVisibility(View.VISIBLE);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new selection is stored first, then notifyDataSetChanged rebinds every card;
                // for example, tapping card 2 while card 0 is selected redraws both with their
                // backgrounds swapped, and only then is the listener told.
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onPacketSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero cards.
        return packets != null && !packets.isEmpty() ? packets.size() : 0;
    }

    /**
     * This does not redraw anything, so call it before the adapter is attached, as the host does,
     * or follow it with a notify call.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public interface OnPacketSelectListener {
        public void onPacketSelected(int position);
    }
}
