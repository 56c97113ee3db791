/*
 * Shows schedule reminders in a RecyclerView as one flat list in which header rows and entry rows
 * are interleaved. An entry with a negative id is a header: getItemViewType marks it -1,
 * onCreateViewHolder builds a TitleHolder for it, and onBindViewHolder picks one of three title
 * strings from the id. Every other entry gets an ItemHolder showing its title and subtitle. Both
 * holder kinds report clicks to one shared listener, which opens the detail screen for the clicked
 * entry. setData replaces the list and refreshes all rows.
 */
package com.galdaro.xband.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.ScheduleCache;
import com.galdaro.xband.ui.activity.device.ScheduleRemindDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ScheduleRemindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Owned by the adapter and never null; setData copies into it rather than keeping the caller's
     * list.
     */
    private List<ScheduleCache> mScheduleList = new ArrayList<>();

    public ScheduleRemindAdapter(Context context) {
        mContext = context;
    }

    /**
     * Builds sample rows: ids -1, -2 and -3 mark the three header kinds that onBindViewHolder maps
     * to title strings, and each is followed by entries made with a title and subtitle.
     */
    @Deprecated
    private void initList() {
//        "今天"
        mScheduleList.add(new ScheduleCache((long) -1));
        mScheduleList.add(new ScheduleCache("起床", "周一,周二,周三,周四,周五,周六,周日"));
        mScheduleList.add(new ScheduleCache("会议：关于日程提醒成功", "2018/07/19 14:30"));
        mScheduleList.add(new ScheduleCache("提交周报", "周四 18:30"));

//        "之后"
        mScheduleList.add(new ScheduleCache((long) -2));
        mScheduleList.add(new ScheduleCache("预定早餐", "周五 18:50"));
        mScheduleList.add(new ScheduleCache("花呗还款", "每月20日 18：30"));
        mScheduleList.add(new ScheduleCache("生日快乐", "周四 18：30"));

//        之前
        mScheduleList.add(new ScheduleCache((long) -3));
        mScheduleList.add(new ScheduleCache("起床", "周一,周二,周三,周四,周五,周六,周日"));
    }

    /**
     * A null list empties the adapter; otherwise the entries are copied, so later changes to the
     * caller's list do not show until setData is called again.
     */
    public void setData(List<ScheduleCache> scheduleList) {
        if (scheduleList == null) {
            mScheduleList.clear();
        } else {
            mScheduleList.clear();
            mScheduleList.addAll(scheduleList);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only -1 means a header; any other type, which getItemViewType sets to the row's
        // position, inflates an entry row.
        if (viewType == -1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_schedule_remind_title,
                    parent, false);
            TitleHolder titleHolder = new TitleHolder(view, mListener);
            return titleHolder;
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_schedule_remind_item,
                    parent, false);
            ItemHolder mHolder = new ItemHolder(view, mListener);
            return mHolder;
        }
    }

    /**
     * Entries return their own position, so each entry row has a distinct view type and
     * RecyclerView reuses an entry holder only for the same position. For example, an entry at
     * position 3 with id 5 yields type 3, while a header at any position yields -1.
     */
    @Override
    public int getItemViewType(int position) {
        ScheduleCache schedule = mScheduleList.get(position);
        if (schedule.mId != null) {
            if (schedule.mId < 0) {
                return -1;
            } else {
                return position;
            }
        } else {
            return position;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            if (getItemViewType(position) == -1) {
                TitleHolder titleHolder = (TitleHolder) viewHolder;
                ScheduleCache schedule = mScheduleList.get(position);
                // A negative id other than -1, -2 or -3 sets no text, so the title keeps whatever
                // it showed before.
                if (schedule.mId == -1) {
                    titleHolder.mTitle.setText(R.string.schedule_remind_today);
                } else if (schedule.mId == -2) {
                    titleHolder.mTitle.setText(R.string.schedule_remind_after);
                } else if (schedule.mId == -3) {
                    titleHolder.mTitle.setText(R.string.schedule_remind_before);
                }
            } else {
                ItemHolder mHolder = (ItemHolder) viewHolder;
                ScheduleCache schedule = mScheduleList.get(position);
                mHolder.mTitle.setText(schedule.mTitle);
                mHolder.mSubTitle.setText(schedule.mSubTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mScheduleList.size();
    }

    /**
     * ButterKnife.bind fills mTitle and mSubTitle and hooks the layout click through the generated
     * ItemHolder binding.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.sub_title)
        TextView mSubTitle;
        OnSportItemClickListener mListener;

        ItemHolder(View view, OnSportItemClickListener mListener) {
            super(view);
            this.mListener = mListener;
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.layout)
        public void onViewClicked() {
            if (mListener != null) {
                mListener.onTitleClick(getAdapterPosition());
            }
        }
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView mTitle;
        OnSportItemClickListener mListener;

        TitleHolder(View view, OnSportItemClickListener mListener) {
            super(view);
            this.mListener = mListener;
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.layout)
        public void onViewClicked() {
            if (mListener != null) {
                mListener.onTitleClick(getAdapterPosition());
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener exists before any
     * holder is created, and every holder gets the same instance.
     */
    private OnSportItemClickListener mListener = new OnSportItemClickListener() {
        @Override
        public void onTitleClick(int position) {
            // Header rows carry negative ids, so only entries with id 0 or above open the detail
            // screen. A click that arrives after the row was removed can pass -1 here.
            if (position < 0 || position >= mScheduleList.size()) {
                return;
            }
            if (mScheduleList.get(position) != null && mScheduleList.get(position).mId > -1) {
                ScheduleRemindDetailActivity.start(mContext, mScheduleList.get(position));
            }
        }
    };

    public interface OnSportItemClickListener {
        void onTitleClick(int position);
    }

}
