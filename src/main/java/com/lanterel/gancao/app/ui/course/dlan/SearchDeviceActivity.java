/*
 * Lets the user pick a screen-casting device, talking to the rest of the app only through Map
 * messages on the default EventBus, each with an "event" key. On create it registers and posts a
 * GetDeviceInfoList request. DeviceChanged replies arrive in onDeviceChanged on the main thread
 * and switch among three views: searching, no devices (after 15 seconds with none), and the device
 * list. Picking a device posts a ConnectDevice message and closes the screen.
 */
package com.lanterel.gancao.app.ui.course.dlan;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.dlan.DeviceAdapter;

import dlanmodel.DeviceInfo;

import app.util2.StatusBarUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能描述:搜索投屏设备
 */
public class SearchDeviceActivity extends GlobalActivity implements View.OnClickListener {
    private ImageView backButton; //返回键

    /**
     * Latest list from a DeviceChanged event, null until the first one arrives; the timer's
     * onFinish reads this field when it fires, not the list it saw when it started.
     */
    private List<DeviceInfo> deviceInfoList;


    private RelativeLayout searchingLayout; //搜索设备界面
    private RelativeLayout noDeviceLayout; //无设备界面
    private RecyclerView recyclerView; //设备列表
    private DeviceAdapter adapter; //设备适配器

    /**
     * Kept as a field so that a new empty update, a non-empty update or onDestroy can cancel the
     * pending wait.
     */
    private CountDownTimer searchTimer; //15秒搜索设备等待

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#ffffff"), true);

        // Registering before requestDeviceList lets a reply posted straight away in response to
        // the request reach onDeviceChanged.
        EventBus.getDefault().register(this);

        initViews();

        requestDeviceList();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Still null when no empty list ever arrived; cancelling keeps onFinish from changing the
        // layouts of a destroyed activity.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroy();
    }

    // 请求设备列表
    private void requestDeviceList() {
        Map<String, Object> data = new HashMap<>();
        // Only the event key is set here; the answer is handled in onDeviceChanged as a
        // DeviceChanged message whose deviceInfoList entry carries the devices.
        data.put("event", "GetDeviceInfoList");
        EventBus.getDefault().post(data);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        searchingLayout = findViewById(R.id.rlSearchingLayout);
        noDeviceLayout = findViewById(R.id.rlNoneDeviceLayout);
        recyclerView = findViewById(R.id.recyclerView);

        backButton.setOnClickListener(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChanged(Map<String, Object> data) {
        // Any Map posted on the bus may be delivered here, so messages without an event key, or
        // with another event, are ignored; the event value must be a String for the cast below.
        if (!data.containsKey("event")) {
            return;
        }

        if (((String) data.get("event")).equals("DeviceChanged")) {
            deviceInfoList = (List<DeviceInfo>) data.get("deviceInfoList");
            if (deviceInfoList == null || deviceInfoList.isEmpty()) {
                //等待界面
                searchingLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                noDeviceLayout.setVisibility(View.GONE);

                if (searchTimer != null) {
                    searchTimer.cancel();
                }
                // Each empty update restarts the full 15 s wait: empty at 0 s and again at 10 s
                // shows the no-device layout at 25 s, unless a non-empty list cancels it first.
                searchTimer = new CountDownTimer(15000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        //等待15秒没有设备，显示无设备界面
                        if (deviceInfoList == null || deviceInfoList.isEmpty()) {
                            searchingLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            noDeviceLayout.setVisibility(View.VISIBLE);
                        }
                    }
                };
                searchTimer.start();


            } else {
                if (searchTimer != null) {
                    searchTimer.cancel();
                }

                //设备列表界面
                if (adapter == null) {
                    // The adapter is built once; later updates go through updateDevices.
                    adapter = new DeviceAdapter(this, deviceInfoList, new DeviceAdapter.OnDeviceClickListener() {
                        @Override
                        public void onDeviceClick(DeviceInfo deviceInfo) {
                            //点击设备
                            Map<String, Object> data = new HashMap<>();
                            // The chosen device goes out under the device key for whichever
                            // subscriber handles ConnectDevice, and the screen closes without
                            // waiting for any result.
                            data.put("event", "ConnectDevice");
                            data.put("device", deviceInfo);
                            EventBus.getDefault().post(data);

                            //自动返回上个页面
                            finish();
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.updateDevices(deviceInfoList);
                }

                searchingLayout.setVisibility(View.GONE);
                noDeviceLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }
}
