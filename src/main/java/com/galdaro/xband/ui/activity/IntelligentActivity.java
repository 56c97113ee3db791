/*
 * Screen for a band's "intelligent" setting: a master toggle, three sub-toggles (notify, bell,
 * vibration) and a 5/10 choice, all mirrored in AppConfig. initUI builds the pull-to-zoom layout
 * and finds the controls, initListener loads the stored values into them and only then attaches
 * this activity as their listener, and initData obtains the OdmHandle. Every user change arrives
 * in onCheckedChanged. Depending on isNewVersion, a master-toggle change is either stored locally
 * only, or stored, sent to the band as an IntellReq, and then confirmed or reverted in
 * intelligentRspIOdmOpResponse.
 */
package com.galdaro.xband.ui.activity;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.IntellReq;
import com.lanriren.api.rsp.IntellRsp;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.dfu.DeviceInfoHelper;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.ui.view.pullview.PullToZoomScrollViewEx;

public class IntelligentActivity extends HomeBaseActivity implements
        CompoundButton.OnCheckedChangeListener{

    private ToggleButton intelligent_toggle;
    private ToggleButton toggle_intelligent_notify;
    private ToggleButton toggle_intelligent_bell;
    private ToggleButton toggle_intelligent_vibration;
    private RadioButton intelligent_check_5;
    private RadioButton intelligent_check_10;
    private LinearLayout ll_setting;
    private OdmHandle odmHandle;
    public static MediaPlayer mMediaPlayer;


    @Override
    protected void processClick(View v) {

    }

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_device_home);

        // The three inflated views go to the scroll view as header, zoom and content, so every
        // control below is looked up inside contentView rather than the activity root.
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_intelligent, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.intelligent_content_view, null, false);

        scrollView.setHeaderView(headerView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        intelligent_toggle = (ToggleButton) contentView.findViewById(R.id.intelligent_toggle);
            toggle_intelligent_notify = (ToggleButton) contentView.findViewById(R.id.toggle_intelligent_notify);
            toggle_intelligent_bell = (ToggleButton) contentView.findViewById(R.id.toggle_intelligent_bell);
            toggle_intelligent_vibration = (ToggleButton) contentView.findViewById(R.id.toggle_intelligent_vibration);
        intelligent_check_5 = (RadioButton) contentView.findViewById(R.id.intelligent_check_5);
        intelligent_check_10 = (RadioButton) contentView.findViewById(R.id.intelligent_check_10);

        ll_setting = (LinearLayout)contentView.findViewById(R.id.ll_setting);
    }

    @Override
    public void initListener() {

        // Stored values are applied before the listeners are attached, so these setChecked calls
        // do not reach onCheckedChanged and nothing is written back or sent to the band.
        intelligent_toggle.setChecked(AppConfig.isIntelligent());
        toggle_intelligent_notify.setChecked(AppConfig.isIntelligentNotif());
        toggle_intelligent_bell.setChecked(AppConfig.isIntelligentBell());
        toggle_intelligent_vibration.setChecked(AppConfig.isIntelligentVibration());
        // Any stored number other than 5 shows the 10 option checked; a stored 0, for example,
        // selects 10.
        if (AppConfig.getIntelligentNUmber() == 5) {
            intelligent_check_5.setChecked(true);
            intelligent_check_10.setChecked(false);
        } else {
            intelligent_check_5.setChecked(false);
            intelligent_check_10.setChecked(true);
        }

        intelligent_toggle.setOnCheckedChangeListener(this);
        toggle_intelligent_notify.setOnCheckedChangeListener(this);
        toggle_intelligent_bell.setOnCheckedChangeListener(this);
        toggle_intelligent_vibration.setOnCheckedChangeListener(this);
        intelligent_check_5.setOnCheckedChangeListener(this);
        intelligent_check_10.setOnCheckedChangeListener(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
               finish();
            }
        });

    }

    @Override
    public void initData() {
        odmHandle = OdmHandle.getInstance(this);
        // The settings block is hidden every time the screen is set up.
        ll_setting.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == intelligent_toggle) {
            //开关
            if (!isNewVersion()){
                if (isChecked) {
                    openIsIntelligent();
                } else {
                    closeIsIntelligent();
                }
            } else {
                AppConfig.setIsIntelligent(isChecked);
                // The write carries the new state and a fixed byte 5. The reply is handled by
                // intelligentRspIOdmOpResponse, which reverts the saved flag if the band rejects
                // it.
                odmHandle.executeReqCmd(IntellReq.getWriteInstance(isChecked, (byte) 5), intelligentRspIOdmOpResponse);
                showMyDialog();
            }
        } else if (buttonView == toggle_intelligent_notify && toggle_intelligent_notify.isEnabled()) {
            if (intelligent_toggle.isChecked()) {
                if (isChecked) {
                    toggle_intelligent_notify.setChecked(true);
                    AppConfig.setIsIntelligentNotif(true);
                } else {
                    toggle_intelligent_notify.setChecked(false);
                    AppConfig.setIsIntelligentNotif(false);
                }
            } else if (!intelligent_toggle.isChecked()) {
                toggle_intelligent_notify.setChecked(false);
            }

        } else if (buttonView == toggle_intelligent_bell && toggle_intelligent_bell.isEnabled()) {
            if (intelligent_toggle.isChecked()) {
                if (isChecked) {
                    toggle_intelligent_bell.setChecked(true);
                    AppConfig.setIsIntelligentBell(true);
                } else {
                    toggle_intelligent_bell.setChecked(false);
                    AppConfig.setIsIntelligentBell(false);
                }
            } else if (!intelligent_toggle.isChecked()) {
                toggle_intelligent_bell.setChecked(false);
            }

        } else if (buttonView == toggle_intelligent_vibration && toggle_intelligent_vibration.isEnabled()) {
            if (intelligent_toggle.isChecked()) {
                if (isChecked) {
                    toggle_intelligent_vibration.setChecked(true);
                    AppConfig.setIsIntelligentVibration(true);
                } else {
                    toggle_intelligent_vibration.setChecked(false);
                    AppConfig.setIsIntelligentVibration(false);
                }
            } else if (!intelligent_toggle.isChecked()) {
                toggle_intelligent_vibration.setChecked(false);
            }

        } else if (buttonView == intelligent_check_5 && intelligent_check_5.isEnabled()) {
            if (intelligent_toggle.isChecked()) {
                if (isChecked) {
                    intelligent_check_5.setChecked(true);
                    AppConfig.setIntelligentNUmber(5);
                } else {
                    intelligent_check_5.setChecked(false);
                }
            } else if (!intelligent_toggle.isChecked()) {
                intelligent_check_5.setChecked(false);
            }

        } else if (buttonView == intelligent_check_10 && intelligent_check_10.isEnabled()) {
            if (intelligent_toggle.isChecked()) {
                if (isChecked) {
                    intelligent_check_10.setChecked(true);
                    AppConfig.setIntelligentNUmber(10);
                } else {
                    intelligent_check_10.setChecked(false);
                }
            } else if (!intelligent_toggle.isChecked()) {
                intelligent_check_10.setChecked(false);
            }
        }
    }


    /**
     * Enabling also switches on all three sub-toggles, in the UI and in AppConfig, but only when
     * all three are off, so the feature is not left on with nothing active. These setChecked calls
     * also run onCheckedChanged for each sub-toggle.
     */
    public void openIsIntelligent() {
        AppConfig.setIsIntelligent(true);
        if (!toggle_intelligent_notify.isChecked() && !toggle_intelligent_bell.isChecked()
                && !toggle_intelligent_vibration.isChecked()) {
            toggle_intelligent_notify.setChecked(true);
            toggle_intelligent_bell.setChecked(true);
            toggle_intelligent_vibration.setChecked(true);

            AppConfig.setIsIntelligentNotif(true);
            AppConfig.setIsIntelligentBell(true);
            AppConfig.setIsIntelligentVibration(true);
        }
        dismissMyDialog();
    }

    /**
     * Only the master flag is cleared; the sub-toggles and their stored values are left as they
     * are.
     */
    public void closeIsIntelligent() {
        AppConfig.setIsIntelligent(false);
    }

    private IOdmOpResponse<IntellRsp> intelligentRspIOdmOpResponse = new IOdmOpResponse<IntellRsp>() {
        @Override
        public void onDataResponse(IntellRsp intellRsp) {
            // Status 0 counts as success, and only action 2 then reapplies the state. Any other
            // action with status 0 does nothing here.
            if (intellRsp.getStatus() == 0) {
                if (intellRsp.getAction() == 2) {
                    onSetIntelligentSuccess();
                }
            } else {
                // Undoes the optimistic save made in onCheckedChanged. The toggle is moved back to
                // match the stored state.
                AppConfig.setIsIntelligent(!AppConfig.isIntelligent());
                // The listener is detached around setChecked, so restoring the toggle does not
                // re-enter onCheckedChanged and send another write.
                intelligent_toggle.setOnCheckedChangeListener(null);
                intelligent_toggle.setChecked(AppConfig.isIntelligent());
                intelligent_toggle.setOnCheckedChangeListener(IntelligentActivity.this);
            }
        }

        @Override
        public void onActionResult(int i) {
            dismissMyDialog();
        }
    };

    /**
     * Runs after the band confirms the write. It reapplies the already-saved flag, so an enable
     * also fills in the sub-toggles when all three are off.
     */
    public void onSetIntelligentSuccess() {
        dismissMyDialog();
        if (AppConfig.isIntelligent()) {
            openIsIntelligent();
        } else {
            closeIsIntelligent();
        }
    }

    /**
     * The fixed firmware string and the band's current version are passed to
     * DeviceInfoHelper.compareVersion. Its boolean result alone decides which path
     * onCheckedChanged takes for the master toggle.
     */
    public boolean isNewVersion() {
        String m1 = "VT91_1.07.51_170106";
        String m2 = DeviceInfoHelper.getCurrentVersion();
        return DeviceInfoHelper.compareVersion(m1, m2);
    }
}
