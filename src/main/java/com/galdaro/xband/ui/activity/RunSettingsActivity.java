/*
 * Lets the user pick one of three run modes from a horizontal zoomed carousel and edit that mode's
 * countdown and target before starting a run. initData fills the adapter with three RunningSetting
 * objects, and a scroll listener refreshes the title, countdown and target text from whichever
 * item is centred each time scrolling stops. The two option pickers change fields of the centred
 * setting, pass the new values to AppConfig keyed by the mode's type label, and redraw the panel
 * through updateSettingList. Starting a run opens RunningActivity only when LocationUtils reports
 * both GPS and permission enabled; otherwise a dialog offers the location settings screen.
 */
package com.galdaro.xband.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lanriren.floatwindow.LocationUtils;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.RunningSetting;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.service.UpLoadRunService;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.adapter.RunningSettingAdapter;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.ui.view.caroursel.CarouselLayoutManager;
import com.galdaro.xband.ui.view.caroursel.CarouselZoomPostLayoutListener;
import com.galdaro.xband.ui.view.caroursel.CenterScrollListener;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.MetricChangeUtil;
import com.galdaro.xband.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RunSettingsActivity extends HomeBaseActivity {

    private RecyclerView mRecyclerView;

    private TitleBar mTitleBar;

    private RunningSettingAdapter mAdapter;

    private TextView mTargetLabel;

    private TextView mTargetValue;

    private TextView mCountdownValue;

    /**
     * Source of the centred carousel position that getCurrentSetting turns into the setting every
     * picker and button acts on.
     */
    private CarouselLayoutManager mManager;

    /**
     * Rebuilt each time its picker opens and checked in onBackPressed, so it is null until the
     * first open.
     */
    private OptionsPickerView mCountdownPickView;

    private OptionsPickerView mTargetPickView;

    private TextView mStartTitle;

    /**
     * Labels for the first column of the target picker, loaded in prepareData; their order must
     * match the order of the second-column lists built in showTargetDialog (free, distance, time).
     */
    private String[] mTargetLabelArray;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_run_settings);
        mRecyclerView = (RecyclerView) findViewById(R.id.running_list);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTargetLabel = (TextView) findViewById(R.id.target_label);
        mTargetValue = (TextView) findViewById(R.id.target_value);
        mCountdownValue = (TextView) findViewById(R.id.countdown_value);
        mStartTitle = (TextView) findViewById(R.id.start_title);
        initDialogView();
    }

    /**
     * The order matters: the adapter must exist before prepareData calls setData, and the panel
     * can only be filled once the list holds data. Index 0 is the type-2 setting, because
     * prepareData adds it first.
     */
    @Override
    public void initData() {
        initAdapter();
        prepareData();
        updateSettingList(mAdapter.getItemByIndex(0));
        startUploadService();
        showPermissionsDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Created on the first showPermissionsDialog call and reused afterwards, so a later call shows
     * that same first dialog again.
     */
    private AlertDialog mDialog;

    private void showPermissionsDialog() {
        Log.i("Jxr35", "StartH5Activity -> showPermissionsDialog..");
        // The anonymous Builder subclass sets up its inflated view inside an instance initializer,
        // which runs when the builder is constructed; the OK button cancels the shared dialog, and
        // the cancel listener does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this) {
            {
                View view = LayoutInflater.from(getApplication()).inflate(R.layout.dialog_tip, null);
                TextView textView = (TextView) view.findViewById(R.id.tip);
                textView.setText(getString(R.string.permission_info));
                view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                    }
                });
                setView(view);
                setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                });
            }
        };
        // Showing a dialog on an activity that is finishing or already destroyed would attach it
        // to a dead window, so in that case nothing is created or shown.
        if (!isFinishing() && !isDestroyed()) {
            if (mDialog == null) {
                mDialog = builder.create();
            }
            mDialog.show();
        }
    }

    private void startUploadService() {
        // With no connection the upload service is not started at all during this launch of the
        // screen.
        if (NetworkUtil.isNetworkConnected(this)) {
            Intent intent = new Intent(RunSettingsActivity.this, UpLoadRunService.class);
            startService(intent);
        }
    }

    private void initAdapter() {
        mAdapter = new RunningSettingAdapter(this);

        mManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true);
        mManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());

        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new CenterScrollListener());
        // Both scroll listeners receive every scroll event, in the order they were added; this
        // screen's own listener only acts once the list is idle.
        mRecyclerView.addOnScrollListener(mMyScrollListener);
    }

    private final RecyclerView.OnScrollListener mMyScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the idle state is handled, so the panel changes once a scroll has settled on an
            // item rather than on every intermediate frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RunningSetting setting = getCurrentSetting();
                updateSettingList(setting);
            }
        }
    };

    /**
     * Redraws the whole panel from one setting. A type other than 1, 2 or 3 leaves the previous
     * start title unchanged, and a targetType other than 0, 1 or 2 leaves both target fields
     * unchanged.
     */
    private void updateSettingList(RunningSetting setting) {
        switch (setting.type) {
            case 1:
                mStartTitle.setText(R.string.xman_band_083);
                break;
            case 2:
                mStartTitle.setText(R.string.xman_band_081);
                break;
            case 3:
                mStartTitle.setText(R.string.xman_band_082);
                break;
        }
        mCountdownValue.setText(setting.countDown + "s");

        // targetType: 0 = free, 1 = distance, 2 = time
        switch (setting.targetType) {
            case 0:
                mTargetLabel.setText(getString(R.string.xman_band_077));
                // A free target has no number to show, so the value text is a mode-specific
                // string, the same one showTargetDialog offers as the single free option.
                switch (setting.type) {
                    case 1:
                        mTargetValue.setText(getString(R.string.x_band_health_034));
                        break;
                    case 2:
                        mTargetValue.setText(getString(R.string.x_band_health_033));
                        break;
                    case 3:
                        mTargetValue.setText(getString(R.string.x_band_health_035));
                        break;
                }
                break;
            case 1:
                mTargetLabel.setText(getString(R.string.xman_band_078));
                // For example, targetDistance 5.0 shows as "5.0" followed by whatever unit
                // MetricChangeUtil returns for argument 2.
                mTargetValue.setText(setting.targetDistance + MetricChangeUtil.getCurrentUnit(RunSettingsActivity.this, 2));
                break;
            case 2:
                mTargetLabel.setText(getString(R.string.xman_band_079));
                mTargetValue.setText(setting.targetTime + getString(R.string.xman_band_084));
                break;
        }
    }

    /**
     * The carousel order is type 2, then type 1, then type 3; adapter index 0 therefore means type
     * 2 throughout the screen.
     */
    private void prepareData() {
        List<RunningSetting> list = new ArrayList<>();
        RunningSetting obSetting = new RunningSetting(2);
        RunningSetting simpleSetting = new RunningSetting(1);
        RunningSetting intervalSetting = new RunningSetting(3);
        list.add(obSetting);
        list.add(simpleSetting);
        list.add(intervalSetting);
        mAdapter.setData(list);

        mTargetLabelArray = getResources().getStringArray(R.array.x_band_health_036);
    }


    @Override
    public void initListener() {
        // The activity itself is registered as listener for these three views; their clicks are
        // handled by id in processClick.
        findViewById(R.id.target_layout).setOnClickListener(this);
        findViewById(R.id.countdown_layout).setOnClickListener(this);
        findViewById(R.id.start_action).setOnClickListener(this);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }

            @Override
            public void onRightImageClick() {
                UIHelper.showRunListActivity(RunSettingsActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes whichever picker is open and consumes the press; the activity is only left
        // when neither picker is showing.
        if (mCountdownPickView != null && mCountdownPickView.isShowing()) {
            mCountdownPickView.dismiss();
            return;
        }
        if (mTargetPickView != null && mTargetPickView.isShowing()) {
            mTargetPickView.dismiss();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void processClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.target_layout:

                showTargetDialog();

                break;
            case R.id.countdown_layout:
                showCountdownDialog();
                break;
            case R.id.start_action:
                // The run screen is opened only when both checks are true; if either is false, the
                // GPS dialog is shown instead.
                boolean isGpsEnable = LocationUtils.isGPSEnable(this);
                boolean isPermissionEnable = LocationUtils.isPermissionEnable(this);
                Log.i("Jxr35", "isGpsEnable: " + isGpsEnable + ", isPermissionEnable: " + isPermissionEnable);

                if (isGpsEnable && isPermissionEnable) {
                    RunningActivity.showRunningActivity(RunSettingsActivity.this, getCurrentSetting().type);
                } else {
                    showGpsDialog();
                }
                break;
            default:
                break;
        }
    }

    public void showGpsDialog() {
        // A new dialog is created on every call. The settings button launches the system location
        // settings screen and then dismisses the dialog.
        final Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_gps);
        dialog.show();
        dialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The returned object is the one the picker callbacks change in place, so it must be read
     * again after the carousel moves.
     */
    private RunningSetting getCurrentSetting() {
        int position = mManager.getCenterItemPosition();
        return mAdapter.getItemByIndex(position);
    }

    private void showTargetDialog() {
        // Captured when the picker opens, so a selection is written to the item that was centred
        // at that moment.
        final RunningSetting setting = getCurrentSetting();

        // Picker data has two linked columns: the first shows these labels, and the second shows
        // targetList.get(i) for the chosen first-column index i.
        List<String> targetType = Arrays.asList(mTargetLabelArray);

        List<String> targetTypeArray = new ArrayList<>();

        List<String> targetDistanceArray = new ArrayList<>();
        List<String> targetTimeArray = new ArrayList<>();
        List<List<String>> targetList = new ArrayList<>();

        // The free option gets a one-entry second column holding the mode-specific free text.
        if (setting.type == 2) {
            targetTypeArray.add(getString(R.string.x_band_health_033));
        } else if (setting.type == 1) {
            targetTypeArray.add(getString(R.string.x_band_health_034));
        } else if (setting.type == 3) {
            targetTypeArray.add(getString(R.string.x_band_health_035));
        }

        // Adding 0.25 starting from 0 gives 200 entries, 0.25 to 50.00; every step is exactly
        // representable as a float, so no rounding drift builds up before the loop stops at 50.
        float range = 50.0f;
        float step = 0.25f;
        float max = 0f;
        while (max < range) {
            max += step;
            targetDistanceArray.add(String.format(Locale.getDefault(), "%.2f", max) + MetricChangeUtil.getCurrentUnit(RunSettingsActivity.this, 2));
        }

        // Produces 24 entries, 5 to 120 minutes; entry index i stands for (i + 1) * 5.
        int timeRange = 120;
        int timeStep = 5;
        int timeMax = 0;
        while (timeMax < timeRange) {
            timeMax += timeStep;
            targetTimeArray.add(String.format(Locale.getDefault(), "%d", timeMax) + getString(R.string.xman_band_084));
        }

        targetList.add(targetTypeArray);
        targetList.add(targetDistanceArray);
        targetList.add(targetTimeArray);

        mTargetPickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                Log.i("Jxr35", "onOptionsSelect() ......");
                //返回的分别是三个级别的选中位置
                setting.targetType = option1;

                if (setting.targetType == 2) {
                    // Inverse of the list built above: option2 = 5 gives (5 + 1) * 5 = 30.
                    setting.targetTime = (option2 + 1) * 5;
                    AppConfig.setTimeTarget(RunningSetting.getTypeLabel(setting.type), setting.targetTime);
                } else if (setting.targetType == 1) {
                    // option2 = 19 gives (19 + 1) * 0.25 = 5.0, matching the "5.00" entry at that
                    // index.
                    setting.targetDistance = (option2 + 1) * 0.25f;
                    AppConfig.setDistanceTarget(RunningSetting.getTypeLabel(setting.type), setting.targetDistance);
                }
                AppConfig.setTargetState(RunningSetting.getTypeLabel(setting.type), setting.targetType);
                updateSettingList(setting);
            }
        })
                .setContentTextSize(25)
                .setLayoutRes(R.layout.dialog_options_picker_view, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final ImageView tvFinish = (ImageView) v.findViewById(R.id.iv_finish);
                        ImageView tvCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the current wheel positions to the
                                // OnOptionsSelectListener above before the picker is dismissed;
                                // cancel only dismisses, so nothing is written.
                                mTargetPickView.returnData();
                                mTargetPickView.dismiss();
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTargetPickView.dismiss();
                            }
                        });
                    }
                })
                .build();
        // The first-column labels and targetList must have the same length and order, or
        // selections would map to the wrong target type.
        mTargetPickView.setPicker(targetType, targetList);

        // Must run after setPicker so the wheels already hold data when the saved selection is
        // applied.
        updateSelect(setting);
        mTargetPickView.show();
    }

    /**
     * Maps the stored target back to wheel positions, the reverse of onOptionsSelect in
     * showTargetDialog.
     */
    private void updateSelect(RunningSetting setting) {
        if (setting.targetType == 0) {
            mTargetPickView.setSelectOptions(setting.targetType);
        } else if (setting.targetType == 1) {
            LogUtil.log("distance = " + setting.targetDistance);
            // A distance of 5.0 gives cursor 20 and wheel index 19; a distance of 0 would give
            // cursor 0, which the check below clamps to index 0.
            int cursor = (int) (setting.targetDistance / 0.25f);
            mTargetPickView.setSelectOptions(setting.targetType, cursor > 0 ? (cursor - 1) : 0);
        } else if (setting.targetType == 2) {
            // A time of 30 gives cursor 6 and index 5; integer division drops any remainder that
            // is not a multiple of 5.
            int cursor = setting.targetTime / 5;
            mTargetPickView.setSelectOptions(setting.targetType, cursor > 0 ? (cursor - 1) : 0);
        }
    }

    private void showCountdownDialog() {
        final RunningSetting setting = getCurrentSetting();
        List<String> timeArrayList = new ArrayList<>();
        // Eleven entries, 0 to 10 seconds; index i means i seconds, so the wheel index and
        // countDown can be used directly for each other.
        for (int i = 0; i <= 10; i++) {
            timeArrayList.add(String.format(Locale.getDefault(), "%d", i) + getString(R.string.common_second));
        }

        mCountdownPickView = new OptionsPickerBuilder(RunSettingsActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View v) {
                //返回的分别是三个级别的选中位置
                doSetCountdown(options1);
            }
        })
                .setContentTextSize(30)
                .setSelectOptions(setting.countDown)
                .setLayoutRes(R.layout.dialog_options_picker_view, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final ImageView tvFinish = (ImageView) v.findViewById(R.id.iv_finish);
                        ImageView tvCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCountdownPickView.returnData();
                                mCountdownPickView.dismiss();
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCountdownPickView.dismiss();
                            }
                        });
                    }
                })
                .build();

        mCountdownPickView.setPicker(timeArrayList);//一级选择器

        mCountdownPickView.show();
    }

    /**
     * Reads the centred setting again instead of using the one captured in showCountdownDialog, so
     * the value goes to whichever item is centred when the picker confirms.
     */
    private void doSetCountdown(int value) {
        RunningSetting setting = getCurrentSetting();
        setting.countDown = value;
        AppConfig.setCountdown(RunningSetting.getTypeLabel(setting.type), setting.countDown);
        updateSettingList(getCurrentSetting());
    }

    private void initDialogView() {

    }

}
