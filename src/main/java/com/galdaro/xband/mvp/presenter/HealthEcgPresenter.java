/*
 * Loads cached ECG records for the ECG screen. loadLocalEcgData refills mEcgCaches through
 * loadLocalEcgCache on an io thread. It then delivers a copy to the view on the main thread, and
 * release() disposes any load still pending.
 */
package com.galdaro.xband.mvp.presenter;

import android.util.Log;

import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.db.dal.EcgCacheDAL;
import com.galdaro.xband.mvp.base.BasePresenter;
import com.galdaro.xband.utils.DateUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * ECG 心电
 */

public class HealthEcgPresenter implements BasePresenter {

    private HealthEcgView mEcgView;
    private EcgCacheDAL mFakeEcgDal;
    /**
     * Shared between loads and touched only inside the io-thread part of loadLocalEcgData.
     */
    private List<EcgCache> mEcgCaches = new ArrayList<>();
    private CompositeDisposable mDisposable = new CompositeDisposable();

    public HealthEcgPresenter(HealthEcgView ecgView) {
        mFakeEcgDal = new EcgCacheDAL();
        mEcgView = ecgView;
    }

    @Override
    public void start() {
    }

    public void release() {
        mDisposable.clear();
    }

    public void loadLocalEcgData() {
        mDisposable.add(Observable.create(new ObservableOnSubscribe<List<EcgCache>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EcgCache>> emitter) {
                // The list is cleared and refilled on the io thread; the view receives
                // its own copy, so it never reads the list being refilled.
                mEcgCaches.clear();
                loadLocalEcgCache();
                emitter.onNext(new ArrayList<>(mEcgCaches));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<List<EcgCache>>() {
            @Override
            public void accept(List<EcgCache> caches) {
                Log.i("Jxr35", "==========读取本地ECG数据成功");
                mEcgView.onLoadEcgCacheSuccess(caches);
            }
        }));
    }

    private void loadLocalEcgCache() {
        try {
            // Both bounds come from DateUtils with 0 as the days-ago argument and serve as the
            // query's start and end times.
            long startTime = DateUtils.getStartTimeOfDaysAgo(0);
            long endTime = DateUtils.getEndTimeOfDaysAgo(0);
            Log.i("Jxr35", "loadLocalEcgCache.. startTime: " + startTime + ", endTime: " + endTime);
            List<EcgCache> temp = mFakeEcgDal.query(startTime, endTime);
            for (EcgCache ecgCache : temp) {
                // contains relies on EcgCache.equals; without an override, only the same object
                // counts as a duplicate.
                if (!mEcgCaches.contains(ecgCache)) {
                    mEcgCaches.add(ecgCache);
                }
            }
            Log.i("Jxr35", "loadLocalEcgCache.. totalSize: " + (mEcgCaches != null ? mEcgCaches.size() : 0) + ", mEcgCaches: " + mEcgCaches);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface HealthEcgView {
        /**
         * Called on the main thread with a copy the presenter no longer changes.
         */
        void onLoadEcgCacheSuccess(List<EcgCache> value);
    }
}
