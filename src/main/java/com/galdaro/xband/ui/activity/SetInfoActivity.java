/*
 * Lets the user edit one profile field: gender, height, weight or birth year and month. An int
 * extra read into mCurrentType picks both the title and the single visible layout. initUserInfo
 * copies the stored values from AppConfig into a working UserInfo, and the picker and click
 * listeners edit only that copy, except the unit picker, which changes AppConfig's system unit at
 * once and rebuilds the height list. Saving writes the copy back to AppConfig, posts a
 * GenderChangeEvent and then calls the profile upload, which closes the screen on an HTTP 200
 * answer.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iwown.awlog.AwLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.UserInfo;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.event.GenderChangeEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SetInfoActivity extends HomeBaseActivity {

    /**
     * The type codes double as indexes into mGroupLayout, so their order must match the layouts
     * listed in findView.
     */
    public static final int SET_SEX = 0;
    public static final int SET_HEIGHT = 1;
    public static final int SET_WEIGHT = 2;
    public static final int SET_BIRTHDAY = 3;
    /**
     * Intent extra key carrying the type code; a missing extra falls back to SET_SEX.
     */
    private static final String TYPE_INDEX = "type_index";

    private ImageView mMan;
    private ImageView mWoman;
    private PickerView mHeightPick;
    private PickerView mWeightPick;
    private TextView mHeightUnit;
    private TextView mWeightUnit;
    private PickerView mYearPick;
    private PickerView mMonthPick;

    private UserInfo mUserInfo;
    private int mCurrentType;

    private ViewGroup[] mGroupLayout;
    private TitleBar mTitleBar;

    /**
     * Starts the editor for one field; typeIndex should be one of the SET_ constants, since any
     * other value leaves the title unset and hides every layout.
     */
    public static void showSetInfoActivity(Context context, int typeIndex) {
        Intent intent = new Intent(context, SetInfoActivity.class);
        intent.putExtra(TYPE_INDEX, typeIndex);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_set_info);
        // parseIntent must run before findView, because findView uses mCurrentType to choose the
        // title.
        if (null != getIntent()) {
            parseIntent(getIntent());
        }
        findView();
        // The working copy must exist before updateView, which reads it for the selected field.
        initUserInfo();
        updateView();
        updateUnit();
    }

    private void parseIntent(Intent intent) {
        mCurrentType = intent.getIntExtra(TYPE_INDEX, SET_SEX);
    }

    private void findView() {
        mMan = (ImageView) findViewById(R.id.sex_man);
        mWoman = (ImageView) findViewById(R.id.sex_woman);
        mHeightPick = (PickerView) findViewById(R.id.height_pick);
        mWeightPick = (PickerView) findViewById(R.id.weight_pick);
        unitPick = (PickerView) findViewById(R.id.height_unit_pick);
        mYearPick = (PickerView) findViewById(R.id.year_pick);
        mMonthPick = (PickerView) findViewById(R.id.month_pick);
        mHeightUnit = (TextView) findViewById(R.id.height_unit);
        mWeightUnit = (TextView) findViewById(R.id.weight_unit);
        // Order follows the SET_ constants: index 0 is sex, 1 height, 2 weight and 3 birthday.
        mGroupLayout = new ViewGroup[]{
                (ViewGroup) findViewById(R.id.sex_layout),
                (ViewGroup) findViewById(R.id.height_layout),
                (ViewGroup) findViewById(R.id.weight_layout),
                (ViewGroup) findViewById(R.id.birthday_layout)
        };
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        switch (mCurrentType) {
            case SET_SEX:
                mTitleBar.setTitleText(getString(R.string.setting_010));
                break;
            case SET_HEIGHT:
                mTitleBar.setTitleText(getString(R.string.setting_012));
                break;
            case SET_WEIGHT:
                mTitleBar.setTitleText(getString(R.string.setting_013));
                break;
            case SET_BIRTHDAY:
                mTitleBar.setTitleText(getString(R.string.setting_011));
                break;
        }
        mWeightUnit.setText(MetricChangeUtil.getCurrentUnit(this,
                0));
        mHeightUnit.setText(MetricChangeUtil.getCurrentUnit(this,
                1));
    }

    /**
     * Imperial bounds for the height list, counted in whole inches; updateHeightView shows each
     * value as feet and inches.
     */
    private int minHeightImperial = 13;// 1’1’’
    private int maxHeightImperial = 107;// 8’11’’

    /**
     * Builds a fresh copy from AppConfig, so edits made on this screen stay local until
     * prepareData writes them back.
     */
    private void initUserInfo() {
        mUserInfo = new UserInfo();
        mUserInfo.setHeight(AppConfig.getHeight());
        mUserInfo.setGender(AppConfig.getGender());
        mUserInfo.setWeight(AppConfig.getWeight());
        mUserInfo.setBirthday(AppConfig.getBirthday());
    }

    @Override
    public void initData() {

    }

    /**
     * Gender 0 marks the man icon selected; any other value selects the woman icon.
     */
    private void updateSexView() {
        if (0 == mUserInfo.getGender()) {
            mMan.setSelected(true);
            mWoman.setSelected(false);
        } else {
            mMan.setSelected(false);
            mWoman.setSelected(true);
        }
    }

    private PickerView unitPick;

    /**
     * System unit 0 selects "cm" (index 1) and any other value selects "Ft-in" (index 0), the
     * reverse of the mapping in the unit listener in initListener.
     */
    private void updateUnit() {
        List<String> data = new ArrayList<>();
        data.add("Ft-in");
        data.add("cm");
        unitPick.setData(data);
        if (0 == AppConfig.getSystemUnit()) {
            unitPick.setSelected(1);
        } else {
            unitPick.setSelected(0);
        }
    }

    private void updateHeightView() {
        List<String> data15 = new ArrayList<>();
        // Metric lists whole centimetres from 50 to 250; the stored height is converted and
        // truncated to an int so it matches one of those strings.
        if (0 == AppConfig.getSystemUnit()) {
            for (int i = 50; i <= 250; i++) {
                data15.add(i + "");
            }
            mHeightPick.setData(data15);
            int curHeight = (int) MetricChangeUtil.getHeightValue(Double.valueOf(mUserInfo.getHeight()));
            mHeightPick.setSelected(curHeight + "");
        } else {
            // Each total-inch count i becomes i / 12 feet and i % 12 inches, so 13 shows as 1'1''
            // and 107 as 8'11''.
            for (int i = minHeightImperial; i <= maxHeightImperial; i++) {
                int ft = i / 12;
                int inch = i % 12;
                data15.add(String.format("%d'%d''", ft, inch));
            }
            mHeightPick.setData(data15);
            // The stored height is parsed as an int, converted to inches and truncated; 70 inches
            // splits into 5 feet and 10 inches and selects "5'10''".
            int curHeightNum = (int) MeasureTransform.cm2Inch(Integer.parseInt(mUserInfo.getHeight()));
            int ft = curHeightNum / 12;
            int inch = curHeightNum % 12;
            mHeightPick.setSelected(String.format("%d'%d''", ft, inch));
            AwLog.i("JaneRoe", String.format("%d'%d''", ft, inch));
        }
        AwLog.i("JaneRoe", mUserInfo.getHeight());

    }

    private void updateWeightView() {
        List<String> data = new ArrayList<>();
        // Only the range depends on the unit: 1 to 299 when metric, 2 to 659 otherwise.
        if (0 == AppConfig.getSystemUnit()) {
            for (int i = 1; i <= 299; i++) {
                data.add(i + "");
            }
        } else {
            for (int i = 2; i <= 659; i++) {
                data.add(i + "");
            }
        }
        // The stored weight is the kilogram value times 1000 (see the weight listener), so it is
        // divided back before conversion and truncated to match a list entry.
        int curWeight = (int) MetricChangeUtil.getWeightValue(Double.valueOf(mUserInfo.getWeight()) / 1000);
        mWeightPick.setData(data);
        mWeightPick.setSelected(curWeight + "");
    }

    private void updateBirthday() {
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        List<String> data = new ArrayList<>();
        // Years run from 1900 up to and including the current calendar year.
        for (int i = 1900; i <= currentYear; i++) {
            data.add(i + "");
        }
        mYearPick.setData(data);

        List<String> monthData = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            // Months are padded to two digits, "01" to "12", so they compare equal to the padded
            // stored month.
            monthData.add(getTwoString(i + ""));
        }
        mMonthPick.setData(monthData);

        // The birthday is split on "-" with the year first and the month second, so "1990-3-15"
        // selects 1990 and "03".
        String[] birthday = mUserInfo.getBirthday().split("-");
        mYearPick.setSelected(birthday[0]);
        mMonthPick.setSelected(getTwoString(birthday[1]));
    }

    /**
     * Left-pads a one-character string with "0". Null or empty gives "00", and longer strings come
     * back unchanged.
     */
    private String getTwoString(String birthString) {
        if (TextUtils.isEmpty(birthString)) {
            return "00";
        } else {
            if (birthString.length() == 1) {
                birthString = "0" + birthString;
            }
        }
        return birthString;
    }

    @Override
    public void initListener() {
        findViewById(R.id.setting_action).setOnClickListener(this);
        findViewById(R.id.reset_action).setOnClickListener(this);
        mMan.setOnClickListener(this);
        mWoman.setOnClickListener(this);
        mHeightPick.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Metric entries are whole centimetres and are stored as they are.
                if (0 == AppConfig.getSystemUnit()) {
                    mUserInfo.setHeight(text);
                } else {
                    AwLog.i("JaneRoe", text);
                    // 1'1''
                    int ft = Integer.parseInt(text.substring(0, 1));
                    int inch = 0;
                    if (5 == text.length()) {
                        inch = Integer.parseInt(text.substring(2, 3));
                    } else if (6 == text.length()) {
                        inch = Integer.parseInt(text.substring(2, 4));
                    }
                    // Total inches are converted back to centimetres and truncated to an int
                    // before storing; for example, 5'10'' is 70 inches.
                    float cm = MeasureTransform.inch2Cm(ft * 12 + inch);
                    AwLog.i("JaneRoe", cm);
                    mUserInfo.setHeight(((int) cm) + "");
                }
            }
        });
        mWeightPick.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                double weight = 0d;
                // Pound entries are converted to kilograms. Either way the stored string is
                // kilograms times 1000, so 70 kg becomes "70000.0".
                if (0 == AppConfig.getSystemUnit()) {
                    weight = Double.valueOf(text);
                } else {
                    weight = MetricChangeUtil.pound2Kg(Double.valueOf(text));
                }
                mUserInfo.setWeight(weight * 1000 + "");
            }
        });
        mYearPick.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Only the year part is replaced; the month and day are kept from the current
                // birthday string.
                String[] birthday = mUserInfo.getBirthday().split("-");
                if (birthday.length > 1) {
                    mUserInfo.setBirthday(text + "-" + birthday[1] + "-" + birthday[2]);
                }
            }
        });
        mMonthPick.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Replaces the month with the picked two-digit text and keeps the year and day.
                String[] birthday = mUserInfo.getBirthday().split("-");
                if (birthday.length > 1) {
                    mUserInfo.setBirthday(birthday[0] + "-" + text + "-" + birthday[2]);
                }
            }
        });
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
        unitPick.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                AwLog.i("JaneRoe", text);
                // Choosing "Ft-in" sets system unit 1 and anything else sets 0. The change is
                // stored in AppConfig at once, and only the height list is rebuilt.
                if (TextUtils.equals("Ft-in", text)) {
                    AppConfig.setSystemUnit(1);
                } else {
                    AppConfig.setSystemUnit(0);
                }
                updateHeightView();
            }
        });
    }

    /**
     * Runs before the upload, so the values in AppConfig stay changed whatever the server answers.
     */
    private void prepareData() {
        AppConfig.setHeight(mUserInfo.getHeight());
        AppConfig.setWeight(mUserInfo.getWeight());
        AppConfig.setGender(mUserInfo.getGender());
        AppConfig.setBirthday(mUserInfo.getBirthday());
        EventBus.getDefault().post(new GenderChangeEvent());
    }

    private void uploadPersonInfo() {
        // updateInfo receives no profile values from this method; the save click runs prepareData
        // first, which has already written them to AppConfig.
        OkHttpUtils.updateInfo(new Callback() {

            @Override
            public void onResponse(Response response) throws IOException {
                dismissMyDialog();
                int code = response.code();
                String responseBody = response.body().string();
                // On a non-200 code the body is parsed as JSON and its "message" field is shown as
                // a toast, while a body that is not JSON is only logged. A 200 closes the screen.
                if (code != 200) {
                    try {
                        JSONObject res = new JSONObject(responseBody);
                        String errorTip = res.optString("message");
                        showToast(errorTip);
                        LogUtil.log("更新个人信息失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    finish();
                    LogUtil.log("更新个人信息成功");
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("更新个人信息失败");
                dismissMyDialog();
            }

        });
    }

    @Override
    protected void processClick(View view) {
        int id = view.getId();
        // Gender taps change only the working copy and redraw; nothing is stored until the save
        // action.
        if (id == R.id.sex_man) {
            mUserInfo.setGender(0);
            updateView();
        } else if (id == R.id.sex_woman) {
            mUserInfo.setGender(1);
            updateView();
        } else if (id == R.id.reset_action) {
            showSetInfoActivity(this, mCurrentType);
            finish();
        } else if (id == R.id.setting_action) {
            // The progress dialog opens first, and both upload callbacks dismiss it.
            showMyDialog();
            prepareData();
            uploadPersonInfo();
        }
    }

    private void updateView() {
        // Shows only the layout whose index equals mCurrentType, then fills in just that field's
        // views.
        for (int i = 0; i < mGroupLayout.length; i++) {
            if (i == mCurrentType) {
                mGroupLayout[i].setVisibility(View.VISIBLE);
            } else {
                mGroupLayout[i].setVisibility(View.GONE);
            }
        }
        switch (mCurrentType) {

            case SET_SEX:
                updateSexView();
                break;
            case SET_HEIGHT:
                updateHeightView();
                break;
            case SET_WEIGHT:
                updateWeightView();
                break;
            case SET_BIRTHDAY:
                updateBirthday();
                break;
            default:
                break;
        }
    }

}
