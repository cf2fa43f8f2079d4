/*
 * Binds a list of Album records to RecyclerView rows that use one of three layouts. A single
 * placeholder row appears when the list is null or empty, composition type 4 gets a course row,
 * and every other type gets an audio row. getItemViewType picks the layout. onCreateViewHolder
 * inflates it and hands the type to the holder, which looks up only that layout's views.
 * onBindViewHolder then fills those views from the album at that position. Cover paths come from a
 * Gson-decoded JSON array and load through Glide, and a tap on a row opens the album details
 * screen with the album id.
 */
package app.album.list2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumImg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;

import java.util.List;

import app.dialog.FillSpaceTransformation;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder> {

	// 声明一个常量，用于表示空列表
	public static final int VIEW_TYPE_EMPTY = 0;
	// 声明一个常量，用于表示音频专辑
	public static final int VIEW_TYPE_AUDIO = 1;
	// 声明一个常量，用于表示课程专辑
	public static final int VIEW_TYPE_COURSE = 2;
	public Context context;
	/**
	 * Stored as passed in, not copied; it may be null or empty, and in that case the adapter shows
	 * one empty-state row.
	 */
	public List<Album> albums;

	public AlbumListAdapter(Context context, List<Album> albums) {
		this.context = context;
		this.albums = albums;
	}

	/**
	 * Static accessor for an adapter's context.
	 */
	public static Context getContext(AlbumListAdapter adapter) {
		return adapter.context;
	}

	@Override
	public void onBindViewHolder(AlbumListAdapter.AlbumViewHolder holder, @SuppressLint("RecyclerView") int position) {
		// The type is recomputed from the position, so an empty-state row matches neither branch
		// and binds nothing.
		if (getItemViewType(position) == VIEW_TYPE_AUDIO) {
			// The click listener and the deferred line-count Runnable below capture this album
			// object, not the position.
			Album album = albums.get(position);
			// The first entry's original path of the compositionImg array is used as the cover; a
			// missing or empty array leaves the default image.
			List<AlbumImg> albumImgs = new Gson().fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {}.getType());
			// 加载图片
			Glide.with(context).load(albumImgs == null || albumImgs.isEmpty() ? null : "https://cdn.example/" + albumImgs.get(0).getOriginal())
					.skipMemoryCache(false)
					.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
					.transform(new CenterCrop(), new FillSpaceTransformation(4))
					.dontAnimate()
					.placeholder(R.drawable.ic_photo_default)
					.error(R.drawable.ic_photo_default)
					.into(holder.audioCover);
			// 1听书，4课程
			if (album.getCompositionType() == 1) {
				// Type 4 rows never reach this branch because they use the course layout, so here
				// only type 1 shows a tag. Any other type clears and hides it, so a recycled
				// holder does not keep a stale tag.
				holder.audioTypeTag.setText("听书");
				holder.audioTypeTag.setVisibility(View.VISIBLE);
			} else if (album.getCompositionType() == 4) {
				holder.audioTypeTag.setText("学习");
				holder.audioTypeTag.setVisibility(View.VISIBLE);
			} else {
				holder.audioTypeTag.setText("");
				holder.audioTypeTag.setVisibility(View.GONE);
			}
			// 设置是否收费
			// 是否收费 0免费，1收费
			if (album.getIsCharge() == 0) {
				// Ends with the badge visible only for a charged album whose isVipFree is 1; every
				// other combination leaves it hidden.
				holder.audioVipIcon.setVisibility(View.GONE);
			} else {
				// 是否vip可免费收听
				// 0否，1是
				if (album.getIsVipFree() == 1) {
					holder.audioVipIcon.setText("VIP");
					holder.audioVipIcon.setVisibility(View.VISIBLE);
				} else {
					holder.audioVipIcon.setText("付费");
					holder.audioVipIcon.setVisibility(View.GONE);
				}
			}
			// Posted so the measuring runs after the view is laid out and has a width. The count
			// is taken from the name passed in, not from the view's text, so setText below may run
			// first. A title of 3 or more lines hides the subtitle, 2 lines leaves 1 subtitle
			// line, and 1 line leaves 2, so the title and subtitle together stay within three
			// lines.
			holder.audioName.post(new Runnable() {
				@Override
				public void run() {
					// 如果高度占用行数为 3,则设置标题最多为3行，作者信息隐藏
					if (TextLayoutUtil.getLineCount(holder.audioName, album.getCompositionName()) >= 3) {
						holder.audioName.setLines(3);
						holder.audioName.setEllipsize(TextUtils.TruncateAt.END);
						holder.audioComment.setVisibility(View.GONE);
					} else if (TextLayoutUtil.getLineCount(holder.audioName, album.getCompositionName()) == 2) {
						holder.audioName.setLines(2);
						holder.audioName.setEllipsize(TextUtils.TruncateAt.END);
						holder.audioComment.setLines(1);
						holder.audioComment.setEllipsize(TextUtils.TruncateAt.END);
						holder.audioComment.setVisibility(View.VISIBLE);
					} else {
						holder.audioName.setLines(1);
						holder.audioName.setEllipsize(TextUtils.TruncateAt.END);
						holder.audioComment.setLines(2);
						holder.audioComment.setEllipsize(TextUtils.TruncateAt.END);
						holder.audioComment.setVisibility(View.VISIBLE);
					}
				}
			});
			holder.audioName.setText(album.getCompositionName());
			// 专辑主题，没有主题显示作者
			if (album.getCompositionTheme() == null || TextUtils.isEmpty(album.getCompositionTheme())) {
				// The subtitle prefers the theme and falls back to the author when the theme is
				// null or empty.
				holder.audioComment.setText(album.getCompositionAuthor());
			} else {
				holder.audioComment.setText(album.getCompositionTheme());
			}
			// 排行类型，0无，1热听，2热搜，3热听月榜单，4热听周榜单
			if (album.getRankType() == 0) {
				// Type 0 clears and hides the label. Types 1 to 4 use fixed board names, and any
				// other type uses the album's own rankTypeName. For example, type 2 with rankNum 5
				// reads "热搜榜第5名".
				holder.rankText.setText("");
				holder.rankText.setVisibility(View.GONE);
			} else {
				if (album.getRankType() == 1) {
					holder.rankText.setText("热听榜第" + album.getRankNum() + "名");
					holder.rankText.setVisibility(View.VISIBLE);
				} else if (album.getRankType() == 2) {
					holder.rankText.setText("热搜榜第" + album.getRankNum() + "名");
					holder.rankText.setVisibility(View.VISIBLE);
				} else if (album.getRankType() == 3) {
					holder.rankText.setText("热听月榜第" + album.getRankNum() + "名");
					holder.rankText.setVisibility(View.VISIBLE);
				} else if (album.getRankType() == 4) {
					holder.rankText.setText("热听周榜第" + album.getRankNum() + "名");
					holder.rankText.setVisibility(View.VISIBLE);
				} else {
					holder.rankText.setText(album.getRankTypeName() + "第" + album.getRankNum() + "名");
				}
				holder.rankText.setVisibility(View.VISIBLE);
			}
			// The whole tag layout is hidden, not just the text, when the tag is null or empty.
			if (album.getCompositionTag() == null || TextUtils.isEmpty(album.getCompositionTag())) {
				holder.audioTag.setText("");
				holder.audioTagLayout.setVisibility(View.GONE);
			} else {
				holder.audioTag.setText(album.getCompositionTag());
				holder.audioTagLayout.setVisibility(View.VISIBLE);
			}
			// The formatted play count gets a "播放量" prefix here, while the course row uses a "次学习"
			// suffix.
			holder.audioPlayCount.setText("播放量" + PlayCountFormatter.format(album.getPlayNum()));

			// A new listener replaces the old one on every bind, so a recycled row opens the album
			// it currently shows.
			holder.albumItemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlbumDetailsActivity.launch(context, album.getId());
				}
			});
		} else if (getItemViewType(position) == VIEW_TYPE_COURSE) {
			Album album = albums.get(position);
			// Decodes the images the same way as the audio branch. The Glide call that follows
			// caches with DiskCacheStrategy.RESOURCE, which keeps only the transformed image; the
			// audio branch uses ALL, which also keeps the source.
			List<AlbumImg> albumImgs = new Gson().fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {}.getType());
			// 加载图片
			Glide.with(context).load(albumImgs == null || albumImgs.isEmpty() ? null : "https://cdn.example/" + albumImgs.get(0).getOriginal())
					.skipMemoryCache(false)
					.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
					.transform(new CenterCrop(), new FillSpaceTransformation(4))
					.dontAnimate()
					.placeholder(R.drawable.ic_photo_default)
					.error(R.drawable.ic_photo_default)
					.into(holder.courseCover);
			// 1听书，4课程
			if (album.getCompositionType() == 1) {
				holder.courseTypeTag.setText("听书");
				holder.courseTypeTag.setVisibility(View.VISIBLE);
			} else if (album.getCompositionType() == 4) {
				holder.courseTypeTag.setText("学习");
				holder.courseTypeTag.setVisibility(View.VISIBLE);
			} else {
				holder.courseTypeTag.setText("");
				holder.courseTypeTag.setVisibility(View.GONE);
			}
			// 设置是否收费
			// 是否收费 0免费，1收费
			if (album.getIsCharge() == 0) {
				holder.courseVipIcon.setVisibility(View.GONE);
			} else {
				// 是否vip可免费收听
				// 0否，1是
				if (album.getIsVipFree() == 1) {
					holder.courseVipIcon.setText("VIP");
					holder.courseVipIcon.setVisibility(View.VISIBLE);
				} else {
					holder.courseVipIcon.setText("付费");
					holder.courseVipIcon.setVisibility(View.GONE);
				}
			}
			// Same three-line split as the audio row, with courseAuthorInfo in the subtitle role.
			holder.courseName.post(new Runnable() {
				@Override
				public void run() {
					// 如果高度占用行数为 3,则设置标题最多为3行，作者信息隐藏
					if (TextLayoutUtil.getLineCount(holder.courseName, album.getCompositionName()) >= 3) {
						holder.courseName.setLines(3);
						holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
						holder.courseAuthorInfo.setVisibility(View.GONE);
					} else if (TextLayoutUtil.getLineCount(holder.courseName, album.getCompositionName()) == 2) {
						holder.courseName.setLines(2);
						holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
						holder.courseAuthorInfo.setLines(1);
						holder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
						holder.courseAuthorInfo.setVisibility(View.VISIBLE);
					} else {
						holder.courseName.setLines(1);
						holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
						holder.courseAuthorInfo.setLines(2);
						holder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
						holder.courseAuthorInfo.setVisibility(View.VISIBLE);
					}
				}
			});
			holder.courseName.setText(album.getCompositionName());
			// Unlike the audio row, the theme is shown as is, with no fallback to the author when
			// it is empty.
			holder.courseAuthorInfo.setText(album.getCompositionTheme());
			// Only the text is set here; the visibility of the new-tag view is left as the layout
			// defines it.
			holder.courseNewTag.setText(album.getCompositionNewTag());
			if (album.getCompositionTag() == null || TextUtils.isEmpty(album.getCompositionTag())) {
				holder.courseComment.setText("");
				holder.courseTagLayout.setVisibility(View.GONE);
			} else {
				holder.courseComment.setText(album.getCompositionTag());
				holder.courseTagLayout.setVisibility(View.VISIBLE);
			}
			// Uses the same formatter as the audio row, with the unit placed after the number.
			holder.coursePlayCount.setText(PlayCountFormatter.format(album.getPlayNum()) + "次学习");
			holder.courseItemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlbumDetailsActivity.launch(context, album.getId());
				}
			});
		}
	}

	/**
	 * attachToRoot is false because RecyclerView attaches the row itself. getItemViewType only
	 * returns the three constants, so one of the branches always matches.
	 */
	@Override
	public AlbumListAdapter.AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		AlbumViewHolder holder = null;
		if (viewType == VIEW_TYPE_EMPTY) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_album_list_empty, parent, false);
			// An empty-state holder looks up no views.
			holder = new AlbumViewHolder(itemView, VIEW_TYPE_EMPTY);
		} else if (viewType == VIEW_TYPE_AUDIO) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_album_list_audio_item, parent, false);
			holder = new AlbumViewHolder(itemView, VIEW_TYPE_AUDIO);
		} else if (viewType == VIEW_TYPE_COURSE) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_album_list_course_item, parent, false);
			holder = new AlbumViewHolder(itemView, VIEW_TYPE_COURSE);
		}
		return holder;
	}

	/**
	 * Replaces the list reference without calling any notify method, so the caller has to notify
	 * the adapter for the rows to refresh.
	 */
	public void setAlbums(List<Album> albums) {
		this.albums = albums;
	}

	@Override
	public int getItemCount() {
		// A null or empty list still reports one item so that the empty layout is shown. For
		// example, 0 albums gives 1 and 5 albums gives 5.
		return albums != null && !albums.isEmpty() ? albums.size() : 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Only type 4 maps to the course layout; 1, 0, or any other value falls back to the audio
		// layout.
		if (albums != null && !albums.isEmpty()) {
			// 在这里根据数据的特定属性，决定 view type 的值
			if (albums.get(position).getCompositionType() == 1) {
				return VIEW_TYPE_AUDIO;
			} else if (albums.get(position).getCompositionType() == 4) {
				return VIEW_TYPE_COURSE;
			} else {
				return VIEW_TYPE_AUDIO;
			}
		} else {
			return VIEW_TYPE_EMPTY;
		}
	}

	/**
	 * One holder class serves all three layouts. Only the fields of the inflated layout are
	 * assigned, and the rest stay null. Both item layouts reuse ids such as tv_album_name, so the
	 * view type passed in decides which field set receives them.
	 */
	public class AlbumViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout albumItemLayout;
		public FrameLayout audioCoverLayout;
		public ImageView audioCover;
		public TextView audioTypeTag;

		public TextView audioVipIcon;
		public TextView audioName;
		public TextView audioComment;
		public TextView audioTag;
		public LinearLayout audioTagLayout;

		public TextView audioPlayCount;
		public TextView rankText;

		// 课程
		public LinearLayout courseItemLayout;
		public FrameLayout courseCoverLayout;
		public ImageView courseCover;
		public TextView courseTypeTag;
		public TextView courseVipIcon;
		public TextView courseName;
		public TextView courseAuthorInfo;
		public TextView courseNewTag;
		public TextView courseComment;
		public LinearLayout courseTagLayout;

		public TextView coursePlayCount;

		public AlbumViewHolder(View itemView, int viewType) {
			super(itemView);
			// The empty type assigns no fields.
			if (viewType == VIEW_TYPE_AUDIO) {
				albumItemLayout = itemView.findViewById(R.id.rl_item_layout);
				audioCoverLayout = itemView.findViewById(R.id.fl_cover_layout);
				audioCover = itemView.findViewById(R.id.iv_cover);
				audioTypeTag = itemView.findViewById(R.id.tv_type_tag);
				audioName = itemView.findViewById(R.id.tv_album_name);
				audioComment = itemView.findViewById(R.id.tv_album_comment);
				audioTag = itemView.findViewById(R.id.tv_album_tag);
				audioPlayCount = itemView.findViewById(R.id.tv_play_count);
				audioVipIcon = itemView.findViewById(R.id.tv_vip_icon);
				audioTagLayout = itemView.findViewById(R.id.ll_album_tag);
				rankText = itemView.findViewById(R.id.tv_album_rank);
			} else if (viewType == VIEW_TYPE_COURSE) {
				// The course layout's root is looked up as a LinearLayout under ll_item_layout,
				// where the audio root is a RelativeLayout under rl_item_layout.
				courseItemLayout = itemView.findViewById(R.id.ll_item_layout);
				courseComment = itemView.findViewById(R.id.tv_album_comment);
				coursePlayCount = itemView.findViewById(R.id.tv_play_count);
				courseTagLayout = itemView.findViewById(R.id.ll_album_tag);
				courseCoverLayout = itemView.findViewById(R.id.fl_cover_layout);
				courseTypeTag = itemView.findViewById(R.id.tv_type_tag);
				courseVipIcon = itemView.findViewById(R.id.tv_vip_icon);
				courseCover = itemView.findViewById(R.id.iv_cover);
				courseName = itemView.findViewById(R.id.tv_album_name);
				coursePlayCount = itemView.findViewById(R.id.tv_play_count);
				courseAuthorInfo = itemView.findViewById(R.id.tv_album_author_info);
				courseNewTag = itemView.findViewById(R.id.tv_album_new_tag);
			}

		}
	}

}
