/*
 * Runs one pulse-based health check against the band and turns it into a stored, uploaded record.
 * start() clears the rate list, sends the start request and registers a notify listener. Its
 * callback appends each pulse rate, keeps the latest blood pressure and forwards both to the view.
 * runSaveAndUpload() then works on an io thread: it summarizes the collected rates, fills the rest
 * of the record with random values in fixed ranges, saves it, sends the stop command and uploads
 * the unsynced records, reporting the outcome on the main thread. loadLocalEcgData() reads today's
 * saved records for the view, and release() cancels pending work and removes the listener.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.lanriren.algo.pulse.PulseAnalyzer;
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.StartHeartRateReq;
import com.lanriren.api.req.StopHeartRateReq;
import com.lanriren.api.rsp.StartHeartRateRsp;
import com.lanriren.api.rsp.StopHeartRateRsp;
import com.lanriren.ble.base.DataTransferUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.FakeEcg;
import com.galdaro.xband.db.dal.FakeEcgDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.mvp.base.BasePresenter;
import com.galdaro.xband.utils.CommonUtils;
import com.galdaro.xband.utils.DateUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class HealthFakeEcgPresenter implements BasePresenter {
    /**
     * Holds the load and save subscriptions so release() can dispose them together; clear() leaves
     * it usable for later calls.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Filled on the BLE notify callback and read on an io thread in insertOrUpdate; cleared only
     * in start().
     */
    // Added to on the main thread while the save reads it on an io thread.
    private List<Integer> mRateArray = new CopyOnWriteArrayList<>();
    /**
     * Reassigned with the result of pulseBpAlgo, which supplies sbp and dbp when the band sent
     * none.
     */
    private PulseAnalyzer mPulseAnalyzer = new PulseAnalyzer();
    private Random mRandom = new Random();
    /**
     * Oxygen is one of these four values, picked by nextInt(4), so it is always 96 to 99.
     */
    private int[] mOxygenArray = {96, 97, 98, 99};
    /**
     * Latest blood pressure from the band. Both zero means none arrived, and insertOrUpdate then
     * derives them.
     */
    private int mSbp = 0, mDbp = 0;
    private HealthEcgView mEcgView;
    /**
     * The most recent record built by a save; runSaveAndUpload hands it to the view on both
     * success and failure.
     */
    private FakeEcg mFakeEcg = new FakeEcg();
    private FakeEcgDAL mFakeEcgDal = new FakeEcgDAL();
    /**
     * Rebuilt on the io thread by each loadLocalEcgData call.
     */
    private List<FakeEcg> mEcgCaches = new ArrayList<>();
    private OdmHandle mOdmHandle;

    /**
     * Screen callbacks; getContext() is read once in the constructor to obtain the shared
     * OdmHandle.
     */
    public interface HealthEcgView {
        void onReceivedData(int rate, int sbp, int dbp);

        void onMeasureInterrupt(int errCode);

        void uploadEcgCacheSuccess(FakeEcg fakeEcg);

        void uploadEcgCacheFailure(FakeEcg fakeEcg);

        void onLoadEcgCacheSuccess(List<FakeEcg> ecgCaches);

        Context getContext();
    }

    public HealthFakeEcgPresenter(HealthEcgView ecgView) {
        mEcgView = ecgView;
        // The view must already supply a Context when the presenter is constructed.
        mOdmHandle = OdmHandle.getInstance(ecgView.getContext());
    }

    /** 加载本地ECG缓存数据 */
    public void loadLocalEcgData() {
        // The load runs on an io thread and the list is delivered to the view on the main thread.
        // No error consumer is passed, but loadLocalEcgCache catches its own exceptions.
        mDisposable.add(Observable.create(new ObservableOnSubscribe<List<FakeEcg>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FakeEcg>> emitter) throws Exception {
                // Clearing first means each call shows only today's rows, not rows kept from an
                // earlier load.
                mEcgCaches.clear();
                loadLocalEcgCache();
                // A copy is emitted so the list the view receives is not the one the next load
                // clears.
                emitter.onNext(new ArrayList<>(mEcgCaches));// 读取本地OK
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<List<FakeEcg>>() {
            @Override
            public void accept(List<FakeEcg> list) throws Exception {
                Log.i("Jxr35", "==========读取本地ECG数据成功");
                mEcgView.onLoadEcgCacheSuccess(list);
            }
        }));
    }

    /**
     * Appends today's database records to mEcgCaches, bounded by getStartTimeOfDaysAgo(0) and
     * getEndTimeOfDaysAgo(0). Any exception is printed and leaves whatever was added so far.
     */
    private void loadLocalEcgCache() {
        try {
            // 读取今天的本地DB ecg数据
            long startTime = DateUtils.getStartTimeOfDaysAgo(0);
            long endTime = DateUtils.getEndTimeOfDaysAgo(0);
            Log.i("Jxr35", "loadLocalEcgCache.. startTime: " + startTime + ", endTime: " + endTime);
            List<FakeEcg> ecgCache = mFakeEcgDal.query(startTime, endTime);
            for (FakeEcg ecg : ecgCache) {
                // contains() relies on FakeEcg equality, so a record equal to one already listed
                // is added once.
                if (!mEcgCaches.contains(ecg)) {
                    mEcgCaches.add(ecg);
                }
            }
            Log.i("Jxr35", "loadLocalEcgCache.. totalSize: " + (mEcgCaches != null ? mEcgCaches.size() : 0) + ", mEcgCaches: " + mEcgCaches);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chains the save and the upload in one io-thread task, and the upload callback emits true or
     * false to the main-thread consumer. If insertOrUpdate throws, the upload is skipped and the
     * error consumer reports failure. When no unsynced records exist, nothing is emitted and
     * neither view callback runs.
     */
    public void runSaveAndUpload() {
        mDisposable.add(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                insertOrUpdate();
                uploadEcgCache(emitter);// ECG历史上传
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isOK) throws Exception {
                Log.i("Jxr35", "==========上传ECG数据到服务器: " + isOK);
                if (isOK) {
                    mEcgView.uploadEcgCacheSuccess(mFakeEcg);
                } else {
                    mEcgView.uploadEcgCacheFailure(mFakeEcg);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.i("Jxr35", "==========保存ECG数据失败: " + throwable);
                mEcgView.uploadEcgCacheFailure(mFakeEcg);
            }
        }));
    }

    /**
     * Builds a record from the rates collected since start(). For example, rates 70, 80 and 75
     * give a sum of 225, an average of 75 by integer division, min 70, max 80 and mRates
     * "70,80,75". The remaining fields are random draws in fixed ranges. The record is then saved,
     * its type is cached in AppConfig and the band is told to stop with that type.
     */
    private void insertOrUpdate() {
        try {
            int pulseRate = 0, min = 0, max = 0;
            StringBuilder ecgRate = new StringBuilder();
            // The rates so far; the band may still send one while this runs.
            List<Integer> rateArray = new ArrayList<>(mRateArray);
            for (int rate : rateArray) {
                // The first sample seeds both min and max.
                if (ecgRate.length() == 0) {
                    min = rate;
                    max = min;
                }
                pulseRate += rate;

                ecgRate.append(rate).append(",");

                if (rate < min) {// min
                    min = rate;
                }

                if (rate > max) {// max
                    max = rate;
                }
            }

            // Guards the division: with no rates, pulseRate, min and max stay 0.
            if (ecgRate.length() > 0) {
                pulseRate = pulseRate / rateArray.size();
                ecgRate.deleteCharAt(ecgRate.length() - 1);// 去最后,
            }

            // Blood pressure is derived only when the band reported none. A pulse of 50 or less,
            // including 0 from an empty list, is first replaced by 70 to 74, so the stored
            // mRateAvg is that value too.
            if (mSbp == 0 && mDbp == 0) {
                if (pulseRate <= 50) {// 无有效脉率时用假数据
                    pulseRate = 70 + mRandom.nextInt(5);
                }

                // 血压
                mPulseAnalyzer = mPulseAnalyzer.pulseBpAlgo(pulseRate, CommonUtils.getUserAge());
                mSbp = mPulseAnalyzer.getSbp();
                mDbp = mPulseAnalyzer.getDbp();
            }

            // 保存ECG数据
            mFakeEcg = new FakeEcg();
            mFakeEcg.mStartTime = System.currentTimeMillis();
            mFakeEcg.mSbp = mSbp;
            mFakeEcg.mDbp = mDbp;
            mFakeEcg.mRateAvg = pulseRate;
            mFakeEcg.mRateMin = min;
            mFakeEcg.mRateMax = max;
            mFakeEcg.mOxygen = mOxygenArray[mRandom.nextInt(4)];
            // BMI comes from AppConfig's weight and height strings; a value that does not parse
            // throws NumberFormatException, which lands in the catch below.
            mFakeEcg.mBmi = Float.parseFloat(AppConfig.getWeight()) * 10 / (Float.parseFloat(AppConfig.getHeight()) * Float.parseFloat(AppConfig.getHeight()));
            // nextInt's limit is exclusive, so the ranges are sdnn 95 to 189, rmssd 20 to 59,
            // sdann 95 to 169 and pnn50 3 to 34.
            mFakeEcg.mSdnn = 95 + mRandom.nextInt(95);
            mFakeEcg.mRmssd = 20 + mRandom.nextInt(40);
            mFakeEcg.mSdann = 95 + mRandom.nextInt(75);
            mFakeEcg.mPnn50 = 3 + mRandom.nextInt(32);
            mFakeEcg.mRates = ecgRate.toString();
            // Stays false until a successful upload marks it synced.
            mFakeEcg.mIsSync = false;

            // ============硬代码疲劳度============
            int type = mRandom.nextInt(3);

            // Each of the three cases has equal chance, so fatigue values of 0, 20 to 39 and 60 to
            // 79 are never chosen.
            switch (type) {
                case 0:
                    mFakeEcg.mFatigue = 80 + mRandom.nextInt(20);// 80-99
                    break;

                case 1:
                    mFakeEcg.mFatigue = 40 + mRandom.nextInt(20);// 40-59
                    break;

                case 2:
                    mFakeEcg.mFatigue = 1 + mRandom.nextInt(19);// 1-19
                    break;
            }
            // Called after every field is set; mType is read right after it for saving, for
            // AppConfig and for the stop command.
            mFakeEcg.updateEcgType();

            // 更新数据库
            mFakeEcgDal.insertOrUpdate(mFakeEcg);

            // 缓存ECG类型
            AppConfig.setEcgData(mFakeEcg.mType);
            AppConfig.setMeasureEcgTime(System.currentTimeMillis());

            Log.i("Jxr35", "ECG体检 type: " + mFakeEcg.mType);
            Log.i("Jxr35", "ECG体检 ecgCache: " + mFakeEcg);

            // Stops the measurement with the record's type once saving succeeds.
            stopMeasure(mFakeEcg.mType);
        } catch (Exception e) {
            e.printStackTrace();
            // 保存失败时仍停止测量
            mOdmHandle.executeReqCmd(StopHeartRateReq.stopHeartRate((byte) AppConfig.getHeartRate()), mStopHeartRateResp);
            // Rethrowing makes the observable fail, so runSaveAndUpload's error consumer reports
            // failure and the upload is skipped.
            throw new RuntimeException(e);
        }
    }

    /** 上传未同步的ECG缓存数据 */
    private void uploadEcgCache(ObservableEmitter<Boolean> emitter) {
        // Sends every record still flagged unsynced, including the one just saved.
        List<FakeEcg> ecgCache = mFakeEcgDal.query(false);// 未上传
        if (ecgCache != null && ecgCache.size() > 0) {
                   OkHttpUtils.uploadFakeEcgList(ecgCache, new Callback() {
                   @Override
                     public void onFailure(Request request, IOException e) {
                           Log.i("Jxr35", "上传ECG数据.. e: " + e.getMessage());
                           // A network failure reports false; the rows stay unsynced for the next
                           // upload.
                           emitter.onNext(false);
                     }

                       @Override
                       public void onResponse(Response response) throws IOException {
                           Log.i("Jxr35", "上传ECG数据.. response: " + response);

                            // Any status other than 200 reports false and leaves the rows
                            // unsynced.
                            if (response.code() != 200) {
                               emitter.onNext(false);
                               return;
                            }

                           // On 200 the rows are marked synced and written back. A null body or a
                           // failure while saving is only logged, and true is still emitted.
                           ResponseBody body = response.body();
                           if (body != null) {
                               try {
                                   Log.i("Jxr35", "上传ECG数据成功! bodyString: " + body.string());
                                   for (FakeEcg ecg : ecgCache) {
                                       ecg.mIsSync = true;
                                   }
                                   mFakeEcgDal.insertOrUpdateAll(ecgCache);
                                } catch (Exception e) {
                                   e.printStackTrace();
                               } finally {
                                   // Closing the body in finally releases it even if reading or
                                   // saving throws.
                                   body.close();
                              }
                           }
                           emitter.onNext(true);
                       }
                });
        }
    }

    /**
     * The start request type 7 matches the type mHeartRateResponse filters on. The listener id 105
     * must match the one release() removes.
     */
    @Override
    public void start() {
        // Clears only the rates; mSbp and mDbp keep their values from any earlier measurement.
        mRateArray.clear();

        // 开始测量
        mOdmHandle.executeReqCmd(StartHeartRateReq.getSimpleReq((byte) 7), mStopHeartRateResp);
        // 监听测量数据
        mOdmHandle.addNotifyListener(105, mHeartRateResponse);
    }

    /**
     * Stops the ECG measurement with the given record type; insertOrUpdate calls it after a
     * successful save.
     */
    public void stopMeasure(int type) {
        mOdmHandle.executeReqCmd(StopHeartRateReq.stopEcg(type), mStopHeartRateResp);
    }

    public void release(boolean isStop) {
        // clear() disposes pending load and save tasks, so their view callbacks do not run after
        // release.
        mDisposable.clear();

        mOdmHandle.removeNotifyListener(105, mHeartRateResponse);

        // This stop passes a null response callback, unlike the other requests.
        if (isStop) {
            // 停止测量
            mOdmHandle.executeReqCmd(StopHeartRateReq.stopHeartRate((byte) AppConfig.getHeartRate()), null);
        }
    }

    /**
     * Reads measurement notifications. Only status 0 with type 7 is used; the pulse is appended,
     * and the latest blood pressure replaces mSbp and mDbp.
     */
    private IOdmOpResponse<StartHeartRateRsp> mHeartRateResponse = new IOdmOpResponse<StartHeartRateRsp>() {
        @Override
        public void onDataResponse(StartHeartRateRsp rsp) {
            if (rsp.getStatus() == 0 && rsp.getType() == 7) {
                // 脉率
                int rate = Integer.parseInt(String.valueOf(rsp.getValue() & 0xFF));
                mRateArray.add(rate);
                // 血压
                mSbp = Integer.parseInt(String.valueOf(rsp.getSbp() & 0xFF));
                mDbp = Integer.parseInt(String.valueOf(rsp.getDbp() & 0xFF));
                mEcgView.onReceivedData(rate, mSbp, mDbp);

                // Error codes 1 and 2 reach the view after the sample has already been recorded;
                // other codes are ignored.
                if (rsp.getErrCode() == 2) {
                    mEcgView.onMeasureInterrupt(2);
                }

                if (rsp.getErrCode() == 1) {
                    mEcgView.onMeasureInterrupt(1);
                }
            }
        }

        @Override
        public void onActionResult(int resultCode) {

        }
    };

    /**
     * Shared by the start and stop requests; both callbacks are empty, so request results are not
     * checked.
     */
    private IOdmOpResponse<StopHeartRateRsp> mStopHeartRateResp = new IOdmOpResponse<StopHeartRateRsp>() {
        @Override
        public void onDataResponse(StopHeartRateRsp response) {
        }

        @Override
        public void onActionResult(int resultCode) {
        }
    };

    /**
     * Reads a fixed .ecg file as two-byte samples via DataTransferUtils.bytesToShort and widens
     * them to ints, returning null if the file is absent or reading throws. Each read fills up to
     * 32 KiB, and an odd final byte of a read is skipped; for example, 5 bytes give 2 samples.
     */
    private int[] getEcgDatas() {
        Log.i("Jxr35", "getEcgDatas.. ");
        File file = new File("/Qwatch/ecg/" + "1539829241867" + ".ecg");
        if (!file.exists()) {
            return null;
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            raf.seek(0);
            byte[] bytes = new byte[32 * 1024];
            int len = 0;
            int size = 0;
            List<Short> datas = new ArrayList<>();
            while ((len = raf.read(bytes)) != -1) {
                size = len / 2;
                for (int i = 0; i < size; i++) {
                    byte[] temp = new byte[2];
                    temp[0] = bytes[i * 2];
                    temp[1] = bytes[i * 2 + 1];
                    short val = DataTransferUtils.bytesToShort(temp, 0);
                    datas.add(val);
                }
            }
            Log.i("Jxr35", "datas: " + datas);
            raf.close();

            size = datas.size();
            int[] array = new int[size];
            for (int i = 0; i < size; i++) {
                array[i] = datas.get(i);
            }
            return array;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a fixed text file and parses its comma-separated values into ints. It returns null on
     * I/O errors, while a non-numeric entry throws NumberFormatException out of the method.
     */
    private int[] readEcgData() {
        Log.i("Jxr35", "readEcgData.. ");
        File file = new File("/Qwatch/ecg/" + "new_1539590466416" + ".ecg");
        StringBuilder builder = new StringBuilder();
        BufferedReader br = null;
        try {
            InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "utf-8");
            br = new BufferedReader(reader);

            // 读取数据
            String str = null;
            while ((str = br.readLine()) != null) {
                // A line break is not a separator, so values on separate lines without a comma
                // between them merge into one number.
                builder.append(str);
            }
            Log.i("Jxr35", "ecg: " + builder);

            String[] array = builder.toString().split(",");
            int[] data = new int[array.length];
            for (int i = 0; i < data.length; i++) {
                data[i] = Integer.parseInt(array[i]);
            }

            return data;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the values comma-joined to a new file under /Qwatch/ecg/, named with the current time
     * in milliseconds; errors are logged and swallowed.
     */
    private void collectEcgData(List<Integer> datas) {
        Log.i("Jxr35", "collectEcgData.. data: " + datas);
        try {
            StringBuilder builder = new StringBuilder();
            for (Integer val : datas) {
                builder.append(val).append(",");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);// 去最后,
            }

            File file = new File("/Qwatch/ecg/" + "/new_" + System.currentTimeMillis() + ".ecg");
            boolean isOk = file.createNewFile();
            Log.i("Jxr35", "success: " + isOk + ", file: " + file.getAbsolutePath());

            FileOutputStream out = new FileOutputStream(file);
            byte[] temp = builder.toString().getBytes();
            // Digits, minus signs and commas are single bytes in ASCII-compatible charsets, so the
            // char count equals the byte count.
            out.write(temp, 0, builder.length());
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            Log.i("Jxr35", "========FileNotFoundException");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Jxr35", "========IOException");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Jxr35", "========Exception");
        }
    }

}
