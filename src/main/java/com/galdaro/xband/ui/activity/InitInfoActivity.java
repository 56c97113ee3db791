/*
 * Walks a new user through six setup pages: gender, height, weight, birth year and month, daily
 * step target, and blood pressure ranges. Only the ViewGroup chosen by mStepCount is shown at a
 * time. Picker listeners write each choice into a working UserInfo that starts from the values in
 * AppConfig. Finishing copies it back into AppConfig and starts two or three server uploads. A
 * shared AtomicInteger counts the uploads still pending, and the last callback closes the progress
 * dialog, checks location (API 23+) and Bluetooth, then opens DeviceBindActivity. Height is held
 * as whole centimetres whichever unit the picker shows.
 */
package com.galdaro.xband.ui.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iwown.awlog.AwLog;
import com.lanriren.ble.base.BleOperateManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.UserInfo;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.PickerView;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.MeasureTransform;
import com.galdaro.xband.utils.MetricChangeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [分步介绍基础信息]
 */
public class InitInfoActivity extends HomeBaseActivity {

    /**
     * Request code for the system location settings screen; onActivityResult uses it to tell that
     * return apart from the Bluetooth enable request, which uses 1.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 20;
    private TextView mStepTitle;
    /**
     * Index of the page being shown, from 0 to 5; it indexes mGroupLayout and picks the branch in
     * updateView, and once it is 5 the next button starts the uploads instead of advancing.
     */
    private int mStepCount = 0;
    private ViewGroup[] mGroupLayout;
    private PickerView unitPick;
    private PickerView mHeightPick;
    private PickerView mWeightPick;
    private PickerView mYearPick;
    private PickerView mMonthPick;
    private ImageView mMan;
    private ImageView mWoman;
    private TextView mStepNext;
    private UserInfo mUserInfo;
    private PickerView mStepPick;
    private TextView mSbpRange;
    private TextView mDbpRange;
    /**
     * Entries of the resource arrays; in doPickPressureRange the position of the chosen entry, not
     * its text, sets the numeric range.
     */
    private String[] mSbpValues;
    private String[] mDbpValues;
    private TitleBar mTitleBar;
    /**
     * Range text last chosen in the pressure dialog, such as "100~109"; it is matched against the
     * array entries when the dialog is confirmed.
     */
    private String mCurrentPressure;
    private TextView mWeightUnit;
    /**
     * Picker bounds in total inches; 13 shows as 1'1'' (13/12 = 1 foot, 13%12 = 1 inch) and 107 as
     * 8'11''.
     */
    private int minHeightImperial = 13; // 1'1''
    private int maxHeightImperial = 107; // 8'11''
    /**
     * Number of uploads still waiting for a callback; it is set to 2 or 3 before the requests
     * start and decremented once per callback in tryDismissDialog.
     */
    private AtomicInteger mUploadCount = new AtomicInteger(0);
    /**
     * Cleared when location services are found off and set again when they are found on; it gates
     * opening device binding.
     */
    private boolean isCanScan = true;

    @Override
    public void initUI() {
        // Views must be bound and mUserInfo filled before updateView reads both to draw page 0.
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_init_info);
        findView();
        initUserInfo();
        updateView();
        updateUnit();
    }

    /**
     * Fills the unit picker with "Ft-in" at index 0 and "cm" at index 1; system unit 0 selects cm
     * and any other value selects Ft-in.
     */
    private void updateUnit() {
        List<String> data = new ArrayList<>();
        String msg0 = "Ft-in";
        String msg1 = "cm";
        data.add(msg0);
        data.add(msg1);
        unitPick.setData(data);
        if (AppConfig.getSystemUnit() == 0) {
            unitPick.setSelected(1);
        } else {
            unitPick.setSelected(0);
        }
    }

    @Override
    public void initData() {

    }

    private void findView() {
        mStepTitle = (TextView) findViewById(R.id.step_title);
        mStepNext = (TextView) findViewById(R.id.step_next);
        unitPick = (PickerView) findViewById(R.id.height_unit_pick);
        mMan = (ImageView) findViewById(R.id.sex_man);
        mWoman = (ImageView) findViewById(R.id.sex_woman);
        mHeightPick = (PickerView) findViewById(R.id.height_pick);
        mWeightPick = (PickerView) findViewById(R.id.weight_pick);
        mYearPick = (PickerView) findViewById(R.id.year_pick);
        mMonthPick = (PickerView) findViewById(R.id.month_pick);
        mStepPick = (PickerView) findViewById(R.id.sport_pick);
        mSbpRange = (TextView) findViewById(R.id.sbp_value);
        mDbpRange = (TextView) findViewById(R.id.dbp_value);
        mWeightUnit = (TextView) findViewById(R.id.weight_unit);
        // The order in this array is the page order, with index 0 the gender page and index 5 the
        // pressure page, matching the cases in updateView.
        mGroupLayout = new ViewGroup[]{(ViewGroup) findViewById(R.id.sex_layout),
                (ViewGroup) findViewById(R.id.height_layout),
                (ViewGroup) findViewById(R.id.weight_layout),
                (ViewGroup) findViewById(R.id.birthday_layout),
                (ViewGroup) findViewById(R.id.sport_layout),
                (ViewGroup) findViewById(R.id.pressure_layout)
        };
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mSbpValues = getResources().getStringArray(R.array.sbp_pressure_value);
        mDbpValues = getResources().getStringArray(R.array.dbp_pressure_value);
        mWeightUnit.setText(MetricChangeUtil.getCurrentUnit(this, 0));
    }


    /**
     * Builds a working copy from the stored values so each page opens on what was saved before;
     * nothing is written back until prepareData.
     */
    private void initUserInfo() {
        mUserInfo = new UserInfo();
        mUserInfo.setHeight(AppConfig.getHeight());
        mUserInfo.setGender(AppConfig.getGender());
        mUserInfo.setWeight(AppConfig.getWeight());
        mUserInfo.setBirthday(AppConfig.getBirthday());
        mUserInfo.setStepTarget(AppConfig.getSportTarget());
        mUserInfo.setSbpFrom(AppConfig.getSbpFrom());
        mUserInfo.setSbpTo(AppConfig.getSbpTo());
        mUserInfo.setDbpFrom(AppConfig.getDbpFrom());
        mUserInfo.setDbpTo(AppConfig.getDbpTo());
    }

    private void updateSexView() {
        mStepTitle.setText(R.string.setting_002);
        // Gender 0 highlights the man image and any other value the woman image, matching the
        // values processClick stores.
        if (mUserInfo.getGender() == 0) {
            mMan.setSelected(true);
            mWoman.setSelected(false);
        } else {
            mMan.setSelected(false);
            mWoman.setSelected(true);
        }
    }

    private void updateHeightView() {
        List<String> data = new ArrayList<>();
        // Unit 0 lists 50 to 250 as plain numbers; any other unit lists feet-and-inch labels built
        // from total inches.
        if (AppConfig.getSystemUnit() == 0) {
            for (int i = 50; i <= 250; i++) {
                data.add(i + "");
            }
            mHeightPick.setData(data);
            int defValue = (int) MetricChangeUtil.getHeightValue(Double.valueOf(mUserInfo.getHeight()));
            mHeightPick.setSelected(defValue + "");
        } else {
            for (int i = minHeightImperial; i <= maxHeightImperial; i++) {
                int feet = i / 12;
                int mod = i % 12;
                data.add(String.format("%d'%d''", feet, mod));
            }
            mHeightPick.setData(data);
            // The stored height is whole centimetres; it is turned into total inches and then
            // split, so 70 inches gives 70/12 = 5 feet and 70%12 = 10 and selects 5'10''.
            int in = (int) MeasureTransform.cm2Inch(Integer.parseInt(mUserInfo.getHeight()));
            int feet = in / 12;
            int mod = in % 12;
            mHeightPick.setSelected(String.format("%d'%d''", feet, mod));
            AwLog.i("HeZhiYuan", String.format("%d'%d''", feet, mod));
        }
        AwLog.i("HeZhiYuan", mUserInfo.getHeight());
    }


    private void updateWeightView() {
        List<String> data = new ArrayList<>();
        // Unit 0 offers 1 to 299 and any other unit 2 to 659; the list is rebuilt each time this
        // page is drawn, so it follows the current unit.
        if (AppConfig.getSystemUnit() == 0) {
            for (int i = 1; i <= 299; i++) {
                data.add(i + "");
            }
        } else {
            for (int i = 2; i <= 659; i++) {
                data.add(i + "");
            }
        }
        // The stored weight is the kilogram value times 1000 (see the weight listener), so it is
        // divided back before conversion for display; "70000.0" gives 70.
        int weight = (int) MetricChangeUtil.getWeightValue(Double.valueOf(mUserInfo.getWeight()) / 1000);
        mWeightPick.setData(data);
        mWeightPick.setSelected(weight + "");
    }

    private void updateBirthday() {
        mStepTitle.setText(R.string.setting_004);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        List<String> data = new ArrayList<>();
        // Years run from 1900 to the current year; months are zero-padded so they match the padded
        // month in the stored birthday.
        for (int i = 1900; i <= currentYear; i++) {
            data.add(i + "");
        }
        mYearPick.setData(data);
        List<String> monthData = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            monthData.add(getTwoString(i + ""));
        }
        mMonthPick.setData(monthData);
        String birthday = mUserInfo.getBirthday();
        // The birthday is read as year-month-day separated by "-", and its first two parts select
        // the pickers.
        String[] temp = birthday.split("-");
        mYearPick.setSelected(temp[0]);
        mMonthPick.setSelected(getTwoString(temp[1]));
    }

    private void updateStepView() {
        mStepTitle.setText(R.string.setting_005);
        List<String> data = new ArrayList<>();
        // The picker counts thousands of steps, 1 to 98; a stored target of 8000 selects "8", and
        // the listener multiplies the choice back by 1000.
        for (int i = 1; i <= 98; i++) {
            data.add(i + "");
        }
        mStepPick.setData(data);
        int stepTarget = mUserInfo.getStepTarget();
        String str = stepTarget / 1000 + "";
        mStepPick.setSelected(str);
    }

    /**
     * Pads to two characters: "3" becomes "03", an empty or null value becomes "00", and longer
     * values pass through unchanged.
     */
    private String getTwoString(String val) {
        if (TextUtils.isEmpty(val)) {
            return "00";
        }
        if (val.length() == 1) {
            return "0" + val;
        }
        return val;
    }

    private void updatePressureView() {
        mStepTitle.setText(R.string.setting_006);
        // The next button is only touched when both ranges are set (nonzero lower bounds);
        // otherwise it stays as page 5 left it, dimmed and with no listener.
        boolean showButton = false;
        if (mUserInfo.getSbpFrom() != 0) {
            mSbpRange.setText(mUserInfo.getSbpFrom() + "~" + mUserInfo.getSbpTo() + "mmHg");
            showButton = true;
        } else {
            mSbpRange.setText("mmHg");
        }
        if (mUserInfo.getDbpFrom() != 0) {
            mDbpRange.setText(mUserInfo.getDbpFrom() + "~" + mUserInfo.getDbpTo() + "mmHg");
        } else {
            mDbpRange.setText("mmHg");
            showButton = false;
        }
        if (showButton) {
            // A systolic lower bound below the diastolic one shows a warning and disables the next
            // button; otherwise the button is re-enabled with this activity as its listener.
            if (mUserInfo.getSbpFrom() < mUserInfo.getDbpFrom()) {
                showToast(R.string.xman_band_034);
                mStepNext.setAlpha(0.3f);
                mStepNext.setOnClickListener(null);
            } else {
                mStepNext.setAlpha(1.0f);
                mStepNext.setOnClickListener(this);
            }
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.sbp_layout).setOnClickListener(this);
        findViewById(R.id.dbp_layout).setOnClickListener(this);
        mMan.setOnClickListener(this);
        mWoman.setOnClickListener(this);
        mStepNext.setOnClickListener(this);
        mHeightPick.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Under unit 0 the labels are centimetre numbers and are stored as they are;
                // imperial labels are parsed back into centimetres.
                if (AppConfig.getSystemUnit() == 0) {
                    mUserInfo.setHeight(text);
                } else {
                    AwLog.i("HeZhiYuan", text);
                    // Feet is the first character; inches are one digit when the label has five
                    // characters ("5'3''") and two when it has six ("5'10''"), so 5'10'' gives
                    // 5*12+10 = 70 inches before conversion.
                    int feet = Integer.parseInt(text.substring(0, 1));
                    int in = 0;
                    if (text.length() == 5) {
                        in = Integer.parseInt(text.substring(2, 3));
                    } else if (text.length() == 6) {
                        in = Integer.parseInt(text.substring(2, 4));
                    }
                    float cm = MeasureTransform.inch2Cm((feet * 12 + in));
                    AwLog.i("HeZhiYuan", cm);
                    // Truncated to whole centimetres so the height page can parse it back with
                    // Integer.parseInt.
                    mUserInfo.setHeight((int) cm + "");
                }
            }
        });
        mWeightPick.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Pounds are converted to kilograms first; the kilogram value is then stored times
                // 1000, so 70 kg is stored as "70000.0".
                double value =  AppConfig.getSystemUnit()==0?Double.valueOf(text):MetricChangeUtil.pound2Kg(Double.valueOf(text));
                mUserInfo.setWeight((value * 1000) + "");
            }
        });
        mYearPick.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                String date = mUserInfo.getBirthday();
                String[] temp = date.split("-");
                // Replaces only the year and keeps month and day; a birthday with no "-" is left
                // as it is.
                if (temp.length > 1) {
                    mUserInfo.setBirthday(text + "-" + temp[1] + "-" + temp[2]);
                }
            }
        });
        mMonthPick.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                String data = mUserInfo.getBirthday();
                String[] temp = data.split("-");
                // Replaces only the month and keeps year and day, under the same guard as the year
                // picker.
                if (temp.length > 1) {
                    mUserInfo.setBirthday(temp[0] + "-" + text + "-" + temp[2]);
                }
            }
        });
        mStepPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mUserInfo.setStepTarget(Integer.valueOf(text) * 1000);
            }
        });
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onRightTextClick() {
                // Skips the pressure page: prepareData(false) stores zero ranges, and the counter
                // is 2 because the pressure upload is not sent. The counter is set before either
                // request starts so that no callback can decrement it first.
                prepareData(false);
                showMyDialog();
                mUploadCount.getAndSet(2);
                uploadPersonInfo();
                uploadGoal();
            }
        });

        unitPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                AwLog.i("HeZhiYuan", text);
                // "Ft-in" stores unit 1 and "cm" unit 0; only the height list and the weight label
                // are redrawn here, since the weight list is rebuilt when its page is shown.
                if(TextUtils.equals("Ft-in",text)){
                    AppConfig.setSystemUnit(1);
                }else{
                    AppConfig.setSystemUnit(0);
                }
                try {
                    updateHeightView();
                    mWeightUnit.setText(MetricChangeUtil.getCurrentUnit(InitInfoActivity.this, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the working values into AppConfig; with addBloodPressure false all four pressure
     * bounds are stored as 0. It must run before uploadPressureRange, which reads the ranges back
     * from AppConfig.
     */
    private void prepareData(boolean addBloodPressure) {
        AppConfig.setHeight(mUserInfo.getHeight());
        AppConfig.setWeight(mUserInfo.getWeight());
        AppConfig.setGender(mUserInfo.getGender());
        AppConfig.setSportTarget(mUserInfo.getStepTarget());
        AppConfig.setBirthday(mUserInfo.getBirthday());
        if (addBloodPressure) {
            AppConfig.setSbpFrom(mUserInfo.getSbpFrom());
            AppConfig.setSbpTo(mUserInfo.getSbpTo());
            AppConfig.setDbpFrom(mUserInfo.getDbpFrom());
            AppConfig.setDbpTo(mUserInfo.getDbpTo());
        } else {
            AppConfig.setSbpFrom(0);
            AppConfig.setSbpTo(0);
            AppConfig.setDbpFrom(0);
            AppConfig.setDbpTo(0);
        }
    }

    private void tryDismissDialog() {
        // Each finished upload calls this once; only the call that brings the count to zero or
        // below goes on, so with three uploads the third callback to arrive continues, whatever
        // the order.
        int remain = mUploadCount.decrementAndGet();
        if (remain <= 0) {
            dismissMyDialog();
            //Android 6.0 及以上需检测位置开关
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //需要判断手机位置开关是否打开
                boolean isLocation = isLocationEnable(this);
                isCanScan = isLocation;
                if (!isLocation) {
                    showToast(getString(R.string.personal_center_067));
                    isCanScan = false;
                    setLocationService();
                }
            }
            // isCanScan is cleared when location is off. Going on to device binding then waits
            // until location is seen turned on, here or in onActivityResult.
            if (isCanScan) {
                // Below API 23 no location check runs and isCanScan keeps its earlier value. With
                // Bluetooth on, device binding opens and this activity finishes; otherwise a
                // dialog asks the user to turn Bluetooth on.
                if (BleOperateManager.getInstance(MyApplication.getInstance()).isBleEnable()) {
                    DeviceBindActivity.showDeviceBindActivity(InitInfoActivity.this, true);
                    finish();
                } else {
                    // Posted with runOnUiThread so the dialog is built on the UI thread whichever
                    // thread the upload callback runs on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBleDialog();
                        }
                    });
                }
            }
        }
    }

    /**
     * 位置信息是否打开
     *
     * @return true 位置开关开着
     */
    private static final boolean isLocationEnable(Context context) {
        // Returns true when either the network provider or the GPS provider is enabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (networkProvider || gpsProvider) return true;
        return false;
    }

    /**
     * 进入位置信息设置界面
     */
    private void setLocationService() {
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the Bluetooth enable request from showBleDialog; only RESULT_OK goes
        // on to device binding, while a cancel shows a message and stays on this page.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                showToast(getString(R.string.mingle_text_016));
                DeviceBindActivity.showDeviceBindActivity(InitInfoActivity.this, true);
                this.finish();
            } else if (resultCode == RESULT_CANCELED) {
                showToast(getString(R.string.mingle_text_017));
            }
        } else if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            // Back from location settings the check is repeated; if location is still off,
            // isCanScan stays false and the user remains on this page.
            boolean isLocation = isLocationEnable(this);
            if (isLocation) {
                isCanScan = true;
                if (BleOperateManager.getInstance(MyApplication.getInstance()).isBleEnable()) {
                    DeviceBindActivity.showDeviceBindActivity(InitInfoActivity.this, true);
                    InitInfoActivity.this.finish();
                } else {
                    showBleDialog();
                }
            } else {
                isCanScan = false;
            }
        }
    }

    public void showBleDialog() {
        try {
            final Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
            dialog.setContentView(R.layout.dialog_ble);
            dialog.show();
            // The confirm button asks the system to turn Bluetooth on, and the answer comes back
            // to onActivityResult with request code 1.
            View btnSubMit = dialog.findViewById(R.id.btn_loginout);
            btnSubMit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent enableBtIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 1);
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadPersonInfo() {
        OkHttpUtils.updateInfo(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("初始化个人信息失败");
                tryDismissDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Any status other than 200 counts as a failure: the body is parsed as JSON and
                // its "message" is shown, and a body that is not JSON is only logged. Both
                // branches then decrement the upload counter.
                int code = response.code();
                String value = response.body().string();
                if (code != 200) {
                    try {
                        JSONObject resObj = new JSONObject(value);
                        showToast(resObj.optString("message"));
                        LogUtil.log("初始化个人信息失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.log("初始化个人信息成功");
                }
                tryDismissDialog();
            }
        });
    }

    private void uploadGoal() {
        OkHttpUtils.updateGoals(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("初始化目标失败");
                tryDismissDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Follows the same status handling as the personal info upload, and decrements the
                // shared counter after either branch.
                int code = response.code();
                String value = response.body().string();
                if (code != 200) {
                    try {
                        JSONObject resObj = new JSONObject(value);
                        showToast(resObj.optString("message"));
                        LogUtil.log("初始化目标失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.log("初始化目标成功");
                }
                tryDismissDialog();
            }
        });
    }

    private void uploadPressureRange() {
        // Sends the ranges stored in AppConfig, so prepareData(true) must have run first; only the
        // finish path on page 5 calls this.
        OkHttpUtils.upPressureRange(AppConfig.getSbpFrom(), AppConfig.getSbpTo(), AppConfig.getDbpFrom(), AppConfig.getDbpTo(), new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                // A transport failure decrements the counter just as a response does, so the
                // dialog does not wait on this request.
                tryDismissDialog();
                LogUtil.log("初始化血压范围失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                String value = response.body().string();
                if (code != 200) {
                    try {
                        JSONObject resObj = new JSONObject(value);
                        showToast(resObj.optString("message"));
                        LogUtil.log("初始化血压范围失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.log("初始化血压范围成功");
                }
                tryDismissDialog();
            }
        });
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == R.id.sex_man) {
            mUserInfo.setGender(0);
            updateView();
        } else if (id == R.id.sex_woman) {
            mUserInfo.setGender(1);
            updateView();
        } else if (id == R.id.step_next) {
            // Next advances one page until page 5; on page 5 it stores everything with the
            // pressure ranges, sets the counter to 3 and sends all three uploads.
            if (mStepCount < 5) {
                mStepCount++;
                updateView();
            } else {
                showMyDialog();
                prepareData(true);
                mUploadCount.getAndSet(3);
                uploadPersonInfo();
                uploadGoal();
                uploadPressureRange();
            }

        } else if (id == R.id.sbp_layout) {
            showPickRangeDialog(true);
        } else if (id == R.id.dbp_layout) {
            showPickRangeDialog(false);
        }

    }

    /**
     * Lists the array entries and preselects the saved range, or "100~109" or "70~79" when none is
     * set; moving the picker only updates mCurrentPressure, which is applied when the user
     * confirms.
     */
    private void showPickRangeDialog(final boolean isSbp) {
        final Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_pressure_range_pick);
        List<String> data = new ArrayList<>();
        if (isSbp) {
            for (String temp : mSbpValues) {
                data.add(temp);
            }
            if (mUserInfo.getSbpFrom() == 0) {
                mCurrentPressure = "100~109";
            } else {
                mCurrentPressure = mUserInfo.getSbpFrom() + "~" + mUserInfo.getSbpTo();
            }
        } else {
            for (String temp : mDbpValues) {
                data.add(temp);
            }
            if (mUserInfo.getDbpFrom() == 0) {
                mCurrentPressure = "70~79";
            } else {
                mCurrentPressure = mUserInfo.getDbpFrom() + "~" + mUserInfo.getDbpTo();
            }
        }
        final PickerView pickView = (PickerView) dialog.findViewById(R.id.pick_range);
        TextView confirmText = (TextView) dialog.findViewById(R.id.setting_confirm);
        pickView.setData(data);
        pickView.setSelected(mCurrentPressure);
        pickView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mCurrentPressure = text;
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPickPressureRange(isSbp);
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        dialog.show();
    }

    private void doPickPressureRange(boolean isSbp) {
        if (isSbp) {
            // The range comes from the position of the matching entry: systolic index i maps to
            // 60+10i through 60+10i+9, so index 4 gives 100~109, and diastolic maps to 30+10i
            // through 30+10i+9, so index 4 gives 70~79. If nothing matches, the range is left
            // unchanged.
            for (int i = 0; i < mSbpValues.length; i++) {
                String temp = mSbpValues[i];
                if (mCurrentPressure.equals(temp)) {
                    mUserInfo.setSbpFrom(60 + 10 * i);
                    mUserInfo.setSbpTo(60 + 10 * i + 9);
                }
            }
        } else {
            for (int i = 0; i < mDbpValues.length; i++) {
                String temp = mDbpValues[i];
                if (mCurrentPressure.equals(temp)) {
                    mUserInfo.setDbpFrom(30 + 10 * i);
                    mUserInfo.setDbpTo(30 + 10 * i + 9);
                }
            }
        }
        // Redraws the page to show the new range and to recheck whether the next button may be
        // used.
        updatePressureView();
    }

    private void updateView() {
        // Only the group at mStepCount is visible; every other group is set to GONE.
        for (int i = 0; i < mGroupLayout.length; i++) {
            if (i == mStepCount) {
                mGroupLayout[i].setVisibility(View.VISIBLE);
            } else {
                mGroupLayout[i].setVisibility(View.GONE);
            }
        }
        switch (mStepCount) {
            case 0:
                updateSexView();
                break;
            case 1:
                updateHeightView();
                break;
            case 2:
                updateWeightView();
                break;
            case 3:
                updateBirthday();
                break;
            case 4:
                updateStepView();
                break;
            case 5:
                // Entering page 5 dims the next button and removes its listener until
                // updatePressureView finds both ranges set. It also shows the title bar's right
                // text, whose click finishes setup without pressure ranges.
                mStepNext.setAlpha(0.3f);
                mStepNext.setOnClickListener(null);
                mTitleBar.setRightTextVisibility(View.VISIBLE);
                updatePressureView();
                break;
            default:
                break;
        }
    }
}
