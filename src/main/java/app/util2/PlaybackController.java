/*
 * Captures a View as a Bitmap and saves it as an image, choosing the route by API level. On
 * Android 10 (Q) and later it inserts a JPEG into MediaStore under Pictures/AppImages. On earlier
 * levels it checks the storage permission and writes a PNG to the directory given by StorageUtil.
 * Results reach the caller only through SaveCallback. renderView draws the view onto a new canvas
 * over white, while captureView takes a bitmap from its drawing cache. The static helpers at the
 * end scale a bitmap or measure its compressed size.
 */
package app.util2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import permission.PermissionHelper;

public class PlaybackController {
    public Context context;
    /**
     * Permission checked on the pre-Q route; requestCode goes with the request when it is asked
     * for again.
     */
    public final String storagePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
    public final int requestCode = 1;

    public PlaybackController(Context context) {
        this.context = context;
    }

    /**
     * 将截图另存为文件
     */
    public void saveScreenshot(final Context context, final View view, final SaveCallback callback) {
        String fileName = "img_" + System.currentTimeMillis() + ".png";
        // The context argument is used only for the save directory; the MediaStore route uses the
        // context field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Bitmap bitmap = renderView(view);
            saveToGallery(bitmap, fileName, callback);
        } else {
            String path = StorageUtil.getSaveDir(context) + File.separator + fileName;
            // false selects renderView; saveScreenshotCached passes true to use the drawing cache
            // instead.
            saveViewWithPermission(fileName, path, view, false, callback);
        }
    }

    /**
     * 将截图另存为文件（使用drawing cache截图）
     */
    public void saveScreenshotCached(final Context context, final View view, final SaveCallback callback) {
        String fileName = "img_" + System.currentTimeMillis() + ".png";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Bitmap bitmap = captureView(view);
            saveToGallery(bitmap, fileName, callback);
        } else {
            String path = StorageUtil.getSaveDir(context) + File.separator + fileName;
            saveViewWithPermission(fileName, path, view, true, callback);
        }
    }


    /**
     * 获取view的截图（通过drawing cache）
     */
    public static Bitmap drawViewStatic(PlaybackController playbackController, View view) {
        // Used by the permission callback in saveViewWithPermission to reach captureView.
        return playbackController.captureView(view);
    }

    /**
     * 保存图片到相册
     *
     * @param fileName 截图名字
     */
    public static void saveImageStatic(PlaybackController playbackController, Bitmap bitmap, String fileName, SaveCallback callback) {
        playbackController.saveToGallery(bitmap, fileName, callback);
    }

    public static Context getContext(PlaybackController playbackController) {
        return playbackController.context;
    }

    public final Bitmap captureView(View view) {
        // The cache is enabled only for this capture and is disabled again once the bitmap is
        // taken; the white background colour fills the cache behind the view's content.
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheBackgroundColor(Color.WHITE);

        // 把一个View转换成图片
        Bitmap cache = view.getDrawingCache();
        // Taken before the cache is disabled below; when the view yields no cache, null is
        // returned.
        Bitmap cachebmp = cache != null ? Bitmap.createBitmap(cache) : null;

        view.setDrawingCacheEnabled(false);
        if (cachebmp != null) {
            return cachebmp;
        }
        return null;
    }

    public Bitmap renderView(View view) {
        // Needs a measured, non-zero size. Laying the view out at its measured size makes getWidth
        // and getHeight match it, and Bitmap.createBitmap throws on a zero width or height.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        //将当前View画成bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //填充白色背景，防止textView背景被画成黑色
        canvas.drawColor(Color.WHITE);
        //将View的内容画到canvas
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 检查存储权限后截图并保存
     */
    public final void saveViewWithPermission(final String fileName, final String filePath,
                                        final View view, final boolean useDrawView, final SaveCallback callback) {
        PermissionHelper.checkPermission(context, storagePermission, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // Runs only on grant. The PNG flag is passed as true here, so this route never
                // enters the JPEG size loop.
                Bitmap bitmap = useDrawView ? drawViewStatic(PlaybackController.this, view) : renderView(view);
                writeBitmapToFile(bitmap, fileName, filePath, true, callback);
            }

            @Override
            public void onRationale(String... strings) {
                // On rationale the permission is requested again and the callback is not invoked
                // here.
                PermissionHelper.requestPermission(getContext(PlaybackController.this), storagePermission, requestCode);
            }

            @Override
            public void onDenied(String... strings) {
                callback.onFailure();
            }
        });
    }


    /**
     * 将图片bitmap保存到指定路径，JPEG格式会压缩到128KB以内
     */
    public final void writeBitmapToFile(Bitmap bitmap, String fileName, String filePath, boolean isPNG, final SaveCallback callback) {
        File picture = new File(filePath);
        try {
            // A failure here is only logged; opening the stream below decides whether the save
            // reports an error.
            picture.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream screenShot = null;
        try {
            screenShot = new FileOutputStream(picture);
            if (bitmap != null) {
                if (isPNG) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, screenShot);
                } else {
                    // 逐步降低JPEG质量，直到大小不超过128KB
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    int options = 90;
                    // Quality steps through 100, 90 and on down to 0, at most eleven encodings.
                    // Sizes are whole KB by integer division, so anything up to 132095 bytes
                    // counts as 128 KB. If quality 0 is still too large, that last output is
                    // written anyway.
                    while (baos.toByteArray().length / 1024 > 128 && options >= 0) {
                        baos.reset();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                        options = options - 10;
                    }
                    baos.writeTo(screenShot);
                }

            }
            screenShot.flush();
            // The finally block closes the stream again, which matters when an exception skipped
            // this line; a second close of a FileOutputStream has no effect.
            screenShot.close();

            // Reached only when writing and closing succeed. IO errors are logged and reported
            // through onError.
            callback.onSuccess(filePath);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        } finally {
            if (screenShot != null) {
                try {
                    screenShot.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 保存图片到 Gallery 相册
     *
     * @param bitmap
     */
    public final void saveToGallery(Bitmap bitmap, String fileName, final SaveCallback callback) {
        // The null bitmap, null URI and stream-opening failures each call onError and return
        // without reaching onSuccess.
        if (bitmap == null) {
            callback.onError("bitmap == null");
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        // The relative path and display name place the entry in Pictures/AppImages, and the MIME
        // type matches the JPEG encoding used below.
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/AppImages/");
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.MediaColumns.WIDTH, bitmap.getWidth());
        contentValues.put(MediaStore.MediaColumns.HEIGHT, bitmap.getHeight());

        Uri insert = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (insert == null) {
            callback.onError("uri == null");
            return;
        }
        OutputStream outputStream = null;
        try {
            outputStream = resolver.openOutputStream(insert);
            //图片按照 JPEG 的格式进行压缩
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
            return;
        } finally {
            //操作完及时关闭
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        // The reported path is assembled from the external storage directory, the relative path
        // and the file name with .jpg appended; it is not read back from MediaStore.
        String galleryFilePath = Environment.getExternalStorageDirectory() + "/Pictures/AppImages/" +
                "" + fileName + ".jpg";
        callback.onSuccess(galleryFilePath);
    }

    /**
     * onError reports a failed save or MediaStore insert; onFailure reports a denied permission.
     */
    public interface SaveCallback {
        /**
         * Receives the file path written on the pre-Q route, or the path assembled in
         * saveToGallery.
         */
        void onSuccess(String filePath);

        void onError(String msg);

        void onFailure();
    }

    /**
     * 将图片缩放到指定宽高
     */
    public static Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        float width = origin.getWidth();
        float height = origin.getHeight();

        Matrix matrix = new Matrix();
        //缩放
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * 按JPEG大小（以128KB为基准）对图片尺寸进行压缩
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // quality is the full-quality JPEG size as a multiple of 128 KB. Dividing each side by its
        // square root scales the area by its inverse, so 512 KB gives 4 and halves both sides.
        // Images under 128 KB give a factor below 1 and are enlarged.
        double quality = (baos.toByteArray().length / 1024.0) / 128.0;
        Bitmap scaleBitmap = scaleBitmap(bitmap, bitmap.getWidth() / Math.sqrt(quality), bitmap.getHeight() / Math.sqrt(quality));
        return scaleBitmap;
    }

    /**
     * 判断图片是否超过limit kb
     */
    public static boolean isOverSize(Bitmap bitmap, int limit) {
        boolean overSize = false;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Measured as a PNG in whole KB by integer division; a size equal to limit does not count
        // as over.
        int size = baos.toByteArray().length / 1024;
        if (size > limit) {
            overSize = true;
        }

        return overSize;
    }
}
