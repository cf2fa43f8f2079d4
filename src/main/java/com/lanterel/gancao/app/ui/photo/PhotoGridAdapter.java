/*
 * Feeds a grid of Photo items for picking pictures, with an optional camera tile placed at index 0
 * of the list. Selection is kept only as paths in selectedPaths. Each bound row copies that list
 * into its Photo, checkmark and mask, and tap handlers change the list in place up to maxCount
 * entries. After each accepted tap the OnSelectListener, if set, is told. Thumbnails load through
 * Glide; setShowCamera(true) mutates the photos list, so that list must be set before it is
 * called.
 */
package com.lanterel.gancao.app.ui.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telrarix.module_bean.photo.Photo;
import com.lanterel.gancao.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
    /**
     * View type codes returned by getItemViewType; getViewTypeCount reports these two so that
     * recycled views are only handed back to rows of the same kind.
     */
    public static final int TYPE_CAMERA = 0;
    public static final int TYPE_PHOTO = 1;
    public boolean showCamera = false;
    public String lastPath;
    public Context context;
    /**
     * When passed to the constructor or to setSelectedPaths this is the caller's own list, and
     * taps add and remove paths on that same list.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public List<Photo> photos;
    // 1: multi-select mode
    public int mode = 1;
    /**
     * Upper bound on the size of selectedPaths, checked before each add; 9 unless setMaxCount
     * changes it.
     */
    public int maxCount = 9;
    public OnSelectListener listener;

    public PhotoGridAdapter(Context context, List<Photo> photos) {
        this.photos = photos;
        this.context = context;
    }

    public PhotoGridAdapter(Context context, List<Photo> photos, ArrayList<String> selectedPaths) {
        this.photos = photos;
        this.context = context;
        this.selectedPaths = selectedPaths;
    }

    @Override
    public Photo getItem(int i) {
        // Returns null for a null or empty list instead of indexing into it, which the null check
        // in getItemViewType relies on.
        if (photos == null || photos.size() == 0)
            return null;

        return photos.get(i);
    }

    public List<String> getSelectedList() {
        return selectedPaths;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public long getItemId(int i) {
        return photos.get(i).getId();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A Photo flagged as camera, such as the one setShowCamera inserts, gets the camera
        // layout.
        if (getItem(position) != null && getItem(position).isCamera()) {
            return TYPE_CAMERA;
        }
        return TYPE_PHOTO;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Camera rows return before any ViewHolder work, so their views carry no tag and are
        // inflated afresh each time.
        if (getItemViewType(i) == TYPE_CAMERA) {
            // 相机
            view = LayoutInflater.from(context).inflate(R.layout.item_camera_layout, null);
            view.setTag(null);
            return view;
        }
        // Photo rows reuse the recycled view and its tagged holder; the cast is sound because the
        // two view types keep camera views from arriving here as convertView.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_photo_layout, null);
            holder.setPhotoView((ImageView) view.findViewById(R.id.imageview_photo));
            holder.setCheckmark((ImageView) view.findViewById(R.id.checkmark));
            holder.setMask(view.findViewById(R.id.mask));
            holder.setWrapLayout((FrameLayout) view.findViewById(R.id.wrap_layout));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // selectedPaths is the source of truth: the Photo's select flag, checkmark and mask are
        // rewritten from it on each bind, which also clears state left on a recycled view.
        lastPath = photos.get(i).getPath();
        if (selectedPaths.contains(lastPath)) {
            photos.get(i).setSelect(true);
            holder.getCheckmark().setSelected(true);
            holder.getMask().setVisibility(View.VISIBLE);
        } else {
            photos.get(i).setSelect(false);
            holder.getCheckmark().setSelected(false);
            holder.getMask().setVisibility(View.GONE);
        }

        final Photo photo = getItem(i);

        // Only in mode 1 is a click handler attached and the checkmark shown; any other mode hides
        // the checkmark.
        if (mode == 1) {
            holder.getWrapLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String path = photo.getPath();
                    if(selectedPaths.contains(path)){
                        // 删除
                        holder.getMask().setVisibility(View.GONE);
                        holder.getCheckmark().setSelected(false);
                        selectedPaths.remove(path);
                    }else {

                        // Deselecting is always allowed, but adding stops at the cap: with
                        // maxCount 9 and 9 paths chosen, a tap only shows the toast and returns,
                        // so the listener is not called.
                        if (selectedPaths.size() >= maxCount) {
                            Toast.makeText(context, R.string.msg_maxi_capacity,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // 添加
                        selectedPaths.add(path);
                        holder.getMask().setVisibility(View.VISIBLE);
                        holder.getCheckmark().setSelected(true);
                    }
                    if (listener != null) {
                        listener.onSelectChanged();
                    }
                }
            });

            holder.getCheckmark().setVisibility(View.VISIBLE);
            if (selectedPaths != null && selectedPaths.contains(photo.getPath())) {
                holder.getCheckmark().setSelected(true);
                holder.getMask().setVisibility(View.VISIBLE);
            } else {
                holder.getCheckmark().setSelected(false);
                holder.getMask().setVisibility(View.GONE);
            }
        } else {
            holder.getCheckmark().setVisibility(View.GONE);
        }

        // Loads by file path; dontTransform stops Glide from applying a scaling transformation,
        // and the placeholder shows until the image arrives.
        Glide.with(context)
                .load(photo.getPath())
                .dontAnimate()
                .dontTransform()
                .placeholder(R.drawable.ic_photo_default)
                .into(holder.getPhotoView());

        return view;
    }

    public void update(int i) {
        notifyUpdate();
    }

    public final void notifyUpdate() {

    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public class ViewHolder {
        public ImageView photoView;
        public ImageView checkmark;
        public View mask;
        public FrameLayout wrapLayout;

        public ImageView getPhotoView() {
            return photoView;
        }

        public void setPhotoView(ImageView photoView) {
            this.photoView = photoView;
        }

        public ImageView getCheckmark() {
            return checkmark;
        }

        public void setCheckmark(ImageView checkmark) {
            this.checkmark = checkmark;
        }

        public View getMask() {
            return mask;
        }

        public void setMask(View mask) {
            this.mask = mask;
        }

        public FrameLayout getWrapLayout() {
            return wrapLayout;
        }

        public void setWrapLayout(FrameLayout wrapLayout) {
            this.wrapLayout = wrapLayout;
        }
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    /**
     * The click handlers read this field when tapped, so rows already bound act on the new list
     * from their next tap.
     */
    public void setSelectedPaths(ArrayList<String> paths) {
        selectedPaths = paths;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;

        // Inserts a path-less Photo flagged as camera at the head of photos, shifting every real
        // photo down one position; each call with true adds another.
        if (showCamera) {
            Photo camera = new Photo(null);
            camera.setIsCamera(true);
            photos.add(0, camera);
        }
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelectChanged();
    }
}
