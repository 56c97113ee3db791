/*
 * Shows one day's temperature data: a chart view filled from the stored TemperatureBean for the
 * selected date string, and a horizontal list of the stored TemperaturePointBean records keyed by
 * that day's start time. Two pieces of shared state pick the day: mCalendar, set to the start of
 * the day, and mIndex, the day offset handed to the presenter's obtainBandData. The date buttons
 * move both in step, ask the presenter for band data, then reload from local storage.
 * Pull-to-refresh does the same and starts a 6-second timeout that stops the indicator. The
 * presenter callbacks re-read local storage, obtainBandDataComplete for the chart and
 * obtainBindOnceComplete for the list.
 */
package com.galdaro.xband.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.XRefreshViewHeader;
import com.github.mikephil.charting.charts.BarChart;
import com.jxr202.colorful_ui.DateSelectView;
import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.TemperatureBean;
import com.galdaro.xband.db.bean.TemperaturePointBean;
import com.galdaro.xband.mvp.presenter.XTemperaturePresenter;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.ui.adapter.XTemperatureAdapter;
import com.galdaro.xband.ui.view.XTemperatureChartView;
import com.galdaro.xband.utils.DateUtils;

import java.util.Calendar;
import java.util.List;

public class XTemperatureFragment extends HomeBaseFragment implements
        XTemperaturePresenter.XTemperatureView {

    private static final String TAG = "Jxr35";

    @BindView(R.id.rate_chart)
    BarChart mColumnView;
    @BindView(R.id.recyclerView)
    RecyclerView mColumnDataView;
    @BindView(R.id.no_data)
    TextView mNoData;
    @BindView(R.id.chart_view)
    XTemperatureChartView mChartView;
    @BindView(R.id.dateSelectView)
    DateSelectView mDateSelectView;
    @BindView(R.id.refresh_layout)
    XRefreshView mXRefreshView;

    private XTemperaturePresenter mTempPresenter;

    private XTemperatureAdapter mAdapter;

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Day offset from today: 0 is today, a left click adds 1 and a right click subtracts 1, so it
     * must always change together with mCalendar.
     */
    private int mIndex = 0;
    /**
     * Start of the selected day; every local load takes its date string or its millis from this.
     */
    private Calendar mCalendar;

    /**
     * Bound to the main looper so that mTimeOut runs on the UI thread, where the refresh view may
     * be touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // Stops the refresh indicator if the refresh has not finished in time
    private Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            if (mXRefreshView != null)
                mXRefreshView.stopRefresh();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a timeout still pending from onRefresh so that it does not run after the view has
        // been torn down.
        mHandler.removeCallbacks(mTimeOut);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_x_temperature, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void processClick(View view) {
    }

    @Override
    protected void initData() {
        Log.i(TAG, "initData..");

        mTempPresenter = new XTemperaturePresenter(this);
        mAdapter = new XTemperatureAdapter();

        // The list only gets its layout manager and adapter while a context exists; the adapter is
        // created either way so initChartView can still call updateData on it.
        if (getContext() != null) {
            mColumnDataView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mColumnDataView.setItemAnimator(new DefaultItemAnimator());
            mColumnDataView.setAdapter(mAdapter);
        }
        // Order matters: both loaders read mCalendar, so it must be set before loadLocalData, or
        // they fail on a null calendar.
        initCalendar();
        loadLocalData();
        initRefreshView();
    }

    private void initRefreshView() {
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setXRefreshViewListener(mRefreshListener);
    }

    private void initCalendar() {
        // Resets the offset together with the calendar so that both point at today again.
        mIndex = 0;

        mCalendar = Calendar.getInstance();

        // Clears the hour, minute and second fields, which moves the calendar to the start of the
        // current day; getBeforeDay and getAfterDay then step from here.
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        Log.i(TAG, "initCalendar... mills: " + mCalendar.getTimeInMillis());
    }

    private void loadLocalData() {
        loadLocalTemperatureData();

        loadLocalTemperaturePointData();

        // Closes the refresh indicator as soon as local data is shown; initData and the date
        // buttons call this path too.
        mXRefreshView.stopRefresh();
    }

    private void loadLocalTemperatureData() {
        // The stored daily bean is looked up by the selected day in yyyy-MM-dd form.
        String strDate = DateUtils.dateToString(mCalendar.getTime(), DATE_FORMAT);

        TemperatureBean bean = mTempPresenter.loadLocalTemperatureData(strDate);

        Log.i(TAG, "loadLocalTemperatureData.. date: " + strDate + ", bean: " + bean);

        // When nothing is stored for the day, a bean with empty values is still passed on, so the
        // chart is refreshed for the new day instead of being skipped.
        if (bean == null) {
            bean = new TemperatureBean();
            bean.setValues("");
        }

        if (mChartView != null)
            mChartView.refreshView(bean);
    }

    private void loadLocalTemperaturePointData() {
        // Point records are looked up by the millis of the selected day's start, not by the date
        // string used for the chart.
        List<TemperaturePointBean> list =
                mTempPresenter.loadLocalTemperaturePointData(mCalendar.getTimeInMillis());

        Log.i(TAG, "loadLocalTemperaturePointData.. time: " + mCalendar.getTimeInMillis()
                + ", size: " + (list != null ? list.size() : 0));

        initChartView(list);
    }

    /**
     * Paints each direct child of the group with window_bg and recurses only into refresh header
     * and footer children, which the cast treats as ViewGroups.
     */
    private void setNewBackground(ViewGroup group) {
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                child.setBackgroundColor(getResources().getColor(R.color.window_bg));
                if (child instanceof XRefreshViewHeader || child instanceof XRefreshViewFooter)
                    setNewBackground((ViewGroup) child);
            }
        }
    }

    @Override
    protected void initListener() {
        // The bar chart gets a drag listener that declines every drag, and its generic-motion and
        // touch listeners are cleared.
        mColumnView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return false;
            }
        });
        mColumnView.setOnGenericMotionListener(null);
        mColumnView.setOnTouchListener(null);

        mDateSelectView.setOnDateClickListener(mDateSelectClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void obtainBandDataFailure() {
    }

    /**
     * Does what onRefresh does when connected, but without the Bluetooth check and without arming
     * the timeout.
     */
    public void xRefreshViewStartRefresh() {
        mTempPresenter.obtainBandData(mIndex);

        loadLocalData();
    }

    private final XRefreshView.SimpleXRefreshListener mRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh() {
            // With no connection, only the stored data is redisplayed and the indicator is closed
            // at once.
            if (checkBleConnected()) {
                mTempPresenter.obtainBandData(mIndex);
                loadLocalData();
            } else {
                loadLocalData();
                mXRefreshView.stopRefresh();
            }

            // Removing before posting restarts the 6000 ms timer, so repeated pulls leave only one
            // pending timeout.
            mHandler.removeCallbacks(mTimeOut);
            mHandler.postDelayed(mTimeOut, 6000);
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
            // Repaints the refresh view's background while the flag is clear; once offsetY is back
            // at 0 the flag is cleared.
            if (!mHasSetBackground) {
                setNewBackground(mXRefreshView);
            }
            if (offsetY == 0)
                mHasSetBackground = false;
        }
    };

    private boolean mHasSetBackground = false;

    @Override
    public void obtainBandDataComplete() {
        // Only the chart is reloaded here; the point list is reloaded through
        // obtainBindOnceComplete.
        Log.i(TAG, "obtainBandDataComplete..");

        loadLocalTemperatureData();
    }

    @Override
    public void obtainBindOnceComplete(List<TemperaturePointBean> list) {
        Log.i(TAG, "obtainBindOnceComplete.. list: " + list);

        // The list passed in is only logged; the point list is read again from local storage for
        // the current day.
        loadLocalTemperaturePointData();
    }

    private void initChartView(List<TemperaturePointBean> list) {
        Log.i(TAG, "initChartView.. size: " + (list != null ? list.size() : 0)
                + ", list: " + list);
        try {
            // A null or empty result hides the list and shows the no-data text; otherwise the
            // reverse happens and the adapter gets the new list.
            if (list == null || list.size() == 0) {
                if (mColumnDataView != null)
                    mColumnDataView.setVisibility(View.GONE);
                if (mNoData != null)
                    mNoData.setVisibility(View.VISIBLE);
            } else {
                if (mColumnDataView != null)
                    mColumnDataView.setVisibility(View.VISIBLE);
                if (mNoData != null)
                    mNoData.setVisibility(View.GONE);
                mAdapter.updateData(list);
            }
        } catch (Exception e) {
            // Any failure while switching views or updating the adapter is printed and swallowed,
            // so the fragment keeps running.
            e.printStackTrace();
        }
    }

    private DateSelectView.SimpleDateClickListener mDateSelectClickListener
            = new DateSelectView.SimpleDateClickListener() {
        @Override
        public void onDateLeftClick() {
            // Left goes one day back: the offset grows and the calendar moves one day earlier,
            // which keeps the two in step.
            mIndex++;
            mCalendar = DateUtils.getBeforeDay(mCalendar);

            Log.i(TAG, "onDateLeftClick... mIndex: " + mIndex);

            mTempPresenter.obtainBandData(mIndex);

            loadLocalData();
        }

        @Override
        public void onDateRightClick() {
            // Right goes one day forward: the offset shrinks and the calendar moves one day later.
            mIndex--;
            mCalendar = DateUtils.getAfterDay(mCalendar);

            Log.i(TAG, "onDateRightClick... mIndex: " + mIndex);

            mTempPresenter.obtainBandData(mIndex);

            loadLocalData();
        }

        @Override
        public void onDateTitleClick() {
            Log.i(TAG, "onDateTitleClick... mIndex: " + mIndex);
            // Only asks for band data for the current offset; the display changes later, when the
            // presenter callbacks reload local data.
            mTempPresenter.obtainBandData(mIndex);
        }

        @Override
        public void onDateTodayClick() {
            // Resets both the calendar and mIndex to today before fetching and reloading.
            initCalendar();

            Log.i(TAG, "onDateTodayClick... mIndex: " + mIndex);

            mTempPresenter.obtainBandData(mIndex);

            loadLocalData();
        }
    };

}
