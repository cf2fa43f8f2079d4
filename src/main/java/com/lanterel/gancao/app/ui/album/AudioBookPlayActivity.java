/*
 * Full-screen player with two swipeable pages, playback and recommendations, both built from the
 * book and chapter list passed in the intent. onCreate binds the views and sets the swipe-back
 * container to drag from the top edge, then reads the extras, and only then calls initPages so
 * both fragments get filled arguments. initPages puts the fragments into a ViewPager and links the
 * tab indicator to it. Whether swipe-back is enabled depends on the selected page and on
 * flingBackAllowed, which setFlingBackAllowed can change from outside.
 */
package com.lanterel.gancao.app.ui.album;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;

import com.telrarix.module_bean.book.AudioBook;
import com.telrarix.module_bean.book.AudioChapter;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.widgets.SwitchIndicator;
import com.liuguangqiang.swipeback.SwipeBackLayout;

import java.util.ArrayList;
import java.util.List;

import albumui.AudioPlayFragment;
import albumui.AudioRecommendFragment;
import app.coursepage.CoursePagerAdapter;
import app.util.DensityUtils;
import app.util2.StatusBarUtils;

public class AudioBookPlayActivity extends GlobalActivity implements View.OnClickListener {

    // ===========================================================================Construction===================================================================================================

    public ImageView backButton;

    public SwipeBackLayout swipeBackLayout;

    public SwitchIndicator switchIndicator;

    public ViewPager viewPager;

    // ===========================================================================Data===================================================================================================

    public CoursePagerAdapter pagerAdapter;

    public List<Fragment> fragments;

    /**
     * Page 0 always enables swipe-back when it is selected; page 1 enables it only while this is
     * true.
     */
    public boolean flingBackAllowed = true;

    public AudioBook audioBook;

    /**
     * Passed on unchanged to both pages; null if the intent had no such extra.
     */
    public List<AudioChapter> audioChapterList;

    // ===========================================================================Initialize===================================================================================================

    private void initViews(){
        this.backButton = (ImageView)this.findViewById(R.id.iv_back);
        this.swipeBackLayout = (SwipeBackLayout)this.findViewById(R.id.swipe_back_layout);
        this.switchIndicator = (SwitchIndicator)this.findViewById(R.id.switch_indicator);
        this.viewPager = (ViewPager)this.findViewById(R.id.view_pager);

        backButton.setOnClickListener(this);
        // Fling-to-close is switched off, so only the drag on the container can dismiss the
        // screen.
        this.swipeBackLayout.setEnableFlingBack(false);
        // Dragging from the top edge fits the slide-out-bottom animation used by the back button.
        this.swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
    }

    // ===========================================================================System-Callback===================================================================================================

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_book_play);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#404648"), false);

        this.initViews();

        // The extras must be read before initPages, since both fragment bundles copy these fields.
        this.audioBook = (AudioBook)this.getIntent().getSerializableExtra("audioBook");
        this.audioChapterList = this.getIntent().getParcelableArrayListExtra("audioChapterList");

        this.initPages();

    }



    // ===========================================================================User-Interaction===================================================================================================

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back){
            this.finish();
            // Replaces the default exit animation so the screen slides down on close.
            this.overridePendingTransition(0, R.anim.slide_out_bottom);
        }
    }

    // ===========================================================================User-Method===================================================================================================

    public final void initPages(){
        this.fragments = new ArrayList<>();

        Fragment aFragment1 = new AudioPlayFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("audioBook", this.audioBook);
        // getParcelableArrayListExtra returns an ArrayList, so this cast holds; a null list is
        // stored as null.
        bundle1.putParcelableArrayList("audioChapterList", (ArrayList<AudioChapter>)this.audioChapterList);
        aFragment1.setArguments(bundle1);
        // List order sets the page order: the player is page 0, recommendations page 1.
        this.fragments.add(aFragment1);

        Fragment aFragment2 = new AudioRecommendFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("audioBook", this.audioBook);
        // The recommendation page gets the same book and chapters as the player page.
        bundle2.putParcelableArrayList("audioChapterList", (ArrayList<AudioChapter>)this.audioChapterList);
        aFragment2.setArguments(bundle2);
        this.fragments.add(aFragment2);

        this.pagerAdapter = new CoursePagerAdapter(this.getSupportFragmentManager());
        this.pagerAdapter.setFragments(this.fragments);
        // The limit equals the page count (2), so neither fragment is destroyed while the user
        // switches between them.
        this.viewPager.setOffscreenPageLimit(this.fragments.size());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: with flingBackAllowed false, moving to page 1 disables swipe-back and
                // returning to page 0 enables it again.
                swipeBackLayout.setEnabled((position == 0 || flingBackAllowed));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts on the player page; this call alone does not run the swipe-back rule above.
        this.viewPager.setCurrentItem(0);

        // Title order must match the fragment order set above.
        this.switchIndicator.setTitles(new String[] { "播放", "推荐"});
        this.switchIndicator.setDefaultHeight(DensityUtils.dp2px(26.0F));
        this.switchIndicator.setTabPadding(DensityUtils.dp2px(20.0F), DensityUtils.dp2px(2.0F), DensityUtils.dp2px(20.0F), DensityUtils.dp2px(2.0F));
        this.switchIndicator.setDeuceTabWidth(false);
        this.switchIndicator.setBackgroundRadius(DensityUtils.dp2px(13.0F));
        this.switchIndicator.setBackgroundStrokeWidth(DensityUtils.dp2px(0.0F));
        this.switchIndicator.setIndicatorColor(Color.parseColor("#33ffffff"));
        this.switchIndicator.setmBackgroundColor(Color.parseColor("#33ffffff"));
        this.switchIndicator.setTabTextColor(Color.parseColor("#fdfdfd"));
        this.switchIndicator.setTabPressColor(Color.parseColor("#ffffff"));
        this.switchIndicator.setTabTextSize(11);
        // Links the tabs to the pager with tab 0 selected, matching the current item.
        this.switchIndicator.setViewPager(this.viewPager, 0);
    }

    /**
     * Applies at once regardless of page; e.g. calling it with false while on page 0 disables
     * swipe-back until the next page change re-enables it.
     */
    public void setFlingBackAllowed(boolean allowed){
        this.flingBackAllowed = allowed;
        this.swipeBackLayout.setEnabled(allowed);
    }

}
