/*
 * Pulls seven kinds of health records from the server into the local database, page by page, and
 * tells the view when all seven have finished. For each kind, the stored sync position is read
 * from AppConfig, a page after it is requested, the page is upserted through the matching DAL, the
 * stored position is advanced, and the loader calls itself again until the position stops moving.
 * Every loader reports exactly once at the end by incrementing the shared counter and emitting its
 * value. The subscriber on the main thread reacts when that count reaches seven.
 */
package com.galdaro.xband.mvp.presenter;

import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.db.bean.BloodPressure;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.db.bean.FakeEcg;
import com.galdaro.xband.db.bean.Fatigue;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.bean.RealRate;
import com.galdaro.xband.db.dal.BloodOxygenDAL;
import com.galdaro.xband.db.dal.BloodPressureDAL;
import com.galdaro.xband.db.dal.EcgCacheDAL;
import com.galdaro.xband.db.dal.FakeEcgDAL;
import com.galdaro.xband.db.dal.FatigueDAL;
import com.galdaro.xband.db.dal.HeartRateDAL;
import com.galdaro.xband.db.dal.RealRateDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.mvp.base.BasePresenter;
import com.galdaro.xband.ui.api.HeyHealthApi;
import com.galdaro.xband.ui.api.impl.HeyHealthApiImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeyHealthLoadPresenter implements BasePresenter {

    /**
     * Callback target for this presenter; it receives only the single completion signal.
     */
    public interface HeyHealthLoadView {

        /**
         * Called on the Android main thread once every loader has finished, whether it finished by
         * reaching the end of its data or by failing.
         */
        void onLoadNetworkHealthDataSuccess();
    }

    /**
     * Passed as the second argument of every sync request except the ECG cache download, which
     * passes 8 in that position.
     */
    private static final int LOAD_SIZE = 100;

    /**
     * Holds the subscription made by loadNetworkHealthData so that release can dispose it.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Shared completion counter for the seven loaders; it is atomic because their callbacks may
     * arrive on different threads. It is reset to zero each time a load run is subscribed.
     */
    private AtomicInteger mInteger = new AtomicInteger(0);

    /**
     * Receives the completion signal; it is given once in the constructor.
     */
    private HeyHealthLoadView mLoadView;

    private HeyHealthApiImpl mHeyHealthApi;

    private EcgCacheDAL mEcgCacheDal;

    private FakeEcgDAL mFakeEcgDal;

    private HeartRateDAL mHeartRateDAL;

    private BloodOxygenDAL mBloodOxygenDAL;

    private BloodPressureDAL mBloodPressureDAL;

    private FatigueDAL mFatigueDAL;

    private RealRateDAL mRealRateDAL;

    /**
     * Builds the API client and one DAL per record type; nothing is requested until
     * loadNetworkHealthData is called.
     */
    public HeyHealthLoadPresenter(HeyHealthLoadView view) {
        mHeyHealthApi = new HeyHealthApiImpl();
        mEcgCacheDal = new EcgCacheDAL();
        mFakeEcgDal = new FakeEcgDAL();
        mHeartRateDAL = new HeartRateDAL();
        mBloodOxygenDAL = new BloodOxygenDAL();
        mBloodPressureDAL = new BloodPressureDAL();
        mFatigueDAL = new FatigueDAL();
        mRealRateDAL = new RealRateDAL();
        mLoadView = view;
    }

    /**
     * Starts a full sync run; subscribe() runs on an io thread and accept() runs on the main
     * thread, because of the subscribeOn and observeOn below.
     */
    public void loadNetworkHealthData() {
        mDisposable.add(
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) {
                        // Resetting here makes each run count its own seven reports from zero
                        // rather than continuing from an earlier run.
                        mInteger.set(0);
                        // Several callbacks may call onNext at once; the serialized emitter makes
                        // those calls one at a time, as the Rx contract requires for onNext.
                        emitter = emitter.serialize();
                        // The seven loaders are started one after another without waiting for each
                        // other. Each one reports only through its callbacks, so the count, not
                        // this call order, decides when the run is complete.
                        loadNetworkEcgCache(emitter);
                        loadNetworkFakeEcgData(emitter);
                        loadNetworkHeartRateData(emitter);
                        loadNetworkBloodPressureData(emitter);
                        loadNetworkBloodOxygenData(emitter);
                        loadNetworkFatigueData(emitter);
                        loadNetworkRealRateData(emitter);
                    }
                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<Integer>() {
                            // The counter goes up once per loader, so the seventh report yields 7.
                            // Intermediate values 1 to 6 are ignored.
                            @Override
                            public void accept(Integer value) {
                                // every one of the seven loaders has reported
                                if (value >= 7) {
                                    // The emitter is never completed here. The subscription stays
                                    // in mDisposable until release clears it.
                                    mLoadView.onLoadNetworkHealthDataSuccess();
                                }
                            }
                        })
        );
    }

    /**
     * Downloads ECG recordings newer than the stored sync id, turns each into an EcgCache row with
     * its sample lists and analysis values, saves them, and recurses until no newer id arrives.
     */
    @SuppressWarnings("ConstantConditions")
    private void loadNetworkEcgCache(final ObservableEmitter<Integer> emitter) {
        // This value is captured for the whole callback. It is the lower bound for this page and
        // the starting value for latestId below.
        final long lastSyncId = AppConfig.getSyncEcgId();
        OkHttpUtils.downloadEcgCache(lastSyncId, 8, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mInteger.incrementAndGet();
                emitter.onNext(mInteger.get());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A status other than 200 skips parsing and falls through to the completion report
                // at the end.
                if (response.code() == 200) {
                    ResponseBody responseBody = null;
                    try {
                        responseBody = response.body();
                        if (responseBody != null) {
                            // The body is read in full as text. It must be a JSON array of
                            // recording objects, or the JSONArray constructor throws and the
                            // exception is caught below.
                            String bodyString = responseBody.string();
                            Log.i("Jxr35", "loadNetworkEcgCache! bodyString: " + bodyString);
                            JSONArray jsonArray = new JSONArray(bodyString);
                            // An empty array means there is nothing newer. It skips the save and
                            // the recursion, and the loader reports done.
                            if (jsonArray.length() > 0) {
                                // This starts at the page's lower bound, so a record with a lower
                                // or missing id (treated as 0) cannot move the position backwards.
                                long latestId = lastSyncId;
                                List<EcgCache> cacheList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each sample list is kept twice: as a comma-joined string and
                                    // as a list of ints. Both are copied into the cache row.
                                    StringBuilder rates = new StringBuilder();
                                    StringBuilder ecgs = new StringBuilder();
                                    StringBuilder ppgs = new StringBuilder();
                                    List<Integer> rateArray = new ArrayList<>();
                                    List<Integer> ecgArray = new ArrayList<>();
                                    List<Integer> ppgArray = new ArrayList<>();
                                    JSONObject ecgObject = jsonArray.getJSONObject(i);
                                    JSONObject hrv = ecgObject.optJSONObject("hrv");
                                    JSONArray rateJson = ecgObject.optJSONArray("heart-rate-list");
                                    JSONArray ecgJson = ecgObject.optJSONArray("ecg-data");
                                    JSONArray ppgJson = ecgObject.optJSONArray("ppg-data");
                                    // A value that is not an int becomes 0 through optInt, so the
                                    // string and the list keep one entry per array slot.
                                    for (int j = 0; j < rateJson.length(); j++) {
                                        int val = rateJson.optInt(j, 0);
                                        rates.append(val).append(",");
                                        rateArray.add(val);
                                    }
                                    for (int j = 0; j < ecgJson.length(); j++) {
                                        int val = ecgJson.optInt(j, 0);
                                        ecgs.append(val).append(",");
                                        ecgArray.add(val);
                                    }
                                    // ppg-data is optional. Without it, the ppg string stays empty
                                    // and the list stays empty.
                                    if (ppgJson != null) {
                                        for (int j = 0; j < ppgJson.length(); j++) {
                                            int val = ppgJson.optInt(j, 0);
                                            ppgs.append(val).append(",");
                                            ppgArray.add(val);
                                        }
                                    }
                                    // Drops the trailing separator; for example, rates 72 and 75
                                    // build "72,75," and end as "72,75". An empty list leaves an
                                    // empty string, and the length check stops deleteCharAt from
                                    // running on it.
                                    if (rates.length() > 0) {
                                        rates.deleteCharAt(rates.length() - 1);
                                    }
                                    if (ecgs.length() > 0) {
                                        ecgs.deleteCharAt(ecgs.length() - 1);
                                    }
                                    if (ppgs.length() > 0) {
                                        ppgs.deleteCharAt(ppgs.length() - 1);
                                    }
                                    // Tracks the largest id on the page; for example, stored id 50
                                    // and page ids 51 to 58 end with latestId 58.
                                    long id = ecgObject.optLong("id", 0);
                                    if (id > latestId) {
                                        latestId = id;
                                    }
                                    EcgCache cache = new EcgCache();
                                    cache.mStartTime = ecgObject.optLong("start-time");
                                    // Missing fields fall back to a frequency of 250 and a
                                    // duration of 30.
                                    cache.mFrequency = ecgObject.optInt("frequency", 250);
                                    cache.mDuration = ecgObject.optInt("duration", 30);
                                    cache.mServerId = ecgObject.optLong("id");
                                    cache.mAIUrl = ecgObject.optString("third-analyze-result");
                                    cache.mECGs = ecgs.toString();
                                    cache.mPPGs = ppgs.toString();
                                    cache.mRates = rates.toString();
                                    cache.mEcgArray.addAll(ecgArray);
                                    cache.mPpgArray.addAll(ppgArray);
                                    cache.mRateArray.addAll(rateArray);
                                    // Rows from the server are marked as synced.
                                    cache.mIsSync = true;
                                    // Blood pressure, rate, fatigue, oxygen and variability
                                    // figures come from the nested hrv object. If a key is
                                    // missing, the default is 0, except type (1) and bmi (24).
                                    cache.mSbp = hrv.optInt("sbp", 0);
                                    cache.mDbp = hrv.optInt("dbp", 0);
                                    cache.mRateAvg = hrv.optInt("rate-avg", 0);
                                    cache.mRateMin = hrv.optInt("rate-min", 0);
                                    cache.mRateMax = hrv.optInt("rate-max", 0);
                                    cache.mFatigue = hrv.optInt("fatigue", 0);
                                    cache.mOxygen = hrv.optInt("spo2", 0);
                                    cache.mType = hrv.optInt("type", 1);
                                    cache.mBmi = hrv.optDouble("bmi", 24);
                                    cache.mLF = hrv.optDouble("LF", 0);
                                    cache.mHF = hrv.optDouble("HF", 0);
                                    cache.mLH = hrv.optDouble("LH", 0);
                                    cache.mRmssd = hrv.optDouble("rmssd", 0);
                                    cache.mPnn50 = hrv.optDouble("pnn50", 0);
                                    cacheList.add(cache);
                                }
                                // The whole page is written in one call before the position is
                                // advanced. A failure here is caught below, so the id is not
                                // advanced and the loader still reports once.
                                mEcgCacheDal.insertOrUpdateAll(cacheList);
                                // When no record raised the id above the stored value, nothing is
                                // saved and the loop ends here. Otherwise the new id is stored
                                // first, so the recursive call requests the next page after it.
                                if (latestId != AppConfig.getSyncEcgId()) {
                                    AppConfig.setSyncEcgId(latestId);
                                    // the next page reports when it is done
                                    loadNetworkEcgCache(emitter);
                                    // Returning skips this page's completion report. Only the last
                                    // page in the chain increments the counter, which keeps it at
                                    // one report per loader.
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The body is closed on every path, including the recursive one.
                        if (responseBody != null) {
                            responseBody.close();
                        }
                    }
                }
                mInteger.incrementAndGet();
                emitter.onNext(mInteger.get());
            }
        });
    }

    /**
     * Downloads summary ECG records newer than the stored id, stores them as FakeEcg rows, and
     * pages by id in the same way as the ECG cache loader.
     */
    @SuppressWarnings("ConstantConditions")
    private void loadNetworkFakeEcgData(final ObservableEmitter<Integer> emitter) {
        final long latestId = AppConfig.getFakeEcgId();
        OkHttpUtils.downloadFakeEcg(latestId, LOAD_SIZE, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mInteger.incrementAndGet();
                emitter.onNext(mInteger.get());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() == 200) {
                    ResponseBody responseBody = null;
                    try {
                        responseBody = response.body();
                        if (responseBody != null) {
                            String bodyString = responseBody.string();
                            Log.i("Jxr35", "loadNetworkFakeEcgData! bodyString: " + bodyString);
                            JSONArray jsonArray = new JSONArray(bodyString);
                            if (jsonArray.length() > 0) {
                                // This starts at the page's lower bound so that the stored
                                // position only moves forward; for example, stored 100 and ids 101
                                // to 200 give 200.
                                long newestId = latestId;
                                List<FakeEcg> fakeEcgArray = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    final JSONObject hrv = jsonObject.optJSONObject("hrv");
                                    long id = jsonObject.optLong("id", 0);
                                    if (id > newestId) {
                                        newestId = id;
                                    }
                                    // Each row is an anonymous subclass whose instance initializer
                                    // fills the inherited fields. That is why jsonObject and hrv
                                    // are final locals captured per iteration.
                                    fakeEcgArray.add(new FakeEcg() {
                                        private static final long serialVersionUID = -4798389612545012654L;

                                        {
                                            // Summary figures are read from the top-level object,
                                            // and the variability figures are read from the nested
                                            // hrv object. Defaults for missing keys are 0, and an
                                            // empty string for the rates text.
                                            mStartTime = jsonObject.optLong("start-time");
                                            mSbp = jsonObject.optInt("sbp", 0);
                                            mDbp = jsonObject.optInt("dbp", 0);
                                            mRateAvg = jsonObject.optInt("rate-avg", 0);
                                            mRateMin = jsonObject.optInt("rate-min", 0);
                                            mRateMax = jsonObject.optInt("rate-max", 0);
                                            mOxygen = jsonObject.optInt("spo2", 0);
                                            mFatigue = jsonObject.optInt("fatigue", 0);
                                            mRates = jsonObject.optString("rates", "");
                                            mIsSync = true;
                                            mBmi = hrv.optDouble("bmi", 0);
                                            mType = hrv.optInt("type", 0);
                                            mSdnn = hrv.optInt("sdnn", 0);
                                            mRmssd = hrv.optInt("rmssd", 0);
                                            mSdann = hrv.optInt("sdann", 0);
                                            mPnn50 = hrv.optInt("pnn50", 0);
                                        }
                                    });
                                }
                                // The page is saved before the position moves, so a failed save
                                // leaves the id where it was.
                                mFakeEcgDal.insertOrUpdateAll(fakeEcgArray);
                                // An unchanged id ends paging. A new id is stored and the next
                                // page is requested, and that request reports completion in place
                                // of this one.
                                if (newestId != AppConfig.getFakeEcgId()) {
                                    AppConfig.setFakeEcgId(newestId);
                                    // the next page reports when it is done
                                    loadNetworkFakeEcgData(emitter);
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (responseBody != null) {
                            responseBody.close();
                        }
                    }
                }
                mInteger.incrementAndGet();
                emitter.onNext(mInteger.get());
            }
        });
    }

    /**
     * Pages heart-rate records through the API client, which hands back the page and the id that
     * paging should continue from.
     */
    private void loadNetworkHeartRateData(final ObservableEmitter<Integer> emitter) {
        long latestId = AppConfig.getSyncRateId();
        mHeyHealthApi.syncHeartRate(latestId, LOAD_SIZE, new HeyHealthApi.HeartRateListener() {
            @Override
            public void onLoadHeartRateSuccess(List<HeartRate> list, long latestId) {
                // When the returned id equals the stored one, there is nothing newer, and the
                // loader reports done.
                if (AppConfig.getSyncRateId() == latestId) {
                    mInteger.incrementAndGet();
                    emitter.onNext(mInteger.get());
                } else {
                    // Here the new id is stored before the rows are written; the other API-based
                    // loaders write the rows first.
                    AppConfig.setSyncRateId(latestId);
                    mHeartRateDAL.insertOrUpdateAll(list);
                    // The recursive call reads the id just stored. The chain repeats until an
                    // equal id comes back or the request fails.
                    loadNetworkHeartRateData(emitter);
                }
            }

            @Override
            public void onLoadHeartRateFailed() {
                Log.i("Jxr35", "loadNetworkHeartRateData failed...");
                mInteger.incrementAndGet();
                emitter.onNext(mInteger.get());
            }
        });
    }

    /**
     * Pages blood pressure records using the same compare, save, advance and recurse steps as the
     * heart-rate loader.
     */
    private void loadNetworkBloodPressureData(final ObservableEmitter<Integer> emitter) {
        long latestId = AppConfig.getSyncBloodPressId();
        Log.i("Jxr35", "loadNetworkBloodPressureData.. startId: " + latestId);
        mHeyHealthApi.syncBloodPressure(latestId, LOAD_SIZE, new HeyHealthApi.BloodPressureListener() {
            @Override
            public void onLoadBloodPressureSuccess(List<BloodPressure> list, long latestId) {
                // An equal id means the previous page was the last one.
                if (AppConfig.getSyncBloodPressId() == latestId) {
                    mInteger.incrementAndGet();
                    emitter.onNext(mInteger.get());
                } else {
                    // Rows are written, then the position is advanced, then the next page is
                    // requested from that position.
                    mBloodPressureDAL.insertOrUpdateAll(list);
                    AppConfig.setSyncBloodPressId(latestId);
                    loadNetworkBloodPressureData(emitter);
                }
            }

            @Override
            public void onLoadBloodPressureFailed() {
                // On failure, the loader still reports once, so the run can reach seven.
                mInteger.incrementAndGet();
                emitter.onNext(mInteger.get());
            }
        });
    }

    /**
     * Pages blood oxygen records using the same compare, save, advance and recurse steps as the
     * blood pressure loader.
     */
    private void loadNetworkBloodOxygenData(final ObservableEmitter<Integer> emitter) {
        long latestId = AppConfig.getSyncBloodOxygenId();
        mHeyHealthApi.syncBloodOxygen(latestId, LOAD_SIZE, new HeyHealthApi.BloodOxygenListener() {
            @Override
            public void onLoadBloodOxygenSuccess(List<BloodOxygen> list, long latestId) {
                // An equal id means there are no newer records, and this loader reports done.
                if (AppConfig.getSyncBloodOxygenId() == latestId) {
                    mInteger.incrementAndGet();
                    emitter.onNext(mInteger.get());
                } else {
                    // The page is saved before the id moves, so a crash between the two steps
                    // would only cause records to be requested again.
                    mBloodOxygenDAL.insertOrUpdateAll(list);
                    AppConfig.setSyncBloodOxygenId(latestId);
                    loadNetworkBloodOxygenData(emitter);
                }
            }

            // A failure reports completion and keeps the stored id for the next run.
            @Override
            public void onLoadBloodOxygenFailed() {
                mInteger.incrementAndGet();
                emitter.onNext(mInteger.get());
            }
        });
    }

    /**
     * Pages fatigue records using the same id-based steps as the other API-backed loaders.
     */
    private void loadNetworkFatigueData(final ObservableEmitter<Integer> emitter) {
        long latestId = AppConfig.getSyncFatigueId();
        mHeyHealthApi.syncFatigue(latestId, LOAD_SIZE, new HeyHealthApi.FatigueListener() {
            @Override
            public void onLoadFatigueSuccess(List<Fatigue> list, long latestId) {
                // An equal id ends the chain with a single report.
                if (AppConfig.getSyncFatigueId() == latestId) {
                    mInteger.incrementAndGet();
                    emitter.onNext(mInteger.get());
                } else {
                    // Saves the page, stores the id, and requests the next page from it.
                    mFatigueDAL.insertOrUpdateAll(list);
                    AppConfig.setSyncFatigueId(latestId);
                    loadNetworkFatigueData(emitter);
                }
            }

            @Override
            public void onLoadFatigueFailed() {
                // A failure is counted as done, so the run can still reach seven.
                mInteger.incrementAndGet();
                emitter.onNext(mInteger.get());
            }
        });
    }

    /**
     * Pages real-time rate records by a stored time value rather than an id.
     */
    private void loadNetworkRealRateData(final ObservableEmitter<Integer> emitter) {
        long latestId = AppConfig.getSyncRealRateTime();
        mHeyHealthApi.syncRealRate(latestId, LOAD_SIZE, new HeyHealthApi.RealRateListener() {
            @Override
            public void onLoadRealRateSuccess(List<RealRate> list, long latestId) {
                // Unlike the id-based loaders, this one uses >=, so a returned time that is equal
                // to or older than the stored one ends paging. The stored time therefore never
                // moves backwards.
                if (AppConfig.getSyncRealRateTime() >= latestId) {
                    mInteger.incrementAndGet();
                    emitter.onNext(mInteger.get());
                } else {
                    // Rows are written, then the stored time is advanced to the returned value,
                    // then the next page is requested.
                    mRealRateDAL.insertOrUpdateAll(list);
                    AppConfig.setSyncRealRateTime(latestId);
                    loadNetworkRealRateData(emitter);
                }
            }

            @Override
            public void onLoadRealRateFailed() {
                // On failure, the loader counts once and keeps the stored time unchanged.
                mInteger.incrementAndGet();
                emitter.onNext(mInteger.get());
            }
        });
    }

    /**
     * Required by BasePresenter; loading starts only through loadNetworkHealthData.
     */
    @Override
    public void start() {

    }

    /**
     * Disposes the current subscription so that later emissions no longer reach the view. clear()
     * keeps the container usable, so a later loadNetworkHealthData can add a new subscription.
     */
    public void release() {
        mDisposable.clear();
    }
}
