/*
 * Shows a titled list of albums passed in by the launching intent, with the title under
 * "albumListTitle" and a serialized List<Album> under "albumList". AlbumListAdapter renders the
 * list, and a spacing decoration sized from 16 dp separates the items. onCreate must call
 * initViews before initData, because initData uses the views and the decoration created there.
 */
package com.lanterel.gancao.app.ui.home.albumlist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import com.telrarix.module_bean.book.Album;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;

import java.util.List;

import app.album3.AlbumListAdapter;
import app.album3.SpaceItemDecoration;
import app.util.DensityUtils;

import app.util2.StatusBarUtils;

/**
 * 专辑列表详情页面
 */
public class AlbumListDetailsActivity extends GlobalActivity implements View.OnClickListener {
    public ImageView backButton;
    public TextView titleText;
    public RecyclerView recyclerView;

    public String title;
    public List<Album> albumList;
    public AlbumListAdapter adapter;
    public SpaceItemDecoration decoration;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list_details);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);

        initViews();
        initData();
    }

    public final void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("albumListTitle");
        // Unchecked cast of the serializable extra. A missing extra gives null, which goes to the
        // adapter unchanged.
        albumList = (List<Album>) intent.getSerializableExtra("albumList");
        titleText.setText(title);
        adapter = new AlbumListAdapter(this, albumList);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(decoration);
    }

    public final void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        titleText = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);
        // Converts 16 dp to pixels for the current screen density before building the spacing
        // decoration.
        decoration = new SpaceItemDecoration(DensityUtils.dpToPx(16.0F));
    }
}
