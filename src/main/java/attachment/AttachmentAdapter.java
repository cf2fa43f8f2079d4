/*
 * Shows a post's image attachments in a grid, one cell per relative path, each loaded by prefixing
 * the file host. Tapping any cell opens the full image viewer on every attachment at once,
 * starting at the tapped one. The list passed in is kept and read directly, so it is not copied.
 */
package attachment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.photo.PrePhotoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Image attachments of a post (paths relative to the file host), in a grid; a tap opens them in
 * PrePhotoActivity read-only (fromWeibo).
 */
public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.ViewHolder> {

    public Context context;
    public List<String> attachments;

    public AttachmentAdapter(Context context, List<String> attachments) {
        this.context = context;
        this.attachments = attachments;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_weibo_image_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each cell loads host plus relative path; the default photo drawable shows while loading
        // and when the load fails.
        Glide.with(context)
                .load("https://files.example/" + attachments.get(position))
                .placeholder(R.drawable.ic_photo_default)
                .error(R.drawable.ic_photo_default)
                .into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt on every tap from all attachments, not just this cell, so
                // the viewer can swipe through the whole post.
                ArrayList<String> photos = new ArrayList<>();
                for (String path : attachments) {
                    photos.add("https://files.example/" + path);
                }
                Intent intent = new Intent(context, PrePhotoActivity.class);
                intent.putExtra("photos", photos);
                // getAdapterPosition is read at tap time rather than using the bound position, so
                // the index stays right if rows moved after binding.
                intent.putExtra("position", holder.getAdapterPosition());
                intent.putExtra("fromWeibo", true);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null attachment list gives an empty grid instead of a crash.
        return attachments == null ? 0 : attachments.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image_view);
        }
    }
}
