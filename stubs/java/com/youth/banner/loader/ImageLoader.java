// Stand-in for com.youth.banner 1.x's loader.ImageLoader (not served here): fills a banner page.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
