/*
 * Runs a feedback screen where the user enters text, picks a problem type loaded from the server
 * and attaches photos chosen in a picker activity or edited in a preview activity. On submit,
 * photos are first uploaded one request per index, and each returned URL replaces its local path
 * in photoPaths. The content, type id and the path list as JSON are sent only once uploadStatus
 * records every index as uploaded. photoPaths and uploadStatus are kept aligned by index, and
 * remapUploadStatus rebuilds the map whenever the list is replaced or shortened.
 */
package com.lanterel.gancao.app.ui.mine.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import com.telrarix.module_bean.feedback.ProposeType;
import com.telrarix.module_bean.upload.UploadImage;
import com.telrarix.module_http.base.BaseObserver;
import com.google.gson.Gson;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.photo.LocalPhotoActivity;
import com.lanterel.gancao.app.ui.photo.PrePhotoActivity;

import app.network.ApiRequests;
import app.album.SpacingItemDecoration;
import app.dialog.LoadingDialog;
import app.util.DensityUtils;
import app.util2.StatusBarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈
 **/
public class ProposeActivity extends GlobalActivity implements View.OnClickListener {

    /**
     * Two distinct request codes let onActivityResult tell a picker result apart from a preview
     * result.
     */
    public static final int REQUEST_SELECT_PHOTOS = 0x7e;//选择照片requestCode
    public static final int REQUEST_PREVIEW_PHOTO = 0x7f;//预览照片requestCode

    public ImageView backButton; //返回按钮
    public EditText contentEditText; //输入内容
    public Button submitButton; //提交按钮
    public TextView titleView; //标题
    public RecyclerView imageRecyclerView; //图片list
    public PhotoAdapter imageAdapter;
    public RecyclerView typeRecyclerView; //问题类型list
    public ProposeTypeAdapter typeAdapter;
    public LoadingDialog loadingDialog; //提交信息loading
    /**
     * Stays null until the type list loads with at least one entry, and submit sends whatever it
     * holds at that moment.
     */
    public String selectedTypeId; //选择的问题类型id
    /**
     * Keyed by index into photoPaths; true means that entry now holds a server URL. A missing
     * index has not been uploaded since the last reset or photo change.
     */
    public Map<Integer, Boolean> uploadStatus = new HashMap<>(); //上传图片状态
    /**
     * Entries start as local file paths and are overwritten in place by server URLs as uploads
     * succeed, so index i here must always match key i in uploadStatus.
     */
    public List<String> photoPaths = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews must run before the other init calls because they use the views and dialog it
        // assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_propose);
        StatusBarUtils.setStatusBarColor(this, -1, true);
        initViews();
        initContentWatcher();
        initImageList();
        //加载意见反馈分类
        loadProposeTypes();
    }

    public final void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        contentEditText = (EditText) findViewById(R.id.et_content);
        submitButton = (Button) findViewById(R.id.btn_submit);
        titleView = (TextView) findViewById(R.id.tv_title);
        imageRecyclerView = (RecyclerView) findViewById(R.id.rv_image);
        typeRecyclerView = (RecyclerView) findViewById(R.id.rv_propose_type);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
    }

    public final void initContentWatcher() {
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty, so the button is enabled only when the
                // trimmed text has at least one character.
                if (TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        });
    }

    public final void initImageList() {
        imageRecyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dpToPx(18.0F)));
        imageAdapter = new PhotoAdapter(this, photoPaths);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        imageRecyclerView.setLayoutManager(manager);
        imageRecyclerView.setAdapter(imageAdapter);
        imageAdapter.setItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int pos) {
                // A position of -1 opens the picker, and any other position previews the photo at
                // that index.
                if (pos == -1) {
                    //选择图片
                    Intent intent = new Intent(ProposeActivity.this, LocalPhotoActivity.class);
                    // The picker receives the current list and a maxNum of 4, and its result
                    // replaces the whole list in onActivityResult.
                    intent.putExtra("selectMode", 1);
                    intent.putExtra("maxNum", 4);
                    intent.putStringArrayListExtra("photos", (ArrayList<String>) photoPaths);
                    startActivityForResult(intent, REQUEST_SELECT_PHOTOS);
                } else {
                    //预览图片
                    imageAdapter.setEditMode(!imageAdapter.isEditMode());
                    imageAdapter.setPhotos(photoPaths);
                    Intent preIntent = new Intent(ProposeActivity.this, PrePhotoActivity.class);
                    preIntent.putStringArrayListExtra("photos", (ArrayList<String>) photoPaths);
                    preIntent.putExtra("position", pos);
                    startActivityForResult(preIntent, REQUEST_PREVIEW_PHOTO);
                }
            }
        });
        imageAdapter.setDeleteListener(new PhotoAdapter.OnItemDeleteListener() {
            @Override
            public void onDelete(int pos) {
                // The copy is taken before removal so remapUploadStatus can find each surviving
                // path's old index.
                List<String> oldPaths = new ArrayList<>(photoPaths);
                photoPaths.remove(pos);
                remapUploadStatus(oldPaths);
                imageAdapter.setPhotos(photoPaths);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result is read from the "PHOTOS" extra. A null or empty result leaves both
        // the list and the statuses unchanged.
        if (requestCode == REQUEST_SELECT_PHOTOS && resultCode == RESULT_OK) {
            List<String> photos = data.getStringArrayListExtra("PHOTOS");
            if (photos != null && !photos.isEmpty()) {
                List<String> oldPaths = new ArrayList<>(photoPaths);
                photoPaths.clear();
                photoPaths.addAll(photos);
                remapUploadStatus(oldPaths);
                imageAdapter.setPhotos(photoPaths);
            }
        }
        // The preview returns the full list under "photos", and it replaces the current list in
        // the same way as a picker result.
        if (requestCode == REQUEST_PREVIEW_PHOTO && resultCode == RESULT_OK) {
            //预览返回
            List<String> paths = data.getStringArrayListExtra("photos");
            List<String> oldPaths = new ArrayList<>(photoPaths);
            photoPaths.clear();
            photoPaths.addAll(paths);
            remapUploadStatus(oldPaths);
            imageAdapter.setPhotos(photoPaths);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                // The button stays disabled until a failure path enables it again, or until
                // success finishes the activity.
                submitButton.setEnabled(false);
                if (loadingDialog != null) {
                    loadingDialog.showDialog();
                }
                // A Handler created with no arguments uses the calling thread's looper, so this
                // runnable runs on the main thread after onClick returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        //判断是否含有图片,没有图片,直接提交数据
                        if (photoPaths.isEmpty()) {
                            //不含有图片,直接提交数据
                            submitFeedback(contentEditText.getText().toString().trim(), selectedTypeId, photoPaths);
                        } else {
                            //含有图片,先上传照片
                            //先判断此uploadStatus是否缺少图片的状态
                            if (uploadStatus.size() < photoPaths.size()) {
                                //初始化上传图片状态
                                for (int i = 0; i < photoPaths.size(); i++) {
                                    // Existing true entries are kept, so a photo already replaced
                                    // by its URL is not uploaded again. Only missing indices are
                                    // set to false.
                                    if (!uploadStatus.containsKey(i)) {
                                        uploadStatus.put(i, false);
                                    }
                                }

                                if (!uploadStatus.containsValue(false)) {
                                    submitFeedback(contentEditText.getText().toString().trim(), selectedTypeId, photoPaths);
                                } else {
                                    // One upload starts for every false index without waiting for
                                    // the others. Each success checks for remaining false values,
                                    // and only a success that leaves none submits. Example: with
                                    // three photos and {0:true}, indices 1 and 2 upload, and
                                    // whichever finishes second submits.
                                    for (int i = 0; i < photoPaths.size(); i++) {
                                        if (!uploadStatus.get(i)) {
                                            uploadImage(i, photoPaths.get(i), new ImageUploadCallback() {
                                                @Override
                                                public void onImageUploaded(int pos, String url) {
                                                    //上传图片成功,将该位置的路径替换为返回的url
                                                    photoPaths.set(pos, url);
                                                    uploadStatus.put(pos, true);
                                                    if (uploadStatus.containsValue(false)) {
                                                        //全部的图片未上传成功,等待下一步

                                                    } else {
                                                        //全部的图片上传成功,直接上传内容
                                                        submitFeedback(contentEditText.getText().toString().trim(),
                                                                selectedTypeId,
                                                                photoPaths);
                                                    }
                                                }

                                                // The failed index keeps its false value, so the map
                                                // now covers every index and the next click goes to
                                                // the else branch below.
                                                @Override
                                                public void onImageUploadFailed(int pos, String msg) {
                                                    //上传图片失败
                                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                                        loadingDialog.dismiss();
                                                    }
                                                    submitButton.setEnabled(true);
                                                    Toast.makeText(ProposeActivity.this, msg, Toast.LENGTH_SHORT).show();

                                                }
                                            });
                                        }
                                    }
                                }
                            } else {
                                // Reached when every index already has a status. All true means
                                // every entry is a URL, for example after only submitFeedback
                                // failed, so the form is sent again without uploading. Example
                                // with a false: photos [a, b], b failed, giving {0:true, 1:false}.
                                // The next click clears the map and only shows the toast, and the
                                // click after that marks both indices false and uploads again.
                                if (!uploadStatus.containsValue(false)) {
                                    //全部的图片已上传成功
                                    submitFeedback(contentEditText.getText().toString().trim(),
                                            selectedTypeId,
                                            photoPaths);

                                } else {
                                    //全部图片未上传成功
                                    //说明uploadStatus里面存在false,需要从头开始上传图片
                                    uploadStatus.clear();
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    submitButton.setEnabled(true);
                                    Toast.makeText(ProposeActivity.this, "图片上传失败，请检查网络后重新再试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
                break;
        }
    }

    //提交回馈信息
    public final void submitFeedback(String content, String typeId, List<String> paths) {
        // Gson turns the list into a JSON array string, such as ["u1","u2"], or [] when there are
        // no photos.
        ApiRequests.submitPropose(this, content, typeId, new Gson().toJson(paths), new BaseObserver() {
            @Override
            public void onSuccess(Object object) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(ProposeActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String errorMessage) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Upload statuses and any URLs already written into photoPaths are left as they
                // are, so a retry only resends the form.
                submitButton.setEnabled(true);
                Toast.makeText(ProposeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //上传单张照片
    public final void uploadImage(int pos, String realPath, ImageUploadCallback callback) {
        // realPath is wrapped as a File, and on success getOriginal() of the response is handed
        // back as the URL for index pos.
        ApiRequests.uploadImage(this, new File(realPath), new BaseObserver<UploadImage>() {
            @Override
            public void onSuccess(UploadImage object) {
                //上传成功
                callback.onImageUploaded(pos, object.getOriginal());
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String errorMessage) {
                //上传失败
                callback.onImageUploadFailed(pos, "上传失败");
            }
        });
    }

    //图片列表变化后,按路径保留已上传成功的状态
    private void remapUploadStatus(List<String> oldPaths) {
        // The map is rebuilt under the new indices. Each new entry finds its string in the old
        // list with indexOf, which takes the first match, and keeps true only if that old index
        // was true. Entries left absent count as pending on the next submit. Example: old [a, u1,
        // c] with {1:true}, deleting index 0 gives [u1, c] and {0:true}.
        Map<Integer, Boolean> remapped = new HashMap<>();
        for (int i = 0; i < photoPaths.size(); i++) {
            int j = oldPaths.indexOf(photoPaths.get(i));
            if (j >= 0 && Boolean.TRUE.equals(uploadStatus.get(j))) {
                remapped.put(i, true);
            }
        }
        // The field is replaced with the new map rather than the old map being edited, so no stale
        // keys beyond the new list size remain.
        uploadStatus = remapped;
    }

    //上传图片的回调
    public interface ImageUploadCallback {
        /**
         * pos is passed back so the caller can write the URL and status to the same index it
         * uploaded.
         */
        void onImageUploaded(int pos, String url);

        void onImageUploadFailed(int pos, String msg);
    }

    //加载意见反馈问题类型
    public final void loadProposeTypes() {
        ApiRequests.fetchProposeTypes(this, new BaseObserver<List<ProposeType>>() {
            @Override
            public void onSuccess(List<ProposeType> object) {
                // The first type becomes the default. A null or empty list leaves selectedTypeId
                // unchanged.
                if (object != null && !object.isEmpty()) {
                    //如果类型列表不为空
                    //设置默认选择的问题类型
                    selectedTypeId = object.get(0).getId();
                }
                typeAdapter = new ProposeTypeAdapter(ProposeActivity.this, object, new ProposeTypeAdapter.OnProposeTypeSelectListener() {
                    @Override
                    public void onSelected(int pos) {
                        // The selected position indexes the same list that was handed to the
                        // adapter.
                        selectedTypeId = object.get(pos).getId();
                    }
                });
                typeRecyclerView.setAdapter(typeAdapter);
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String errorMessage) {
                // After a failure no adapter is set and selectedTypeId stays null, which submit
                // will still send.
                Toast.makeText(ProposeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
