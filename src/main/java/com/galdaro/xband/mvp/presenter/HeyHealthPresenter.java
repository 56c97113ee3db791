/*
 * Runs a one-key health measurement on a connected band through OdmHandle in two modes: a plain
 * heart-rate and blood-pressure run, and a 30-second ECG run with PPG. The start methods register
 * response listeners that collect readings into shared lists and pass each reading to the
 * OneKeyHealthView, and the stop methods unregister the same listeners. After a run, the matching
 * save method turns the lists into summary fields and comma-joined strings, picks oxygen and
 * fatigue values, writes records through the DALs, updates AppConfig and calls onSaveComplete.
 * startMeasureHealth pairs with saveOneKeyHealthData, and startMeasureEcg pairs with
 * saveEcgHealthData.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.iwown.awlog.AwLog;
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.HealthEcgReq;
import com.lanriren.api.req.StartHeartRateReq;
import com.lanriren.api.req.StopHeartRateReq;
import com.lanriren.api.rsp.EcgDataRspCmd;
import com.lanriren.api.rsp.EcgMeasureTimeRsp;
import com.lanriren.api.rsp.EcgStatusRspCmd;
import com.lanriren.api.rsp.HealthEcgRsp;
import com.lanriren.api.rsp.PpgDataRspCmd;
import com.lanriren.api.rsp.StartHeartRateRsp;
import com.galdaro.xband.cache.HrvInfo;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.db.bean.BloodPressure;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.db.bean.FakeEcg;
import com.galdaro.xband.db.bean.Fatigue;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.dal.BloodOxygenDAL;
import com.galdaro.xband.db.dal.BloodPressureDAL;
import com.galdaro.xband.db.dal.EcgCacheDAL;
import com.galdaro.xband.db.dal.FakeEcgDAL;
import com.galdaro.xband.db.dal.FatigueDAL;
import com.galdaro.xband.db.dal.HeartRateDAL;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.mvp.base.BasePresenter;
import com.galdaro.xband.ui.activity.ecg.EcgAnalyze;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class HeyHealthPresenter implements BasePresenter {
    private Random mRandom;
    private OdmHandle mOdmHandle;
    private OneKeyHealthView mHealthView;

    /**
     * Summary values shared between the listeners, the parse methods and the savers. Zero means no
     * value here, and several savers store 75 in its place.
     */
    private int mRateAvg = 0;
    private int mRateMin = 0;
    private int mRateMax = 0;
    private int mOxygen = 0;
    private int mFatigue = 0;
    private int mSbp = 0;
    private int mDbp = 0;
    private int mHealthType = 0;

    /**
     * The four values parseFatigue picks blood oxygen from.
     */
    private int[] mOxygenArray;
    private HrvInfo mHrvInfo;
    private FakeEcgDAL mFakeEcgDal;
    private EcgCacheDAL mEcgCacheDal;
    /**
     * Created by init, which startMeasureEcg calls. It must exist before saveEcgCacheData runs,
     * because that method fills it without a null check.
     */
    private EcgCache mCache;
    private FatigueDAL mFatigueDAL;
    private HeartRateDAL mRateDal;
    private BloodOxygenDAL mOxygenDal;
    private BloodPressureDAL mPressureDal;
    /**
     * Reused on every save: the parse methods rebuild these comma-joined strings, and the savers
     * copy them into the stored records.
     */
    private StringBuilder mRates = new StringBuilder();
    private StringBuilder mECGs = new StringBuilder();
    private StringBuilder mPPGs = new StringBuilder();
    /**
     * Raw readings gathered by the listeners during one run. arrayClear empties them at each
     * start, and the parse methods read them on save.
     */
    private List<Integer> mRateArray = new ArrayList<>();
    private List<Integer> mEcgArray = new ArrayList<>();
    private List<Integer> mPpgArray = new ArrayList<>();

    /**
     * Serves both the reply to the start request and the pushes for notify id 105. Only status 0
     * and type 5, the type startMeasureHealth requests, are used.
     */
    private IOdmOpResponse<StartHeartRateRsp> mHeartRateResponse = new IOdmOpResponse<StartHeartRateRsp>() {
        @Override
        public void onDataResponse(StartHeartRateRsp rsp) {
            if (rsp.getStatus() == 0) {
                if (rsp.getType() == 5) {
                    // Masking with 0xff reads the byte as unsigned 0..255, so a raw -56 becomes
                    // 200.
                    int value = rsp.getValue() & 0xff;
                    // Zero rates still reach the view but are not kept, so they never pull down
                    // the average or minimum.
                    if (value > 0) {
                        mRateArray.add(value);
                    }
                    mSbp = rsp.getSbp() & 0xff;
                    mDbp = rsp.getDbp() & 0xff;
                    mHealthView.onReceivedData(value, mSbp, mDbp);
                    // The reading is shown first, then any error code 1 or 2 is reported as an
                    // interrupt.
                    if (rsp.getErrCode() == 2) {
                        mHealthView.onMeasureInterrupt(2);
                    } else if (rsp.getErrCode() == 1) {
                        mHealthView.onMeasureInterrupt(1);
                    }
                }
            }
        }

        @Override
        public void onActionResult(int errorCode) {
        }
    };

    /**
     * Handles the reply to the ECG start and stop requests and the pushes for notify id 108,
     * passing the status and the ECG and PPG intervals to the view.
     */
    private IOdmOpResponse<HealthEcgRsp> mHealthEcgResp = new IOdmOpResponse<HealthEcgRsp>() {
        @Override
        public void onDataResponse(HealthEcgRsp rsp) {
            if (rsp.getStatus() == 0) {
                mHealthView.onEcgStartResponse(rsp.mStatus, rsp.mEcgInterval, rsp.mPpgInterval);
            }
        }

        @Override
        public void onActionResult(int errorCode) {
        }
    };

    /**
     * Keeps every sample of each ECG packet for parseEcgArray, then hands the whole packet to the
     * view.
     */
    private IOdmOpResponse<EcgDataRspCmd> mEcgDataResp = new IOdmOpResponse<EcgDataRspCmd>() {
        @Override
        public void onDataResponse(EcgDataRspCmd cmd) {
            if (cmd.getStatus() == 0) {
                for (int ecgData : cmd.mData) {
                    mEcgArray.add(ecgData);
                }
                mHealthView.onEcgDataResponse(cmd.mData);
            }
        }

        @Override
        public void onActionResult(int errorCode) {
        }
    };

    private IOdmOpResponse<PpgDataRspCmd> mPpgDataResp = new IOdmOpResponse<PpgDataRspCmd>() {
        @Override
        public void onDataResponse(PpgDataRspCmd cmd) {
            if (cmd.getStatus() == 0) {
                // PPG rates go into the same list as the plain heart rate readings and, like them,
                // only positive ones, so parseRateArray summarises both kinds the same way.
                if (cmd.mRate > 0) {
                    mRateArray.add(cmd.mRate);
                }
                // Every PPG value is kept, zeros included, unlike the rates.
                mPpgArray.add(cmd.mPpgValue);
                // The view gets both the raw PPG value and its distance from the recent average.
                int value = offset(cmd.mPpgValue);
                mHealthView.onPpgDataResponse(cmd.mRate, cmd.mPpgValue, value);
            }
        }

        @Override
        public void onActionResult(int errorCode) {
        }
    };

    private List<Integer> mPPGOffset = new LinkedList<>();
    // Difference between the PPG value and the moving average of the last 10 values
    private int offset(int value) {
        if (value == 0 && mPPGOffset.size() == 0) {
            return 0;
        }
        if (mPPGOffset.size() < 10) {
            mPPGOffset.add(value);
        } else {
            // With the window full, the oldest value is dropped so the window stays at 10; on a
            // LinkedList, remove(0) takes constant time.
            mPPGOffset.remove(0);
            mPPGOffset.add(value);
        }
        int sum = 0, offset = 0;
        for (int PPGOffset : mPPGOffset) {
            sum += PPGOffset;
        }
        offset = sum / mPPGOffset.size();
        return value - offset;
    }

    /**
     * Passes the ECG and PPG status codes from notify id 111 to the view.
     */
    private IOdmOpResponse<EcgStatusRspCmd> mEcgStatusResp = new IOdmOpResponse<EcgStatusRspCmd>() {
        @Override
        public void onDataResponse(EcgStatusRspCmd cmd) {
            if (cmd.getStatus() == 0) {
                int ecgStatus = cmd.mEcgStatus;
                int ppgStatus = cmd.mPpgStatus;
                mHealthView.onEcgStatusResponse(ecgStatus, ppgStatus);
            }
        }

        @Override
        public void onActionResult(int errorCode) {
        }
    };

    /**
     * Passes the elapsed measuring time from notify id 112 to the view.
     */
    private IOdmOpResponse<EcgMeasureTimeRsp> mEcgTimeTickResp = new IOdmOpResponse<EcgMeasureTimeRsp>() {
        @Override
        public void onDataResponse(EcgMeasureTimeRsp rsp) {
            if (rsp.getStatus() == 0) {
                mHealthView.onEcgMeasureTimeTick(rsp.mMeasureTime);
            }
        }

        @Override
        public void onActionResult(int errorCode) {
        }
    };

    /**
     * getContext is called here, so the view must be able to supply a context when the presenter
     * is built.
     */
    public HeyHealthPresenter(OneKeyHealthView healthView) {
        mOxygenArray = new int[]{96, 97, 98, 99};
        mRandom = new Random();
        mFakeEcgDal = new FakeEcgDAL();
        mEcgCacheDal = new EcgCacheDAL();
        mFatigueDAL = new FatigueDAL();
        mRateDal = new HeartRateDAL();
        mOxygenDal = new BloodOxygenDAL();
        mPressureDal = new BloodPressureDAL();
        mHealthView = healthView;
        mOdmHandle = OdmHandle.getInstance(mHealthView.getContext());
    }

    @Override
    public void start() {
    }

    /**
     * Starts a fresh EcgCache and stamps its start time, which saveEcgCacheData later stores as
     * the ECG measure time.
     */
    public void init() {
        mCache = new EcgCache();
        mCache.mStartTime = System.currentTimeMillis();
    }

    /**
     * The lists are cleared before the request, so readings from an earlier run are not mixed into
     * this one.
     */
    public void startMeasureHealth() {
        arrayClear();
        mOdmHandle.executeReqCmd(StartHeartRateReq.getSimpleReq((byte) 5), mHeartRateResponse);
        mOdmHandle.addNotifyListener(105, mHeartRateResponse);
    }

    private void arrayClear() {
        mRateArray.clear();
        mEcgArray.clear();
        mPpgArray.clear();
    }

    /**
     * Removes the same listener object that startMeasureHealth added, so the removal matches it.
     */
    public void stopMeasureHealth() {
        mOdmHandle.executeReqCmd(StopHeartRateReq.stopHealthCheck(), mHeartRateResponse);
        mOdmHandle.removeNotifyListener(105, mHeartRateResponse);
    }

    /**
     * The 30-second length here matches ecgDuration in parseEcgArray and mDuration in
     * saveEcgCacheData.
     */
    public void startMeasureEcg() {
        Log.i("HealthDev", "--------开始发起带ECG的一键测量");
        init();
        arrayClear();
        // init runs before the request, so the cache start time is taken when the measurement is
        // asked for.
        int measureTime = 30;
        mOdmHandle.executeReqCmd(HealthEcgReq.getStartInstance(measureTime), mHealthEcgResp);
        mOdmHandle.addNotifyListener(108, mHealthEcgResp);
        mOdmHandle.addNotifyListener(109, mEcgDataResp);
        mOdmHandle.addNotifyListener(110, mPpgDataResp);
        mOdmHandle.addNotifyListener(111, mEcgStatusResp);
        mOdmHandle.addNotifyListener(112, mEcgTimeTickResp);
    }

    public void stopMeasureEcg() {
        mOdmHandle.executeReqCmd(HealthEcgReq.getStopInstance(), mHealthEcgResp);
        mOdmHandle.removeNotifyListener(108, mHealthEcgResp);
        mOdmHandle.removeNotifyListener(109, mEcgDataResp);
        mOdmHandle.removeNotifyListener(110, mPpgDataResp);
        mOdmHandle.removeNotifyListener(111, mEcgStatusResp);
        mOdmHandle.removeNotifyListener(112, mEcgTimeTickResp);
    }

    /**
     * Order matters here: the parse methods fill the fields the savers read. saveFakeEcgData reads
     * mSbp and mDbp before savePressureData may replace zeros in them with random values.
     */
    public void saveOneKeyHealthData() {
        parseRateArray();
        parseFatigue();
        saveFakeEcgData();
        saveHeartRateData();
        saveOxygenData();
        savePressureData();
        saveFatigueData();
        AppConfig.setOneTime(System.currentTimeMillis());
        mHealthView.onSaveComplete();
    }

    /**
     * Only the PPG listener fills mRateArray in this mode. If no positive rate arrived, it reports
     * interrupt code 1 and saves nothing.
     */
    public void saveEcgHealthData() {
        if (mRateArray.size() == 0) {
            mHealthView.onMeasureInterrupt(1);
            return;
        }
        parseRateArray();
        parseEcgArray();
        parsePpgArray();
        parseFatigue();
        saveEcgCacheData();
        saveHeartRateData();
        saveOxygenData();
        savePressureData();
        saveFatigueData();
        AppConfig.setOneTime(System.currentTimeMillis());
        mHealthView.onSaveComplete();
    }

    /**
     * Example: [72, 80, 76] gives min 72, max 80 and average 228/3 = 76, and mRates becomes
     * "72,80,76". Min and max are seeded from the first element, found while mRates is still
     * empty. An empty list leaves all three at 0 and mRates empty.
     */
    private void parseRateArray() {
        try {
            mRates.setLength(0);
            mRateMax = 0;
            mRateMin = 0;
            mRateAvg = 0;
            int size = 0;
            for (int rate : mRateArray) {
                if (mRates.length() == 0) {
                    mRateMin = rate;
                    mRateMax = rate;
                }
                if (rate > 0) {
                    size += 1;
                    mRateAvg += rate;
                }
                mRates.append(rate).append(",");
                if (rate < mRateMin) mRateMin = rate;
                if (rate > mRateMax) mRateMax = rate;
            }
            // Drops the trailing comma left after the last value.
            if (mRates.length() > 0) {
                mRates.deleteCharAt(mRates.length() - 1);
            }
            if (size > 0) {
                mRateAvg /= size;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseEcgArray() {
        mECGs.setLength(0);
        int[] ecgs = new int[mEcgArray.size()];
        for (int i = 0; i < mEcgArray.size(); i++) {
            int ecg = mEcgArray.get(i);
            mECGs.append(ecg).append(",");
            ecgs[i] = ecg;
        }
        //To calc ecg type and hrv info
        int ecgDuration = 30;
        int[] rates = new int[ecgDuration];
        for (int i = 0; i < ecgDuration; i++) rates[i] = 1;
        EcgAnalyze analyze = new EcgAnalyze(ecgs, rates, rates);
        analyze.parseMarks();
        analyze.parseHealthIndex();
        mHealthType = analyze.getHealthType();
        mHrvInfo = analyze.getHrvInfo();
    }

    /**
     * Joins every kept PPG value with commas into mPPGs.
     */
    private void parsePpgArray() {
        mPPGs.setLength(0);
        for (int ppg : mPpgArray) {
            mPPGs.append(ppg).append(",");
        }
    }

    /**
     * nextInt(4) returns an index from 0 to 3, so oxygen is one of 96 to 99. If either step
     * throws, the exception is printed and the field keeps its previous value.
     */
    private void parseFatigue() {
        try {
            mOxygen = mOxygenArray[mRandom.nextInt(4)];
            mFatigue = HealthFatiguePresent.createFatigueValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the device supports it. A zero blood pressure or average rate is stored as
     * 75, while min and max are stored as they are.
     */
    private void saveFakeEcgData() {
        if (DeviceFeatures.isSupportFakeEcg()) {
            FakeEcg fakeEcg = new FakeEcg();
            fakeEcg.mStartTime = System.currentTimeMillis();
            fakeEcg.mSbp = mSbp == 0 ? 75 : mSbp;
            fakeEcg.mDbp = mDbp == 0 ? 75 : mDbp;
            fakeEcg.mRateAvg = mRateAvg == 0 ? 75 : mRateAvg;
            fakeEcg.mRateMin = mRateMin;
            fakeEcg.mRateMax = mRateMax;
            fakeEcg.mOxygen = mOxygen;
            fakeEcg.mFatigue = mFatigue;
            // BMI is 10 × weight / height², taken from the AppConfig strings; Float.parseFloat
            // throws if either string is not a number, and nothing here catches it.
            fakeEcg.mBmi = (10 * Float.parseFloat(AppConfig.getWeight()))
                    / (Float.parseFloat(AppConfig.getHeight()) * Float.parseFloat(AppConfig.getHeight()));
            // nextInt(n) returns 0 to n−1, so SDNN is 95 to 189, RMSSD 20 to 59, SDANN 95 to 169
            // and pNN50 3 to 34.
            fakeEcg.mSdnn = 95 + mRandom.nextInt(190 - 95);
            fakeEcg.mRmssd = 20 + mRandom.nextInt(60 - 20);
            fakeEcg.mSdann = 95 + mRandom.nextInt(170 - 95);
            fakeEcg.mPnn50 = 3 + mRandom.nextInt(35 - 3);
            fakeEcg.mRates = mRates.toString();
            fakeEcg.mIsSync = false;
            // Runs before the insert, so mType is set when it is written to AppConfig below.
            fakeEcg.updateEcgType();

            mFakeEcgDal.insertOrUpdate(fakeEcg);
            AppConfig.setOneFakeEcg(fakeEcg.mType);
            AppConfig.setFakeEcgData(fakeEcg.mType);
            AppConfig.setMeasureEcgTime(System.currentTimeMillis());
        }
    }

    /**
     * Fills the EcgCache that init created, keeping its original start time, with a 250 Hz
     * sampling rate and a 30-second duration.
     */
    private void saveEcgCacheData() {
        Log.i("HealthDev", "saveEcgCacheData.. mHrvInfo: " + mHrvInfo);
        if (DeviceFeatures.isSupportEcg()) {
            mCache.mSbp = mSbp == 0 ? 75 : mSbp;
            mCache.mDbp = mDbp == 0 ? 75 : mDbp;
            // The average rate is stored as is, zero included, unlike the heart-rate record, which
            // stores 75 for zero.
            mCache.mRateAvg = mRateAvg;
            mCache.mRateMin = mRateMin;
            mCache.mRateMax = mRateMax;
            mCache.mOxygen = mOxygen;
            mCache.mFatigue = mFatigue;
            mCache.mFrequency = 250;    //Hz
            mCache.mDuration = 30;
            mCache.mBmi = (10 * Float.parseFloat(AppConfig.getWeight()))
                    / (Float.parseFloat(AppConfig.getHeight()) * Float.parseFloat(AppConfig.getHeight()));
            // HRV fields are copied only when the analysis produced HRV info; otherwise they keep
            // their defaults.
            if (mHrvInfo != null) {
                mCache.mRmssd = mHrvInfo.RMSSD;
                mCache.mPnn50 = mHrvInfo.PNN50;
                mCache.mLF = mHrvInfo.LF;
                mCache.mHF = mHrvInfo.HF;
                mCache.mLH = mHrvInfo.LFHF;
                //一键测量这里没有sdnn sdann
            }
            mCache.mECGs = mECGs.toString();
            mCache.mPPGs = mPPGs.toString();
            mCache.mRates = mRates.toString();
            mCache.mType = mHealthType;
            mCache.mIsSync = false;

            mEcgCacheDal.insertOrUpdate(mCache);
            AppConfig.setOneEcg(mCache.mType);
            AppConfig.setEcgData(mCache.mType);
            // The measure time is the start time from init, not the time of saving.
            AppConfig.setMeasureEcgTime(mCache.mStartTime);
        }
    }

    /**
     * Stores the average rate, or 75 when it is zero, and writes the same value to both AppConfig
     * rate keys.
     */
    private void saveHeartRateData() {
        HeartRate heartRate = new HeartRate();
        heartRate.setDeviceType("Q watch");
        heartRate.setDeviceId(AppConfig.getDeviceMacAddress());
        heartRate.setTime(System.currentTimeMillis());
        heartRate.setValue(mRateAvg == 0 ? 75 : mRateAvg);
        heartRate.setIsSync(false);
        mRateDal.insertOrUpdate(heartRate);
        AppConfig.setOneRate(heartRate.getValue());
        AppConfig.setHeartRate(heartRate.getValue());
        AppConfig.setMeasureRateTime(System.currentTimeMillis());
    }

    /**
     * Stores the oxygen value that parseFatigue picked and mirrors it into AppConfig.
     */
    private void saveOxygenData() {
        BloodOxygen oxygen = new BloodOxygen();
        oxygen.setDeviceType("Q watch");
        oxygen.setDeviceId(AppConfig.getDeviceMacAddress());
        oxygen.setTime(System.currentTimeMillis());
        oxygen.setValue(mOxygen);
        oxygen.setIsSync(false);
        mOxygenDal.insertOrUpdate(oxygen);
        AppConfig.setOneOxygen(mOxygen);
        AppConfig.setBloodOxygen(mOxygen);
        AppConfig.setMeasureOxygenTime(System.currentTimeMillis());
    }

    /**
     * Runs only when blood pressure is supported by the device.
     */
    private void savePressureData() {
        if (DeviceFeatures.isSupportBloodPressure()) {
            BloodPressure pressure = new BloodPressure();
            pressure.setDeviceType("Q watch");
            pressure.setDeviceId(AppConfig.getDeviceMacAddress());
            pressure.setTime(System.currentTimeMillis());
            // Math.random() lies in [0, 1), so after truncation the diastolic value is 70 to 80
            // and the systolic value is 110 to 119. They replace mDbp and mSbp only when those are
            // zero, and they write back into the fields.
            int diastolic = (int) (Math.random() * (-10) + 80);
            if (mDbp == 0) {
                mDbp = diastolic;
            }
            int systolic = (int) (Math.random() * 10 + 110);

            AwLog.i("DevLog", systolic);
            if (mSbp == 0) {
                mSbp = systolic;
            }
            pressure.setDbp(mDbp == 0 ? 75.0 : mDbp);
            pressure.setSbp(mSbp == 0 ? 75.0 : mSbp);
            pressure.setIsSync(false);
            mPressureDal.insertOrUpdate(pressure);
            AppConfig.setOneDbp((int) pressure.getDbp());
            AppConfig.setOneSbp((int) pressure.getSbp());
            AppConfig.setDBP((int) pressure.getDbp());
            AppConfig.setSBP((int) pressure.getSbp());
            AppConfig.setMeasurePressureTime(System.currentTimeMillis());
        }
    }

    /**
     * Stores the fatigue value from parseFatigue and mirrors it into AppConfig.
     */
    private void saveFatigueData() {
        Fatigue fatigue = new Fatigue();
        fatigue.setDeviceType("Q watch");
        fatigue.setDeviceId(AppConfig.getDeviceMacAddress());
        fatigue.setTime(System.currentTimeMillis());
        fatigue.setValue(mFatigue);
        fatigue.setIsSync(false);
        mFatigueDAL.insertOrUpdate(fatigue);
        AppConfig.setOneFatigue(mFatigue);
        AppConfig.setFatigue(mFatigue);
        AppConfig.setMeasureFatigueTime(System.currentTimeMillis());
    }

    /**
     * Callbacks for the view. The listeners call the data ones as packets arrive, the save methods
     * call onSaveComplete, and the constructor calls getContext.
     */
    public interface OneKeyHealthView {
        void onReceivedData(int value, int sbp, int dbp);
        void onMeasureInterrupt(int errCode);
        void onSaveComplete();
        void onEcgStartResponse(int status, int ecg, int ppg);
        void onEcgDataResponse(int[] data);
        void onPpgDataResponse(int rate, int ppg, int offset);
        void onEcgStatusResponse(int ecg, int ppg);
        void onEcgMeasureTimeTick(int time);
        Context getContext();
    }
}
