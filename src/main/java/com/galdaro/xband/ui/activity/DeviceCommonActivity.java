/*
 * Shows a wristband's common settings page: it reads several device settings over the band handle,
 * displays them as text, and opens sub-pages or sends commands when rows are tapped. On each
 * resume, tryLoadInfo takes each value from DeviceCache when present and otherwise issues a read
 * request, counting the requests it started in mGetReceiverCount and showing a waiting dialog if
 * that count is above zero. Every read callback, success or failure, goes through
 * tryDismissDialog, which lowers the count and hides the dialog once it reaches zero. Success
 * handlers write the value into DeviceCache under a numeric key, so later visits skip the read and
 * render from the cache.
 */
package com.galdaro.xband.ui.activity;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.iwown.awlog.AwLog;
import com.jxr202.colorful_ui.ItemView;
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.AgpsReq;
import com.lanriren.api.req.DegreeSwitchReq;
import com.lanriren.api.req.DisplayTimeReq;
import com.lanriren.api.req.FindDeviceReq;
import com.lanriren.api.req.MusicSwitchReq;
import com.lanriren.api.req.PalmScreenReq;
import com.lanriren.api.req.TimeFormatReq;
import com.lanriren.api.rsp.AgpsRsp;
import com.lanriren.api.rsp.DegreeSwitchRsp;
import com.lanriren.api.rsp.DisplayTimeRsp;
import com.lanriren.api.rsp.MusicSwitchRsp;
import com.lanriren.api.rsp.PalmScreenRsp;
import com.lanriren.api.rsp.SimpleStatusRsp;
import com.lanriren.api.rsp.TimeFormatRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.util.ThreadUtils;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.DeviceDegree;
import com.galdaro.xband.cache.FlipEntity;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.CommonUtils;

/**
 * Settings rows are only usable while the band is connected, so both resume and row clicks check
 * the connection first.
 */
public class DeviceCommonActivity extends DeviceBaseActivity {


    @BindView(R.id.flip_state)
    TextView mFlipState;

    @BindView(R.id.time_format)
    TextView mTimeFormat;


    /**
     * Set in initData; every read and the find-band command go through this handle.
     */
    private OdmHandle mCmdHandle;


    @BindView(R.id.weather_forecast_state)
    TextView mWeatherState;
    @BindView(R.id.weather_forecast)
    ItemView mWeatherForecast;


    @BindView(R.id.music_state)
    TextView mMusicState;
    @BindView(R.id.music_command)
    ItemView mMusicCommand;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.display_state)
    TextView mDisplayState;
    @BindView(R.id.display_time)
    ItemView mDisplayTime;

    @BindView(R.id.agps)
    ItemView mAGPS;

    @BindView(R.id.agps_state)
    TextView mAGPSState;


    /**
     * Feature flags from DeviceFeatures; they set which optional rows are visible and whether
     * tryLoadInfo reads that setting at all.
     */
    private boolean mIsShowWeather;
    private boolean mIsShowMusic;
    private boolean mIsShowDisplayTime;
    private boolean mIsShowAGPS;


    /**
     * Number of read requests tryLoadInfo has started and whose callbacks have not yet arrived;
     * reset to zero at the start of each load and decremented in tryDismissDialog.
     */
    private int mGetReceiverCount;

    /**
     * setContentView must come before ButterKnife.bind, because binding looks up the annotated
     * views in the layout just set.
     */
    public void initUI() {
        setContentView(R.layout.activity_device_common);
        mPageName = getClass().getSimpleName();
        ButterKnife.bind(this);
    }

    /**
     * Must run after initUI, since it changes the visibility of views that binding fills in.
     */
    public void initData() {
        mCmdHandle = OdmHandle.getInstance(this);

        mIsShowWeather = DeviceFeatures.isSupportWeatherForecast();
        mIsShowMusic = DeviceFeatures.isSupportMusicCommand();
        mIsShowDisplayTime = DeviceFeatures.isSupportDisplayTime();
        mIsShowAGPS = DeviceFeatures.isSupportAGPS();

        Log.i("DeviceBaseActivity", "========【天气预报】mIsShowWeather: " + mIsShowWeather);
        Log.i("DeviceBaseActivity", "========【音乐控制】mIsShowMusic: " + mIsShowMusic);
        Log.i("DeviceBaseActivity", "========【显示时长】mIsShowDisplayTime: " + mIsShowDisplayTime);
        Log.i("DeviceBaseActivity", "========【AGPS定位】mIsShowAGPS: " + mIsShowAGPS);

        // Unsupported rows use GONE rather than INVISIBLE, so they take no space in the layout.
        mWeatherForecast.setVisibility(mIsShowWeather ? View.VISIBLE : View.GONE);
        mMusicCommand.setVisibility(mIsShowMusic ? View.VISIBLE : View.GONE);
        mDisplayTime.setVisibility(mIsShowDisplayTime ? View.VISIBLE : View.GONE);
        mAGPS.setVisibility(mIsShowAGPS ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the title bar's left image is handled; it closes the page.
     */
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    /**
     * Reads the flip setting; a response with status 0 goes to onGetFlipSuccess, while a nonzero
     * status or a nonzero action code goes to onGetFlipFailed, so a failed read still releases its
     * share of the waiting dialog.
     */
    private void obtainFlip() {
        mCmdHandle.executeReqCmd(PalmScreenReq.getReadInstance(), new IOdmOpResponse<PalmScreenRsp>() {
            @Override
            public void onDataResponse(PalmScreenRsp rsp) {
                if (rsp.getStatus() == 0) {
                    onGetFlipSuccess(rsp);
                } else {
                    onGetFlipFailed();
                }
            }

            // Action code 0 is ignored here; only a nonzero code counts as a failure.
            @Override
            public void onActionResult(int actionCode) {
                if (actionCode != 0) {
                    onGetFlipFailed();
                }
            }
        });
    }

    /**
     * Same status and action-code handling as obtainFlip, but also logs the raw response and
     * passes only the 24-hour flag on to the success handler.
     */
    private void obtainTimeFormat() {
        mCmdHandle.executeReqCmd(TimeFormatReq.getReadInstance(), new IOdmOpResponse<TimeFormatRsp>() {
            @Override
            public void onDataResponse(TimeFormatRsp rsp) {
                AwLog.i("BandDebug", rsp);
                if (rsp.getStatus() == 0) {
                    onGetTimeFormatSuccess(rsp.is24());
                } else {
                    onGetTimeFormatFailed();
                }
            }

            @Override
            public void onActionResult(int actionCode) {
                Log.i("DeviceBaseActivity", "obtainTimeFormat.. onActionResult.. actionCode: " + actionCode);
                if (actionCode != 0) {
                    onGetTimeFormatFailed();
                }
            }
        });
    }

    /**
     * Reads the temperature-unit switch used by the weather row and caches it as a DeviceDegree
     * built from its enable and Celsius flags.
     */
    private void obtainWeather() {
        mCmdHandle.executeReqCmd(DegreeSwitchReq.getReadInstance(), new IOdmOpResponse<DegreeSwitchRsp>() {
            @Override
            public void onDataResponse(DegreeSwitchRsp rsp) {
                if (rsp.getStatus() == 0) {
                    onGetWeatherSuccess(rsp);
                } else {
                    onGetWeatherFailed();
                }
            }

            @Override
            public void onActionResult(int actionCode) {
                if (actionCode != 0) {
                    onGetWeatherFailed();
                }
            }
        });
    }

    /**
     * Reads the music control switch; on success its enable flag is cached as a Boolean under its
     * key.
     */
    private void obtainMusicSwitch() {
        mCmdHandle.executeReqCmd(MusicSwitchReq.getReadInstance(), new IOdmOpResponse<MusicSwitchRsp>() {
            @Override
            public void onDataResponse(MusicSwitchRsp rsp) {
                if (rsp.getStatus() == 0) {
                    onGetMusicSwitchSuccess(rsp);
                } else {
                    onGetMusicSwitchFailed();
                }
            }

            @Override
            public void onActionResult(int actionCode) {
                if (actionCode != 0) {
                    onGetMusicSwitchFailed();
                }
            }
        });
    }


    /**
     * Reads the screen display duration; on success the raw integer from getDisplayTime is cached.
     */
    private void obtainDisplayTime() {
        mCmdHandle.executeReqCmd(DisplayTimeReq.getReadInstance(), new IOdmOpResponse<DisplayTimeRsp>() {
            @Override
            public void onDataResponse(DisplayTimeRsp rsp) {
                if (rsp.getStatus() == 0) {
                    onGetDisplayTimeSuccess(rsp);
                } else {
                    onGetDisplayTimeFailed();
                }
            }

            @Override
            public void onActionResult(int actionCode) {
                if (actionCode != 0) {
                    onGetDisplayTimeFailed();
                }
            }
        });
    }

    /**
     * Reads the AGPS switch; on success its enable flag is cached as a Boolean.
     */
    private void obtainAGPS() {
        mCmdHandle.executeReqCmd(AgpsReq.getReadInstance(), new IOdmOpResponse<AgpsRsp>() {
            @Override
            public void onDataResponse(AgpsRsp rsp) {
                if (rsp.getStatus() == 0) {
                    onGetAGPSSuccess(rsp);
                } else {
                    onGetAGPSFailed();
                }
            }

            @Override
            public void onActionResult(int actionCode) {
                if (actionCode != 0) {
                    onGetAGPSFailed();
                }
            }
        });
    }


    /**
     * Reloads the settings on every resume, so values changed on sub-pages show up when the user
     * comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // With no band link the page shows a toast and closes.
        if (!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
            showToast(R.string.personal_center_015);
            finish();
        }
        // The load is posted with a 100 ms delay through ThreadUtils rather than run inline.
        ThreadUtils.postDelay(new ThreadUtils.TimeTask() {
            @Override
            protected void task() {
                tryLoadInfo();
            }
        }, 100);

    }

    // Cache keys: 4 flip, 5 time format, 26 weather, 28 music switch, 29 display time, 31 AGPS
    private void tryLoadInfo() {
        // Any exception while starting the reads is printed and swallowed, so the page stays open
        // with whatever was already shown.
        try {
            // Counter restarts at zero for each load. Example: flip cached, weather and music
            // supported but not cached, display time and AGPS unsupported, gives 1 for the time
            // format plus 2, so 3; the dialog closes after the third callback.
            mGetReceiverCount = 0;
            if (DeviceCache.getInstanse().get(4) == null) {
                obtainFlip();
                mGetReceiverCount++;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateFlipViewByCache();
                    }
                });
            }

            // Time format is read on every load with no cache check, so the count is always at
            // least 1 and the dialog always appears.
            obtainTimeFormat();
            mGetReceiverCount++;


            if (mIsShowWeather) {
                if (DeviceCache.getInstanse().get(26) == null) {
                    obtainWeather();
                    mGetReceiverCount++;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateWeatherStateByCache();
                        }
                    });
                }
            }

            if (mIsShowMusic) {
                if (DeviceCache.getInstanse().get(28) == null) {
                    obtainMusicSwitch();
                    mGetReceiverCount++;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateMusicStateByCache();
                        }
                    });
                }
            }

            if (mIsShowDisplayTime) {
                if (DeviceCache.getInstanse().get(29) == null) {
                    obtainDisplayTime();
                    mGetReceiverCount++;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDisplayStateByCache();
                        }
                    });
                }
            }

            if (mIsShowAGPS) {
                if (DeviceCache.getInstanse().get(31) == null) {
                    obtainAGPS();
                    mGetReceiverCount++;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateAGPSByCache();
                        }
                    });
                }
            }


            // The dialog is shown through runOnUiThread, like the cache-driven view updates above.
            if (mGetReceiverCount > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMyDialog();
                    }
                });
            }

        } catch (Exception e) {
            // Only the stack trace is printed; the counter keeps whatever value it had reached.
            e.printStackTrace();
        }

    }

    /**
     * Renders the flip row from the FlipEntity under key 4; if the entry is missing or of another
     * type, the text is left unchanged.
     */
    private void updateFlipViewByCache() {
        // Flip Hand
        Object cache = DeviceCache.getInstanse().get(4);
        if (cache != null && cache instanceof FlipEntity) {
            FlipEntity flipEntity = (FlipEntity) cache;
            if (flipEntity.enable) {
                mFlipState.setText(getString(R.string.mingle_text_069));
            } else {
                mFlipState.setText(getString(R.string.mingle_text_070));
            }
        }
    }


    /**
     * The cached Boolean is applied first, but the later AppConfig check sets the text again, so
     * what is shown always follows AppConfig.getBandTimeFormat.
     */
    private void updateTimeFormatByCache() {
        Object oo = DeviceCache.getInstanse().get(5);

        Log.i("DeviceBaseActivity", "updateTimeFormatByCache.. oo: " + oo);
        if (oo != null && oo instanceof Boolean) {
            if ((boolean) oo) {
                mTimeFormat.setText(getString(R.string._24));
            } else {
                mTimeFormat.setText(getString(R.string._12));
            }
        }
        // onGetTimeFormatSuccess stores the same value in AppConfig before calling this, so after
        // a fresh read both sources agree.
        if (AppConfig.getBandTimeFormat()) {
            mTimeFormat.setText(getString(R.string._24));
        } else {
            mTimeFormat.setText(getString(R.string._12));
        }

    }


    /**
     * When key 26 holds a DeviceDegree, the weather state text is set to an empty string.
     */
    private void updateWeatherStateByCache() {
        // weather
        Object oo = DeviceCache.getInstanse().get(26);
        if (oo != null && oo instanceof DeviceDegree) {
            DeviceDegree deviceDegree = (DeviceDegree) oo;
            boolean isEnable = deviceDegree.mEnable;
            mWeatherState.setText("");
        }

    }

    /**
     * Maps the cached Boolean to one of the two shared on/off strings, the same pair the flip and
     * AGPS rows use.
     */
    private void updateMusicStateByCache() {
        // music switch
        Object oo = DeviceCache.getInstanse().get(28);
        if (oo != null && oo instanceof Boolean) {
            boolean isEnable = (Boolean) oo;
            if (isEnable) {
                mMusicState.setText(getString(R.string.mingle_text_069));
            } else {
                mMusicState.setText(getString(R.string.mingle_text_070));
            }
        }
    }

    /**
     * The instanceof check also rejects null, so a missing entry leaves the text unchanged.
     */
    private void updateDisplayStateByCache() {
        // display time
        Object oo = DeviceCache.getInstanse().get(29);
        if (oo instanceof Integer) {
            int entity = (Integer) oo;
            // A cached 0 is shown as 10. Example: cache 0 displays "10s", cache 15 displays "15s".
            if (entity == 0) {
                entity = 10;
            }
            mDisplayState.setText(entity + "s");
        }
    }

    /**
     * Same on/off mapping as the music row, read from key 31.
     */
    private void updateAGPSByCache() {
        // AGPS
        Object oo = DeviceCache.getInstanse().get(31);
        if (oo != null && oo instanceof Boolean) {
            boolean isEnable = (Boolean) oo;
            if (isEnable) {
                mAGPSState.setText(getString(R.string.mingle_text_069));
            } else {
                mAGPSState.setText(getString(R.string.mingle_text_070));
            }
        }
    }

    /**
     * All listed row ids share this handler; the connection is checked before any of them acts.
     */
    @OnClick({R.id.flip_settings, R.id.lost_settings, R.id.time_settings,
            R.id.reset_settings, R.id.restore_settings,
            R.id.rate_settings, R.id.we_chat_sport,
            R.id.weather_forecast, R.id.music_command,
            R.id.display_time,R.id.brightness_settings,
            R.id.agps, R.id.float_ball, R.id.anti_lost, R.id.intelligent,
            R.id.personalization, R.id.custom_view})
    public void onViewClicked(View view) {

        // A tap while disconnected only shows a toast; unlike onResume, the page stays open.
        if (!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
            showToast(R.string.personal_center_015);
            return;
        }
        // Most rows open a sub-page through UIHelper; lost_settings sends a find command and
        // rate_settings asks for confirmation first. An id with no case falls to the default and
        // does nothing.
        switch (view.getId()) {

            case R.id.flip_settings:
                UIHelper.showFanWan(this);
                break;
            case R.id.lost_settings:
                findBand();
                break;
            case R.id.time_settings:
                UIHelper.showTimeSetting(this);
                break;
            case R.id.rate_settings:
                showRateDialog();
                break;
            case R.id.reset_settings:
                UIHelper.showReboot(this);
                break;
            case R.id.restore_settings:
                UIHelper.showRestore(this);
                break;

            case R.id.we_chat_sport:
                UIHelper.showWeChatSport(this);
                break;

            case R.id.weather_forecast:
                UIHelper.showWeatherForecast(this);
                break;

            case R.id.music_command:
                UIHelper.showMusicCommand(this);
                break;

            case R.id.display_time:
                UIHelper.showDisplayTime(this);
                break;

            case R.id.brightness_settings:
                UIHelper.showBrightnessSettings(this);
                break;

            case R.id.agps:
                UIHelper.showAGPS(this);
                break;

            case R.id.float_ball:
                UIHelper.showFloatBall(this);
                break;

            case R.id.anti_lost:
                UIHelper.showAntiLost(this);
                break;

            case R.id.intelligent:
                UIHelper.showIntelligent(this);
                break;

            case R.id.personalization:
                UIHelper.showPersonalizationPage(this);
                break;

            case R.id.custom_view:
                UIHelper.showCustomView(this);
                break;

            default:
                break;
        }
    }

    /**
     * Sends a find-device command to the band; both callbacks are empty, so no result is shown.
     */
    private void findBand() {
        // Rapid repeated taps are dropped, so one burst of taps sends only one find command.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        mCmdHandle.executeReqCmd(new FindDeviceReq(), new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onActionResult(int i) {
            }

            @Override
            public void onDataResponse(SimpleStatusRsp simpleStatusRsp) {

            }
        });
    }


    /**
     * Builds a confirmation dialog from a custom layout; cancel only closes it, while OK closes it
     * and then opens the rate alignment page.
     */
    private void showRateDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_device_common_rate_setting, null);
        builder.setView(view);
        // The dialog is created before the listeners are attached, because both click handlers
        // capture it to dismiss it.
        final AlertDialog dialog = builder.create();
        view.findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UIHelper.showRateAlignSetting(DeviceCommonActivity.this);
            }
        });
        dialog.show();
    }


    /**
     * Caches the flag under key 5 and saves it to AppConfig before updating the view, since
     * updateTimeFormatByCache reads AppConfig last.
     */
    private void onGetTimeFormatSuccess(boolean is24) {
        tryDismissDialog();
        DeviceCache.getInstanse().put(5, is24);
        // Saved here so the time format row can be rendered from AppConfig on later loads.
        AppConfig.setBandTimeFormat(is24);
        updateTimeFormatByCache();
    }

    private void onGetTimeFormatFailed() {
        tryDismissDialog();
    }


    /**
     * Wraps the response in a FlipEntity, so the cache holds the type that updateFlipViewByCache
     * expects.
     */
    private void onGetFlipSuccess(PalmScreenRsp rsp) {
        tryDismissDialog();
        DeviceCache.getInstanse().put(4, new FlipEntity(rsp));
        updateFlipViewByCache();
    }

    public void onGetFlipFailed() {
        tryDismissDialog();
    }


    /**
     * Stores both the enable and Celsius flags from the response as one DeviceDegree under key 26.
     */
    private void onGetWeatherSuccess(DegreeSwitchRsp rsp) {
        tryDismissDialog();
        DeviceCache.getInstanse().put(26, new DeviceDegree(rsp.isEnable(), rsp.isCelsius()));
        updateWeatherStateByCache();
    }

    public void onGetWeatherFailed() {
        tryDismissDialog();
    }

    /**
     * Only the enable flag is cached, as a Boolean, matching the check in updateMusicStateByCache.
     */
    private void onGetMusicSwitchSuccess(MusicSwitchRsp rsp) {
        tryDismissDialog();
        DeviceCache.getInstanse().put(28, rsp.isEnable());
        updateMusicStateByCache();
    }

    public void onGetMusicSwitchFailed() {
        tryDismissDialog();
    }


    /**
     * The integer is stored as returned; the 0-to-10 mapping happens only when it is displayed.
     */
    private void onGetDisplayTimeSuccess(DisplayTimeRsp rsp) {
        tryDismissDialog();
        DeviceCache.getInstanse().put(29, rsp.getDisplayTime());
        updateDisplayStateByCache();
    }

    public void onGetDisplayTimeFailed() {
        tryDismissDialog();
    }

    /**
     * The enable flag is cached as a Boolean under key 31, which updateAGPSByCache reads.
     */
    private void onGetAGPSSuccess(AgpsRsp rsp) {
        tryDismissDialog();
        DeviceCache.getInstanse().put(31, rsp.isEnable());
        updateAGPSByCache();
    }

    public void onGetAGPSFailed() {
        tryDismissDialog();
    }


    /**
     * Called once per finished read, whether it succeeded or failed.
     */
    private void tryDismissDialog() {
        mGetReceiverCount--;
        // Uses <= 0 rather than == 0, so the dialog is still dismissed when the count has dropped
        // below zero.
        if (mGetReceiverCount <= 0) {
            dismissMyDialog();
        }
    }

    /**
     * Left empty; row clicks on this page are handled by onViewClicked through ButterKnife.
     */
    @Override
    protected void processClick(View view) {
    }

    /**
     * Closes the page as soon as the band link drops, in line with the connection check in
     * onResume.
     */
    @Override
    public void onDisconnectBle() {
        finish();
    }

}
