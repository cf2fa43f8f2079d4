/*
 * Shows one course's detail screen: it reads the course id and theme color from the launching
 * intent, finds and colors the views, and builds a four-page tabbed pager whose pages all receive
 * the same course id. On every resume it fetches the course detail, binds it into the header, the
 * subscribe button and the bottom purchase bar, and only after that fetch succeeds does it request
 * the chapter list, which picks the chapter the play controls will open. The fetched audioBook,
 * chapterList and currentChapterPosition are shared fields that the click handlers read, and most
 * handlers do nothing until those are loaded. Subscribe, buy and VIP clicks send logged-out users
 * to the login screen first, and an EventBus map event named "HasBuyCourse" reloads the chapter
 * list so purchase flags refresh.
 */
package com.lanterel.gancao.app.ui.course;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.book.AudioBook;
import com.telrarix.module_bean.book.AudioChapter;
import com.telrarix.module_http.base.BaseObserver;
import com.telrarix.module_http.request.ApiRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.login.LoginActivity;
import com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity;
import com.lanterel.gancao.app.ui.pay.CoursePayActivity;
import com.lanterel.gancao.app.ui.shop.ShopDetailActivity;
import com.lanterel.gancao.app.widgets.OmegaCenterIconButton;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import fragment.CourseAppraiseFragment;
import fragment.CourseCatalogFragment;
import fragment.CourseIntroFragment;
import app.coursepage.CoursePagerAdapter;
import fragment.CourseRelatedFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.StatusBarUtils;

import app.dialog.FillSpaceTransformation;

import app.user.UserManager;

import app.util2.PriceCalculator;
import app.util2.DurationFormatter;

/**
 * 课程详情
 */
public class CourseDetailActivity extends GlobalActivity implements View.OnClickListener{

    // 课程ID
    public String compositionId;
    // 主题颜色
    public int themeColor;

    // 以下是页面控件
    public RelativeLayout titleBarLayout;
    public LinearLayout topInfoLayout;
    public LinearLayout baseLayout;
    public LinearLayout bottomBarLayout;
    public ImageView backIcon;
    public TextView titleView;
    public NestedScrollView contentScrollView;
    public ImageView coverImage;
    public TextView vipIconView;
    public TextView typeTagView;
    public TextView albumNameView;
    public TextView playCountView;
    public TextView chapterCountView;
    public TextView durationView;
    public TextView copyrightOwnerView;
    // 这个控件是 自定义的图标在文字居中
    public OmegaCenterIconButton playOrPauseButton;
    // 这个控件是 自定义的图标在文字居中
    public OmegaCenterIconButton subscribeButton;
    public ImageView smallPlayIcon;
    public TextView playChapterNameView;
    public Button buyButton;
    public Button vipButton;
    public LinearLayout emptyLayout;
    public RelativeLayout contentLayout;
    public AppBarLayout appBarLayout;
    public RadioButton introductionRadio;
    public RadioButton catalogRadio;
    public RadioButton appraiseRadio;
    public RadioButton relatedRadio;

    /**
     * Pager holding the four course pages; its page indices 0 to 3 are hard-coded in both the tab
     * listeners and onPageSelected, so the two must match the fragment order built in
     * initViewPager.
     */
    public ViewPager viewPager;

    /**
     * Pixel distance the app bar must be collapsed before the title text appears; with 200, an
     * offset of -250 shows the title and -150 hides it again.
     */
    public int scrollThreshold = 200;

    /**
     * Latest course detail from the server, null until the first loadAudioBookDetail succeeds and
     * replaced on each reload; subscribe calls change its bookshelf flag in place so the button
     * can be redrawn without a new fetch.
     */
    public AudioBook audioBook;
    /**
     * Chapters from loadChapterList; null until that request succeeds, and the play handlers treat
     * null or empty as not ready and return early.
     */
    public List<AudioChapter> chapterList;
    /**
     * Index into chapterList handed to the player; updateCurrentChapterName sets it from the
     * listen record or resets it to 0.
     */
    public int currentChapterPosition = 0;

    /**
     * 读取传递过来的数据
     */
    public final void readIntentExtras() {
        // Stays null if the launcher did not supply the extra; this value is what every fragment
        // and every request in this screen receives.
        this.compositionId = getIntent().getStringExtra("compositionId");
        // A fixed default color is used when no themeColor extra is given; initViews paints
        // several layouts with this field, so this method has to run before initViews.
        themeColor = getIntent().getIntExtra("themeColor", Color.parseColor("#404648"));
        // 改变状态栏颜色
        StatusBarUtils.setStatusBarColor(this,themeColor,false);
    }

    /**
     * Gives each tab a checked listener that bolds its own label, sets the other three to normal
     * and moves the pager to its page; together with onPageSelected this keeps tapping and swiping
     * in step.
     */
    public final void bindTabListeners(){
        // 详情介绍
        introductionRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked transition acts, so an unchecked callback on a tab changes
                // neither the styling nor the page.
                if (isChecked){
                    introductionRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    catalogRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    appraiseRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    relatedRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    viewPager.setCurrentItem(0);
                }
            }
        });
        // 专辑目录
        catalogRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    introductionRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    catalogRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    appraiseRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    relatedRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    viewPager.setCurrentItem(1);
                }
            }
        });
        // 听友点评
        appraiseRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    introductionRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    catalogRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    appraiseRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    relatedRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    viewPager.setCurrentItem(2);
                }
            }
        });
        // 相关推荐
        relatedRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    introductionRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    catalogRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    appraiseRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    relatedRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    viewPager.setCurrentItem(3);
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        // Looks up every view by id and binds clicks to this activity's onClick; the casts assume
        // the layout uses these exact widget types for each id.
        titleBarLayout = (RelativeLayout) findViewById(R.id.rl_title_bar);
        topInfoLayout = (LinearLayout) findViewById(R.id.ll_top_info);
        baseLayout = (LinearLayout) findViewById(R.id.ll_base);
        bottomBarLayout = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentScrollView = (NestedScrollView) findViewById(R.id.nsv_content);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        vipIconView = (TextView) findViewById(R.id.tv_vip_icon);
        typeTagView = (TextView) findViewById(R.id.tv_type_tag);
        albumNameView = (TextView) findViewById(R.id.tv_album_name);
        playCountView = (TextView) findViewById(R.id.tv_like_people_count);
        chapterCountView = (TextView) findViewById(R.id.tv_album_chapter_count);
        durationView = (TextView) findViewById(R.id.tv_album_duration);
        copyrightOwnerView = (TextView) findViewById(R.id.tv_copyright_owner);
        playOrPauseButton = (OmegaCenterIconButton) findViewById(R.id.btn_play_or_pause);
        subscribeButton = (OmegaCenterIconButton) findViewById(R.id.btn_subscribe);
        smallPlayIcon = (ImageView) findViewById(R.id.iv_small_play);
        playChapterNameView = (TextView) findViewById(R.id.tv_play_chapter_name);
        buyButton = (Button) findViewById(R.id.btn_bottom_buy);
        vipButton = (Button) findViewById(R.id.btn_bottom_vip);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        introductionRadio = (RadioButton) findViewById(R.id.rb_introduction);
        catalogRadio = (RadioButton) findViewById(R.id.rb_catalog);
        appraiseRadio = (RadioButton) findViewById(R.id.rb_appraise);
        relatedRadio = (RadioButton) findViewById(R.id.rb_related);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // 绑定监听器
        backIcon.setOnClickListener(this);
        copyrightOwnerView.setOnClickListener(this);
        playOrPauseButton.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        smallPlayIcon.setOnClickListener(this);
        playChapterNameView.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        vipButton.setOnClickListener(this);
        // The four tabs are also routed to onClick, but onClick ignores them; page switching is
        // driven only by the checked-change listeners from bindTabListeners.
        introductionRadio.setOnClickListener(this);
        catalogRadio.setOnClickListener(this);
        appraiseRadio.setOnClickListener(this);
        relatedRadio.setOnClickListener(this);

        // 主题色
        baseLayout.setBackgroundColor(themeColor);
        // Applies the theme color read by readIntentExtras to the header areas and the empty view;
        // with initViews called first, the color would still be the int default 0.
        titleBarLayout.setBackgroundColor(themeColor);
        topInfoLayout.setBackgroundColor(themeColor);
        emptyLayout.setBackgroundColor(themeColor);

        // 滚动时，改变TitleBar的标题
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when the bar is fully expanded and grows negative as it
                // collapses, so its absolute value is compared with scrollThreshold to decide if
                // the title shows.
                if (Math.abs(verticalOffset) >= scrollThreshold){
                    titleView.setVisibility(View.VISIBLE);
                }else{
                    titleView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    // 视图适配器
    public CoursePagerAdapter pagerAdapter;
    // 视图集合
    public List<Fragment> fragments;

    /**
     * 初始化ViewPager
     */
    public final void initViewPager(){
        // Creates the four pages in tab order: introduction, catalog, appraisals and related; that
        // order fixes which index each tab selects.
        fragments = new ArrayList<>();

        // 课程简介
        Fragment introFragment = new CourseIntroFragment();
        // Each fragment gets its own Bundle holding the course id under the key "compositionId",
        // which it reads to load its content.
        Bundle introBundle = new Bundle();
        introBundle.putString("compositionId",compositionId);
        introFragment.setArguments(introBundle);
        fragments.add(introFragment);

        // 课程目录
        Fragment catalogFragment = new CourseCatalogFragment();
        Bundle catalogBundle = new Bundle();
        catalogBundle.putString("compositionId",compositionId);
        catalogFragment.setArguments(catalogBundle);
        fragments.add(catalogFragment);

        // 课程评价
        Fragment appraiseFragment = new CourseAppraiseFragment();
        Bundle appraiseBundle = new Bundle();
        appraiseBundle.putString("compositionId",compositionId);
        appraiseFragment.setArguments(appraiseBundle);
        fragments.add(appraiseFragment);

        // 相关推荐
        Fragment relatedFragment = new CourseRelatedFragment();
        Bundle relatedBundle = new Bundle();
        relatedBundle.putString("compositionId",compositionId);
        relatedFragment.setArguments(relatedBundle);
        fragments.add(relatedFragment);

        // The adapter is given the fragment list after construction, so the list must be complete
        // before setAdapter below.
        pagerAdapter = new CoursePagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        // An offscreen limit equal to the page count (4) keeps every page retained, so switching
        // tabs does not tear down and rebuild the fragments.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Maps a swiped-to page back to its tab; checking the radio fires that tab's
                // listener, which restyles the labels and asks for the page that is already
                // current.
                if (position == 0){
                    introductionRadio.setChecked(true);
                }else if (position == 1){
                    catalogRadio.setChecked(true);
                }else if (position == 2){
                    appraiseRadio.setChecked(true);
                }else if (position == 3){
                    relatedRadio.setChecked(true);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab listeners are attached only after the pager has its adapter, because they call
        // setCurrentItem on it.
        bindTabListeners();
        viewPager.setCurrentItem(0);
    }

    /**
     * 添加订阅
     */
    public final void addSubscribe(){
        // Needs audioBook loaded because it sends the course id; onClick checks for null and login
        // before calling this.
        ApiRequest.addSubscribe(CourseDetailActivity.this, audioBook.getId(), new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                // Success flips the local flag to 1 and redraws the button from it instead of
                // fetching the detail again.
                audioBook.setIsBookRack(1);
                updateSubscribeButton();
            }
            @Override
            public void onFailure(Throwable e, int code, String msg) {
                // On failure the server message is shown and the local flag is left unchanged, so
                // the button keeps its previous state.
                Toast.makeText(CourseDetailActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 移除订阅
     */
    public final void removeSubscribe(){
        // Mirror of addSubscribe: success sets the flag to 0 and redraws the button, failure shows
        // the message and changes nothing.
        ApiRequest.removeSubscribe(CourseDetailActivity.this, audioBook.getId(), new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                audioBook.setIsBookRack(0);
                updateSubscribeButton();
            }
            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(CourseDetailActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 更新最近播放的章节名称
     */
    public final void updateCurrentChapterName(){
        // Leaves the label and currentChapterPosition untouched when the chapter list is null or
        // empty; otherwise it chooses between the server's listen record and the first chapter.
        if (chapterList == null || chapterList.isEmpty()){
        }else{
            // A logged-in user with a listen record gets that record's chapter name and position,
            // so the play controls resume where the user stopped.
            boolean isLogin = UserManager.getInstance().getLoginStatus().isCurrentLoginStatus();
            if (isLogin){
                // Reads audioBook, so this relies on being reached after the detail has loaded, as
                // it is when loadAudioBookDetail chains into loadChapterList.
                if (audioBook.getMemberListenRecord() != null){
                    playChapterNameView.setText(audioBook.getMemberListenRecord().getChapterName());
                    currentChapterPosition = audioBook.getMemberListenRecord().getChapterPosition();
                }else{
                    // 没有播放记录
                    playChapterNameView.setText(chapterList.get(0).getChapterName());
                    // Without a record the first chapter is shown and the position is reset to 0.
                    currentChapterPosition = 0;
                }
            }else{
                // 未登录
                playChapterNameView.setText(chapterList.get(0).getChapterName());
                currentChapterPosition = 0;
            }
        }
    }

    /**
     * 绑定课程信息
     */
    public final void bindAudioBookInfo(){
        // Nothing is bound until the detail has arrived.
        if (audioBook == null){
            return;
        }
        // 付费
        if (audioBook.getIsCharge() == 0){
            // A charge flag of 0 hides the badge; any other value shows it, labelled VIP when the
            // VIP-free flag is 1 and with the paid label otherwise.
            vipIconView.setVisibility(View.GONE);
        }else{
            // vip专享
            if (audioBook.getIsVipFree() == 1){
                vipIconView.setText("VIP");
            }else{
                vipIconView.setText("付费");
            }
            vipIconView.setVisibility(View.VISIBLE);
        }

        // 类型
        if (audioBook.getCompositionType() == 1){
            // Composition types 1 and 4 get a visible tag; any other type clears the text and
            // hides the tag.
            typeTagView.setText("有声书");
            typeTagView.setVisibility(View.VISIBLE);
        }else if (audioBook.getCompositionType() == 4){
            // 课程
            typeTagView.setText("课程");
            typeTagView.setVisibility(View.VISIBLE);
        }else{
            typeTagView.setText("");
            typeTagView.setVisibility(View.GONE);
        }

        // 封面
        Type type = new TypeToken<List<AlbumImg>>(){}.getType();
        // The image field is a JSON array string parsed with Gson into AlbumImg items; only the
        // first item's original path is used.
        List<AlbumImg> list = (List<AlbumImg>)new Gson().fromJson(audioBook.getCompositionImg(),type);
        // A null or empty image list loads a null model, so Glide shows the default photo
        // drawable; otherwise the first path is appended to a fixed base address and the result is
        // center-cropped before FillSpaceTransformation is applied.
        Glide.with(CourseDetailActivity.this)
                .load(list == null || list.isEmpty() ? null : "https://oss.static.example/" + list.get(0).getOriginal())
                .transform(new CenterCrop(), new FillSpaceTransformation(12))
                .placeholder(R.drawable.ic_photo_default)
                .error(R.drawable.ic_photo_default)
                .into(coverImage);
        // 专辑名称
        albumNameView.setText(audioBook.getCompositionName());
        // The title bar reuses the album name and shows it only once the header has collapsed past
        // scrollThreshold; the play count line reads, for example with 1200 plays and 35
        // subscribers, "1200次收听 · 35人订阅".
        titleView.setText(audioBook.getCompositionName());
        // 次数
        playCountView.setText(audioBook.getPlayNum()+"次收听 · "+audioBook.getAttentionNum()+"人订阅");
        // 章节
        chapterCountView.setText("专辑集数 共"+audioBook.getChapterNum()+"集");
        // 总时长
        durationView.setText("专辑时长 "+ DurationFormatter.format(audioBook.getTotalDuration()));
        // 来源，点击跳转到店铺详情页
        copyrightOwnerView.setText("来源 "+audioBook.getMerchantSubName() + " >");
        // 是否订阅
        boolean loginStatus = UserManager.getInstance().getLoginStatus().isCurrentLoginStatus();
        // A logged-out user always sees the plain subscribe state whatever the server's bookshelf
        // flag says; logged-in users get the checked or add icon from that flag, matching
        // updateSubscribeButton.
        if (loginStatus){
            if (audioBook.getIsBookRack() == 1){
                subscribeButton.setText("已订阅");
                Drawable drawable = getResources().getDrawable(R.drawable.ic_album_subscribe_check);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                subscribeButton.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            }else{
                subscribeButton.setText("订阅");
                Drawable drawable = getResources().getDrawable(R.drawable.ic_album_subscribe_add);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                subscribeButton.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            }
        }else{
            subscribeButton.setText("订阅");
            Drawable drawable = getResources().getDrawable(R.drawable.ic_album_subscribe_add);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        }

        // 底部购买按钮
        if (audioBook.getIsCharge() == 0){
            // 免费
            bottomBarLayout.setVisibility(View.GONE);
        }else{
            // 付费
            if (audioBook.getIsVipFree() == 1){
                // 是否vip
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                    // For a VIP-free paid course, a logged-in user whose member type is 2 gets no
                    // bottom bar; any other logged-in user, or a logged-out one, sees the VIP
                    // button.
                    if (UserManager.getInstance().getUserInfo().getMemberType() == 2){
                        // 是会员
                        // 隐藏
                        bottomBarLayout.setVisibility(View.GONE);
                    }else{
                        // 不是会员
                        // 显示vip购买按钮
                        vipButton.setText("购买会员免费听");
                        // Only the VIP button's visibility is set in this branch; the buy button
                        // keeps whatever visibility it already had.
                        vipButton.setVisibility(View.VISIBLE);
                        bottomBarLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    // 显示vip购买按钮
                    vipButton.setText("购买会员免费听");
                    vipButton.setVisibility(View.VISIBLE);
                    bottomBarLayout.setVisibility(View.VISIBLE);
                }
            }else{
                // vip免费=0
                vipButton.setVisibility(View.GONE);
                // For a paid course that is not VIP-free, the bar appears only while
                // chapterNumNoBuy is above 0; its price is per chapter times the unbought count
                // when the chapter-charge flag is 1, and a single whole price otherwise.
                if (audioBook.getChapterNumNoBuy() > 0){
                    // 还有未购买章节
                    if (audioBook.getIsChargeChapter() == 1){
                        // 按章节计费
                        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                            // 获取vip会员类型
                            if (UserManager.getInstance().getUserInfo().getMemberType() == 2){
                                // 会员价格 × 未购买章节数
                                double price = PriceCalculator.multiply(audioBook.getMemberPrice(), audioBook.getChapterNumNoBuy());
                                // Member type 2 uses the member price; for example, with 3
                                // unbought chapters the label shows the member price multiplied by
                                // 3.
                                buyButton.setText("购买:"+price+"好听币");
                            }else{
                                // 没有vip
                                // 普通价格 × 未购买章节数
                                double price = PriceCalculator.multiply(audioBook.getPrice(), audioBook.getChapterNumNoBuy());
                                // Non-member logged-in users are charged the ordinary price
                                // multiplied by the unbought chapter count.
                                buyButton.setText("购买:"+price+"好听币");
                            }
                        }else{
                            // 未登录，仅仅是使用普通价格
                            // 普通价格 × 未购买章节数
                            double price = PriceCalculator.multiply(audioBook.getPrice(), audioBook.getChapterNumNoBuy());
                            // Logged-out users never see the member price, because membership
                            // cannot be checked without a login.
                            buyButton.setText("购买:"+price+"好听币");
                        }
                    }else{
                        // 不按照集数
                        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                            // 获取vip会员类型
                            if (UserManager.getInstance().getUserInfo().getMemberType() == 2){
                                // vip价格
                                double price = audioBook.getMemberPrice();
                                // The price is a double, so a value of 10 prints as "购买:10.0好听币"
                                // and 9.9 prints as "购买:9.9好听币".
                                buyButton.setText("购买:"+price+"好听币");
                            }else{
                                // 没有vip
                                // 普通价格
                                double price = audioBook.getPrice();
                                buyButton.setText("购买:"+price+"好听币");
                            }
                        }else{
                            // 未登录，仅仅是使用普通价格
                            double price = audioBook.getPrice();
                            // Same ordinary whole price as for a logged-in non-member.
                            buyButton.setText("购买:"+price+"好听币");
                        }
                    }

                    // Both the button and the bar are shown explicitly, because an earlier bind
                    // may have hidden the bar.
                    buyButton.setVisibility(View.VISIBLE);
                    bottomBarLayout.setVisibility(View.VISIBLE);
                }else{
                    // 全部购买完了
                    bottomBarLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 加载数据
     */
    public final void loadAudioBookDetail(){
        // Runs on every resume, so changes made on other screens, such as a subscription, purchase
        // or listen record, appear when the user returns.
        ApiRequest.audioBookDetail(this, compositionId, new BaseObserver<AudioBook>() {
            @Override
            public void onSuccess(AudioBook audioBook) {
                // Stores the detail before binding and before the chapter request, because
                // updateCurrentChapterName reads audioBook when the chapters arrive.
                CourseDetailActivity.this.audioBook = audioBook;
                CourseDetailActivity.this.bindAudioBookInfo();
                // Chapters are requested only after the detail succeeds, so a failed detail
                // request leaves the previous chapter list in place.
                CourseDetailActivity.this.loadChapterList();
            }
            @Override
            public void onFailure(Throwable e, int code, String msg) {
                // Error code 10001 reveals the empty layout; every failure, including that one,
                // also shows the server message.
                if (code == 10001){
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                Toast.makeText(CourseDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取章节集合
     */
    public final void loadChapterList(){
        // Also called on its own from the purchase event, which refreshes the free and bought
        // flags that the play button checks.
        ApiRequest.audioBookChapterList(CourseDetailActivity.this, compositionId, new BaseObserver<List<AudioChapter>>() {
            @Override
            public void onSuccess(List<AudioChapter> audioChapters) {
                // Replaces the list wholesale; currentChapterPosition is then recomputed against
                // the new list.
                chapterList = audioChapters;
                CourseDetailActivity.this.updateCurrentChapterName();
            }
            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(CourseDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: EventBus registration, then intent extras (the theme color and id), then
        // views that use the color, then pages that use the id and views; data loading is left to
        // onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        // 注册事件
        EventBus.getDefault().register(this);
        // 读取参数
        readIntentExtras();
        // 页面控件
        initViews();
        // 选项卡+视图
        initViewPager();
    }

    /**
     * Receives every Map posted on the default bus, on the main thread; maps without an "event"
     * key, or with another event name, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasBuyCourse(Map<String,Object> map){
        if (map.containsKey("event")) {
            String event = (String) map.get("event");
            // A completed course purchase reloads only the chapter list, not the detail, so the
            // bottom bar is refreshed by the next resume.
            if (event.equals("HasBuyCourse")) {
                // 重新请求章节列表
                loadChapterList();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the bus subscription made in onCreate, so the bus no longer delivers events
        // to this finished screen.
        super.onDestroy();
        // 取消注册事件
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // 这个是检测是否登录状态
        if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
            // A logged-out user returning to the screen skips this extra fetch; onResume still
            // loads the detail afterwards.
            return;
        }
        this.loadAudioBookDetail();
    }

    @Override
    public void onResume() {
        // The first load of the screen also comes from here, since onCreate starts no request.
        super.onResume();
        // 课程详情
        this.loadAudioBookDetail();
    }

    @Override
    public void onClick(View view) {
        // Dispatches each click by view id; several branches return early instead of breaking when
        // the needed data or login is missing.
        switch (view.getId()){
            case R.id.iv_back:{
                finish();
                break;
            }
            case R.id.tv_copyright_owner:{
                // The merchant link does nothing until the detail has loaded, because it needs the
                // merchant id.
                if (audioBook == null){
                    return;
                }
                Intent intent = new Intent(this,ShopDetailActivity.class);
                intent.putExtra("merchantId",audioBook.getMerchantId());
                startActivity(intent);
                break;
            }
            case R.id.btn_play_or_pause:{
                // 看章节是否免费或已购买
                if (audioBook == null){
                    return;
                }
                if (chapterList == null || chapterList.isEmpty()){
                    return;
                }
                // The large play button opens the player only when the current chapter is free or
                // bought; otherwise the click has no effect.
                if (chapterList.get(currentChapterPosition).getIsFree() == 1 ||
                    chapterList.get(currentChapterPosition).getIsBuy() == 1){
                    // 有权限播放
                    Intent intent = new Intent(this,CoursePlayActivity.class);
                    intent.putExtra("courseDetail",audioBook);
                    // The cast requires chapterList to be an ArrayList at runtime, since the
                    // intent extra takes ArrayList rather than List.
                    intent.putParcelableArrayListExtra("courseChapterList", (ArrayList<? extends Parcelable>) chapterList);
                    // The player starts at the chapter chosen by updateCurrentChapterName.
                    intent.putExtra("courseCurrentChapterPosition",currentChapterPosition);
                    startActivity(intent);
                }else{
                    // 无权限播放
                }
                break;
            }
            case R.id.btn_subscribe:{
                // 订阅
                boolean isLogin = UserManager.getInstance().getLoginStatus().isCurrentLoginStatus();
                // Subscribing needs a login, so logged-out users are sent to the login screen and
                // nothing else happens.
                if (!isLogin){
                    startActivity(new Intent(CourseDetailActivity.this, LoginActivity.class));
                    return;
                }
                // The bookshelf flag of the loaded detail decides the direction: 1 unsubscribes
                // and any other value subscribes.
                if (audioBook == null){
                    return;
                }
                // 订阅或者取消订阅
                if (audioBook.getIsBookRack() == 1){
                    // 取消订阅
                    removeSubscribe();
                }else{
                    // 添加订阅
                    addSubscribe();
                }
                break;
            }
            case R.id.iv_small_play:{
                // Unlike the large play button, the small icon and the chapter name open the
                // player without checking whether the chapter is free or bought.
                if (audioBook == null){
                    return;
                }
                if (chapterList == null || chapterList.isEmpty()){
                    return;
                }else{
                    Intent intent = new Intent(this,CoursePlayActivity.class);
                    intent.putExtra("courseDetail",audioBook);
                    intent.putParcelableArrayListExtra("courseChapterList", (ArrayList<? extends Parcelable>) chapterList);
                    intent.putExtra("courseCurrentChapterPosition",currentChapterPosition);
                    startActivity(intent);
                }
                break;
            }
            case R.id.tv_play_chapter_name:{
                if (audioBook == null){
                    return;
                }
                if (chapterList == null || chapterList.isEmpty()){
                    return;
                }else{
                    Intent intent = new Intent(this,CoursePlayActivity.class);
                    intent.putExtra("courseDetail",audioBook);
                    intent.putParcelableArrayListExtra("courseChapterList", (ArrayList<? extends Parcelable>) chapterList);
                    intent.putExtra("courseCurrentChapterPosition",currentChapterPosition);
                    startActivity(intent);
                }
                break;
            }
            case R.id.btn_bottom_buy:{
                boolean isLogin = UserManager.getInstance().getLoginStatus().isCurrentLoginStatus();
                // The purchase screen needs a login, so logged-out users are sent to log in
                // instead.
                if (!isLogin){
                    startActivity(new Intent(CourseDetailActivity.this, LoginActivity.class));
                    return;
                }
                // 购买课程
                Intent intent = new Intent(this,CoursePayActivity.class);
                // Sends a fixed position of -1 together with the whole detail and chapter list,
                // rather than a single chapter index.
                intent.putExtra("position",-1);
                intent.putExtra("courseDetail",audioBook);
                intent.putParcelableArrayListExtra("courseChapterList", (ArrayList<? extends Parcelable>) chapterList);
                startActivity(intent);
                break;
            }
            case R.id.btn_bottom_vip:{
                // 是否登录
                boolean isLogin = UserManager.getInstance().getLoginStatus().isCurrentLoginStatus();
                // Buying membership also needs a login before the membership purchase screen
                // opens.
                if (!isLogin){
                    startActivity(new Intent(CourseDetailActivity.this, LoginActivity.class));
                    return;
                }
                // 购买vip
                startActivity(new Intent(this,BuyVipWithIntroActivity.class));
                break;
            }
            // Tab clicks are accepted here but do nothing; the checked-change listeners switch the
            // pages.
            case R.id.rb_introduction:
            case R.id.rb_catalog:
            case R.id.rb_appraise:
            case R.id.rb_related:
                break;
        }
    }

    /**
     * 更新底部订阅按钮
     */
    public final void updateSubscribeButton(){
        // Redraws the button from the local bookshelf flag alone, without the login check
        // bindAudioBookInfo makes; it is called after a subscribe or unsubscribe request succeeds.
        if (audioBook.getIsBookRack() == 1){
            subscribeButton.setText("已订阅");
            Drawable drawable = getResources().getDrawable(R.drawable.ic_album_subscribe_check);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        }else{
            subscribeButton.setText("订阅");
            Drawable drawable = getResources().getDrawable(R.drawable.ic_album_subscribe_add);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        }
    }
}
