/*
 * Binds subscription entries to a RecyclerView as cover cards, or as a single placeholder row when
 * the list is null or empty. getItemCount and getItemViewType agree on that case,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only item rows. In
 * edit mode each card shows a checkmark and a tap toggles its entry in selectedMap, a map keyed by
 * subscription id that is shared with whoever passes it in. Outside edit mode a tap reports the
 * row's position through OnItemActionListener.
 */
package app.ui.subscribe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.listen.ListenSubscribe;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;

import app.dialog.FillSpaceTransformation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.ItemViewHolder> {
    public static final int VIEW_TYPE_EMPTY = 0;
    public static final int VIEW_TYPE_ITEM = 1;
    public Context context;
    public List<ListenSubscribe> subscribes;
    public boolean editMode = false;
    /**
     * Selection state keyed by subscription id; bind and click change it in place, so a map handed
     * in through setSelectedMap is shared with the caller.
     */
    public Map<String,Boolean> selectedMap;
    public OnItemActionListener listener;

    public LibraryAdapter(Context context,List<ListenSubscribe> subscribes,OnItemActionListener onItemActionListener) {
        this.context = context;
        this.subscribes = subscribes;
        this.listener = onItemActionListener;

        selectedMap = new HashMap<>();
        // Seeds every id as unselected; subscribes must not be null here because its size is read.
        for (int i = 0;i<subscribes.size();i++){
            selectedMap.put(subscribes.get(i).getId(),false);
        }
    }

    /**
     * Swaps the list without notifying, so the caller must trigger a refresh afterwards.
     */
    public void setSubscribes(List<ListenSubscribe> subscribes) {
        this.subscribes = subscribes;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setSelectedMap(Map<String, Boolean> selectedMap) {
        this.selectedMap = selectedMap;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields one row, which getItemViewType marks as the
        // placeholder.
        if(subscribes == null || subscribes.isEmpty()){
            return 1;
        }else{
            return subscribes.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(subscribes == null || subscribes.isEmpty()){
            return VIEW_TYPE_EMPTY;
        }else{
            return VIEW_TYPE_ITEM;
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout itemLayout;
        public View mask;
        public FrameLayout coverLayout;
        public ImageView coverImage,checkmark;
        public TextView vipIcon,typeTag,albumName;
        /**
         * Views are looked up only for item rows; for the placeholder every field stays null, and
         * onBindViewHolder reads them only for VIEW_TYPE_ITEM.
         */
        public ItemViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType){
                case VIEW_TYPE_ITEM:
                    itemLayout = itemView.findViewById(R.id.rl_item_layout);
                    coverLayout = itemView.findViewById(R.id.fl_cover_layout);
                    coverImage = itemView.findViewById(R.id.iv_cover);
                    vipIcon = itemView.findViewById(R.id.tv_vip_icon);
                    typeTag = itemView.findViewById(R.id.tv_type_tag);
                    mask = itemView.findViewById(R.id.mask);
                    checkmark = itemView.findViewById(R.id.checkmark);
                    albumName = itemView.findViewById(R.id.tv_album_name);
                    break;
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder itemHolder = null;
        if(viewType == VIEW_TYPE_EMPTY){
            View binding = LayoutInflater.from(context).inflate(R.layout.adapter_subscribe_empty_item,parent,false);
            itemHolder = new ItemViewHolder(binding,VIEW_TYPE_EMPTY);
        }else{
            View binding = LayoutInflater.from(context).inflate(R.layout.adapter_subscribe_item,parent,false);
            itemHolder = new ItemViewHolder(binding,VIEW_TYPE_ITEM);
        }
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if(getItemViewType(position) == VIEW_TYPE_ITEM){
            ListenSubscribe listenSubscribe = subscribes.get(position);
            Gson gson = new Gson();
            // The image field holds a JSON array of AlbumImg; only the first entry's original path
            // is used, and the array is parsed again on every bind.
            List<AlbumImg> albumList = gson.fromJson(listenSubscribe.getCompositionImg(),new TypeToken<List<AlbumImg>>(){}.getType());
            // The host prefix is chosen by composition type: types 1 and 4 share one host, type 3
            // uses another, and any other type leaves the prefix empty so the stored path is
            // loaded as it is.
            String url = "";
            if(listenSubscribe.getCompositionType() == 1){
                url = "https://oss.audiobooks.example/";
            }else if(listenSubscribe.getCompositionType().intValue() == 3){
                url = "https://audiobooks.example/f/";
            }else if(listenSubscribe.getCompositionType().intValue() == 4){
                url = "https://oss.audiobooks.example/";
            }
            // With no images the model is null, and Glide then shows the default drawable that is
            // set as both placeholder and error.
            Glide.with(context)
                    .load(albumList == null || albumList.isEmpty() ? null : url + albumList.get(0).getOriginal())
                    .override(holder.coverImage.getWidth(), holder.coverImage.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(8))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.coverImage);

            if(listenSubscribe.getIsCharge().intValue() == 0){
                holder.vipIcon.setVisibility(View.GONE);
            }else{
                if(listenSubscribe.getIsVipFree() == 1){
                    holder.vipIcon.setText("VIP");
                }else{
                    holder.vipIcon.setText("付费");
                }
                holder.vipIcon.setVisibility(View.GONE);
            }
            // Types 1 and 4 get a label; any other type clears the text and hides the tag, so a
            // recycled holder drops its previous label.
            if(listenSubscribe.getCompositionType().intValue() == 1){
                holder.typeTag.setText("听书");
                holder.typeTag.setVisibility(View.VISIBLE);
            }else if(listenSubscribe.getCompositionType().intValue() == 4){
                holder.typeTag.setText("学习");
                holder.typeTag.setVisibility(View.VISIBLE);
            }else{
                holder.typeTag.setText("");
                holder.typeTag.setVisibility(View.GONE);
            }
            holder.albumName.setText(listenSubscribe.getCompositionName());
            if(editMode){
                holder.checkmark.setVisibility(View.VISIBLE);
                // Unknown ids are added as false first, because get would otherwise return null
                // and unboxing it for setSelected would throw.
                if(!selectedMap.containsKey(listenSubscribe.getId())){
                    selectedMap.put(listenSubscribe.getId(),false);
                }
                //更新UI显示选择状态
                holder.checkmark.setSelected(selectedMap.get(listenSubscribe.getId()));
                if(selectedMap.get(listenSubscribe.getId())){
                    holder.mask.setVisibility(View.VISIBLE);
                }else{
                    holder.mask.setVisibility(View.GONE);
                }
                // A tap flips the stored flag (false becomes true, true becomes false), redraws
                // every row so the mask and checkmark follow it, and then hands the whole map to
                // the listener.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedMap.put(listenSubscribe.getId(),!selectedMap.get(listenSubscribe.getId()));
                        //更新UI显示选择状态
                        notifyDataSetChanged();
                        if(listener != null){
                            //回调通知调用者更新选择数量
                            listener.onSelectionChanged(selectedMap);
                        }
                    }
                });
            }else{
                // Leaving edit mode hides the mask and checkmark but keeps selectedMap as it is.
                holder.mask.setVisibility(View.GONE);
                holder.checkmark.setVisibility(View.GONE);
                // The position is captured when the row is bound and stays as bound until the row
                // is bound again.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null){
                            //回调点击事件
                            listener.onItemClick(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Callbacks for the owner: onItemClick receives the bound position, and onSelectionChanged
     * receives the adapter's live selection map after each toggle.
     */
    public interface OnItemActionListener{
        void onItemClick(int position);
        void onSelectionChanged(Map<String,Boolean> map);
    }
}
