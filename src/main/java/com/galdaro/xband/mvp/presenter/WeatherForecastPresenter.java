/*
 * Loads a multi-day weather forecast from a web service, caches it, and writes it day by day to a
 * connected device through OdmHandle. Before each load, coordinates are taken from the
 * "com.qc.Latitude"/"com.qc.Longitude" preferences, which are filled by the system LocationManager
 * or by a Baidu location callback, with a fixed fallback pair when nothing usable exists. The load
 * also sends the default locale's language and a saved city name. mWeatherForecasts is the shared
 * state: a load, its failure path or createWeatherForecast fills it, and sendWeatherForecast then
 * walks it with mCurrWeatherIndex, one device response at a time, so one of these must run before
 * sending. Results go to either a full WeatherForecastView or a WeatherForecastLite, chosen by the
 * constructor, and only the full view receives temperature-unit switch results.
 */
package com.galdaro.xband.mvp.presenter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iwown.awlog.AwLog;
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.DegreeSwitchReq;
import com.lanriren.api.req.WeatherForecastReq;
import com.lanriren.api.rsp.DegreeSwitchRsp;
import com.lanriren.api.rsp.WeatherForecastRsp;
import com.lanriren.ble.base.util.DateUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.cache.DeviceDegree;
import com.galdaro.xband.cache.WeatherForecast;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.PrefUtil;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.mvp.base.BasePresenter;
import com.galdaro.xband.mvp.view.WeatherForecastView;
import com.galdaro.xband.utils.JsonUtils;
import com.galdaro.xband.utils.LocationUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Exactly one of mLiteView and mWeatherView is set, chosen by the constructor, and mIsLite records
 * which one so getLngAndLatWithNetwork can take its Context from the right view.
 */
public class WeatherForecastPresenter implements BasePresenter {

    private WeatherForecastLite mLiteView;
    private WeatherForecastView mWeatherView;
    private OdmHandle odmHandle;
    private boolean mIsLite = false;

    /**
     * Days to send, where position i is day offset i; replaced as a whole by each load and cleared
     * after a complete send.
     */
    private List<WeatherForecast> mWeatherForecasts;
    /**
     * Position of the next day to write; reset to 0 at the start of each send and after the last
     * day succeeds.
     */
    private int mCurrWeatherIndex;
    /**
     * 0.0 means not yet known; getLongitudeAndLatitude overwrites both on every load.
     */
    private double mLongitude = 0.0, mLatitude = 0.0;
    private String mLanguage;
    /**
     * Non-null while a Baidu request is running, so initLocationOption never starts a second
     * client; MyLocationListener clears it after the first fix.
     */
    private LocationClient mLocationClient;

    public WeatherForecastPresenter(WeatherForecastLite liteView) {
        this.mIsLite = true;
        this.mLiteView = liteView;
        odmHandle = OdmHandle.getInstance(liteView.getContext());
    }

    public WeatherForecastPresenter(WeatherForecastView view) {
        this.mIsLite = false;
        this.mWeatherView = view;
        odmHandle = OdmHandle.getInstance(view.getContext());
    }

    @Override
    public void start() {
    }

    /**
     * Fills the list with five fixed sample days with indexes 0 to 4 and timestamps for day
     * offsets 0 to 4; the other constructor arguments are constants whose meaning is set by
     * WeatherForecast.
     */
    public void createWeatherForecast() {
        mWeatherForecasts = new ArrayList<>();
        int index = 0;
        mWeatherForecasts.add(new WeatherForecast(index++, getStartTimeOfDay(0), 5, 0, 99, 99, false));
        mWeatherForecasts.add(new WeatherForecast(index++, getStartTimeOfDay(1), 2, 10, 88, 50, false));
        mWeatherForecasts.add(new WeatherForecast(index++, getStartTimeOfDay(2), 3, 8, 76, 86, true));
        mWeatherForecasts.add(new WeatherForecast(index++, getStartTimeOfDay(3), 4, 6, 93, 75, false));
        mWeatherForecasts.add(new WeatherForecast(index++, getStartTimeOfDay(4), 5, 7, 20, 73, true));
    }

    /**
     * The reply arrives in mDegreeSwitchResponse, which passes an action-1 reply to
     * onGetDegreeSwitchSuccessful.
     */
    public void obtainWeatherSwitchInfo() {
        odmHandle.executeReqCmd(DegreeSwitchReq.getReadInstance(), mDegreeSwitchResponse);
    }

    /**
     * Writes the enable and Celsius flags; a successful reply with a non-1 action reaches
     * onSetDegreeSwitchSuccessful.
     */
    public void sendWeatherSwitchInfo(DeviceDegree deviceDegree) {
        odmHandle.executeReqCmd(DegreeSwitchReq.getWriteInstance(deviceDegree.mEnable, deviceDegree.mIsCelsius), mDegreeSwitchResponse);
    }

    /**
     * The time read here is stored only when every day was written, so a run that stopped partway
     * can be retried at once.
     */
    public void sendWeatherForecast() {
        long llCurrentTime = System.currentTimeMillis();
        long llLastTime = AppConfig.getWeatherForecastLastTime();
        // Throttle of 60 000 ms: a call 45 s after the last complete send only logs and writes
        // nothing.
        if (llCurrentTime - llLastTime > 60 * 1000) {
            // Restarts from day 0 so an interrupted earlier run is not resumed midway.
            mCurrWeatherIndex = 0;
            executeForecastCmd();
        } else {
            AwLog.i("WeatherInfo", "一分钟内已经发送过天气预报，不再重新发送，节约时间，减少通讯异常");
        }
    }

    /**
     * Writes one day per call, and the next call is made from the device reply, so at most one
     * forecast write is outstanding. It returns quietly when there is no list or the index is past
     * the end.
     */
    private void executeForecastCmd() {
        if (mWeatherForecasts == null || mCurrWeatherIndex >= mWeatherForecasts.size()) return;
        final WeatherForecast forecast = mWeatherForecasts.get(mCurrWeatherIndex);
        // The timestamp is recomputed from the index instead of taken from forecast.timeStamp, so
        // write i always carries the start time of day offset i.
        final WeatherForecastReq.WeatherForecastBuilder builder = new WeatherForecastReq.WeatherForecastBuilder()
                .setIndex(mCurrWeatherIndex)
                .setTimeStamp(getStartTimeOfDay(mCurrWeatherIndex))
                .setWeatherType(forecast.type)
                .setMinDegree(forecast.minDegree)
                .setMaxDegree(forecast.maxDegree)
                .setHumidity(forecast.humidity)
                .setTakeUmbrella(forecast.takeUmbrella);
        Log.i("WeatherDebug", "executeForecastCmd.. Forecast: " + forecast);
        Log.i("WeatherDebug", "executeForecastCmd.. WeatherForecastBuilder: " + builder);
        odmHandle.executeReqCmd(WeatherForecastReq.getWriteInstance(builder), new IOdmOpResponse<WeatherForecastRsp>() {
            @Override
            public void onDataResponse(WeatherForecastRsp resp) {
                // A non-zero status ends the chain: the index stays on the failed day, the list is
                // kept and the last-send time is not updated.
                if (resp.getStatus() == 0) {
                    mCurrWeatherIndex++;
                    // After the last day, the list is emptied so later sends do nothing until a
                    // new load, and the completion time feeds the one-minute throttle.
                    if (mWeatherForecasts != null && mCurrWeatherIndex == mWeatherForecasts.size()) {//全部天气预报信息发送完毕
                        mCurrWeatherIndex = 0;
                        mWeatherForecasts.clear();
                        long currentTime = System.currentTimeMillis();
                        AppConfig.setWeatherForecastLastTime(currentTime);
                    } else {
                        executeForecastCmd();
                    }
                }
            }

            // Transport results are ignored, so a write that never gets a data reply simply ends
            // the chain.
            @Override
            public void onActionResult(int resultID) {
            }
        });
    }

    /**
     * Adds day days to a new DateUtil and returns its zero time plus 60, in whatever unit
     * getZeroTime uses; load and send both call this, so their timestamps for the same day agree.
     */
    private long getStartTimeOfDay(int day) {
        DateUtil dateUtil = new DateUtil();
        dateUtil.addDay(day);
        return dateUtil.getZeroTime() + 60;
    }

    /**
     * Resolves language and coordinates, then the city, then issues the request; outcomes go to
     * the full view. On a network failure the list is restored from the AppConfig cache, so a
     * later send still has data.
     */
    public void loadWeatherForecast() {
        getLanguage();
        getLongitudeAndLatitude();
        Log.i("WeatherDebug", "loadWeatherForecast.. mLongitude: " + mLongitude + ", mLatitude： " + mLatitude + ", mLanguage: " + mLanguage);
        // Starts a Baidu request when latitude is 22.5 or 0.0 or longitude equals the fallback
        // 114.05. Its fix is only written to preferences, so this request still uses the current
        // fields and a later load picks up the new values.
        if (mLatitude == 22.5 || mLongitude == 114.05 || mLatitude==0.0) {
            initLocationOption();
        }
        // The city is read from preferences; when it is empty, a reverse lookup saves address[1]
        // only if the first two entries are both non-empty, and the preference is read again. An
        // exception leaves city at the value read before it, at worst empty.
        String city = "";
        try {
            city = PrefUtil.getString(MyApplication.getInstance(), "com.qc.city");
            if (TextUtils.isEmpty(city)) {
                String[] address = LocationUtils.getAddress(MyApplication.getInstance(), mLatitude, mLongitude);
                if (!TextUtils.isEmpty(address[0]) && !TextUtils.isEmpty(address[1])) {
                    PrefUtil.save(MyApplication.getInstance(), "com.qc.city", address[1]);
                }
            }
            city = PrefUtil.getString(MyApplication.getInstance(), "com.qc.city");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.getWeatherForecast(mLongitude, mLatitude, mLanguage, city, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Falls back to the list cached by the last successful parse.
                mWeatherForecasts = AppConfig.getWeatherForecast();
                Log.i("WeatherDebug", "获取天气预报失败，从缓存中读取数据! mWeatherForecasts: " + mWeatherForecasts);
                mWeatherView.syncWeatherForecastFailure();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Log.i("WeatherDebug", "loadWeatherForecast.. response: " + response);
                Gson gson = new Gson();
                ResponseBody body = null;
                try {
                    body = response.body();
                    if (body != null) {
                        String strBody = body.string();
                        // Only retCode 0 is parsed, and other codes report failure; a null body
                        // ends the callback with no view notification.
                        int retCode = JsonUtils.getRetCode(strBody);
                        if (retCode == 0) {// no error, get data
                            JSONObject object = new JSONObject(strBody);
                            JSONArray jsonArray = object.getJSONArray("data");
                            AwLog.i("WeatherInfo", "获取天气预报成功! body: " + strBody);
                            // Each parsed entry gets index i and the start time of day offset i,
                            // overwriting any values from the server, so the list order alone
                            // decides which day an entry describes.
                            mWeatherForecasts = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<WeatherForecast>>() {
                            }.getType());
                            if (mWeatherForecasts != null) {
                                for (int i = 0; i < mWeatherForecasts.size(); i++) {
                                    WeatherForecast forecast = mWeatherForecasts.get(i);
                                    forecast.index = i;
                                    forecast.timeStamp = getStartTimeOfDay(i);
                                }
                                // The re-indexed list is cached with the save time; onFailure
                                // reads this cache back.
                                AppConfig.setWeatherForecast(mWeatherForecasts);
                                AppConfig.setWeatherForecastTime(System.currentTimeMillis());
                            }
                            Log.i("WeatherDebug", "解析天气预报成功! mWeatherForecasts: " + mWeatherForecasts);
                            mWeatherView.syncWeatherForecastSuccessful();
                        } else {
                            mWeatherView.syncWeatherForecastFailure();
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
        });
    }

    /**
     * Same flow as loadWeatherForecast without the debug log, but outcomes go to
     * WeatherForecastLite and a non-zero retCode returns early.
     */
    public void loadWeatherForecastLite() {
        getLanguage();
        getLongitudeAndLatitude();
        if (mLatitude == 22.5 || mLongitude == 114.05 || mLatitude==0.0) {
            initLocationOption();
        }
        String city = "";
        try {
            city = PrefUtil.getString(MyApplication.getInstance(), "com.qc.city");
            if (TextUtils.isEmpty(city)) {
                String[] address = LocationUtils.getAddress(MyApplication.getInstance(), mLatitude, mLongitude);
                if (!TextUtils.isEmpty(address[0]) && !TextUtils.isEmpty(address[1])) {
                    PrefUtil.save(MyApplication.getInstance(), "com.qc.city", address[1]);
                }
            }
            city = PrefUtil.getString(MyApplication.getInstance(), "com.qc.city");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.getWeatherForecast(mLongitude, mLatitude, mLanguage, city, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mWeatherForecasts = AppConfig.getWeatherForecast();
                Log.i("WeatherDebug", "onFailure! request: " + request + ", e: " + e);
                Log.i("WeatherDebug", "获取天气预报失败，从缓存中读取数据! mWeatherForecasts: " + mWeatherForecasts);
                mLiteView.syncWeatherForecastFailure();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Gson gson = new Gson();
                ResponseBody body = null;
                try {
                    body = response.body();
                    if (body != null) {
                        String strBody = body.string();
                        int retCode = JsonUtils.getRetCode(strBody);
                        // The early return still passes through the finally block below, which
                        // closes the body.
                        if (retCode != 0) {
                            mLiteView.syncWeatherForecastFailure();
                            return;
                        }
                        AwLog.i("WeatherInfo", "获取天气预报成功! body: " + strBody);
                        JSONObject object = new JSONObject(strBody);
                        JSONArray jsonArray = object.getJSONArray("data");
                        mWeatherForecasts = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<WeatherForecast>>() {
                        }.getType());
                        if (mWeatherForecasts != null) {
                            for (int i = 0; i < mWeatherForecasts.size(); i++) {
                                WeatherForecast forecast = mWeatherForecasts.get(i);
                                forecast.index = i;
                                forecast.timeStamp = getStartTimeOfDay(i);
                            }
                            AppConfig.setWeatherForecast(mWeatherForecasts);
                            AppConfig.setWeatherForecastTime(System.currentTimeMillis());
                        }
                        mLiteView.syncWeatherForecastSuccessful();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (body != null) {
                        body.close();
                    }
                }
            }
        });
    }

    /**
     * Preferences are the source of truth. If a latitude is saved, both values are parsed from it;
     * otherwise getOverSeaLocation tries to save one first. Example: nothing saved, no last-known
     * fix and the network provider disabled, so getLngAndLatWithNetwork saves the untouched fields
     * as "0.0", they parse to 0.0, and the check below swaps in 22.55 and 114.05.
     */
    private void getLongitudeAndLatitude() {
        try {
            if (!TextUtils.isEmpty(PrefUtil.getString(MyApplication.getInstance(), "com.qc.Latitude"))) {
                mLatitude = Double.parseDouble(PrefUtil.getString(MyApplication.getInstance(), "com.qc.Latitude"));
                mLongitude = Double.parseDouble(PrefUtil.getString(MyApplication.getInstance(), "com.qc.Longitude"));
            } else {
                getOverSeaLocation();
                mLatitude = Double.parseDouble(PrefUtil.getString(MyApplication.getInstance(), "com.qc.Latitude"));
                mLongitude = Double.parseDouble(PrefUtil.getString(MyApplication.getInstance(), "com.qc.Longitude"));
            }
            AwLog.e("WeatherInfo", "mLatitude:" + mLatitude + "---mLongitude:" + mLongitude);
            // Either coordinate being exactly 0.0 counts as unknown; the fixed pair replaces both
            // but is not written back to preferences here.
            if (mLatitude == 0.0 || mLongitude == 0.0) {
                mLatitude = 22.55;
                mLongitude = 114.05;
            }
        } catch (Exception e) {
            // If parsing throws, for example because a longitude is missing, the fields keep their
            // earlier values unless one of them is zero.
            Log.i("WeatherDebug", "获取经纬度发生异常: " + e.getMessage());
            e.printStackTrace();
            if (mLatitude == 0.0 || mLongitude == 0.0) {
                mLatitude = 22.55;
                mLongitude = 114.05;
            }
        }
    }

    /**
     * With a saved position, the system's last-known fix replaces it only when it is more than 50
     * 000 m away: a fix 30 km away leaves the saved values. Without a saved position, the fix is
     * saved with zeros replaced by the fallback pair, or getLngAndLatWithNetwork is tried when no
     * fix exists.
     */
    public void getOverSeaLocation() {
        //海外版本定位
        Location oldLocation = WeatherForecastPresenter.getOnceLocation(MyApplication.getInstance());
        if (!TextUtils.isEmpty(PrefUtil.getString(MyApplication.getInstance(), "com.qc.Latitude"))) {
            try {
                double oldLatit = Double.parseDouble(PrefUtil.getString(MyApplication.getInstance(), "com.qc.Latitude"));
                double oldLongit = Double.parseDouble(PrefUtil.getString(MyApplication.getInstance(), "com.qc.Longitude"));

                if (oldLocation != null) {
                    float[] distance = new float[1];

                    double newLatit = oldLocation.getLatitude();
                    double newLongit = oldLocation.getLongitude();

                    // distanceBetween writes the distance in meters into distance[0].
                    Location.distanceBetween(oldLatit, oldLongit, newLatit, newLongit, distance);

                    if (distance[0] > 50000) {//距离超过50km时记录新的经纬度位置
                        PrefUtil.save(MyApplication.getInstance(), "com.qc.Latitude", newLatit + "");
                        PrefUtil.save(MyApplication.getInstance(), "com.qc.Longitude", newLongit + "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (oldLocation != null) {
                double newLatit = oldLocation.getLatitude();
                double newLongit = oldLocation.getLongitude();
                if (newLatit == 0 || newLongit == 0) {
                    newLatit = 22.55;
                    newLongit = 114.05;
                }
                PrefUtil.save(MyApplication.getInstance(), "com.qc.Latitude", newLatit + "");
                PrefUtil.save(MyApplication.getInstance(), "com.qc.Longitude", newLongit + "");
            } else {
                getLngAndLatWithNetwork();
            }
        }
    }

    /**
     * Returns null unless fine or coarse location permission is granted. It reads only cached
     * last-known fixes and never waits for a new one. The passive fix wins whenever it exists, the
     * network fix is used only when the passive one is null, and null comes back when both are.
     */
    public static Location getOnceLocation(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location bestLocation = null;
        Location passLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if (passLocation == null && networkLocation != null) {
            bestLocation = networkLocation;
        } else {
            bestLocation = passLocation;
        }
        return bestLocation;
    }

    /**
     * Uses only the network provider; when it is disabled or the manager is null, the fields stay
     * as they were.
     */
    private void getLngAndLatWithNetwork() {
        //1.获取位置管理器
        try {
            Context context = null;
            if (mIsLite) {
                context = mLiteView.getContext();
            } else {
                context = mWeatherView.getContext();
            }
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                //2.使用网络位置提供器
                String locationProvider = null;
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationProvider = LocationManager.NETWORK_PROVIDER;
                    //3.监视地理位置变化
                    //4.获取上次的位置
                    locationManager.requestSingleUpdate(locationProvider, mListener, null);
                    Location location = locationManager.getLastKnownLocation(locationProvider);

                    if (location != null) {
                        mLatitude = location.getLatitude();
                        mLongitude = location.getLongitude();
                        if (mLatitude == 0 || mLongitude == 0) {
                            mLatitude = 22.55;
                            mLongitude = 114.05;
                        }
                    } else {
                        if (mLatitude == 0 || mLongitude == 0) {
                            mLatitude = 22.55;
                            mLongitude = 114.05;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.i("WeatherDebug", "获取经纬度 Exception.." + e.getMessage());
            e.printStackTrace();
            if (mLatitude == 0 || mLongitude == 0) {
                mLatitude = 22.55;
                mLongitude = 114.05;
            }
        }
        // Saves the fields whatever happened above, so a latitude preference exists afterwards,
        // possibly "0.0", which getLongitudeAndLatitude then replaces with the fallback.
        PrefUtil.save(MyApplication.getInstance(), "com.qc.Latitude", mLatitude + "");
        PrefUtil.save(MyApplication.getInstance(), "com.qc.Longitude", mLongitude + "");
    }

    /**
     * Locate with Baidu SDK
     */
    private void initLocationOption() {
        // Returns while a client is running; after MyLocationListener clears the field, a later
        // call may start a new one.
        if (mLocationClient != null) return;
        //定位服务的客户端
        LocationClient locationClient = new LocationClient(MyApplication.getInstance());
        // Stored before start() so the listener can stop and release it.
        mLocationClient = locationClient;
        //定位参数
        LocationClientOption locationOption = new LocationClientOption();
        //注册监听器
        MyLocationListener myLocationListener = new MyLocationListener();
        locationClient.registerLocationListener(myLocationListener);
        //设置定位精度为高精度
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置坐标系为bd09ll
        locationOption.setCoorType("bd09ll");
        //设置扫描间隔，单位是毫秒
        locationOption.setScanSpan(1000);
        // A 1000 ms scan span and auto-notify are set, but MyLocationListener stops the client on
        // its first callback, so only one fix is saved per start.
        locationOption.setLocationNotify(true);
        locationOption.setIgnoreKillProcess(true);
        locationOption.setIsNeedLocationPoiList(true);
        //设置是否打开gps进行定位
        locationOption.setOpenGps(true);
        locationOption.setOpenAutoNotifyMode();
        locationOption.setOpenAutoNotifyMode(3000, 1, 1);
        //设置 LocationClientOption
        locationClient.setLocOption(locationOption);
        //开始定位
        locationClient.start();
    }

    /**
     * get current system language
     */
    private void getLanguage() {
        // Only the language code is sent, for example "en" for an en_US default locale.
        mLanguage = Locale.getDefault().getLanguage();
    }

    /**
     * Shared by read and write requests. Status 0 with action 1 delivers the read state, status 0
     * with any other action confirms a write, and a non-zero status or a non-zero transport result
     * goes to onDegreeSwitchOther.
     */
    private IOdmOpResponse<DegreeSwitchRsp> mDegreeSwitchResponse = new IOdmOpResponse<DegreeSwitchRsp>() {
        @Override
        public void onDataResponse(DegreeSwitchRsp rsp) {
            if (rsp.getStatus() == 0) {
                if (rsp.getAction() == 1) {//read
                    mWeatherView.onGetDegreeSwitchSuccessful(rsp);
                } else {//write
                    mWeatherView.onSetDegreeSwitchSuccessful();
                }
            } else {
                mWeatherView.onDegreeSwitchOther();
            }
        }

        @Override
        public void onActionResult(int resultID) {
            if (resultID != 0) {
                mWeatherView.onDegreeSwitchOther();
            }
        }
    };

    //Listen to device location information changes
    private LocationListener mListener = new LocationListener() {
        // Used only as the requestSingleUpdate target; the fresh fix is dropped here and the other
        // callbacks only log.
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.i("WeatherDebug", "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i("WeatherDebug", "onProviderEnabled.. provider: " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i("WeatherDebug", "onProviderDisabled.. provider: " + provider);
        }
    };

    /**
     * Listen to location information updates
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        /**
         * Writes the Baidu fix, in the bd09ll coordinates set in initLocationOption, to the same
         * preference keys the system path uses, so the next getLongitudeAndLatitude reads it.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            //获取纬度信息
            double latitude = location.getLatitude();
            //获取经度信息
            double longitude = location.getLongitude();
            //获取定位精度
            location.getRadius();
            //获取经纬度坐标类型
            location.getCoorType();
            //获取定位类型、定位错误返回码
            location.getLocType();
            AwLog.e("WeatherInfo", "------------latitude" + latitude + "   longitude" + longitude);
            PrefUtil.save(MyApplication.getInstance(), "com.qc.Latitude", latitude + "");
            PrefUtil.save(MyApplication.getInstance(), "com.qc.Longitude", longitude + "");
            // Unregisters, stops and clears the client so initLocationOption can start again; the
            // null check skips this on any callback after the client is released.
            if (mLocationClient != null) {
                mLocationClient.unRegisterLocationListener(this);
                mLocationClient.stop();
                mLocationClient = null;
            }
        }
    }

    /**
     * Callbacks for lite mode: the two load outcomes, plus the Context used for the device handle
     * and the network location lookup.
     */
    public interface WeatherForecastLite {
        void syncWeatherForecastSuccessful();

        void syncWeatherForecastFailure();

        Context getContext();
    }
}
