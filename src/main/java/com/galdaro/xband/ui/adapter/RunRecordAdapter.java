/*
 * Feeds a pinned-section ListView with RunDisplay records, where each row is either a section
 * header (date and total distance) or an activity entry (date, start time, distance with a sport
 * icon, HH:MM:SS duration and pace). setData replaces the backing list, and getItemViewType reads
 * each record's own type so the ListView recycles header and entry rows separately. getView shows
 * or hides the two sub-layouts of one shared row layout to match that type. rotateArrow turns a
 * header's arrow to reflect its expand state, and getDataList exposes the live list.
 */
package com.galdaro.xband.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.RunDisplay;
import com.galdaro.xband.ui.view.run.PinnedSectionListView;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.LocationUtils;
import com.galdaro.xband.utils.MetricChangeUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RunRecordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Held by reference after setData, and getDataList hands out this same list.
     */
    private List<RunDisplay> mDataList = new ArrayList<>();
    private final Context mContext;

    public RunRecordAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<RunDisplay> data) {
        Log.i("Jxr35", "RunRecordAdapter.. setData.. data: " + data);

        if (data != null) {
            this.mDataList = data;
        } else {
            // Null clears the list currently held, which may be the one a caller passed in
            // earlier.
            this.mDataList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 判断当前Item是否为分隔字段
     * @param position
     * @return
     */
    @Override
    public boolean isItemViewTypePinned(int position) {
        return RunDisplay.VIEW_SECTION == position;
    }

    @Override
    public int getItemViewType(int position) {
        // These values must stay in the range 0 to 1 set by getViewTypeCount, because the ListView
        // indexes its recycled views by them.
        return ((RunDisplay)getItem(position)).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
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
        View view = convertView;
        if (convertView == null) {
            // With a null parent the row root's XML layout params are not applied. AutoUtils.auto
            // then runs on every bind, whether the row is new or recycled.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_run_list, null);
        }
        AutoUtils.auto(view);
        RunDisplay data = (RunDisplay) getItem(position);
        ViewGroup sectionLayout = (ViewGroup) view.findViewById(R.id.section_layout);
        ViewGroup contentLayout = (ViewGroup) view.findViewById(R.id.content_layout);

        // Section view
        TextView sectionTime = (TextView) view.findViewById(R.id.section_time);
        TextView sectionRate = (TextView) view.findViewById(R.id.section_distance);
        // Content view
        TextView contentDate = (TextView) view.findViewById(R.id.content_date);
        TextView contentBegin = (TextView) view.findViewById(R.id.content_begin);
        TextView contentTime = (TextView) view.findViewById(R.id.content_time);
        TextView contentSpeed = (TextView) view.findViewById(R.id.content_speed);
        TextView contentDistance = (TextView) view.findViewById(R.id.content_distance);
        TextView contentDistanceUnit = (TextView) view.findViewById(R.id.content_distance_unit);

        // Computed for every row but used only by entry rows; headers read data.getDistance()
        // directly.
        double distance = LocationUtils.getDistance(data);
        // A recycled row may last have shown the other kind of record, so both visibilities are
        // always set.
        if (data.getItemType() == RunDisplay.VIEW_SECTION) {
            sectionLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            // Display data
            sectionTime.setText(DateUtils.getSectionDate(data.getStartTime()));
            double dis = data.getDistance() / 1000.0;
            sectionRate.setText(MetricChangeUtil.getCurrentValueString(mContext, 2, dis));
        } else {
            sectionLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // Display data
            contentDate.setText(DateUtils.getSportItemDate(data.getStartTime()));
            contentBegin.setText(DateUtils.getSportItemTime(data.getStartTime()));
            double sportDistance = distance / 1000;
            double dis = MetricChangeUtil.getDistanceValue(sportDistance);
            BigDecimal decimal = new BigDecimal(dis);
            // Example: 3.456 shows as "3.46". Because the rounded value goes back through double,
            // 3.1 shows as "3.1" rather than "3.10".
            contentDistance.setText(""+ decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());//保留2位小数，四舍五入
            contentDistanceUnit.setText(MetricChangeUtil.getCurrentUnit(mContext, 2));
            int type = data.getType();
            // Type 2 picks the run icon, 1 the walk icon, and any other value the ride icon.
            int resId = ( type == 2) ? R.mipmap.ic_sport_run
                    : (type == 1) ? R.mipmap.ic_sport_walk : R.mipmap.ic_sport_ride;
            Drawable leftDrawable = mContext.getResources().getDrawable(resId);
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // own minimum width and height.
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            contentDistance.setCompoundDrawables(leftDrawable, null, null, null);
            long duration = data.getDuration();
            // Duration is read as seconds, e.g. 3725 gives "01:02:05".
            long minutes = duration / 60;
            int hour = (int) (minutes / 60);
            int min = (int) (minutes % 60);
            int second = (int) (duration % 60);
            contentTime.setText(String.format("%02d:%02d:%02d", hour, min, second));
            // Calculate speed
            StringBuilder builder = new StringBuilder();
            // Seconds per 1000 distance units, truncated to int; zero distance yields 0 instead of
            // dividing by zero. Example: 1800 s over 5000 gives 360.
            int velocity = data.getDistance() > 0 ? (int) (data.getDuration() * 1000 / data.getDistance()) : 0;
            // The compound assignment multiplies, then truncates back to int, so 360 becomes 579.
            if (AppConfig.getSystemUnit() == 1) velocity *= 1.6093;
            // 579 gives minute 9 and seconds 39, so "9'39''". Minutes wrap at 60 with no hour
            // part, and a zero part is left out, so 360 gives just "6'" and 0 gives an empty
            // string.
            int minute = velocity/60%60;
            int seconds = velocity%60;
            if (minute != 0) {
                builder.append(minute + "'");
            }
            if (seconds != 0) {
                builder.append(String.format("%02d''",seconds));
            }
            int zhLen = MetricChangeUtil.getCurrentUnit(mContext, 2).length() + 1;//包含一个斜杠字符
            String speedTime = builder.toString() + " /" + MetricChangeUtil.getCurrentUnit(mContext, 2);
            SpannableString ss = new SpannableString(speedTime);
            // The span starts at the slash. With a two-character unit, "6' /" plus the unit is 6
            // characters long and characters 3 to 6 shrink, while the space before the slash stays
            // full size.
            ss.setSpan(new RelativeSizeSpan(0.6f), speedTime.length() - zhLen, speedTime.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentSpeed.setText(ss);
        }
        return view;
    }

    public List<RunDisplay> getDataList() {
        return mDataList;
    }

    public void rotateArrow(View sectionTitle, RunDisplay data) {
        // Acts only when the record's getType equals RunDisplay.VIEW_SECTION, pointing the arrow
        // at 180 degrees when expanded and 0 otherwise; other records leave it untouched.
        if (data.getType() == RunDisplay.VIEW_SECTION) {
            View arrow = sectionTitle.findViewById(R.id.section_arrow);
            arrow.setRotation(data.getExpandState() ? 180 : 0);
        }
    }
}
