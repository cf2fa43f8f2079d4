/*
 * Glide transformation that crops a bitmap around its center to the aspect ratio of the requested
 * output and rounds its corners, with chosen corners kept square. transform picks a target size of
 * that ratio within the source and scales the radius from output units to source pixels. It then
 * paints the source through a translated BitmapShader onto a pooled or new bitmap and wraps it in
 * a BitmapResource tied to the same pool. setCorners marks the square corners and takes effect on
 * later transform calls.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

/**
 * 图片圆角转换
 */
public class RoundedCornersTransformation implements Transformation<Bitmap> {

    /**
     * Radius in output-size units; transform scales it by targetHeight / outHeight.
     */
    public float radius;
    /**
     * Corners drawn square; all false by default, so every corner is rounded.
     */
    public boolean cornerTopLeft;
    public boolean cornerTopRight;
    public boolean cornerBottomLeft;
    public boolean cornerBottomRight;
    /**
     * Pool taken from Glide at construction; it supplies the target bitmap and receives it back
     * when the returned resource is released.
     */
    public BitmapPool bitmapPool;

    public RoundedCornersTransformation(Context context, float radius) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @Override
    @NonNull
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource,
                                      int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int targetWidth;
        int targetHeight;

        // Landscape output 400x200 on a 1000x800 source: ratio 0.5 gives 1000x500, which fits. On
        // a 1000x300 source, 500 is too tall, so height becomes 300 and width 300 x 2 = 600.
        if (outWidth > outHeight) {
            float aspectRatio = (float) outHeight / outWidth;
            targetWidth = source.getWidth();
            targetHeight = (int) (targetWidth * aspectRatio);
            if (targetHeight > source.getHeight()) {
                targetHeight = source.getHeight();
                aspectRatio = (float) outWidth / outHeight;
                targetWidth = (int) (targetHeight * aspectRatio);
            }
        } else if (outWidth < outHeight) {
            // Portrait output mirrors the landscape case with width and height swapped.
            float aspectRatio = (float) outWidth / outHeight;
            targetHeight = source.getHeight();
            targetWidth = (int) (targetHeight * aspectRatio);
            if (targetWidth > source.getWidth()) {
                targetWidth = source.getWidth();
                aspectRatio = (float) outHeight / outWidth;
                targetHeight = (int) (targetWidth * aspectRatio);
            }
        } else {
            // Square output uses the source height for both sides, so a 300x200 source gives
            // 200x200 with dx 50.
            targetHeight = source.getHeight();
            targetWidth = targetHeight;
        }

        // Radius 20 with outHeight 200 and targetHeight 500 becomes 50 source pixels, keeping the
        // corner's proportion to the height.
        float radius = this.radius * ((float) targetHeight / outHeight);

        Bitmap bitmap = bitmapPool.get(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

        // Half the cropped-off width and height; shifting the shader by minus these centers the
        // crop, so a 1000-wide source cut to 600 gives dx 200.
        int dx = (source.getWidth() - targetWidth) / 2;
        int dy = (source.getHeight() - targetHeight) / 2;

        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        //画圆角
        RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        //需要直角的角补齐
        if (cornerTopLeft) {
            // A radius-sized square painted over a corner fills the rounded cut-out, making that
            // corner square.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (cornerTopRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }
        if (cornerBottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (cornerBottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        }

        // BitmapResource hands the bitmap back to bitmapPool when Glide releases the resource.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    /**
     * The class name alone, so every instance has the same id whatever its radius or corners.
     */
    public String getId() {
        return getClass().getName();
    }

    /**
     * 设置各个角是否保持直角
     */
    public void setCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.cornerTopLeft = topLeft;
        this.cornerTopRight = topRight;
        this.cornerBottomLeft = bottomLeft;
        this.cornerBottomRight = bottomRight;
    }
}
