/*
 * Shows and changes the temperature unit that a connected band uses for its weather forecast, and
 * asks the band for a forecast sync and a one-shot location fix. initUI inflates and binds the
 * views, then starts a single high-accuracy location request; its callback saves latitude,
 * longitude and city in preferences. initData creates the presenter, asks it for the current unit
 * setting and the forecast, and offers the system location settings if GPS or fine-location
 * permission is missing. The presenter answers through the WeatherForecastView callbacks. These
 * update the shared DeviceDegree, store it in DeviceCache under key 0x1A and close the progress
 * dialog opened before the request. onResume restores that cached entry, or closes the screen when
 * no band is connected.
 */
package com.galdaro.xband.ui.activity.device;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.iwown.awlog.AwLog;
import com.lanriren.api.rsp.DegreeSwitchRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.DeviceDegree;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.PrefUtil;
import com.galdaro.xband.mvp.presenter.WeatherForecastPresenter;
import com.galdaro.xband.mvp.view.WeatherForecastView;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.SettingItemView;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.DateUtils;

public class WeatherForecastActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener, WeatherForecastView {


    /**
     * View fields stay null until ButterKnife.bind in initUI fills them through
     * WeatherForecastActivity_ViewBinding.
     */
    TitleBar mTitleBar;
    SettingItemView mForecastState;
    ImageView mDegreeC;
    ImageView mDegreeF;
    RelativeLayout mDegreeCLayout;
    RelativeLayout mDegreeFLayout;
    TextView mUpdate;
    TextView locationInfo;
    /**
     * Holds the enable flag and the Celsius flag. The clicks, the toggle and the presenter
     * callbacks all change this one object, and it is what gets sent to the presenter and written
     * to the cache.
     */
    private DeviceDegree mDeviceDegree = new DeviceDegree();
    private WeatherForecastPresenter mPresenter;


    /**
     * The marker icon is decoded once, when the activity is constructed.
     */
    private BitmapDescriptor mBitmapBlue = BitmapDescriptorFactory.fromResource(R.drawable.markerblue);
    /**
     * A new client is created on each startOneLocaton call, which overwrites this reference.
     */
    private LocationClient mLocClientOne;
    private Marker mOneLocMarker = null;


    /**
     * Receives the single fix requested in startOneLocaton. It runs once per start because the
     * option disables periodic scanning.
     */
    private BDAbstractLocationListener oneLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(final BDLocation location) {

            LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
            addOneLocMarker(latlng);
            LatLngBounds.Builder builder = new LatLngBounds.Builder().include(latlng);
            MapStatusUpdateFactory.newLatLngBounds(
                    builder.build(), 0, 0, 0, 600);


            // The status text depends on the fix type. Any type not listed here leaves the buffer
            // empty.
            StringBuffer sb = new StringBuffer(256);
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                sb.append("离线定位成功");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("服务端网络定位失败");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            AwLog.i("LocDebug", location.getCity());
            // Numbers are saved as strings by concatenation, so latitude 22.5 is stored as "22.5".
            // initData later checks that this latitude key is non-empty. A failing save is only
            // printed, so the callback still returns normally.
            try {
                PrefUtil.save(MyApplication.getInstance(), "com.qc.Latitude",
                        location.getLatitude() + "");
                PrefUtil.save(MyApplication.getInstance(), "com.qc.Longitude",
                        location.getLongitude() + "");
                PrefUtil.save(MyApplication.getInstance(), "com.qc.city", location.getCity());
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    @Override
    public void initUI() {
        // The layout must be set before binding, because the binding looks up each view by id and
        // fails on a missing required view.
        setContentView(R.layout.activity_weather_forecast);
        ButterKnife.bind(this);

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(15.0f);

        MapStatusUpdateFactory
                .newMapStatus(builder.build());
        // Stops any earlier client before startOneLocaton replaces the field with a new one.
        stopOneLocaton();
        startOneLocaton();
    }

    private void startOneLocaton() {
        mLocClientOne = new LocationClient(this);
        mLocClientOne.registerLocationListener(oneLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        // A scan span of 0 together with once-location asks for one fix rather than periodic
        // updates. Requesting the address is what makes getCity available in the callback.
        option.setScanSpan(0);
        option.setOnceLocation(true);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        mLocClientOne.setLocOption(option);
        mLocClientOne.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void stopOneLocaton() {
        // Does nothing when no client has been created yet.
        if (mLocClientOne != null) {
            mLocClientOne.stop();
        }
    }


    private void addOneLocMarker(LatLng latLng) {
        // Removes the previous marker, if any, so at most one is kept from earlier fixes.
        if (mOneLocMarker != null) {
            mOneLocMarker.remove();
        }
        MarkerOptions option = new MarkerOptions().position(latLng)
                .icon(mBitmapBlue);


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Unit settings are only read while the band is connected. Otherwise the screen shows a
        // message and closes.
        if (BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
            // The instanceof test also rejects null. When nothing valid is cached, the current
            // mDeviceDegree and the views are left as they are.
            Object object = DeviceCache.getInstanse().get(0x1A);
            if (object != null && object instanceof DeviceDegree) {
                mDeviceDegree = (DeviceDegree) object;
                updateCheckView();
                updateSelectedView();
            }
        } else {
            showToast(R.string.personal_center_015);
            finish();
        }
    }

    @Override
    protected void initSavedInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        mForecastState.setToggleGone();
        // The text colour changes only once a location fix has stored a latitude.
        if (!TextUtils.isEmpty(PrefUtil.getString(MyApplication.getInstance(), "com.qc.Latitude"))) {
            mUpdate.setTextColor(ContextCompat.getColor(this, R.color.health_text_color));
        }
        mUpdate.setText(getString(R.string.x_band_device_090, DateUtils.getRateFormatTime(AppConfig.getWeatherForecastTime())));

        // The presenter reports back through this activity. The dialog opened here is closed by
        // onGetDegreeSwitchSuccessful or onDegreeSwitchOther.
        mPresenter = new WeatherForecastPresenter(this);
        //获取温度单位设置
        mPresenter.obtainWeatherSwitchInfo();
        mPresenter.loadWeatherForecast();
        showMyDialog();
        requestPermission();
    }

    private void requestPermission() {
        // The prompt appears if either GPS is off or fine location is not granted. Both must hold
        // for it to be skipped.
        if (!isGPSEnable() || !isPermissionOpen()) {
            showGpsDialog();
        }
    }

    private boolean isGPSEnable() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS being disabled.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private boolean isPermissionOpen() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void showGpsDialog() {
        final Dialog dialog = new Dialog(WeatherForecastActivity.this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_gps);
        dialog.show();
        View btn_login = dialog.findViewById(R.id.btn_loginout);
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Request code 99 is the value onActivityResult checks when the user returns from
                // location settings.
                startActivityForResult(intent, 99);


                dialog.dismiss();
            }
        });
        View btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The forecast is reloaded only if both GPS and the permission are now in place. Returning
        // with either one still missing does nothing.
        if (requestCode == 99) {
            if (isGPSEnable() && isPermissionOpen()) {
                mPresenter.loadWeatherForecast();
            }
        }
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void initListener() {
        mForecastState.setOnCheckChangeListener(this);

        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    /**
     * Called by the binding for the two unit rows. It sets the unit, then updates the checkmark,
     * shows the dialog and sends the setting. A click from any other view leaves the flag
     * unchanged but still sends it.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.degree_c_layout:
                Log.i("DeviceBaseActivity", "onViewClicked.. degree_c_layout click" + view.getId());
                mDeviceDegree.mIsCelsius = true;
                break;
            case R.id.degree_f_layout:
                Log.i("DeviceBaseActivity", "onViewClicked.. degree_f_layout click" + view.getId());
                mDeviceDegree.mIsCelsius = false;
                break;
        }
        updateSelectedView();
        showMyDialog();
        mPresenter.sendWeatherSwitchInfo(mDeviceDegree);
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.i("DeviceBaseActivity", "onToggleCheckedChanged.. isChecked: " + isChecked);
        mDeviceDegree.mEnable = true;
        // Rebuilds the toggle and the unit rows from the current flags before the setting is sent.
        updateCheckView();
        showMyDialog();
        mPresenter.sendWeatherSwitchInfo(mDeviceDegree);
    }

    private void updateSelectedView() {
        Log.i("DeviceBaseActivity", "updateSelectedView.. mIsCelsius: " + mDeviceDegree.mIsCelsius);
        // Exactly one checkmark is shown: Celsius when mIsCelsius is true, otherwise Fahrenheit.
        if (mDeviceDegree.mIsCelsius) {
            mDegreeC.setVisibility(View.VISIBLE);
            mDegreeF.setVisibility(View.GONE);
        } else {
            mDegreeC.setVisibility(View.GONE);
            mDegreeF.setVisibility(View.VISIBLE);
        }
    }

    private void updateCheckView() {
        // The listener is detached while the toggle is set in code, so setting it does not fire
        // onToggleCheckedChanged and send the setting again. It is reattached at the end.
        mForecastState.setOnCheckChangeListener(null);
        mForecastState.setToggleChecked(mDeviceDegree.mEnable);
        Log.i("DeviceBaseActivity", "updateCheckView.. mEnable: " + mDeviceDegree.mEnable);
        // The unit rows are visible only while the forecast is enabled.
        if (mDeviceDegree.mEnable) {
            mDegreeCLayout.setVisibility(View.VISIBLE);
            mDegreeFLayout.setVisibility(View.VISIBLE);
        } else {
            mDegreeCLayout.setVisibility(View.GONE);
            mDegreeFLayout.setVisibility(View.GONE);
        }
        mForecastState.setOnCheckChangeListener(this);
    }

    @Override
    public void onGetDegreeSwitchSuccessful(DegreeSwitchRsp degreeSwitchRsp) {
        Log.i("DeviceBaseActivity", "onGetDegreeSwitchSuccessful.. resultEntity: " + degreeSwitchRsp);
        dismissMyDialog();
        // The cache keeps the unit reported by the band, so the next onResume can restore the
        // views without waiting for the presenter.
        mDeviceDegree.mEnable = true;
        mDeviceDegree.mIsCelsius = degreeSwitchRsp.isCelsius();
        DeviceCache.getInstanse().put(0x1A, mDeviceDegree);
        updateCheckView();
        updateSelectedView();
    }

    @Override
    public void onSetDegreeSwitchSuccessful() {
        Log.i("DeviceBaseActivity", "onSetDegreeSwitchSuccessful.. mDeviceDegree: " + mDeviceDegree);
        // The cache is rewritten only after the presenter reports that the band accepted the
        // setting.
        DeviceCache.getInstanse().put(0x1A, mDeviceDegree);
        dismissMyDialog();
    }

    @Override
    public void onDegreeSwitchOther() {
        Log.i("DeviceBaseActivity", "onDegreeSwitchOther.. ");
        // Any other outcome only closes the dialog. mDeviceDegree keeps the values the user chose.
        dismissMyDialog();
    }

    @Override
    public void syncWeatherForecastSuccessful() {
        // Whether the sync succeeds or fails, the forecast is sent to the band. Only success
        // refreshes the last-update label.
        mPresenter.sendWeatherForecast();
        mUpdate.setText(getString(R.string.x_band_device_090, DateUtils.getRateFormatTime(AppConfig.getWeatherForecastTime())));

    }

    @Override
    public void syncWeatherForecastFailure() {
        mPresenter.sendWeatherForecast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
