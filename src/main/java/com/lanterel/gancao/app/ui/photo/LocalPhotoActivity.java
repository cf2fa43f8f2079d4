/*
 * Lets the user pick local images from a grid grouped into folders, or take a new photo, and
 * returns the chosen paths to the caller under the "PHOTOS" extra. onCreate reads selectMode,
 * maxNum and preselected "photos" from the launching intent, then branches on the SDK level to get
 * storage or media-image access. permissionTask then scans folders off the main thread and
 * showPhotoGrid builds the adapter. The grid's first cell opens the camera after a camera
 * permission check; a successful capture triggers a media scan and handler message 1, and
 * reloadPhotos rebuilds the grid with the new file first. A lazily inflated folder popup swaps the
 * grid's photos, while the preview screen, confirm button, back button and back key write the
 * adapter's selection into resultIntent.
 */
package com.lanterel.gancao.app.ui.photo;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import androidx.annotation.NonNull;

import com.telrarix.module_bean.photo.Photo;
import com.telrarix.module_bean.photo.PhotoFolder;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;

import app.dialog.PermissionSpecDialog;

import folder.FolderListAdapter;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util2.CameraFileCreator;
import app.util2.PhotoScanner;

import permission.PermissionHelper;

import app.util2.StatusBarUtils;

import app.util.ScreenUtil;
import app.util.DensityUtils;
import util.ClickUtils;

/**
 * 本地相册图片选择页
 *
 */
public class LocalPhotoActivity extends GlobalActivity implements PhotoGridAdapter.OnSelectListener ,View.OnClickListener{
    /**
     * Holds the activity itself, set first in onCreate; the anonymous listeners and tasks use it
     * for resources, permission checks and adapters.
     */
    public Context context;
    public GridView gridView;
    public TextView previewView;
    public TextView sureView;
    public RelativeLayout bottomLayout;
    public ImageView backView;
    public LinearLayout backLayout;
    public TextView titleView;
    public LinearLayout cancelLayout;
    public LinearLayout baseLayout;
    public TextView folderNameView;
    public ViewStub folderStub;

    /**
     * Folder name to folder, filled by PhotoScanner on a background thread; showPhotoGrid and
     * reloadPhotos read the ALL_PHOTOS_FOLDER entry directly, so the scan must produce that key.
     */
    public Map<String, PhotoFolder> folderMap;
    /**
     * Backing list handed to PhotoGridAdapter; the folder popup clears and refills this list
     * before setting the adapter on the grid again.
     */
    public List<Photo> photos = new ArrayList<>();
    /**
     * Scratch list rebuilt from adapter.getSelectedList() before each result or preview; it is
     * cast to ArrayList when put into intents, so it must stay an ArrayList.
     */
    public List<String> selectedPaths = new ArrayList<>();
    public PhotoGridAdapter adapter;
    /**
     * The launching intent is reused as the result, so the extras passed in (selectMode, maxNum,
     * photos) travel back alongside "PHOTOS".
     */
    public Intent resultIntent;
    public int currentIndex = 0;
    /**
     * Decides whether the camera cell comes back when the all-images folder is picked in the
     * popup; every other folder hides it.
     */
    public boolean showAllPhotos = true;
    public ListView folderListView;
    /**
     * Both sets are configured once in initFolderAnimation and started by toggleFolderPopup.
     */
    public AnimatorSet openAnimator = new AnimatorSet();
    public AnimatorSet closeAnimator = new AnimatorSet();

    /**
     * Key of the aggregate folder in folderMap; it is compared with map keys to put that folder
     * first and with folder names to decide whether the camera cell shows.
     */
    public static final String ALL_PHOTOS_FOLDER = "所有图片";
    /**
     * Request code for the camera app; onActivityResult matches it to scan or delete cameraFile.
     */
    public static final int CAMERA_CAPTURE_REQUEST = 1;
    public static final int SELECT_MODE_SINGLE = 1;
    /**
     * Shared by the runtime storage request and the all-files Settings screen, so both
     * onRequestPermissionsResult and onActivityResult handle this code.
     */
    public static final int STORAGE_PERMISSION_REQUEST = 6;

    /**
     * imageUri is what the camera writes to; cameraFile is kept so onActivityResult can scan or
     * delete it and reloadPhotos can put it first in the grid.
     */
    public Uri imageUri;
    public File cameraFile;

    public static final int PRE_PHOTO_REQUEST = 125;//预览大图返回值


    /**
     * Paths the caller preselected; replaced by the list returned from the preview screen.
     */
    public ArrayList<String> initialSelected = new ArrayList<>();
    /**
     * Looked up and inflated once by showFolderList; after inflation, setVisibility on the stub
     * applies to the inflated layout, which toggleFolderPopup relies on.
     */
    public ViewStub folderStubView;
    /**
     * Explanation dialog shown at the top while a system permission prompt or Settings screen is
     * pending; dismissed when the result arrives.
     */
    public PermissionSpecDialog permissionDialog;
    public static final int CAMERA_PERMISSION_REQUEST = 27;
    /**
     * folderOpened tracks whether the popup is showing; folderInitialized keeps the stub from
     * being looked up and inflated a second time, since after inflation it is no longer in the
     * view hierarchy.
     */
    public boolean folderOpened = false;
    public boolean folderInitialized = false;
    public List<String> extraList = new ArrayList<>();
    /*  1 就是直接关闭，
     2 就是返回 关闭，但是把选好的图片再传回去
   */
    public int returnMode = 1;

    /**
     * Created on the main thread, so messages run there; onActivityResult posts message 1 after a
     * capture, which defers the rebuild until that callback has returned.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    reloadPhotos();
                    break;
                default:
                    break;
            }
        }
    };

    public List<String> tempList = new ArrayList<>();
    /**
     * Selection cap handed to the adapter and shown in the counter text; defaults to 9 when the
     * caller omits "maxNum".
     */
    public int maxNum = 9;
    public int selectMode = SELECT_MODE_SINGLE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_photo_picker);
        // The caller configures the picker through these extras; selectMode defaults to
        // SELECT_MODE_SINGLE.
        selectMode = getIntent().getIntExtra("selectMode", SELECT_MODE_SINGLE);
        maxNum = getIntent().getIntExtra("maxNum", 9);
        // Only replaces the empty default when the extra is present, so initialSelected is
        // non-null here.
        if (getIntent().getStringArrayListExtra("photos") != null) {
            initialSelected = getIntent().getStringArrayListExtra("photos");
        }

        // Only warns; permission handling and loading still go ahead.
        if (!ClickUtils.hasSdCard()) {
            Toast.makeText(this, "No SD card!", Toast.LENGTH_SHORT).show();
        }
        // Access differs by SDK level: 33+ asks for READ_MEDIA_IMAGES, 30–32 need all-files access
        // from Settings, 23–29 ask for read and write at runtime, and older levels go straight to
        // loading. For example, on API 31 without the grant, the dialog shows, Settings opens 3 s
        // later, and the return arrives in onActivityResult with STORAGE_PERMISSION_REQUEST.
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        if (currentVersion < 33) {
            if (currentVersion >= 30) {
                if (Environment.isExternalStorageManager()) {
                    permissionTask.execute();
                } else {
                    permissionDialog = new PermissionSpecDialog(this, "读取相册和文件权限使用说明：", "用于选择照片进行设置头像图片或补充说明您的反馈信息");
                    permissionDialog.showTop();
                    // The 3000 ms delay leaves the explanation readable before leaving for
                    // Settings; the dialog is dismissed first so it is not still up on return.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (permissionDialog != null && permissionDialog.isShowing()) {
                                permissionDialog.dismiss();
                            }
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            // The "package:" URI points the Settings screen at this app's own
                            // entry.
                            Uri uri = Uri.parse("package:" + context.getPackageName());
                            intent.setData(uri);
                            startActivityForResult(intent, STORAGE_PERMISSION_REQUEST);
                        }
                    }, 3000);
                }
            } else {
                if (currentVersion >= 23) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionDialog = new PermissionSpecDialog(this, "读取相册和文件权限使用说明：", "用于选择照片进行设置头像图片或补充说明您的反馈信息");
                        permissionDialog.showTop();
                        // The answer arrives in onRequestPermissionsResult, which dismisses the
                        // dialog and starts a fresh loading task.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
                    } else {
                        permissionTask.execute();
                    }
                } else {
                    permissionTask.execute();
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                permissionDialog = new PermissionSpecDialog(this, "读取相册和文件权限使用说明：", "用于选择照片进行设置头像图片或补充说明您的反馈信息");
                permissionDialog.showTop();
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, STORAGE_PERMISSION_REQUEST);
            } else {
                permissionTask.execute();
            }
        }
        // Runs before permissionTask's onPostExecute can fire, because that callback is posted to
        // the main thread and cannot run until onCreate returns, so gridView and the text views
        // are bound before showPhotoGrid uses them.
        initViews();
    }

    /**
     * Binds views and click targets, then sets the counter from the caller's preselection: with 2
     * preselected and maxNum 9, sure_num is formatted with 2 and 9 and both labels get the darker
     * colour; with none, it shows 0 of maxNum in grey.
     */
    public final void initViews() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        gridView = (GridView) findViewById(R.id.photo_gridview);
        previewView = (TextView) findViewById(R.id.tv_preview);
        sureView = (TextView) findViewById(R.id.tv_sure);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        backView = (ImageView) findViewById(R.id.my_order_back);
        backLayout = (LinearLayout) findViewById(R.id.ll_back1);
        titleView = (TextView) findViewById(R.id.tv_title);
        cancelLayout = (LinearLayout) findViewById(R.id.ll_canel);
        folderNameView = (TextView) findViewById(R.id.floder_name);
        folderStub = (ViewStub) findViewById(R.id.floder_stub);
        baseLayout = (LinearLayout) findViewById(R.id.llBaseLayout);
        backLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        tempList.clear();

        // Reused as the result so that setResult hands back the caller's own intent with "PHOTOS"
        // added.
        resultIntent =getIntent();

        //跟着首次选择相册改变的界面
        if (initialSelected != null && initialSelected.size() > 0) {
            sureView.setText(ClickUtils.formatString(context.getApplicationContext(), R.string.sure_num, initialSelected.size(), maxNum));
            sureView.setTextColor(Color.parseColor("#333333"));
            previewView.setTextColor(Color.parseColor("#333333"));
        } else {
            sureView.setText(ClickUtils.formatString(context.getApplicationContext(), R.string.sure_num, 0, maxNum));
            sureView.setTextColor(Color.parseColor("#888888"));
            previewView.setTextColor(Color.parseColor("#888888"));
        }

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm rebuilds the list from the adapter, which showPhotoGrid or reloadPhotos
                // creates; an empty selection returns without finishing, so confirm does nothing
                // until something is ticked.
                selectedPaths.clear();
                selectedPaths.addAll(adapter.getSelectedList());
                if (selectedPaths == null || selectedPaths.isEmpty()) {
                    return;
                }
                // The cast holds because selectedPaths was created as an ArrayList.
                resultIntent.putStringArrayListExtra("PHOTOS", (ArrayList<String>) selectedPaths);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPaths.clear();
                selectedPaths.addAll(adapter.getSelectedList());
                if (selectedPaths == null || selectedPaths.isEmpty()) {
                    return;
                }

                // PrePhotoActivity gets the current selection; its RESULT_OK sends the remaining
                // list back under "photos", handled in onActivityResult with PRE_PHOTO_REQUEST.
                Intent intent = new Intent(LocalPhotoActivity.this, PrePhotoActivity.class);
                intent.putStringArrayListExtra("photos", (ArrayList<String>) selectedPaths);
                startActivityForResult(intent, PRE_PHOTO_REQUEST);
            }
        });
    }

    // capture a photo
    public final void launchCameraIntent() {
        // The target file is created before launch so the camera writes into it; it is kept in
        // cameraFile for scanning, cleanup and reloadPhotos.
        File file = new CameraFileCreator().createFile();
        int appVersion = android.os.Build.VERSION.SDK_INT;
        if (appVersion >= 24) {
            imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        cameraFile = file;
        Intent intent = new Intent();
        if (appVersion >= 24) {
            // Grants the receiving camera app read access to the content URI; plain file URIs on
            // older levels need no grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA_CAPTURE_REQUEST);
    }

    /**
     * Scans folders in the background, then rebuilds the grid with reloadPhotos on the main
     * thread; loadPhotos starts it, and an AsyncTask instance can be executed only once.
     */
    public AsyncTask loadTask = new AsyncTask() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public Object doInBackground(Object[] objects) {
            folderMap = PhotoScanner.loadPhotoFolders(context.getApplicationContext());
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            reloadPhotos();
        }
    };


    /**
     * Scans folders in the background, then re-checks access on the main thread before building
     * the grid; if access is missing, it asks again and the answer comes back through
     * onRequestPermissionsResult.
     */
    public AsyncTask permissionTask = new AsyncTask() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public Object doInBackground(Object[] objects) {
            folderMap = PhotoScanner.loadPhotoFolders(context.getApplicationContext());

            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            // Below API 33 only READ_EXTERNAL_STORAGE is checked, including on 30–32 after
            // all-files access was granted.
            int currentVersion = android.os.Build.VERSION.SDK_INT;
            if (currentVersion < 33) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LocalPhotoActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
                } else {
                    showPhotoGrid();
                }
            }else {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LocalPhotoActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, STORAGE_PERMISSION_REQUEST);
                } else {
                    showPhotoGrid();
                }
            }
        }

    };

    public final void loadPhotos() {
        loadTask.execute();
    }

    public final void showPhotoGrid() {

        // Appends the all-images folder's photos to the shared list; this method builds the first
        // adapter after a successful load.
        photos.addAll(folderMap.get(ALL_PHOTOS_FOLDER).getPhotoList());
        // Passing the preselection lets the adapter show those photos as ticked from the start.
        if (!initialSelected.isEmpty()) {
            adapter = new PhotoGridAdapter(context, photos, initialSelected);
        } else {
            adapter = new PhotoGridAdapter(context, photos);
        }
        // The camera cell is turned on, and the selection mode, cap and change listener are handed
        // to the adapter before it is attached.
        adapter.setShowCamera(true);
        adapter.update(selectMode);
        adapter.setMaxCount(maxNum);
        adapter.setListener(LocalPhotoActivity.this);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Builds the popup's folder list with the all-images folder inserted at index 0 and marked
        // selected, others in the map's iteration order; for keys [Camera, 所有图片, Screenshots] the
        // result is [所有图片, Camera, Screenshots].
        Set<String> keys = folderMap.keySet();
        final List<PhotoFolder> folders = new ArrayList<>();
        for (String key : keys) {
            if (ALL_PHOTOS_FOLDER.equals(key)) {
                //把所有图片放在第一位
                PhotoFolder folder = folderMap.get(key);
                folder.setIsSelected(true);
                folders.add(0, folder);
            } else {
                folders.add(folderMap.get(key));
            }
        }
        // The listener captures this folders list; the popup builds its adapter and item handler
        // only on its first opening, so it keeps the list it was first given.
        folderNameView.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                showFolderList(folders);
            }
        });
        //设置点击拍照和选择图片
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.isShowCamera()) {
                    if (position == 0) {
                        requestCameraPermission();
                        return;
                    }
                    addPhoto(adapter.getItem(position));
                }else {
                    addPhoto(adapter.getItem(position));
                }
            }
        });
    }

    /**
     * Rescans folders synchronously on the main thread and builds a new adapter; onActivityResult
     * triggers it through handler message 1 after a capture, and it reads cameraFile, which that
     * capture set.
     */
    public final void reloadPhotos() {
        folderMap = PhotoScanner.loadPhotoFolders(getApplicationContext());
        photos.clear();
        // Puts the file of the last capture first in the grid (onActivityResult sends message 1
        // after a capture).
        Photo photo = new Photo(cameraFile.getAbsolutePath());
        photos.add(photo);
        photos.addAll(folderMap.get(ALL_PHOTOS_FOLDER).getPhotoList());
        // Keeps the ticks made before the capture.
        ArrayList<String> keptSelection = new ArrayList<>(initialSelected);
        // The live adapter selection wins over the caller's preselection; for example, with
        // initialSelected [a] and [a, b] ticked before the capture, the new adapter starts with
        // [a, b].
        if (adapter != null && adapter.getSelectedList() != null) {
            keptSelection = new ArrayList<>(adapter.getSelectedList());
        }
        if (!keptSelection.isEmpty()) {
            adapter = new PhotoGridAdapter(context, photos, keptSelection);
        } else {
            adapter = new PhotoGridAdapter(context, photos);
        }
        adapter.setShowCamera(true);
        adapter.update(selectMode);
        adapter.setMaxCount(maxNum);
        adapter.setListener(LocalPhotoActivity.this);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The new adapter does not report its starting selection, so the counter is refreshed here
        // by hand.
        onSelectChanged();
        // Same folder ordering as showPhotoGrid: all-images first and marked selected, the rest in
        // map order.
        Set<String> keys = folderMap.keySet();
        final List<PhotoFolder> folders = new ArrayList<>();
        for (String key : keys) {
            if (ALL_PHOTOS_FOLDER.equals(key)) {
                //把所有图片放在第一位
                PhotoFolder folder = folderMap.get(key);
                folder.setIsSelected(true);
                folders.add(0, folder);
            } else {
                folders.add(folderMap.get(key));
            }
        }
        // Rebinds the folder label and the grid clicks because the closures must see this call's
        // folders list and adapter.
        folderNameView.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                showFolderList(folders);
            }
        });
        //设置点击拍照和选择图片
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.isShowCamera()) {
                    if (position == 0) {
                        requestCameraPermission();
                        return;
                    }
                    addPhoto(adapter.getItem(position));
                }else {
                    addPhoto(adapter.getItem(position));
                }
            }
        });

    }

    /**
     * Swaps the adapter's photos through setPhotos and redraws, leaving the shared photos list and
     * the camera cell as they are.
     */
    public void onFolderSelected(PhotoFolder photoFolder) {
        adapter.setPhotos(photoFolder.getPhotoList());
        adapter.notifyDataSetChanged();
    }


    /**
     * Null items are ignored; otherwise the path is appended, and confirm, preview and back later
     * clear selectedPaths and refill it from the adapter.
     */
    public final void addPhoto(Photo photo) {
        if (photo == null) return;
        String path = photo.getPath();
        selectedPaths.add(path);
    }

    /**
     * From API 23 camera access goes through PermissionHelper: a grant launches the camera at
     * once; on older levels this method takes no action.
     */
    public final void requestCameraPermission() {
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        if (currentVersion >= 23) {
            PermissionHelper.checkPermission(context, Manifest.permission.CAMERA, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    launchCameraIntent();
                }

                @Override
                public void onDenied(String... deniedPermissions) {
                    // A denial or a rationale both show the explanation dialog and request again
                    // with CAMERA_PERMISSION_REQUEST; onRequestPermissionsResult dismisses the
                    // dialog and launches the camera or points to Settings.
                    permissionDialog = new PermissionSpecDialog(LocalPhotoActivity.this, "相机权限使用说明：", "用于拍摄照片进行设置头像图片或补充说明您的反馈信息");
                    permissionDialog.showTop();
                    PermissionHelper.requestPermission(context, Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUEST);

                }

                @Override
                public void onRationale(String... rationaleList) {
                    permissionDialog = new PermissionSpecDialog(LocalPhotoActivity.this, "相机权限使用说明：", "用于拍摄照片进行设置头像图片或补充说明您的反馈信息");
                    permissionDialog.showTop();
                    PermissionHelper.requestPermission(context, Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUEST);
                }
            });
        }
    }

    /**
     * Sets up the popup slide and dim fade. For example, a 1920 px screen with a 168 px action bar
     * gives 1920 − 504 = 1416, plus dpToPx(100) (300 at density 3) for 1716 px. Opening slides the
     * list from that offset to 0 while the dim layer fades from 0 to 0.7; closing reverses both,
     * each over 300 ms linearly.
     */
    public final void initFolderAnimation(View rootView) {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // If the theme has no actionBarSize, the height stays 0 and the offset becomes the full
        // screen height plus the margin.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        int translationY = ScreenUtil.getScreenHeight(context) - actionBarHeight * 3;
        int margin = 100;
        translationY += DensityUtils.dpToPx(margin);

        ObjectAnimator alphaOpen = ObjectAnimator.ofFloat(rootView, "alpha", 0, 0.7f);
        ObjectAnimator alphaClose = ObjectAnimator.ofFloat(rootView, "alpha", 0.7f, 0);
        ObjectAnimator translationOpen = ObjectAnimator.ofFloat(folderListView, "translationY", translationY, 0);
        ObjectAnimator translationClose = ObjectAnimator.ofFloat(folderListView, "translationY", 0, translationY);

        LinearInterpolator interpolator = new LinearInterpolator();
        openAnimator.play(translationOpen).with(alphaOpen);
        openAnimator.setDuration(300);
        openAnimator.setInterpolator(interpolator);

        closeAnimator.play(translationClose).with(alphaClose);
        closeAnimator.setDuration(300);
        closeAnimator.setInterpolator(interpolator);
    }

    //显示和隐藏文件夹浮窗
    public final void toggleFolderPopup() {
        // When closing, the container is hidden only after the 300 ms animation so the slide stays
        // visible; when opening, it is made visible before the animation starts. The flag flips at
        // once in both cases.
        if (folderOpened) {
            closeAnimator.start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 延迟隐藏文件夹列表
                    folderStubView.setVisibility(View.GONE);
                }
            }, 300);
            folderOpened = false;
        } else {
            //显示文件夹列表
            folderStubView.setVisibility(View.VISIBLE);
            openAnimator.start();
            folderOpened = true;
        }
    }

    /**
     * The first call looks up and inflates the stub, wires the folder list and dim layer, and
     * builds the animators; every call then toggles the popup open or closed.
     */
    public final void showFolderList(final List<PhotoFolder> folders) {

        if (!folderInitialized) {
            folderStubView = (ViewStub) findViewById(R.id.floder_stub);
            folderStubView.inflate();
            final View dimLayout = findViewById(R.id.dim_layout);
            folderListView = (ListView) findViewById(R.id.listview_floder);

            final FolderListAdapter folderAdapter = new FolderListAdapter(context, folders);

            folderListView.setAdapter(folderAdapter);
            // 处理文件夹被点击的操作
            folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Keeps exactly one folder marked: all flags are cleared, then the clicked one
                    // is set and the list redrawn.
                    for (PhotoFolder folder : folders) {
                        folder.setIsSelected(false);
                    }
                    PhotoFolder folder = folders.get(position);
                    folder.setIsSelected(true);
                    folderAdapter.notifyDataSetChanged();

                    // Refills the shared list with the chosen folder's photos and sets the adapter
                    // on the grid again so it redraws; the camera cell shows only for the
                    // all-images folder and only while showAllPhotos is true.
                    photos.clear();
                    photos.addAll(folder.getPhotoList());
                    if (ALL_PHOTOS_FOLDER.equals(folder.getName())) {
                        adapter.setShowCamera(showAllPhotos);
                    } else {
                        adapter.setShowCamera(false);
                    }
                    gridView.setAdapter(adapter);
                    folderNameView.setText(folder.getName());
                    toggleFolderPopup();
                }
            });
            // While the popup is open, a touch on the dim area closes it and is consumed; when
            // closed, touches pass through.
            dimLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (folderOpened) {
                        toggleFolderPopup();
                        return true;
                    }
                    return false;
                }
            });
            // Must run after folderListView is assigned because the slide animators target it.
            initFolderAnimation(dimLayout);
            folderInitialized = true;
        }
        toggleFolderPopup();
    }

    @Override
    public void onSelectChanged() {
        // Called by the adapter when ticks change: with 3 of 9 ticked, sure_num is formatted with
        // 3 and 9 in the darker colour; with none, R.string.sure is formatted with maxNum alone
        // and both labels turn grey.
        List<String> currentSelectedList = adapter.getSelectedList();
        if (currentSelectedList != null && currentSelectedList.size() > 0) {
            sureView.setText(ClickUtils.formatString(context.getApplicationContext(), R.string.sure_num, currentSelectedList.size(), maxNum));
            sureView.setTextColor(Color.parseColor("#333333"));
            previewView.setTextColor(Color.parseColor("#333333"));
        } else {
            sureView.setText(ClickUtils.formatString(context.getApplicationContext(), R.string.sure, maxNum));
            sureView.setTextColor(Color.parseColor("#888888"));
            previewView.setTextColor(Color.parseColor("#888888"));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful capture, the media scanner is asked to index the new file, its path is
        // added to selectedPaths, and message 1 rebuilds the grid; on cancel or failure the
        // pre-created file is deleted.
        if (requestCode == CAMERA_CAPTURE_REQUEST) {
            if (resultCode == RESULT_OK) {
                if (cameraFile != null) {
                    //通知刷新相册
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.parse("file://" + cameraFile.getAbsolutePath());
                    scanIntent.setData(contentUri);
                    context.sendBroadcast(scanIntent);
                    selectedPaths.add(cameraFile.getAbsolutePath());
                    handler.sendEmptyMessage(1);
                }
            } else {
                /**
                 * 保存出错需要删除空文件
                 */
                if (cameraFile != null && cameraFile.exists()) {
                    cameraFile.delete();
                }
            }
        }

        // The preview's remaining list replaces the preselection and the adapter's ticks; data is
        // read without a null check, so a RESULT_OK from the preview must carry the "photos"
        // extra.
        if (requestCode == PRE_PHOTO_REQUEST && resultCode == RESULT_OK) {
            initialSelected = data.getStringArrayListExtra("photos");
            adapter.setSelectedPaths(initialSelected);
            adapter.notifyDataSetChanged();

            selectedPaths.clear();
            selectedPaths.addAll(initialSelected);

            //跟着首次选择相册改变的界面
            if (initialSelected != null && initialSelected.size() > 0) {
                sureView.setText(ClickUtils.formatString(context.getApplicationContext(), R.string.sure_num, initialSelected.size(), maxNum));
                sureView.setTextColor(Color.parseColor("#333333"));
                previewView.setTextColor(Color.parseColor("#333333"));
            } else {
                sureView.setText(ClickUtils.formatString(context.getApplicationContext(), R.string.sure_num, 0, maxNum));
                sureView.setTextColor(Color.parseColor("#888888"));
                previewView.setTextColor(Color.parseColor("#888888"));
            }
        }

        // Handles the return from the all-files Settings screen on API 30–32, and re-checks media
        // access on 33+; below API 30 nothing happens here.
        if (requestCode == STORAGE_PERMISSION_REQUEST) { // 从应用权限设置界面（Android 11 特性）返回
            int currentVersion = android.os.Build.VERSION.SDK_INT;
            if (currentVersion < 33) {
                if (currentVersion >= 30) {
                    if (Environment.isExternalStorageManager()) {
                        // On this path onCreate did not execute permissionTask, so this is its
                        // first run.
                        permissionTask.execute();
                    } else {
                        PermissionHelper.showSettingsDialog(this, "需要权限", "缺少读写权限，请到应用权限设置中打开");
                    }
                }
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                    permissionTask.execute();
                } else {
                    PermissionHelper.showSettingsDialog(this, "需要权限", "缺少读写权限，请到应用权限设置中打开");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back row returns the adapter's selection as RESULT_OK only when returnMode is 2;
        // otherwise, like the cancel row, it finishes without setting a result.
        switch (v.getId()) {
            case R.id.ll_back1:
                if (returnMode == 2) {
                    selectedPaths.clear();
                    selectedPaths.addAll(adapter.getSelectedList());
                    resultIntent.putStringArrayListExtra("PHOTOS", (ArrayList<String>) selectedPaths);
                    setResult(RESULT_OK, resultIntent);
                }
                finish();
                break;
            case R.id.ll_canel:
                finish();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The system back key returns RESULT_OK with the grid's selection, whatever returnMode is.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Uses the adapter's selection when the grid exists, and falls back to selectedPaths
            // while loading or permission is still pending.
            resultIntent.putStringArrayListExtra("PHOTOS", adapter != null ? new ArrayList<>(adapter.getSelectedList()) : (ArrayList<String>) selectedPaths);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The explanation dialog is dismissed first whatever the answer; a grant launches the
        // camera, anything else points the user to Settings.
        if (requestCode == CAMERA_PERMISSION_REQUEST ) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            // 请求被取消时结果数组为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCameraIntent();
            } else {
                PermissionHelper.showSettingsDialog(this, "需要权限", "缺少相机权限，请到应用权限设置中打开");
            }
        }

        // Re-checks with checkSelfPermission instead of grantResults, then dismisses the dialog
        // and runs a new scan task; denial points the user to Settings.
        if (requestCode == STORAGE_PERMISSION_REQUEST) {
            int currentVersion = android.os.Build.VERSION.SDK_INT;
            if (currentVersion < 33) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                    // A new AsyncTask replaces the field because an instance can run only once and
                    // the old one may already have executed.
                    permissionTask = new AsyncTask() {
                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public Object doInBackground(Object[] objects) {
                            folderMap = PhotoScanner.loadPhotoFolders(context.getApplicationContext());
                            return null;
                        }

                        @Override
                        public void onPostExecute(Object o) {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(LocalPhotoActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
                            } else {
                                showPhotoGrid();
                            }
                        }
                    };
                    permissionTask.execute();
                } else {
                    PermissionHelper.showSettingsDialog(this, "需要权限", "缺少读写权限，请到应用权限设置中打开");
                }
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                    // Same fresh-task pattern for API 33+, checking READ_MEDIA_IMAGES before
                    // building the grid.
                    permissionTask = new AsyncTask() {
                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public Object doInBackground(Object[] objects) {
                            folderMap = PhotoScanner.loadPhotoFolders(context.getApplicationContext());
                            return null;
                        }

                        @Override
                        public void onPostExecute(Object o) {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(LocalPhotoActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, STORAGE_PERMISSION_REQUEST);
                            } else {
                                showPhotoGrid();
                            }
                        }
                    };
                    permissionTask.execute();
                } else {
                    PermissionHelper.showSettingsDialog(this, "需要权限", "缺少读写权限，请到应用权限设置中打开");
                }
            }
        }

        // Passes the result on so the base activity and its fragments still receive it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

}
