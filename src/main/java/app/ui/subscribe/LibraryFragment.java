/*
 * Shows the logged-in user's subscriptions in a grid and lets them be selected and removed; guests
 * see a login prompt instead. The list is fetched when the view is created and on every resume,
 * and each successful response goes through showSubscribes, which builds the adapter once and
 * later refills the same list. Edit mode, select all or none, and removal are driven by EventBus
 * maps whose "event" key names the action. The fragment answers with its own event maps, which
 * carry removability and selection counts. selectedMap is the selection state it shares with the
 * adapter.
 */
package app.ui.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.listen.ListenSubscribe;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;

import app.user.UserManager;

import app.base.BaseFragment;

import app.network.ApiRequests;

import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收藏界面
 */
public class LibraryFragment extends BaseFragment implements View.OnClickListener {

    public RecyclerView recyclerView;
    public Button loginButton;
    public RelativeLayout loginLayout;
    public List<ListenSubscribe> subscribeList;
    public LibraryAdapter adapter;
    public Map<String,Boolean> selectedMap;
    public boolean isLoadingMore = false;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect,container,false);
        bindViews(view);
        // Registration here is paired with unregister in onDestroyView, so a recreated view
        // registers again without being registered twice, which EventBus rejects.
        EventBus.getDefault().register(this);
        if(UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
            loginLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            loadSubscribes();
        }else {
            loginLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the login check on each resume, so returning from the login screen swaps the
        // prompt for the list and refreshes it.
        if(UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
            loginLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            loadSubscribes();
        }else {
            loginLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载收藏列表
     */
    public final void loadSubscribes(){
        // The request is asynchronous: success feeds showSubscribes, and failure shows the
        // server's message in a toast.
        ApiRequests.fetchListenSubscribes(getContext(),new BaseObserver<List<ListenSubscribe>>(){
            @Override
            public void onSuccess(List<ListenSubscribe> data) {
                showSubscribes(data);
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMessage) {
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化控件
     */
    public final void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        loginButton = view.findViewById(R.id.btn_visitor_login);
        loginLayout = view.findViewById(R.id.rl_visitor_layout);
        loginButton.setOnClickListener(this);
    }

    /**
     * 移除收藏
     */
    public final void removeSelectedSubscribes(){
        // Runs only when at least one entry is true; a null map, or one with no true entry, sends
        // no request.
        if(selectedMap != null && selectedMap.containsValue(true)){
            List<String> ids = new ArrayList<>();
            for (Map.Entry<String, Boolean> entry : selectedMap.entrySet()){
                if(entry.getValue()){
                    ids.add(entry.getKey());
                }
            }
            // Selected ids are sent as one comma-separated string, for example ids a and b become
            // "a,b", in the map's iteration order rather than the list order.
            String result = String.join(",",ids);
            ApiRequests.removeBookRack(getContext(),result,new BaseObserver(){
                @Override
                public void onFailure(Throwable e, int errorCode, String errorMessage) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object data) {
                    // Announces the removal to other subscribers before reloading the list from
                    // the server.
                    Map<String,Object> map = new HashMap<>();
                    map.put("event","LibraryRemovedSubscribe");
                    EventBus.getDefault().post(map);
                    loadSubscribes();
                }
            });
        }
    }


    /**
     * 数据显示
     */
    public final void showSubscribes(List<ListenSubscribe> data) {
        // On the first call both the adapter and the list are still null, so the list, layout and
        // adapter are created here; later calls reuse them.
        if(adapter == null && subscribeList == null){
            subscribeList = new ArrayList<>();
            if (data != null && !data.isEmpty()) {
                // The decoration is added only while none exists, so repeated calls do not stack
                // the spacing.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dpToPx(12)));
                }
                // Two columns for cards; the empty case below uses one column, so the single
                // placeholder row spans the full width.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                recyclerView.setLayoutManager(gridLayoutManager);
                subscribeList.addAll(data);
            } else {
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dpToPx(12)));
                }
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
                recyclerView.setLayoutManager(gridLayoutManager);
            }
            // The adapter is given subscribeList itself, so clearing and refilling that list later
            // is what the adapter shows after a notify.
            adapter = new LibraryAdapter(getContext(), subscribeList, new LibraryAdapter.OnItemActionListener() {
                @Override
                public void onItemClick(int position) {
                    ListenSubscribe subscribe = subscribeList.get(position);
                    AlbumDetailsActivity.launch(getContext(),subscribe.getId());
                }

                @Override
                public void onSelectionChanged(Map<String, Boolean> map) {
                    // Adopts the adapter's map as the fragment's own, so later select-all or
                    // cancel events edit the same object the adapter reads.
                    selectedMap = map;
                    int count = 0;
                    if(selectedMap.containsValue(true)){
                        // Counts the true flags, for example three entries with two selected give
                        // count 2 and totalCount 3; when none are true the count stays 0 without
                        // looping.
                        for (Boolean b : map.values()){
                            if(b){
                                count++;
                            }
                        }
                        // Posted before the count event, so listeners learn whether removal is
                        // possible first.
                        Map<String,Object> mapCanRemove = new HashMap<>();
                        mapCanRemove.put("event","LibraryCanRemove");
                        EventBus.getDefault().post(mapCanRemove);
                    }else{
                        Map<String,Object> mapCantRemove = new HashMap<>();
                        mapCantRemove.put("event","LibraryCantRemove");
                        EventBus.getDefault().post(mapCantRemove);
                    }
                    Map<String,Object> mapCount = new HashMap<>();
                    mapCount.put("event","LibrarySelectedCount");
                    mapCount.put("count",count);
                    mapCount.put("totalCount",subscribeList.size());
                    EventBus.getDefault().post(mapCount);
                }
            });
            recyclerView.setAdapter(adapter);
        }else{
            // When appending, only the inserted range is notified, for example start 10 with 5 new
            // entries gives notifyItemRangeInserted(10, 5); an empty page notifies a range of 0.
            if(isLoadingMore){
                int start = subscribeList.size();
                if (data != null && !data.isEmpty()) {
                    subscribeList.addAll(data);
                }
                adapter.notifyItemRangeInserted(start,subscribeList.size() - start);
                isLoadingMore = false;
            }else{
                // On a refresh the list is emptied and refilled in place, then the layout manager
                // is rebuilt with the card or placeholder column count.
                subscribeList.clear();
                if (data != null && !data.isEmpty()) {
                    subscribeList.addAll(data);
                }
                if (subscribeList != null && !subscribeList.isEmpty()) {
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dpToPx(12)));
                    }
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                    recyclerView.setLayoutManager(gridLayoutManager);
                } else {
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dpToPx(12)));
                    }
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
                    recyclerView.setLayoutManager(gridLayoutManager);
                }
                // Reattaches the adapter only if the view holds another adapter or none.
                if (recyclerView.getAdapter() != adapter) {
                    recyclerView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_visitor_login){
            Intent intent = new Intent(getContext(), WeChatLoginActivity.class);
            startActivity(intent);
        }
    }
    /**
     * 编辑状态发生变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLibraryEditChange(Map<String,Object> map){
        // Handlers run on the main thread, so they touch the adapter directly. EventBus delivers
        // every posted Map to each Map subscriber here, including the count events this fragment
        // posts, so each handler filters on the "event" value, which must be a String.
        if(map.containsKey("event")){
            String event = (String)map.get("event");
            // Switches the adapter to edit mode; before the first load there is no adapter and the
            // event is dropped.
            if(event.equals("LibraryInEdit")){
                if(adapter != null){
                    adapter.setEditMode(true);
                }
            }else if(event.equals("LibraryCancelEdit")){
                if(adapter != null){
                    // Cancel resets every listed id to false and pushes the map to the adapter
                    // before leaving edit mode, so no checkmark carries over into the next edit
                    // session.
                    if(selectedMap == null){
                        selectedMap = new HashMap<>();
                    }
                    for (int i = 0;i<subscribeList.size();i++){
                        selectedMap.put(subscribeList.get(i).getId(),false);
                    }
                    adapter.setSelectedMap(selectedMap);
                    adapter.setEditMode(false);
                }
            }

        }
    }
    /**
     * 选中状态发生变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLibrarySelectedChange(Map<String,Object> map){
        if(map.containsKey("event")){
            String event = (String)map.get("event");
            if(event.equals("LibrarySelectedAll")){
                // With nothing listed there is nothing to select, and no count event is posted.
                if(subscribeList == null || subscribeList.isEmpty()) return;
                if(selectedMap == null){
                    selectedMap = new HashMap<>();
                }
                for (int i = 0;i<subscribeList.size();i++){
                    selectedMap.put(subscribeList.get(i).getId(),true);
                }
                if(adapter != null){
                    adapter.setSelectedMap(selectedMap);
                }
                // Select all and select none post only a count event; the removability events come
                // from onSelectionChanged after a tap.
                Map<String,Object> mapChange = new HashMap<>();
                mapChange.put("event","LibrarySelectedCount");
                mapChange.put("count",subscribeList.size());
                mapChange.put("totalCount",subscribeList.size());
                EventBus.getDefault().post(mapChange);
            }else if(event.equals("LibrarySelectedNone")){
                if(subscribeList == null || subscribeList.isEmpty()) return;
                if(selectedMap == null){
                    selectedMap = new HashMap<>();
                }
                for (int i = 0;i<subscribeList.size();i++){
                    selectedMap.put(subscribeList.get(i).getId(),false);
                }
                if(adapter != null){
                    adapter.setSelectedMap(selectedMap);
                }
                Map<String,Object> mapChange = new HashMap<>();
                mapChange.put("event","LibrarySelectedCount");
                mapChange.put("count",0);
                mapChange.put("totalCount",subscribeList.size());
                EventBus.getDefault().post(mapChange);
            }
        }
    }

    /**
     * 移除收藏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveBookFromLibrary(Map<String,Object> map){
        if(map.containsKey("event")){
            String event = (String)map.get("event");
            // Delegates to removeSelectedSubscribes, which sends nothing unless an entry is
            // selected.
            if(event.equals("RemoveBookFromLibrary")){
                removeSelectedSubscribes();
            }
        }
    }
}
