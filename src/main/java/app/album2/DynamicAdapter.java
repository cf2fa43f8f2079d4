/*
 * Binds a list of Dynamic records to RecyclerView rows, or a single placeholder row when the list
 * is null or empty. getItemCount and getItemViewType apply the same null-or-empty test, and
 * onCreateViewHolder inflates the matching layout. The holder looks up child views only for the
 * item type, so onBindViewHolder fills rows only for that type. Each bound row loads its avatar
 * and cover through Glide, sets its texts and like state, and forwards row, like and comment taps
 * to the listener with its position, while the album and course blocks open AlbumDetailsActivity
 * themselves. The list reference is shared with whoever passes it in, so callers change it and
 * then call the notify methods.
 */
package app.album2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.personal.Dynamic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import app.dialog.FillSpaceTransformation;
import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;

import java.util.List;

public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.DynamicViewHolder>
{
	public Context context;
	/**
	 * Read directly at bind time with no copy, so changes made by the list's owner show on the
	 * next bind after a notify call; null counts as empty.
	 */
	public List<Dynamic> dynamics;
	/**
	 * May be null; each click handler checks it before calling.
	 */
	public OnDynamicActionListener listener;

	/**
	 * TYPE_EMPTY is returned exactly when getItemCount() counts the single placeholder row.
	 */
	public static final int TYPE_EMPTY = 0;
	/**
	 * Used for every row whenever the list has at least one element.
	 */
	public static final int TYPE_ITEM = 1;

	public DynamicAdapter(Context context, List<Dynamic> dynamics, OnDynamicActionListener listener)
	{
		this.context = context;
		this.dynamics = dynamics;
		this.listener = listener;
	}


	/**
	 * The holder receives the same view type so it knows whether to look up the item's child
	 * views.
	 */
	@Override
	public DynamicViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		DynamicViewHolder holder;
		if (viewType == TYPE_EMPTY)
		{
			View v = LayoutInflater.from(context).inflate(R.layout.adapter_shop_dynamic_list_empty, parent, false);
			holder = new DynamicViewHolder(v, TYPE_EMPTY);
		}
		else
		{
			View v = LayoutInflater.from(context).inflate(R.layout.adapter_shop_dynamic_list_item, parent, false);
			holder = new DynamicViewHolder(v, TYPE_ITEM);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(DynamicViewHolder holder, @SuppressLint("RecyclerView") int position)
	{
		// The placeholder row has no data and its holder fields are null, so nothing is bound for
		// it.
		if (getItemViewType(position) == TYPE_ITEM)
		{
			Dynamic dynamic = dynamics.get(position);

			// The avatar path is appended to a fixed base URL and requested at the view's current
			// size, decoded as RGB_565 and disk-cached as the transformed resource; the default
			// avatar shows while loading and on error.
			com.bumptech.glide.Glide.with(context)
					.load("https://files.example/" + dynamic.getHeadImage())
					.override(holder.avatarImage.getWidth(), holder.avatarImage.getHeight())
					.format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
					.skipMemoryCache(false)
					.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
					.dontAnimate()
					.placeholder(R.drawable.ic_avatar)
					.error(R.drawable.ic_avatar)
					.into(holder.avatarImage);

			// 用户昵称
			holder.nicknameText.setText(dynamic.getMemberName());
			// 点评时间
			holder.commentTimeText.setText(dynamic.getCreateTime());
			// 点评内容
			holder.contentText.setText(dynamic.getScoreContent());
			// 点赞状态与数量
			holder.likeIcon.setImageDrawable(context.getDrawable(dynamic.getIsClickLike() == 1 ? R.drawable.ic_appraise_like_red : R.drawable.ic_appraise_like_normal));
			// Counts not above zero show an empty string instead of a number; for example likeNum
			// 5 shows "5" and 0 shows nothing.
			holder.likeCountText.setText(dynamic.getLikeNum() > 0 ? dynamic.getLikeNum() + "" : "");
			// The count color follows the same isClickLike flag as the icon, and both branches set
			// it because a recycled view keeps the color from the row it showed before.
			if (dynamic.getIsClickLike() == 1)
			{
				holder.likeCountText.setTextColor(Color.parseColor("#FF3C5A"));
			}
			else
			{
				holder.likeCountText.setTextColor(Color.parseColor("#777777"));
			}
			// 留言数量
			holder.chatCountText.setText(dynamic.getCommentNum() > 0 ? dynamic.getCommentNum() + "" : "");

			// 点每条察看点评详情
			holder.itemLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// position is the value captured when this row was bound and is passed to the
					// listener unchanged.
					if (listener != null)
					{
						listener.onItemClick(position);
					}
				}
			});

			// 点赞按钮
			holder.likeLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						listener.onLikeClick(position);
					}
				}
			});

			// 留言按钮
			holder.chatLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						listener.onCommentClick(position);
					}
				}
			});

			// compositionType 1 shows the album block and 4 shows the course block, and each
			// branch hides the other block. Other values hide both blocks.
			if (dynamic.getCompositionType() == 1)
			{
				// Both visibilities are set in every branch because a recycled holder may still
				// show the block of another row's type.
				holder.albumLayout.setVisibility(View.VISIBLE);
				holder.courseLayout.setVisibility(View.GONE);

				// compositionImg holds a JSON array of AlbumImg; Gson returns null for a null
				// string, and only the first element's original path is used for the cover.
				List<AlbumImg> albumImgs = new Gson().fromJson(dynamic.getCompositionImg(), new TypeToken<List<AlbumImg>>()
				{
				}.getType());
				// With no image the model is null, so Glide shows the default photo drawable;
				// CenterCrop runs first and then FillSpaceTransformation with argument 4.
				com.bumptech.glide.Glide.with(context)
						.load(albumImgs == null || albumImgs.isEmpty() ? null : "https://files.example/" + albumImgs.get(0).getOriginal())
						.override(holder.albumCover.getWidth(), holder.albumCover.getHeight())
						.format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
						.skipMemoryCache(false)
						.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
						.transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
						.dontAnimate()
						.placeholder(R.drawable.ic_photo_default)
						.error(R.drawable.ic_photo_default)
						.into(holder.albumCover);

				// Line limits are set in a posted Runnable, so they run after binding on the UI
				// thread; title and summary together use three lines. For example a name measured
				// at 2 lines gives the title 2 lines and the summary 1, a 1-line name leaves 2
				// lines for the summary, and 3 or more hides the summary.
				holder.albumTitleText.post(new Runnable()
				{
					@Override
					public void run()
					{
						// The count is taken for the name itself rather than the view's current
						// text, so it does not depend on setText having run first.
						if (TextLayoutUtil.getLineCount(holder.albumTitleText, dynamic.getCompositionName()) >= 3)
						{
							// 标题全部占满
							holder.albumTitleText.setLines(3);
							holder.albumTitleText.setEllipsize(TextUtils.TruncateAt.END);
							// 隐藏下方summary
							holder.albumCommentText.setVisibility(View.GONE);
						}
						else if (TextLayoutUtil.getLineCount(holder.albumTitleText, dynamic.getCompositionName()) == 2)
						{
							// 标题占两行
							holder.albumTitleText.setLines(2);
							holder.albumTitleText.setEllipsize(TextUtils.TruncateAt.END);
							// 下方简介占一行
							holder.albumCommentText.setLines(1);
							holder.albumCommentText.setEllipsize(TextUtils.TruncateAt.END);
							// 显示下方简介
							holder.albumCommentText.setVisibility(View.VISIBLE);
						}
						else
						{
							// 标题占一行
							holder.albumTitleText.setLines(1);
							holder.albumTitleText.setEllipsize(TextUtils.TruncateAt.END);
							// 下方简介占两行
							holder.albumCommentText.setLines(2);
							holder.albumCommentText.setEllipsize(TextUtils.TruncateAt.END);
							// 显示下方简介
							holder.albumCommentText.setVisibility(View.VISIBLE);
						}
					}
				});

				// Text is set at once; only the line limits wait for the posted Runnable.
				holder.albumTitleText.setText(dynamic.getCompositionName());
				// A null or empty theme clears the summary so a recycled view does not keep the
				// previous row's text.
				if (dynamic.getCompositionTheme() == null || TextUtils.isEmpty(dynamic.getCompositionTheme()))
				{
					holder.albumCommentText.setText("");
				}
				else
				{
					holder.albumCommentText.setText(dynamic.getCompositionTheme());
				}

				// Album taps bypass the listener and open album details directly with the
				// composition id.
				holder.albumLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// 跳转进专辑详情页
						AlbumDetailsActivity.launch(context, dynamic.getCompositionId());
					}
				});
			}
			else if (dynamic.getCompositionType() == 4)
			{
				// Same steps as the album branch, applied to the course block, with
				// courseAuthorText in the summary role.
				holder.courseLayout.setVisibility(View.VISIBLE);
				holder.albumLayout.setVisibility(View.GONE);

				// Same JSON parsing as the album cover; the first image supplies the course cover,
				// and none falls back to the default drawable.
				List<AlbumImg> courseImgs = new Gson().fromJson(dynamic.getCompositionImg(), new TypeToken<List<AlbumImg>>()
				{
				}.getType());
				// 课程封面图片
				com.bumptech.glide.Glide.with(context)
						.load(courseImgs == null || courseImgs.isEmpty() ? null : "https://files.example/" + courseImgs.get(0).getOriginal())
						.override(holder.courseCover.getWidth(), holder.courseCover.getHeight())
						.format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
						.skipMemoryCache(false)
						.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
						.transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
						.dontAnimate()
						.placeholder(R.drawable.ic_photo_default)
						.error(R.drawable.ic_photo_default)
						.into(holder.courseCover);

				// Same three-line split as the album title: 3 or more title lines hide
				// courseAuthorText, 2 leave it one line, fewer leave it two.
				holder.courseTitleText.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (TextLayoutUtil.getLineCount(holder.courseTitleText, dynamic.getCompositionName()) >= 3)
						{
							// 标题全部占满
							holder.courseTitleText.setLines(3);
							holder.courseTitleText.setEllipsize(TextUtils.TruncateAt.END);
							// 隐藏下方summary
							holder.courseAuthorText.setVisibility(View.GONE);
						}
						else if (TextLayoutUtil.getLineCount(holder.courseTitleText, dynamic.getCompositionName()) == 2)
						{
							// 标题占两行
							holder.courseTitleText.setLines(2);
							holder.courseTitleText.setEllipsize(TextUtils.TruncateAt.END);
							// 下方简介占一行
							holder.courseAuthorText.setLines(1);
							holder.courseAuthorText.setEllipsize(TextUtils.TruncateAt.END);
							// 显示下方简介
							holder.courseAuthorText.setVisibility(View.VISIBLE);
						}
						else
						{
							// 标题占一行
							holder.courseTitleText.setLines(1);
							holder.courseTitleText.setEllipsize(TextUtils.TruncateAt.END);
							// 下方简介占两行
							holder.courseAuthorText.setLines(2);
							holder.courseAuthorText.setEllipsize(TextUtils.TruncateAt.END);
							// 显示下方简介
							holder.courseAuthorText.setVisibility(View.VISIBLE);
						}
					}
				});

				holder.courseTitleText.setText(dynamic.getCompositionName());
				holder.courseAuthorText.setText(dynamic.getCompositionTheme());
				holder.courseNewTagText.setText(dynamic.getCompositionNewTag());
				// PlayCountFormatter shapes playNum and a fixed suffix is appended.
				holder.coursePlayCountText.setText(PlayCountFormatter.format(dynamic.getPlayNum()) + "次学习");

				// Opens the same AlbumDetailsActivity as the album block, with the composition id.
				holder.courseLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// 跳转进详情页
						AlbumDetailsActivity.launch(context, dynamic.getCompositionId());
					}
				});
			}
			else
			{
				// Any other compositionType hides both blocks so a recycled row shows neither.
				holder.albumLayout.setVisibility(View.GONE);
				holder.courseLayout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Swaps the list reference only and triggers no redraw, so a notify call must follow; passing
	 * null makes the adapter show the placeholder row.
	 */
	public void setDynamics(List<Dynamic> dynamics)
	{
		this.dynamics = dynamics;
	}

	/**
	 * Holds the child views of one row; every field stays null for a TYPE_EMPTY holder.
	 */
	public class DynamicViewHolder extends RecyclerView.ViewHolder
	{
		public RelativeLayout itemLayout;
		public CircleImageView avatarImage;
		public TextView nicknameText;
		public TextView commentTimeText;
		public TextView contentText;
		public LinearLayout likeLayout;
		public ImageView likeIcon;
		public TextView likeCountText;
		public LinearLayout chatLayout;
		public ImageView chatIcon;
		public TextView chatCountText;
		public RelativeLayout albumLayout;
		public ImageView albumCover;
		public TextView albumTitleText;
		public TextView albumCommentText;
		public LinearLayout courseLayout;
		public TextView courseTitleText;
		public ImageView courseCover;
		public TextView courseAuthorText;
		public TextView courseNewTagText;
		public TextView coursePlayCountText;

		public DynamicViewHolder(View v, int viewType)
		{
			super(v);

			// For TYPE_EMPTY no lookups are done, so binding must not touch any field of that
			// holder.
			if (viewType == TYPE_ITEM)
			{
				// 初始化控件实例
				itemLayout = v.findViewById(R.id.rl_item_layout);
				avatarImage = v.findViewById(R.id.iv_avatar);
				nicknameText = v.findViewById(R.id.tv_nickname);
				commentTimeText = v.findViewById(R.id.tv_comment_time);
				contentText = v.findViewById(R.id.tv_appraise_content);
				likeLayout = v.findViewById(R.id.ll_like);
				likeIcon = v.findViewById(R.id.iv_like);
				likeCountText = v.findViewById(R.id.tv_like_number);
				chatLayout = v.findViewById(R.id.ll_chat);
				chatIcon = v.findViewById(R.id.iv_chat);
				chatCountText = v.findViewById(R.id.tv_chat_number);
				albumLayout = v.findViewById(R.id.rl_comment_album);
				albumCover = v.findViewById(R.id.iv_cover);
				albumTitleText = v.findViewById(R.id.tv_album_name);
				albumCommentText = v.findViewById(R.id.tv_album_comment);

				courseLayout = v.findViewById(R.id.ll_course_info);
				courseLayout = v.findViewById(R.id.ll_course_info);
				courseTitleText = v.findViewById(R.id.tv_course_name);
				courseCover = v.findViewById(R.id.iv_course_cover);
				courseAuthorText = v.findViewById(R.id.tv_course_author_info);
				courseNewTagText = v.findViewById(R.id.tv_course_new_tag);
				coursePlayCountText = v.findViewById(R.id.tv_course_play_count);
			}
		}
	}

	/**
	 * A null or empty list still yields 1 row, the placeholder; for example 0 elements gives 1 row
	 * and 5 elements give 5.
	 */
	@Override
	public int getItemCount()
	{
		// 数据项数量
		return dynamics == null || dynamics.isEmpty() ? 1 : dynamics.size();
	}

	/**
	 * Uses the same null-or-empty test as getItemCount(), so the placeholder type appears only for the
	 * placeholder row.
	 */
	@Override
	public int getItemViewType(int position)
	{
		// 无数据时返回空数据项类型
		return dynamics == null || dynamics.isEmpty() ? 0 : 1;
	}

	/* ############### 添加自定义监听接口 ############### */
	public interface OnDynamicActionListener
	{
		// 点每条可跳转察看点评详情
		void onItemClick(int position);

		// 点每条的点赞按钮可点赞
		void onLikeClick(int position);

		// 点每条的留言按钮可留言
		void onCommentClick(int position);
	}
}
