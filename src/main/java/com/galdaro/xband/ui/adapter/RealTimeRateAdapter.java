/*
 * Binds RealRate records to list rows, one row per record, showing the formatted start time and
 * the end-minus-start span as HH:MM:SS. setData swaps the backing list and triggers a redraw,
 * after which getCount and getView read from that list, and updateTimeView turns each span into
 * text. getSpannableString is a deprecated helper that the row binding does not call.
 */
package com.galdaro.xband.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.RealRate;
import com.galdaro.xband.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RealTimeRateAdapter extends BaseAdapter {
    /**
     * After setData this holds the caller's list by reference, so edits made to it elsewhere show
     * on the next refresh. It starts empty, so getCount is 0 before any data arrives.
     */
    private List<RealRate> mRealList = new ArrayList<>();
    private final Context mContext;

    public RealTimeRateAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<RealRate> data) {
        if (data != null) {
            this.mRealList = data;
        } else {
            // A null argument empties whichever list is currently held, which may be a list the
            // caller passed in earlier.
            this.mRealList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRealList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRealList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses a recycled row when the ListView supplies one and inflates only for new rows;
        // inflating against parent without attaching keeps the row's layout params.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_realtime_heart, parent, false);
        }
        TextView startView = (TextView) view.findViewById(R.id.start_time);
        TextView endView = (TextView) view.findViewById(R.id.duration_time);
        RealRate realRate = mRealList.get(position);
        startView.setText(DateUtils.getRateFormatTime(realRate.getStartTime()));
        // The span is in the same unit as the timestamps, and updateTimeView divides it by 1000 to
        // get seconds.
        long duration = realRate.getEndTime() - realRate.getStartTime();
        updateTimeView(duration, endView);
        return view;
    }

    private void updateTimeView(long time, TextView tv) {
        // Example: 3725000 gives 3725 s and 62 min, so hours 1, minute 2, second 5 and the text
        // "01:02:05"; hours are not capped, so 100 or more prints three digits.
        long remain = time / 1000;
        long minutes = remain / 60;
        int hours = (int) (minutes / 60);
        int minute = (int) (minutes % 60);
        int second = (int) (remain % 60);
        tv.setText(String.valueOf(String.format(Locale.getDefault(),"%02d", hours) + ":"
                + String.format(Locale.getDefault(), "%02d", minute) + ":"
                + String.format(Locale.getDefault(), "%02d", second)));
    }

    @Deprecated
    public SpannableString getSpannableString(List<Integer> timeList, List<String> units) {
        StringBuilder builder = new StringBuilder();
        for (String unit:units) {
            builder.append(unit);
        }
        SpannableString ss = new SpannableString(builder);
        // For each entry i, the leading digits of unit i are coloured black and the rest of that
        // unit drops to 60% size; a value of 10 or more marks two leading characters, a smaller
        // value marks one.
        for (int i = 0; i < timeList.size(); i++) {
            // offset of the current unit within the joined text
            int offset = 0;
            int index = i;
            // The offset becomes i times the length of the first unit, e.g. units "5h" and "9m"
            // give offset 2 for i = 1.
            while (index > 0) {
                offset += units.get(0).length();
                index--;
            }
            if (timeList.get(i) >= 10) {
                ss.setSpan(new RelativeSizeSpan(0.6f), offset + 2,
                        offset + units.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.BLACK), offset,
                        offset + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }  else {
                ss.setSpan(new RelativeSizeSpan(0.6f), offset + 1,
                        offset + units.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.BLACK), offset,
                        offset + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }
}
