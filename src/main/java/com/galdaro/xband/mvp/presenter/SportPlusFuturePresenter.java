/*
 * Loads sport records from the watch and from the phone's own run history, stores the watch
 * records locally, uploads the unsynced ones and gives the view one sorted, merged list. start()
 * asks the device for today's summary and raises the AppConfig read flag; the device then answers
 * through psOpResult. A details reply is passed to the view, converted to SportPlusCache rows,
 * saved with their locations, and then uploaded on an IO thread. Whether the upload succeeds or
 * fails, loadLocalSportPlusData rebuilds mSportEntities from both databases under a lock on the
 * presenter and sends the view a copy.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iwown.awlog.AwLog;
import com.lanriren.api.sport.SportPlusEntity;
import com.lanriren.api.sport.SportPlusHandle;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.RunDisplay;
import com.galdaro.xband.db.bean.SportLocation;
import com.galdaro.xband.db.bean.SportPlusCache;
import com.galdaro.xband.db.dal.RunDisplayDAL;
import com.galdaro.xband.db.dal.RunLocationDAL;
import com.galdaro.xband.db.dal.SportLocationDAL;
import com.galdaro.xband.db.dal.SportPlusCacheDAL;
import com.galdaro.xband.mvp.base.BasePresenter;
import com.galdaro.xband.ui.api.impl.SportPlusApiImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SportPlusFuturePresenter implements BasePresenter {
    private SportPlusFutureView mFutureView;

    private SportPlusHandle mSportHandle;
    private RunDisplayDAL mRunDisplayDAL = new RunDisplayDAL(); // 本地的跑步数据库操作类
    private RunLocationDAL mRunLocationDAL = new RunLocationDAL(); // 运动位置数据库操作类
    private SportPlusCacheDAL mSportPlusDAL = new SportPlusCacheDAL(); // q+的运动数据库操作类
    private SportLocationDAL mSportLocationDAL = new SportLocationDAL(); // q+的运动位置数据库操作类
    private SportPlusApiImpl mSportPlusApi = new SportPlusApiImpl();

    /**
     * Shared buffer filled by loadLocalSportPlusCache and loadLocalPhoneRunningData; it is only
     * rebuilt inside the synchronized block in loadLocalSportPlusData.
     */
    private List<SportPlusCache> mSportEntities = new ArrayList<>();

    public interface SportPlusFutureView {
        void onLoadSportFutureSuccess(List<SportPlusCache> sportEntities);

        void obtainSportFutureSummary(List<SportPlusEntity> retEntities); // 返回当天运动的总概述

        void obtainSportFutureDetails(List<SportPlusEntity> retEntities); // 返回历史运动数据

        void obtainSportFutureFailure();

        Context getContext();
    }

    public SportPlusFuturePresenter(SportPlusFutureView futureInterface) {
        mFutureView = futureInterface;
        // The handle gets no callback here; start() must call init(psOpResult) before any device
        // reply can reach the view.
        mSportHandle = new SportPlusHandle(BleOperateManager.getInstance(futureInterface.getContext()));
    }

    @Override
    public void start() {
        // init has to come before cmdSummary, or the summary reply would have no callback to
        // receive it.
        mSportHandle.init(psOpResult); // 初始化Q+的业务层
        mSportHandle.cmdSummary(0); // 读取当天的运动合计数据
        AppConfig.setReadSportPlusData(true); // 等待读取详情
    }

    /**
     * Device callbacks: summaries go only to the view, while details also start the
     * save-and-upload chain.
     */
    private SportPlusHandle.IOpResult psOpResult = new SportPlusHandle.IOpResult() {
        @Override
        public void onSummary(List<SportPlusEntity> results) {
            mFutureView.obtainSportFutureSummary(results);
        }

        @Override
        public void onDetails(List<SportPlusEntity> sportPlusEntities) {
            Log.i("Jxr35", "onDetails.. size: " + ((sportPlusEntities == null) ? 0 : sportPlusEntities.size())
                    + ", sportPlusEntities: " + sportPlusEntities);
            mFutureView.obtainSportFutureDetails(sportPlusEntities);
            // The view receives the raw entities first; the same list is then converted and
            // stored, and a null list stops after the flag is cleared.
            obtainSportFutureDetails(sportPlusEntities); // 保存+上传
        }

        @Override
        public void onActionResult(int i, int i1) {
            // Ends a read by calling the view's failure callback; the two result codes are only
            // ignored, not forwarded.
            Log.i("Jxr35", "onActionResult..");
            mFutureView.obtainSportFutureFailure();
        }
    };

    // 获取Q+相关的运动数据之后，先保存到本地，再上传到服务器
    private void obtainSportFutureDetails(List<SportPlusEntity> results) {
        // The flag is cleared before the null check, so a null reply also ends the waiting state.
        AppConfig.setReadSportPlusData(false); // 不再接收Band返回的运动数据
        if (results == null) return;
        final List<SportPlusCache> sportCaches = new ArrayList<>();
        for(SportPlusEntity plusEntity : results) {
            SportPlusCache plusCache = new SportPlusCache(plusEntity);
            plusCache.mDeviceId = AppConfig.getDeviceMacAddress();
            // Every converted record gets the current device MAC and a fixed device type string,
            // so all rows from one read share the same device id.
            plusCache.mDeviceType = "Q watch";
            sportCaches.add(plusCache);
        }

        Log.i("Jxr35", "obtainSportFutureDetails.. size: " + sportCaches.size() + ", sportCaches: " + sportCaches);
        runSaveAndUpload(sportCaches);
    }

    // 开启一个IO线程，保存在本地之后再上传到服务器
    private void runSaveAndUpload(final List<SportPlusCache> sportCaches) {

        // Saving runs before uploading in the same emission, so records just read are already in
        // the database when the unsynced query runs; an exception from either step reaches the
        // error consumer below.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                saveBandSport(sportCaches); // 保存运动数据到本地
                e.onNext("saveBandSport -> success");

                uploadBandSport(); // 上传到服务器
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Log.i("Jxr35", s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("Jxr35", "runSaveAndUpload failed", throwable);
                    }
                });
    }

    // 保存Q+的运动记录到本地数据库
    private void saveBandSport(List<SportPlusCache> sportPlusLists) {
        // Records are written first so that queryId can then look up the row id of each one.
        mSportPlusDAL.insertOrUpdateAll(sportPlusLists); // 保存记录
        for (SportPlusCache plusCache : sportPlusLists) {
            long transId = mSportPlusDAL.queryId(plusCache); // 查询运动记录ID
            List<SportLocation> sportLocations = plusCache.mSportLocations;
            for (SportLocation location : sportLocations) {
                location.mSportPlusId = transId; // 把关联的运动记录ID设置进去
            }
            // Old locations for the record are deleted before inserting, so reading the same sport
            // again replaces its track instead of appending a second copy.
            mSportLocationDAL.delete(transId); // 保存到本地之前，先清除掉关联的运动数据
            mSportLocationDAL.insertOrUpdateAll(sportLocations);

            mSportLocationDAL.queryList(transId);
        }
    }

    // 从本地数据库查询未上传到服务器的记录，遍历上传到服务器
    private void uploadBandSport() {
        // Fetches records whose sync flag is false, which is the flag updateBandSport sets after a
        // successful upload.
        List<SportPlusCache> sportPlusLists = mSportPlusDAL.query(false); // 查询未上传的数据
        if (sportPlusLists == null || sportPlusLists.size() <= 0) { // 不需要上传
            // With nothing to upload, this path returns without calling loadLocalSportPlusData.
            return;
        }

        for (SportPlusCache plusCache : sportPlusLists) { // 获取关联的运动数据
            List<SportLocation> sportLocations = mSportLocationDAL.queryList(plusCache.mId);

            if (sportLocations != null) {
                // Locations are appended to the record's existing list before sending, so each
                // record carries its track in the upload.
                plusCache.mSportLocations.addAll(sportLocations);
            }
        }
        // 上传到服务器
        mSportPlusApi.uploadSportPlus(sportPlusLists, new SportPlusApiImpl.UploadListener() {
            @Override
            public void onUploadSuccess(List<SportPlusCache> sportPlusLists) {
                // The records marked as synced are the ones the upload callback passes back, and
                // the view is refreshed afterwards.
                updateBandSport(sportPlusLists);
                loadLocalSportPlusData(); // 读取本地的运动数据
            }

            @Override
            public void onUploadFailed() {
                loadLocalSportPlusData(); // 读取本地的运动数据
            }
        });
    }

    // 上传成功后，更新一下本地的运动记录，设置为已经同步过
    private void updateBandSport(List<SportPlusCache> sportLists) {
        for (SportPlusCache sportPlus : sportLists) {
            // Setting the flag and writing the records back keeps them out of the next
            // query(false), so they are not uploaded twice.
            sportPlus.mIsSync = true;
        }
        mSportPlusDAL.insertOrUpdateAll(sportLists); // 更新本地的运动记录
    }

    @Deprecated
    public void loadBandSport() {
    }

    // 读取该设备的运动数据
    public void loadLocalSportPlusData() {

        Observable.create(new ObservableOnSubscribe<List<SportPlusCache>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SportPlusCache>> e) throws Exception {
                // The lock keeps two concurrent loads from interleaving clear and add on
                // mSportEntities.
                synchronized (SportPlusFuturePresenter.this) {
                    mSportEntities.clear();
                    // Watch records are added before phone runs, so when an equal phone run is
                    // found by contains, the watch entry already in the list is the one kept.
                    loadLocalSportPlusCache(); // 加载Q+的缓存数据
                    loadLocalPhoneRunningData(); // 加载手机本地运动的数据
                    // The snapshot is taken inside the lock, so a later reload cannot change the
                    // list the view received.
                    e.onNext(new ArrayList<SportPlusCache>(mSportEntities));
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<SportPlusCache>>() {
                    @Override
                    public void accept(List<SportPlusCache> entities) throws Exception {
                        // Hands the view a copy of the shared list.
                        mFutureView.onLoadSportFutureSuccess(entities);
                    }
                });
    }

    // 加载手机本地运动的数据
    private void loadLocalPhoneRunningData() {
        try { // 加载手机本地的运动数据
            List<RunDisplay> runDisplays = mRunDisplayDAL.queryAll();

            for (RunDisplay display : runDisplays) { // 设置对应的运动位置
                // Locations are attached before the display is converted, so the new
                // SportPlusCache is built from a display that already has its track.
                display.setLocationList(mRunLocationDAL.queryList(display.getId()));

                SportPlusCache plusCache = new SportPlusCache(display);
                // Duplicates are judged by SportPlusCache.equals; if an exception is thrown
                // partway, the entries added so far stay in the list unsorted.
                if (!mSportEntities.contains(plusCache)) {
                    mSportEntities.add(plusCache);
                }
            }

            // Ordering follows SportPlusCache's natural ordering and covers both watch and phone
            // entries.
            Collections.sort(mSportEntities); // 排序
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载Q+的缓存数据
    private void loadLocalSportPlusCache() {
        try {
            List<SportPlusCache> sportPluss = mSportPlusDAL.queryAll();

            for (SportPlusCache plusCache : sportPluss) {
                if(plusCache.mRateValue != null){
                    // mRateValue holds comma-separated floats; empty pieces are skipped and
                    // unparsable ones are logged and dropped, so "72,,80,x" adds 72.0 and 80.0.
                    String[] bands = plusCache.mRateValue.split(",");

                    for (String band : bands) {
                        try {
                            if(!TextUtils.isEmpty(band))plusCache.mRateArrays.add(Float.valueOf(band));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // 设置Q+对应的运动位置
                plusCache.mSportLocations = mSportLocationDAL.queryList(plusCache.mId);
                AwLog.i("HeZhiYuan","加载本地的运动+数据: size: "
                        + (plusCache.mSportLocations == null ? 0 : plusCache.mSportLocations.size())
                        + ", locations: " + plusCache.mSportLocations);
                // 是否包含定位
                plusCache.mHasGPS = ((plusCache.mSportType == 1 || plusCache.mSportType == 2 || plusCache.mSportType == 3) ||
                                     (plusCache.mSportType == 12 || plusCache.mSportType == 13 || plusCache.mSportType == 14));

                // mHasGPS, set just above, is true only for sport types 1, 2, 3, 12, 13 and 14;
                // the record is then added unless an equal entry is already present.
                if (!mSportEntities.contains(plusCache)) {
                    mSportEntities.add(plusCache);
                }
            }

            Collections.sort(mSportEntities); // 排序
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
