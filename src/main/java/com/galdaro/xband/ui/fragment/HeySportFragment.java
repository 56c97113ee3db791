/*
 * Shows a pull-to-refresh list of sport records read from the band over BLE. When the user pulls
 * down while connected to a sport-capable device, it disables the host's sync control through
 * mSyncBleListener and requests records starting at the stored sync time. It also arms a 25-second
 * timeout that stops the refresh and re-enables the control. Each non-final response requests the
 * next record from that record's start time and saves a zone-adjusted start time as the next sync
 * point. A response carrying the end flag cancels the timeout and finishes the refresh.
 * setInitListener must run before any refresh, since the listener is dereferenced without a null
 * check.
 */
package com.galdaro.xband.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.XRefreshViewHeader;
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.entity.BleSport;
import com.lanriren.api.req.ReadBandSportReq;
import com.lanriren.api.rsp.ReadSportRsp;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.BandSport;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.ui.adapter.SportAdapter;
import com.galdaro.xband.ui.api.SportApi;
import com.galdaro.xband.ui.api.impl.SportApiImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@Deprecated
public class HeySportFragment extends HomeBaseFragment {
    private OdmHandle odmHandle;
    private SportAdapter mAdapter;
    private SportApi mSportApi = new SportApiImpl();
    private Calendar mCalendar = Calendar.getInstance();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private MainActivity.RequestListener mSyncBleListener;

    /**
     * Runs on the main looper when no end-flag response arrives within 25 seconds; onDestroyView
     * removes it so it cannot fire after the view is gone.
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

    private XRefreshView mXRefreshView;

    private ListView mSportList;
    /**
     * While false, every header move repaints the refresh view's children.
     */
    private boolean mHasSetBackground = false;

    private final XRefreshView.SimpleXRefreshListener mRefreshListener = new XRefreshView.SimpleXRefreshListener() {

        @Override
        public void onRefresh() {
            // When the device is not connected or lacks sport support, the refresh is stopped at
            // once so the header does not stay open.
            if (checkBleConnected()) {
                if (DeviceFeatures.isSupportSport()) {
                    mSyncBleListener.onUnEnable();
                    obtainSport(AppConfig.getSyncBandSportTime());
                    // Removing before posting leaves exactly one pending timeout if refresh fires
                    // again while a sync is running.
                    mHandler.removeCallbacks(mTimeOut);
                    mHandler.postDelayed(mTimeOut, 25 * 1000);
                } else {
                    mXRefreshView.stopRefresh();
                }
            } else {
                mXRefreshView.stopRefresh();
            }
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
            if (!mHasSetBackground) {
                setNewBackground(mXRefreshView);
            }
            // An offset of 0 means the header is back at rest, so the flag is cleared for the next
            // pull.
            if (offsetY == 0) {
                mHasSetBackground = false;
            }
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle saveInstance) {
        mPageName = this.getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_hey_sport, container, false);
        initUIView(view);
        return view;
    }

    @Override
    protected void initListener() {
        mSportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked entry's open state is toggled and every other entry is closed; for
                // example, clicking an open entry closes it and leaves nothing open.
                Object itemObject = parent.getAdapter().getItem(position);
                if (itemObject != null) {
                    if (itemObject instanceof BandSport) {
                        BandSport bandSport = (BandSport) itemObject;
                        List<BandSport> dataList = mAdapter.getAllData();
                        for (BandSport sport : dataList) {
                            if (bandSport.getId() == sport.getId()) {
                                sport.setOpen(!sport.getOpen());
                            } else {
                                sport.setOpen(false);
                            }
                        }
                    }
                }
                // Runs for every click, including items that are not BandSport.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void processClick(View view) {

    }

    private void initUIView(View view) {
        mXRefreshView = (XRefreshView) view.findViewById(R.id.refresh_layout);
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setXRefreshViewListener(mRefreshListener);
        mSportList = (ListView) view.findViewById(R.id.sport_list);
    }

    public void xRefreshViewStartRefresh() {
        mXRefreshView.startRefresh();
    }

    @Override
    protected void initData() {
        // Relies on mSportList having been assigned by initUIView; odmHandle is needed by
        // obtainSport before any refresh can sync.
        mAdapter = new SportAdapter(getContext());
        mSportList.setAdapter(mAdapter);
        odmHandle = OdmHandle.getInstance(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        startLoadData();
    }

    public void startLoadData() {
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mTimeOut);
        super.onDestroyView();
    }

    /**
     * A null or empty result is replaced by a single BandSport with view type 0, so the adapter
     * never receives an empty list from here.
     */
    private void onLoadComplete(List<BandSport> data) {
        Log.i("Jxr35", "HeySportFragment -> onLoadComplete.. data: " + data);
        if (data != null && data.size() != 0) {
            mAdapter.setData(data);
        } else {
            List<BandSport> list = new ArrayList<BandSport>();
            BandSport bandSport = new BandSport();
            bandSport.setViewType(0);
            list.add(bandSport);
            mAdapter.setData(list);
        }
    }

    public void setInitListener(MainActivity.RequestListener syncBleListener) {
        mSyncBleListener = syncBleListener;
    }


    /**
     * Paints every direct child with window_bg and goes one level deeper only into header and
     * footer views, so the refresh area matches the window background.
     */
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
     * Issues one ReadBandSportReq. A status-0 response without the end flag hands the record to
     * onGetSportSuccess, which issues the next request. Any non-zero status, or a non-zero action
     * result, goes to onGetSportFailed. Both callbacks return early once the fragment is detached,
     * so no views are touched afterwards.
     */
    private void obtainSport(final long timestamp) {
        odmHandle.executeReqCmd(new ReadBandSportReq(timestamp), new IOdmOpResponse<ReadSportRsp>() {
            @Override
            public void onDataResponse(ReadSportRsp readSportRsp) {
                if (isNotAttach()) {
                    return;
                }

                if (readSportRsp.getStatus() == 0) {
                    if (readSportRsp.isEndFlag()) {
                        Log.i("Jxr35", "运动 + 同步结束");
                        mHandler.removeCallbacks(mTimeOut);
                        mXRefreshView.stopRefresh();
                        mSyncBleListener.onEnable();
                        onSaveStepComplete();
                    } else {
                        onGetSportSuccess(readSportRsp.getBleSport());
                    }
                } else {
                    onGetSportFailed();
                }
            }

            @Override
            public void onActionResult(int i) {
                if (isNotAttach()) {
                    return;
                }

                if (i != 0) {
                    onGetSportFailed();
                }
            }
        });
    }


    public void onGetSportSuccess(BleSport bleSport) {
        Log.i("Jxr35", "运动+ 同步设备成功");
        // The next request is sent before this record is converted, so the chain keeps going even
        // if the conversion below throws.
        obtainSport(bleSport.getStartTime());
        BandSport bandSport = new BandSport();

        if (bleSport.getRateValue() != null && bleSport.getRateValue().length > 0) {
            int[] temp = bleSport.getRateValue();
            for (int s : temp) {
                Log.i("Jxr35", "运动心率 = " + s);
            }

            // Joins the rates with commas and drops the trailing one, for example {80, 92, 101}
            // gives "80,92,101,", which is trimmed to "80,92,101".
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < bleSport.getRateValue().length; i++) {
                stringBuilder.append(bleSport.getRateValue()[i]);
                stringBuilder.append(",");
            }
            bandSport.setRateValue(stringBuilder.toString().substring(0,stringBuilder.length()-1));
        } else {
            Log.i("Jxr35", "运动心率没有");
        }


        // ZONE_OFFSET is in milliseconds and excludes daylight saving, for example UTC+8 gives
        // 28800000 / 1000 = 28800 seconds. A band start time of 1700028800 is then stored as
        // 1700000000.
        long secondsTimeZone = mCalendar.get(Calendar.ZONE_OFFSET) / 1000;
        long startTime = bleSport.getStartTime() - secondsTimeZone;
        // This value is what the next pull passes to obtainSport through getSyncBandSportTime.
        AppConfig.setSyncBandSportTime(startTime);

        bandSport.setSportType(bleSport.getSportType());
        bandSport.setStepCount(bleSport.getStepCount());
        bandSport.setCalories(bleSport.getCalories());
        bandSport.setDistance(bleSport.getDistance());
        bandSport.setDuration(bleSport.getDuration());
        // BandSport keeps milliseconds while the band reports seconds.
        bandSport.setStartTime(1000L * startTime);

        bandSport.setDeviceType("Q watch");
        bandSport.setDeviceId(AppConfig.getDeviceMacAddress());
    }

    /**
     * Failure only logs; the refresh stays open until mTimeOut fires.
     */
    private void onGetSportFailed() {
        Log.i("Jxr35", "运动+ 同步设备失败");
    }

    private void onSaveStepComplete() {

    }
}
