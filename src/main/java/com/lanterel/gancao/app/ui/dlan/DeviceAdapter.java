/*
 * Shows DLAN devices in a RecyclerView, one row per DeviceInfo with its name, and marks the row
 * whose name equals the device name in the DLANVideoInfo held by UserManager. The owner builds the
 * adapter with a click listener and calls updateDevices whenever a new list arrives. Both the
 * constructor and updateDevices reread the video info, so the marker follows the latest stored
 * value. A row click hands that row's DeviceInfo back through OnDeviceClickListener.
 */
package com.lanterel.gancao.app.ui.dlan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.dlan.DLANVideoInfo;
import com.lanterel.gancao.R;

import app.user.UserManager;

import java.util.List;

import dlanmodel.DeviceInfo;

/**
 * 设备列表的适配器
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

    public Context context;
    public List<DeviceInfo> devices;
    public OnDeviceClickListener listener;

    /**
     * Snapshot taken from UserManager, refreshed only in the constructor and in updateDevices.
     * When it is null, or its device name is null, no row is marked.
     */
    public DLANVideoInfo deviceVideoInfo;

    public DeviceAdapter(Context context, List<DeviceInfo> devices, OnDeviceClickListener listener) {
        this.context = context;
        this.devices = devices;
        this.listener = listener;
        deviceVideoInfo = UserManager.getInstance().getDlanVideoInfo();
    }

    // 设备项点击事件回调
    public interface OnDeviceClickListener {
        void onDeviceClick(DeviceInfo device);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, @SuppressLint("RecyclerView") int position) {
        DeviceInfo device = devices.get(position);
        holder.nameText.setText(device.getName());

        // Matching is by name string only, so two devices sharing the marked name would both show
        // the tag. Both branches set the visibility explicitly because holders are recycled from
        // other rows. INVISIBLE keeps the tag's space in the layout.
        if (deviceVideoInfo != null && deviceVideoInfo.getDeviceName() != null) {
            if (deviceVideoInfo.getDeviceName().equals(device.getName())) {
                holder.selectedTag.setVisibility(View.VISIBLE);
            } else {
                holder.selectedTag.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.selectedTag.setVisibility(View.INVISIBLE);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 触发点击事件
                if (listener != null) {
                    // A null listener means the click is ignored. The device passed on is the one
                    // captured when this row was bound.
                    listener.onDeviceClick(device);
                }
            }
        });
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_device_info_item, parent, false);
        return new DeviceViewHolder(view);
    }

    public void updateDevices(List<DeviceInfo> devices) {
        this.devices = devices;
        this.deviceVideoInfo = UserManager.getInstance().getDlanVideoInfo();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so updateDevices(null) empties the list instead of failing
        // in onBindViewHolder.
        return (devices != null && !devices.isEmpty()) ? devices.size() : 0;
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView nameText;
        public LinearLayout selectedTag;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_item);
            nameText = itemView.findViewById(R.id.tv_device_name);
            selectedTag = itemView.findViewById(R.id.ll_screening_tag);
        }
    }
}
