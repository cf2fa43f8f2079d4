/*
 * Runs the report screen, where the user writes text, picks a report type, attaches up to four
 * photos and submits. onCreate wires the views, enables the submit button only for non-blank text,
 * builds the photo strip and fetches the report types from the server. Photo picks and previews
 * return through onActivityResult, which replaces photoPaths and carries upload state over by
 * path. On submit, each photo not yet uploaded is sent first and its local path is swapped for the
 * server path; the report goes out once every entry in uploadStatus is true.
 */
package com.lanterel.gancao.app.ui.mine.feedback;

import android.app.Activity;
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LoadingDialog;
import app.network.ApiRequests;
import app.util.DensityUtils;
import com.telrarix.module_bean.feedback.ReportType;
import com.telrarix.module_bean.upload.UploadImage;
import com.telrarix.module_http.base.BaseObserver;
import com.google.gson.Gson;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.photo.LocalPhotoActivity;
import com.lanterel.gancao.app.ui.photo.PrePhotoActivity;
import app.util2.StatusBarUtils;
import app.album.SpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportActivity extends GlobalActivity implements View.OnClickListener {

    /**
     * Request codes that tell the picker result apart from the preview result in onActivityResult.
     */
    public static final int REQUEST_PHOTO = 126;
    public static final int REQUEST_PREVIEW = 127;

    public ImageView backButton;
    public TextView titleView;
    public EditText contentEditText;
    public Button submitButton;
    public RecyclerView photoRecyclerView;
    /**
     * Upload state per index of photoPaths; true once that photo's upload succeeded. A missing
     * index has not been uploaded since the last reset or photo change.
     */
    public Map<Integer,Boolean> uploadStatus = new HashMap<>();
    public RecyclerView reportTypeRecyclerView;
    /**
     * Stays null until the report types load with at least one entry; it is sent with the report
     * as it stands.
     */
    public String reportTypeId;

    /**
     * The same list object the photo adapter holds. It is always changed in place, so the adapter
     * sees each change once setPhotos redraws. It starts with local file paths, and during a
     * submit its entries are overwritten with server paths.
     */
    public List<String> photoPaths = new ArrayList<>();

    public PhotoAdapter photoAdapter;

    public ReportTypeAdapter reportTypeAdapter;

    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        StatusBarUtils.setStatusBarColor(this, 0xFFFFFFFF, true);

        initViews();
        bindContentWatcher();
        initPhotoList();
        loadReportTypes();
    }

    public final void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentEditText = (EditText) findViewById(R.id.et_content);
        submitButton = (Button) findViewById(R.id.btn_submit);
        photoRecyclerView = (RecyclerView) findViewById(R.id.rv_image);
        reportTypeRecyclerView = (RecyclerView) findViewById(R.id.rv_report_type);

        // Set click listeners
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns its list under PHOTOS; a missing or empty list leaves the current
        // selection untouched.
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK) {
            List<String> datas = data.getStringArrayListExtra("PHOTOS");
            if (datas != null && !datas.isEmpty()) {
                // Copy the old list before clearing it, because remapUploadStatus looks up each
                // new path's old index in that copy.
                List<String> oldPaths = new ArrayList<>(photoPaths);
                photoPaths.clear();
                photoPaths.addAll(datas);
                remapUploadStatus(oldPaths);
                photoAdapter.setPhotos(photoPaths);
            }
        }

        if (requestCode == REQUEST_PREVIEW && resultCode == Activity.RESULT_OK) {
            // The preview returns its list under photos; unlike the picker branch, an empty list
            // is applied and removes every photo.
            ArrayList<String> photos = data.getStringArrayListExtra("photos");
            List<String> oldPaths = new ArrayList<>(photoPaths);
            photoPaths.clear();
            photoPaths.addAll(photos);
            remapUploadStatus(oldPaths);
            photoAdapter.setPhotos(photoPaths);
        }
    }

    public final void initPhotoList() {
        // 18 dp gaps between items, laid out in one horizontal row.
        photoRecyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dpToPx(18.0F)));
        photoAdapter = new PhotoAdapter(this, photoPaths);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecyclerView.setLayoutManager(linearLayoutManager);
        photoRecyclerView.setAdapter(photoAdapter);
        photoAdapter.setItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                if (position == -1) {

                    // Opens the picker with the current paths preselected and a cap of 4, the same
                    // count at which the footer hides.
                    Intent intent = new Intent(ReportActivity.this, LocalPhotoActivity.class);
                    intent.putExtra("selectMode", 1);
                    intent.putExtra("maxNum", 4);
                    intent.putStringArrayListExtra("photos", (ArrayList<String>) photoPaths);
                    startActivityForResult(intent, REQUEST_PHOTO);
                    return;
                }
                photoAdapter.setEditMode(!photoAdapter.isEditMode());
                photoAdapter.setPhotos(photoPaths);

                Intent intent = new Intent(ReportActivity.this, PrePhotoActivity.class);
                intent.putStringArrayListExtra("photos", (ArrayList<String>)photoPaths);
                intent.putExtra("position", position);
                startActivityForResult(intent, REQUEST_PREVIEW);
            }
        });
        photoAdapter.setDeleteListener(new PhotoAdapter.OnItemDeleteListener() {
            @Override
            public void onDelete(int position) {
                // position is the holder's current adapter position, which equals the photo index
                // because the footer is last. Statuses are remapped by path, so uploaded photos
                // after the removed one keep their state.
                List<String> oldPaths = new ArrayList<>(photoPaths);
                photoPaths.remove(position);
                remapUploadStatus(oldPaths);
                photoAdapter.setPhotos(photoPaths);
            }
        });
    }

    public final void bindContentWatcher() {
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace alone counts as empty, so the button stays disabled until real text
                // is typed.
                if (!TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {

            // Disabled to stop repeat submits; each failure path enables it again, while success
            // closes the screen.
            submitButton.setEnabled(false);
            if (loadingDialog != null) {
                loadingDialog.showDialog();
            }

            // The work runs as a later message on this thread's looper, after the click handler
            // has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    //检测图片的状态
                    if (photoPaths.isEmpty()) {
                        //直接提交
                        submitReport(contentEditText.getText().toString().trim(), reportTypeId, photoPaths);
                    } else {
                        // First attempt or a changed selection: mark every photo not yet uploaded
                        // pending, then start those uploads. The
                        // report is sent only from the callback that clears the last pending
                        // entry. A failure leaves false entries behind, so the next tap takes the
                        // else branch below.
                        if (uploadStatus.size() < photoPaths.size()) {
                            // Worked case with three photos and an empty map: size 0 is below 3,
                            // so indices 0 to 2 become false and all three uploads start. If photo
                            // 1 fails, the map ends as {0:true, 1:false, 2:true}. The next tap
                            // finds size 3, takes the else branch below, clears the map and shows
                            // a toast, and the tap after that uploads all three again.
                            for (int i = 0; i < photoPaths.size(); i++) {
                                if (!uploadStatus.containsKey(i)) {
                                    uploadStatus.put(i, false);
                                }
                            }

                            if (uploadStatus.containsValue(false)) {
                                for (int i = 0; i < photoPaths.size(); i++) {
                                    // Every index from 0 to n-1 has an entry after the fill loop,
                                    // so this unboxing get always finds a value.
                                    if (!uploadStatus.get(i)) {
                                        // Only pending indices are sent; those already true from
                                        // an earlier round keep their server path.
                                        uploadPhoto(i, photoPaths.get(i), new UploadCallback() {
                                            @Override
                                            public void onUploaded(int position, String path) {
                                                // Same index, so the submitted list keeps the photo
                                                // order but holds server paths. A result for a
                                                // round that was reset is ignored.
                                                if (!uploadStatus.containsKey(position)) {
                                                    return;
                                                }
                                                photoPaths.set(position, path);
                                                uploadStatus.put(position, true);
                                                // Only the callback that turns the last false to
                                                // true submits. With three uploads finishing in any
                                                // order, the third success sends the report, while a
                                                // remaining failure means none of them does.
                                                if (!uploadStatus.containsValue(false)) {
                                                    submitReport(contentEditText.getText().toString().trim(), reportTypeId, photoPaths);
                                                }
                                            }

                                            @Override
                                            public void onUploadFailed(int position, String content) {
                                                if (loadingDialog != null) {
                                                    if (loadingDialog.isShowing()) {
                                                        loadingDialog.dismiss();
                                                    }
                                                }
                                                submitButton.setEnabled(true);
                                                Toast.makeText(ReportActivity.this, content, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                            } else {
                                submitReport(contentEditText.getText().toString().trim(), reportTypeId, photoPaths);
                            }
                        } else {
                            // Here the map already has an entry for every photo. A leftover false
                            // means an earlier upload failed, so the map is cleared and the next
                            // tap treats every photo as pending again.
                            if (uploadStatus.containsValue(false)) {
                                uploadStatus.clear();
                                if (loadingDialog != null) {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                                submitButton.setEnabled(true);
                                Toast.makeText(ReportActivity.this, "图片上传失败，请检查网络后重新再试", Toast.LENGTH_SHORT).show();
                            } else {
                                // All entries are true, so photoPaths already holds server paths
                                // and the report goes out without new uploads.
                                submitReport(contentEditText.getText().toString().trim(), reportTypeId, photoPaths);
                            }
                        }
                    }
                }
            });

        } else if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * position is the index into photoPaths that the upload belongs to.
     */
    //图片列表变化后,按路径保留已上传成功的状态
    private void remapUploadStatus(List<String> oldPaths) {
        // Builds a new map in which each new index looks up its path in the old list, and only a
        // true status found there is carried over; false entries are dropped. Example: old [a, b,
        // c] with {0:true, 2:true}; deleting a gives [b, c], where b had no entry and is dropped
        // and c maps from 2 to 1, giving {1:true}. indexOf returns the first match, so a repeated
        // path takes the first copy's status.
        Map<Integer, Boolean> remapped = new HashMap<>();
        for (int i = 0; i < photoPaths.size(); i++) {
            int j = oldPaths.indexOf(photoPaths.get(i));
            if (j >= 0 && Boolean.TRUE.equals(uploadStatus.get(j))) {
                remapped.put(i, true);
            }
        }
        uploadStatus = remapped;
    }

    /**
     * uploadPhoto passes its index argument back unchanged; a success carries the server path, a
     * failure a message for the toast.
     */
    public interface UploadCallback {
        void onUploaded(int position, String path);
        void onUploadFailed(int position, String content);
    }

    public final void loadReportTypes() {
        ApiRequests.fetchReportTypes(this, new BaseObserver<List<ReportType>>() {
            @Override
            public void onSuccess(List<ReportType> types) {
                // Types may be null or empty; the id then stays unset, but the adapter is still
                // built and shows no rows.
                if (types != null && !types.isEmpty()) {
                    // 默认选中第一个条目
                    reportTypeId = types.get(0).getId();
                }
                reportTypeAdapter = new ReportTypeAdapter(ReportActivity.this, types, new ReportTypeAdapter.OnReportTypeSelectListener() {
                    @Override
                    public void onSelected(int position) {
                        // Looks up the id in the list captured from this response, by the index
                        // the adapter reports.
                        reportTypeId = types.get(position).getId();
                    }
                });
                reportTypeRecyclerView.setAdapter(reportTypeAdapter);
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMsg) {
                Toast.makeText(ReportActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void uploadPhoto(int position, String imagePath, UploadCallback callback) {
        // The path is wrapped in a File and sent; on success the upload's original value becomes
        // the server path.
        ApiRequests.uploadImage(ReportActivity.this, new File(imagePath), new BaseObserver<UploadImage>(){

            @Override
            public void onSuccess(UploadImage uploadImage) {
                callback.onUploaded(position, uploadImage.getOriginal());
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMsg) {
                // The server's error message is replaced by a fixed message.
                callback.onUploadFailed(position, "上传失败");
            }
        });
    }

    public final void submitReport(String content, String reportTypeId, List<String> imagesUrl) {
        // The image list is sent as a JSON array string, "[]" when there are no photos.
        ApiRequests.submitReport(
                ReportActivity.this,
                content,
                reportTypeId,
                new Gson().toJson(imagesUrl),
                new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                        Toast.makeText(ReportActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        // Success closes the screen, so the disabled button is not enabled again
                        // on this path.
                        ReportActivity.this.finish();
                    }

                    @Override
                    public void onFailure(Throwable e, int errorCode, String errorMsg) {
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                        // A failed report keeps photoPaths and uploadStatus, so the next tap sends
                        // the same server paths without uploading again.
                        submitButton.setEnabled(true);
                        Toast.makeText(ReportActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
