/*
 * Shows recommended videos as a vertical pager with one player page per video, fetched from the
 * recommend API a page at a time. loadVideos sends pageNumber and pageSize and passes the rows to
 * updateVideos. On the first reply updateVideos builds the pager, while loadingMore is set it
 * appends player pages, and otherwise, as after a pull-to-refresh, it replaces the list and
 * rebuilds the pager. The page-change listener tracks currentPosition and requests the next page
 * when the last video is selected. The list's hidden state is forwarded to the current page so its
 * player starts or stops, and a single tap hands the current video to SingleVideoActivity.
 */
package app.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseFragment;
import app.network.ApiRequests;

import com.telrarix.module_bean.video.RecommendVideo;
import com.telrarix.module_bean.video.RecommendVideoData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.video.SingleVideoActivity;
import com.lanterel.gancao.app.widgets.viewpager.VerticalViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListFragment extends BaseFragment {

    /**
     * 分页数据
     */
    private int pageNumber = 1;
    private int pageSize = 10;

    /**
     * Index of the selected page; it indexes both the adapter and videos, and is reset to 0 each
     * time initPager runs.
     */
    private int currentPosition;

    /**
     * Set when the last page is selected and cleared by the load-more branch of updateVideos, a
     * refresh or a failed request. While it is true, no further page request starts.
     */
    private boolean loadingMore = false;

    /**
     * Last value passed to onHiddenChanged; new pages get it too, so pages built while the list is
     * hidden start paused.
     */
    private boolean pagerHidden = false;

    /**
     * 列表数据
     */
    private List<RecommendVideo> videos;
    /**
     * One VideoPlayerFragment2 per entry of videos, in the same order; the adapter works on its
     * own copy handed over by setFragments.
     */
    private List<Fragment> fragments;

    private SmartRefreshLayout refreshLayout;

    private VerticalViewPager viewPager;
    private VideoPagerAdapter adapter;

    private void loadVideos() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("pageNumber", pageNumber);
        maps.put("pageSize", pageSize);
        // Captured so the reply can be matched against pageNumber: if page 3 is requested and a
        // refresh then sets pageNumber to 1, the page 3 reply is dropped.
        final int requestedPage = pageNumber;
        ApiRequests.fetchRecommendVideos(getContext(), maps, new BaseObserver<RecommendVideoData>() {
            @Override
            public void onSuccess(RecommendVideoData data) {
                // a page answered after a refresh restarted paging is ignored
                if (requestedPage != pageNumber) {
                    return;
                }
                updateVideos(data.getRows());
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                // The reply can arrive after the fragment is detached, when getContext returns
                // null.
                if (getContext() != null) {
                    Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
                }
                // a failed next page is asked for again when the last page is selected again
                if (loadingMore) {
                    loadingMore = false;
                    // Example: page 2 fails, pageNumber goes back to 1, and the next visit to the
                    // last item asks for page 2 again.
                    pageNumber--;
                }
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        // Views are bound first because setupRefresh and the reply path through initPager use
        // refreshLayout and viewPager.
        bindViews(view);
        loadVideos();
        setupRefresh();

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        pagerHidden = hidden;
        if (adapter==null){
            return;
        }
        // adapter exists only after initPager ran on a non-empty list, so currentPosition points
        // at a real page, and every page is a VideoPlayerFragment2.
        VideoPlayerFragment2 fragment = (VideoPlayerFragment2) adapter.getItem(currentPosition);
        if (fragment != null) {
            fragment.onHiddenChanged(pagerHidden);
            // The page plays only when it is not hidden and its hint is true, so showing the list
            // restarts the current video from 0 and hiding it rewinds and pauses it.
            fragment.setUserVisibleHint(!pagerHidden);
        }
    }

    /***
     * 初始化VerticalViewPager
     * */
    private void initPager() {

        // Each call builds a fresh fragment list and adapter, so a refresh discards all earlier
        // pages and starts again at position 0.
        fragments = new ArrayList<>();

        for (int i = 0; i < videos.size(); i++) {
            VideoPlayerFragment2 fragment = new VideoPlayerFragment2();
            Bundle bundle = new Bundle();
            bundle.putSerializable("recommendVideo", videos.get(i));
            fragment.setArguments(bundle);

            // The pages are not attached yet and have no player, so these calls only store the
            // hidden flag and the visibility hint that onResume reads later.
            fragment.onHiddenChanged(pagerHidden);
            fragment.setUserVisibleHint(!pagerHidden);
            fragments.add(fragment);
        }

        adapter = new VideoPagerAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);

        viewPager.setAdapter(adapter);
        // Two pages on each side stay alive, so up to five player pages, each with its own
        // ExoPlayer, exist at once.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Pull-to-refresh is enabled only on the first page.
                refreshLayout.setEnableRefresh(currentPosition == 0);
                VideoPlayerFragment2 fragment = (VideoPlayerFragment2) adapter.getItem(currentPosition);
                if (fragment != null) {
                    fragment.onHiddenChanged(pagerHidden);
                }

                // While a next-page request is out, reaching the last item again starts no second
                // request.
                if(loadingMore){
                    return;
                }

                // 滑到最后一页时加载下一页
                if(currentPosition == videos.size()-1){
                    // Example: with 10 videos at positions 0 to 9, selecting 9 sets loadingMore,
                    // moves pageNumber from 1 to 2 and requests page 2.
                    loadingMore = true;
                    pageNumber++;
                    loadVideos();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        currentPosition = 0;
        viewPager.setCurrentItem(currentPosition, false);

        // Applied directly so the first page gets its flags whether or not the listener fires for
        // position 0.
        VideoPlayerFragment2 fragment = (VideoPlayerFragment2) adapter.getItem(currentPosition);
        if (fragment != null) {
            fragment.onHiddenChanged(pagerHidden);
            fragment.setUserVisibleHint(!pagerHidden);
        }

    }

    public void setupRefresh() {
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Dropping loadingMore makes the reply take the refresh branch of updateVideos.
                pageNumber = 1;
                loadingMore = false;
                loadVideos();
                // The refresh animation ends after 1000 ms whatever the request does.
                refreshLayout.finishRefresh(1000);
            }
        });
    }

    /***
     * 绑定视图
     * */
    private void bindViews(View view) {

        refreshLayout = view.findViewById(R.id.refresh_layout);

        viewPager = view.findViewById(R.id.vp_vertical);
        // The tap opens SingleVideoActivity only once the current page has a player and a
        // non-empty chapter list; otherwise it does nothing.
        viewPager.setOnSingleTouchListener(new VerticalViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTap() {

                VideoPagerAdapter adapter = (VideoPagerAdapter) viewPager.getAdapter();
                if (adapter == null) {
                    return;
                }
                VideoPlayerFragment2 fragment = (VideoPlayerFragment2) adapter.getItem(currentPosition);
                if (fragment == null) {
                    return;
                }
                if (fragment.getPlayer() == null) {
                    return;
                }
                if (fragment.getChapterList() == null || fragment.getChapterList().isEmpty()) {
                    return;
                }
                Intent intent = new Intent(getContext(), SingleVideoActivity.class);
                // Player position in milliseconds, so the next screen can continue from the same
                // point.
                intent.putExtra("progress", fragment.getPlayer().getCurrentPosition());
                intent.putExtra("recommendVideo", (Serializable) videos.get(currentPosition));
                intent.putExtra("videoChapterList", (Serializable) fragment.getChapterList());
                intent.putExtra("chapterPosition", videos.get(currentPosition).getChapterPosition());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    private void updateVideos(List<RecommendVideo> data) {

        // True only before the first reply. An empty first reply leaves videos as an empty list
        // with no adapter, so later replies take the refresh branch.
        if(adapter == null && videos == null){
            videos = new ArrayList<>();
            if (data != null && !data.isEmpty()) {
                videos.addAll(data);
            }
            /** 此时更新的是列表，并初始化viewPager */
            if (videos != null && !videos.isEmpty()) {
                initPager();
            }
        }
        /***
         * 加载更多
         * */
        else if(loadingMore){
            if(data != null && !data.isEmpty()){
                // Example: 10 videos plus 10 new rows give start 10 and end 20, so fragments for
                // positions 10 to 19 are appended.
                int start = videos.size();
                videos.addAll(data);
                int end = videos.size();
                for(int i=start;i<end;i++){
                    VideoPlayerFragment2 fragment = new VideoPlayerFragment2();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("recommendVideo",videos.get(i));
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }
            }

            // Runs even for an empty page: loadingMore clears but pageNumber stays advanced, so
            // the next visit to the last item asks for the page after it.
            adapter.setFragments(fragments);
            loadingMore = false;
        }
        /***
         * 刷新时重新加载视频列表
         * */
        else{

            // An empty refresh keeps the videos already shown.
            if (data == null || data.isEmpty()) {
                return;
            }
            // The list is replaced in place, and initPager rebuilds every page and returns to
            // position 0.
            videos.clear();
            if (data != null && !data.isEmpty()) {
                videos.addAll(data);
            }
            /** 此时更新的是列表，并初始化viewPager */
            if (videos != null && !videos.isEmpty()) {
                initPager();
            }
        }
    }

}
