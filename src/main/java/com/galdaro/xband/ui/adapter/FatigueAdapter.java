/*
 * Backs a ListView of fatigue rows in the same row layout as the blood-oxygen list. setData swaps
 * in the caller's list and notifies the list, and getView fills a reused or newly inflated row.
 */
package com.galdaro.xband.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.Fatigue;
import com.galdaro.xband.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists fatigue readings with the value, the date and the time.
 */
public class FatigueAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * 24-hour time of the reading, e.g. 07:30.
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm");
    private List<Fatigue> mList = new ArrayList<>();

    public FatigueAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Null empties the list.
     */
    public void setData(List<Fatigue> list) {
        // The caller's list is kept, not copied, so later changes to it show only after another
        // notify.
        mList = list != null ? list : new ArrayList<Fatigue>();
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_item_health_value, parent, false);
        }
        // The score is shown bare, with no unit; all three texts are set on every call, so a
        // recycled row keeps nothing from its last item.
        Fatigue fatigue = mList.get(position);
        ((TextView) convertView.findViewById(R.id.item_value)).setText(String.valueOf(fatigue.getValue()));
        ((TextView) convertView.findViewById(R.id.item_date)).setText(DateUtils.getDateTime(fatigue.getTime()));
        ((TextView) convertView.findViewById(R.id.item_time)).setText(mTimeFormat.format(fatigue.getTime()));
        return convertView;
    }
}
