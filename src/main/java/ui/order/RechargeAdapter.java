/*
 * Feeds a RecyclerView with recharge orders. getItemCount and getItemViewType make the same
 * null-or-empty check on orders, so a missing or empty list gives exactly one row of TYPE_EMPTY,
 * and otherwise each position maps to orders.get(position). onCreateViewHolder inflates a layout
 * by type and passes that type to the holder, which looks up its child views only for item rows.
 * Binding therefore fills and wires only item rows, and a tap hands the bound position to the
 * optional listener.
 */
package ui.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.order.Order;
import com.lanterel.gancao.R;

import app.util2.PriceFormatter;

import java.util.List;

/**
 * Recharge records: a single empty-state row when orders is null or empty, otherwise one row per
 * recharge (coins added, time, amount paid).
 */
public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.RechargeViewHolder> {

    /**
     * The view type is also handed to the holder's constructor, which uses it to decide whether to
     * look up the text views.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ITEM = 1;

    public Context context;

    public RechargeClickListener listener;

    /**
     * The constructor stores this reference and may receive null; the count is read from it live,
     * so the RecyclerView must be notified after it changes.
     */
    public List<Order> orders;

    public RechargeAdapter(Context context, List<Order> orders, RechargeClickListener listener) {
        this.context = context;
        this.orders = orders;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With no orders, the one row, position 0, is the placeholder.
        if (orders == null || orders.isEmpty()) {
            return TYPE_EMPTY;
        }
        return TYPE_ITEM;
    }

    @Override
    public RechargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            // The parent is passed so the layout params resolve, with attachToRoot false because
            // RecyclerView attaches the view itself.
            return new RechargeViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_recharge_empty, parent, false), TYPE_EMPTY);
        }
        return new RechargeViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_recharge_item, parent, false), TYPE_ITEM);
    }

    @Override
    public void onBindViewHolder(RechargeViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Empty-row holders have null text views, so only item rows are filled.
        if (getItemViewType(position) == TYPE_ITEM) {
            Order order = orders.get(position);
            // A null gold count is formatted as 0, and the amount below gets the same treatment.
            holder.titleView.setText("充值 +" + PriceFormatter.format(order.getChangeGold() == null ? 0 : order.getChangeGold()) + "币");
            holder.timeView.setText(order.getCreateTime());
            holder.priceView.setText(PriceFormatter.format(order.getPayAmount() == null ? 0 : order.getPayAmount()) + "元");
            // The final position is captured at bind time, and each bind sets a fresh listener on
            // the row.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener can be null, and then a tap does nothing.
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives 1, so the placeholder shows. Three orders give 3.
        if (orders == null || orders.isEmpty()) {
            return 1;
        }
        return orders.size();
    }

    public class RechargeViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;

        public TextView titleView;

        public TextView timeView;

        public TextView priceView;

        public RechargeViewHolder(View itemView, int type) {
            super(itemView);
            // Only the item layout has these ids, so empty-row holders keep all four fields null.
            if (type == TYPE_ITEM) {
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                timeView = (TextView) itemView.findViewById(R.id.tv_sub_title);
                priceView = (TextView) itemView.findViewById(R.id.tv_price);
            }
        }
    }

    /**
     * Receives the adapter position of the tapped row as it was captured in onBindViewHolder.
     */
    public interface RechargeClickListener {
        void onItemClick(int position);
    }
}
