/*
 * Pulls five kinds of health records (heart rate, blood pressure, blood oxygen, fatigue, real-time
 * rate) from the server page by page, stores them through their DAL classes and tells the view
 * once every kind has ended. A background thread starts the five chains in turn. Each chain reads
 * its cursor from AppConfig, asks HeyHealthApiImpl for up to SYNC_SIZE records after it, saves the
 * page and the new cursor, then calls itself again until the returned cursor shows no progress. A
 * chain counts as ended either at that point or on failure, and each ending adds one to the shared
 * counter mInteger; the finished callback fires when that counter reaches five.
 */
package com.galdaro.xband.mvp.presenter;

import android.util.Log;

import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.db.bean.BloodPressure;
import com.galdaro.xband.db.bean.Fatigue;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.bean.RealRate;
import com.galdaro.xband.db.dal.BloodOxygenDAL;
import com.galdaro.xband.db.dal.BloodPressureDAL;
import com.galdaro.xband.db.dal.EcgCacheDAL;
import com.galdaro.xband.db.dal.FatigueDAL;
import com.galdaro.xband.db.dal.HeartRateDAL;
import com.galdaro.xband.db.dal.RealRateDAL;
import com.galdaro.xband.mvp.base.BasePresenter;
import com.galdaro.xband.mvp.base.BaseView;
import com.galdaro.xband.ui.api.HeyHealthApi;
import com.galdaro.xband.ui.api.impl.HeyHealthApiImpl;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@Deprecated
public class HeyHealthSyncPresenter implements BasePresenter {

    /**
     * Page size sent with every request, so each round trip asks for at most 100 records of one
     * kind.
     */
    private static final int SYNC_SIZE = 100;
    private HeyHealthSyncView mHealthView;
    /**
     * Number of chains that have ended in the current pass; atomic because the listener callbacks
     * that bump it are not confined to one thread by this class.
     */
    private AtomicInteger mInteger = new AtomicInteger(0);

    private HeyHealthApiImpl mHeyHealthApi = new HeyHealthApiImpl();
    private EcgCacheDAL mEcgCacheDal = new EcgCacheDAL();
    private HeartRateDAL mHeartRateDAL = new HeartRateDAL();
    private BloodOxygenDAL mBloodOxygenDAL = new BloodOxygenDAL();
    private BloodPressureDAL mBloodPressureDAL = new BloodPressureDAL();
    private FatigueDAL mFatigueDAL = new FatigueDAL();
    private RealRateDAL mRealRateDAL = new RealRateDAL();

    /**
     * The view gets one failure callback per record kind and one overall finished callback;
     * failures are reported per kind and do not stop the other chains.
     */
    public interface HeyHealthSyncView<T> extends BaseView {
        void onLoadHealthDataFinished();

        void onLoadHeartRateFailed();

        void onLoadBloodPressureFailed();

        void onLoadBloodOxygenFailed();

        void onLoadFatigueFailed();

        void onLoadRealRateFailed();
    }


    public HeyHealthSyncPresenter(HeyHealthSyncView healthView) {
        mHealthView = healthView;
    }

    @Override
    public void start() {
        // Every start() builds a new pass and resets mInteger, so each pass counts its own five
        // chains from zero.
        mInteger.set(0);
        syncHealthData();
    }

    // 同步[心率、血压、血氧、疲劳度、实时心率]五项关联健康数据
    private void syncHealthData() {
        Log.i("Jxr35", "----> 开始同步[心率、血压、血氧、疲劳度、实时心率]五项数据...");
        // Network and database work runs on a new plain thread, and the view methods are then
        // called from inside the listener callbacks without being posted to the main thread here.
        new Thread() {
            @Override
            public void run() {
                loadNetworkEcgCache();
                syncHeartRate();
                syncBloodPressure();
                syncBloodOxygen();
                syncFatigue();
                syncRealRate();
            }
        }.start();
    }

    private void syncHeartRate() {
        // The cursor is re-read on every call, so each recursive call resumes from the id saved by
        // the previous page.
        long syncRateId = AppConfig.getSyncRateId();
        mHeyHealthApi.syncHeartRate(syncRateId, SYNC_SIZE, new HeyHealthApi.HeartRateListener() {
            @Override
            public void onLoadHeartRateSuccess(List<HeartRate> list, long lastSyncId) {
                Log.i("Jxr35", "syncHeartRate -> lastSyncId:" + lastSyncId + ", config: " + AppConfig.getSyncRateId());
                Log.i("Jxr35", "onLoadHeartRateSuccess.. list: " + (list == null ? 0 : list.size()));
                // Example: stored id 300, server answers lastSyncId 400, so 400 is saved, the page
                // is written and the next request starts from 400; if that one answers 400 again,
                // the chain stops and is counted once.
                if (AppConfig.getSyncRateId() == lastSyncId) {
                    tryLoadHealthDataFinished();
                    return;
                }

                // The new cursor must be saved before the recursive call, because syncHeartRate
                // reads its start id from AppConfig.
                AppConfig.setSyncRateId(lastSyncId);
                mHeartRateDAL.insertOrUpdateAll(list);
                syncHeartRate();
            }

            @Override
            public void onLoadHeartRateFailed() {
                Log.i("Jxr35", "syncHeartRate failed...");
                // A failed kind still counts toward the five, so onLoadHealthDataFinished can fire
                // even when some kinds failed.
                mHealthView.onLoadHeartRateFailed();
                tryLoadHealthDataFinished();
            }
        });
    }

    private void syncBloodPressure() {
        long syncBloodPressId = AppConfig.getSyncBloodPressId();
        mHeyHealthApi.syncBloodPressure(syncBloodPressId, SYNC_SIZE, new HeyHealthApi.BloodPressureListener() {
            @Override
            public void onLoadBloodPressureSuccess(List<BloodPressure> list, long lastSyncId) {
                Log.i("Jxr35", "syncBloodPressure -> lastSyncId:" + lastSyncId + ", config: " + AppConfig.getSyncBloodPressId());
                // Same end rule as heart rate: an unchanged id means the server had nothing newer.
                if (AppConfig.getSyncBloodPressId() == lastSyncId) {
                    tryLoadHealthDataFinished();
                    return;
                }

                mBloodPressureDAL.insertOrUpdateAll(list);
                // Stored after the page is written; the recursive call then starts from this id.
                AppConfig.setSyncBloodPressId(lastSyncId);
                syncBloodPressure();
            }

            @Override
            public void onLoadBloodPressureFailed() {
                Log.i("Jxr35", "syncBloodPressure failed...");
                mHealthView.onLoadBloodPressureFailed();
                tryLoadHealthDataFinished();
            }
        });
    }

    private void syncBloodOxygen() {
        long syncBloodOxygenId = AppConfig.getSyncBloodOxygenId();
        mHeyHealthApi.syncBloodOxygen(syncBloodOxygenId, SYNC_SIZE, new HeyHealthApi.BloodOxygenListener() {
            @Override
            public void onLoadBloodOxygenSuccess(List<BloodOxygen> list, long lastSyncId) {
                Log.i("Jxr35", "syncBloodPressure -> lastSyncId:" + lastSyncId + ", config: " + AppConfig.getSyncBloodPressId());
                // The chain ends when the returned id equals the stored blood-oxygen id.
                if (AppConfig.getSyncBloodOxygenId() == lastSyncId) {
                    tryLoadHealthDataFinished();
                    return;
                }

                mBloodOxygenDAL.insertOrUpdateAll(list);
                AppConfig.setSyncBloodOxygenId(lastSyncId);
                syncBloodOxygen();
            }

            @Override
            public void onLoadBloodOxygenFailed() {
                Log.i("Jxr35", "syncBloodPressure failed...");
                mHealthView.onLoadBloodOxygenFailed();
                tryLoadHealthDataFinished();
            }
        });
    }

    private void syncFatigue() {
        long syncFatigueId = AppConfig.getSyncFatigueId();
        mHeyHealthApi.syncFatigue(syncFatigueId, SYNC_SIZE, new HeyHealthApi.FatigueListener() {
            @Override
            public void onLoadFatigueSuccess(List<Fatigue> list, long lastSyncId) {
                Log.i("Jxr35", "syncBloodPressure -> lastSyncId:" + lastSyncId + ", config: " + AppConfig.getSyncFatigueId());
                // The chain ends when the returned id equals the stored fatigue id.
                if (AppConfig.getSyncFatigueId() == lastSyncId) {
                    tryLoadHealthDataFinished();
                    return;
                }

                mFatigueDAL.insertOrUpdateAll(list);
                AppConfig.setSyncFatigueId(lastSyncId);
                syncFatigue();
            }

            @Override
            public void onLoadFatigueFailed() {
                Log.i("Jxr35", "syncBloodPressure failed...");
                mHealthView.onLoadFatigueFailed();
                tryLoadHealthDataFinished();
            }
        });
    }

    private void syncRealRate() {
        // This chain pages by a time value instead of a record id.
        long syncRealRateTime = AppConfig.getSyncRealRateTime();
        mHeyHealthApi.syncRealRate(syncRealRateTime, SYNC_SIZE, new HeyHealthApi.RealRateListener() {
            @Override
            public void onLoadRealRateSuccess(List<RealRate> list, long lastSyncTime) {
                Log.i("Jxr35", "syncBloodPressure -> lastSyncTime:" + lastSyncTime + ", config: " + AppConfig.getSyncRealRateTime());
                // Uses >= rather than ==: the chain stops whenever the returned time is not newer.
                // Example: stored 1000, returned 1500 continues; a later 1500 or 1400 stops.
                if (AppConfig.getSyncRealRateTime() >= lastSyncTime) {
                    tryLoadHealthDataFinished();
                    return;
                }

                mRealRateDAL.insertOrUpdateAll(list);
                AppConfig.setSyncRealRateTime(lastSyncTime);
                syncRealRate();
            }

            @Override
            public void onLoadRealRateFailed() {
                Log.i("Jxr35", "syncBloodPressure failed...");
                mHealthView.onLoadRealRateFailed();
                tryLoadHealthDataFinished();
            }
        });
    }

    private void tryLoadHealthDataFinished() {
        // Each of the five chains reaches this method once per pass, from its end case or its
        // failure case.
        mInteger.incrementAndGet();
        Log.i("Jxr35", "tryLoadHealthDataFinished... count: " + mInteger.get());
        // Example: after four chains end the count is 4 and nothing happens; the fifth makes it 5
        // and the view is told.
        if (mInteger.get() >= 5) {
            mHealthView.onLoadHealthDataFinished();
        }
    }

    @Deprecated
    private void loadNetworkEcgCache () {

    }
}
