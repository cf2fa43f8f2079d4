/*
 * Shows the membership purchase screen: a card styled by the current user's membership state, a
 * horizontal list of packages, an album row, and a buy flow that goes through a confirm dialog, a
 * payment-method dialog and then Alipay or WeChat payment. onCreate binds views, registers the
 * WeChat API, then calls bindUserInfo, which starts the package and album requests. The chosen
 * package lives in selectedIndex, activityId and activityAmount; setupPacketList seeds them and
 * the adapter callback updates them. Both payment paths submit an order for activityId. A
 * successful result, whether from payHandler or an EventBus map, posts HasBuyVip and closes the
 * screen.
 */
package com.lanterel.gancao.app.ui.mine.vip;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import app.user.UserManager;

import adapter.AlbumAdapter;
import app.personal.detail.HorizontalSpaceDecoration;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.telrarix.module_bean.book.AlbumData;
import com.telrarix.module_bean.pay.AliPayResult;
import com.telrarix.module_bean.pay.OrderData;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_bean.vip.VipMode;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import app.dialog.MemberBenefitsDialog;
import app.dialog.MemberServiceConfirmDialog;
import app.dialog.PayWayDialog;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.ApiRequests;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StatusBarUtils;

import app.util.DensityUtils;

public class BuyVipWithIntroActivity extends GlobalActivity implements View.OnClickListener {
    /**
     * Tags the message that carries the Alipay result map from the payment thread to payHandler;
     * handleMessage ignores any message with a different what value.
     */
    private static final int PAY_RESULT_WHAT = 153646;
    /**
     * Holds the latest payment outcome from either path; it is set true just before the success
     * branches post HasBuyVip and finish.
     */
    private boolean hasPaid = false;
    /**
     * Index of the chosen package in the list given to setupPacketList; because it starts at 0,
     * the first package is preselected when the list arrives.
     */
    private int selectedIndex = 0;

    /**
     * Id of the chosen package, sent as activityId in every order request; the empty default keeps
     * the buy button inactive until packages load.
     */
    private String activityId = "";
    /**
     * Price of the chosen package; it is only passed to the payment-method dialog for display.
     */
    private double activityAmount = 0.0f;

    private IWXAPI wxApi;

    private ImageView backButton;
    private CircleImageView avatarView;
    private TextView userNameView;
    private TextView vipTipsView;
    private ImageView vipIconView;
    private TextView titleView;
    private ImageView vipBgImage;
    private FrameLayout headImgLayout;
    private RelativeLayout userInfoLayout;
    private FrameLayout vipCardLayout;
    private RecyclerView packagesView;
    private VipPacketAdapter packetAdapter;

    private AppCompatButton buyButton;

    private LinearLayout privilegeLayout1;
    private LinearLayout privilegeLayout2;
    private LinearLayout privilegeLayout3;
    private LinearLayout privilegeLayout4;
    private LinearLayout privilegeLayout5;
    private LinearLayout privilegeLayout6;

    private TextView tipsView;

    private RecyclerView albumView;
    private AlbumAdapter albumAdapter;
    private LinearLayout albumLayout;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so the toasts and finish below run on the UI thread even though payV2 returns on a
     * worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != PAY_RESULT_WHAT) {
                return;
            }

            // The worker thread stores the map returned by payV2 in msg.obj; AliPayResult reads
            // the result and the status from that map.
            AliPayResult alipay = new AliPayResult((Map<String, String>) msg.obj);

            String resultInfo = alipay.getResult();
            String resultStatus = alipay.getResultStatus();
            // Only status "9000" counts as success; every other status takes the failure branch
            // and the screen stays open.
            if (TextUtils.equals(resultStatus, "9000")) {
                hasPaid = true;
                Toast.makeText(BuyVipWithIntroActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                // This is the same HasBuyVip map that onWeChatPayListener posts, so both payment
                // methods announce success the same way.
                Map<String, String> events = new HashMap<>();
                events.put("event", "HasBuyVip");
                EventBus.getDefault().post(events);
                BuyVipWithIntroActivity.this.finish();
            } else {
                hasPaid = false;
                Toast.makeText(BuyVipWithIntroActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip_with_intro);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        // Lets onWeChatPayListener receive the WeChat result; it is paired with the unregister
        // call in onDestroy.
        EventBus.getDefault().register(this);
        // Views must be bound before bindUserInfo writes into them, and initWxApi must run before
        // payByWeChat uses wxApi.
        this.bindViews();
        this.initWxApi();
        this.bindUserInfo();
    }

    /**
     * 获取专辑数据
     */
    private void loadAlbums() {
        // Only the first page, up to ten albums, is requested; nothing here loads later pages.
        Map<String, Object> body = new HashMap<>();
        body.put("pageNumber", 1);
        body.put("pageSize", 10);
        ApiRequests.fetchAlbums(this, body, new BaseObserver<AlbumData>() {
            @Override
            public void onSuccess(AlbumData data) {
                // A null or empty rows list hides the whole album section, and so does a failed
                // request in onFailure.
                if (data.getRows() == null || data.getRows().isEmpty()) {
                    albumLayout.setVisibility(View.GONE);
                } else {
                    albumAdapter = new AlbumAdapter(BuyVipWithIntroActivity.this, data.getRows());
                    albumView.setAdapter(albumAdapter);
                    // Adds the spacing decoration only when none is present, so a repeated
                    // successful load does not stack extra gaps between albums.
                    if (albumView.getItemDecorationCount() == 0) {
                        albumView.addItemDecoration(new HorizontalSpaceDecoration(DensityUtils.dpToPx(10.0F)));
                    }
                    albumLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable error, int code, String message) {
                albumLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取会员套餐
     */
    private void loadVipModes() {
        // On success the list goes to setupPacketList. On failure only a toast appears and
        // activityId stays empty, so the buy button does nothing.
        ApiRequests.fetchVipModes(this, new BaseObserver<List<VipMode>>() {
            @Override
            public void onSuccess(List<VipMode> list) {
                setupPacketList(list);
            }

            @Override
            public void onFailure(Throwable error, int code, String message) {
                Toast.makeText(BuyVipWithIntroActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 根据用户状态绑定UI界面
     */
    private void bindUserInfo() {
        // Reads the current user from UserManager; the avatar URL is a fixed prefix followed by
        // the user's head image path.
        UserInfo user = UserManager.getInstance().getUserInfo();
        // Loads the avatar at the view's current size, decoded as RGB_565, with resource disk
        // caching and no animation; the default avatar drawable shows if the load fails.
        Glide.with(this)
                .load("https://cdn.example/" + user.getHeadImage())
                .override(avatarView.getWidth(), avatarView.getHeight())
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .error(R.drawable.ic_avatar)
                .into(avatarView);
        this.userNameView.setText(user.getMemberName());

        //会员状态：2=会员，其余为非会员
        if (user.getMemberType() == 2) {
            //金色
            vipIconView.setVisibility(View.VISIBLE);
            // For members, the card shows the end day and a renew label, and the card background,
            // avatar border and texts switch to the gold style.
            vipTipsView.setText(user.getValidEndDay() + "到期");
            buyButton.setText("立即续费");
            vipCardLayout.setBackground(getDrawable(R.drawable.shape_gold_card_view_22));
            vipBgImage.setImageDrawable(getDrawable(R.drawable.ic_vip_card_left));

            //设置字体颜色
            avatarView.setBorderColor(getResources().getColor(R.color.gold));
            userNameView.setTextColor(getResources().getColor(R.color.gold));
            vipTipsView.setTextColor(getResources().getColor(R.color.gold));
        } else {
            //灰色
            vipIconView.setVisibility(View.GONE);
            // Without an end day, the card shows the benefits line and an open label; with one, it
            // shows the date the membership ended and a renew label.
            if (user.getValidEndDay() == null || TextUtils.isEmpty(user.getValidEndDay())) {
                vipTipsView.setText("开通好听会员VIP享6大权益");
                buyButton.setText("立即开通");
            } else {
                vipTipsView.setText("已于" + user.getValidEndDay() + "到期");
                buyButton.setText("立即续费");
            }
            vipCardLayout.setBackground(getDrawable(R.drawable.shape_gray_card_view_22));
            vipBgImage.setImageDrawable(getDrawable(R.drawable.ic_vip_card_right));

            //设置字体颜色
            avatarView.setBorderColor(getResources().getColor(R.color.white));
            userNameView.setTextColor(getResources().getColor(R.color.black));
            vipTipsView.setTextColor(getResources().getColor(R.color.black));
        }

        //获取会员套餐
        this.loadVipModes();
        // Both requests start only after the card is styled; they are independent and may finish
        // in either order.
        this.loadAlbums();
    }

    /**
     * Looks up every view and routes taps on back, buy, the six privilege rows and the tips text
     * to onClick.
     */
    private void bindViews() {
        backButton = this.findViewById(R.id.iv_back);
        avatarView = this.findViewById(R.id.iv_avatar);
        userNameView = this.findViewById(R.id.tv_user_name);
        vipTipsView = this.findViewById(R.id.tv_vip_tips);
        vipIconView = this.findViewById(R.id.iv_vip_icon);
        titleView = this.findViewById(R.id.tv_title);
        vipBgImage = this.findViewById(R.id.iv_vip_bg_logo);
        headImgLayout = this.findViewById(R.id.fl_head_img);
        userInfoLayout = this.findViewById(R.id.rl_user_info_layout);
        vipCardLayout = this.findViewById(R.id.fl_vip_card);
        packagesView = this.findViewById(R.id.rv_vip_packages);
        buyButton = this.findViewById(R.id.btn_buy);

        privilegeLayout1 = this.findViewById(R.id.ll_vip_privilege_1);
        privilegeLayout2 = this.findViewById(R.id.ll_vip_privilege_2);
        privilegeLayout3 = this.findViewById(R.id.ll_vip_privilege_3);
        privilegeLayout4 = this.findViewById(R.id.ll_vip_privilege_4);
        privilegeLayout5 = this.findViewById(R.id.ll_vip_privilege_5);
        privilegeLayout6 = this.findViewById(R.id.ll_vip_privilege_6);

        tipsView = this.findViewById(R.id.tv_tips);
        albumView = this.findViewById(R.id.rv_album);
        albumLayout = this.findViewById(R.id.ll_album);

        backButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        privilegeLayout1.setOnClickListener(this);
        privilegeLayout2.setOnClickListener(this);
        privilegeLayout3.setOnClickListener(this);
        privilegeLayout4.setOnClickListener(this);
        privilegeLayout5.setOnClickListener(this);
        privilegeLayout6.setOnClickListener(this);
        tipsView.setOnClickListener(this);
    }

    /**
     * 通过支付宝支付
     */
    private void payByAlipay() {
        // The order body holds the chosen package id with payType 2; payByWeChat sends the same
        // body with payType 1.
        JSONObject json = new JSONObject();
        try {
            json.put("activityId", activityId);
            json.put("payType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success the server's OrderData supplies the order string that is handed to the Alipay
        // SDK.
        ApiRequests.submitPayOrder(
                this,
                RequestBody.create(MediaType.parse("application/json"), json.toString()),
                new BaseObserver<OrderData>() {
                    @Override
                    public void onSuccess(OrderData orderData) {
                        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and
                        // only sends the result map back to payHandler.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask aliPay = new PayTask(BuyVipWithIntroActivity.this);
                                Map<String, String> result = aliPay.payV2(orderData.getOrderStr(), true);

                                Message msg = new Message();
                                msg.what = PAY_RESULT_WHAT;
                                msg.obj = result;
                                payHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }

                    @Override
                    public void onFailure(Throwable error, int code, String message) {
                        Toast.makeText(BuyVipWithIntroActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    private void payByWeChat() {
        // Checks for the WeChat app before any order is created, so no order is submitted when the
        // app is absent.
        if (!this.wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("activityId", activityId);
            json.put("payType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.submitPayOrder(
                this,
                RequestBody.create(MediaType.parse("application/json"), json.toString()),
                new BaseObserver<OrderData>() {
                    @Override
                    public void onSuccess(OrderData data) {
                        // Fills the PayReq from the server's prepay fields; sendReq only opens
                        // WeChat, and the outcome arrives later through onWeChatPayListener.
                        PayReq request = new PayReq();
                        request.appId = data.getAppId();
                        request.partnerId = data.getMchId();
                        request.prepayId = data.getPrepayId();
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = data.getNonceStr();
                        request.timeStamp = data.getTimeStamp();
                        request.sign = data.getPaySign();
                        wxApi.sendReq(request);
                    }

                    @Override
                    public void onFailure(Throwable error, int code, String message) {
                        Toast.makeText(BuyVipWithIntroActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    private void initWxApi() {
        // Creates the WeChat API for this context and registers the app id; payByWeChat depends on
        // both steps.
        this.wxApi = WXAPIFactory.createWXAPI(this, null);
        this.wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void setupPacketList(List<VipMode> list) {
        // A null or empty list leaves the package list without an adapter and activityId empty, so
        // buying stays disabled.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The callback keeps the activity's selection in step with the highlighted card by reading
        // from the same list the adapter shows.
        packetAdapter = new VipPacketAdapter(this, list, new VipPacketAdapter.OnPacketSelectListener() {
            @Override
            public void onPacketSelected(int position) {
                selectedIndex = position;
                activityId = list.get(selectedIndex).getId();
                activityAmount = list.get(selectedIndex).getActivityAmount();
            }
        });
        // Highlights selectedIndex before the adapter is attached, so the first bind already draws
        // it as selected.
        packetAdapter.setSelectedPosition(selectedIndex);
        packagesView.setAdapter(packetAdapter);
        packagesView.addItemDecoration(new HorizontalSpaceDecoration(DensityUtils.dpToPx(16.0F)));
        // Seeds the selection from the preselected card so buying works without a tap; for
        // example, with three packages and index 0, the first package's id and amount are used.
        activityId = list.get(selectedIndex).getId();
        activityAmount = list.get(selectedIndex).getActivityAmount();
    }

    private void showPayMethodDialog() {
        // The dialog shows activityAmount and calls one of the two payment methods; cancelling
        // does nothing.
        PayWayDialog dialog = new PayWayDialog(this, activityAmount, new PayWayDialog.PayListener() {
            @Override
            public void onAlipayPay() {
                payByAlipay();
            }

            @Override
            public void onWechatPay() {
                payByWeChat();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.showCentered();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where finish is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatPayListener(Map<String, Object> data) {
        // Only maps with event "WeChatPay" are handled; other maps, including the HasBuyVip map
        // this activity posts, are ignored.
        if (data.containsKey("event") && data.get("event").equals("WeChatPay")) {
            // When event is WeChatPay, status must be present as a Boolean; a false status leaves
            // the screen open and shows no message.
            boolean status = (boolean) data.get("status");
            hasPaid = status;
            if (hasPaid) {
                Map<String, String> events = new HashMap<>();
                events.put("event", "HasBuyVip");
                EventBus.getDefault().post(events);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            //返回
            finish();
        } else if (id == R.id.btn_buy) {
            //立即购买
            if (activityId != null && !TextUtils.isEmpty(activityId)) {
                // Buying needs two steps, confirmation first and then the payment-method choice;
                // while no package id is loaded, a tap is ignored.
                MemberServiceConfirmDialog dialog = new MemberServiceConfirmDialog(this, new MemberServiceConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showPayMethodDialog();
                    }
                });
                dialog.showCentered();
            }
        } else if (id == R.id.tv_tips) {
            // A tap on the tips text opens the benefits dialog.
            MemberBenefitsDialog dialog = new MemberBenefitsDialog(this);
            dialog.showDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so that EventBus stops delivering events to this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
