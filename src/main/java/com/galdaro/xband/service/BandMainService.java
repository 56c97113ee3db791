/*
 * Runs a background service that keeps a one-second tick on the main looper. Every fifteen minutes
 * it pulls activity data from the band and health records from a remote API, stores them locally,
 * and uploads them. From the band it reads today's totals into AppConfig, and reads step and sleep
 * details in a loop of requests. Today's record is merged with the stored one, and only records
 * whose data changed are written. The four health kinds are fetched in pages of 100 from an id
 * saved in AppConfig that only moves forward, and a short page triggers the upload. onCreate goes
 * foreground on Android O and later, schedules the first tick and registers with EventBus, and
 * onDestroy undoes the tick and the registration.
 */
package com.galdaro.xband.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.entity.BleSleepDetails;
import com.lanriren.api.entity.BleStepDetails;
import com.lanriren.api.req.ReadDetailSportDataReq;
import com.lanriren.api.req.ReadSleepDetailsReq;
import com.lanriren.api.req.SimpleKeyReq;
import com.lanriren.api.rsp.ReadDetailSportDataRsp;
import com.lanriren.api.rsp.ReadSleepDetailsRsp;
import com.lanriren.api.rsp.TodaySportDataRsp;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.thread.Executable;
import com.galdaro.xband.common.thread.ThreadHelper;
import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.db.bean.BloodPressure;
import com.galdaro.xband.db.bean.Fatigue;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.bean.SleepDetails;
import com.galdaro.xband.db.bean.StepDetails;
import com.galdaro.xband.db.dal.BloodOxygenDAL;
import com.galdaro.xband.db.dal.BloodPressureDAL;
import com.galdaro.xband.db.dal.FatigueDAL;
import com.galdaro.xband.db.dal.HeartRateDAL;
import com.galdaro.xband.db.dal.SleepDetailsDAL;
import com.galdaro.xband.db.dal.StepDetailsDAL;
import com.galdaro.xband.event.DeviceLessEvent;
import com.galdaro.xband.ui.api.BloodOxygenApi;
import com.galdaro.xband.ui.api.BloodPressApi;
import com.galdaro.xband.ui.api.FatigueApi;
import com.galdaro.xband.ui.api.HeartRateApi;
import com.galdaro.xband.ui.api.HeyHealthApi;
import com.galdaro.xband.ui.api.SleepApi;
import com.galdaro.xband.ui.api.StepApi;
import com.galdaro.xband.ui.api.impl.BloodOxygenApiImpl;
import com.galdaro.xband.ui.api.impl.BloodPressureApiImpl;
import com.galdaro.xband.ui.api.impl.FatigueApiImpl;
import com.galdaro.xband.ui.api.impl.HeartRateApiImpl;
import com.galdaro.xband.ui.api.impl.HeyHealthApiImpl;
import com.galdaro.xband.ui.api.impl.SleepApiImpl;
import com.galdaro.xband.ui.api.impl.StepApiImpl;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The two countdown fields are read and written only by the tick runnables and doWork. All three
 * run on the main thread because mHandler is bound to the main looper, so the counters need no
 * locking.
 */
public class BandMainService extends Service {
    //心率日志间隔（秒）
    private static final int HEART_RATE_LOG_TIME_GAP = 60;
    //15分钟同步一次数据
    private static final int SYNC_DATA_TIME_GAP = 15 * 60;
    //手表同步数据倒计时
    private int mSyncDataCountDown = SYNC_DATA_TIME_GAP;
    //心率日志倒计时
    private int mHeartRateLogCountDown = HEART_RATE_LOG_TIME_GAP;

    /**
     * The handler is bound to the main looper, so every tick and every doWork call runs on the UI
     * thread. The sync methods called from there only send requests or hand work to other threads,
     * which keeps each tick short.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Each tick lowers both counters, lets doWork act on any counter that reached zero, then
     * resets it. The order matters, because resetting before doWork would hide the zero and no
     * sync would ever run.
     */
    private Runnable mDoWorkCycle = new Runnable() {
        @Override
        public void run() {
            // The counters are decremented before doWork so that the tick which brings a counter
            // from 1 to 0 is the one that triggers its branch.
            mSyncDataCountDown--;
            mHeartRateLogCountDown--;
            doWork();

            // A counter is reset only after doWork has seen it at zero. The next sync then follows
            // another 900 ticks later, with the counter going from 900 to 899 and on down to 0.
            if (mSyncDataCountDown == 0) {
                mSyncDataCountDown = SYNC_DATA_TIME_GAP;
            }
            if (mHeartRateLogCountDown == 0) {
                mHeartRateLogCountDown = HEART_RATE_LOG_TIME_GAP;
            }
            // The cycle reposts itself about once a second on the main looper. A sync therefore
            // happens every 900 ticks (SYNC_DATA_TIME_GAP = 15 * 60), which is about 15 minutes,
            // and the heart rate branch fires every 60 ticks. These callbacks are removed in
            // onDestroy.
            mHandler.postDelayed(mDoWorkCycle, 1000L);
        }
    };

    /**
     * Runs once, 10 seconds after onCreate. Both counters are still at their start values (900 and
     * 60), so this doWork call does nothing. It then starts the cycle at once, so the first sync
     * comes about 10 + 900 seconds after creation.
     */
    private Runnable mDoWorkRightNow = new Runnable() {
        @Override
        public void run() {
            doWork();
            // Posting with no delay starts the cycle on the next main-looper turn; from then on
            // the cycle reposts itself.
            mHandler.post(mDoWorkCycle);
        }
    };

    /**
     * 定时执行同步数据操作
     */
    private void doWork() {
        // All seven sync calls start together and none waits for another. The band reads go
        // through OdmHandle callbacks, and the health syncs each start their own thread.
        if (mSyncDataCountDown == 0) {
            LogUtil.log("do syncStepDetail()! do syncStepDetail()! do syncStepDetail()! do syncStepDetail()! do syncStepDetail()!");
            syncTodayStepData();
            syncStepDetail();
            syncSleepDetail();

            // Each health sync starts from the id last saved in AppConfig, which its success
            // callback raises after every page.
            syncHeartRateData(AppConfig.getSyncRateId());
            syncBloodPressureData(AppConfig.getSyncBloodPressId());
            syncBloodOxygen(AppConfig.getSyncBloodOxygenId());
            syncFatigueData(AppConfig.getSyncFatigueId());
        }
        // When the heart rate counter reaches zero this branch only writes a log line; it starts
        // no sync.
        if (mHeartRateLogCountDown == 0) {
            LogUtil.log("mHeartRateLogCountDown == 0 mHeartRateLogCountDown == 0 mHeartRateLogCountDown == 0");
        }
    }

    /**
     * 同步今天的步数信息
     */
    private void syncTodayStepData() {
        // The callback is handed to OdmHandle together with the request below, and onDataResponse
        // receives the parsed reply.
        IOdmOpResponse iOdmOpResponse = new IOdmOpResponse<TodaySportDataRsp>() {
            @Override
            public void onDataResponse(TodaySportDataRsp todaySportDataRsp) {

                LogUtil.log("MainService syncTodayStepData : " + todaySportDataRsp.getSportTotal());
                // Only status 0 is used. With any other status the stored totals in AppConfig stay
                // as they were.
                if (todaySportDataRsp.getStatus() == 0) {
                    //当日步数
                    AppConfig.setTodayStep(todaySportDataRsp.getSportTotal().getTotalSteps());
                    //当日距离
                    AppConfig.setTodayDistance(todaySportDataRsp.getSportTotal().getWalkDistance());
                    //当日时间
                    AppConfig.setTodayTime(todaySportDataRsp.getSportTotal().getSportDuration());
                    //当日卡路里
                    AppConfig.setTodayCalorie(todaySportDataRsp.getSportTotal().getCalorie());
                }
            }

            @Override
            public void onActionResult(int i) {
                // when control finished, this method will be called.
            }
        };

        // Sends a simple key request. Its reply arrives in the callback above, not as a return
        // value, so this method returns before the totals are saved.
        OdmHandle.getInstance(getApplicationContext()).executeReqCmd(new SimpleKeyReq((byte) 0x48), iOdmOpResponse);
    }

    /**
     * 同步步数详情信息
     */
    private void syncStepDetail() {
        // One DAL instance is shared by the response callback and the upload tasks it queues,
        // which is why it is final.
        final StepDetailsDAL dal = new StepDetailsDAL();
        // The value returned here is the start of the request loop at the bottom of this method,
        // which counts down to 0.
        final int max = DateUtils.getStepEarliestTime(dal);

        //同步步数起始时间
        AppConfig.setSyncBleSportTime(System.currentTimeMillis());

        // This single callback object serves every request sent by the loop at the bottom of the
        // method, so it runs once per reply.
        IOdmOpResponse iOdmOpResponse = new IOdmOpResponse<ReadDetailSportDataRsp>() {

            @Override
            public void onDataResponse(ReadDetailSportDataRsp todaySportDataRsp) {
                if (todaySportDataRsp.getStatus() == 0) {
                    ArrayList<BleStepDetails> bleStepDetailses = todaySportDataRsp.getBleStepDetailses();
                    // An empty reply stores nothing, but the upload task below is still queued,
                    // because it sits outside this check and inside the status check.
                    if (bleStepDetailses.size() > 0) {
                        List<StepDetails> insertList = new ArrayList<>();
                        // The whole reply is filed under the date of its first entry. The stored
                        // record for that date, which may be null, is then used as the comparison
                        // base.
                        String date = DateUtils.getDateTime(bleStepDetailses.get(0).getYear(),
                                bleStepDetailses.get(0).getMonth(), bleStepDetailses.get(0).getDay());
                        StepDetails query = dal.query(date);

                        // Today's record is merged with the stored one so that entries already
                        // saved are kept, and the result is written only if it differs from what
                        // is stored.
                        if (date.equals(DateUtils.getTodayDate())) {
                            //如果是今天的步数信息，那么合并后再存储
                            StepDetails tempStep = new StepDetails(null, "Q watch", AppConfig.getDeviceMacAddress(), date, 900,
                                    false, bleStepDetailses);
                            if (query != null) {
                                tempStep = query.merge(tempStep);
                            }
                            // The stored record is compared with the merged one, so a reply that
                            // adds nothing new causes no write.
                            if (!tempStep.isDataEqual(query)) {
                                //如果合并的步数有变化，就插入更新，否则不做更新
                                insertList.add(tempStep);
                            }

                        } else {
                            // For a past day there is no merge. A fresh record built from the
                            // reply is saved only when its data differ from the stored record.
                            StepDetails tempStep = new StepDetails(null, "Q watch", AppConfig.getDeviceMacAddress(), date, 900,
                                    false, bleStepDetailses);
                            if (!tempStep.isDataEqual(query)) {
                                insertList.add(tempStep);
                            }
                        }
                        // insertOrUpdateAll gets at most one record here, and it is called even
                        // when insertList is empty.
                        dal.insertOrUpdateAll(insertList);
                    }
                    // An upload task is queued after every successful reply. When the loop below
                    // sends several requests, several uploads of the same query(false) list can
                    // run on the pool.
                    ThreadHelper.executeInQThreadPool(new Executable<Object>() {
                        @Override
                        public Object execute() throws Exception {
                            try {
                                // The list is final because the success listener later compares
                                // the freshly stored records against exactly what was sent.
                                final List<StepDetails> stepDetailsList = dal.query(false);
                                if (stepDetailsList != null && stepDetailsList.size() > 0) {
                                    StepApiImpl stepApi = new StepApiImpl();
                                    stepApi.uploadSteps(stepDetailsList, new StepApi.DataListener() {
                                        /**
                                         * 上传成功之后，更新后台上传的字段，防止后台重复上传相同的运动数据
                                         */
                                        @Override
                                        public void onUploadSuccess(Object o) {
                                            // Only stored records whose data still equal what was
                                            // sent get marked; records changed meanwhile stay
                                            // unsynced.
                                            List<StepDetails> current = dal.query(false);
                                            List<StepDetails> done = new ArrayList<>();
                                            if (current != null) {
                                                for (StepDetails cur : current) {
                                                    for (StepDetails sent : stepDetailsList) {
                                                        // The break makes sure each stored record is flagged
                                                        // and added to done at most once, even if several
                                                        // sent records match it.
                                                        if (cur.isDataEqual(sent)) {
                                                            //将数据置为已经上传后台
                                                            cur.setIsSync(true);
                                                            done.add(cur);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            // The changed records are written back with their sync
                                            // flag set, and done may be empty when nothing
                                            // matched.
                                            dal.insertOrUpdateAll(done);
                                        }

                                        @Override
                                        public void onUploadFailed() {
                                            LogUtil.log("上传运动数据失败");
                                        }
                                    });
                                }
                            } catch (Exception e) {

                            }
                            return null;
                        }
                    }, null);
                }
            }

            @Override
            public void onActionResult(int i) {

            }
        };
        // Each value from max down to 0 becomes one request, and every reply is handled by the
        // shared callback above. When max is 2, for example, three requests go out with 2, 1 and 0
        // as the first argument.
        for (int i = max; i >= 0; i--) {
            OdmHandle.getInstance(getApplicationContext()).executeReqCmd(new ReadDetailSportDataReq(i, 0, 95), iOdmOpResponse);
        }
    }

    /**
     * 更新睡眠数据详情
     */
    private void syncSleepDetail() {
        // The DAL is shared by the response callback, the request loop's start value and the
        // upload task, so it is final.
        final SleepDetailsDAL dal = new SleepDetailsDAL();
        // One callback object handles every reply from the request loop further down.
        IOdmOpResponse iOdmOpResponse = new IOdmOpResponse<ReadSleepDetailsRsp>() {
            @Override
            public void onDataResponse(ReadSleepDetailsRsp readSleepDetailsRsp) {

                if (readSleepDetailsRsp.getStatus() == 0) {
                    List<SleepDetails> sleepDetailsList = new ArrayList<>();
                    List<BleSleepDetails> bleSleepDetailses = readSleepDetailsRsp.getBleSleepDetailses();
                    // A null or empty reply still reaches insertOrUpdateAll below, but with an
                    // empty list.
                    if (bleSleepDetailses != null && bleSleepDetailses.size() > 0) {
                        String date = DateUtils.getDateTime(bleSleepDetailses.get(0).getYear(),
                                bleSleepDetailses.get(0).getMonth(), bleSleepDetailses.get(0).getDay());
                        // The reply is filed under the date of its first entry. Today's data is
                        // merged with the stored record, and other days are compared without
                        // merging.
                        if (date.equals(DateUtils.getTodayDate())) {
                            SleepDetails oldSleepDetail = dal.query(date);

                            SleepDetails newSleepDetail = new SleepDetails("Q watch", AppConfig.getDeviceMacAddress(),
                                    900, bleSleepDetailses, false);
                            if (oldSleepDetail != null) {
                                //如果本地有数据，合并后更新
                                newSleepDetail = oldSleepDetail.merge(newSleepDetail);
                            }
                            // Only a changed merge result is queued, so a repeated reply for today
                            // causes no write.
                            if (!newSleepDetail.isDataEqual(oldSleepDetail)) {
                                //表示数据有变化，应该插入或更新
                                sleepDetailsList.add(newSleepDetail);
                            }

                        } else {
                            //拉取的不是今天的数据，检查本地是否有数据，如果有对比是否一致，如果一致就不更新，否则更新
                            SleepDetails oldSleepDetail = dal.query(date);

                            // For a past day the reply replaces the stored record only when the
                            // data differ, and existing entries are not merged in.
                            SleepDetails newSleepDetail = new SleepDetails("Q watch", AppConfig.getDeviceMacAddress(),
                                    900, bleSleepDetailses, false);
                            if (!newSleepDetail.isDataEqual(oldSleepDetail)) {
                                //表示新的数据与本地数据不同
                                sleepDetailsList.add(newSleepDetail);
                            }
                        }
                    }
                    // All writes for one reply happen in this single call.
                    dal.insertOrUpdateAll(sleepDetailsList);
                }
            }

            @Override
            public void onActionResult(int i) {

            }
        };
        // The loop counts from this value down to 0 and sends one sleep request per value.
        int sleepEarliestTime = DateUtils.getSleepEarliestTime(dal);
        // Requests are only sent here. Their replies reach the callback later, and each reply
        // triggers its own store.
        for (int i = sleepEarliestTime; i >= 0; i--) {
            OdmHandle.getInstance(getApplicationContext()).executeReqCmd(new ReadSleepDetailsReq(i, 0, 95), iOdmOpResponse);
        }
        // The upload is queued once, right after the requests are issued, and not from inside the
        // response callback. It uploads whatever query(false) returns when the task runs.
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    // The list is final so that the success listener can match stored records
                    // against exactly what was sent.
                    final List<SleepDetails> sleepDetailsList = dal.query(false);
                    SleepApiImpl sleepApi = new SleepApiImpl();
                    sleepApi.uploadSleeps(sleepDetailsList, new SleepApi.DataListener() {
                        /**
                         * 上传成功之后，更新后台上传的字段，防止后台重复上传相同的睡眠数据
                         */
                        @Override
                        public void onUploadSuccess(Object o) {
                            // As for steps: only stored records of the same day whose data still
                            // equal what was sent get marked.
                            List<SleepDetails> current = dal.query(false);
                            List<SleepDetails> done = new ArrayList<>();
                            if (current != null) {
                                for (SleepDetails cur : current) {
                                    for (SleepDetails sent : sleepDetailsList) {
                                        // A stored record counts as sent when its date, indexs and
                                        // qualitys strings all match those of one sent record.
                                        // TextUtils.equals treats two nulls as equal.
                                        if (TextUtils.equals(cur.getDate(), sent.getDate())
                                                && TextUtils.equals(cur.getIndexs(), sent.getIndexs())
                                                && TextUtils.equals(cur.getQualitys(), sent.getQualitys())) {
                                            //将数据置为已经上传后台
                                            cur.setIsSync(true);
                                            done.add(cur);
                                            break;
                                        }
                                    }
                                }
                            }
                            // This writes back only the matched records, now flagged as synced.
                            dal.insertOrUpdateAll(done);
                        }

                        @Override
                        public void onUploadFailed() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null);
    }

    /**
     * 同步心率数据，从上次保存的id开始
     */
    private void syncHeartRateData(long id) {
        // The parameter is boxed so the anonymous classes below can capture it.
        final Long startId = id;
        // Each call starts a new thread, and each full page calls this method again, so a long
        // backlog runs as a chain of threads, one per page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HeyHealthApiImpl heyHealthApi = new HeyHealthApiImpl();
                // Pages hold 100 records. The listener gets the page and an id that is used both
                // to save progress and to request the next page.
                heyHealthApi.syncHeartRate(startId, 100, new HeyHealthApi.HeartRateListener() {
                    @Override
                    public void onLoadHeartRateSuccess(List<HeartRate> list, long id) {
                        new HeartRateDAL().insertOrUpdateAll(list);
                        // The saved id never moves backward. If a page reports 250 while 300 is
                        // stored, 300 stays.
                        AppConfig.setSyncRateId(Math.max(id, AppConfig.getSyncRateId()));
                        // A full page of 100 means more may follow, so the next page is requested
                        // from the reported id. A shorter page ends the fetch and starts the
                        // upload instead.
                        if (list.size() >= 100) {
                            syncHeartRateData(id);
                        } else {
                            uploadHeartRateData();
                        }
                    }

                    @Override
                    public void onLoadHeartRateFailed() {

                    }
                });
            }
        }).start();
    }

    /**
     * Uploads the list returned by query(false) from the local heart rate table, together with the
     * saved sync id, on the shared thread pool.
     */
    private void uploadHeartRateData() {
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    final HeartRateDAL dal = new HeartRateDAL();
                    List<HeartRate> list = dal.query(false);
                    if (list != null && list.size() > 0) {
                        HeartRateApiImpl heartRateApi = new HeartRateApiImpl();
                        // The saved id is read again at upload time, so it reflects the last page
                        // stored by the fetch chain.
                        heartRateApi.uploadHeartRates(list, AppConfig.getSyncRateId(), new HeartRateApi.DataListener() {
                            @Override
                            public void onUploadSuccess(List<HeartRate> list) {
                                // Every record in the list handed back on success is flagged as
                                // synced and written back, and the records are not compared with
                                // the sent list.
                                for (HeartRate heartRate : list) {
                                    heartRate.setIsSync(true);
                                }
                                new HeartRateDAL().insertOrUpdateAll(list);
                            }

                            @Override
                            public void onUploadFailed() {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null);
    }

    /**
     * 同步血压数据
     */
    private void syncBloodPressureData(long id) {
        // The fetch below reads the start id from AppConfig each time, so the starting point is
        // the last saved blood pressure id.
        final Long startId = id;
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long before = AppConfig.getSyncBloodPressId();
                    final HeyHealthApiImpl heyHealthApi = new HeyHealthApiImpl();
                    // Pages hold 100 records, as for heart rate. A full page recurses with the
                    // reported id, and a short page triggers uploadBloodPressureData.
                    heyHealthApi.syncBloodPressure(before, 100, new HeyHealthApi.BloodPressureListener() {
                        @Override
                        public void onLoadBloodPressureSuccess(List<BloodPressure> list, long id) {
                            new BloodPressureDAL().insertOrUpdateAll(list);
                            // The max keeps the saved id from going backward when a page reports a
                            // lower id than the one already stored.
                            AppConfig.setSyncBloodPressId(Math.max(id, AppConfig.getSyncBloodPressId()));
                            if (list.size() >= 100) {
                                syncBloodPressureData(id);
                            } else {
                                uploadBloodPressureData();
                            }
                        }

                        @Override
                        public void onLoadBloodPressureFailed() {

                        }
                    });
                }
            }).start();
        } catch (OutOfMemoryError e) {
            // Starting a thread can throw OutOfMemoryError when no native thread can be created.
            // It is only logged here, and that round of blood pressure fetching is skipped.
            e.printStackTrace();
        }
    }

    /**
     * 上传血压数据
     */
    public void uploadBloodPressureData() {
        // The DAL is created on the caller's thread and reused inside the pool task and the
        // success listener.
        final BloodPressureDAL dal = new BloodPressureDAL();
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    List<BloodPressure> list = dal.query(false);
                    if (list != null && list.size() > 0) {
                        BloodPressureApiImpl bloodPressureApi = new BloodPressureApiImpl();
                        // Sends the records returned by query(false) together with the current
                        // saved blood pressure id, and the listener flags whatever list it
                        // receives.
                        bloodPressureApi.uploadBloodPressure(list, AppConfig.getSyncBloodPressId(), new BloodPressApi.DataListener() {
                            @Override
                            public void onUploadSuccess(List<BloodPressure> list) {
                                for (BloodPressure bloodPressure : list) {
                                    bloodPressure.setIsSync(true);
                                }
                                dal.insertOrUpdateAll(list);
                            }

                            @Override
                            public void onUploadFailed() {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null);
    }

    /**
     * 同步血氧数据
     */
    private void syncBloodOxygen(long id) {
        // The boxed copy is captured by the thread below as the first id requested.
        final Long startId = id;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HeyHealthApiImpl heyHealthApi = new HeyHealthApiImpl();
                // Pages hold 100 records. A full page recurses from the reported id, and a shorter
                // one ends the chain and starts the upload.
                heyHealthApi.syncBloodOxygen(startId, 100, new HeyHealthApi.BloodOxygenListener() {
                    @Override
                    public void onLoadBloodOxygenSuccess(List<BloodOxygen> list, long id) {
                        new BloodOxygenDAL().insertOrUpdateAll(list);
                        // The stored id only grows, so a page reporting an older id cannot rewind
                        // progress.
                        AppConfig.setSyncBloodOxygenId(Math.max(id, AppConfig.getSyncBloodOxygenId()));
                        if (list.size() >= 100) {
                            syncBloodOxygen(id);
                        } else {
                            uploadBloodOxygenData();
                        }
                    }

                    @Override
                    public void onLoadBloodOxygenFailed() {

                    }
                });
            }
        }).start();
    }

    /**
     * 上传血氧数据
     */
    private void uploadBloodOxygenData() {
        // The DAL is shared by the pool task and the success listener, which writes the flagged
        // records back.
        final BloodOxygenDAL dal = new BloodOxygenDAL();
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    List<BloodOxygen> list = dal.query(false);
                    if (list != null && list.size() > 0) {
                        BloodOxygenApiImpl bloodOxygenApi = new BloodOxygenApiImpl();
                        // Uploads the records returned by query(false) with the saved blood oxygen
                        // id, and on success every returned record is flagged as synced.
                        bloodOxygenApi.uploadBloodOxygen(list, AppConfig.getSyncBloodOxygenId(), new BloodOxygenApi.DataListener() {
                            @Override
                            public void onUploadSuccess(List<BloodOxygen> list) {
                                for (BloodOxygen bloodOxygen : list) {
                                    bloodOxygen.setIsSync(true);
                                }
                                dal.insertOrUpdateAll(list);
                            }

                            @Override
                            public void onUploadFailed() {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null);
    }

    /**
     * 同步疲劳数据
     */
    private void syncFatigueData(long id) {
        final Long startId = id;
        new Thread(new Runnable() {
            @Override
            public void run() {
                //每次都从上次保存的id开始
                long before = AppConfig.getSyncFatigueId();
                final HeyHealthApiImpl heyHealthApi = new HeyHealthApiImpl();
                // Pages hold 100 records, as for the other health kinds. The listener saves the
                // larger of the reported id and the stored one.
                heyHealthApi.syncFatigue(before, 100, new HeyHealthApi.FatigueListener() {
                    @Override
                    public void onLoadFatigueSuccess(List<Fatigue> list, long id) {
                        new FatigueDAL().insertOrUpdateAll(list);
                        // The max keeps the saved fatigue id from moving backward.
                        AppConfig.setSyncFatigueId(Math.max(id, AppConfig.getSyncFatigueId()));
                        if (list.size() >= 100) {
                            syncFatigueData(id);
                        } else {
                            //当数据列表小于100的时候，表明已经拉完数据了，上传后台
                            uploadFatigueData();
                        }
                    }

                    @Override
                    public void onLoadFatigueFailed() {

                    }
                });
            }
        }).start();
    }

    /**
     * 上传疲劳数据
     */
    private void uploadFatigueData() {
        // The DAL is shared by the pool task and the success listener.
        final FatigueDAL dal = new FatigueDAL();
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    // Only a non-null, non-empty list is uploaded, so an empty table makes no
                    // network call.
                    List<Fatigue> list = dal.query(false);
                    if (list != null && list.size() > 0) {
                        FatigueApiImpl fatigueApi = new FatigueApiImpl();
                        // The saved fatigue id is sent with the records, and on success each
                        // record in the returned list is flagged as synced and stored.
                        fatigueApi.uploadFatigues(list, AppConfig.getSyncFatigueId(), new FatigueApi.DataListener() {
                            @Override
                            public void onUploadSuccess(List<Fatigue> list) {
                                for (Fatigue fatigue : list) {
                                    fatigue.setIsSync(true);
                                }
                                dal.insertOrUpdateAll(list);
                            }

                            @Override
                            public void onUploadFailed() {

                            }
                        });
                    }
                } catch (Exception e) {

                }
                // The executable's result is not used, and exceptions from the query or the upload
                // call are caught above.
                return null;
            }
        }, null);
    }


    /**
     * Called once when the service is created, and it must run before any tick, since the first
     * tick is scheduled here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log("BandMainService.create()");
        //forground service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the service calls startForeground right here in onCreate.
            Notification band = new NotificationUtils(MyApplication.getInstance()).initBandNotification();
            if (band != null) {
                // The same notification id is used in both branches, so either branch puts the
                // service in the foreground under one id.
                startForeground(95279528, band);
            } else {
                // When initBandNotification returns null, a bare Notification is used so that
                // startForeground is still called.
                startForeground(95279528, new Notification());
            }
        }

        //10秒后开始定时任务
        mHandler.postDelayed(mDoWorkRightNow, 10 * 1000);

        // EventBus throws on register if the class has no @Subscribe method, which the empty
        // DeviceLessEvent handler at the end of the class supplies. The matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * The start result comes straight from Service's default. All scheduling happens in onCreate,
     * so repeated start commands add no extra cycles.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log("BandMainService.onDestroy()");
        // Passing null removes every pending callback on this handler, both the delayed first run
        // and the self-reposting cycle, so ticks stop. Threads and pool tasks already started keep
        // running.
        mHandler.removeCallbacksAndMessages(null);
        // Unregistering balances the register in onCreate, so EventBus holds no reference to the
        // destroyed service.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives binding clients no interface, so the service is used only through
        // start and stop.
        return null;
    }

    /**
     * 断开连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceLessEvent event) {
    }

}
