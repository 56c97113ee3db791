/*
 * Lists heart-rate readings, each with its value, a state text chosen by range, its date and its
 * time of day. setData keeps the caller's list, and getView reuses rows through a ViewHolder
 * stored as the row's tag.
 */
package com.galdaro.xband.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HeartRateAdapter extends BaseAdapter {
    private List<HeartRate> mListHeart = new ArrayList<>();
    private Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Formats hour and minute in 24-hour form, such as 09:05 or 21:30, in the device's default
     * time zone.
     */
    private SimpleDateFormat smf;

	public HeartRateAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		smf = new SimpleDateFormat("HH:mm");
	}


    /**
     * A null argument empties the held list in place instead of replacing it.
     */
    public void setData(List<HeartRate> heartRate) {
        if (heartRate != null) {
            mListHeart = heartRate;
        } else {
            mListHeart.clear();
        }
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return mListHeart == null ? 0 : mListHeart.size();
	}

	@Override
	public Object getItem(int position) {
		return mListHeart.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Views are looked up once per new row and kept in its tag, so recycled rows skip the
		// lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_heart, parent, false);
			holder.tvHeartRateCount = (TextView) convertView.findViewById(R.id.pressure_value);
			holder.tvHeartState = (TextView) convertView.findViewById(R.id.tv_heart_state);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_heart_date_year);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_heart_date_time);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int heartRate = mListHeart.get(position).getValue();
		holder.tvHeartRateCount.setText(String.valueOf(heartRate));

		// Values from 1 to 59 get x_band_health_008, 60 to 100 inclusive get x_band_health_006,
		// and everything else, including 0, negatives and anything above 100, gets
		// x_band_health_007; for example 45 gives 008 and 0 gives 007.
		if (heartRate > 0 && heartRate < 60) {
			holder.tvHeartState.setText(mContext.getString(R.string.x_band_health_008));
		} else if(heartRate>=60 && heartRate <=100){
			holder.tvHeartState.setText(mContext.getString(R.string.x_band_health_006));
		}else {
			holder.tvHeartState.setText(mContext.getString(R.string.x_band_health_007));
		}
		// Date and time come from the same reading time and are shown in two separate views.
		holder.tvDate.setText(DateUtils.getDateTime(mListHeart.get(position).getTime()));
		holder.tvTime.setText(smf.format(mListHeart.get(position).getTime()));

		return convertView;
	}

	class ViewHolder {
		TextView tvHeartRateCount;
		TextView tvHeartState;
		TextView tvDate;
		TextView tvTime;
	}
}
