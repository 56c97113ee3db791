/*
 * Lists ECG records read from the watch and uploads them. start() registers mResult with EcgHandle
 * and asks for the summary. Each record detail that arrives is saved to the cache table, every
 * cached row selected by query(false) is posted to the server, and the view is told to refresh.
 * The server's reply gives back each record's server id and start time, and these are written into
 * the cache rows.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.lanriren.api.ecg.EcgEntity;
import com.lanriren.api.ecg.EcgHandle;
import com.lanriren.ble.base.BleOperateManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.db.dal.EcgCacheDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.mvp.base.BasePresenter;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ECG列表
 */
public class HealthEcgListPresenter implements BasePresenter {

    private HealthEcgListView mListView;
    private EcgHandle mHandle;
    private EcgCacheDAL mEcgCacheDal;

    public HealthEcgListPresenter(HealthEcgListView listView) {
        mEcgCacheDal = new EcgCacheDAL();
        mListView = listView;
        // The view must already return a usable Context when the presenter is built, because the
        // BLE handle is created here.
        mHandle = new EcgHandle(BleOperateManager.getInstance(listView.getContext()));
    }

    /**
     * Only onOneDetails acts; summary, all-details and action results are just logged.
     */
    private EcgHandle.IOpResult mResult = new EcgHandle.IOpResult() {
        @Override
        public void onSummary(List<EcgEntity> entities) {
            Log.i("Jxr35", "========== onSummary.. entities: " + entities);
        }

        @Override
        public void onOneDetails(EcgEntity entity) {
            Log.i("Jxr35", "========== onOneDetails.. entity: " + entity);
            obtainOneDetails(entity);
            // Runs right after the local save and before the upload reply arrives, so at that
            // point the row has no server id from this upload.
            mListView.onUpdate();
        }

        @Override
        public void onAllDetails(List<EcgEntity> entities) {
            Log.i("Jxr35", "========== onAllDetails.. entities: " + entities);
        }

        @Override
        public void onActionResult(int type, int errCode) {
            Log.i("Jxr35", "========== onActionResult.. type: " + type);
        }
    };

    /**
     * 获取单次详细信息
     */
    private void obtainOneDetails(EcgEntity entity) {
        mEcgCacheDal.insertOrUpdate(new EcgCache(entity));
        uploadEcgCache();
    }

    /**
     * 还未上传的 缓存数据 进行上传
     */
    private void uploadEcgCache() {
        // With no rows selected, no request is sent. A failed or non-200 upload changes no rows.
        List<EcgCache> temp = mEcgCacheDal.query(false);
        if (temp != null && temp.size() > 0) {
            OkHttpUtils.uploadEcgCacheList(temp, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.i("Jxr35", "上传ECG数据.. e: " + e.getMessage());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    Log.i("Jxr35", "上传ECG数据.. response: " + response);
                    if (response.code() == 200) {
                        ResponseBody body = null;
                        try {
                            body = response.body();
                            if (body != null) {
                                String bodyString = body.string();
                                Log.i("Jxr35", "上传ECG数据成功! bodyString: " + bodyString);
                                // Expects a JSON array of objects. For example,
                                // [{"id":17,"start-time":1000}] gives a cache object with
                                // mServerId 17 and mStartTime 1000, which is passed to
                                // updateServerId. A missing field reads as 0.
                                JSONArray array = new JSONArray(bodyString);
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        // This object is filled only with these two fields;
                                        // nothing else from the reply reaches updateServerId.
                                        EcgCache ecgCache = new EcgCache();
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        ecgCache.mServerId = jsonObject.optLong("id", 0);
                                        ecgCache.mStartTime = jsonObject.optLong("start-time");
                                        Log.i("Jxr35", "mServerId: " + ecgCache.mServerId + ", mStartTime: " + ecgCache.mStartTime);
                                        mEcgCacheDal.updateServerId(ecgCache);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (body != null) {
                                body.close();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void start() {
        // init must come before cmdSummary so that mResult is registered before any reply arrives.
        mHandle.init(mResult);
        mHandle.cmdSummary();
    }

    public void release() {
        // Ends the BLE handle's session; an upload already sent is not cancelled.
        mHandle.endAndRelease();
    }

    public interface HealthEcgListView {
        void onUpdate();
        Context getContext();
    }
}
