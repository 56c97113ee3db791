/*
 * Lists per-segment pace rows built from RunningDetailFragment.RunSpeed records. Each row shows
 * the record's pathCount to two decimals and its speedTime as a minutes'seconds'' pace, followed
 * by a smaller " /unit" suffix. setData swaps the backing list and refreshes, and getView rebinds
 * a recycled or new row.
 */
package com.galdaro.xband.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.fragment.RunningDetailFragment;
import com.galdaro.xband.utils.MetricChangeUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RunSpeedAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference after setData; a null argument clears whichever list is
     * held.
     */
    private List<RunningDetailFragment.RunSpeed> mSpeedList = new ArrayList<>();
    private final Context mContext;

    public RunSpeedAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<RunningDetailFragment.RunSpeed> data) {
        if (data != null) {
            this.mSpeedList = data;
        } else {
            this.mSpeedList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSpeedList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSpeedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_run_speed, null);
        }
        AutoUtils.auto(view);
        TextView indexView = (TextView) view.findViewById(R.id.path_index);
        TextView speedView = (TextView) view.findViewById(R.id.speed_value);
        RunningDetailFragment.RunSpeed runSpeed = mSpeedList.get(position);
        // Uses the device locale, so the decimal separator follows it, e.g. 1.5 shows as "1.50" or
        // "1,50".
        indexView.setText(String.format(Locale.getDefault(), "%.2f", runSpeed.pathCount));
        StringBuilder builder = new StringBuilder();
        // Truncates, so 305.8 becomes 305, giving minute 5 and seconds 5 and the text "5'05''";
        // minutes wrap at 60 and zero parts are omitted.
        int velocity = (int)runSpeed.speedTime;
        int minute = velocity/60%60;
        int seconds = velocity%60;
        if (minute != 0) {
            builder.append(minute + "'");
        }
        if (seconds != 0) {
            builder.append(String.format("%02d''", seconds));
        }
        int zhLen = MetricChangeUtil.getCurrentUnit(mContext, 2).length() + 1;//包含一个斜杠字符
        String speedTime = builder.toString() + " /" + MetricChangeUtil.getCurrentUnit(mContext, 2);
        SpannableString ss = new SpannableString(speedTime);
        // Only the slash and unit shrink to 60% size; the space before them keeps full size.
        ss.setSpan(new RelativeSizeSpan(0.6f), speedTime.length() - zhLen, speedTime.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        speedView.setText(ss);
        return view;
    }
}
