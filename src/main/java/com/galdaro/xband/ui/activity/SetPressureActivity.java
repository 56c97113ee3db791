/*
 * Lets the user pick a systolic and a diastolic blood-pressure band, each a ten-unit range chosen
 * in a dialog from a string-array resource. initData copies the stored bounds from AppConfig into
 * a working UserInfo, and updateView redraws both labels and decides whether the save button is
 * active. The picker dialog and doPickRange share the selected text through mCurrentString, and
 * the entry's position in the array becomes numeric bounds. Saving uploads the four bounds and, on
 * an HTTP 200 answer only, stores them in AppConfig and closes the screen.
 */
package com.galdaro.xband.ui.activity;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iwown.awlog.AwLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.UserInfo;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.PickerView;
import com.galdaro.xband.ui.view.TitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPressureActivity extends HomeBaseActivity {

    /**
     * Display strings for the picker entries; an entry's position, not its text, sets the numeric
     * bounds in doPickRange.
     */
    private String[] mSbpValues;
    private String[] mDbpValues;

    private TextView mSbpRange;
    private UserInfo mUserInfo;
    private TextView mDbpRange;
    private ImageView mSaveButton;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_set_pressure);
        mSbpRange = (TextView) findViewById(R.id.sbp_value);
        mDbpRange = (TextView) findViewById(R.id.dbp_value);
        mSaveButton = (ImageView) findViewById(R.id.save_button);
        // Save starts dimmed at 30% opacity, and updateView raises it to full once both ranges are
        // valid.
        mSaveButton.setAlpha(0.3f);
        mSbpValues = getResources().getStringArray(R.array.sbp_pressure_value);
        mDbpValues = getResources().getStringArray(R.array.dbp_pressure_value);
    }

    @Override
    public void initData() {
        mUserInfo = new UserInfo();
        mUserInfo.setSbpFrom(AppConfig.getSbpFrom());
        mUserInfo.setSbpTo(AppConfig.getSbpTo());
        mUserInfo.setDbpFrom(AppConfig.getDbpFrom());
        mUserInfo.setDbpTo(AppConfig.getDbpTo());
        updateView();
    }

    /**
     * 更新范围
     */
    private void updateView() {
        // A From value of 0 means no range has been picked yet and is shown as the bare unit.
        boolean sbpOk = false;
        boolean dbpOk = false;
        if (0 == mUserInfo.getSbpFrom()) {
            mSbpRange.setText("mmHg");
        } else {
            mSbpRange.setText(mUserInfo.getSbpFrom() + "~" + mUserInfo.getSbpTo() + "mmHg");
            sbpOk = true;
        }
        if (0 == mUserInfo.getDbpFrom()) {
            mDbpRange.setText("mmHg");
        } else {
            mDbpRange.setText(mUserInfo.getDbpFrom() + "~" + mUserInfo.getDbpTo() + "mmHg");
            dbpOk = true;
        }
        // Save is enabled only when both ranges are set and the systolic lower bound is above the
        // diastolic one, such as 100~109 over 70~79. Otherwise a toast appears and the click
        // listener is removed.
        if (sbpOk && dbpOk) {
            if (mUserInfo.getSbpFrom() > mUserInfo.getDbpFrom()) {
                mSaveButton.setAlpha(1f);
                mSaveButton.setOnClickListener(this);
            } else {
                showToast(R.string.xman_band_034);
                mSaveButton.setAlpha(0.3f);
                mSaveButton.setOnClickListener(null);
            }
        }
    }

    @Override
    public void initListener() {
        mSaveButton.setOnClickListener(null);
        mSbpRange.setOnClickListener(this);
        mDbpRange.setOnClickListener(this);
        findViewById(R.id.sbp_layout).setOnClickListener(this);
        findViewById(R.id.dbp_layout).setOnClickListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        // Tapping either the value text or its row opens the same picker.
        if (id == R.id.sbp_layout || id == R.id.sbp_value) {
            showPickRangeDialog(true);
        } else if (id == R.id.dbp_layout || id == R.id.dbp_value) {
            showPickRangeDialog(false);
        } else if (id == R.id.save_button) {
            doUploadRange();
        }
    }

    /**
     * 上传血压范围
     */
    private void doUploadRange() {
        showMyDialog();
        OkHttpUtils.upPressureRange(mUserInfo.getSbpFrom(), mUserInfo.getSbpTo(),
                mUserInfo.getDbpFrom(), mUserInfo.getDbpTo(), new Callback() {

                    @Override
                    public void onFailure(Request request, IOException e) {
                        // Failure only closes the progress dialog, and the screen stays open with
                        // the working values.
                        AwLog.e("JaneRoe", "request: " + request + ", e: " + e);
                        dismissMyDialog();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        dismissMyDialog();
                        int code = response.code();
                        String responseBody = response.body().string();
                        Log.i("jdoe42", "body: " + responseBody + ", response: " + response);
                        // On a non-200 code the server's "message" field is shown, and AppConfig
                        // is left unchanged.
                        if (code != 200) {
                            try {
                                JSONObject res = new JSONObject(responseBody);
                                String errorTip = res.optString("message");
                                showToast(errorTip);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // On success the uploaded bounds become the stored ones, and the
                            // screen closes.
                            AppConfig.setDbpFrom(mUserInfo.getDbpFrom());
                            AppConfig.setDbpTo(mUserInfo.getDbpTo());
                            AppConfig.setSbpFrom(mUserInfo.getSbpFrom());
                            AppConfig.setSbpTo(mUserInfo.getSbpTo());
                            showToast(R.string.xman_band_022);
                            finish();
                        }
                    }
                });
    }

    /**
     * 当前选中的范围
     */
    private String mCurrentString;

    private void showPickRangeDialog(final boolean isSbp) {
        final Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_pressure_range_pick);
        List<String> data = new ArrayList<>();
        if (isSbp) {
            for (String sbpValue : mSbpValues) {
                data.add(sbpValue);
            }
            // With no range set, the picker starts on "100~109" for systolic or "70~79" for
            // diastolic.
            if (mUserInfo.getSbpFrom() == 0) {
                mCurrentString = 100 + "~" + 109;
            } else {
                mCurrentString = mUserInfo.getSbpFrom() + "~" + mUserInfo.getSbpTo();
            }
        } else {
            for (String dbpValue : mDbpValues) {
                data.add(dbpValue);
            }
            if (mUserInfo.getDbpFrom() == 0) {
                mCurrentString = 70 + "~" + 79;
            } else {
                mCurrentString = mUserInfo.getDbpFrom() + "~" + mUserInfo.getDbpTo();
            }
        }
        PickerView pickView = (PickerView) dialog.findViewById(R.id.pick_range);
        TextView confirmView = (TextView) dialog.findViewById(R.id.setting_confirm);
        pickView.setData(data);
        pickView.setSelected(mCurrentString);
        // Scrolling only updates mCurrentString; the working copy changes when confirm is tapped.
        pickView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mCurrentString = text;
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bounds are applied before the dialog is dismissed, and any exception from
                // dismiss is ignored.
                doPickRange(isSbp);
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        dialog.show();
    }

    /**
     * 选择范围
     */
    private void doPickRange(boolean isSbp) {
        if (isSbp) {
            // The entry equal to mCurrentString at index i gives systolic bounds from 60 + 10i to
            // 60 + 10i + 9, so i = 4 gives 100 to 109. With no match the old bounds stay.
            for (int i = 0; i < mSbpValues.length; i++) {
                if (mCurrentString.equals(mSbpValues[i])) {
                    mUserInfo.setSbpFrom(60 + i * 10);
                    mUserInfo.setSbpTo(60 + i * 10 + 9);
                }
            }
        } else {
            // Diastolic uses base 30, so i = 4 gives 70 to 79.
            for (int i = 0; i < mDbpValues.length; i++) {
                if (mCurrentString.equals(mDbpValues[i])) {
                    mUserInfo.setDbpFrom(30 + i * 10);
                    mUserInfo.setDbpTo(30 + i * 10 + 9);
                }
            }
        }
        // The redraw re-runs the save check against the new bounds.
        updateView();
    }

}
