/*
 * ButterKnife fills the package-private view fields from the layout. initData sets up the list and
 * asks the presenter once for network data. Every resume reloads the local reminders, which arrive
 * split into today, upcoming and past lists in onLoadLocalScheduleSuccess. That callback rebuilds
 * the adapter's rows. When AppConfig reports a schedule change and the band is connected, it also
 * sends the today and upcoming reminders through the presenter.
 */
package com.galdaro.xband.ui.activity.device;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.ScheduleCache;
import com.galdaro.xband.mvp.presenter.ScheduleRemindPresenter;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.adapter.ScheduleRemindAdapter;
import com.galdaro.xband.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The schedule reminders, grouped under "today", "upcoming" and "past" headers. The add button
 * opens an empty detail screen, a row opens that reminder. After a change made on the detail
 * screen, the reminders still to come are sent to the band.
 */
public class ScheduleRemindActivity extends DeviceBaseActivity implements ScheduleRemindPresenter.ScheduleRemindView {

    /**
     * Package-private rather than private, because the ButterKnife binding assigns these fields
     * directly.
     */
    ViewGroup mLayout;
    TitleBar mTitleBar;
    ImageView mConfirm;
    RecyclerView mRecyclerView;

    private ScheduleRemindPresenter mPresenter;
    private ScheduleRemindAdapter mAdapter;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_schedule_remind);
        // Must follow setContentView, because the binding looks the ids up in the inflated layout.
        // It must also run before initData, which uses mRecyclerView.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        mAdapter = new ScheduleRemindAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new ScheduleRemindPresenter(this);
        // The network load runs once per creation. The local load runs on every resume.
        mPresenter.loadNetworkScheduleData();
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns, so changes made on the detail screen show up
        // here.
        mPresenter.loadLocalScheduleData();
    }

    /**
     * Passing null opens the detail screen for a new reminder.
     */
    public void onViewClicked() {
        ScheduleRemindDetailActivity.start(this, null);
    }

    @Override
    public void onLoadLocalScheduleSuccess(List<ScheduleCache> todayCaches, List<ScheduleCache> afterCaches,
                                           List<ScheduleCache> beforeCaches) {
        // An empty section gets no header. Two today, none upcoming and one past give the rows -1,
        // t1, t2, -3, p1.
        List<ScheduleCache> list = new ArrayList<>();
        // Header rows carry the negative ids the adapter turns into section titles.
        if (!todayCaches.isEmpty()) {
            list.add(new ScheduleCache(-1L));
            list.addAll(todayCaches);
        }
        if (!afterCaches.isEmpty()) {
            list.add(new ScheduleCache(-2L));
            list.addAll(afterCaches);
        }
        if (!beforeCaches.isEmpty()) {
            list.add(new ScheduleCache(-3L));
            list.addAll(beforeCaches);
        }
        mAdapter.setData(list);

        // The change flag is only read here, not cleared. The send depends on both the flag and a
        // live connection.
        if (AppConfig.getScheduleChanged() && BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
            // Today's reminders first, then the upcoming ones. Past reminders are never sent.
            List<ScheduleCache> valid = new ArrayList<>(todayCaches);
            valid.addAll(afterCaches);
            mPresenter.sendScheduleReminds(valid);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void processClick(View v) {
    }
}
