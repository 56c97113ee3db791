/*
 * Shows cached sport records in a RecyclerView and refreshes them through two presenters that call
 * back into this fragment as their view. On a pull while connected, devices supporting the newer
 * sport protocol sync through SportPlusFuturePresenter.start, and older sport devices sync through
 * SportPlusDetailsPresenter from the stored sync time. Otherwise local data is loaded. A 3-second
 * timeout stops the refresh and re-enables the host control through mSyncBleListener. The
 * load-success callbacks feed the adapter, and the completion callback reloads local data and ends
 * the refresh. mSportList and mXRefreshView are filled by the generated ButterKnife binding.
 */
package com.galdaro.xband.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.XRefreshViewHeader;
import com.iwown.awlog.AwLog;
import com.lanriren.api.sport.SportPlusEntity;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.SportPlusCache;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.mvp.presenter.SportPlusDetailsPresenter;
import com.galdaro.xband.mvp.presenter.SportPlusFuturePresenter;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.ui.adapter.SportPlusAdapter;
import com.galdaro.xband.ui.view.SportLayoutManager;

import java.util.List;

public class HeySportPlusFragment extends HomeBaseFragment implements SportPlusDetailsPresenter.SportPlusDetailsView, SportPlusFuturePresenter.SportPlusFutureView {

    private SportPlusAdapter mAdapter;
    /**
     * Package-private and non-final so HeySportPlusFragment_ViewBinding can assign it.
     */
    RecyclerView mSportList;

    XRefreshView mXRefreshView;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Fires 3 seconds after a sync starts unless obtainSportPlusComplete removes it first.
     */
    private Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            if (mXRefreshView != null) {
                mXRefreshView.stopRefresh();
                mSyncBleListener.onEnable();
            }
        }
    };

    private MainActivity.RequestListener mSyncBleListener;
    private SportPlusDetailsPresenter mSportPresenter;
    private SportPlusFuturePresenter mSportPlusPresenter;

    private final XRefreshView.SimpleXRefreshListener mRefreshListener = new XRefreshView.SimpleXRefreshListener() {

        @Override
        public void onRefresh(boolean isPullDown) {
            AwLog.i("HeZhiYuan", "onRefresh.. isConnected: " + BleOperateManager.getInstance(getActivity()).isConnected());
            AwLog.i("HeZhiYuan", "onRefresh.. isSupportSportV2: " + DeviceFeatures.isSupportSportV2());
            AwLog.i("HeZhiYuan", "onRefresh.. isSupportSport: " + DeviceFeatures.isSupportSport());

            if (checkBleConnected()) {
                // The newer protocol is checked first, so a device reporting both flags takes the
                // start() path.
                if (DeviceFeatures.isSupportSportV2()) {
                    mSyncBleListener.onUnEnable();
                    mSportPlusPresenter.start();
                    mHandler.removeCallbacks(mTimeOut);
                    mHandler.postDelayed(mTimeOut, 3 * 1000);
                } else if (DeviceFeatures.isSupportSport()) {
                    mSyncBleListener.onUnEnable();
                    mSportPresenter.obtainBandSport(AppConfig.getSyncBandSportTime());
                    mHandler.removeCallbacks(mTimeOut);
                    mHandler.postDelayed(mTimeOut, 3 * 1000);
                } else {
                    // With no way to sync, cached records are shown instead.
                    mXRefreshView.stopRefresh();
                    mSportPlusPresenter.loadLocalSportPlusData();
                }
            } else {
                mXRefreshView.stopRefresh();
                mSportPlusPresenter.loadLocalSportPlusData();
            }
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
            // Repaints on every header move, with no flag to skip repeats.
            setNewBackground(mXRefreshView);
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle saveInstance) {
        mPageName = this.getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_hey_sport_plus, container, false);
        // Binding must come before initUIView, which uses both bound views.
        ButterKnife.bind(this, view);
        initUIView();
        return view;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void processClick(View view) {

    }

    private void initUIView() {
        mAdapter = new SportPlusAdapter(getContext());
        SportPlusAdapter.sportTypeImage();
        mSportList.setLayoutManager(new SportLayoutManager(getContext()));
        mSportList.setAdapter(mAdapter);
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setXRefreshViewListener(mRefreshListener);
    }

    private void setNewBackground(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childView = parent.getChildAt(i);
            childView.setBackgroundColor(getResources().getColor(R.color.window_bg));
            if (childView instanceof XRefreshViewHeader || childView instanceof XRefreshViewFooter) {
                setNewBackground((ViewGroup) childView);
            }
        }
    }

    /**
     * Only reloads cached records; it neither shows the refresh header nor syncs with the band.
     */
    public void xRefreshViewStartRefresh() {
        mSportPlusPresenter.loadLocalSportPlusData();
    }

    @Override
    protected void initData() {
        // The refresh listener, xRefreshViewStartRefresh and the presenter callbacks all use these
        // presenters, so they must exist before any of those run.
        mSportPresenter = new SportPlusDetailsPresenter(this);
        mSportPresenter.loadNetworkSportPlusData();

        mSportPlusPresenter = new SportPlusFuturePresenter(this);
        mSportPlusPresenter.loadLocalSportPlusData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mTimeOut);
        super.onDestroyView();
    }

    /**
     * A successful sync is followed by a reload from the local store rather than by using the
     * synced data directly.
     */
    @Override
    public void onSyncSportPlusSuccess() {
        mSportPlusPresenter.loadLocalSportPlusData();
    }

    @Override
    public void obtainSportFutureDetails(List<SportPlusEntity> datas) {

    }

    @Override
    public void onLoadSportPlusSuccess(List<SportPlusCache> datas) {
        mAdapter.setData(datas);
    }

    @Override
    public void obtainSportPlusFailure() {

    }

    @Override
    public void obtainSportPlusComplete() {
        // The steps run in this order inside one try block, so if mSyncBleListener is null the
        // exception is printed and stopRefresh is skipped.
        try {
            mSportPlusPresenter.loadLocalSportPlusData();
            mHandler.removeCallbacks(mTimeOut);
            mSyncBleListener.onEnable();
            mXRefreshView.stopRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadSportFutureSuccess(List<SportPlusCache> datas) {
        mAdapter.setData(datas);
    }

    @Override
    public void obtainSportFutureSummary(List<SportPlusEntity> data) {

    }

    @Override
    public void obtainSportFutureFailure() {

    }

    /**
     * Must be called before the first refresh; the timeout and both sync branches call this
     * listener without a null check.
     */
    public void setInitListener(MainActivity.RequestListener syncBleListener) {
        mSyncBleListener = syncBleListener;
    }
}
