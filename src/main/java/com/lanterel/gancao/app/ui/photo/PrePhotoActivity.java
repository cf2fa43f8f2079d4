/*
 * Shows image paths passed in the Intent as a swipeable, zoomable pager, with a current/total
 * title kept in step with the page. The delete button removes the shown path from the list the
 * pager also reads and refreshes the pager. Once the list is empty it returns the remaining list
 * as the result, which the back button also does. onCreate looks up the views before initData and
 * initListeners use them. When the permission request with code 1 comes back with every permission
 * granted, the current image is decoded on a worker thread and saved as a JPEG under a Gancao
 * folder.
 */
package com.lanterel.gancao.app.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.widgets.PhotoViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import androidx.viewpager.widget.PagerAdapter;
import util.ClickUtils;
import permission.PermissionHelper;
import app.util2.StatusBarUtils;
import uk.co.senab.photoview.PhotoView;

/**
 * 照片预览类
 */
public class PrePhotoActivity extends GlobalActivity {

    /**
     * Same value as the literal checked in onRequestPermissionsResult.
     */
    public final int requestCode = 1;

    public PhotoViewPager vpPhoto;

    public ImageView btnBack;

    public TextView tvTitle;

    public AppCompatButton btnCustom;

    /**
     * Paths from the photos extra; the pager adapter holds this same list, so removals here appear
     * after notifyDataSetChanged.
     */
    public ArrayList<String> photos;

    /**
     * Updated on each page selection and used as the index that the delete button removes.
     */
    public int currentPosition = 0;

    /**
     * When the Intent sets fromWeibo, the delete button is hidden.
     */
    public boolean fromWeibo = false;

    public PhotoPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_photo);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        initViews();
        initData();
        initListeners();
    }

    public void initData() {
        photos = new ArrayList<>();
        // Expects the photos extra to hold an ArrayList of path strings; photos.size() below needs
        // it to be non-null.
        photos = (ArrayList<String>) getIntent().getSerializableExtra("photos");
        fromWeibo = getIntent().getBooleanExtra("fromWeibo", false);
        btnCustom.setVisibility(fromWeibo ? View.GONE : View.VISIBLE);

        // The title is 1-based: a position extra of 0 with 5 photos reads 1/5.
        tvTitle.setText((getIntent().getIntExtra("position", 0)+1)+"/"+photos.size());
        pagerAdapter = new PhotoPagerAdapter(this, photos);
        vpPhoto.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                tvTitle.setText((currentPosition+1)+"/"+photos.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The page listener is registered first, so jumping to a non-zero start position already
        // updates currentPosition through onPageSelected.
        vpPhoto.setAdapter(pagerAdapter);
        vpPhoto.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    public final void initViews() {
        btnBack = findViewById(R.id.btnBack);
        tvTitle = findViewById(R.id.tvTitle);
        btnCustom = findViewById(R.id.btnCustom);
        vpPhoto = findViewById(R.id.vp_findphoto);
    }

    public final void initListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the list, possibly shortened by deletes, to the caller with RESULT_OK.
                intent.putStringArrayListExtra("photos", photos);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        btnCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(photos != null && !photos.isEmpty()) {
                    // Removes the shown page's path: with 3 paths on page 0 the list drops to 2,
                    // the pager rebuilds its pages, the former second image shows and the title
                    // reads 1/2.
                    photos.remove(currentPosition);
                    // Deleting the last image closes the screen and returns an empty list.
                    if(photos.isEmpty()) {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("photos", photos);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else {
                        pagerAdapter.notifyDataSetChanged();
                        tvTitle.setText((currentPosition+1)+"/"+photos.size());
                    }
                }
            }
        });
    }

    /**
     * Builds one PhotoView per page straight from photoPaths, which is the activity's list passed
     * in by reference.
     */
    public class PhotoPagerAdapter extends PagerAdapter {
        public Context context;
        public List<String> photoPaths;

        public PhotoPagerAdapter(Context context, List<String> photoPaths) {
            this.context = context;
            this.photoPaths = photoPaths;
        }

        @Override
        public int getCount() {
            return photoPaths != null ? photoPaths.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(context);
            // Skips the Glide load when ClickUtils reports the activity as destroyed; the empty
            // PhotoView is still added so the page exists.
            if(!ClickUtils.isActivityDestroyed((Activity) context)){
                Glide.with(context).load(photoPaths.get(position)).into(photoView);
            }
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        /**
         * -2 is PagerAdapter.POSITION_NONE; without it ViewPager would keep cached pages after a
         * delete and go on showing the removed image.
         */
        @Override
        public int getItemPosition(Object object) {
            // recreate every page when the data set changes
            return -2;
        }

    }

    /**
     * Writes bmp as a JPEG at quality 60 to a Gancao folder, named by the current time in
     * milliseconds, and returns whether compress succeeded; an IOException yields false.
     */
    public final boolean saveImage(Context mContext, Bitmap bmp) {
        String store;
        // From Android Q on, the app-specific external Pictures directory is used; earlier
        // versions write under the root of shared external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            store = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "Gancao";
        }else {
            store = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Gancao";
        }

        File appDir = new File(store);
        // mkdir creates only the last folder, so its parent must already exist.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            //通知系统相册刷新
            Uri uri = Uri.fromFile(file);
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return isSuccess;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request with code 1 is handled here; other codes go only to the superclass.
        if(requestCode == 1) {
            boolean hasPermissionED = PermissionHelper.isAllGranted(grantResults);
            if(hasPermissionED) {
                // The page is read on the UI thread before the worker starts, so the saved image
                // is the one shown when permission was granted.
                int currentPosition = vpPhoto.getCurrentItem();
                String path = photos.get(currentPosition);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        try {
                            // Blocks until Glide decodes the file; Integer.MIN_VALUE for both
                            // sizes asks Glide for the original size, and the blocking get is why
                            // this runs off the main thread.
                            bitmap = Glide.with(PrePhotoActivity.this).asBitmap().load(path).centerCrop().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                            if(saveImage(PrePhotoActivity.this, bitmap)) {
                                // Toasts must be posted back to the UI thread from the worker.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(PrePhotoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(PrePhotoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            // Interrupted or failed loads are only logged, and no toast is shown.
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            }else {
                // If any permission is denied, a settings dialog opens instead of saving.
                PermissionHelper.showSettingsDialog(this, "需要权限", "缺少读写权限，请到应用权限设置中打开");
            }
        }
    }
}
