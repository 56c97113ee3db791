/*
 * Lists the ECG records stored on the phone for one day. initData sets mCalendar to today's local
 * midnight, loads the 24 hours from there through EcgCacheDAL, then starts HealthEcgListPresenter.
 * The date arrows, the today button and the presenter's onUpdate callback each move or keep
 * mCalendar and re-run that same load, which switches between the list and an empty text.
 */
package com.galdaro.xband.ui.activity.health;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jxr202.colorful_ui.DateSelectView;
import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.db.dal.EcgCacheDAL;
import com.galdaro.xband.mvp.presenter.HealthEcgListPresenter;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.adapter.HealthEcgAdapter;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HealthEcgListActivity extends HomeBaseActivity implements HealthEcgListPresenter.HealthEcgListView{

    /**
     * These four views are assigned by HealthEcgListActivity_ViewBinding when ButterKnife.bind
     * runs in initUI; they are null before that and after unbind.
     */
    TitleBar mTitleBar;
    DateSelectView mDateSelectView;
    RecyclerView mEcgList;
    TextView mEcgEmpty;

    private HealthEcgAdapter mAdapter;
    private Calendar mCalendar;
    private EcgCacheDAL mEcgCacheDal = new EcgCacheDAL();
    /**
     * One list instance is handed to the adapter on every load; each reload clears and refills it
     * rather than replacing it.
     */
    private List<EcgCache> mEcgCaches = new ArrayList<>();

    private HealthEcgListPresenter mPresenter;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_health_ecg_list);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        mAdapter = new HealthEcgAdapter(this);
        mEcgList.setLayoutManager(new LinearLayoutManager(this));
        mEcgList.setAdapter(mAdapter);

        // mCalendar must be set before loadLocalEcgData, which reads it to build the query window.
        initCalendar();
        loadLocalEcgData();

        mPresenter = new HealthEcgListPresenter(this);
        mPresenter.start();
    }

    private void initCalendar() {
        // Replaces mCalendar with a new instance at 00:00:00.000 of the current day in the default
        // time zone, discarding any day picked with the arrows.
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        Log.i("Jxr35", "========== initCalendar... millis: " + mCalendar.getTimeInMillis());
    }

    /**
     * Load local ECG data
     */
    private void loadLocalEcgData() {
        // Start millis
        long startTime = mCalendar.getTimeInMillis();
        // End time: start time + 24 hours
        long endTime = startTime + 86400000L;
        Log.i("Jxr35", "========== loadLocalEcgData.. startTime: " + startTime + ", endTime: " + endTime);
        // The query covers startTime to startTime + 86400000 ms (24 × 60 × 60 × 1000); whether
        // each edge is inclusive is decided by EcgCacheDAL.query.
        List<EcgCache> list = mEcgCacheDal.query(startTime, endTime);
        mEcgCaches.clear();
        mEcgCaches.addAll(list);

        mAdapter.setData(mEcgCaches);
        Log.i("Jxr35", "========== loadLocalEcgData.. size: " + mEcgCaches.size() + ", mEcgCaches: " + mEcgCaches);
        // An empty result hides the RecyclerView and shows the empty text; any rows reverse that.
        if (mEcgCaches == null || mEcgCaches.size() == 0) {
            mEcgEmpty.setVisibility(View.VISIBLE);
            mEcgList.setVisibility(View.GONE);
        } else {
            mEcgEmpty.setVisibility(View.GONE);
            mEcgList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {

            @Override
            public void onLeftImageClick() {
                HealthEcgListActivity.this.finish();
            }
        });
        // Triggered for date selection view
        mDateSelectView.setOnDateClickListener(new DateSelectView.SimpleDateClickListener() {
            @Override
            public void onDateTitleClick() {
                Log.i("Jxr35", "onDateTitleClick...");
            }

            @Override
            public void onDateLeftClick() {
                Log.i("Jxr35", "onDateLeftClick...");
                // mCalendar becomes the Calendar that DateUtils.getBeforeDay returns, and the
                // query window is rebuilt from it.
                mCalendar = DateUtils.getBeforeDay(mCalendar);
                loadLocalEcgData();
            }

            @Override
            public void onDateRightClick() {
                Log.i("Jxr35", "onDateRightClick...");
                mCalendar = DateUtils.getAfterDay(mCalendar);
                loadLocalEcgData();
            }

            @Override
            public void onDateTodayClick() {
                Log.i("Jxr35", "onDateTodayClick...");
                initCalendar();
                loadLocalEcgData();
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter is created in initData, so this release assumes initData has run.
        mPresenter.release();
    }

    @Override
    public void onUpdate() {
        // Presenter callback that re-queries the day currently held in mCalendar, which is not
        // necessarily today.
        loadLocalEcgData();
    }

    @Override
    public Context getContext() {
        return this;
    }

}
