/*
 * Runs one timed ECG measurement screen: the presenter delivers ECG and PPG samples, status
 * changes and one-second ticks to the callbacks below, which feed the two wave views and the
 * heart-rate panel. The first ECG packet marks the run active and restarts the countdown. A tick
 * reaching MEASURE_TIME stops the presenter and starts save and upload, and the upload callbacks
 * hand the cache back to the caller and close the screen. A no-contact dialog is shown at startup
 * and on positive ECG status, and is hidden when data flows. A self-rescheduling handler plays a
 * beat sound at the latest heart rate while a run is active.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.mvp.presenter.EcgMeasurePresenter;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;

public class EcgMeasureActivity extends HomeBaseActivity implements EcgMeasurePresenter.EcgMeasureView {
    /**
     * Intent extra read in initData; when true the max-time label is hidden.
     */
    public static final String FAST_MEASURE = "fast_measure";
    /**
     * Result extra key under which both upload callbacks return the EcgCache.
     */
    public static final String ECG_CACHE = "ecg_cache";

    TitleBar mTitleBar;

    TextView mMeasureTime;
    TextView mMaxTime;
    EcgWaveView mEcgWaveView;
    EcgWaveView mPggWaveView;
    HrPanelView mRatePanel;
    ViewGroup mLayout;

    private EcgMeasurePresenter mPresenter;
    private boolean mFastMeasure = false;
    private SoundPoolUtils mSoundPoolUtils;
    private boolean mPlaying = false;
    private boolean mSoundOpen = true;
    /**
     * Seconds left in the run; it starts at MEASURE_TIME and is reset to it, so isMeasuring is
     * false before the first tick and after completion.
     */
    private int mCountDown = MEASURE_TIME;
    private static final int MEASURE_TIME = 30;
    /**
     * True while ECG data flows and no positive status is pending; gates the beat sound and is
     * cleared on completion, abort or disconnect.
     */
    private boolean mMeasure = false;
    /**
     * Latest heart rate from PPG packets, used to time the beat sound; 70 until the first packet
     * arrives.
     */
    private int mRate = 70;
    private Dialog mUnTouchDialog;
    /**
     * Beat-sound loop: each message plays one sound if a run is active and the dialog is not on
     * screen, then queues the next message one beat later, so it repeats until pending messages
     * are removed.
     */
    private Handler mMusicHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Log.i("Jxr35", "handleMessage.. mMeasure: " + mMeasure);
            if (mMeasure && (mUnTouchDialog == null || !mUnTouchDialog.isShowing())) {
                mSoundPoolUtils.play();
            }

            // The delay is 60000 / mRate ms, e.g. 75 bpm gives 800 ms; a zero rate uses a fixed
            // 857 ms instead of dividing by zero. Requeued messages use what 0, which
            // removeMessages(0) cancels.
            mMusicHandler.sendEmptyMessageDelayed(0,
                    mRate == 0 ? 857L : (60000 / mRate));
            return false;
        }
    });
    private int mEndTime = 5;
    private Button mEndButton;
    /**
     * Counts the end-button label down once a second while the dialog shows: it shows 5, then 4
     * down to 1, and then mEndTime reaches 0 and no further message is sent; nothing fires at
     * zero. If the dialog was dismissed or cancelled, the next message finds it hidden and the
     * chain stops.
     */
    private Handler mEndHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (mUnTouchDialog != null && mEndButton != null && mUnTouchDialog.isShowing()) {
                mEndButton.setText(getString(R.string.real_ecg_065) + "(" + mEndTime + ")\n(" + getString(R.string.real_ecg_066) + ")");
                mEndTime--;
                if (mEndTime > 0) {
                    mEndHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
            return false;
        }
    });

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void initUI() {
        // Bindings must exist before showTipsDialog, which inflates the dialog layout against
        // mLayout.
        setContentView(R.layout.activity_ecg_measure);
        ButterKnife.bind(this);
        showTipsDialog();
    }

    @Override
    public void initData() {
        mFastMeasure = getIntent().getBooleanExtra(FAST_MEASURE, false);
        if (mFastMeasure) {
            mMaxTime.setVisibility(View.GONE);
        }

        // The stored sound preference is applied to the player here and also picks the title icon
        // in initListener.
        mSoundOpen = AppConfig.getEcgMeasureSound();
        mSoundPoolUtils = new SoundPoolUtils(this);
        mSoundPoolUtils.setSoundOpen(mSoundOpen);

        mPresenter = new EcgMeasurePresenter(this);
        // Starts the device run; results come back through the EcgMeasureView callbacks.
        mPresenter.startMeasure(MEASURE_TIME);
    }

    @Override
    public void initListener() {
        mTitleBar.setRightDrawable(getResources().getDrawable(mSoundOpen ?
                R.mipmap.ecg_measure_sound_open : R.mipmap.ecg_measure_sound_close));
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }

            @Override
            public void onRightImageClick() {
                // Icon, player and stored setting are updated together so the three stay in step.
                mSoundOpen = !mSoundOpen;
                mTitleBar.setRightDrawable(getResources().getDrawable(mSoundOpen ?
                        R.mipmap.ecg_measure_sound_open : R.mipmap.ecg_measure_sound_close));
                mSoundPoolUtils.setSoundOpen(mSoundOpen);
                AppConfig.setEcgMeasureSound(mSoundOpen);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is refused only mid-run; before the first tick and after completion resets the
        // countdown, it closes the screen.
        if (isMeasuring()) {
            showToast(R.string.personal_center_083);
        } else {
            finish();
        }
    }

    public boolean isMeasuring() {
        // Both bounds are strict: a tick of 10 leaves 20 and counts as measuring, while 30 (not
        // started or finished) does not.
        return mCountDown > 0 && mCountDown < MEASURE_TIME;
    }


    /**
     * Stopping first means no more samples or ticks arrive while the presenter saves and uploads;
     * the upload callbacks then close the screen.
     */
    private void startSaveOne() {
        Log.i("Jxr35", "startSaveOne...");
        mPresenter.stopMeasure();
        mPresenter.runSaveAndUpload();
    }

    @Override
    public void onDisconnectBle() {
        // Clears the flag and the queued beats so no sound plays after the link drops.
        mMeasure = false;
        mMusicHandler.removeMessages(0);

        mPresenter.stopMeasure();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued beat messages and the dialog are cleared before the sound player is released and
        // the presenter stopped.
        mMusicHandler.removeMessages(0);
        hideTipsDialog();

        mSoundPoolUtils.release();

        mPresenter.stopMeasure();
        if (mPlaying) {
            mPlaying = false;
        }
    }

    @Override
    public void onEcgStartResponse(int status, int ecgInterval, int ppgInterval) {
        Log.i("Jxr35", "----------onEcgStartResponse.. status: " + status
                + ", ecgInterval: " + ecgInterval + ", ppgInterval: " + ppgInterval);
        // Start status 2 aborts the run: it shows a toast, stops the presenter and closes the
        // screen.
        if (status == 2) {
            mMeasure = false;

            showBriefToast(getString(R.string.personal_center_063));
            mPresenter.stopMeasure();
            finish();
        }
    }

    @Override
    public void onEcgDataResponse(int[] data, float[] smooth, Integer[] array) {
        Log.i("Jxr35", "----------onEcgDataResponse.. data: "
                + Arrays.toString(data) + ", smooth: " + Arrays.toString(smooth) + ", array: " + Arrays.toString(array));
        // Only the first packet of a run marks it active, restarts the countdown and hides the
        // dialog; later packets just draw.
        if (!mMeasure) {
            mMeasure = true;
            mCountDown = MEASURE_TIME;
            hideTipsDialog();
        }

        // Arrays.asList wraps the Integer array and the new ArrayList copies it, so the view
        // receives its own list.
        mEcgWaveView.addAll(new ArrayList<>(Arrays.asList(array)));
    }

    @Override
    public void onPpgDataResponse(int rate, int ppg, float[] smooth, Integer[] ppgArray) {
        Log.i("Jxr35", "----------onPpgDataResponse.. rate: " + rate + ", ppg: " + ppg
                + ", smooth: " + Arrays.toString(smooth) + ", ppgArray: " + Arrays.toString(ppgArray)
                + ", mPlaying: " + mPlaying);
        // The first PPG packet starts the beat loop; mPlaying stops later packets from starting a
        // second loop.
        if (!mPlaying) {
            mPlaying = true;
            mMusicHandler.sendEmptyMessage(200);
        }

        // The new rate sets the delay the sound loop uses for its next beat.
        mRate = rate;
        mRatePanel.setValue(rate);
        mPggWaveView.addAll(new ArrayList<>(Arrays.asList(ppgArray)));
    }

    @Override
    public void onEcgStatusResponse(int ecgStatus, int ppgStatus) {
        Log.i("Jxr35", "----------onEcgStatusResponse.. "
                + "ecgStatus: " + ecgStatus + ", ppgStatus: " + ppgStatus);

        // Positive ECG status shows the dialog; zero marks the run active and a negative value
        // inactive, and both hide the dialog.
        if (ecgStatus > 0) {
            showTipsDialog();
        } else {
            mMeasure = ecgStatus >= 0;
            hideTipsDialog();
        }
    }

    @Override
    public void onEcgMeasureTimeTick(int time) {
        Log.i("Jxr35", "----------onEcgMeasureTimeTick.. time: " + time);

        // Reaching MEASURE_TIME ends the run: the label shows 0s, the countdown resets so
        // isMeasuring turns false, and saving starts.
        if (time >= MEASURE_TIME) {
            mMeasureTime.setText("0s");
            mCountDown = MEASURE_TIME;
            mMeasure = false;
            startSaveOne();
        } else {
            // Remaining seconds, e.g. a tick of 12 shows 18s.
            mCountDown = MEASURE_TIME - time;
            mMeasureTime.setText(String.valueOf(new StringBuilder().append(mCountDown < 0 ? 0 : mCountDown).append("s")));
        }
    }

    private void showTipsDialog() {
        // The dialog and its end button are built once and reused; later calls only show it again.
        if (mUnTouchDialog == null) {
            mUnTouchDialog = new Dialog(getContext(), R.style.TransparenceTheme);
            mUnTouchDialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_ecg_untouched, mLayout, false));
            mUnTouchDialog.setCanceledOnTouchOutside(true);
            mUnTouchDialog.setCancelable(true);
            mEndButton = (Button) mUnTouchDialog.findViewById(R.id.end_button);
            mEndButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ends the screen even mid-run; onDestroy stops the measurement.
                    finish();
                }
            });
        }

        // Each new showing restarts the end-button countdown at 5.
        if (mUnTouchDialog != null && !mUnTouchDialog.isShowing()) {
            mEndTime = 5;
            mUnTouchDialog.show();
            mEndHandler.sendEmptyMessage(0);
        }
    }

    private void hideTipsDialog() {
        // The countdown stops with the dialog so its label does not keep changing while hidden.
        if (mUnTouchDialog != null && mUnTouchDialog.isShowing()) {
            mUnTouchDialog.dismiss();
            mEndHandler.removeMessages(0);
        }
    }

    @Override
    public void uploadEcgCacheSuccess(final EcgCache ecgCache) {
        Log.i("Jxr35", "---------- uploadEcgCacheSuccess");
        // Success and failure both return result code 100 with the same extra, so the caller
        // cannot tell them apart by code.
        setResult(100, new Intent() {{
            putExtra(ECG_CACHE, ecgCache);
        }});
        finish();
    }

    @Override
    public void uploadEcgCacheFailure(final EcgCache ecgCache) {
        Log.i("Jxr35", "---------- uploadEcgCacheFailure");
        setResult(100, new Intent() {{
            putExtra(ECG_CACHE, ecgCache);
        }});
        finish();
    }

    @Override
    public Context getContext() {
        // showTipsDialog uses this to build the dialog.
        return this;
    }
}
