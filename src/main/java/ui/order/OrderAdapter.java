/*
 * Binds order records to rows in a RecyclerView, and shows a single empty-state row when the list
 * is null or empty. Each order's cover comes from the first entry of a JSON image list stored on
 * the order and is loaded with Glide. Its create time is reformatted, its pay amount goes into the
 * title, and a tap reports the row position to the OrderClickListener. The list is shared by
 * reference with its owner, which mutates it and calls notifyDataSetChanged.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.order.Order;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util2.PriceFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    public Context context;

    public OrderClickListener listener;

    public List<Order> orders;

    public OrderAdapter(Context context, List<Order> orders, OrderClickListener listener) {
        this.context = context;
        this.orders = orders;
        this.listener = listener;
    }

    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ITEM = 1;

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the list, not the position. When the list is empty,
        // getItemCount reports one row, and that row is the empty one.
        if (orders == null || orders.isEmpty()) {
            return TYPE_EMPTY;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder,@SuppressLint("RecyclerView") final int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            Order order = orders.get(position);


            Gson gson = new Gson();
            // compositionImg holds a JSON array string, and Gson maps each element to AlbumImg. A
            // null or empty array leaves no cover.
            List<AlbumImg> albumImgs = gson.fromJson(order.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
            }.getType());


            // The URL is a fixed media host prefix joined with the first image's original path. It
            // is null when there are no images.
            String coverUrl = (albumImgs == null || albumImgs.isEmpty()) ? null
                    : "https://media.example/" + albumImgs.get(0).getOriginal();
            Glide.with(context)
                    .load(coverUrl)
                    .override(holder.coverView.getWidth(), holder.coverView.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .into(holder.coverView);

            String time = order.getCreateTime();

            try {
                // 解析时间字符串
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Expects text in the form yyyy-MM-dd HH:mm:ss. A string that does not parse is
                // logged, and the time view keeps whatever text it already had.
                Date date = inputFormat.parse(time);

                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                String parsedDate = outputFormat.format(date);
                holder.timeView.setText(parsedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // PriceFormatter turns the pay amount's double value into text placed between the
            // title prefix and the currency suffix.
            holder.titleView.setText("购买作品 -"+ PriceFormatter.format(order.getPayAmount().doubleValue()) +"币");
            // Types 1 and 4 get their own tag text, and any other type gets empty text. All three
            // branches hide the tag view.
            if (order.getCompositionType() == 1) {
                holder.typeView.setText("听书");
                holder.typeView.setVisibility(View.GONE);
            } else if (order.getCompositionType() == 4) {
                holder.typeView.setText("学习");
                holder.typeView.setVisibility(View.GONE);
            }else {
                holder.typeView.setText("");
                holder.typeView.setVisibility(View.GONE);
            }


            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position captured at bind time is reported, and the listener
                        // resolves it against the shared list.
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OrderViewHolder viewHolder;
        // The empty layout gets a holder whose view fields stay null. onBindViewHolder does not
        // touch them for empty rows.
        if (viewType == TYPE_EMPTY){
            View emptyView = LayoutInflater.from(context).inflate(R.layout.adapter_buy_empty, parent, false);
            viewHolder = new OrderViewHolder(emptyView, TYPE_EMPTY);
        }else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_buy_item, parent, false);
            viewHolder = new OrderViewHolder(itemView, TYPE_ITEM);
        }
        return viewHolder;
    }

    /**
     * Swaps the list reference without notifying, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }


    @Override
    public int getItemCount() {
        if (this.orders == null || this.orders.isEmpty()) {
            // Reports one row for an empty list so that the empty layout is shown.
            return 1;
        }
        return this.orders.size();
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;

        public CircleImageView coverView;

        public TextView titleView;

        public TextView typeView;

        public TextView priceView;

        public TextView timeView;

        public OrderViewHolder(View itemView, int type) {
            super(itemView);
            if (type == TYPE_ITEM) {
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout);
                coverView = (CircleImageView) itemView.findViewById(R.id.iv_cover);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                timeView = (TextView) itemView.findViewById(R.id.tv_sub_title);
                priceView = (TextView) itemView.findViewById(R.id.tv_price);
                typeView = (TextView) itemView.findViewById(R.id.tv_type_tag);
            }
        }
    }

    public interface OrderClickListener{
        void onItemClick(int position);
    }
}
