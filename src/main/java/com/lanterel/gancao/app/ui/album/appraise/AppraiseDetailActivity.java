/*
 * Shows one appraise taken from the launching intent, with its author, text, like state and two
 * paged lists (comments and likes) in recyclers switched by two tabs. onCreate binds the views and
 * fills the header from the appraise object. It then sets up the load-more listeners and fires the
 * first comment and like page requests, plus a user info refresh. Each page response goes to
 * showComments or showLikes, which build the adapter on the first call and later either append or
 * replace, steered by the page counters and load-more flags that the refresh listeners set. Like,
 * unlike, delete and reply actions go through ApiRequests, and only on success do they patch the
 * shared appraise, comments and likes objects in place and notify the adapter.
 */
package com.lanterel.gancao.app.ui.album.appraise;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.user.UserManager;

import com.telrarix.module_bean.appraise.Appraise;
import com.telrarix.module_bean.appraise.CommentChild;
import com.telrarix.module_bean.appraise.CommentChildData;
import com.telrarix.module_bean.appraise.CommentParent;
import com.telrarix.module_bean.appraise.CommentParentData;
import com.telrarix.module_bean.appraise.Like;
import com.telrarix.module_bean.appraise.LikeData;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.mine.feedback.ReportActivity;
import com.lanterel.gancao.app.ui.mine.personal.PersonalDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import de.hdodenhof.circleimageview.CircleImageView;

import app.dialog.AppraiseDeleteDialog;
import app.dialog.AppraiseReportDialog;
import app.dialog.CommentDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.ApiRequests;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StatusBarUtils;

/**
 * The activity is its own click listener; onClick dispatches on the clicked view's id, so every
 * view wired in initView must have a case there or it falls into the empty default.
 */
public class AppraiseDetailActivity extends GlobalActivity implements View.OnClickListener {

    public ImageView backButton;
    public ImageView reportButton;
    public CircleImageView avatarView;
    public TextView nicknameView;
    public RelativeLayout userInfoLayout;
    public TextView contentView;
    public TextView publishDateView;
    public RadioButton appraiseTab;
    public RadioButton likeTab;
    public RecyclerView appraiseRecycler;
    public RecyclerView likeRecycler;
    public TextView inputView;
    public TextView likeNumberView;
    public RelativeLayout inputLayout;
    public TextView deleteView;
    public ClassicsFooter footer;

    public SmartRefreshLayout refreshLayout;

    public ImageView topIcon;

    /**
     * Read from the intent extra in showAppraiseMsg and kept as the local source of truth: like,
     * unlike and delete successes change its likeNum, isClickLike and commentNum directly and
     * relabel the header from it rather than fetching it again.
     */
    public Appraise appraise;

    public ParentCommentAdapter commentAdapter;
    /**
     * Backing list shared with commentAdapter through setParents; the positions the adapter
     * callbacks report index straight into it, so it must stay in the same order as the rows on
     * screen.
     */
    public List<CommentParent> comments;

    public LikeAdapter likeAdapter;
    /**
     * Backing list shared with likeAdapter; normally created by the first showLikes call, but
     * likeAppraise also creates it if it is still null.
     */
    public List<Like> likes;

    /**
     * One-based page number sent as pageNumber: load more increments it before requesting, and a
     * refresh resets it to 1.
     */
    public int likePage = 1;
    public int likePageSize = 20;
    /**
     * Tells showLikes to append the next response instead of replacing the list; set by load more
     * and cleared once that response is handled.
     */
    public boolean likeLoadMore = false;

    /**
     * Same paging scheme as likePage, for the top-level comment list.
     */
    public int commentPage = 1;
    public int commentPageSize = 20;
    /**
     * Tells showComments to append rather than replace; set by load more, cleared after the
     * append.
     */
    public boolean commentLoadMore = false;

    /**
     * The order matters: views must be bound before showAppraiseMsg writes to them, and appraise
     * must be read before requestComments and requestLikes, which both send appraise.getId().
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appraise_detail);
        // Paints the status bar white to match this page's background.
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#ffffff"), true);
        initView();
        showAppraiseMsg();
        setRefreshLayout();
        requestComments();
        requestLikes();
        loadUserInfo();
    }

    /**
     * Binds every view and routes all the clickable ones to onClick. It then turns off change
     * animations on the comment list, so the notifyItemChanged calls after a like or a child
     * reload redraw the row in place without a cross-fade.
     */
    public final void initView() {
        backButton = findViewById(R.id.iv_back);
        reportButton = findViewById(R.id.iv_report);
        avatarView = findViewById(R.id.iv_avatar);
        nicknameView = findViewById(R.id.tv_nickname);
        userInfoLayout = findViewById(R.id.rl_user_info);
        contentView = findViewById(R.id.tv_appraise_content);
        publishDateView = findViewById(R.id.tv_publish_date);
        appraiseTab = findViewById(R.id.rb_appraise);
        likeTab = findViewById(R.id.rb_like);
        appraiseRecycler = findViewById(R.id.recycler_appraise);
        likeRecycler = findViewById(R.id.recycler_like);
        inputView = findViewById(R.id.tv_input);
        likeNumberView = findViewById(R.id.tv_like_number);
        inputLayout = findViewById(R.id.rl_input);
        deleteView = findViewById(R.id.tv_delete);
        footer = findViewById(R.id.footer);
        refreshLayout = findViewById(R.id.refresh_layout);
        topIcon = findViewById(R.id.iv_top);
        backButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        appraiseTab.setOnClickListener(this);
        likeTab.setOnClickListener(this);
        inputView.setOnClickListener(this);
        likeNumberView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        // configure the comment list's item animator
        ((SimpleItemAnimator) appraiseRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Copies the intent's appraise into the header. The like icon, count and colour are the same
     * block that unlikeAppraise and likeAppraise repeat after a toggle, so a change to one copy
     * has to be made in all three.
     */
    public final void showAppraiseMsg() {
        appraise = (Appraise) getIntent().getSerializableExtra("appraise");
        // The avatar path from the appraise is appended to a fixed base address. The default
        // avatar drawable shows while loading and on error, and RGB_565 decoding uses two bytes
        // per pixel instead of four.
        com.bumptech.glide.Glide
                .with(this)
                .load("https://oss.avatar-host.example/" + appraise.getHeadImage())
                .override(avatarView.getWidth(), avatarView.getHeight())
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(false)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .placeholder(R.drawable.ic_avatar)
                .error(R.drawable.ic_avatar)
                .into(avatarView);
        nicknameView.setText(appraise.getMemberName());
        contentView.setText(appraise.getScoreContent());
        // isClickLike equal to 1 means the current user has liked this appraise; it picks the red
        // icon, and any other value picks the normal one.
        Drawable drawable = getResources().getDrawable(appraise.getIsClickLike() == 1 ? R.drawable.ic_appraise_like_red : R.drawable.ic_appraise_like_normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        likeNumberView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // A count is shown only when positive, so likeNum 3 shows "3" and likeNum 0 shows empty
        // text next to the icon.
        likeNumberView.setText(appraise.getLikeNum() > 0 ? "" + appraise.getLikeNum() : "");
        if (appraise.getIsClickLike() == 1) {
            likeNumberView.setTextColor(Color.parseColor("#FF3C5A"));
        } else {
            likeNumberView.setTextColor(Color.parseColor("#777777"));
        }
        // Both tab labels append the count only when it is positive; with zero they fall back to
        // the bare label padded by spaces, for example likeNum 5 gives the label then " 5".
        likeTab.setText(appraise.getLikeNum() > 0 ? "赞 " + appraise.getLikeNum() : " 赞 ");
        appraiseTab.setText(appraise.getCommentNum() > 0 ? "回复 " + appraise.getCommentNum() : " 回复 ");
        // Concatenating with the empty string turns whatever type createTime has into text through
        // String.valueOf.
        publishDateView.setText(appraise.getCreateTime() + "");
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // The delete action is offered only when a user is cached and their id equals the
        // appraise's memberId; with no cached user it stays hidden.
        if (userInfo != null && userInfo.getId().equals(appraise.getMemberId())) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
        // isTop equal to 1 shows the pinned marker; otherwise INVISIBLE hides it but keeps its
        // space in the layout.
        topIcon.setVisibility(appraise.getIsTop() == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The pull-to-refresh gesture is disabled here, so onRefresh is reached only if something
     * re-enables it; load more stays active and drives paging for whichever list is visible.
     */
    public final void setRefreshLayout() {
        refreshLayout.setEnableRefresh(false);
        // refresh: reload the first page of the visible list
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Visibility decides which list the gesture acts on, and the tab clicks in onClick
                // are what swap it.
                if (appraiseRecycler.getVisibility() == View.VISIBLE) {
                    commentPage = 1;
                    requestComments();
                }
                if (likeRecycler.getVisibility() == View.VISIBLE) {
                    likePage = 1;
                    requestLikes();
                }
                // The refresh animation ends after one second whether or not the request has
                // returned; the list updates later, when showComments or showLikes runs.
                refreshLayout.finishRefresh(1000);
            }
        });
        // load more: request the next page of the visible list
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                if (appraiseRecycler.getVisibility() == View.VISIBLE) {
                    // The flag is set before the page number goes up and the request is sent, so
                    // the response is appended. For example, page 1 becomes 2 and up to 20 new
                    // rows go after the 20 already shown.
                    commentLoadMore = true;
                    commentPage++;
                    requestComments();
                }
                if (likeRecycler.getVisibility() == View.VISIBLE) {
                    likeLoadMore = true;
                    likePage++;
                    requestLikes();
                }
                // As with refresh, the footer closes on a one-second timer rather than on the
                // response.
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                // Opens the profile of the appraise's author by memberId.
                PersonalDetailActivity.open(this, appraise.getMemberId());
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_report:
                // The report dialog only opens ReportActivity, with no extras identifying this
                // appraise.
                AppraiseReportDialog appraiseReportDialog = new AppraiseReportDialog(this, new AppraiseReportDialog.OnReportListener() {
                    @Override
                    public void onReport() {
                        Intent intent = new Intent(AppraiseDetailActivity.this, ReportActivity.class);
                        startActivity(intent);
                    }
                });
                appraiseReportDialog.showBottom();
                break;
            // Besides switching what is shown, the tabs decide which list the load-more listener
            // pages.
            case R.id.rb_appraise:
                appraiseRecycler.setVisibility(View.VISIBLE);
                likeRecycler.setVisibility(View.GONE);
                break;
            case R.id.rb_like:
                appraiseRecycler.setVisibility(View.GONE);
                likeRecycler.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_delete:
                // Deletion runs only after the dialog's confirm; on success requestDeleteAppraise
                // closes this screen.
                AppraiseDeleteDialog appraiseDeleteDialog = new AppraiseDeleteDialog(this, new AppraiseDeleteDialog.OnDeleteListener() {
                    @Override
                    public void onDelete() {
                        requestDeleteAppraise(appraise.getId());
                    }
                });
                appraiseDeleteDialog.showBottom();
                break;
            case R.id.tv_input:
                // An empty target name marks a top-level comment on the appraise; replies pass the
                // member name of the comment being answered.
                CommentDialog commentDialog = new CommentDialog(this, "", new CommentDialog.CommentSubmitListener() {
                    @Override
                    public void onSubmit(String content) {
                        comment(content);
                    }
                });
                commentDialog.showWithFocus();
                break;
            case R.id.tv_like_number:
                // The choice uses the local isClickLike, which changes only after the server
                // confirms, so a second tap before the first answer arrives sends the same request
                // again.
                if (appraise.getIsClickLike() == 1) {
                    unlikeAppraise(appraise.getId());
                } else {
                    likeAppraise(appraise.getId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The first call creates both the list and the adapter from rows. Later calls either append,
     * when likeLoadMore is set, or clear and refill, so an empty or null page clears the list on
     * replace and adds nothing on append.
     */
    public final void showLikes(List<Like> rows) {
        if (likeAdapter == null) {
            likes = new ArrayList<Like>();
            if (rows != null && !rows.isEmpty()) {
                likes.addAll(rows);
            }
            // Tapping a like row does nothing; the listener body is empty.
            likeAdapter = new LikeAdapter(this, likes, new LikeAdapter.LikeClickListener() {
                @Override
                public void onLikeItemClick(int position) {

                }
            });
            likeRecycler.setAdapter(likeAdapter);
        } else {
            if (likeLoadMore) {
                if (rows != null && !rows.isEmpty()) {
                    likes.addAll(rows);
                    // From an empty list the placeholder row goes, so the whole list changes.
                    if (likes.size() == rows.size()) {
                        likeAdapter.notifyDataSetChanged();
                    } else {
                        // The inserted range starts where the old rows ended. For example, 20
                        // existing rows plus 20 new rows gives size 40, so the range starts at 40
                        // - 20 = 20 and spans 20 rows.
                        likeAdapter.notifyItemRangeInserted(likes.size() - rows.size(), rows.size());
                    }
                }
                // The flag is cleared even when the page came back empty, so the next
                // non-load-more response replaces the list; likePage keeps its incremented value.
                likeLoadMore = false;
            } else {
                // A response that is not a load more replaces the whole list, which is what a
                // reset to page 1 relies on.
                likes.clear();
                if (rows != null && !rows.isEmpty()) {
                    likes.addAll(rows);
                }
                likeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the adapter only when both the adapter and the list are still null, then later
     * appends or replaces exactly as showLikes does. All the row actions are wired here as
     * callbacks that look up the clicked item by position in comments.
     */
    public final void showComments(List<CommentParent> commentParents) {
        if (commentAdapter == null && comments == null) {
            comments = new ArrayList<CommentParent>();
            if (commentParents != null && !commentParents.isEmpty()) {
                comments.addAll(commentParents);
            }

            // Every callback receives positions into comments, and for children positions into
            // that parent's childrenComment list, as the adapter currently renders them.
            commentAdapter = new ParentCommentAdapter(this, comments, new ParentCommentAdapter.ParentClickListener() {
                @Override
                public void onParentLikeClick(int parentPosition) {
                    CommentParent commentParent = comments.get(parentPosition);
                    if (commentParent.getIsClickLike() == 1) {
                        // childPosition is -1 here because isParent is true and the child index is
                        // never read.
                        unlikeComment(commentParent.getId(), parentPosition, true, -1);
                    } else {
                        likeComment(commentParent.getId(), parentPosition, true, -1);
                    }
                }

                @Override
                public void onParentReplyClick(int parentPosition) {
                    CommentParent commentParent = comments.get(parentPosition);
                    // The dialog shows the parent author's name as the reply target, and the reply
                    // is sent under the parent comment's id.
                    CommentDialog commentDialog = new CommentDialog(AppraiseDetailActivity.this, commentParent.getMemberName(), new CommentDialog.CommentSubmitListener() {
                        @Override
                        public void onSubmit(String content) {
                            reply(content, commentParent.getId());
                        }
                    });
                    commentDialog.showWithFocus();
                }

                @Override
                public void onParentSelfClick(int parentPosition) {
                    AppraiseDeleteDialog appraiseDeleteDialog = new AppraiseDeleteDialog(AppraiseDetailActivity.this, new AppraiseDeleteDialog.OnDeleteListener() {
                        @Override
                        public void onDelete() {
                            // The comment is looked up only when the delete is confirmed, using
                            // the position captured when the row was tapped.
                            CommentParent commentParent = comments.get(parentPosition);
                            deleteComment(commentParent.getId(), parentPosition, true, -1);
                        }
                    });
                    appraiseDeleteDialog.showBottom();
                }

                @Override
                public void onMoreChildClick(int parentPosition) {
                    // Passes the number of children already loaded, so requestChildComments can
                    // ask for those plus five more in one page.
                    requestChildComments(comments.get(parentPosition).getId(), comments.get(parentPosition).getChildrenComment().size(), parentPosition);
                }

                @Override
                public void onChildSelfClick(int parentPosition, int childPosition) {
                    AppraiseDeleteDialog appraiseDeleteDialog = new AppraiseDeleteDialog(AppraiseDetailActivity.this, new AppraiseDeleteDialog.OnDeleteListener() {
                        @Override
                        public void onDelete() {
                            // A child delete passes isParent false, so deleteComment edits the
                            // parent's child list instead of removing a top-level row.
                            CommentChild commentChild = comments.get(parentPosition).getChildrenComment().get(childPosition);
                            deleteComment(commentChild.getId(), parentPosition, false, childPosition);
                        }
                    });
                    appraiseDeleteDialog.showBottom();
                }

                @Override
                public void onChildReplyClick(int parentPosition, int childPosition) {
                    // A reply to a child is sent with the child's own id as commentId, naming its
                    // author in the dialog.
                    CommentChild commentChild = comments.get(parentPosition).getChildrenComment().get(childPosition);
                    CommentDialog commentDialog = new CommentDialog(AppraiseDetailActivity.this, commentChild.getMemberName(), new CommentDialog.CommentSubmitListener() {
                        @Override
                        public void onSubmit(String content) {
                            reply(content, commentChild.getId());
                        }
                    });
                    commentDialog.showWithFocus();
                }

                @Override
                public void onChildLikeClick(int parentPosition, int childPosition) {
                    // Same toggle rule as for a parent, but addressed by both positions so the
                    // success handler can find the child inside its parent.
                    CommentChild commentChild = comments.get(parentPosition).getChildrenComment().get(childPosition);
                    if (commentChild.getIsClickLike() == 1) {
                        unlikeComment(commentChild.getId(), parentPosition, false, childPosition);
                    } else {
                        likeComment(commentChild.getId(), parentPosition, false, childPosition);
                    }
                }
            });
            appraiseRecycler.setAdapter(commentAdapter);
        } else {
            if (commentLoadMore) {
                if (commentParents != null && !commentParents.isEmpty()) {
                    comments.addAll(commentParents);
                    // From an empty list the placeholder row goes, so the whole list changes.
                    if (comments.size() == commentParents.size()) {
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        // For example, 20 shown comments plus a page of 7 gives 27, so the insert
                        // starts at 27 - 7 = 20 and covers 7 rows.
                        commentAdapter.notifyItemRangeInserted(comments.size() - commentParents.size(), commentParents.size());
                    }
                }
                // Cleared even for an empty page, so commentPage stays advanced but the next
                // non-load-more response replaces the list.
                commentLoadMore = false;
            } else {
                comments.clear();
                if (commentParents != null && !commentParents.isEmpty()) {
                    comments.addAll(commentParents);
                }
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    // isParent selects the parent comment itself, otherwise the child at childPosition
    public final void unlikeComment(String id, int parentPosition, boolean isParent, int childPosition) {
        // On success it decrements likeNum and clears isClickLike on the same object in comments,
        // hands the list back to the adapter, and redraws only that parent's row.
        ApiRequests.cancelLikeComment(this, id, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                if (isParent) {
                    CommentParent commentParent = comments.get(parentPosition);
                    commentParent.setLikeNum(commentParent.getLikeNum() - 1);
                    commentParent.setIsClickLike(0);
                    comments.set(parentPosition, commentParent);
                    if (commentAdapter != null) {
                        commentAdapter.setParents(comments);
                        commentAdapter.notifyItemChanged(parentPosition);
                    }
                } else {
                    // Children are drawn inside their parent's row, so a child's change is shown
                    // by refreshing the parent at parentPosition rather than a separate row.
                    CommentParent commentParent = comments.get(parentPosition);
                    List<CommentChild> childList = commentParent.getChildrenComment();
                    CommentChild commentChild = childList.get(childPosition);
                    commentChild.setLikeNum(commentChild.getLikeNum() - 1);
                    commentChild.setIsClickLike(0);
                    childList.set(childPosition, commentChild);
                    commentParent.setChildrenComment(childList);
                    comments.set(parentPosition, commentParent);
                    if (commentAdapter != null) {
                        commentAdapter.setParents(comments);
                        commentAdapter.notifyItemChanged(parentPosition);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(AppraiseDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // isParent selects the parent comment itself, otherwise the child at childPosition
    public final void likeComment(String id, int parentPosition, boolean isParent, int childPosition) {
        // Mirror of unlikeComment: on success likeNum goes up by one and isClickLike becomes 1 on
        // the parent or the addressed child, then the parent row is redrawn.
        ApiRequests.likeComment(this, id, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                if (isParent) {
                    CommentParent commentParent = comments.get(parentPosition);
                    commentParent.setLikeNum(commentParent.getLikeNum() + 1);
                    commentParent.setIsClickLike(1);
                    comments.set(parentPosition, commentParent);
                    if (commentAdapter != null) {
                        commentAdapter.setParents(comments);
                        commentAdapter.notifyItemChanged(parentPosition);
                    }
                } else {
                    CommentParent commentParent = comments.get(parentPosition);
                    List<CommentChild> childList = commentParent.getChildrenComment();
                    CommentChild commentChild = childList.get(childPosition);
                    commentChild.setLikeNum(commentChild.getLikeNum() + 1);
                    commentChild.setIsClickLike(1);
                    childList.set(childPosition, commentChild);
                    commentParent.setChildrenComment(childList);
                    comments.set(parentPosition, commentParent);
                    if (commentAdapter != null) {
                        commentAdapter.setParents(comments);
                        commentAdapter.notifyItemChanged(parentPosition);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(AppraiseDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // isParent selects the parent comment itself, otherwise the child at childPosition
    public final void deleteComment(String id, int parentPosition, boolean isParent, int childPosition) {
        // On success it removes a top-level comment, or one child from its parent's list, then
        // lowers the appraise's comment count by one in either case.
        ApiRequests.deleteComment(this, id, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                if (isParent) {
                    // Removing the row shifts every later position down by one, which is why
                    // notifyItemRemoved is used and not notifyItemChanged.
                    comments.remove(parentPosition);
                    if (commentAdapter != null) {
                        commentAdapter.setParents(comments);
                        commentAdapter.notifyItemRemoved(parentPosition);
                    }
                } else {
                    // For a child only the parent's list shrinks, so the parent row stays and is
                    // redrawn with one child fewer.
                    CommentParent commentParent = comments.get(parentPosition);
                    List<CommentChild> childList = commentParent.getChildrenComment();
                    childList.remove(childPosition);
                    commentParent.setChildrenComment(childList);
                    comments.set(parentPosition, commentParent);
                    if (commentAdapter != null) {
                        commentAdapter.setParents(comments);
                        commentAdapter.notifyItemChanged(parentPosition);
                    }
                }
                // The count drops by exactly one even when a parent with replies goes. For
                // example, 3 becomes 2 and the tab shows the label with " 2"; 1 becomes 0 and the
                // padded bare label returns.
                appraise.setCommentNum(appraise.getCommentNum() - 1);
                appraiseTab.setText(appraise.getCommentNum() > 0 ? "回复 " + appraise.getCommentNum() : " 回复 ");
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(AppraiseDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Always fetches page 1 with a page size five larger than the children already shown. The
     * response replaces the parent's child list wholesale and updates its total, and the row is
     * then redrawn.
     */
    public final void requestChildComments(String parentId, int oldSize, int parentPosition) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", 1);
        // For example, a parent showing 1 child asks for 6; after that loads, the next tap asks
        // for 11, so earlier children are fetched again each time.
        params.put("pageSize", oldSize + 5);
        params.put("commentId", parentId);
        ApiRequests.fetchCommentChildren(this, params, new BaseObserver<CommentChildData>() {

            @Override
            public void onSuccess(CommentChildData commentChildData) {
                CommentParent commentParent = comments.get(parentPosition);
                // The server's total is stored as the parent's child count.
                commentParent.setChildrenCommentNum(commentChildData.getTotal());
                commentParent.setChildrenComment(commentChildData.getRows());
                comments.set(parentPosition, commentParent);
                if (commentAdapter != null) {
                    commentAdapter.setParents(comments);
                    commentAdapter.notifyItemChanged(parentPosition);
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(AppraiseDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the current likePage and likePageSize with the appraise id as scoreId; the rows go to
     * showLikes, which reads likeLoadMore to decide between append and replace.
     */
    public final void requestLikes() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", likePage);
        params.put("pageSize", likePageSize);
        params.put("scoreId", appraise.getId());
        ApiRequests.fetchLikes(this, params, new BaseObserver<LikeData>() {
            @Override
            public void onSuccess(LikeData likeData) {
                showLikes(likeData.getRows());
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(AppraiseDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pages top-level comments for this appraise, with childrenShowMax fixed at 1; each parent's
     * childrenComment, as it arrives, is the list that onMoreChildClick later grows from.
     */
    public final void requestComments() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", commentPage);
        params.put("pageSize", commentPageSize);
        params.put("scoreId", appraise.getId());
        params.put("childrenShowMax", 1);
        ApiRequests.fetchCommentParents(this, params, new BaseObserver<CommentParentData>() {

            @Override
            public void onSuccess(CommentParentData commentParentData) {
                // The rows go to showComments, which reads commentLoadMore to decide between
                // append and replace.
                showComments(commentParentData.getRows());
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(AppraiseDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On success it marks the appraise as not liked with one like fewer, redraws the like button
     * and tab, then removes the current user's entry from the loaded likes.
     */
    public final void unlikeAppraise(String id) {
        ApiRequests.cancelLikeAppraise(this, id, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                appraise.setLikeNum(appraise.getLikeNum() - 1);
                appraise.setIsClickLike(0);
                Drawable drawable = getResources().getDrawable(appraise.getIsClickLike() == 1 ? R.drawable.ic_appraise_like_red : R.drawable.ic_appraise_like_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                likeNumberView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                likeNumberView.setText(appraise.getLikeNum() > 0 ? "" + appraise.getLikeNum() : "");
                if (appraise.getIsClickLike() == 1) {
                    likeNumberView.setTextColor(Color.parseColor("#FF3C5A"));
                } else {
                    likeNumberView.setTextColor(Color.parseColor("#777777"));
                }
                likeTab.setText(appraise.getLikeNum() > 0 ? "赞 " + appraise.getLikeNum() : " 赞 ");
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                // Only the first entry whose memberId equals the cached user's id is removed; if
                // that entry is not on a page loaded so far, index stays -1 and the list is left
                // alone.
                int index = -1;
                for (int i = 0; i < likes.size(); i++) {
                    if (likes.get(i).getMemberId().equals(userInfo.getId())) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    likes.remove(index);
                    if (likeAdapter != null) {
                        likeAdapter.setLikes(likes);
                        likeAdapter.notifyItemRemoved(index);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(AppraiseDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On success it marks the appraise as liked with one like more, redraws the like button and
     * tab, and puts a Like built from the cached user at the head of the likes list.
     */
    public final void likeAppraise(String id) {
        ApiRequests.likeAppraise(this, id, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                appraise.setLikeNum(appraise.getLikeNum() + 1);
                appraise.setIsClickLike(1);
                Drawable drawable = getResources().getDrawable(appraise.getIsClickLike() == 1 ? R.drawable.ic_appraise_like_red : R.drawable.ic_appraise_like_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                likeNumberView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                likeNumberView.setText(appraise.getLikeNum() > 0 ? "" + appraise.getLikeNum() : "");
                if (appraise.getIsClickLike() == 1) {
                    likeNumberView.setTextColor(Color.parseColor("#FF3C5A"));
                } else {
                    likeNumberView.setTextColor(Color.parseColor("#777777"));
                }
                likeTab.setText(appraise.getLikeNum() > 0 ? "赞 " + appraise.getLikeNum() : " 赞 ");
                // If no likes page has arrived yet, the list is created here; the first showLikes
                // call then builds its own new list, so this entry is not kept.
                if (likes == null) {
                    likes = new ArrayList<>();
                }
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                Like like = new Like();
                like.setMemberId(userInfo.getId());
                like.setMemberName(userInfo.getMemberName());
                like.setHeadImage(userInfo.getHeadImage());
                like.setScoreId(id);
                // Inserted at index 0, so the new like heads the list whatever page is loaded; the
                // adapter is told the whole set changed.
                likes.add(0, like);
                if (likeAdapter != null) {
                    likeAdapter.setLikes(likes);
                    likeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(AppraiseDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts a JSON body with the appraise id as scoreId and the text. Success only shows a notice
     * that the comment was submitted and will appear after review, so the list and comment count
     * are not touched.
     */
    public final void comment(String commentContent) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scoreId", appraise.getId());
            jsonObject.put("commentContent", commentContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.submitComment(this, RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()), new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                Toast.makeText(AppraiseDetailActivity.this, "评论已提交，审核通过后显示", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(AppraiseDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same as comment, but keyed by commentId, so parentId is whichever parent or child comment is
     * being answered. Success likewise only shows the notice and changes no list.
     */
    public final void reply(String commentContent, String parentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("commentId", parentId);
            jsonObject.put("commentContent", commentContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.submitReply(this, RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()), new BaseObserver() {

            @Override
            public void onSuccess(Object o) {
                Toast.makeText(AppraiseDetailActivity.this, "评论已提交，审核通过后显示", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(AppraiseDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Refreshes the cached UserInfo in UserManager, ignoring failure. It runs after
     * showAppraiseMsg has already used the cached value for delete visibility, so the refreshed
     * user only affects later unlike and like lookups.
     */
    public final void loadUserInfo() {
        ApiRequests.fetchUserInfo(this, new BaseObserver<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                UserManager.getInstance().setUserInfo(userInfo);
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {

            }
        });
    }

    /**
     * On success it shows a confirmation toast and closes the activity; on failure the server's
     * message is shown and the screen stays open.
     */
    public final void requestDeleteAppraise(String id) {
        ApiRequests.deleteAppraiseById(this, id, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                Toast.makeText(AppraiseDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(AppraiseDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
