/*
 * Feeds a RecyclerView with listening-history rows, and shows one placeholder row when the list is
 * null or empty. getItemCount and getItemViewType apply the same emptiness rule,
 * onCreateViewHolder inflates the matching layout, and the holder looks up child views only for
 * real rows. onBindViewHolder turns each ListenHistory into a cover, a type tag, titles and
 * progress text, and wires the row's tap, its long-press overlay and its dismiss button. Taps and
 * dismissals go to the HistoryItemListener by position; the caller owns the list and must notify
 * the adapter after changing or replacing it.
 */
package history.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.listen.ListenHistory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;

import java.util.List;

import app.util2.DurationFormatter;

import app.dialog.FillSpaceTransformation;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    /**
     * View type codes: TYPE_EMPTY marks the lone placeholder row and TYPE_ITEM a history entry;
     * the holder constructor branches on the same values.
     */
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_EMPTY = 0;
    public Context context;
    /**
     * Shared with the caller (the fragment passes its own list), so rows it adds or clears appear
     * once it calls a notify method.
     */
    public List<ListenHistory> items;
    public HistoryItemListener listener;

    /**
     * Both callbacks receive the position captured when the row was bound, and the caller uses it
     * to index its own list.
     */
    public interface HistoryItemListener {
        void onItemClick(int position);
        void onDontHearClick(int position);
    }

    public HistoryAdapter(Context context, List<ListenHistory> items, HistoryItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports one row so the placeholder layout can show; for
        // example 0 items gives 1 and 5 items give 5.
        return items != null && !items.isEmpty() ? items.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With no data, every position maps to TYPE_EMPTY, which matches the single row counted
        // above.
        if (items == null || items.isEmpty()) {
            return TYPE_EMPTY;
        }
        return TYPE_ITEM;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HistoryViewHolder holder;
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_history_empty_item, parent, false);
            holder = new HistoryViewHolder(view, TYPE_EMPTY);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_history_item, parent, false);
            holder = new HistoryViewHolder(view, TYPE_ITEM);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Only real rows are bound, because the placeholder layout has no data views to fill.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_ITEM) {
            final ListenHistory item = items.get(position);
            String imgBaseUrl = "";
            // Cover images arrive as a JSON array string that is parsed on every bind, and only
            // the first entry is used.
            List<AlbumImg> imgList = new Gson().fromJson(item.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
            }.getType());
            // The URL prefix depends on the composition type: types 1 and 4 share one host, type 3
            // uses another, and any other type keeps an empty prefix.
            if (item.getCompositionType() == 1){
                imgBaseUrl = "https://oss.cdn.example/";
            }else if (item.getCompositionType() == 3){
                imgBaseUrl = "https://cdn.example/f/";
            }else if (item.getCompositionType() == 4){
                imgBaseUrl = "https://oss.cdn.example/";
            }
            // 加载封面图片
            Glide.with(context).load(imgList == null || imgList.isEmpty() ? null : imgBaseUrl + imgList.get(0).getOriginal())
                    .override(holder.cover.getWidth(), holder.cover.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),  new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.cover);

            // VIP标签
            if (item.getIsCharge() == 0) {
                holder.vipIcon.setVisibility(View.GONE);
            } else {
                // Charged items choose the VIP text when getIsVipFree is 1 and the paid text
                // otherwise.
                if (item.getIsVipFree() == 1) {
                    holder.vipIcon.setText("VIP");

                } else {
                    holder.vipIcon.setText("付费");
                }
                holder.vipIcon.setVisibility(View.GONE);
            }
            // Only types 1 and 4 get a visible tag; other types clear and hide it, so a reused
            // holder shows no stale tag.
            if (item.getCompositionType() == 1) {
                holder.typeTag.setText("听书");
                holder.typeTag.setVisibility(View.VISIBLE);
            } else if (item.getCompositionType() == 4) {
                holder.typeTag.setText("学习");
                holder.typeTag.setVisibility(View.VISIBLE);
            } else {
                holder.typeTag.setText("");
                holder.typeTag.setVisibility(View.GONE);
            }
            holder.albumName.setText(item.getCompositionName());
            holder.chapterTitle.setText(item.getChapterName());
            // Shows last position over chapter length, each multiplied by 1000 before formatting;
            // a position of 95 and a duration of 600 are passed as 95000 and 600000.
            holder.playDuration.setText("收听到 " + DurationFormatter.format(item.getLastChapterPosition() * 1000L) + "/" + DurationFormatter.format(item.getChapterDuration() * 1000));
            // Type 1 gets the not-listen text and icon, and types 3 and 4 the not-watch ones;
            // setBounds sizes each drawable to its minimum size before it goes left of the text.
            if (item.getCompositionType() == 1) {
                holder.dontHearButton.setText("不想听");
                Drawable image = context.getResources().getDrawable(R.drawable.ic_dont_hear);
                image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
                holder.dontHearButton.setCompoundDrawablesWithIntrinsicBounds(image,null,null,null);
            } else if (item.getCompositionType() == 3) {
                holder.dontHearButton.setText("不想看");
                Drawable image = context.getResources().getDrawable(R.drawable.ic_dont_see);
                image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
                holder.dontHearButton.setCompoundDrawablesWithIntrinsicBounds(image,null,null,null);
            }else if (item.getCompositionType() == 4) {
                holder.dontHearButton.setText("不想看");
                Drawable image = context.getResources().getDrawable(R.drawable.ic_dont_see);
                image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
                holder.dontHearButton.setCompoundDrawablesWithIntrinsicBounds(image,null,null,null);
            }


            // Listeners are attached again on every bind and capture this bind's position, which
            // the callbacks report.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 跳转详情
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            // A long press turns off the row's own click handling and shows the overlay with the
            // close and dismiss buttons.
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    holder.itemLayout.setClickable(false);
                    holder.itemLayout.setLongClickable(false);
                    holder.longClickLayout.setVisibility(View.VISIBLE);
                    return false;
                }
            });
            // Tapping the overlay background, like the close button below, hides it and restores
            // the row's click and long-click.
            holder.longClickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.longClickLayout.setVisibility(View.GONE);
                    holder.itemLayout.setClickable(true);
                    holder.itemLayout.setLongClickable(true);
                }
            });
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.longClickLayout.setVisibility(View.GONE);
                    holder.itemLayout.setClickable(true);
                    holder.itemLayout.setLongClickable(true);
                }
            });
            // Hides the overlay, reports the position to the listener, then re-enables the row so
            // it responds again.
            holder.dontHearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.longClickLayout.setVisibility(View.GONE);
                    // 不想听该专辑操作
                    if (listener != null) {
                        listener.onDontHearClick(position);
                    }
                    holder.itemLayout.setClickable(true);
                    holder.itemLayout.setLongClickable(true);
                }
            });
        }
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout coverLayout;
        public ImageView cover;
        public TextView vipIcon;
        public TextView typeTag;
        public TextView albumName;
        public TextView chapterTitle;
        public TextView playDuration;
        public RelativeLayout itemLayout;
        public RelativeLayout longClickLayout;
        public AppCompatButton closeButton;
        public AppCompatButton dontHearButton;

        /**
         * Child views are looked up only for TYPE_ITEM; in a placeholder holder every field stays
         * null, so binding must not touch them.
         */
        public HistoryViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_ITEM) {
                itemLayout = itemView.findViewById(R.id.rl_item_layout);
                coverLayout = itemView.findViewById(R.id.fl_cover_layout);
                cover = itemView.findViewById(R.id.iv_cover);
                vipIcon = itemView.findViewById(R.id.tv_vip_icon);
                typeTag = itemView.findViewById(R.id.tv_type_tag);
                albumName = itemView.findViewById(R.id.tv_album_name);
                chapterTitle = itemView.findViewById(R.id.tv_chapter_title);
                playDuration = itemView.findViewById(R.id.tv_play_duration);
                longClickLayout = itemView.findViewById(R.id.rl_long_click_show);
                closeButton = itemView.findViewById(R.id.btn_close);
                dontHearButton = itemView.findViewById(R.id.btn_dont_hear);
            }
        }
    }

    /**
     * Swaps only the reference; the caller must call a notify method before the RecyclerView
     * redraws.
     */
    public void setItems(List<ListenHistory> items) {
        this.items = items;
    }
}
