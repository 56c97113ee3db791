/*
 * Feeds a RecyclerView with one plain TextView per date map. onCreateViewHolder builds the cell in
 * code at a fixed width and full height, and onBindViewHolder writes the map's DateUtils.LABEL
 * value into it.
 */
package com.galdaro.xband.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Horizontal strip of date labels, each cell the given width; an item's label is its
 * DateUtils.LABEL entry.
 */
public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateHolder> {

    private final Context mContext;
    /**
     * Width of every cell, passed straight to the layout params.
     */
    private final int mItemWidth;
    private List<Map<String, Object>> mData = new ArrayList<>();

    public DateAdapter(Context context, int itemWidth) {
        mContext = context;
        mItemWidth = itemWidth;
    }

    public void setData(List<Map<String, Object>> data) {
        // The list is kept by reference; null becomes an empty list, so getItemCount never fails.
        mData = data != null ? data : new ArrayList<Map<String, Object>>();
        notifyDataSetChanged();
    }

    @Override
    public DateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(mContext);
        text.setLayoutParams(new RecyclerView.LayoutParams(mItemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        text.setGravity(Gravity.CENTER);
        text.setTextColor(mContext.getResources().getColor(R.color.health_text_color));
        return new DateHolder(text);
    }

    @Override
    public void onBindViewHolder(DateHolder holder, int position) {
        Object label = mData.get(position).get(DateUtils.LABEL);
        // A missing label shows as an empty string, which clears any text left on a recycled cell.
        holder.mText.setText(label == null ? "" : label.toString());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the cell itself as its only view, so binding needs no lookup.
     */
    static class DateHolder extends RecyclerView.ViewHolder {
        final TextView mText;

        DateHolder(TextView itemView) {
            super(itemView);
            mText = itemView;
        }
    }
}
