/*
 * Glide transformation that redraws a bitmap at its own size with rounded corners, taking the
 * corner radius in dp and converting it with the system display density. transform keeps the
 * source size whatever output size is requested, passing straight to applyFill. applyFill paints
 * the source through a clamped BitmapShader onto a pooled or new ARGB_8888 bitmap. equals,
 * hashCode and the disk key all depend on the pixel radius.
 */
package app.dialog;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import org.jetbrains.annotations.NotNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class FillSpaceTransformation extends BitmapTransformation {
    public final String id;
    public final byte[] idBytes;

    public final float radius;

    public FillSpaceTransformation(int dp) {
        id = "com.bumptech.glide.transformations.FillSpace";
        idBytes = "com.bumptech.glide.transformations.FillSpace".getBytes(Key.CHARSET);

        Resources r = Resources.getSystem();
        DisplayMetrics metrics = r.getDisplayMetrics();

        // Pixel radius is density times dp: 8 dp at density 2.75 gives 22.0. Resources.getSystem()
        // supplies the system display metrics, so no app context is needed.
        radius = (metrics.density * dp);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return applyFill(pool, toTransform);
    }

    public final Bitmap applyFill(BitmapPool pool, Bitmap source) {
        // A null source gives a null result.
        if (source == null) return null;
        Bitmap outbitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (outbitmap == null) {
            outbitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(outbitmap);
        Paint paint = new Paint();
        // The rect matches the source size, so the clamped shader maps each source pixel to the
        // same output pixel; only the area outside the rounded corners stays transparent.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return outbitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FillSpaceTransformation) {
            FillSpaceTransformation other = (FillSpaceTransformation) o;
            return other.radius == radius;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(722809441, Util.hashCode(radius));
    }

    @Override
    public void updateDiskCacheKey(@NotNull @NonNull MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // The disk key uses the radius truncated to int, so radii 22.0 and 22.6 share a disk key
        // while equals still tells them apart.
        messageDigest.update(ByteBuffer.allocate(4).putInt((int) radius).array());
    }
}
