/*
 * Shows the signed-in user's avatar, nickname, gender and birthday from the UserManager singleton
 * and lets each be edited. Tapping a row opens a photo picker, the nickname screen or a bottom
 * picker dialog. Results come back through onActivityResult or picker listeners, which update the
 * visible text first and then call one of the update methods. Each update method sends one field
 * through ApiRequests and, on success, writes that field into the shared UserInfo and stores it
 * again. Changing the avatar chains two requests, an image upload and then a head-image update,
 * with loadingDialog shown across both.
 */
package com.lanterel.gancao.app.ui.mine.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.telrarix.module_bean.upload.UploadImage;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.photo.LocalPhotoActivity;

import app.user.UserManager;

import app.network.ApiRequests;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.load.DecodeFormat;

import app.dialog.DatePickerDialog;
import app.dialog.LoadingDialog;
import app.dialog.SexPickerDialog;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util2.StatusBarUtils;

/**
 * 个人信息界面
 */
public class PersonalInfoActivity extends GlobalActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView titleView;
    public CircleImageView avatarView;
    public RelativeLayout avatarLayout;
    public TextView nicknameView;
    public RelativeLayout nicknameLayout;
    public TextView sexView;
    public RelativeLayout sexLayout;
    public TextView birthdayView;
    public RelativeLayout birthdayLayout;

    /**
     * Request codes passed to startActivityForResult in onClick and matched in onActivityResult;
     * they must differ so each result reaches the right branch.
     */
    public static final int REQUEST_CODE_PHOTO = 126;
    public static final int REQUEST_CODE_NICKNAME = 127;
    /**
     * Paths picked in the photo picker. Only index 0 is used, and after a successful upload that
     * slot is replaced by the prefixed remote address.
     */
    public List<String> photoPaths = new ArrayList<>();
    /**
     * Created in initViews, so it is non-null once onCreate has run. It is shown when a picked
     * photo starts uploading and dismissed by whichever upload or head-image callback ends that
     * chain.
     */
    public LoadingDialog loadingDialog = null;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_personal_info);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        // initViews must run before showUserInfo, because showUserInfo writes into the views that
        // initViews looks up.
        initViews();
        showUserInfo();
    }

    /**
     * Uploads the file at imagePath and reports through callback, passing position back unchanged
     * so the caller knows which item finished. On success the callback gets the uploaded image's
     * original path; on failure it gets a fixed tip string in place of the server message.
     */
    public final void uploadAvatar(final int position, String imagePath, final UploadCallback callback) {
        ApiRequests.uploadImage(this, new File(imagePath), new BaseObserver<UploadImage>() {
            @Override
            public void onSuccess(UploadImage uploadImage) {
                callback.onUploadSuccess(position, uploadImage.getOriginal());
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                callback.onUploadFailure(position, "上传失败");
            }
        });
    }

    /**
     * Result hook for uploadAvatar; onActivityResult implements it either to chain the head-image
     * update or to dismiss the loading dialog.
     */
    public interface UploadCallback {
        void onUploadSuccess(int position, String path);

        void onUploadFailure(int position, String tip);
    }

    /**
     * Fills the views from the cached UserInfo. A non-null head image is treated as a relative
     * path, prefixed with the image host, sized to avatarView and decoded as RGB_565, with the
     * default avatar as the error image; a null head image loads the default drawable directly.
     */
    public final void showUserInfo() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo.getHeadImage() != null) {
            Glide.with(this)
                    .load("https://oss.images.example/" + userInfo.getHeadImage())
                    .override(avatarView.getWidth(), avatarView.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .error(R.drawable.ic_avatar)
                    .into(avatarView);
        } else {
            Glide.with(this)
                    .load(R.drawable.ic_avatar)
                    .into(avatarView);
        }
        nicknameView.setText(userInfo.getMemberName());
        // Gender 1 shows 男, and any other value, including the 2 sent by the sex picker, shows 女.
        sexView.setText(userInfo.getGender() == 1 ? "男" : "女");
        // The stored birthday is the text built in onDateSelected, for example 1990-03-07; null
        // becomes an empty string.
        birthdayView.setText(userInfo.getBirthday() == null ? "" : userInfo.getBirthday());
    }

    /**
     * Binds the back button and the four row layouts to this activity's onClick, and creates the
     * loading dialog once so the avatar flow can reuse it.
     */
    public final void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        avatarView = findViewById(R.id.iv_avatar);
        avatarLayout = findViewById(R.id.rl_avatar_layout);
        nicknameView = findViewById(R.id.tv_nickname);
        nicknameLayout = findViewById(R.id.rl_nickname_layout);
        sexView = findViewById(R.id.tv_sex);
        sexLayout = findViewById(R.id.rl_sex_layout);
        birthdayView = findViewById(R.id.tv_birthday);
        birthdayLayout = findViewById(R.id.rl_birthday_layout);

        backButton.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * On success the cached UserInfo gets the new name and is saved back through setUserInfo; on
     * failure only the server message is shown and the cache keeps its old value.
     */
    public final void updateNickname(final String nickName) {
        ApiRequests.modifyNickname(this, nickName, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                userInfo.setMemberName(nickName);
                UserManager.getInstance().setUserInfo(userInfo);
                Toast.makeText(PersonalInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(PersonalInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Records imagePath, the bare path returned by the upload, as the head image; the cache keeps
     * this relative form, which showUserInfo prefixes with the host. Both branches dismiss
     * loadingDialog, ending the avatar flow started in onActivityResult.
     */
    public final void updateHeadImage(String imagePath) {
        ApiRequests.modifyHeadImage(this, imagePath, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                userInfo.setHeadImage(imagePath);
                UserManager.getInstance().setUserInfo(userInfo);
                Toast.makeText(PersonalInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(PersonalInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the yyyy-MM-dd string built in onDateSelected and copies it into the cached UserInfo
     * only after the server accepts it.
     */
    public final void updateBirthday(final String birthday) {
        ApiRequests.modifyBirthday(this, birthday, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                userInfo.setBirthday(birthday);
                UserManager.getInstance().setUserInfo(userInfo);
                Toast.makeText(PersonalInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(PersonalInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * gender is 1 or 2 as mapped from the sex picker; the cache is updated only on success.
     */
    public final void updateGender(final int gender) {
        ApiRequests.modifyGender(this, gender, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                userInfo.setGender(gender);
                UserManager.getInstance().setUserInfo(userInfo);
                Toast.makeText(PersonalInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(PersonalInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch also requires RESULT_OK, so a cancelled picker or nickname screen changes
        // nothing.
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
            List<String> tempList = data.getStringArrayListExtra("PHOTOS");
            // An absent or empty list returns before the loading dialog appears, so there is
            // nothing to dismiss.
            if (tempList == null || tempList.isEmpty()) return;
            if (loadingDialog != null) {
                loadingDialog.showDialog();
            }
            // Clearing first makes index 0 the newly picked photo instead of one from an earlier
            // selection.
            photoPaths.clear();
            photoPaths.addAll(tempList);
            // 预览选中的头像
            Glide.with(this)
                    .load(photoPaths.get(0))
                    .error(R.drawable.ic_avatar)
                    .override(avatarView.getWidth(), avatarView.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .into(avatarView);
            // 上传图片到服务器
            uploadAvatar(0, photoPaths.get(0), new UploadCallback() {
                @Override
                public void onUploadSuccess(int position, String path) {
                    // The local list keeps the host-prefixed address, while updateHeadImage gets
                    // the bare path: a returned path a/b.jpg is stored here as the host plus
                    // a/b.jpg, but sent as a/b.jpg.
                    photoPaths.set(position, "https://oss.images.example/" + path);
                    updateHeadImage(path);
                }

                @Override
                public void onUploadFailure(int position, String tip) {
                    // An upload failure ends the chain here, so this branch closes the dialog
                    // opened above.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(PersonalInfoActivity.this, tip, Toast.LENGTH_SHORT).show();
                }
            });
        }
        if (requestCode == REQUEST_CODE_NICKNAME && resultCode == RESULT_OK) {
            // The nickname screen returns the name under the nickName key; the label changes at
            // once, before the server confirms.
            String nickName = data.getStringExtra("nickName");
            nicknameView.setText(nickName);
            updateNickname(nickName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_avatar_layout:
                // Opens the photo picker for one image with no preselected photos; its result
                // arrives in onActivityResult under REQUEST_CODE_PHOTO.
                Intent intent = new Intent(this, LocalPhotoActivity.class);
                intent.putExtra("selectMode", 1);
                intent.putExtra("maxNum", 1);
                intent.putStringArrayListExtra("photos", null);
                startActivityForResult(intent, REQUEST_CODE_PHOTO);
                break;
            case R.id.rl_nickname_layout:
                startActivityForResult(new Intent(this, NickNameActivity.class), REQUEST_CODE_NICKNAME);
                break;
            case R.id.rl_sex_layout:
                // 选择性别
                SexPickerDialog sexPickerDialog = new SexPickerDialog(this, R.style.DialogTheme, new SexPickerDialog.OnSexSelectedListener() {
                    @Override
                    public void onSexSelected(String sex) {
                        sexView.setText(sex);
                        // 更新userInfo
                        updateGender(sex.equals("男") ? 1 : 2);
                    }
                });
                sexPickerDialog.show();
                // Called after show(); it sets the dialog window to full width and wrapped height,
                // docked at the bottom of the screen.
                sexPickerDialog.setWindowLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM, true, 0, true);
                break;
            case R.id.rl_birthday_layout:
                // 选择生日
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        // Pads day and month to two digits, so year 1990, month 3 and day 7 become
                        // 1990-03-07.
                        String dayStr = day < 10 ? "0" + day : "" + day;
                        String monthStr = month < 10 ? "0" + month : "" + month;
                        String birth = year + "-" + monthStr + "-" + dayStr;
                        birthdayView.setText(birth);
                        // 更新用户state
                        updateBirthday(birth);
                    }
                });
                datePickerDialog.show();
                datePickerDialog.setWindowLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM, true, 0, true);
                break;
            default:
                break;
        }
    }
}
