/*
 * mCalendar holds midnight of the day on show. Each date button moves it and calls
 * loadLocalEcgData, which queries the DAL for that day, refills mEcgs, refreshes the adapter and
 * switches between the list and the empty text. The adapter is an anonymous field that reads mEcgs
 * directly. A row tap opens EcgDetailActivity with the item and its position.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jxr202.colorful_ui.DateSelectView;
import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.FakeEcg;
import com.galdaro.xband.db.dal.FakeEcgDAL;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The stored HR-based ECG checks (FakeEcg) of one day, newest first, with previous/next/today
 * navigation; tapping a row opens its detail.
 */
public class HealthFakeEcgListActivity extends HomeBaseActivity {

    private RecyclerView mEcgList;
    private TextView mEcgEmpty;
    private Calendar mCalendar;
    private FakeEcgDAL mFakeEcgDal = new FakeEcgDAL();
    /**
     * The same list object is cleared and refilled, never replaced, so the adapter always reads
     * the current day.
     */
    private List<FakeEcg> mEcgs = new ArrayList<>();

    @Override
    public void initUI() {
        setContentView(R.layout.activity_health_ecg_list);
        mEcgList = (RecyclerView) findViewById(R.id.ecg_list);
        mEcgEmpty = (TextView) findViewById(R.id.ecg_empty);
    }

    @Override
    public void initData() {
        mEcgList.setLayoutManager(new LinearLayoutManager(this));
        // mAdapter is declared further down, but every field initializer runs at construction, so
        // it is already set when initData uses it.
        mEcgList.setAdapter(mAdapter);
        initCalendar();
        loadLocalEcgData();
    }

    private void initCalendar() {
        // Starts from the current time and truncates it to local midnight. The today button calls
        // this again to jump back.
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
    }

    private void loadLocalEcgData() {
        long startTime = mCalendar.getTimeInMillis();
        mEcgs.clear();
        // 86400000 ms is 24 hours, and the -1 makes the end inclusive. A day starting at
        // 00:00:00.000 ends at 23:59:59.999.
        mEcgs.addAll(mFakeEcgDal.query(startTime, startTime + 86400000L - 1));
        // The whole list is refreshed, because its contents were replaced wholesale.
        mAdapter.notifyDataSetChanged();
        // The empty text and the list are always set to opposite visibility.
        mEcgEmpty.setVisibility(mEcgs.isEmpty() ? View.VISIBLE : View.GONE);
        mEcgList.setVisibility(mEcgs.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initListener() {
        ((TitleBar) findViewById(R.id.title_bar)).setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
        ((DateSelectView) findViewById(R.id.date_view)).setOnDateClickListener(new DateSelectView.SimpleDateClickListener() {
            @Override
            public void onDateLeftClick() {
                // Each step replaces mCalendar and reloads that day at once.
                mCalendar = DateUtils.getBeforeDay(mCalendar);
                loadLocalEcgData();
            }

            @Override
            public void onDateRightClick() {
                mCalendar = DateUtils.getAfterDay(mCalendar);
                loadLocalEcgData();
            }

            @Override
            public void onDateTodayClick() {
                // Resets to today's midnight instead of stepping from the day on show.
                initCalendar();
                loadLocalEcgData();
            }
        });
    }

    @Override
    protected void processClick(View v) {
    }

    private RecyclerView.Adapter<ItemHolder> mAdapter = new RecyclerView.Adapter<ItemHolder>() {
        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_health_ecg_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, int position) {
            FakeEcg ecg = mEcgs.get(position);
            holder.mTime.setText(DateUtils.getTimeString(ecg.mStartTime));
            // A type of 0 shows as normal. Every other value shows as good.
            holder.mResult.setText(ecg.mType == 0 ? R.string.ecg_normal : R.string.ecg_good);
            // Set again on every bind, replacing the listener from the holder's previous item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, so the item opened
                    // is the one now at that place.
                    int index = holder.getAdapterPosition();
                    EcgDetailActivity.start(HealthFakeEcgListActivity.this, mEcgs.get(index), index);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mEcgs.size();
        }
    };

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView mResult;
        TextView mTime;

        ItemHolder(View itemView) {
            super(itemView);
            mResult = (TextView) itemView.findViewById(R.id.result);
            mTime = (TextView) itemView.findViewById(R.id.time);
            // The icon is hidden on every row in this list.
            itemView.findViewById(R.id.icon).setVisibility(View.GONE);
        }
    }
}
