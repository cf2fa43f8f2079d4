/*
 * Shows a chapter picker for a video album. It holds a cover, the album name and chapter count, a
 * subscribe button whose label reflects login and shelf status, and a RecyclerView of chapters.
 * The constructor stores the activity, detail, chapter list and starting position, then initViews
 * finds the views and bindData fills them, so the fields must be set before those calls. Chapter
 * taps and subscribe taps are forwarded to the ChapterSelectListener set later through
 * setCallback, and then the dialog dismisses itself. Window sizing is left to callers of
 * applyWindowParams.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.video.VideoChapter;
import com.telrarix.module_bean.video.VideoDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.widgets.OmegaCenterIconButton;

import java.util.List;

import app.user.UserManager;
import app.util.DensityUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class VideoChapterDialog extends Dialog implements View.OnClickListener {
    public ImageView coverImage;
    public TextView vipIconText;
    public TextView typeTagText;
    public FrameLayout coverLayout;
    public TextView albumNameText;
    public TextView freeTagText;
    public TextView chapterCountText;
    public OmegaCenterIconButton subscribeButton;
    public RecyclerView chapterList;
    public ChapterAdapter adapter;

    public Activity activity;
    public VideoDetail videoDetail;
    public List<VideoChapter> chapters;
    public int initialPosition;

    public ChapterSelectListener callback;

    public VideoChapterDialog(Activity context, VideoDetail videoDetail, List<VideoChapter> chapters, int initialPosition) {
        super(context, R.style.DialogTheme);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_video_chapter, null);
        setContentView(contentView);
        this.activity = context;
        this.videoDetail = videoDetail;
        this.chapters = chapters;
        this.initialPosition = initialPosition;
        initViews();
        bindData();
    }

    /**
     * Fills the views from videoDetail and builds the adapter. It needs initViews to have run
     * first, since every view field it touches is assigned there.
     */
    public final void bindData() {
        // 加载封面
        List<AlbumImg> albumCoverImg = new Gson().fromJson(videoDetail.getCompositionImg(),
                new TypeToken<List<AlbumImg>>(){}.getType());
        // Only the first image of the parsed composition list is used, with its original path
        // appended to a fixed host. A null or empty list gives a null URL, which leaves Glide to
        // show the default photo drawable.
        String coverUrl = (albumCoverImg == null || albumCoverImg.isEmpty()) ? null
                : "https://oss.service.example/" + albumCoverImg.get(0).getOriginal();
        // CenterCrop runs before FillSpaceTransformation(8), since transforms apply in the order
        // given, and the result is cached on disk as the transformed resource.
        Glide.with(activity).load(coverUrl)
                .override(coverImage.getWidth(), coverImage.getHeight())
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new CenterCrop(), new FillSpaceTransformation(8))
                .dontAnimate()
                .placeholder(R.drawable.ic_photo_default)
                .error(R.drawable.ic_photo_default)
                .into(coverImage);

        // 专辑名
        albumNameText.setText(videoDetail.getCompositionName());
        // 章节总数
        chapterCountText.setText("选集 · 共" + videoDetail.getChapterNum() + "集");

        // 订阅按钮
        if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            // A logged-out user always sees the add label and icon, whatever getIsBookRack
            // returns. Only a logged-in user with getIsBookRack() == 1 gets the checked state.
            subscribeButton.setText("追剧");
            Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_album_subscribe_add);
            // Bounds are set to the drawable's minimum size before it is placed to the left of the
            // button text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            if (videoDetail.getIsBookRack() == 1) {
                subscribeButton.setText("已追");
                Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_album_subscribe_check);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                subscribeButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                subscribeButton.setText("追剧");
                Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_album_subscribe_add);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                subscribeButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }

        // 章节列表
        adapter = new ChapterAdapter(activity, chapters, new ChapterAdapter.OnChapterClickListener() {
            @Override
            public void onChapterClick(int position) {
                // The callback field is read at tap time, so a listener set through setCallback
                // after construction still receives the position. With no listener set, the tap
                // only dismisses the dialog.
                if (callback != null) {
                    callback.onChapterSelected(position);
                }
                dismiss();
            }
        });
        // The starting highlight is given to the adapter before the adapter is attached to the
        // list.
        adapter.setSelectedPosition(initialPosition);
        chapterList.setAdapter(adapter);
    }

    /**
     * This version also ties canceling on outside touch to isCancelable and makes no
     * setDimAndHideSystemUi call. Sizes other than WRAP_CONTENT or MATCH_PARENT are converted from
     * dp, and the animation falls back to BottomDialogTheme when isDimBg is true and
     * windowAnimationsZ is 0.
     */
    public void applyWindowParams(int width, int height, int gravity,
                                  boolean isCancelable, int windowAnimationsZ, boolean isDimBg) {

        Window window = getWindow();

        // 修改布局大小
        WindowManager.LayoutParams lp = window.getAttributes();

        // 设置宽
        switch (width) {
            case LayoutParams.WRAP_CONTENT:
                lp.width = LayoutParams.WRAP_CONTENT;
                break;
            case LayoutParams.MATCH_PARENT:
                lp.width = LayoutParams.MATCH_PARENT;
                break;
            default:
                lp.width = DensityUtils.dpToPx(width);
                break;
        }
        // 设置高
        switch (height) {
            case LayoutParams.WRAP_CONTENT:
                lp.height = LayoutParams.WRAP_CONTENT;
                break;
            case LayoutParams.MATCH_PARENT:
                lp.height = LayoutParams.MATCH_PARENT;
                break;
            default:
                lp.height = DensityUtils.dpToPx(height);
                break;
        }

        // 设置dialog显示位置
        lp.gravity = gravity;

        // 动画样式
        if (isDimBg) {
            if (windowAnimationsZ != 0) {
                lp.windowAnimations = windowAnimationsZ;
            } else {
                lp.windowAnimations = R.style.BottomDialogTheme;
            }
        }

        window.setAttributes(lp);

        // 是否可以被取消
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCancelable);
    }

    public final void initViews() {
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        vipIconText = (TextView) findViewById(R.id.tv_vip_icon);
        typeTagText = (TextView) findViewById(R.id.tv_type_tag);
        coverLayout = (FrameLayout) findViewById(R.id.fl_cover_layout);
        albumNameText = (TextView) findViewById(R.id.tv_album_name);
        freeTagText = (TextView) findViewById(R.id.tv_free_tag);
        chapterCountText = (TextView) findViewById(R.id.tv_album_chapter_count);
        subscribeButton = (OmegaCenterIconButton) findViewById(R.id.btn_subscribe);
        chapterList = (RecyclerView) findViewById(R.id.rv_chapter);

        subscribeButton.setOnClickListener(this);
        // Adds 12 dp of item spacing, converted to pixels once when the views are looked up.
        chapterList.addItemDecoration(new SpacingItemDecoration(DensityUtils.dpToPx(12.0F)));
    }

    /**
     * 设置回调监听器
     */
    public void setCallback(ChapterSelectListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_subscribe:
                // The button's label is not changed here; any subscription change is left to the
                // callback, and the dialog closes either way.
                if (callback != null) {
                    callback.onSubscribeClick();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 章节选择回调接口
     */
    public interface ChapterSelectListener {
        /**
         * Receives the adapter position of the tapped chapter, as reported by ChapterAdapter.
         */
        void onChapterSelected(int position);
        void onSubscribeClick();
    }
}
