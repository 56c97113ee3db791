/*
 * Uploads locally stored health records (ECG caches, band ECG entries, heart rate, blood oxygen,
 * blood pressure and fatigue) to the server and marks them as synced. uploadOneKeyHealthData runs
 * six upload steps in a fixed order inside one Observable whose body runs on the io scheduler.
 * Each step loads records with query(false), returns early if there are none, and otherwise hands
 * the list to OkHttpUtils with a callback. Only an HTTP 200 response with a body is acted on: the
 * callback parses the JSON reply, for the four measurement kinds it raises the matching AppConfig
 * cursor to the largest returned id, and it writes the records back flagged as synced. Each
 * successful step emits its own number from 1 to 6 to a main-thread consumer that ignores the
 * value. Failures are only logged, and release() drops the subscription.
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
import com.galdaro.xband.db.dal.BloodOxygenDAL;
import com.galdaro.xband.db.dal.BloodPressureDAL;
import com.galdaro.xband.db.dal.EcgCacheDAL;
import com.galdaro.xband.db.dal.FakeEcgDAL;
import com.galdaro.xband.db.dal.FatigueDAL;
import com.galdaro.xband.db.dal.HeartRateDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.mvp.base.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeyHealthUploadPresenter implements BasePresenter {
    /**
     * Holds the upload subscription so release() can dispose it.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    private FakeEcgDAL mFakeEcgDal = new FakeEcgDAL();
    private EcgCacheDAL mEcgCacheDal = new EcgCacheDAL();
    private HeartRateDAL mHeartRateDal = new HeartRateDAL();
    private BloodOxygenDAL mBloodOxygenDal = new BloodOxygenDAL();
    private BloodPressureDAL mBloodPressureDal = new BloodPressureDAL();
    private FatigueDAL mFatigueDal = new FatigueDAL();

    /**
     * Nothing happens on start; uploads begin only when uploadOneKeyHealthData is called.
     */
    @Override
    public void start() {
    }

    public void uploadOneKeyHealthData() {
        // subscribeOn(io) puts the DAL queries and request setup on an io thread, and
        // observeOn(main) delivers each onNext on the main thread. Steps emit only from inside
        // their HTTP callbacks, so emission order follows response order, not call order.
        mDisposable.add(Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
                    // 上传心电缓存
                    uploadEcgCacheData(emitter);
                    // 上传手环心电图
                    uploadFakeEcgData(emitter);
                    // 上传心率
                    uploadHeartRateData(emitter);
                    // 上传血氧
                    uploadBloodOxygenData(emitter);
                    // 上传血压
                    uploadBloodPressureData(emitter);
                    // 上传疲劳度
                    uploadFatigueData(emitter);
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    // Emitted step numbers are received and discarded; the stream is used only to
                    // move the work off the caller's thread.
                    @Override
                    public void accept(Integer integer) {

                    }
                }));
    }

    private void uploadEcgCacheData(ObservableEmitter<Integer> emitter) {
        // An empty or null result ends this step with no request and no emission.
        List<EcgCache> ecgCacheList = mEcgCacheDal.query(false);
        // nothing to upload
        if (ecgCacheList == null || ecgCacheList.size() <= 0) {
            return;
        }

        OkHttpUtils.uploadEcgCacheList(ecgCacheList, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Any code other than 200 falls through with no logging, so the records stay as
                // they were.
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            String bodyString = body.string();
                            Log.i("Jxr35", "上传ECG数据成功! bodyString: " + bodyString);

                            // The reply must be a JSON array of objects. Example:
                            // [{"id":42,"start-time":1600}] builds an EcgCache with mServerId 42
                            // and mStartTime 1600, which is passed to updateServerId; a missing
                            // key reads as 0.
                            JSONArray array = new JSONArray(bodyString);
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    EcgCache ecgCache = new EcgCache();
                                    JSONObject object = array.getJSONObject(i);
                                    ecgCache.mServerId = object.optLong("id", 0);
                                    ecgCache.mStartTime = object.optLong("start-time");

                                    Log.i("Jxr35", "mServerId: " + ecgCache.mServerId + ", mStartTime: " +  ecgCache.mStartTime);
                                    mEcgCacheDal.updateServerId(ecgCache);
                                }
                            }

                            // Emits 1 even when the array is empty; a parse error skips this
                            // emission.
                            emitter.onNext(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Closes the body in finally, so it is released even when parsing
                            // throws.
                            body.close();
                        }
                    }
                }
            }
        });
    }

    private void uploadFakeEcgData(ObservableEmitter<Integer> emitter) {
        List<FakeEcg> fakeEcgList = mFakeEcgDal.query(false);
        Log.i("Jxr35", "uploadFakeEcgData.. size: " + (fakeEcgList == null ? 0 : fakeEcgList.size()));

        // Same early return as the other steps: nothing to send means no request and no emission.
        if (fakeEcgList == null || fakeEcgList.size() <= 0) {
            return;
        }

        OkHttpUtils.uploadFakeEcgList(fakeEcgList, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("Jxr35", "uploadFakeEcgData.. e: " + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // The body is read only for the log; the reply content plays no part
                            // in marking entries.
                            Log.i("Jxr35", "uploadFakeEcgData.. bodyString: " + body.string());
                            // Mark every uploaded entry as synced
                            for (FakeEcg fakeEcg : fakeEcgList) {
                                // Flags are set on the in-memory list captured before the request;
                                // insertOrUpdateAll then writes those same objects back.
                                fakeEcg.mIsSync = true;
                            }
                            mFakeEcgDal.insertOrUpdateAll(fakeEcgList);
                            emitter.onNext(2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            body.close();
                        }
                    }
                }
            }
        });
    }

    private void uploadHeartRateData(ObservableEmitter<Integer> emitter) {
        // The current cursor is sent with the upload and is also the floor for the new cursor
        // below.
        long id = AppConfig.getSyncRateId();
        List<HeartRate> heartRateList = mHeartRateDal.query(false);
        Log.i("Jxr35", "uploadHeartRateData.. size: " + (heartRateList == null ? 0 : heartRateList.size()) + ", id: " + id);

        if (heartRateList == null || heartRateList.size() <= 0) {
            return;
        }

        OkHttpUtils.uploadHeartRateList(heartRateList, id, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("Jxr35", "uploadHeartRateData -> e: " + e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            String bodyString = body.string();
                            Log.i("Jxr35", "uploadHeartRateData.. bodyString: " + bodyString);

                            // Example: id 120 and reply ids 125, 131 and 128 give newId 131; an
                            // empty array keeps 120, and a missing id reads as 0, so the cursor
                            // never moves backward.
                            long newId = id;
                            JSONArray array = new JSONArray(bodyString);
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    long newLong = object.optLong("id");
                                    // Get latest id
                                    newId = Math.max(newLong, newId);
                                }
                            }
                            // This is the same AppConfig id that HeyHealthSyncPresenter's
                            // heart-rate download pages from, so uploads move that download's
                            // starting point.
                            AppConfig.setSyncRateId(newId);

                            // Runs only after the cursor is saved; if the JSON parse throws,
                            // neither the cursor nor the sync flags change.
                            for (HeartRate heartRate : heartRateList) {
                                heartRate.setIsSync(true);
                            }
                            mHeartRateDal.insertOrUpdateAll(heartRateList);
                            emitter.onNext(3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            body.close();
                        }
                    }
                }
            }
        });
    }

    private void uploadBloodOxygenData(ObservableEmitter<Integer> emitter) {
        // The blood-oxygen cursor is sent with the list and used as the floor for the new cursor.
        long id = AppConfig.getSyncBloodOxygenId();
        List<BloodOxygen> bloodOxygenList = mBloodOxygenDal.query(false);
        Log.i("Jxr35", "uploadBloodOxygenData.. size: " + (bloodOxygenList == null ? 0 : bloodOxygenList.size()) + ", id: " + id);

        if (bloodOxygenList == null || bloodOxygenList.size() <= 0) {
            return;
        }

        OkHttpUtils.uploadBloodOxygenList(bloodOxygenList, id, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("Jxr35", "uploadBloodOxygenData -> e: " + e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            String bodyString = body.string();
                            Log.i("Jxr35", "uploadBloodOxygenData.. bodyString: " + bodyString);

                            // The largest of the stored id and every returned id becomes the new
                            // blood-oxygen cursor.
                            long newId = id;
                            JSONArray array = new JSONArray(bodyString);
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    long newLong = object.optLong("id");
                                    // Get latest id
                                    newId = Math.max(newLong, newId);
                                }
                            }
                            AppConfig.setSyncBloodOxygenId(newId);

                            for (BloodOxygen bloodOxygen : bloodOxygenList) {
                                bloodOxygen.setIsSync(true);
                            }
                            mBloodOxygenDal.insertOrUpdateAll(bloodOxygenList);
                            // Emits 4, marking this step done.
                            emitter.onNext(4);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            body.close();
                        }
                    }
                }
            }
        });
    }

    private void uploadBloodPressureData(ObservableEmitter<Integer> emitter) {
        // The blood-pressure cursor is sent with the list and used as the floor for the new
        // cursor.
        long id = AppConfig.getSyncBloodPressId();
        List<BloodPressure> bloodPressureList = mBloodPressureDal.query(false);
        Log.i("Jxr35", "uploadBloodPressureData.. size: " + (bloodPressureList == null ? 0 : bloodPressureList.size()) + ", id: " + id);

        if (bloodPressureList == null || bloodPressureList.size() <= 0) {
            return;
        }

        OkHttpUtils.uploadBloodPressureList(bloodPressureList, id, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("Jxr35", "uploadBloodPressureData -> e: " + e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            String bodyString = body.string();
                            Log.i("Jxr35", "uploadBloodPressureData.. bodyString: " + bodyString);

                            // The largest of the stored id and every returned id becomes the new
                            // blood-pressure cursor, using the same max rule as heart rate.
                            long newId = id;
                            JSONArray array = new JSONArray(bodyString);
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    long newLong = object.optLong("id");
                                    // Get latest id
                                    newId = Math.max(newLong, newId);
                                }
                            }
                            AppConfig.setSyncBloodPressId(newId);

                            for (BloodPressure bloodPressure : bloodPressureList) {
                                bloodPressure.setIsSync(true);
                            }
                            mBloodPressureDal.insertOrUpdateAll(bloodPressureList);
                            // Emits 5, marking this step done.
                            emitter.onNext(5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            body.close();
                        }
                    }
                }
            }
        });
    }

    private void uploadFatigueData(ObservableEmitter<Integer> emitter) {
        // The fatigue cursor is sent with the list and used as the floor for the new cursor.
        long id = AppConfig.getSyncFatigueId();
        List<Fatigue> fatigueList = mFatigueDal.query(false);
        Log.i("Jxr35", "uploadFatigueData.. size: " + (fatigueList == null ? 0 : fatigueList.size()) + ", id: " + id);

        if (fatigueList == null || fatigueList.size() <= 0) {
            return;
        }

        OkHttpUtils.uploadFatigueList(fatigueList, id, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("Jxr35", "uploadFatigueData -> e: " + e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            String bodyString = body.string();
                            Log.i("Jxr35", "uploadFatigueData.. bodyString: " + bodyString);

                            // The largest of the stored id and every returned id becomes the new
                            // fatigue cursor.
                            long newId = id;
                            JSONArray array = new JSONArray(bodyString);
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    long newLong = object.optLong("id");
                                    // Get latest id
                                    newId = Math.max(newLong, newId);
                                }
                            }
                            AppConfig.setSyncFatigueId(newId);

                            for (Fatigue fatigue : fatigueList) {
                                fatigue.setIsSync(true);
                            }
                            mFatigueDal.insertOrUpdateAll(fatigueList);
                            // Emits 6, marking the last step in call order.
                            emitter.onNext(6);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            body.close();
                        }
                    }
                }
            }
        });
    }

    /**
     * Clearing disposes the subscription so later emissions reach no consumer; the HTTP callbacks
     * hold no reference to it, so their cursor and database writes still run.
     */
    public void release() {
        mDisposable.clear();
    }
}
