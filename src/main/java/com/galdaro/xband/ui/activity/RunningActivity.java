/*
 * Sends every run command to RunningService through sendCommand, with the sport type from the
 * intent. The screen keeps no run figures itself: every number shown is read back through
 * RunDisplayDAL from RunDisplay rows. The countdown runs on a main-thread Handler and is cancelled
 * in onDestroy. Locking and unlocking only swap which of the control layout and the slide bar is
 * visible.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.cache.RunningSetting;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.RunDisplay;
import com.galdaro.xband.db.dal.RunDisplayDAL;
import com.galdaro.xband.event.RunEvent;
import com.galdaro.xband.service.RunningService;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.sport.AutoRollTextView;
import com.galdaro.xband.ui.view.run.ContinuePauseButton;
import com.galdaro.xband.ui.view.run.FinishButton;
import com.galdaro.xband.ui.view.run.SlideUnlockView;
import com.galdaro.xband.utils.MetricChangeUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The live run screen. A new run counts down the seconds set for its type and then sends START to
 * RunningService; a resumed run (resume = true) sends START at once, which keeps the state of the
 * run in progress. Pause/continue sends PAUSE or RUNNING, holding the finish button sends STOP.
 * The service posts a RunEvent every second; the screen then shows the stored run's time, distance
 * and pace, and opens the run's detail once the run is stopped. The lock hides the controls behind
 * the slide-to-unlock bar.
 */
public class RunningActivity extends HomeBaseActivity {

    private static final String SPORT_TYPE = "sport_type";
    private static final String RESUME = "resume";

    private final RunDisplayDAL mRunDisplayDAL = new RunDisplayDAL();
    /**
     * Bound to the main looper, so each countdown step updates views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Sport type sent with every command; 2 when the intent carries none.
     */
    private int mType;
    /**
     * Seconds left before a new run starts; unused when resuming.
     */
    private int mCountdown;

    private TextView mTimeValue;
    private TextView mDistanceValue;
    private TextView mPaceValue;
    private AutoRollTextView mCountdownView;
    private View mControlLayout;
    private ContinuePauseButton mPauseButton;
    private FinishButton mFinishButton;
    private SlideUnlockView mSlideUnlockView;

    public static void showRunningActivity(Context context, int type) {
        context.startActivity(getRunningActivityIntent(context, type, false));
    }

    /**
     * resume = true makes initData skip the countdown and pick up the latest stored run.
     */
    public static Intent getRunningActivityIntent(Context context, int type, boolean resume) {
        Intent intent = new Intent(context, RunningActivity.class);
        intent.putExtra(SPORT_TYPE, type);
        intent.putExtra(RESUME, resume);
        return intent;
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_running);
        mTimeValue = (TextView) findViewById(R.id.time_value);
        mDistanceValue = (TextView) findViewById(R.id.distance_value);
        mPaceValue = (TextView) findViewById(R.id.pace_value);
        mCountdownView = (AutoRollTextView) findViewById(R.id.countdown_view);
        mControlLayout = findViewById(R.id.control_layout);
        mPauseButton = (ContinuePauseButton) findViewById(R.id.pause_action);
        mFinishButton = (FinishButton) findViewById(R.id.finish_action);
        mSlideUnlockView = (SlideUnlockView) findViewById(R.id.slide_unlock);
    }

    @Override
    public void initData() {
        mType = getIntent().getIntExtra(SPORT_TYPE, 2);
        if (getIntent().getBooleanExtra(RESUME, false)) {
            // Draws the last stored state before the first event arrives: the pause button shows
            // paused if the stored run was paused, and the figures come from the same row.
            RunDisplay display = mRunDisplayDAL.queryLatest();
            if (display != null) {
                mPauseButton.setStatus(display.getState() == RunDisplay.PAUSE);
                showRun(display);
            }
            // Sent whether or not a stored run was found.
            sendCommand(RunDisplay.START);
        } else {
            // The countdown length comes from a per-type setting, keyed by the type's label.
            mCountdown = AppConfig.getCountdown(RunningSetting.getTypeLabel(mType));
            mCountdownView.setVisibility(View.VISIBLE);
            mControlLayout.setVisibility(View.GONE);
            // Called directly, so the first number shows at once and the later ones a second
            // apart.
            mCountdownRunnable.run();
        }
    }

    /**
     * Shows the seconds left once a second; at zero the countdown gives way to the controls and
     * the run starts.
     */
    private final Runnable mCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            // With mCountdown 3 this shows 3, 2 and 1 at one-second steps and sends START on the
            // fourth call, about three seconds in; a value of 0 or less starts the run at once.
            if (mCountdown > 0) {
                mCountdownView.setText(String.valueOf(mCountdown));
                mCountdown--;
                // Reposts itself; onDestroy removes it so that a closed screen never sends START.
                mHandler.postDelayed(this, 1000);
            } else {
                mCountdownView.setVisibility(View.GONE);
                mControlLayout.setVisibility(View.VISIBLE);
                sendCommand(RunDisplay.START);
            }
        }
    };

    private void sendCommand(int command) {
        RunningService.startRunningService(this, mType, command);
    }

    @Override
    public void initListener() {
        mPauseButton.setMyListener(new ContinuePauseButton.MyListener() {
            @Override
            public void onStatus(boolean isPause) {
                // isPause true sends PAUSE; false sends RUNNING to continue.
                sendCommand(isPause ? RunDisplay.PAUSE : RunDisplay.RUNNING);
            }
        });
        mFinishButton.setOnFinishButtonListener(new FinishButton.OnFinishButtonListener() {
            @Override
            public void onFinish() {
                sendCommand(RunDisplay.STOP);
            }

            @Override
            public void onCancel() {
            }
        });
        findViewById(R.id.lock_action).setOnClickListener(this);
        mSlideUnlockView.setOnSildeUnlockListener(new SlideUnlockView.OnSildeUnlockListener() {
            @Override
            public void unlock() {
                mSlideUnlockView.setVisibility(View.GONE);
                mControlLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.lock_action) {
            // Lock: the controls are hidden and a reset slide bar is shown; the unlock callback
            // reverses this.
            mControlLayout.setVisibility(View.GONE);
            mSlideUnlockView.resetView();
            mSlideUnlockView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RunEvent event) {
        // A stopped run closes this screen and opens the detail for the same id.
        if (event.state == RunDisplay.STOP) {
            RunningDetailActivity.showDetail(this, event.id);
            finish();
            return;
        }
        // Other events only say which row changed: the values shown always come from the database,
        // and an id with no row is ignored.
        RunDisplay display = mRunDisplayDAL.queryById(event.id);
        if (display != null) {
            showRun(display);
        }
    }

    private void showRun(RunDisplay display) {
        long duration = display.getDuration();
        // Duration is in seconds, so 3725 becomes 01:02:05; a run of 100 hours or more just widens
        // the hour field.
        mTimeValue.setText(String.format("%02d:%02d:%02d", duration / 3600, duration / 60 % 60, duration % 60));
        mDistanceValue.setText(MetricChangeUtil.getCurrentValueString(this, 2, display.getDistance() / 1000));
        // Seconds per km (per mile in imperial units), as the run list shows it.
        String pace = "--";
        // With no distance yet, the pace shows as "--" rather than dividing by zero.
        if (display.getDistance() > 0) {
            // With duration 1500 and distance 5000 this gives 300 seconds per 1000 distance units,
            // shown as 5'00''; multiplying before dividing keeps the precision until the cast.
            int seconds = (int) (duration * 1000 / display.getDistance());
            // System unit 1 turns per km into per mile: 300 becomes 482 after truncation, shown as
            // 8'02''.
            if (AppConfig.getSystemUnit() == 1) {
                seconds = (int) (seconds * 1.6093);
            }
            pace = String.format("%d'%02d''", seconds / 60, seconds % 60);
        }
        mPaceValue.setText(pace + " /" + MetricChangeUtil.getCurrentUnit(this, 2));
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mCountdownRunnable);
        super.onDestroy();
    }
}
