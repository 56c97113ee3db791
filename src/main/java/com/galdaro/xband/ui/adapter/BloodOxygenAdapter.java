/*
 * Backs a ListView of blood-oxygen rows. setData swaps in the caller's list and notifies the list,
 * and getView fills a reused or newly inflated row from the item at that position.
 */
package com.galdaro.xband.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists blood-oxygen readings (BloodOxygen items) with the value in percent, the date and the time.
 */
public class BloodOxygenAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Hours and minutes in 24-hour form, e.g. 14:05; the date comes from DateUtils.
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm");
    private List<Object> mList = new ArrayList<>();

    public BloodOxygenAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Null empties the list.
     */
    public void setData(List<Object> list) {
        // The caller's list is kept, not copied, and every item must be a BloodOxygen, because
        // getView casts it.
        mList = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row gets all three texts set again, so nothing from its last item stays.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_item_health_value, parent, false);
        }
        // The value is cast to int, so a reading of 97.8 shows as 97%.
        BloodOxygen oxygen = (BloodOxygen) mList.get(position);
        ((TextView) convertView.findViewById(R.id.item_value)).setText((int) oxygen.getValue() + "%");
        ((TextView) convertView.findViewById(R.id.item_date)).setText(DateUtils.getDateTime(oxygen.getTime()));
        ((TextView) convertView.findViewById(R.id.item_time)).setText(mTimeFormat.format(oxygen.getTime()));
        return convertView;
    }
}
