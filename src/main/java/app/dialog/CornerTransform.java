/*
 * Glide bitmap transformation that crops the source to the aspect ratio of the requested output
 * size and paints it through a shader into a rounded rectangle. Glide calls transform with the
 * target size. The radius is rescaled to the cropped bitmap's own scale, and each corner whose
 * flag is true is then covered by a square block, which leaves that corner square. The result
 * bitmap is taken from Glide's bitmap pool and returned wrapped so the pool can reuse it.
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

public class CornerTransform implements Transformation<Bitmap> {
    public BitmapPool bitmapPool;
    /**
     * Corner radius measured against the requested output height; transform rescales it to the
     * cropped bitmap before drawing.
     */
    public float radius;
    /**
     * When one of these four flags is true, transform paints a radius-sized square over that
     * corner after the rounded fill, so that corner is drawn square.
     */
    public boolean roundTopLeft;
    public boolean roundTopRight;
    public boolean roundBottomLeft;
    public boolean roundBottomRight;

    public CornerTransform(Context context, float smoothness) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = smoothness;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int finalWidth, finalHeight;
        // Keeps the full source side along the output's longer axis and derives the other side
        // from the output ratio, switching to the other axis when that overflows the source. For
        // example, a 1000x800 source and a 200x100 output give 1000x500.
        if (outWidth > outHeight) {
            finalWidth = source.getWidth();
            finalHeight = (int) ((float) finalWidth * ((float) outHeight / (float) outWidth));
            if (finalHeight > source.getHeight()) {
                finalHeight = source.getHeight();
                finalWidth = (int) ((float) finalHeight * ((float) outWidth / (float) outHeight));
            }
        } else if (outWidth < outHeight) {
            finalHeight = source.getHeight();
            finalWidth = (int) ((float) finalHeight * ((float) outWidth / (float) outHeight));
            if (finalWidth > source.getWidth()) {
                finalWidth = source.getWidth();
                finalHeight = (int) ((float) finalWidth * ((float) outHeight / (float) outWidth));
            }
        } else {
            // A square output uses the shorter source side for both sides.
            finalWidth = Math.min(source.getWidth(), source.getHeight());
            finalHeight = finalWidth;
        }

        // The output is drawn at source scale rather than output size, so the radius grows by the
        // same factor: radius 10 with finalHeight 500 and outHeight 100 becomes 50.
        float radius = this.radius * ((float) finalHeight / outHeight);


        Bitmap outBitmap = this.bitmapPool.get(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        // Falls back to a fresh bitmap when the pool has none of this size and config.
        if (outBitmap == null) {
            outBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP,
                BitmapShader.TileMode.CLAMP);
        // Centers the crop horizontally only. No vertical offset is applied, so a height crop
        // keeps the top rows of the source.
        int dx = (source.getWidth() - finalWidth) / 2;
        if (dx != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, 0);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());

        // 先将圆角矩形的圆角部分画出来，再分别将四个角的直角部分画出来
        canvas.drawRoundRect(rectF, radius, radius, paint);

        if (roundTopLeft) {
            // 左上角
            canvas.drawRect(0, 0, radius, radius, paint);
        }

        if (roundTopRight) {
            // 右上角
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }

        if (roundBottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }

        if (roundBottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius,
                    canvas.getWidth(), canvas.getHeight(), paint);
        }
        // Wrapping the bitmap with the pool lets Glide hand it back to the pool once the resource
        // is released.
        return BitmapResource.obtain(outBitmap, this.bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    public String getId() {
        return getClass().getName();
    }

    public void setCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        roundTopLeft = topLeft;
        roundTopRight = topRight;
        roundBottomLeft = bottomLeft;
        roundBottomRight = bottomRight;
    }
}
