/*
 * Shows one RecyclerView row per RunningSetting, with an icon and title chosen by its type field.
 * setData swaps the backing list and refreshes every row. onCreateViewHolder inflates a row,
 * MyViewHolder caches its two views, and onBindViewHolder then fills them per position.
 */
package com.galdaro.xband.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.cache.RunningSetting;

import java.util.ArrayList;
import java.util.List;

public class RunningSettingAdapter extends RecyclerView.Adapter<RunningSettingAdapter.MyViewHolder>{
    private List<RunningSetting> mRunningList = new ArrayList<>();
    private final Context mContext;

    public RunningSettingAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<RunningSetting> data) {
        if (data != null) {
            this.mRunningList = data;
        } else {
            this.mRunningList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Direct index access that throws IndexOutOfBoundsException outside 0 to getItemCount() - 1.
     */
    public RunningSetting getItemByIndex(int index) {
        return mRunningList.get(index);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root layout params from the XML are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_running_setting, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        int type = mRunningList.get(position).type;
        // Type 2 maps to running, 1 to walking and 3 to riding. Any other value sets nothing, so a
        // recycled holder keeps whatever icon and title it showed before.
        switch (type) {
            case 2:
                holder.mIcon.setImageResource(R.mipmap.ic_running_icon);
                holder.mTitle.setText(R.string.x_band_health_033);
                break;
            case 1:
                holder.mIcon.setImageResource(R.mipmap.ic_walking_icon);
                holder.mTitle.setText(R.string.x_band_health_034);
                break;
            case 3:
                holder.mIcon.setImageResource(R.mipmap.ic_riding_icon);
                holder.mTitle.setText(R.string.x_band_health_035);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mRunningList.size();
    }

    /**
     * Looks up the icon and title once at creation, so binds avoid repeated findViewById calls.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder  {
        public ImageView mIcon;
        public TextView mTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.sport_logo);
            mTitle = (TextView) itemView.findViewById(R.id.sport_title);
        }
    }
}
