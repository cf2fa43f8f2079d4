/*
 * Shows the paged appraises of one composition in a pull-to-refresh list and keeps their like
 * state in step with the server. onCreate looks up the views, reads the composition from the
 * intent and sets the title, wires refresh and load-more, and then fetches page one.
 * requestAppraises sends pageNumber, pageSize and compositionId, then passes the returned rows to
 * showAppraises. The first response builds the shared list and the adapter; later responses either
 * append to the list (load-more, flagged by isLoadingMore) or replace its contents in place. Like
 * and unlike change a row only after the server answers.
 */
package com.lanterel.gancao.app.ui.album.appraise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.network.ApiRequests;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.telrarix.module_bean.appraise.Appraise;
import com.telrarix.module_bean.appraise.AppraiseData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import ui.appraise.BottomSpaceDecoration;

import app.util.DensityUtils;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.StatusBarUtils;

public class AppraiseListActivity extends GlobalActivity implements View.OnClickListener {
    public RecyclerView recyclerView;
    public ImageView backButton;
    public TextView titleView;
    public SmartRefreshLayout refreshLayout;
    public ClassicsFooter footer;

    /**
     * The same list instance the adapter holds; after creation it is only cleared, refilled or
     * edited, never reassigned, so the adapter keeps seeing it.
     */
    public List<Appraise> appraises;
    public AppraiseAdapter adapter;

    /**
     * Page index starting at 1; refresh and onRestart reset it to 1, and load-more advances it.
     */
    public int pageNumber = 1;
    public int pageSize = 20;
    /**
     * Only load-more sets this, and showAppraises clears it once the page arrives (a failure clears
     * it too). It decides
     * whether the response is appended to the list or replaces it.
     */
    public boolean isLoadingMore = false;
    public String compositionId;
    public String compositionName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appraise_list);
        StatusBarUtils.setStatusBarColor(AppraiseListActivity.this,Color.parseColor("#EDEDED"),true);

        // Order matters: readIntentExtras writes the title, so the views must already exist, and
        // compositionId must be set before the first request.
        initViews();
        readIntentExtras();
        initRefresh();
        requestAppraises();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Returning to this screen reloads from page one; with isLoadingMore false, the response
        // replaces the list.
        pageNumber=1;
        requestAppraises();
    }
    
    public final void initViews(){
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_appraise);
        refreshLayout = findViewById(R.id.refresh_appraise);
        footer = findViewById(R.id.footer_appraise);
        backButton.setOnClickListener(this);
        // 16 dp converted to pixels sets the bottom spacing; the next line turns off change
        // animations, so the single-row rebind after a like or unlike is not cross-faded.
        recyclerView.addItemDecoration(new BottomSpaceDecoration(DensityUtils.dpToPx(16.0F)));
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }
    
    public final void initRefresh(){
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull restarts paging at 1 and leaves isLoadingMore false, so showAppraises
                // clears and refills the list.
                pageNumber=1;
                requestAppraises();
                // The header is told to finish after 1000 ms, without waiting for the request to
                // return.
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The flag is set before the page advances; for example page 2 becomes 3, and a
                // failure brings it back to 2.
                isLoadingMore = true;
                pageNumber++;
                requestAppraises();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }
    
    public final void requestAppraises(){
        Map<String,Object> params = new HashMap<>();
        params.put("pageNumber",pageNumber);
        params.put("pageSize",pageSize);
        params.put("compositionId",compositionId);
        // Both callbacks run against this activity; a null or empty rows list is handled inside
        // showAppraises.
        ApiRequests.fetchAppraise(this, params, new BaseObserver<AppraiseData>() {
            @Override
            public void onSuccess(AppraiseData appraiseData) {
                showAppraises(appraiseData.getRows());
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                // Only a failed load-more rolls the page back and clears the flag; a failed
                // refresh leaves pageNumber at 1.
                if(isLoadingMore){
                    isLoadingMore=false;
                    pageNumber--;
                }
                Toast.makeText(AppraiseListActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    public final void showAppraises(List<Appraise> appraises){
        // Both are null only before the first response, so this branch runs once; every later
        // response takes the else branch.
        if(adapter==null&&this.appraises ==null){
            // Created even when the first page is empty, so that the adapter shows its placeholder
            // row.
            this.appraises = new ArrayList<>();
            if(appraises!=null&&!appraises.isEmpty()){
                this.appraises.addAll(appraises);
            }
            // The adapter receives this.appraises itself, so the in-place edits below are exactly
            // what it renders.
            adapter = new AppraiseAdapter(AppraiseListActivity.this, this.appraises, new AppraiseAdapter.OnItemActionListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(AppraiseListActivity.this,AppraiseDetailActivity.class);
                    // The tapped entry goes to the detail screen as a Serializable extra under the
                    // key "appraise".
                    intent.putExtra("appraise",(Serializable)AppraiseListActivity.this.appraises.get(position));
                    startActivity(intent);
                }

                @Override
                public void onLikeClick(int position) {
                    // The current liked flag chooses the request: liked (1) sends unlike, and any
                    // other value sends like.
                    if(AppraiseListActivity.this.appraises.get(position).getIsClickLike()==1){
                        unlikeAppraise(AppraiseListActivity.this.appraises.get(position).getId(),position);
                    }else {
                        likeAppraise(AppraiseListActivity.this.appraises.get(position).getId(),position);
                    }
                }

                @Override
                public void onCommentClick(int position) {
                    // 跳转详情页面
                    Intent intent = new Intent(AppraiseListActivity.this,AppraiseDetailActivity.class);
                    intent.putExtra("appraise",(Serializable)AppraiseListActivity.this.appraises.get(position));
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
        }else {
            if(isLoadingMore){
                // An empty page leaves the list and the adapter unchanged, but the flag is still
                // cleared below.
                if(appraises!=null&&!appraises.isEmpty()){
                    this.appraises.addAll(appraises);
                    // From an empty list the placeholder row goes, so the whole list changes.
                    if(this.appraises.size()==appraises.size()){
                        adapter.notifyDataSetChanged();
                    }else {
                        // Example: 20 rows plus a page of 20 gives a size of 40, so 20 rows are
                        // inserted starting at index 20.
                        adapter.notifyItemRangeInserted(this.appraises.size()-appraises.size(),appraises.size());
                    }
                }
                isLoadingMore=false;
            }else {
                // 刷新数据
                this.appraises.clear();
                if(appraises!=null&&!appraises.isEmpty()){
                    this.appraises.addAll(appraises);
                }
                // Refresh always rebinds every row, which also covers switching to or from the
                // placeholder.
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final void readIntentExtras(){
        // getStringExtra returns null for a missing extra; compositionId goes directly into the
        // request parameters.
        compositionId = getIntent().getStringExtra("compositionId");
        compositionName = getIntent().getStringExtra("compositionName");
        titleView.setText("《"+compositionName+"》的点评");
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        if(v.getId()==R.id.iv_back){
            finish();
        }
    }

    // 点评点赞
    public final void likeAppraise(String id,int position){
        ApiRequests.likeAppraise(this, id, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                // The list may have changed since the tap, so the row is found again by id when
                // the response arrives.
                int index = indexOfAppraise(id);
                // Skips rows that have left the list and rows already liked, so a repeated
                // response is not counted twice.
                if(index<0||AppraiseListActivity.this.appraises.get(index).getIsClickLike()==1){
                    return;
                }
                Appraise appraise = AppraiseListActivity.this.appraises.get(index);
                // Example: a likeNum of 4 becomes 5, and the flag becomes 1.
                appraise.setLikeNum(appraise.getLikeNum()+1);
                appraise.setIsClickLike(1);
                // Both set and setAppraises put back the same object and the same list; it is the
                // notify that makes the row rebind.
                AppraiseListActivity.this.appraises.set(index,appraise);
                if(AppraiseListActivity.this.adapter!=null){
                    AppraiseListActivity.this.adapter.setAppraises(AppraiseListActivity.this.appraises);
                    AppraiseListActivity.this.adapter.notifyItemChanged(index);
                }
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AppraiseListActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private int indexOfAppraise(String id){
        if(id==null||appraises==null){
            return -1;
        }
        // A linear scan that returns the first row whose id equals the given one.
        for(int i=0;i<appraises.size();i++){
            if(id.equals(appraises.get(i).getId())){
                return i;
            }
        }
        return -1;
    }

    // 取消点赞
    public final void unlikeAppraise(String id,int position){
        ApiRequests.cancelLikeAppraise(this, id, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                int index = indexOfAppraise(id);
                // Mirrors the like guard: only a row still marked as liked is changed.
                if(index<0||AppraiseListActivity.this.appraises.get(index).getIsClickLike()!=1){
                    return;
                }
                Appraise appraise = AppraiseListActivity.this.appraises.get(index);
                // Example: a likeNum of 5 becomes 4, and the flag becomes 0.
                appraise.setLikeNum(appraise.getLikeNum()-1);
                appraise.setIsClickLike(0);
                AppraiseListActivity.this.appraises.set(index,appraise);
                if(AppraiseListActivity.this.adapter!=null){
                    AppraiseListActivity.this.adapter.setAppraises(AppraiseListActivity.this.appraises);
                    AppraiseListActivity.this.adapter.notifyItemChanged(index);
                }
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AppraiseListActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
