/*
 * Glide bitmap transformation that shrinks a source image by an integer sampling factor and then
 * blurs it with the given radius. Every constructor funnels into the four-argument one, which
 * keeps the application context and a bitmap pool. transform draws the source scaled down into a
 * pooled or new ARGB_8888 bitmap. It then tries RenderScriptBlur and falls back to FastBlur when
 * RenderScript throws. The disk cache key and equals both depend only on radius and sampling, so
 * two instances with the same pair match in Glide's caches.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;

import androidx.annotation.NonNull;

import app.blur.FastBlur;
import app.blur.RenderScriptBlur;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 图片模糊处理
 */
public class BlurTransformation extends BitmapTransformation {
    public static final String ID = "BlurTransformation";
    /**
     * UTF-8 bytes of ID, set in the static block below after CHARSET, which must be resolved first
     * because the encoding needs it.
     */
    public static final byte[] ID_BYTES;
    public static Charset CHARSET;
    public static String CHARSET_NAME = "UTF-8";
    /**
     * Defaults for constructors that omit radius or sampling; sampling 1 keeps the full source
     * size before blurring.
     */
    public static int DEFAULT_RADIUS = 25;
    public static int DEFAULT_SAMPLING = 1;

    static {
        CHARSET = Charset.forName(CHARSET_NAME);
        ID_BYTES = ID.getBytes(CHARSET);
    }

    public int radius;
    public int sampling;
    public Context context;
    public BitmapPool bitmapPool;

    /**
     * Takes the bitmap pool from the Glide singleton for this context.
     */
    public BlurTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool(),
                DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, BitmapPool bitmapPool) {
        this(context, bitmapPool, DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, BitmapPool bitmapPool, int radius) {
        this(context, bitmapPool, radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(),
                radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        this(context, Glide.get(context).getBitmapPool(),
                radius, sampling);
    }

    public BlurTransformation(Context context, BitmapPool bitmapPool, int radius, int sampling) {
        // Stores the application context, so an Activity passed in is not kept alive by this
        // transformation.
        this.context = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The class ID, radius and sampling go into the key, so each blur setting has its own disk
        // cache entry.
        messageDigest.update((ID + radius + "_" + sampling).getBytes(CHARSET));
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division: a 101x50 source with sampling 2 gives a 50x25 target; sampling 0
        // throws ArithmeticException here.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        // Reuses a pooled bitmap of the scaled size when one exists, otherwise allocates a new
        // one.
        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling draws the full-size source into the smaller bitmap;
        // with sampling 2 the source point (100, 40) lands at (50, 20). FILTER_BITMAP_FLAG smooths
        // the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        //这里优先使用RS进行模糊，失败时改用普通模糊
        try {
            // Whatever RenderScriptBlur returns for the downscaled bitmap becomes the result.
            bitmap = RenderScriptBlur.blur(context, bitmap, radius);
        } catch (RSRuntimeException e) {
            // Only RSRuntimeException is caught, so any other failure from RenderScriptBlur
            // propagates to Glide.
            bitmap = FastBlur.blur(bitmap, radius, true);
        }


        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        // Instances with the same radius and sampling are equal, which the constant hashCode below
        // still matches.
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return 827427696;
    }
}
