/*
 * Builds a legend for a pie chart: each row shows a coloured square, the entry's value as a
 * percent, and a name, all in the same colour. The entries, colours and names come from three
 * setters as parallel lists read by position. getView reuses rows through a ViewHolder kept as the
 * row's tag.
 */
package com.galdaro.xband.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.galdaro.xband.R;
import com.galdaro.xband.utils.DimenUtil;

import java.util.ArrayList;

public class HeyRatePlusAdapter extends BaseAdapter {
    private ArrayList<PieEntry> mEntries = new ArrayList<>();
    private ArrayList<Integer> mColors = new ArrayList<>();
    private ArrayList<String> mNames = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public HeyRatePlusAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count comes from the entries alone, so the colour and name lists must be at
        // least as long or getView throws.
        return mEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.fragment_hey_rate_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position i pairs the i-th entry, colour and name; for example, position 2 takes the
        // third of each.
        Entry entry = mEntries.get(position);
        Integer color = mColors.get(position);
        String name = mNames.get(position);
        viewHolder.square.setBackgroundColor(color);
        viewHolder.text.setTextColor(color);
        viewHolder.text.setText(name);
        viewHolder.percent.setTextColor(color);
        // The entry's y value is formatted as a percent by DimenUtil.getPercentFormat.
        viewHolder.percent.setText(DimenUtil.getPercentFormat(entry.getY()));
        return convertView;
    }

    /**
     * The setters keep the given lists and don't call notifyDataSetChanged, so the caller must
     * refresh once all three are set.
     */
    public void setEntries(ArrayList<PieEntry> entries) {
        mEntries = entries;
    }

    public void setColors(ArrayList<Integer> colors) {
        mColors = colors;
    }

    public void setNames(ArrayList<String> names) {
        mNames = names;
    }

    static class ViewHolder {
        View square;
        TextView percent;
        TextView text;

        ViewHolder(View item) {
            ButterKnife.bind(this, item);
        }
    }
}
