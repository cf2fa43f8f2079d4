/*
 * Asks other components, over the default EventBus, for the list of DLAN devices, then shows a
 * searching view, the device list or a no-device view. Messages are Maps keyed by "event":
 * requestDeviceList posts GetDeviceInfoList, onDeviceChanged reacts to DeviceChanged replies
 * carrying "deviceInfoList", and a row click posts ConnectDevice with the chosen DeviceInfo and
 * closes the screen. An empty reply starts a 15-second timer, after which the no-device view
 * appears if the list is still empty. onDestroy cancels the timer and unregisters from the bus.
 */
package com.lanterel.gancao.app.ui.dlan;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.StatusBarUtils;
import dlanmodel.DeviceInfo;

/**
 * 搜索设备页面
 */
public class SearchDeviceActivity extends GlobalActivity implements View.OnClickListener {

    public ImageView ivBack;

    public RelativeLayout searchingLayout, noDeviceLayout;
    public RecyclerView recyclerView;

    /**
     * Exists only while waiting after an empty reply. It is replaced on each new empty reply and
     * cancelled once devices arrive or the activity is destroyed.
     */
    public CountDownTimer countDownTimer = null;

    /**
     * Holds the list from the latest DeviceChanged event. The timer's onFinish also reads it to
     * decide whether to show the no-device view.
     */
    public List<DeviceInfo> deviceList;

    public DeviceAdapter adapter;

    /**
     * Nothing is returned here; the list comes back as a DeviceChanged map handled by
     * onDeviceChanged. Because this activity subscribes to Map, it also receives this request map
     * and skips it by its event value.
     */
    public final void requestDeviceList() {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("event", "GetDeviceInfoList");
        EventBus.getDefault().post(paramMap);
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        ivBack = findViewById(R.id.iv_back);
        searchingLayout = findViewById(R.id.rlSearchingLayout);
        noDeviceLayout = findViewById(R.id.rlNoneDeviceLayout);
        recyclerView = findViewById(R.id.recyclerView);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
        setContentView(R.layout.activity_search_device);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#ffffff"), true);
        // The matching EventBus.getDefault().unregister(this) call is in onDestroy.
        EventBus.getDefault().register(this);

        // Views are bound before the request, and registration happens before both, so a reply
        // delivered straight back on the main thread finds a subscriber and ready views.
        initViews();
        requestDeviceList();
    }


    @Override
    public void onDestroy() {
        // Undoes the EventBus.getDefault().register(this) call from onCreate before the activity is torn down.
        EventBus.getDefault().unregister(this);
        // Cancelling here stops a pending onFinish from changing the views of a destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChanged(Map<String, Object> paramMap) {
        // Every Map posted on the default bus arrives here, including this screen's own
        // GetDeviceInfoList and ConnectDevice posts, so only DeviceChanged is acted on.
        if (paramMap.containsKey("event") && ((String) paramMap.get("event")).equals("DeviceChanged")) {
            deviceList = (List<DeviceInfo>) paramMap.get("deviceInfoList");
            if (deviceList != null && !deviceList.isEmpty()) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // The adapter is created on the first non-empty list and reused afterwards, so its
                // click listener is set once.
                if (adapter == null) {
                    adapter = new DeviceAdapter(this, deviceList, new DeviceAdapter.OnDeviceClickListener() {
                        @Override
                        public void onDeviceClick(DeviceInfo device) {
                            Map<String, Object> paramMap = new HashMap<>();
                            paramMap.put("event", "ConnectDevice");
                            paramMap.put("device", device);
                            EventBus.getDefault().post(paramMap);
                            // Closes right after posting. Connecting is left to whichever
                            // subscriber handles ConnectDevice.
                            finish();
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.updateDevices(deviceList);
                }
                searchingLayout.setVisibility(View.GONE);
                noDeviceLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                searchingLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                noDeviceLayout.setVisibility(View.GONE);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(15 * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // Re-checks the shared field at the deadline, where it holds the list from
                        // the most recent DeviceChanged event.
                        if (deviceList == null || deviceList.isEmpty()) {
                            searchingLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            noDeviceLayout.setVisibility(View.VISIBLE);
                        }
                    }

                };
                countDownTimer.start();
            }
        }
    }
}
