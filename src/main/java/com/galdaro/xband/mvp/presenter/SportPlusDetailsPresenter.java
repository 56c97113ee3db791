/*
 * Presenter that moves sports records between the band, the web service, local database tables and
 * a view, all reached through mDetailsView callbacks. Band sync starts with obtainBandSport, which
 * requests one record at a time; each record is converted, saved and then pushed together with
 * every pending row. loadNetworkSportPlusData runs two paged cloud pulls on an IO thread: sport
 * records, which page while a page is full, and phone runs, which page once every detail request
 * of the current batch has finished (counted in mDetailInteger). loadSportPlusData rebuilds
 * mSportEntities from the local run tables, and static helpers capture, compress and save share
 * images and round numbers to two places.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.widget.ScrollView;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.entity.BleSport;
import com.lanriren.api.req.ReadBandSportReq;
import com.lanriren.api.rsp.ReadSportRsp;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.RunDisplay;
import com.galdaro.xband.db.bean.RunLocation;
import com.galdaro.xband.db.bean.SportLocation;
import com.galdaro.xband.db.bean.SportPlusCache;
import com.galdaro.xband.db.dal.RunDisplayDAL;
import com.galdaro.xband.db.dal.RunLocationDAL;
import com.galdaro.xband.db.dal.SportLocationDAL;
import com.galdaro.xband.db.dal.SportPlusCacheDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.mvp.base.BasePresenter;
import com.galdaro.xband.ui.api.RunApi;
import com.galdaro.xband.ui.api.impl.RunApiImpl;
import com.galdaro.xband.ui.api.impl.SportPlusApiImpl;
import com.galdaro.xband.utils.ImageUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportPlusDetailsPresenter implements BasePresenter {

    private SportPlusDetailsView mDetailsView;
    private List<SportPlusCache> mSportEntities;
    private RunApiImpl mRunApi;
    private SportPlusApiImpl mSportPlusApi;
    private SportPlusCacheDAL mSportCacheDal;
    private SportLocationDAL mSportLocationDal;
    private RunDisplayDAL mRunDisplayDAL;
    private RunLocationDAL mRunLocationDAL;
    private Calendar mCalendar;
    /**
     * Band command handle, obtained once from the view's context in the constructor.
     */
    private OdmHandle odmHandle;
    /**
     * Number of run-detail HTTP requests of the current batch still waiting for an answer; tryNext
     * counts it down.
     */
    private AtomicInteger mDetailInteger;

    /**
     * The view must already give a usable context here, since OdmHandle.getInstance is called with
     * it.
     */
    public SportPlusDetailsPresenter(SportPlusDetailsView detailsView) {
        mSportEntities = new ArrayList<>();
        mRunApi = new RunApiImpl();
        mSportPlusApi = new SportPlusApiImpl();
        mSportCacheDal = new SportPlusCacheDAL();
        mSportLocationDal = new SportLocationDAL();
        mRunDisplayDAL = new RunDisplayDAL();
        mRunLocationDAL = new RunLocationDAL();
        mCalendar = Calendar.getInstance();
        mDetailInteger = new AtomicInteger();
        mDetailsView = detailsView;
        odmHandle = OdmHandle.getInstance(detailsView.getContext());
    }

    @Override
    @Deprecated
    public void start() {
        Log.i("Jxr35", "start..");
    }

    // ============================================= 拉取运动--同步程序 start ========================================

    public void obtainBandSport(long startTime) {
        Log.i("Jxr35", "=================拉取老版本T95手环运动+数据.. time: " + startTime);
        odmHandle.executeReqCmd(new ReadBandSportReq(startTime), new IOdmOpResponse<ReadSportRsp>() {
            @Override
            public void onDataResponse(ReadSportRsp baseRspCmd) {
                // Status 0 with the end flag set ends the sync. Status 0 without it carries a
                // record, which is handled and triggers the next request. Any other status, or a
                // non-zero action result, reports failure to the view.
                if (baseRspCmd.getStatus() == 0) {
                    if (baseRspCmd.isEndFlag()) {
                        Log.i("Jxr35", "运动 + 同步结束");
                        mDetailsView.obtainSportPlusComplete();
                    } else {
                        obtainBandSportSuccess(baseRspCmd.getBleSport());
                    }
                } else {
                    mDetailsView.obtainSportPlusFailure();
                }
            }

            @Override
            public void onActionResult(int result) {
                if (result != 0) {
                    mDetailsView.obtainSportPlusFailure();
                }
            }
        });
    }

    /**
     * Asks the band for the next record before converting this one, so the sync chain keeps moving
     * while this record is saved on a background thread.
     */
    private void obtainBandSportSuccess(BleSport bleSport) {
        Log.i("Jxr35", "obtainBandSportSuccess.. startTime: " + bleSport.getStartTime());
        // 继续同步
        obtainBandSport(bleSport.getStartTime());
        // 减去时区偏移（秒）
        long zoneOffset = mCalendar.get(Calendar.ZONE_OFFSET) / 1000;
        // ZONE_OFFSET is in milliseconds and excludes daylight saving. For UTC+8 it is 28800000,
        // which gives 28800 seconds to subtract from the band's start time. The result is stored
        // as the sync marker and, times 1000, as the record's start in milliseconds.
        long syncTime = bleSport.getStartTime() - zoneOffset;
        // 更新T95手环运动同步时间
        AppConfig.setSyncBandSportTime(syncTime);
        // 数据处理
        SportPlusCache runDisplayCache = new SportPlusCache();
        int[] rateValue = bleSport.getRateValue();
        if (rateValue != null && rateValue.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int rateDate : rateValue) {
                stringBuilder.append(rateDate).append(",");
            }
            // Drops the trailing comma of the joined list, so rates {72, 80, 95} become
            // "72,80,95".
            runDisplayCache.mRateValue = stringBuilder.toString().substring(0,
                    stringBuilder.length() - 1);// 运动心率
            Log.i("Jxr35", "BandSport 运动心率 = " + runDisplayCache.mRateValue);
        } else {
            Log.i("Jxr35", "BandSport 运动心率没有");
        }
        // 手环运动类型 -> 本地运动类型
        if (bleSport.getSportType() == 0) {
            // Band sport types 0, 1, 2 and 3 map to local types 7, 9, 10 and 8. Any other band
            // value leaves mSportType unset by this code.
            runDisplayCache.mSportType = 7;
        } else if (bleSport.getSportType() == 1) {
            runDisplayCache.mSportType = 9;
        } else if (bleSport.getSportType() == 2) {
            runDisplayCache.mSportType = 10;
        } else if (bleSport.getSportType() == 3) {
            runDisplayCache.mSportType = 8;
        }
        runDisplayCache.mCalories = bleSport.getCalories();
        runDisplayCache.mDistance = bleSport.getDistance();
        runDisplayCache.mDuration = bleSport.getDuration();
        runDisplayCache.mStartTime = syncTime * 1000;
        runDisplayCache.mDeviceId = AppConfig.getDeviceMacAddress();
        runDisplayCache.mDeviceType = "Q watch";
        runDisplayCache.mSportCount = bleSport.getStepCount();
        runDisplayCache.mHasGPS = false;
        // New band records start unsynced, so the next upload query picks them up.
        runDisplayCache.mIsSync = false;

        // 保存和上传
        runSaveAndUpload(runDisplayCache);
    }

    /**
     * 保存并上传手环运动数据
     */
    private void runSaveAndUpload(final SportPlusCache runDisplayCache) {
        // The save runs on an IO thread before the upload, so the new row is already in the table
        // when the pending rows are queried. The log line on the main thread only confirms the
        // save, not the upload.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // 保存手环运动数据（未上传）
                saveBandSport(runDisplayCache);
                // 发送成功事件
                emitter.onNext("saveBandSport -> success");
                // 上传数据到服务器
                uploadBandSport();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Log.i("Jxr35", s);
                    }
                });
    }

    /**
     * 保存手环运动数据
     *
     * @param runDisplayCache 待保存的数据
     */
    private void saveBandSport(SportPlusCache runDisplayCache) {
        // Writes the record; its mIsSync flag stays false until an upload succeeds.
        mSportCacheDal.insertOrUpdate(runDisplayCache);
    }

    /**
     * 上传手环运动数据到服务器
     */
    private void uploadBandSport() {
        // 查询所有未上传的手环运动
        List<SportPlusCache> nonUploadList = mSportCacheDal.query(false);
        // Uploads every row returned by query(false), not just the newest record, so rows whose
        // earlier upload failed are sent again with the next record. A failed upload only logs.
        if (nonUploadList != null && nonUploadList.size() > 0) {
            mSportPlusApi.uploadSportPlus(nonUploadList, new SportPlusApiImpl.UploadListener() {
                @Override
                public void onUploadSuccess(List<SportPlusCache> sportPlusCaches) {
                    Log.i("Jxr35", "===============上传老版本的运动+数据成功");
                    // 更新上传状态
                    updateBandSport(sportPlusCaches);
                }

                @Override
                public void onUploadFailed() {
                    Log.i("Jxr35", "===============上传老版本的运动+数据失败");
                }
            });
        }
    }

    /**
     * 更新手环运动数据
     * @param sportPlusCaches 待更新的数据
     */
    private void updateBandSport(List<SportPlusCache> sportPlusCaches) {
        // 更新上传状态
        for (SportPlusCache sportPlusCache: sportPlusCaches) {
            // Marks the rows the server accepted and writes them back, so the next query(false) no
            // longer returns them.
            sportPlusCache.mIsSync = true;
        }
        // 更新所有数据至本地DB
        mSportCacheDal.insertOrUpdateAll(sportPlusCaches);
    }

    // ============================================= 拉取运动--同步程序 end ========================================

    /**
     * 拉取云端---->>>同步运动+数据
     */
    public void loadNetworkSportPlusData() {
        // Both cloud pulls start from this one IO-thread task. Each continues through its own
        // callbacks, and the empty main-thread consumer does nothing.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                /**拉取新版本云端运动数据*/
                loadNetworkSportPlusCache();
                /**同步手机跑步数据*/
                loadNetworkPhoneRunningData();
                emitter.onNext("success");
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
            }
        });
    }

    // 从远程web服务器同步运动数据
    private void loadNetworkSportPlusCache() {
        // The start id is read from AppConfig again on each call, including the recursive page
        // calls below.
        long syncNetSportId = AppConfig.getSyncNetSportId();
        // 从web服务器同步数据，每次最多100条
        mSportPlusApi.loadSportPlus(syncNetSportId, 100, new SportPlusApiImpl.LoadListener() {
            @Override
            public void onLoadSuccess(List<SportPlusCache> sportPlusCaches, long lastTime) {
                // 同步成功，保存所有数据至本地DB
                try {
                    // Records are written first so that queryByTime can find each one's database
                    // id before its locations are attached.
                    mSportCacheDal.insertOrUpdateAll(sportPlusCaches);
                    if (sportPlusCaches != null) {
                        for (SportPlusCache sportPlusCache : sportPlusCaches) {
                            if (sportPlusCache.mSportLocations != null) {
                                SportPlusCache sportPlusCacheDB = mSportCacheDal.queryByTime(sportPlusCache.mStartTime);
                                // Deletes the record's stored locations before inserting the
                                // downloaded ones, so a repeated sync replaces the track instead
                                // of duplicating points.
                                mSportLocationDal.delete(sportPlusCacheDB.mId);
                                for (SportLocation sportLocation : sportPlusCache.mSportLocations) {
                                    sportLocation.mSportPlusId = sportPlusCacheDB.mId;
                                    mSportLocationDal.insertOrUpdate(sportLocation);
                                }
                            }
                        }
                        // 满页时继续拉取下一页，最后一页后通知界面重新加载
                        if (sportPlusCaches.size() == 100) {
                            // A page of exactly 100 means more may follow, so the next page is
                            // requested. A shorter page ends paging and tells the view to reload.
                            // A null list ends paging silently, and any exception is only printed.
                            loadNetworkSportPlusCache();
                        } else {
                            mDetailsView.onSyncSportPlusSuccess();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadFailed() {
                Log.i("Jxr35", "===============同步新版本的运动+数据失败");
            }
        });
    }

    // 从远程web服务器同步手机跑步数据
    private void loadNetworkPhoneRunningData() {
        // Each batch starts from the stored run sync time. The batch loop continues through
        // tryNext after the detail requests of that batch.
        long syncRunTime = AppConfig.getSyncRunTime();
        mRunApi.syncRun(syncRunTime, 100, new RunApi.RunListener() {
            @Override
            public void onLoadSuccess(List<RunDisplay> runDisplayList, long lastTime) {
                if (runDisplayList != null) {
                    for (RunDisplay runDisplay: runDisplayList) {
                        Log.i("Jxr35", "同步跑步的数据====> startTime: " + runDisplay.getStartTime() + ", duration: " + runDisplay.getDuration() + ", distance: " + runDisplay.getDistance());
                    }
                }
                // The sync time only moves forward, so an older lastTime from the server never
                // rewinds it.
                if (AppConfig.getSyncRunTime() < lastTime) {
                    AppConfig.setSyncRunTime(lastTime);
                }
                // 保存数据至本地数据库
                saveNetworkPhoneRunning(runDisplayList);
                // 同步每个手机跑步详情数据
                loadNetworkPhoneRunningDetail(runDisplayList);
            }

            @Override
            public void onLoadFailed() {
            }
        });
    }

    // 同步每个手机跑步详情数据
    private void loadNetworkPhoneRunningDetail(List<RunDisplay> runDisplayList) {
        Log.i("Jxr35", "同步跑步轨迹数据.. list: " + runDisplayList);
        if (runDisplayList != null) {
            // The countdown is set to the batch size before any request is sent. An empty or null
            // list sends no requests, so tryNext never runs and the batch loop stops there.
            mDetailInteger.set(runDisplayList.size());
            for (final RunDisplay runDisplay: runDisplayList) {
                OkHttpUtils.syncRunDetail(runDisplay.getRemoteId(), new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.i("Jxr35", "同步运动详情失败");
                        // Failures count down too, so one failed request can't hold up the next
                        // batch.
                        tryNext();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        int code = response.code();
                        String body = response.body().string();
                        // Only a 200 response is parsed; any other code just counts down. A body
                        // without a "locations" array saves an empty list.
                        if (code == 200) {
                            List<RunLocation> runLocationList = new ArrayList<>();
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                JSONArray array = jsonObject.optJSONArray("locations");
                                if (array != null) {
                                    for (int i =0; i < array.length(); i++) {
                                        RunLocation runLocation = new RunLocation();
                                        runLocation.setSpeed(array.getJSONObject(i).optDouble("speed"));
                                        runLocation.setLongitude(array.getJSONObject(i).optDouble("longitude"));
                                        runLocation.setLatitude(array.getJSONObject(i).optDouble("latitude"));
                                        runLocation.setSplitTime(array.getJSONObject(i).optLong("time"));
                                        // Looks up the run saved by saveNetworkPhoneRunning. If no
                                        // row has this start time, the point is dropped rather
                                        // than saved without a parent id.
                                        RunDisplay runDisplay1 = mRunDisplayDAL.queryByTime(runDisplay.getStartTime());
                                        if (runDisplay1 != null) {
                                            runLocation.setDisplayId(runDisplay1.getId());
                                            runLocationList.add(runLocation);
                                        }
                                    }
                                }
                                // All points of one run are written in a single call after
                                // parsing. A parse error skips this write but still counts down
                                // below.
                                mRunLocationDAL.insertOrUpdateAll(runLocationList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 计数减一
                            tryNext();
                        } else {
                            Log.i("Jxr35", "同步运动详情失败 code = " + code);
                            tryNext();
                        }
                    }
                });
            }
        }
    }

    private void tryNext() {
        // Only the call that brings the count to zero or below starts the next batch. With 3 runs,
        // the third finished callback triggers it, whatever order they finish in.
        if (mDetailInteger.decrementAndGet() <= 0) {
            // 本批详情处理完毕，继续拉取下一批跑步数据
            loadNetworkPhoneRunningData();
        }
    }

    // 保存手机运动数据
    private void saveNetworkPhoneRunning(List<RunDisplay> runDisplayList) {
        mRunDisplayDAL.insertOrUpdateAll(runDisplayList);
    }

    /**
     * 拉取数据<br>
     *     老版本和新版本
     *     <ul>
     *         <li>1.老版本：已不再拉取</li>
     *         <li>2.新版本：查询数据库中所有手机跑步记录</li>
     *     </ul>
     */
    @Deprecated
    public void loadSportPlusData() {
        // mSportEntities is cleared and refilled on the IO thread, then passed to the view on the
        // main thread after the emit.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // 清空缓存数据
                mSportEntities.clear();
                // 拉取手环运动数据
                loadBandSport();
                // 拉取手机运动数据
                loadPhoneRunning();
                // 发送成功事件
                emitter.onNext("success");
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // 加载数据成功，通知界面，更新UI
                mDetailsView.onLoadSportPlusSuccess(mSportEntities);
            }
        });
    }

    private void loadBandSport() {
        // 老版本手环运动数据已不再拉取
    }

    /**
     * 拉取手机运动记录
     */
    private void loadPhoneRunning() {
        try {
            // Every stored phone run gets its locations attached and is wrapped as a
            // SportPlusCache. The list is then ordered by SportPlusCache's natural ordering. Any
            // exception leaves the list as filled so far, still delivered to the view.
            List<RunDisplay> runDisplays = mRunDisplayDAL.queryAll();
            for (RunDisplay runDisplay: runDisplays) {
                List<RunLocation> runLocations = mRunLocationDAL.queryList(runDisplay.getId());
                runDisplay.setLocationList(runLocations);
                mSportEntities.add(new SportPlusCache(runDisplay));
            }
            // 排序
            Collections.sort(mSportEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks the presenter makes into its screen. Band-sync results and the cloud-sync finish
     * can arrive from the threads those callbacks run on.
     */
    public interface SportPlusDetailsView {

        Context getContext();

        void onSyncSportPlusSuccess();

        void onLoadSportPlusSuccess(List<SportPlusCache> sportPlusCaches);

        /**
         * 拉取运动+数据失败
         */
        void obtainSportPlusFailure();

        /**
         * 拉取运动+数据完成
         */
        void obtainSportPlusComplete();
    }

    /**
     * @param myscrollview 要保存的scrollview
     * @return 位图
     */
    public static Bitmap shootBitmapByScrollView(ScrollView myscrollview) {

        // Height is the sum of the children's laid-out heights, so the bitmap covers the whole
        // scroll content, not just the visible window.
        int h = 0;
        Bitmap bitmap = null;
        // 计算所有子视图总高度，并设置白色背景
        for (int i = 0; i < myscrollview.getChildCount(); i++) {
            h += myscrollview.getChildAt(i).getHeight();
            // RGB_565 has no alpha channel, so each child first gets an opaque white background
            // before drawing. The change stays on the live views.
            myscrollview.getChildAt(i).setBackgroundColor(
                    Color.parseColor("#ffffff"));
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(myscrollview.getWidth(), h,
                Bitmap.Config.RGB_565);
        // Drawing the ScrollView itself onto the canvas renders its content from the top. With no
        // children, or before layout, the width or height is 0 and Bitmap.createBitmap throws.
        myscrollview.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * @param myscrollview 要保存的scrollview
     * @param color 子视图背景色
     * @return 位图
     */
    public static Bitmap shootBitmapByScrollView(ScrollView myscrollview, int color) {

        // Same capture as the white-background version, but each child is painted with the given
        // color.
        int h = 0;
        Bitmap bitmap = null;
        // 计算所有子视图总高度，并设置背景色
        for (int i = 0; i < myscrollview.getChildCount(); i++) {
            h += myscrollview.getChildAt(i).getHeight();
            myscrollview.getChildAt(i).setBackgroundColor(color);
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(myscrollview.getWidth(), h,
                Bitmap.Config.RGB_565);
        myscrollview.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 压缩分享图片，直到不超过100KB
     * @param bitmap 原图
     * @return 压缩后的图片
     */
    public static Bitmap compressImage(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // First encode at quality 100, which gives the size checked by the loop.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer kilobytes, so anything under 102400 bytes passes. Each pass re-encodes from the
        // original bitmap at the current quality (100, then 90, 80 and so on) until the size drops
        // to 100 KB.
        while ( baos.toByteArray().length / 1024>100) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Decodes the last JPEG bytes into a new bitmap, so the returned image carries the
        // compression loss.
        Bitmap bitmap2 = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap2;
    }

    /**
     * 保存分享图片
     * @param bitmap 要保存的图片
     */
    public static void savePic(Bitmap bitmap){
        // Always passes the same file name to ImageUtil.saveMyBitmap.
        ImageUtil.saveMyBitmap(
                bitmap,
                "lanriren_run_share.jpg");
    }

    public static double getDouble(double d) {
        // new BigDecimal(double) keeps the exact binary value. 2.675 is really 2.67499999…, so it
        // rounds half-up to 2.67, not 2.68.
        BigDecimal bigDecimal = new BigDecimal(d);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    public static String getDoubleString(double d) {
        BigDecimal bigDecimal = new BigDecimal(d);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        // Goes back through double before formatting, so trailing zeros vanish: 3.10 gives "3.1"
        // and 2 gives "2.0".
        return String.valueOf(bigDecimal.doubleValue());
    }

}
