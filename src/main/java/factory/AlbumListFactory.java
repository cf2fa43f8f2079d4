/*
 * Supplies the rows of a home-screen collection widget from a fixed album list given at
 * construction. getViewAt builds each row from the album's name, a cover loaded synchronously from
 * the first entry of the album's image JSON, and a fill-in intent carrying the album id. The
 * lifecycle callbacks do nothing, so the rows change only if a new factory is made with a new
 * list.
 */
package factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.widget.BookListWidgetProvider;
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumImg;

import java.util.List;

/**
 * 专辑列表widget的数据：每项显示封面和名称，点击时的fill-in intent带上专辑id
 */
public class AlbumListFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    private final List<Album> albumList;

    public AlbumListFactory(Context context, List<Album> albumList, Intent intent) {
        this.context = context;
        this.albumList = albumList;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        // A null list shows an empty widget instead of failing.
        return albumList == null ? 0 : albumList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Album album = albumList.get(position);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_book_list_item);
        remoteViews.setTextViewText(R.id.text, album.getCompositionName());
        // Runs on a binder thread, so the cover is loaded synchronously; without one the default stays.
        try {
            // compositionImg is parsed as a JSON array of images and only its first entry becomes
            // the cover; a parse error falls into the same catch as a failed load.
            List<AlbumImg> albumImgs = new Gson().fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
            }.getType());
            // submit(240, 240).get() blocks until Glide has decoded a center-cropped bitmap of 240
            // by 240 pixels, which is what gets passed through RemoteViews.
            Bitmap cover = Glide.with(context).asBitmap()
                    .load(albumImgs == null || albumImgs.isEmpty() ? null : "https://cdn.example/" + albumImgs.get(0).getOriginal())
                    .centerCrop()
                    .submit(240, 240)
                    .get();
            remoteViews.setImageViewBitmap(R.id.item_cover, cover);
        } catch (Exception e) {
            Log.w("AlbumListFactory", "cover not loaded", e);
        }
        // 与provider的intent模板合并，点击后由provider打开专辑
        Intent fillInIntent = new Intent();
        fillInIntent.putExtra(BookListWidgetProvider.EXTRA_GRID_VIEW, album.getId());
        // The cover and the name carry the same fill-in, so a tap on either opens the same album.
        remoteViews.setOnClickFillInIntent(R.id.item_cover, fillInIntent);
        remoteViews.setOnClickFillInIntent(R.id.text, fillInIntent);
        return remoteViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the stable ids reported below hold only while the
        // list keeps its order.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
