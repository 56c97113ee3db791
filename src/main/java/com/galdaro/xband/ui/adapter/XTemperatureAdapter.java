/*
 * Shows a list of temperature readings in a RecyclerView, one row per point with its value and its
 * time as hours:minutes. updateData replaces the adapter's own copy of the points and redraws
 * everything. RecyclerView then calls onCreateViewHolder to inflate a row and onBindViewHolder to
 * fill the row's two cached TextViews from the point at that position.
 */
package com.galdaro.xband.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.TemperaturePointBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class XTemperatureAdapter extends RecyclerView.Adapter<XTemperatureAdapter.ViewHolder> {
    private static final String TAG = "Jxr35";
    /**
     * Only the time of day is kept, so a point at 14:05 shows "14:05", and points on different
     * days at the same minute look the same.
     */
    private SimpleDateFormat mDataFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * The adapter holds its own list, so later changes to the caller's list show nowhere until
     * updateData is called again.
     */
    private List<TemperaturePointBean> mDataArray = new ArrayList<>();

    /**
     * A null argument leaves the list empty. The notify call is needed or RecyclerView keeps
     * showing old rows against the new count.
     */
    public void updateData(List<TemperaturePointBean> datas) {
        mDataArray.clear();
        if (datas != null) {
            mDataArray.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "EcgDetailAdapter.. onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_x_temperature_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.i(TAG, "EcgDetailAdapter.. onBindViewHolder");
        // The position runs from 0 to getItemCount() - 1, which matches mDataArray since both read
        // the same list.
        TemperaturePointBean data = mDataArray.get(position);
        holder.mValue.setText(String.valueOf(data.getValue()));
        holder.mTime.setText(String.valueOf(mDataFormat.format(data.getTime())));
    }

    @Override
    public int getItemCount() {
        return mDataArray.size();
    }

    /**
     * Looks up the two TextViews once per inflated row, so binding a reused row does no
     * findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mValue;
        private TextView mTime;

        ViewHolder(View itemView) {
            super(itemView);
            mValue = (TextView) itemView.findViewById(R.id.value);
            mTime = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
