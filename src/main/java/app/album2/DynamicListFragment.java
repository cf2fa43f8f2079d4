/*
 * Shows one merchant's paged dynamics in a pull-to-refresh list. onCreateView finds the views,
 * reads merchantId from the arguments and starts the first load, then wires pull-to-refresh to
 * reload page 1 and load-more to ask for the next page. loadData sends merchantId, pageNumber and
 * pageSize, and updateDynamics builds the adapter on the first result, then appends to or replaces
 * the single dynamicList the adapter shares. The loadingMore flag, set by load-more and cleared on
 * success or failure, picks append over replace. Like and unlike change a row only after the
 * server answers, then post an EventBus event.
 */
package app.album2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrarix.module_bean.appraise.Appraise;
import com.telrarix.module_bean.personal.Dynamic;
import com.telrarix.module_bean.personal.DynamicData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.appraise.AppraiseDetailActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import app.network.ApiRequests;
import app.user.UserManager;
import app.util.DensityUtils;
import app.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicListFragment extends BaseFragment
{
	public SmartRefreshLayout refreshLayout;
	public RecyclerView recyclerView;
	public ClassicsFooter footer;
	public SpacingItemDecoration2 itemDecoration;

	public String merchantId;
	/**
	 * 1-based page index; refresh resets it to 1 and load-more increments it before requesting.
	 */
	public int pageNumber = 1;
	public int pageSize = 20;
	/**
	 * Created on the first successful load and then changed in place, because the adapter holds
	 * this same list.
	 */
	public List<Dynamic> dynamicList;
	public DynamicAdapter adapter;
	/**
	 * True from a load-more request until its response; makes updateDynamics append and onFailure
	 * roll back the page.
	 */
	public boolean loadingMore = false;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View dynamicListView = inflater.inflate(R.layout.fragment_dynamic_list, container, false);
		initViews(dynamicListView);
		// Loading starts here only when arguments exist; without them merchantId stays null and no
		// request is made until a refresh or load-more.
		initArguments();
		bindRefreshListeners();
		return dynamicListView;
	}

	public final void initViews(View v)
	{
		refreshLayout = v.findViewById(R.id.refresh_layout);
		recyclerView = v.findViewById(R.id.recycler_view);
		footer = v.findViewById(R.id.footer);
		// 16 dp converted to pixels by DensityUtils becomes the row spacing.
		itemDecoration = new SpacingItemDecoration2(DensityUtils.dpToPx(16.0F));
	}

	public final void initArguments()
	{
		// 获取传递的商户id
		Bundle arguments = getArguments();
		if (arguments != null)
		{
			merchantId = arguments.getString("merchantId");

			loadData();
		}
	}

	// 执行刷新再次请求数据
	public final void bindRefreshListeners()
	{
		// 下拉操作，重新请求数据
		refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener()
		{
			@Override
			public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout)
			{
				// 重置page并请求
				pageNumber = 1;
				// With loadingMore false the response replaces every row instead of appending.
				loadData();
				// 刷新完成1s
				refreshLayout.finishRefresh(1000);
			}
		});

		// 加载更多，向后请求
		refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout)
			{
				// The flag is set before the page moves so the response handlers know to append or
				// to roll back.
				loadingMore = true;
				pageNumber++;
				loadData();
				// 刷新完成1s
				refreshLayout.finishLoadMore(1000);
			}
		});
	}

	public final void loadData()
	{
		Map<String, Object> queries = new HashMap<>();
		queries.put("merchantId", merchantId);
		queries.put("pageNumber", pageNumber);
		queries.put("pageSize", pageSize);
		ApiRequests.fetchDynamicList(getContext(), queries, new BaseObserver<DynamicData>()
		{
			@Override
			public void onSuccess(DynamicData dynamicData)
			{
				List<Dynamic> loadedDynamics = dynamicData.getRows();
				updateDynamics(loadedDynamics);
			}

			@Override
			public void onFailure(Throwable e, int errorCode, String errorMsg)
			{
				// A failed load-more restores the page so the next load-more asks for it again;
				// for example a failed page 3 puts pageNumber back to 2, and the retry requests 3.
				if (loadingMore)
				{
					loadingMore = false;
					pageNumber--;
				}
				Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public final void updateDynamics(List<Dynamic> loadedDynamics)
	{
		// 如果是首次加载，创建新适配器，否则就刷新列表
		if (adapter == null && dynamicList == null)
		{
			// Null or empty results still create an empty list and adapter, which then shows its
			// placeholder row.
			dynamicList = new ArrayList<>();
			if (loadedDynamics != null && !loadedDynamics.isEmpty())
			{
				dynamicList.addAll(loadedDynamics);
			}

			// 初始化动态列表
			adapter = new DynamicAdapter(getContext(), dynamicList, new DynamicAdapter.OnDynamicActionListener()
			{
				@Override
				public void onItemClick(int position)
				{
					if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus())
					{
						startActivity(new Intent(getContext(), WeChatLoginActivity.class));
					}
					else
					{
						// 跳转点评详情
						Intent intent = new Intent(getContext(), AppraiseDetailActivity.class);
						// Fields are copied one by one into an Appraise, which reaches the detail
						// screen under the extra key appraise.
						Dynamic dynamic = dynamicList.get(position);
						Appraise appraise = new Appraise();
						appraise.setCommentNum(dynamic.getCommentNum());
						appraise.setCompositionId(dynamic.getCompositionId());
						appraise.setCreateTime(dynamic.getCreateTime());
						appraise.setHeadImage(dynamic.getHeadImage());
						appraise.setId(dynamic.getId());
						appraise.setLikeNum(dynamic.getLikeNum());
						appraise.setIsClickLike(dynamic.getIsClickLike());
						appraise.setMemberCode(dynamic.getMemberCode());
						appraise.setMemberId(dynamic.getMemberId());
						appraise.setMemberName(dynamic.getMemberName());
						appraise.setScoreContent(dynamic.getScoreContent());
						appraise.setScoreNum(dynamic.getScoreNum());
						appraise.setIsTop(dynamic.getIsTop());
						intent.putExtra("appraise", appraise);
						startActivity(intent);
					}
				}

				@Override
				public void onLikeClick(int position)
				{
					if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus())
					{
						startActivity(new Intent(getContext(), WeChatLoginActivity.class));
					}
					else
					{
						// 点不同状态的点赞按钮执行不同操作
						if (dynamicList.get(position).getIsClickLike() == 1)
						{
							// isClickLike 1 means this user already liked the row, so the tap
							// unlikes it; any other value sends a like.
							cancelLike(dynamicList.get(position).getId(), position);
						}
						else
						{
							addLike(dynamicList.get(position).getId(), position);
						}
					}
				}

				@Override
				public void onCommentClick(int position)
				{
					if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus())
					{
						startActivity(new Intent(getContext(), WeChatLoginActivity.class));
					}
					else
					{
						// 跳转点评详情
						Intent intent = new Intent(getContext(), AppraiseDetailActivity.class);
						// Same Appraise copy as onItemClick, so the comment button and the row
						// open the same detail screen.
						Dynamic dynamic = dynamicList.get(position);
						Appraise appraise = new Appraise();
						appraise.setCommentNum(dynamic.getCommentNum());
						appraise.setCompositionId(dynamic.getCompositionId());
						appraise.setCreateTime(dynamic.getCreateTime());
						appraise.setHeadImage(dynamic.getHeadImage());
						appraise.setId(dynamic.getId());
						appraise.setLikeNum(dynamic.getLikeNum());
						appraise.setIsClickLike(dynamic.getIsClickLike());
						appraise.setMemberCode(dynamic.getMemberCode());
						appraise.setMemberId(dynamic.getMemberId());
						appraise.setMemberName(dynamic.getMemberName());
						appraise.setScoreContent(dynamic.getScoreContent());
						appraise.setScoreNum(dynamic.getScoreNum());
						appraise.setIsTop(dynamic.getIsTop());
						intent.putExtra("appraise", appraise);
						startActivity(intent);
					}
				}
			});
			// The decoration is added once here; later loads remove and re-add it.
			recyclerView.setAdapter(adapter);
			recyclerView.addItemDecoration(itemDecoration);
		}
		else
		{
			// 根据加载状态刷新列表
			if (loadingMore)
			{
				// The size before appending marks where new rows start; for example 20 existing
				// rows and 20 loaded insert 20 rows at position 20, and an empty page inserts
				// none.
				int start = dynamicList.size();
				if (loadedDynamics != null && !loadedDynamics.isEmpty())
				{
					dynamicList.addAll(loadedDynamics);
				}
				// From an empty list the placeholder row goes, so the whole list changes.
				if (start == 0)
				{
					adapter.notifyDataSetChanged();
				}
				else
				{
					adapter.notifyItemRangeInserted(start, dynamicList.size() - start);
				}

				// Cleared only after the append, so the flag stays set for the whole request.
				loadingMore = false;
			}
			else
			{
				// Refresh empties and refills the same list object, so the adapter's reference
				// stays valid.
				dynamicList.clear();
				if (loadedDynamics != null && !loadedDynamics.isEmpty())
				{
					dynamicList.addAll(loadedDynamics);
				}
				adapter.notifyDataSetChanged();
			}

			if (recyclerView.getAdapter() != adapter)
			{
				recyclerView.setAdapter(adapter);
			}
			// 重新添加分隔装饰
			recyclerView.removeItemDecoration(itemDecoration);
			// Removing first keeps one instance attached; adding it again without removing would
			// apply its offsets twice.
			recyclerView.addItemDecoration(itemDecoration);
		}
	}

	/**
	 * Sends a like and, only on success, raises the row's count by one, marks it liked and redraws
	 * that row; a failure shows the error text and leaves the row as it was.
	 */
	public final void addLike(String id, int position)
	{
		ApiRequests.likeAppraise(getContext(), id, new BaseObserver()
		{
			@Override
			public void onFailure(Throwable e, int errorCode, String errorMsg)
			{
				Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object o)
			{
				// 更新点赞数量
				Dynamic item = dynamicList.get(position);
				item.setLikeNum(item.getLikeNum() + 1);
				item.setIsClickLike(1);
				// The same object goes back into the same list, so notifyItemChanged is what
				// redraws the row.
				dynamicList.set(position, item);
				if (adapter != null)
				{
					adapter.setDynamics(dynamicList);
					adapter.notifyItemChanged(position);
				}
				// 发送点赞信息更新事件
				Map<String, Object> event = new HashMap<>();
				// Subscribers receive a Map whose event key is UpdateLikeInfo; it carries no row
				// id or count.
				event.put("event", "UpdateLikeInfo");
				org.greenrobot.eventbus.EventBus.getDefault().post(event);
			}
		});
	}

	/**
	 * Mirror of addLike: on success the count drops by one, for example 5 to 4, and isClickLike
	 * becomes 0.
	 */
	public final void cancelLike(String id, int position)
	{
		ApiRequests.cancelLikeAppraise(getContext(), id, new BaseObserver()
		{
			@Override
			public void onFailure(Throwable e, int errorCode, String errorMsg)
			{
				Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object o)
			{
				// 更新点赞数量
				Dynamic item = dynamicList.get(position);
				item.setLikeNum(item.getLikeNum() - 1);
				item.setIsClickLike(0);
				dynamicList.set(position, item);
				if (adapter != null)
				{
					adapter.setDynamics(dynamicList);
					adapter.notifyItemChanged(position);
				}
				// 发送点赞信息更新事件
				Map<String, Object> event = new HashMap<>();
				event.put("event", "UpdateLikeInfo");
				org.greenrobot.eventbus.EventBus.getDefault().post(event);
			}
		});
	}
}
