/*
 * Loads a banner item's picture into an ImageView, first as an animated GIF and, if that decode
 * fails, again from the same URL as an ordinary image with a default drawable on error. The
 * picture name comes from whichever of four ad item types the banner passes in as path. Both
 * requests use the view's current size, RGB_565 decoding, resource disk caching and a CenterCrop
 * followed by FillSpaceTransformation(12).
 */
package app.banner;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.telrarix.module_bean.bookpage.BookAdItem;
import com.telrarix.module_bean.coursepage.CourseAdItem;
import com.telrarix.module_bean.homepage.HomeAdItem;
import com.telrarix.module_bean.homepage.HotRankAdItem;
import com.lanterel.gancao.R;
import com.youth.banner.loader.ImageLoader;

import app.dialog.FillSpaceTransformation;

import com.bumptech.glide.load.DecodeFormat;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

/**
 * Banner image loader. The banner item passed in as path is a HomeAdItem, HotRankAdItem, BookAdItem
 * or CourseAdItem; its picture is shown.
 */
public class HomeAdImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView){
        // Picks adPic by type. Any object that is not one of the first three types is cast to
        // CourseAdItem, so another type throws ClassCastException, and a null path passes the cast
        // and then fails on getAdPic().
        String adPic = path instanceof HomeAdItem ? ((HomeAdItem) path).getAdPic()
                : path instanceof HotRankAdItem ? ((HotRankAdItem) path).getAdPic()
                : path instanceof BookAdItem ? ((BookAdItem) path).getAdPic() : ((CourseAdItem) path).getAdPic();
        // The URL is the fixed host prefix plus the item's adPic. The target size is read from the
        // ImageView at call time, so a view that has not been laid out yet gives 0 by 0.
        com.bumptech.glide.Glide.with(context).asGif().load("https://files.example/" + adPic)
                .override(imageView.getWidth(), imageView.getHeight())
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(false)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(12))
                .dontAnimate()
                .listener(new RequestListener<GifDrawable>() {
                    // Runs when the GIF request fails, for example when the file is a still image
                    // that cannot be decoded as a GIF. Returning false lets Glide still hand the
                    // failure to the target as usual.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // The second load is posted to run later rather than started inside the
                        // callback, because Glide does not allow starting a load on a target from
                        // within that target's own request callbacks.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Without asGif() Glide decodes the file as a normal image, and
                                // only this retry sets the default error drawable.
                                com.bumptech.glide.Glide.with(context).load("https://files.example/" + adPic)
                                        .override(imageView.getWidth(), imageView.getHeight())
                                        .format(DecodeFormat.PREFER_RGB_565)
                                        .skipMemoryCache(false)
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                                        .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(12))
                                        .dontAnimate()
                                        .error(R.drawable.ic_photo_default)
                                        .into(imageView);
                            }
                        });
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the GifDrawable into the ImageView
                        // itself.
                        return false;
                    }
                })
                .into(imageView);
    }
}
