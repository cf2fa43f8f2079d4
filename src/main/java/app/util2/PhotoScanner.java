/*
 * Queries MediaStore for JPEG, PNG and WebP images, newest modified first, and groups their file
 * paths into PhotoFolder entries keyed by absolute parent directory. An extra folder keyed by its
 * display name collects every photo. Each Photo object is added both to its directory's list and
 * to that combined list, so both lists share the instance. The returned HashMap has no defined key
 * order, but each list keeps the query order. The cursor is closed in finally once iteration
 * begins.
 */
package app.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.telrarix.module_bean.photo.Photo;
import com.telrarix.module_bean.photo.PhotoFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoScanner {

    public static Map<String, PhotoFolder> loadPhotoFolders(Context context) {

        Map<String, PhotoFolder> mPhotoFolders = new HashMap<>();
        //模拟一个虚拟的集合，专门用来存放所有图片
        PhotoFolder photoFolder = new PhotoFolder();
        // The combined folder uses this one string as its map key, name and dirPath.
        String albumName = "所有图片";
        photoFolder.setName(albumName);
        photoFolder.setDirPath(albumName);
        photoFolder.setPhotoList(new ArrayList<Photo>());
        mPhotoFolders.put(albumName, photoFolder);

        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        //扫描图片
        ContentResolver mContentResolver = context.getContentResolver();
        Cursor mCursor = mContentResolver.query(imageUri, null,
                MediaStore.Images.Media.MIME_TYPE + " in(?, ?, ?)",
                new String[]{"image/jpeg", "image/png", "image/webp"},
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        //获取图片的路径
        int pathIndex = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
        //获取该图片的父路径名
        try {
        if (mCursor.moveToFirst()) {
            do {
                String path = mCursor.getString(pathIndex);
                System.out.println("图片" + path);
                File parentFile = path == null ? null : new File(path).getParentFile();
                // continue inside a do-while still evaluates moveToNext, so a skipped row does not
                // end the loop.
                if (parentFile == null) {
                    continue;
                }
                String parentPath = parentFile.getAbsolutePath();
                if (mPhotoFolders.containsKey(parentPath)) {//如果该照片的父路径，已经存在了Map集合中，那么就将该照片添加到对应集合中，反之则创建对应集合
                    Photo photo = new Photo(path);
                    mPhotoFolders.get(parentPath).getPhotoList().add(photo);
                    mPhotoFolders.get(albumName).getPhotoList().add(photo);
                } else {
                    PhotoFolder newPhotoFolder = new PhotoFolder();
                    List<Photo> newPhotoList = new ArrayList<>();
                    Photo photo = new Photo(path);
                    newPhotoList.add(photo);
                    newPhotoFolder.setPhotoList(newPhotoList);    //添加对应的图片
                    /*
                    String path = "/storage/emulated/0/DCIM/Camera/IMG_2018...jpg"
                    分割后 "/storage/emulated/0/DCIM/Camera"
                     */
                    newPhotoFolder.setDirPath(parentPath);  //获取对应的父路径
                    /*
                    parentPath = "/storage/emulated/0/DCIM/Camera"
                    lastIndexOf(File.separator)获取最后一个/的位置
                    set的截取范围是-->左闭右开
                     */
                    newPhotoFolder.setName(parentPath.substring(parentPath.lastIndexOf(File.separator) + 1, parentPath.length()));
                    mPhotoFolders.put(parentPath, newPhotoFolder);
                    // The first photo of a new directory also goes into the combined list, so the
                    // combined list holds every row that has a parent directory.
                    mPhotoFolders.get(albumName).getPhotoList().add(photo);
                }
            } while (mCursor.moveToNext());
        }
        } finally {
            //关闭，释放资源
            mCursor.close();
        }

        return mPhotoFolders;

    }
}
