/*
 * Pulls timed heart-rate slices from the watch over the BLE request API, stores each slice in the
 * local table as comma-joined index and value strings, and uploads unsynced rows to the server.
 * obtainHeartRate sends one read for a UTC time. Each non-final data response is saved and then
 * triggers an upload of every unsynced row on an IO thread. The end flag or a non-zero status
 * finishes the run through the view. loadNetworkHeartRateData goes the other way: it pulls server
 * rows from the last sync time into the same table and announces over EventBus whether any
 * arrived.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.iwown.awlog.AwLog;
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.ReadHeartRateReq;
import com.lanriren.api.rsp.ReadHeartRateRsp;
import com.lanriren.ble.base.util.DateUtil;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.TimingHeartRate;
import com.galdaro.xband.db.dal.TimingHeartRateDAL;
import com.galdaro.xband.event.HasHeartRateDataEvent;
import com.galdaro.xband.mvp.base.BasePresenter;
import com.galdaro.xband.ui.api.MainApi;
import com.galdaro.xband.ui.api.TimingHeartRateApi;
import com.galdaro.xband.ui.api.impl.MainApiImpl;
import com.galdaro.xband.ui.api.impl.TimingHeartRateApiImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HeyRatePlusPresenter implements BasePresenter{

    private HeyRatePlusView mRateView;
    private MainApi mMainApi = new MainApiImpl();
    private TimingHeartRateDAL mHeartRateDAL = new TimingHeartRateDAL();
    private TimingHeartRateApi mHeartRateApi = new TimingHeartRateApiImpl();
    /**
     * Created from the view's context in the constructor and used for every watch read.
     */
    private OdmHandle odmHandle;

    public HeyRatePlusPresenter(HeyRatePlusView view) {
        mRateView = view;
        odmHandle = OdmHandle.getInstance(mRateView.getContext());
    }

    @Override
    public void start() {

    }

    /**
     * The sync runs inside subscribe on an IO thread, but its results arrive only through the
     * listener callbacks, so the DAL write and the event are the only effects.
     */
    public void loadNetworkHeartRateData() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // Starting point for the server query, read from app config each time this runs.
                final long timing = AppConfig.getSyncTimingHeartRateTime();
                mMainApi.syncTimingHeartRate(timing, new MainApi.TimingHeartRateDataListener() {

                    @Override
                    public void onLoadHeartRateSuccess(List<TimingHeartRate> heartRateList) {
                        Log.i("Jxr35", "loadNetworkHeartRateData 同步心率+数据成功 size = " + heartRateList.size());

                        // Writes every returned row through the DAL's insert-or-update path. The
                        // event carries true only when at least one row came back; an empty list
                        // still posts an event with false.
                        mHeartRateDAL.insertOrUpdateAll(heartRateList);
                        EventBus.getDefault().post(new HasHeartRateDataEvent(heartRateList.size() > 0));
                    }

                    @Override
                    public void onLoadHeartRateFailed() {
                        // Failure is only logged, so no event is posted and listeners hear
                        // nothing.
                        Log.i("Jxr35", "loadNetworkHeartRateData 同步心率+数据失败");
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {

            }
        });
    }

    // 读取手表心率
    public void obtainHeartRate(long utc) {
        // One request may produce several data responses. A frame with status 0 and no end flag is
        // one slice to store, and the end flag marks the last frame.
        odmHandle.executeReqCmd(new ReadHeartRateReq(utc), new IOdmOpResponse<ReadHeartRateRsp>() {
            @Override
            public void onDataResponse(ReadHeartRateRsp readHeartRateRsp) {
                Log.i("Jxr35", "onDataResponse.. getStatus: " + readHeartRateRsp.getStatus());
                // A non-zero status stops here with a failure and nothing is stored.
                if (readHeartRateRsp.getStatus() == 0) {
                    Log.i("Jxr35", "onDataResponse.. isEndFlag: " + readHeartRateRsp.isEndFlag());

                    // 是否读取所有的时间片
                    if (readHeartRateRsp.isEndFlag()) {
                        Log.i("Jxr35", "心率 + 同步结束");
                        mRateView.obtainHeartRateComplete();
                    } else {
                        // 保存数据库
                        obtainHeartRateSuccess(readHeartRateRsp);
                    }
                } else {
                    mRateView.obtainHeartRateFailure();
                }
            }

            @Override
            public void onActionResult(int resultCode) {
                Log.i("Jxr35", "onActionResult.. actionCode: " + resultCode);
                // A zero result code is left alone, since the data itself comes through
                // onDataResponse.
                if (resultCode != 0) {
                    mRateView.obtainHeartRateFailure();
                }
            }
        });
    }

    // 成功返回心率数据
    private void obtainHeartRateSuccess(final ReadHeartRateRsp heartRateRsp) {
        // Saving and uploading run on an IO thread through subscribeOn, off the thread that
        // delivered the response.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // 保存到数据库
                saveHeartRate(heartRateRsp);

                // 查询未上传心率
                List<TimingHeartRate> undownHeartRate = mHeartRateDAL.query(false);

                // A null or empty result skips the upload entirely. The list includes the slice
                // just saved, because it was stored with its sync flag false, plus any earlier
                // rows still unsent.
                if (undownHeartRate != null && undownHeartRate.size() > 0) {
                    // 上传心率
                    mHeartRateApi.uploadHeartRateList(undownHeartRate, new TimingHeartRateApi.UploadListListener() {
                        @Override
                        public void onUploadSuccess(List<TimingHeartRate> uploadedHeartRate) {
                            // 上传成功
                            Log.i("Jxr35", "上传定时心率数据成功");
                            // Writing back the rows the upload returns updates the stored copies.
                            // On failure the rows stay unsynced and are picked up again by the
                            // next query(false).
                            emitter.onNext("success");
                            mHeartRateDAL.insertOrUpdateAll(uploadedHeartRate);
                        }

                        @Override
                        public void onUploadFailed() {
                            // 心率数据上传失败
                            Log.i("Jxr35", "上传心率数据失败");
                        }
                    });
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {

            }
        });

    }

    // 将读取到的心率保存到本地数据库
    private void saveHeartRate(ReadHeartRateRsp heartRateRsp) {
        // The slice's UTC time is turned into the year-month-day string kept on the row.
        long utcTime = heartRateRsp.getmUtcTime();
        DateUtil dateUtil = new DateUtil(utcTime, true);

        TimingHeartRate timingHeartRate = new TimingHeartRate();
        AwLog.i("HeZhiYuan", dateUtil.getY_M_D());
        timingHeartRate.setDate(dateUtil.getY_M_D());
        timingHeartRate.setDeviceId(AppConfig.getDeviceMacAddress());
        timingHeartRate.setDeviceType("Q watch"); // 手表类型
        // New rows start unsynced, which is what lets query(false) find them for upload.
        timingHeartRate.setIsSync(false); // 数据是否上传

        // 遍历心率，保存到本地数据库
        StringBuilder indexsBuilder = new StringBuilder();
        StringBuilder valuesBuilder = new StringBuilder();

        byte[] mHeartRateArray = heartRateRsp.getmHeartRateArray();

        int index = 0;
        // index moves in step with i, so each value's position in the array becomes its index
        // entry.
        for (int i = 0; i < mHeartRateArray.length; i++, index++) {
            indexsBuilder.append(index).append(",");
            // Masking with 0xff reads each byte as unsigned 0–255. For example, bytes {72, -56}
            // give values "72,200" and indexes "0,1".
            valuesBuilder.append(mHeartRateArray[i] & 0x000000ff).append(",");
        }

        // Drops the trailing comma. An empty array leaves both strings empty and skips the delete,
        // which would otherwise throw on an empty builder.
        if (indexsBuilder.length() > 0) {
            indexsBuilder.deleteCharAt(indexsBuilder.length() - 1);
            valuesBuilder.deleteCharAt(valuesBuilder.length() - 1);
        }
        timingHeartRate.setIndexs(indexsBuilder.toString());
        timingHeartRate.setValues(valuesBuilder.toString());

        // One row per slice, written through insert-or-update.
        mHeartRateDAL.insertOrUpdate(timingHeartRate);
    }

    /**
     * getContext is read once, in the constructor. The other two callbacks end an obtainHeartRate
     * run.
     */
    public interface HeyRatePlusView {

        void obtainHeartRateComplete();

        void obtainHeartRateFailure();

        Context getContext();
    }
}
