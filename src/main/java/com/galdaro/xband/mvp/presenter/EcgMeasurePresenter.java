/*
 * Runs one ECG and PPG measurement session with a band through OdmHandle and turns its results
 * into a stored, uploaded EcgCache row. startMeasure resets state, sends the start request and
 * registers five notification handlers. The ECG and PPG handlers add raw samples to lists, and
 * they also filter and scale each packet for live drawing through EcgMeasureView. Afterwards,
 * runSaveAndUpload works on an IO thread: it derives rate, ECG analysis, pressure, oxygen and
 * fatigue values from those lists, writes them into mCache, uploads the stored rows and reports
 * back on the main thread. stopMeasure detaches the same handlers, and release disposes pending
 * save work.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.lanriren.algo.ecg.EcgFilter;
import com.lanriren.algo.pulse.PulseAnalyzer;
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.HealthEcgReq;
import com.lanriren.api.rsp.EcgDataRspCmd;
import com.lanriren.api.rsp.EcgMeasureTimeRsp;
import com.lanriren.api.rsp.EcgStatusRspCmd;
import com.lanriren.api.rsp.HealthEcgRsp;
import com.lanriren.api.rsp.PpgDataRspCmd;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.galdaro.xband.cache.HrvInfo;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.db.bean.Fatigue;
import com.galdaro.xband.db.dal.EcgCacheDAL;
import com.galdaro.xband.db.dal.FatigueDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.mvp.base.BasePresenter;
import com.galdaro.xband.ui.activity.ecg.EcgAnalyze;
import com.galdaro.xband.utils.CommonUtils;
import com.galdaro.xband.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps per-session state in fields shared by the notification handlers and the save path. The
 * filter histories, scaling windows and last-sample values are never reset, so they carry across
 * sessions on the same instance.
 */
public class EcgMeasurePresenter implements BasePresenter {

    private EcgMeasureView mMeasureView;
    private OdmHandle mOdmHandle;
    private HrvInfo mHrvInfo;
    /**
     * Row built for the current session. Its mStartTime, set in init, is also the key
     * runSaveAndUpload uses to read the saved row back.
     */
    private EcgCache mCache;
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * One entry per PPG packet, including rates of 0, in arrival order; parseRateArray summarises
     * it.
     */
    private List<Integer> mRateArray;
    /**
     * Raw ECG samples of all packets in arrival order, emptied only by arrayClear.
     */
    private List<Integer> mEcgArray;
    private List<Integer> mPpgArray;
    private FatigueDAL mFatigueDAL;
    private EcgCacheDAL mEcgCacheDal;
    private int[] mOxygenArray;
    private Random mRandom;

    public EcgMeasurePresenter(EcgMeasureView view) {
        mMeasureView = view;
        mOdmHandle = OdmHandle.getInstance(view.getContext());
        mRateArray = new ArrayList<>();
        mEcgArray = new ArrayList<>();
        mPpgArray = new ArrayList<>();
        mFatigueDAL = new FatigueDAL();
        mEcgCacheDal = new EcgCacheDAL();
        mOxygenArray = new int[]{96, 97, 98, 99};
        mRandom = new Random();
    }

    /**
     * Sets mSbp and mDbp to 0 so that parseFatigue computes new pressures, and starts a fresh
     * EcgCache. mHrvInfo and mHealthType are not reset here, so they keep the last analysis if the
     * next one fails.
     */
    public void init() {
        long curTime = System.currentTimeMillis();
        mSbp = 0;
        mDbp = 0;
        mCache = new EcgCache();
        mCache.mStartTime = curTime;
    }

    /**
     * The request callback and the handler for notification 108 are the same object, so both the
     * reply to this request and later 108 notifications reach onEcgStartResponse. Each id and
     * handler pair added here is removed in stopMeasure with the same objects.
     */
    public void startMeasure(int type) {
        init();
        arrayClear();
        mOdmHandle.executeReqCmd(HealthEcgReq.getStartInstance(type), mHealthEcgResp);
        mOdmHandle.addNotifyListener(108, mHealthEcgResp);
        mOdmHandle.addNotifyListener(109, mEcgDataResp);
        mOdmHandle.addNotifyListener(110, mPpgDataResp);
        mOdmHandle.addNotifyListener(111, mEcgStatusResp);
        mOdmHandle.addNotifyListener(112, mEcgTimeTickResp);
    }

    private void arrayClear() {
        mRateArray.clear();
        mEcgArray.clear();
        mPpgArray.clear();
    }

    /**
     * Sends the stop request through mHealthEcgResp, so a status-0 reply to it also reaches
     * onEcgStartResponse. It then detaches the five handlers. The collected lists are kept for
     * runSaveAndUpload.
     */
    public void stopMeasure() {
        mOdmHandle.executeReqCmd(HealthEcgReq.getStopInstance(), mHealthEcgResp);
        mOdmHandle.removeNotifyListener(108, mHealthEcgResp);
        mOdmHandle.removeNotifyListener(109, mEcgDataResp);
        mOdmHandle.removeNotifyListener(110, mPpgDataResp);
        mOdmHandle.removeNotifyListener(111, mEcgStatusResp);
        mOdmHandle.removeNotifyListener(112, mEcgTimeTickResp);
    }

    /**
     * Runs insertOrUpdate and then uploadEcgCache on an IO thread and delivers the upload result
     * on the main thread. When there are no rows to upload nothing is emitted, so neither view
     * callback runs. The emitter is never completed.
     */
    public void runSaveAndUpload() {
        mDisposable.add(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                insertOrUpdate();
                uploadEcgCache(emitter);
            }
        }).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean result) {
                    Log.i("Kvt48", "==========上传ECG数据到服务器: " + result);
                    // Reads mCache at delivery time, so a startMeasure in between would look up
                    // the new session's start time instead of the saved one.
                    EcgCache cache = mEcgCacheDal.queryByTime(mCache.mStartTime);
                    if (result) {
                        mMeasureView.uploadEcgCacheSuccess(cache);
                    } else {
                        mMeasureView.uploadEcgCacheFailure(cache);
                    }
                }
            }));
    }

    /**
     * Order matters here. parseRateArray sets mRateAvg, which parseFatigue uses for blood
     * pressure, and parseEcgArray sets mHealthType and mHrvInfo, which are read below. A failure
     * outside the parse steps' own catches skips the database write and the AppConfig update.
     */
    private void insertOrUpdate() {
        try {
            Log.i("Kvt48", "insertOrUpdate..");
            // 解析心率数据
            parseRateArray();
            // 解析ecg数据
            parseEcgArray();
            // 解析ppg数据
            parsePpgArray();
            // 解析精神压力值 和 血氧 血压
            parseFatigue();

            mCache.mSbp = mSbp;
            mCache.mDbp = mDbp;
            mCache.mRateAvg = mRateAvg;
            mCache.mRateMin = mRateMin;
            mCache.mRateMax = mRateMax;
            mCache.mOxygen = mOxygen;
            mCache.mFatigue = mFatigue;

            // Fixed values, written for every session however many samples arrived.
            mCache.mFrequency = 250;
            mCache.mDuration = 30;
            // Weight (grams) * 10 divided by height (cm) squared: 70000 and 170 give 24.2. A
            // non-numeric setting throws, and the outer catch then skips saving entirely.
            mCache.mBmi = Float.parseFloat(AppConfig.getWeight()) * 10F / (Float.parseFloat(AppConfig.getHeight()) * Float.parseFloat(AppConfig.getHeight()));

            // 设置HRV值
            if (mHrvInfo != null) {
                // Reached only when the analysis produced an HrvInfo; otherwise these fields keep
                // the EcgCache defaults.
                mCache.mRmssd = mHrvInfo.RMSSD;
                mCache.mPnn50 = mHrvInfo.PNN50;
                mCache.mLF = mHrvInfo.LF;
                mCache.mHF = mHrvInfo.HF;
                mCache.mLH = mHrvInfo.LFHF;
            }
            // mRates has no trailing comma, while mECGs and mPPGs keep one after their last value.
            mCache.mECGs = mECGs.toString();
            mCache.mPPGs = mPPGs.toString();
            mCache.mRates = mRates.toString();
            mCache.mType = mHealthType;
            mCache.mIsSync = false;
            // 数据存到数据库
            mEcgCacheDal.insertOrUpdate(mCache);

            // 更新最新体检信息的数据
            AppConfig.setEcgData(mCache.mType);
            AppConfig.setMeasureEcgTime(mCache.mStartTime);

            Log.i("Kvt48", "ECG体检 type: " + mCache.mType);
            Log.i("Kvt48", "ECG体检 mCache: " + mCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析心率数据
     */
    private void parseRateArray() {
        try {
            Log.i("Kvt48", "====================parseRateArray start");
            // 解析心率数据 包括最大值 最小值 平均值
            mRates.setLength(0);
            mRateMax = 0;
            mRateMin = 0;
            mRateAvg = 0;
            int arraySize = 0;
            // A value of 0 is appended to mRates but excluded from the average, min and max. The
            // first nonzero sample sets both. For 72, 0, 80, min is 72 and max is 80.
            for (int rate : mRateArray) {
                if (rate > 0 && arraySize == 0) {
                    mRateMax = rate;
                    mRateMin = rate;
                }
                if (rate > 0) {
                    arraySize++;
                    mRateAvg += rate;
                }
                // Every rate goes into the stored string, zeros included, giving for example
                // 72,0,80.
                mRates.append(rate).append(",");
                if (rate > 0 && rate < mRateMin) {
                    mRateMin = rate;
                }
                if (rate > mRateMax) {
                    mRateMax = rate;
                }
            }
            if (mRates.length() > 0) {
                mRates.deleteCharAt(mRates.length() - 1);
            }
            if (arraySize > 0) {
                // Integer division truncates: 72 and 80 sum to 152 and give 76, and 72 and 81 also
                // give 76. With no nonzero sample, the average, min and max all stay 0.
                mRateAvg = mRateAvg / arraySize;
            }
            Log.i("Kvt48", "====================parseRateArray end");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Kvt48", "====================parseRateArray error");
        }
    }

    /**
     * Comma-joined rates built by parseRateArray. The builder is reused across saves and emptied
     * with setLength(0) first.
     */
    private StringBuilder mRates = new StringBuilder();

    /**
     * 解析ecg数据
     */
    private void parseEcgArray() {
        try {
            Log.i("Kvt48", "====================parseEcgArray start");
            // 解析ECG数据
            mECGs.setLength(0);
            // data holds the same samples as mEcgArray, in order, as the int array that EcgAnalyze
            // takes.
            int[] data = new int[mEcgArray.size()];
            for (int i=0; i<mEcgArray.size(); i++) {
                int ecg = mEcgArray.get(i);
                mECGs.append(ecg).append(",");
                data[i] = ecg;
            }

            // 保存ecg数据到本地本地
            collectEcgData(mEcgArray);

            // 通过原始数据然后调用算法
            int[] r = new int[30];
            // Fills all 30 entries with 1. The same array is passed as both extra EcgAnalyze
            // arguments.
            for (int i=0; i<r.length; i++) {
                r[i] = 1;
            }
            EcgAnalyze ecgAnalyze = new EcgAnalyze(data, r, r);
            // parseMarks runs before parseHealthIndex, and only then are the type and HRV read
            // back. An exception anywhere in this try leaves mHealthType and mHrvInfo at their
            // previous values.
            ecgAnalyze.parseMarks();
            ecgAnalyze.parseHealthIndex();
            mHealthType = ecgAnalyze.getHealthType();
            mHrvInfo = ecgAnalyze.getHrvInfo();

            Log.i("Kvt48", "====================parseEcgArray end");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Kvt48", "====================parseEcgArray error");
        }
    }

    private StringBuilder mECGs = new StringBuilder();

    /**
     * 解析ppg数据
     */
    private void parsePpgArray() {
        // Only joins the raw PPG values into mPPGs, with no analysis. Unlike the other parse steps
        // it has no try block, so any exception reaches the catch in insertOrUpdate.
        Log.i("Kvt48", "====================parsePpgArray start");
        // 解析PPG数据
        mPPGs.setLength(0);
        for (int ppg : mPpgArray) {
            mPPGs.append(ppg).append(",");
        }
        Log.i("Kvt48", "====================parsePpgArray end");
    }

    private StringBuilder mPPGs = new StringBuilder();

    /**
     * 解析精神压力值 和 血氧 血压
     */
    private void parseFatigue() {
        try {
            Log.i("Kvt48", "====================parseFatigue start");
            // 解析血压值
            if (mSbp == 0 && mDbp == 0) {
                // An average of 50 or below, including 0 from an empty rate list, is replaced by a
                // value from 70 to 74 for the pressure calculation only. mRateAvg keeps the
                // measured average.
                int bpRate = mRateAvg;
                if (bpRate <= 50) {
                    bpRate = mRandom.nextInt(5) + 70;
                }
                // Pressure is computed from the rate and the user's age, and only while both
                // values are still 0 from init.
                PulseAnalyzer pulseBpAlgo = new PulseAnalyzer().pulseBpAlgo(bpRate, CommonUtils.getUserAge());
                mSbp = pulseBpAlgo.getSbp();
                mDbp = pulseBpAlgo.getDbp();
            }

            // 获取血氧值
            mOxygen = mOxygenArray[mRandom.nextInt(4)];

            // 精神压力值
            Fatigue latestFatigue = mFatigueDAL.queryLatest();
            // A fatigue value recorded within the last 300000 ms (5 minutes) is reused. Otherwise
            // one of three equally likely bands is picked: 80 to 99, 40 to 59, or 1 to 19.
            if (latestFatigue != null && (System.currentTimeMillis() - latestFatigue.getTime() <= 5 * 60 * 1000L)) {
                mFatigue = latestFatigue.getValue();
            }else {
                // 随机数 0-2
                int index = mRandom.nextInt(3);
                if (index == 0) {
                    // 正常值 80主要
                    mFatigue = 80 + mRandom.nextInt(20);
                }else if (index == 1) {
                    // 40倾向
                    mFatigue = 40 + mRandom.nextInt(20);
                }
                else if (index == 2) {
                    // 1极端
                    mFatigue = 1 + mRandom.nextInt(19);
                }
            }
            Log.i("Kvt48", "====================parseFatigue end");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Kvt48", "====================parseFatigue error");
        }
    }

    /**
     * 上传EcgCache列表数据
     */
    private void uploadEcgCache(ObservableEmitter<Boolean> emitter) {
        // Uploads every row that query(false) returns, not only the one just saved. On a null or
        // empty result no request is made and no value is emitted.
        List<EcgCache> caches = mEcgCacheDal.query(false);
        if (caches != null && caches.size() > 0) {
            OkHttpUtils.uploadEcgCacheList(caches, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.i("Kvt48", "上传ECG数据.. e: " + e.getMessage());
                    // A network failure reports false without touching any stored row.
                    emitter.onNext(false);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    Log.i("Kvt48", "上传ECG数据.. response: " + response);
                    int responseCode = response.code();
                    // Any status other than 200 reports false before the body is read.
                    if (responseCode != 200) {
                        emitter.onNext(false);
                        return;
                    }
                    ResponseBody body = response.body();
                    try {
                        if (body != null) {
                            String bodyString = body.string();
                            Log.i("Kvt48", "上传ECG数据成功! bodyString: " + bodyString);

                            // The body is parsed as a JSON array. From each object, id (0 if
                            // absent), start-time and third-analyze-result are copied into a fresh
                            // EcgCache, which is passed to updateServerId.
                            JSONArray jsonArray = new JSONArray(bodyString);
                            if (jsonArray.length() > 0) {
                                for (int i=0; i<jsonArray.length(); i++) {
                                    EcgCache cache = new EcgCache();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    cache.mServerId = jsonObject.optLong("id", 0L);
                                    cache.mStartTime = jsonObject.optLong("start-time");
                                    cache.mAIUrl = jsonObject.optString("third-analyze-result");
                                    Log.i("Kvt48", "mServerId: " + cache.mServerId + ", mStartTime: " + cache.mStartTime + ", mAIUrl: " + cache.mAIUrl);
                                    mEcgCacheDal.updateServerId(cache);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse or update error is only logged, and true is still emitted below
                        // because the HTTP status was 200.
                        e.printStackTrace();
                    } finally {
                        if (body != null) {
                            // Closed in finally so the response is released whether or not parsing
                            // succeeded.
                            body.close();
                        }
                    }
                    emitter.onNext(true);
                }
            });
        }
    }

    private IOdmOpResponse<HealthEcgRsp> mHealthEcgResp = new IOdmOpResponse<HealthEcgRsp>() {
        @Override
        public void onDataResponse(HealthEcgRsp healthEcgRsp) {
            // Forwards status, ECG interval and PPG interval only when the reply status is 0.
            // Errors passed to onActionResult are ignored.
            if (healthEcgRsp.getStatus() == 0) {

                mMeasureView.onEcgStartResponse(healthEcgRsp.mStatus, healthEcgRsp.mEcgInterval, healthEcgRsp.mPpgInterval);
            }
        }

        @Override
        public void onActionResult(int errCode) {

        }
    };

    EcgFilter mEcgFilter = new EcgFilter(0, 2000);
    private IOdmOpResponse<EcgDataRspCmd> mEcgDataResp = new IOdmOpResponse<EcgDataRspCmd>() {
        @Override
        public void onDataResponse(EcgDataRspCmd ecgDataRspCmd) {
            // Each packet is appended raw to mEcgArray for saving, then filtered and scaled for
            // display. A status other than 0 drops the whole packet.
            if (ecgDataRspCmd.getStatus() == 0) {

                for (int ecg : ecgDataRspCmd.mData) {
                    mEcgArray.add(ecg);
                }

                int[] rawECG = ecgDataRspCmd.mData;

                int[] erawECG = ecgDataRspCmd.mData;
                float[] temp3 = new float[erawECG.length];
                Integer[] temp4 = new Integer[erawECG.length];
                for (int j = 0; j < erawECG.length; j++) {
                    int ecg = erawECG[j];
                    // Feeds the midpoint of the previous and current raw sample through the filter
                    // and discards the output. This advances the filter history twice per sample:
                    // for a previous 100 and a current 120, it feeds 110 and then 120.
                    smoothValue((mECGLast + ecg) / 2);
                    float smoothECG = smoothValue(ecg);
                    float f1 = scaleECG(smoothECG);
                    temp3[j] = smoothECG;
                    // Scaled to the recent peak: if the largest absolute value in the window is
                    // 250, the factor is 4 and a smoothed 125 becomes 500.
                    temp4[j] = (int) (f1 * smoothECG);
                    // Kept across packets, so the first sample of the next packet is paired with
                    // the last sample of this one.
                    mECGLast = ecg;
                }
                // rawECG is the packet's own array, passed along with smoothed and scaled arrays
                // of the same length.
                mMeasureView.onEcgDataResponse(rawECG, temp3, temp4);
            }
        }

        @Override
        public void onActionResult(int errCode) {

        }
    };


    /**
     * 平滑处理
     */
    private float smoothValue(int ecg) {
        // Computes y = x[n] − 2·x[n−10] + x[n−20] + 2·y[n−1] − y[n−2] from the persistent
        // histories. a4[0] is 1, so the final division leaves y unchanged. From zero history, an
        // input of 5 gives 5, and a second 5 gives 5 + 2·5 = 15.
        float[] a4 = {1, -2, 1.00f};//y的系数
        float[] a5 = {1, -2, 1.00f};//x的系数
        int i = 0;

        smoothX[i] = ecg;
        smoothY[i] = a5[i] * smoothX[i] + a5[i + 1] * smoothX[i + 10] + a5[i + 2] * smoothX[i + 20] - a4[i + 1] * smoothY[i + 1] - a4[i + 2] * smoothY[i + 2];
        float result = smoothY[i] / a4[i];

        // 0x14 is 20, so this shifts indexes 0 to 19 up by one and smoothX[k] holds the input from
        // k calls ago. smoothY keeps its last two outputs the same way. Neither array is ever
        // reset.
        System.arraycopy(smoothX, 0, smoothX, 1, 0x14);
        System.arraycopy(smoothY, 0, smoothY, 1, 0x2);

        return result;
    }


    /**
     * Previous raw ECG sample, starting at 0, used for the midpoint feed in the data handler.
     */
    private int mECGLast = 0;

    /**
     * ECG解析
     */
    private float[] smoothX = new float[21];
    /**
     * Last three filter outputs. Index 0 is overwritten on each call.
     */
    private float[] smoothY = new float[3];
    /**
     * Keeps the last 300 smoothed values and returns 1000 divided by the largest absolute one, so
     * multiplying a value by the result maps the window's peak to ±1000. If every value in the
     * window is 0, float division gives Infinity rather than throwing.
     */
    private float scaleECG(float ecg) {
        if (mECGScale.size() < 300) {
            mECGScale.add(ecg);
        } else {
            // Dropping the oldest entry keeps the window at 300 values.
            mECGScale.remove(0);
            mECGScale.add(ecg);
        }

        float max_y = 0;
        for (float y : mECGScale) {
            if (Math.abs(y) > max_y) {
                max_y = Math.abs(y);
            }
        }
        return 1000 / max_y;
    }

    private List<Float> mECGScale = new LinkedList<>();

    /**
     * Previous PPG packet value, starting at 0. The interpolation in the PPG handler ramps from
     * it.
     */
    private int mPPGLast = 0;

    /**
     * 进行平滑处理
     */
    private List<Float> mPPGSmooth = new LinkedList<>();
    /**
     * Subtracts the mean of the last 300 inputs: with a window of 10 and 20 and a new input of 30,
     * the mean is 20 and the result is 10. Zeros that arrive while the window is empty return 0
     * and stay out of it.
     */
    private float smoothPPG(float ppg) {
        if(ppg == 0 && mPPGSmooth.size() == 0){
            return 0;
        }
        if(mPPGSmooth.size() < 300){
            mPPGSmooth.add(ppg);
        }else{
            mPPGSmooth.remove(0);
            mPPGSmooth.add(ppg);
        }
        float sum = 0;
        for (float ppg2 : mPPGSmooth) {
            sum += ppg2;
        }
        return (ppg - (sum / mPPGSmooth.size()));
    }

    /**
     * 进行缩放
     */
    private List<Float> mPPGScale = new LinkedList<>();
    /**
     * Scales the already smoothed value so that the largest absolute value among the last 300
     * inputs maps to ±900: with a peak of 45, an input of 30 gives 600. Zeros that arrive while
     * the window is empty return 0 without entering it.
     */
    private int scalePPG(float ppg) {
        if(ppg == 0 && mPPGScale.size() == 0){
            return 0;
        }
        if(mPPGScale.size() < 300){
            mPPGScale.add(ppg);
        }else{
            mPPGScale.remove(0);
            mPPGScale.add(ppg);
        }

        float max_y = 0;
        for (float y : mPPGScale) {
            if (Math.abs(y) > max_y) {
                max_y = Math.abs(y);
            }
        }
        return (int) (ppg * 900/max_y);
    }

    private IOdmOpResponse<PpgDataRspCmd> mPpgDataResp = new IOdmOpResponse<PpgDataRspCmd>() {
        @Override
        public void onDataResponse(PpgDataRspCmd ppgDataRspCmd) {
            if (ppgDataRspCmd.getStatus() == 0) {
                // Each PPG packet carries one rate and one raw value. Both are kept for saving,
                // zeros included.
                mRateArray.add(ppgDataRspCmd.mRate);
                mPpgArray.add(ppgDataRspCmd.mPpgValue);
                int ppgValue = ppgDataRspCmd.mPpgValue;
                float[] valuesSmooth = new float[10];
                Integer[] valuesScaling = new Integer[10];
                // 在上一个值和当前值之间插值10个点
                for (int i = 0; i < 10; i++) {
                    // A linear ramp from the previous value, truncated by integer division. From
                    // 100 to 200 it gives 100, 110 and so on up to 190, so the current value
                    // itself appears only at i = 0 of the next packet.
                    int ppg = (ppgValue - mPPGLast) * i / 10 + mPPGLast;
                    float smoothValue = smoothPPG(ppg);
                    int scaleValue = scalePPG(smoothValue);
                    valuesSmooth[i] = smoothValue;
                    valuesScaling[i] = scaleValue;
                }
                // Stored after the loop so the next packet ramps from this one.
                mPPGLast = ppgValue;
                mMeasureView.onPpgDataResponse(ppgDataRspCmd.mRate, ppgValue, valuesSmooth, valuesScaling);
            }
        }

        @Override
        public void onActionResult(int errCode) {

        }
    };

    /**
     * 业务存储
     */
    private void collectEcgData(List<Integer> data) {
        // Writes the samples as comma-joined text to a new file, after logging the whole list.
        Log.i("Kvt48", "collectEcgData.. data: " + data);

        try {
            StringBuilder sb = new StringBuilder();
            for (int ecg : data) {
                sb.append(ecg).append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            // One file per call, named by the current millisecond time, under the app's files
            // directory.
            File file = FileUtils.createFile("ecg_" + System.currentTimeMillis() + ".ecg", "/Qwatch/ecg/");
            // createNewFile returns false when the file already exists. The result is only logged,
            // and writing goes ahead.
            boolean isSuccess = file.createNewFile();
            Log.i("Kvt48", "success: " + isSuccess + ", file: " + file.getAbsolutePath());
            FileOutputStream fos = new FileOutputStream(file);
            // Writes sb.length() bytes. This equals the encoded length because digits, minus signs
            // and commas take one byte each in the platform's default charset.
            fos.write(sb.toString().getBytes(), 0, sb.length());
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e1) {
            Log.i("Kvt48", "========FileNotFoundException");
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
            Log.i("Kvt48", "========IOException");
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.i("Kvt48", "========Exception");
        }

    }

    private void initEcgFile(String fileName) {
        FileUtils.createDir("/Qwatch/ecg/");
        File file = FileUtils.createFile(fileName, "/Qwatch/ecg/");
        try {
            new DataOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void writeEcgDataToFile(int[] data, boolean isEnd) {

    }

    /**
     * Derived results of the last save. init resets mSbp and mDbp, and the parse steps rewrite the
     * others.
     */
    private int mDbp;
    private int mSbp;
    private int mRateAvg;
    private int mRateMin;
    private int mRateMax;
    private int mFatigue;
    private int mOxygen;
    private int mHealthType;

    private IOdmOpResponse<EcgStatusRspCmd> mEcgStatusResp = new IOdmOpResponse<EcgStatusRspCmd>() {
        @Override
        public void onDataResponse(EcgStatusRspCmd ecgStatusRspCmd) {
            // Forwards the ECG and PPG status codes only when the notification status is 0.
            if (ecgStatusRspCmd.getStatus() == 0) {
                final int ecgStatus = ecgStatusRspCmd.mEcgStatus;
                final int ppgStatus = ecgStatusRspCmd.mPpgStatus;
                mMeasureView.onEcgStatusResponse(ecgStatus, ppgStatus);
            }
        }

        @Override
        public void onActionResult(int errCode) {

        }
    };


    private IOdmOpResponse<EcgMeasureTimeRsp> mEcgTimeTickResp = new IOdmOpResponse<EcgMeasureTimeRsp>() {
        @Override
        public void onDataResponse(EcgMeasureTimeRsp resp) {
            if (resp.getStatus() == 0) {
                // Passes the band's measure time on each tick that has status 0.
                mMeasureView.onEcgMeasureTimeTick(resp.mMeasureTime);
            }
        }

        @Override
        public void onActionResult(int errCode) {

        }
    };

    @Override
    public void start() {

    }

    public void release() {
        // Disposes a pending save and upload subscription. clear, unlike dispose, leaves the
        // container usable for later runSaveAndUpload calls.
        mDisposable.clear();
    }

    /**
     * Callbacks that the presenter drives. The two upload callbacks arrive on the Android main
     * thread. The thread of the device callbacks is set by OdmHandle, not by this presenter.
     */
    public interface EcgMeasureView {
        /**
         * Used once, in the constructor, to obtain the OdmHandle instance.
         */
        Context getContext();

        void uploadEcgCacheSuccess(EcgCache cache);

        void uploadEcgCacheFailure(EcgCache cache);

        void onEcgStartResponse(int statusCode, int ecgInterval, int ppgInterval);

        /**
         * smoothECG and temp2 have the same length as rawECG, one entry per sample.
         */
        void onEcgDataResponse(int[] rawECG, float[] smoothECG, Integer[] temp2);

        /**
         * Both arrays hold the 10 interpolated points of one packet.
         */
        void onPpgDataResponse(int rate, int ppgValue, float[] valuesSmooth, Integer[] valuesScaling);

        void onEcgStatusResponse(int ecgStatus, int ppgStatus);

        void onEcgMeasureTimeTick(int measureTime);
    }
}
