/*
 * Shows one ECG record: it fetches the AI analysis result URL for a record the server already
 * knows, and it stores ECG samples as a text file. runAIAnalysis(EcgCache) waits on an io thread
 * and calls the private overload, which emits the URL from the HTTP callback. On the main thread
 * the URL is then saved to the cache table and the record is handed to the view. Pending results
 * are tied to mDisposable, so release() stops them reaching the view.
 */
package com.galdaro.xband.mvp.presenter;

import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.db.dal.EcgCacheDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.mvp.base.BasePresenter;
import com.galdaro.xband.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 单次ECG记录展示
 */
public class EcgRecordPresenter implements BasePresenter {

    private EcgCacheDAL mEcgCacheDal;
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private EcgRecordView mRecordView;

    public EcgRecordPresenter(EcgRecordView recordView) {
        mEcgCacheDal = new EcgCacheDAL();
        mRecordView = recordView;
    }

    /**
     * Needs the record's server id. With a null id nothing is requested and the view is never
     * called.
     */
    public void runAIAnalysis(EcgCache ecgCache) {
        final Long id = ecgCache.mServerId;
        Log.i("Jxr35", "runAIAnalysis.. id: " + id);

        if (id == null) {
            return;
        }

        mDisposable.add(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    // Waits five seconds before asking for the result. If the wait is interrupted,
                    // no request is made and nothing is emitted.
                    Thread.sleep(5000);
                    runAIAnalysis(id, emitter);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String mAIUrl) {
                Log.i("Jxr35", "runAIAnalysis.. url: " + mAIUrl);
                // The empty string sent on failure is stored and saved just like a real URL, so
                // the view must handle an empty mAIUrl.
                ecgCache.mAIUrl = mAIUrl;
                mEcgCacheDal.insertOrUpdate(ecgCache);
                mRecordView.updateAIData(ecgCache);
            }
        }));
    }

    /**
     * AI 分析
     */
    private void runAIAnalysis(final long id, final ObservableEmitter<String> emitter) {
        // Emits one string per call: the "third-analyze-result" field of a 200 JSON reply, or ""
        // on a network failure, a non-200 code, a missing field or a parse error. The body is
        // closed on both the success and the error paths.
        OkHttpUtils.runAIAnalysis(id, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("Jxr35", "runAIAnalysis -> onFailure -> e: " + e);
                emitter.onNext("");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Log.i("Jxr35", "runAIAnalysis.. response: " + response);
                String mAIUrl = "";
                ResponseBody body = null;
                if (response.code() == 200) {
                    try {
                        body = response.body();
                        if (body != null) {
                            String bodyString = body.string();
                            Log.i("Jxr35", "runAIAnalysis! bodyString: " + bodyString);
                            JSONObject jsonObject = new JSONObject(bodyString);
                            mAIUrl = jsonObject.optString("third-analyze-result", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (body != null) {
                            body.close();
                        }
                    }
                }

                emitter.onNext(mAIUrl);
            }
        });
    }

    @Override
    public void start() {
    }

    public void release() {
        mDisposable.clear();
    }

    public interface EcgRecordView {
        void updateAIData(EcgCache ecgCache);
    }

    /**
     * Writes the samples as one comma-separated line to record_<id>.ecg, with FileUtils.createFile
     * given the folder /Qwatch/ecg/. For example, {12, -3, 7} becomes "12,-3,7". An empty array
     * gives an empty file, and a null id gives record_null.ecg.
     */
    public void collectEcgData(Long id, int[] data) {
        Log.i("Jxr35", "collectEcgData.. data: " + data);

        try {
            StringBuilder sb = new StringBuilder();
            for (int d : data) {
                sb.append(d).append(",");
            }

            if (sb.length() > 0) {
                // Drops the trailing comma left by the loop. This is skipped for an empty array,
                // which has no trailing comma.
                sb.deleteCharAt(sb.length() - 1);
            }

            File file = FileUtils.createFile("record_" + id + ".ecg", "/Qwatch/ecg/");
            // Returns false when the file already exists. That result is only logged, and the
            // FileOutputStream below overwrites the old contents.
            boolean success = file.createNewFile();

            Log.i("Jxr35", "success: " + success + ", file: " + file.getAbsolutePath());
            FileOutputStream fd = new FileOutputStream(file);
            // sb.length() is also the byte count, since digits, minus signs and commas each encode
            // to one byte.
            fd.write(sb.toString().getBytes(), 0, sb.length());
            fd.flush();
            fd.close();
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
