/*
 * Feeds a list view with sport records, mixing plain section rows and detail rows. setData stamps
 * each record with a section label taken from its start time. getView then fills a detail row with
 * an icon, a summary value, the start time, the duration as hh:mm:ss and a heart-rate chart. It
 * shows the section label only on the first record that carries it, as found by getPositionByChar.
 * Section rows are disabled for clicks through isEnabled, and the heart-rate area is visible only
 * when the record's open flag is set.
 */
package com.galdaro.xband.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.cache.BandSport;
import com.galdaro.xband.db.bean.RealRate;
import com.galdaro.xband.ui.view.RealRateChartView;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.MetricChangeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SportAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * ListView requires view types from 0 to getViewTypeCount() minus one, so these two values
     * must stay 0 and 1.
     */
    private final int VIEW_SECTION = 0, VIEW_NORMAL = 1;
    private List<BandSport> mDataList = new ArrayList<>();
    private static final String TAG = "Jxr35";

    public SportAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list itself rather than a copy, so getAllData and later changes share it. A
     * null argument clears whatever list is held, which may be one passed in earlier. Records with
     * a start time of 0 get no section label.
     */
    public void setData(List<BandSport> list) {
        if (list != null) {
            for (BandSport bandSport : list) {
                if (bandSport.getStartTime() != 0) {
                    bandSport.setMonth(DateUtils.getSectionDate(bandSport.getStartTime()));
                }
            }
            mDataList = list;
        } else {
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

    public List<BandSport> getAllData() {
        return mDataList;
    }

    //返回多少个不同的布局
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // 根据数据源的的position 返回需要显示的布局
    @Override
    public int getItemViewType(int position) {
        // Any view type other than VIEW_SECTION is shown as a detail row.
        BandSport schedule = (BandSport) getItem(position);
        int type = schedule.getViewType();
        if (type == VIEW_SECTION) {
            return VIEW_SECTION;
        }
        return VIEW_NORMAL;
    }

    //该方法使分组item点击无效
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == VIEW_NORMAL;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        View view = null;
        if (itemViewType == VIEW_SECTION) {
            // ListView only hands back a convertView of this row's type, since getItemViewType
            // separates the two layouts; section rows need no data bound.
            view = convertView == null ? LayoutInflater.from(mContext).inflate(R.layout.item_sport_empty, null) : convertView;
        } else {
            view = convertView == null ? LayoutInflater.from(mContext).inflate(R.layout.item_sport_detail, null) : convertView;
            BandSport bandSport = mDataList.get(position);

            ImageView sportIcon = (ImageView) view.findViewById(R.id.sport_icon);
            TextView sportSection = (TextView) view.findViewById(R.id.sport_section);
            TextView sportTime = (TextView) view.findViewById(R.id.sport_time);
            TextView sportDuration = (TextView) view.findViewById(R.id.sport_duration);
            TextView sportOther = (TextView) view.findViewById(R.id.sport_other);
            TextView sportOtherUnit = (TextView) view.findViewById(R.id.sport_other_unit);

            ViewGroup rateLayout = (ViewGroup) view.findViewById(R.id.rate_layout);
            RealRateChartView rateChart = (RealRateChartView) view.findViewById(R.id.rate_chart);
            RealRate rate = new RealRate();
            rate.setStartTime(bandSport.getStartTime());
            // End time is the start time plus the duration scaled by 1000; for example, a duration
            // of 90 ends 90000 after the start.
            rate.setEndTime(bandSport.getStartTime() + bandSport.getDuration() * 1000L);
            // A missing heart-rate value is charted as the string "0".
            if (bandSport.getRateValue() == null) {
                rate.setValueString("0");
            } else {
                rate.setValueString(bandSport.getRateValue());
            }
            // The chart view may be recycled from another row, so its paint is reset before it
            // draws this record.
            rateChart.resetPaint();
            rateChart.refreshView(rate);
            // The section label appears only on the first row whose label matches this one; for
            // example, if positions 4, 5 and 6 share a label, only row 4 shows it.
            if (position == getPositionByChar(bandSport.getMonth())) {
                sportSection.setVisibility(View.VISIBLE);
            } else {
                sportSection.setVisibility(View.GONE);
            }
            sportSection.setText(DateUtils.getSectionDate(bandSport.getStartTime()));
            if (bandSport.getOpen()) {
                rateLayout.setVisibility(View.VISIBLE);
            } else {
                rateLayout.setVisibility(View.GONE);
            }

            // Types 0 and 3 show distance in the unit from MetricChangeUtil, and types 1 and 2
            // show calories. Both divide by 1000 and round half-up to two places, so 1234 becomes
            // 1.23. Other types leave the icon and value as the recycled view had them.
            switch (bandSport.getSportType()) {
                case 0:
                    sportIcon.setImageResource(R.mipmap.ic_sport_run);
                    sportOther.setText("" + new BigDecimal(bandSport.getDistance() / 1000.0F).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    sportOtherUnit.setText(MetricChangeUtil.getCurrentUnit(mContext, 2));
                    Drawable runDrawable = mContext.getResources().getDrawable(R.mipmap.ic_sport_distance);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size first.
                    runDrawable.setBounds(0, 0, runDrawable.getMinimumWidth(), runDrawable.getMinimumHeight());
                    sportOther.setCompoundDrawables(runDrawable, null, null, null);
                    break;
                case 1:
                    sportIcon.setImageResource(R.mipmap.ic_sport_ride);
                    sportOther.setText("" + new BigDecimal(bandSport.getCalories() / 1000.0F).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    sportOtherUnit.setText("Kcal");
                    Drawable rideDrawable = mContext.getResources().getDrawable(R.mipmap.ic_sport_calorie);
                    rideDrawable.setBounds(0, 0, rideDrawable.getMinimumWidth(), rideDrawable.getMinimumHeight());
                    sportOther.setCompoundDrawables(rideDrawable, null, null, null);
                    break;
                case 2:
                    sportIcon.setImageResource(R.mipmap.ic_sport_workout);
                    sportOther.setText("" + new BigDecimal(bandSport.getCalories() / 1000.0F).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    sportOtherUnit.setText("Kcal");
                    Drawable workoutDrawable = mContext.getResources().getDrawable(R.mipmap.ic_sport_calorie);
                    workoutDrawable.setBounds(0, 0, workoutDrawable.getMinimumWidth(), workoutDrawable.getMinimumHeight());
                    sportOther.setCompoundDrawables(workoutDrawable, null, null, null);
                    break;
                case 3:
                    sportIcon.setImageResource(R.mipmap.ic_sport_walk);
                    sportOther.setText("" + new BigDecimal(bandSport.getDistance() / 1000.0F).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    sportOtherUnit.setText(MetricChangeUtil.getCurrentUnit(mContext, 2));
                    Drawable walkDrawable = mContext.getResources().getDrawable(R.mipmap.ic_sport_distance);
                    walkDrawable.setBounds(0, 0, walkDrawable.getMinimumWidth(), walkDrawable.getMinimumHeight());
                    sportOther.setCompoundDrawables(walkDrawable, null, null, null);
                    break;
                default:
                    break;
            }
            sportTime.setText(DateUtils.getSportTime(bandSport.getStartTime()));
            // Duration is split as seconds: 3725 gives 62 whole minutes, so hour 1, minute 2 and
            // second 5, shown as 01:02:05.
            long duration = bandSport.getDuration() / 60;
            int hour = (int) (duration / 60);
            int minute = (int) (duration % 60);
            int second = (int) (bandSport.getDuration() % 60);
            sportDuration.setText(String.format("%02d:%02d:%02d", hour, minute, second));
        }
        return view;
    }

    /**
     * Linear scan returning the first index whose section label equals str, or -1 when none does.
     * getView calls it for every detail row, so drawing cost grows with list size.
     */
    public int getPositionByChar(String str) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (str.equals(mDataList.get(i).getMonth())) {
                return i;
            }
        }
        return -1;
    }

}
