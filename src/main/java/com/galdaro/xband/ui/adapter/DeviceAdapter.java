/*
 * Backs a ListView of found bands from its own copy of the list given to setData. getView inflates
 * a row only when no recycled view is given, then writes the entity's name, address and signal
 * into it.
 */
package com.galdaro.xband.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists scanned bands: display name, address and signal strength; getItem gives the DeviceEntity.
 */
public class DeviceAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Owned by the adapter; only setData changes it, always clearing it before refilling.
     */
    private final List<DeviceEntity> mDevices = new ArrayList<>();

    public DeviceAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Copies the list, so the caller may go on changing its own.
     */
    public void setData(List<DeviceEntity> devices) {
        mDevices.clear();
        // Null just leaves the list empty.
        if (devices != null) {
            mDevices.addAll(devices);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_item_device, parent, false);
        }
        // The signal is printed with its unit, so an rssi of -67 shows as -67 dBm; all three texts
        // are set on every call, so a recycled row keeps nothing from its last band.
        DeviceEntity device = mDevices.get(position);
        ((TextView) convertView.findViewById(R.id.item_device_name)).setText(device.name);
        ((TextView) convertView.findViewById(R.id.item_device_address)).setText(device.address);
        ((TextView) convertView.findViewById(R.id.item_device_rssi)).setText(device.rssi + " dBm");
        return convertView;
    }
}
