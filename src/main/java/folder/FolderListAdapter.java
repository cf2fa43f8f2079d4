/*
 * Adapts a list of photo folders for a list view, binding each row's name, photo count, selection
 * mark and a cover taken from the folder's first photo. Rows are recycled through the convertView,
 * so every field is set on each call, including the cover and the mark.
 */
package folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrarix.module_bean.photo.PhotoFolder;
import com.lanterel.gancao.R;

import java.util.List;

/**
 * Folder list of the photo picker: cover (first photo), name, photo count and a mark on the
 * selected folder.
 */
public class FolderListAdapter extends BaseAdapter {
    public Context context;
    public List<PhotoFolder> folders;

    public FolderListAdapter(Context context, List<PhotoFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        // The folder list must not be null; it is held by reference, so the caller's changes show
        // after notifyDataSetChanged.
        return folders.size();
    }

    @Override
    public PhotoFolder getItem(int i) {
        return folders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_folder_layout, parent, false);
        }
        PhotoFolder folder = getItem(i);
        ImageView coverView = (ImageView) view.findViewById(R.id.imageview_folder_img);
        ((TextView) view.findViewById(R.id.textview_folder_name)).setText(folder.getName());
        ((TextView) view.findViewById(R.id.textview_photo_num)).setText(String.valueOf(folder.getPhotoList().size()));
        // Set on every call, selected or not, so a recycled row never keeps another folder's mark.
        view.findViewById(R.id.imageview_folder_select).setVisibility(folder.isSelected() ? View.VISIBLE : View.GONE);
        if (!folder.getPhotoList().isEmpty()) {
            Glide.with(context)
                    .load(folder.getPhotoList().get(0).getPath())
                    .placeholder(R.drawable.ic_photo_default)
                    .into(coverView);
        } else {
            // An empty folder still goes through Glide with a null path, so a recycled row's
            // earlier cover is replaced and the placeholder shows.
            Glide.with(context)
                    .load((String) null)
                    .placeholder(R.drawable.ic_photo_default)
                    .into(coverView);
        }
        return view;
    }
}
