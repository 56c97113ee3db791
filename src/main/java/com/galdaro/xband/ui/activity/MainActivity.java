/*
 * Hosts the app's four-tab home screen: a non-swipeable pager whose tabs are switched only through
 * the bottom text buttons, with the watch-face tab shown or hidden by UpdatePlateEvent. On start,
 * initUI prepares files, services, default notification apps, location tracking and the nightly
 * log upload, then initData builds fragments and the pager, asks for permissions and starts seven
 * server syncs. The syncs run on background threads and share one AtomicInteger countdown; when it
 * reaches zero, tryDismissDialog closes the progress dialog, starts presenter tasks and refreshes
 * the health tab. A find-phone listener from the watch rings and vibrates the phone and schedules
 * the stop on the main-thread handler.
 */
package com.galdaro.xband.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dianping.logan.Logan;
import com.dianping.logan.SendLogCallback;
import com.iwown.awlog.AwLog;
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.rsp.FindPhoneRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.util.DateUtil;
import com.lanriren.floatwindow.FloatWindowManager;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.watch.Constant;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.Friend;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.PrefUtil;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.bean.PushSoftware;
import com.galdaro.xband.db.bean.SleepDetails;
import com.galdaro.xband.db.bean.StepDetails;
import com.galdaro.xband.db.bean.TimingHeartRate;
import com.galdaro.xband.db.dal.HeartRateDAL;
import com.galdaro.xband.db.dal.PushSoftDAL;
import com.galdaro.xband.db.dal.SleepDetailsDAL;
import com.galdaro.xband.db.dal.StepDetailsDAL;
import com.galdaro.xband.db.dal.TimingHeartRateDAL;
import com.galdaro.xband.event.RedPointEvent;
import com.galdaro.xband.event.UpdatePlateEvent;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.http.ParamJson;
import com.galdaro.xband.http.UpdateAppHelper;
import com.galdaro.xband.music.MusicManager;
import com.galdaro.xband.mvp.presenter.MainPresenter;
import com.galdaro.xband.service.KeepAliveService;
import com.galdaro.xband.service.KeepAliveService1;
import com.galdaro.xband.service.MyConnModel;
import com.galdaro.xband.thread.ThreadManager;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.adapter.ODPagerAdapter;
import com.galdaro.xband.ui.adapter.SportPlusAdapter;
import com.galdaro.xband.ui.api.HeyHealthApi;
import com.galdaro.xband.ui.api.MainApi;
import com.galdaro.xband.ui.api.impl.HeyHealthApiImpl;
import com.galdaro.xband.ui.api.impl.MainApiImpl;
import com.galdaro.xband.ui.fragment.MainDeviceFragment;
import com.galdaro.xband.ui.fragment.MainHeyFragment;
import com.galdaro.xband.ui.fragment.MainPersonalFragment;
import com.galdaro.xband.ui.plate_market.MainPlateCallback;
import com.galdaro.xband.ui.plate_market.MainPlateFragment;
import com.galdaro.xband.ui.view.MyViewPager;
import com.galdaro.xband.utils.FileUtils;
import com.galdaro.xband.utils.ImageUtil;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.MediaUtil;
import com.galdaro.xband.utils.NetworkUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
public class MainActivity extends HomeBaseActivity implements MainPresenter.MainView{
    /**
     * Log tag used only when printing the result of the log upload.
     */
    private static final String TAG = "LogUpload";
    /**
     * Pager adapter; it receives the current mFragments list each time the tab set changes.
     */
    private ODPagerAdapter mAdapter;
    /**
     * Selected bottom tab, 0 to 3; updateBottomBar uses it as both the pager position and the
     * highlighted button.
     */
    private int mCurrentIndex = 0;
    /**
     * Fragments currently paged, in tab order; the watch-face fragment is in it only while the
     * connected device supports it.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Intent extra that picks a sub-page inside the health tab, read in parseIntent and
     * onNewIntent.
     */
    private static final String HEY_INDEX_PAGE = "hey_index_page";
    private static final String INDEX_PAGE = "index_page";
    private static final String HEALTH_HEADLINE = "health_headline";
    /**
     * Fragment tags are the class names, so initFragments can find fragments the FragmentManager
     * restored after recreation instead of adding duplicates.
     */
    private static final String FRAGMENT_MAIN = MainHeyFragment.class.getName();
    private static final String FRAGMENT_DEVICE = MainDeviceFragment.class.getName();
    private static final String FRAGMENT_PLATE = MainPlateFragment.class.getName();
    private static final String FRAGMENT_CENTER = MainPersonalFragment.class.getName();
    /**
     * Bound to the main looper, so delayed tasks posted from the watch callback or from initData
     * run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private TimingHeartRateDAL mHeartRateDal = new TimingHeartRateDAL();

    private MainPresenter mMainPresenter;
    /**
     * Count of server syncs still pending; syncNetData sets it to 7 and every sync lowers it by
     * exactly one, on success or failure.
     */
    private AtomicInteger mInteger = new AtomicInteger(0);
    private View mUpdatePoint;
    private TextView[] mPages;
    private MyViewPager mViewPager;
    private LinearLayout mBottomBar;
    private MainHeyFragment mMainHeyFragment;
    private MainDeviceFragment mMainDeviceFragment;
    private MainPersonalFragment mMainPersonalFragment;
    private MainPlateFragment mMainPlateFragment;

    private PushSoftDAL dal = new PushSoftDAL();
    /**
     * Shared by the find-phone callback that starts the ring and mediaRunnable that stops it.
     */
    MediaUtil mediaUtil = new MediaUtil();

    // 查找手机：状态1开始响铃，10秒后自动停止；状态2在1秒后停止
    IOdmOpResponse<FindPhoneRsp> findPhoneRspIOdmOpResponse = new IOdmOpResponse<FindPhoneRsp>() {
        @Override
        public void onDataResponse(FindPhoneRsp rsp) {
            AwLog.i("XbandLog", rsp);
            // A null response is ignored; any status other than 1 or 2 changes nothing.
            if (rsp != null) {
                if (rsp.getSwitchStatue() == 1) {
                    try {
                        // Dropping the pending stop first means a repeated status 1 restarts the
                        // full 10 s window instead of an earlier stop cutting the new ring short.
                        mHandler.removeCallbacks(mediaRunnable);
                        mHandler.postDelayed(mediaRunnable, 10000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mediaUtil.vibrateAndPlayTone();
                } else if (rsp.getSwitchStatue() == 2) {
                    mHandler.removeCallbacks(mediaRunnable);
                    mHandler.postDelayed(mediaRunnable, 1000L);
                }
            }
        }

        @Override
        public void onActionResult(int result) {
        }
    };

    /**
     * Stops the find-phone ring; it is only ever run through mHandler after a delay.
     */
    Runnable mediaRunnable = new Runnable() {
        @Override
        public void run() {
            mediaUtil.stopRing();
        }
    };

    private AlertDialog mShowOpenDialog = null;

    /**
     * Starts this activity on the given bottom tab; with no HEY_INDEX_PAGE extra the health
     * sub-page defaults to 0.
     */
    public static void showMainActivity(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(INDEX_PAGE, index);
        context.startActivity(intent);
    }

    /**
     * Same intent as showMainActivity, returned so the caller can start it later or wrap it.
     */
    public static Intent getMainActivityIntent(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(INDEX_PAGE, index);
        return intent;
    }

    /**
     * @param index   切换到第几页
     * @brief 启动主页面到健康页
     */
    public static Intent getHeyFragmentIntent(Context context, int index) {
        // Only the health sub-page is set; INDEX_PAGE is absent, so parseIntent falls back to tab
        // 0, the health tab.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(HEY_INDEX_PAGE, index);
        return intent;
    }

    /**
     * Adds a third value under HEALTH_HEADLINE alongside the tab index.
     */
    public static Intent getMainActivityIntent(Context context, int index, int start) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(INDEX_PAGE, index);
        intent.putExtra(HEALTH_HEADLINE, start);
        return intent;
    }

    /**
     * Starts this activity on health sub-page index; the bottom tab becomes 0 because INDEX_PAGE
     * is missing.
     */
    public static void showHeyFragment(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(HEY_INDEX_PAGE, index);
        context.startActivity(intent);
    }

    /**
     * Runs before initData (see its comment on ordering); it wires views and listeners that
     * initData and initListener later use.
     */
    @Override
    public void initUI() {
        setContentView(R.layout.activity_main_page);
        // Location tracking starts first so the listener begins saving coordinates while the rest
        // of setup runs.
        initLocationOption();
        //查询主题是否存在
        if (!FileUtils.checkFilePathExists(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/dial//80A")
                || !FileUtils.checkFilePathExists(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/dial//80B")
                || !FileUtils.checkFilePathExists(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/dial//public")
                || !FileUtils.checkFilePathExists(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/dial//guide")) {
            /**************************拷贝分包主题到SD卡*************************/
            FileUtils.copyFilesFassets(this, "80A", MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/dial//80A");
            // Copying runs for all four folders whenever any one of them is missing, so a partial
            // set is refilled as a whole.
            FileUtils.copyFilesFassets(this, "80B", MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/dial//80B");
            FileUtils.copyFilesFassets(this, "public", MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/dial//public");
            FileUtils.copyFilesFassets(this, "guide", MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/dial//guide");
        }
        // Android 8.0 (API 26) and later need startForegroundService for this start; any exception
        // is only printed so the remaining setup still runs.
        Intent exitIntent = new Intent(this, KeepAliveService.class);
        try {

            if (Build.VERSION.SDK_INT >= 26) {
                this.startForegroundService(exitIntent);
            } else {
                this.startService(exitIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SportPlusAdapter.sportTypeImage();
        Intent exitIntent1 = new Intent(this, KeepAliveService1.class);
        try {

            if (Build.VERSION.SDK_INT >= 26) {
                this.startForegroundService(exitIntent1);
            } else {
                this.startService(exitIntent1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Page name for the base class, taken from the runtime class.
        mPageName = getClass().getSimpleName();
        initWindow();
        // Flag cleared again in onDestroy, so other code can tell whether the home screen exists.
        AppConfig.setMainActivityStatus(true);
        // The float window manager holds this activity as its context until onDestroy passes null.
        FloatWindowManager.getInstance().updateContext(this);
        mUpdatePoint = findViewById(R.id.update_point);
        // Red dot on the update entry follows the stored flag; onEventMainThread(RedPointEvent)
        // refreshes it later.
        mUpdatePoint.setVisibility(AppConfig.getNeedUpdate() ? View.VISIBLE : View.GONE);
        // Order must match mSelectRes, mUnSelectRes and the tab indices used in processClick:
        // health, device, watch face, personal.
        mPages = new TextView[]{
                findViewById(R.id.hey_page),
                findViewById(R.id.device_page),
                findViewById(R.id.plate_page),
                findViewById(R.id.personal_page)
        };
        mViewPager = findViewById(R.id.fragment_container);
        mBottomBar = findViewById(R.id.bottom_bar);
        // 34: 查找手机通知
        OdmHandle.getInstance(this).addNotifyListener(34, findPhoneRspIOdmOpResponse);
        // Resets the stored permission-dialog flag on every creation of the home screen.
        AppConfig.setShowPermissionDialog(false);

        // Each package name below gets a record with open set to 1 only when no record exists yet,
        // so a choice already saved for that app is never overwritten.
        if (dal.query("com.tencent.mobileqq") == null) {
            PushSoftware pushSoftware = new PushSoftware();
            pushSoftware.setPackName("com.tencent.mobileqq");
            pushSoftware.setOpen(1);
            dal.insertOrUpdate(pushSoftware);
        }
        if (dal.query("com.tencent.mm") == null) {
            PushSoftware pushSoftware = new PushSoftware();
            pushSoftware.setPackName("com.tencent.mm");
            pushSoftware.setOpen(1);
            dal.insertOrUpdate(pushSoftware);
        }
        if (dal.query("com.facebook.orca") == null) {
            PushSoftware pushSoftware = new PushSoftware();
            pushSoftware.setPackName("com.facebook.orca");
            pushSoftware.setOpen(1);
            dal.insertOrUpdate(pushSoftware);
        }
        if (dal.query("com.kakao.talk") == null) {
            PushSoftware pushSoftware = new PushSoftware();
            pushSoftware.setPackName("com.kakao.talk");
            pushSoftware.setOpen(1);
            dal.insertOrUpdate(pushSoftware);
        }
        if (dal.query("com.twitter.android") == null) {
            PushSoftware pushSoftware = new PushSoftware();
            pushSoftware.setPackName("com.twitter.android");
            pushSoftware.setOpen(1);
            dal.insertOrUpdate(pushSoftware);
        }
        if (dal.query("com.skype.rover") == null) {
            PushSoftware pushSoftware = new PushSoftware();
            pushSoftware.setPackName("com.skype.rover");
            pushSoftware.setOpen(1);
            dal.insertOrUpdate(pushSoftware);
        }
        if (dal.query("com.skype.raider") == null) {
            PushSoftware pushSoftware = new PushSoftware();
            pushSoftware.setPackName("com.skype.raider");
            pushSoftware.setOpen(1);
            dal.insertOrUpdate(pushSoftware);
        }
        if (dal.query("jp.naver.line.android") == null) {
            PushSoftware pushSoftware = new PushSoftware();
            pushSoftware.setPackName("jp.naver.line.android");
            pushSoftware.setOpen(1);
            dal.insertOrUpdate(pushSoftware);
        }
        if (dal.query("com.linkedin.android") == null) {
            PushSoftware pushSoftware = new PushSoftware();
            pushSoftware.setPackName("com.linkedin.android");
            pushSoftware.setOpen(1);
            dal.insertOrUpdate(pushSoftware);
        }
        if (dal.query("com.instagram.android") == null) {
            PushSoftware pushSoftware = new PushSoftware();
            pushSoftware.setPackName("com.instagram.android");
            pushSoftware.setOpen(1);
            dal.insertOrUpdate(pushSoftware);
        }
        if (dal.query("com.tencent.tim") == null) {
            PushSoftware pushSoftware = new PushSoftware();
            pushSoftware.setPackName("com.tencent.tim");
            pushSoftware.setOpen(1);
            dal.insertOrUpdate(pushSoftware);
        }
        if (dal.query("com.snapchat.android") == null) {
            PushSoftware pushSoftware = new PushSoftware();
            pushSoftware.setPackName("com.snapchat.android");
            pushSoftware.setOpen(1);
            dal.insertOrUpdate(pushSoftware);
        }
        if (dal.query("com.viber.voip") == null) {
            PushSoftware pushSoftware = new PushSoftware();
            pushSoftware.setPackName("com.viber.voip");
            pushSoftware.setOpen(1);
            dal.insertOrUpdate(pushSoftware);
        }
        if (dal.query("org.telegram.messenger") == null) {
            PushSoftware pushSoftware = new PushSoftware();
            pushSoftware.setPackName("org.telegram.messenger");
            pushSoftware.setOpen(1);
            dal.insertOrUpdate(pushSoftware);
        }
        if (dal.query("com.whatsapp") == null) {
            PushSoftware pushSoftware = new PushSoftware();
            pushSoftware.setPackName("com.whatsapp");
            pushSoftware.setOpen(1);
            dal.insertOrUpdate(pushSoftware);
        }
        if (dal.query("com.facebook.katana") == null) {
            PushSoftware pushSoftware = new PushSoftware();
            pushSoftware.setPackName("com.facebook.katana");
            pushSoftware.setOpen(1);
            dal.insertOrUpdate(pushSoftware);
        }
        // Stored time before which no log upload happens; it is written only after an upload is
        // started.
        long PUSH_TIME = PrefUtil.getLong(this, "com.qc.LogPushTime");
        // This result is only logged; the decision below recomputes the same comparison.
        boolean b = PUSH_TIME < new DateUtil().getUnixTimestamp();
        AwLog.i("XbandLog", b);
        DateUtil du = new DateUtil();
        // Upload needs both a passed due time and a local hour of 19 or later; at 18:59 nothing
        // happens, and a launch at 20:00 with an overdue time uploads once.
        if (PUSH_TIME < new DateUtil().getUnixTimestamp() && du.getHour() > 18) {//每天晚上上报一次日志
            loganSendByDefault();
            // Next due time is one day ahead of now, so later launches that same evening skip the
            // upload.
            DateUtil pushDate = new DateUtil();
            pushDate.addDay(1);
            PrefUtil.save(this,"com.qc.LogPushTime", pushDate.getUnixTimestamp());
        }

    }

    /**
     * A system property of this name overrides the upload address; otherwise the built-in default
     * is used.
     */
    public static final String LogUrl = System.getProperty("xband.log-upload", "http://203.0.113.10:8080/logan/logan/upload.json");

    /**
     * Sets a translucent pixel format and turns on hardware acceleration; failures are printed and
     * ignored.
     */
    private void initWindow() {
        try {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            // Build.VERSION.SDK is the SDK level as a string, so parsing it gives the same number
            // as SDK_INT.
            int targetSdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
            if (targetSdkVersion >= 11) {

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the DALs and presenter must exist before syncNetData, whose threads and
     * callbacks use them, and parseIntent must run before initFragments and initViewPager, which
     * read the indices it sets.
     */
    @Override
    public void initData() {
        Logan.w("foreground", 2);
        mMainApi = new MainApiImpl();
        mStepDetailsDAL = new StepDetailsDAL();
        mSleepDetailsDAL = new SleepDetailsDAL();
        mMainPresenter = new MainPresenter(this);
        // Reads the starting tab and health sub-page from the launch intent.
        if (getIntent() != null) {
            parseIntent(getIntent());
        }
        // When a current ROM version is stored, the stored last version is set to the current
        // hardware version with an empty second value.
        clearVersionInfo();
        initFragments();
        initViewPager();
        checkAppUpdate();
        requestSdCardPermission();
        requestOtherPermissions();
        // The feedback call is delayed 2 s on the main handler, after the rest of setup has been
        // started.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.doFeedBack();
            }
        }, 2000);
        // Seven syncs start here; the shared counter in syncNetData decides when the dialog
        // closes.
        syncNetData();
        initScreenData();
        MusicManager.getInstance().register(this);
    }

    /**
     * Caches screen height and width in static fields for code that has no activity at hand.
     */
    private void initScreenData() {
        Constant.PHONE_SCREEN_HEIGHT = ImageUtil.getScreenHeight(this);
        Constant.PHONE_SCREEN_WIDTH = ImageUtil.getScreenWidth(this);
    }

    private void clearVersionInfo() {
        if (!TextUtils.isEmpty(AppConfig.getCurrentRomVersion())) {
            AppConfig.setLastVersion(AppConfig.getCurrentHVersion(), "");
        }
    }

    /**
     * Used when the activity is reused for a new launch intent; missing extras reset both indices
     * to 0.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mCurrentIndex = intent.getIntExtra(INDEX_PAGE, 0);
        mCurrentHeyIndex = intent.getIntExtra(HEY_INDEX_PAGE, 0);
        mViewPager.setCurrentItem(mCurrentIndex);
        AwLog.i("XbandLog", "onNewIntent.. mCurrentIndex: " + mCurrentIndex + ", mCurrentHeyIndex: " + mCurrentHeyIndex);
        // The health sub-page is only forwarded when the selected tab is the health tab.
        if (mCurrentIndex == 0) {
            mMainHeyFragment.setCurrentIndex(mCurrentHeyIndex);
        }
        updateBottomBar();
        // Passes false, unlike tryDismissDialog which passes true once all syncs are done.
        mMainPresenter.trySetupTask(false);
    }

    /**
     * Sub-page inside the health tab, passed to MainHeyFragment at creation and on a new intent.
     */
    private int mCurrentHeyIndex = 0;

    /**
     * Only stores the indices; initFragments and initViewPager apply them.
     */
    private void parseIntent(Intent intent) {
        mCurrentIndex = intent.getIntExtra(INDEX_PAGE, 0);
        mCurrentHeyIndex = intent.getIntExtra(HEY_INDEX_PAGE, 0);
    }

    /**
     * Without a network a toast is shown and no update check runs.
     */
    private void checkAppUpdate() {
        if (NetworkUtil.isNetworkConnected(MainActivity.this)) {
            PackageInfo packageInfo;
            // -1 marks a failed package lookup, which skips the update helper.
            int versionCode = -1;
            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (versionCode != -1) {
                new UpdateAppHelper(this, versionCode);
            }
        } else {
            showToast(R.string.personal_center_081);
        }
    }

    /**
     * Every sync below must call tryDismissDialog exactly once per run, or the counter never
     * reaches 0 and the dialog stays open.
     */
    private void syncNetData() {
        // Set to 7, one for each sync started below, before any of them can finish and decrement.
        mInteger.set(7);
        syncNetStep();
        syncNetSleep();
        syncTarget();
        syncPressureRange();
        syncNetFriends();
        syncHeartRate();
        syncNetTimingHeartRate();
        showMyDialog();
    }

    /**
     * Source of heart-rate pages for syncHeartRate.
     */
    private final HeyHealthApi mHeyHealthApi = new HeyHealthApiImpl();

    /**
     * Pages through server heart rates 100 at a time from the stored sync id, each page on a new
     * thread, and decrements the shared counter once, only when the chain ends.
     */
    private void syncHeartRate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read inside the thread so each recursive page starts from the id saved by the
                // previous page.
                final long syncRateId = AppConfig.getSyncRateId();
                mHeyHealthApi.syncHeartRate(syncRateId, 100, new HeyHealthApi.HeartRateListener() {
                    @Override
                    public void onLoadHeartRateSuccess(List<HeartRate> list, long rateId) {
                        // An unchanged id means no newer data; for example, with a stored id 500
                        // and a returned id 500 the chain stops, while a returned id 620 is
                        // stored, its list saved and the next page requested from 620.
                        if (AppConfig.getSyncRateId() == rateId) {
                            tryDismissDialog();
                        } else {
                            AppConfig.setSyncRateId(rateId);
                            saveHeartRate(list);
                            // Recursion starts a fresh thread, and the counter is not decremented
                            // for intermediate pages.
                            syncHeartRate();
                        }
                    }

                    @Override
                    public void onLoadHeartRateFailed() {
                        tryDismissDialog();
                    }
                });
            }
        }).start();
    }

    private final HeartRateDAL mHeartRateDAL = new HeartRateDAL();

    /**
     * Stores one heart-rate page; called from the sync thread.
     */
    private void saveHeartRate(List<HeartRate> list) {
        mHeartRateDAL.insertOrUpdateAll(list);
    }


    /**
     * Fetches accepted friend requests, stores their ids as strings and updates the personal tab;
     * the callback runs off the UI thread.
     */
    private void syncNetFriends() {
        OkHttpUtils.getRequestFriends(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                AwLog.i("XbandLog", "获取好友申请列表失败");
                tryDismissDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                String json = response.body().string();
                // Decremented before parsing, so a parse failure still counts this sync as
                // finished.
                tryDismissDialog();
                if (code != 200) {
                    AwLog.i("XbandLog", "获取好友申请列表失败 code = " + code);
                } else {
                    // Ids are stored as strings, for example id 42 becomes "42".
                    List<Friend> list = ParamJson.paramAcceptFriends(json);
                    List<String> friendList = new ArrayList<>();
                    for (Friend f : list) {
                        LogUtil.log("id = " + f.getId());
                        friendList.add(f.getId() + "");
                    }
                    AwLog.i("XbandLog", "syncNetFriends.. friendList: " + friendList);
                    AppConfig.setNewAcceptFriendList(friendList);
                    // Must go through runOnUiThread because this response handler is not on the UI
                    // thread.
                    updateAddToast();
                }
            }
        });
    }

    /**
     * Posts to the UI thread; it assumes initFragments has already set mMainPersonalFragment.
     */
    private void updateAddToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainPersonalFragment.updateAddToast();
            }
        });
    }

    /**
     * Fetches server goals and maps them into local settings; missing keys read as 0 through
     * optInt and optDouble.
     */
    private void syncTarget() { //获取目标
        OkHttpUtils.getGoals(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                AwLog.i("XbandLog", "获取目标失败");
                tryDismissDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                String json = response.body().string();
                tryDismissDialog();
                if (code != 200) {
                    AwLog.i("XbandLog", "获取目标失败 code = " + code);
                } else {
                    try {
                        JSONObject object = new JSONObject(json);
                        // Steps may arrive as a decimal and are truncated, for example 8000.0
                        // becomes 8000.
                        AppConfig.setSportTarget((int) object.optDouble("steps"));
                        String weightAim = String.valueOf(object.optInt("weight"));

                        // A weight goal of 0 falls back to the user's current weight.
                        if ("0".equals(weightAim)) {
                            AppConfig.setWeightTarget(AppConfig.getWeight());
                        } else {
                            AppConfig.setWeightTarget(weightAim);
                        }

                        // Calorie and distance goals are divided by 1000 with integer division,
                        // for example calorie 350000 becomes 350, and are left unchanged when 0 or
                        // missing.
                        if (object.optInt("calorie") > 0) {
                            AppConfig.setCalorieTarget(object.optInt("calorie") / 1000);
                        }
                        if (object.optInt("mile") > 0) {
                            AppConfig.setDistanceTarget(object.optInt("mile") / 1000);
                        }

                        // Allowed choices in minutes; the stored setting is an index into these
                        // arrays, not the minutes themselves.
                        int[] sportTimeTargets = {60, 90, 120, 150, 180, 210, 240, 270, 300, 330, 360};
                        int[] sleepTimeTargets = {5 * 60, 5 * 60 + 30, 6 * 60, 6 * 60 + 30,
                                7 * 60, 7 * 60 + 30, 8 * 60, 8 * 60 + 30, 9 * 60,
                                9 * 60 + 30, 10 * 60, 10 * 60 + 30, 11 * 60, 11 * 60 + 30, 12 * 60};

                        // Both values are seconds and are converted to minutes below.
                        int sportTime = object.optInt("sport-time");
                        int sleepTime = object.optInt("sleep");
                        AwLog.i("XbandLog", "sportTime: " + sportTime + ", sleepTime: " + sleepTime);

                        // Only an exact match sets the index; for example 5400 s becomes 90 min
                        // and index 1, while 100 min matches nothing and the old index stays.
                        if (sportTime > 0) {
                            sportTime = sportTime / 60;
                            for (int i = 0; i < sportTimeTargets.length; i++) {
                                if (sportTimeTargets[i] == sportTime) {
                                    AppConfig.setTargetSportTimeIndex(i);
                                    break;
                                }
                            }
                        }

                        // For example 27000 s becomes 450 min, which is 7 h 30 min and index 5.
                        if (sleepTime > 0) {
                            sleepTime = sleepTime / 60;
                            for (int i = 0; i < sleepTimeTargets.length; i++) {
                                if (sleepTimeTargets[i] == sleepTime) {
                                    AppConfig.setTargetSleepTimeIndex(i);
                                    break;
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches the blood-pressure ranges and stores them as whole numbers.
     */
    private void syncPressureRange() { //同步血压范围
        OkHttpUtils.getPressureRange(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                AwLog.i("XbandLog", "获取血压范围失败");
                tryDismissDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                String json = response.body().string();
                tryDismissDialog();
                if (code != 200) {
                    AwLog.i("XbandLog", "获取血压范围失败 code = " + code);
                } else {
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject object = new JSONObject(json);
                            // getDouble throws on a missing key, so values set before that key are
                            // kept and the rest are skipped.
                            AppConfig.setSbpFrom((int) object.getDouble("sbp-from"));
                            AppConfig.setSbpTo((int) object.getDouble("sbp-to"));
                            AppConfig.setDbpFrom((int) object.getDouble("dbp-from"));
                            AppConfig.setDbpTo((int) object.getDouble("dbp-to"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Created in initData before the sync threads that use it start.
     */
    private StepDetailsDAL mStepDetailsDAL;
    private MainApi mMainApi;

    /**
     * Downloads step records from the last sync time on a background thread and saves them.
     */
    private void syncNetStep() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long syncNetSportTime = AppConfig.getSyncNetSportTime();
                // A stored time of 0 means never synced, so the download starts from the account's
                // registration time.
                if (syncNetSportTime == 0) {
                    syncNetSportTime = AppConfig.getUserInfo().getRegisterTime();
                }
                mMainApi.syncStep(syncNetSportTime, new MainApi.StepDataListener() {
                    @Override
                    public void onLoadStepSuccess(List<StepDetails> list) {
                        AwLog.i("XbandLog", "同步计步数据成功 size = " + list.size());
                        mStepDetailsDAL.insertOrUpdateAll(list);
                        tryDismissDialog();
                    }

                    @Override
                    public void onLoadStepFailed() {
                        AwLog.i("XbandLog", "同步计步数据失败");
                        tryDismissDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * Created in initData before syncNetSleep runs.
     */
    private SleepDetailsDAL mSleepDetailsDAL;

    /**
     * 同步心率+
     */
    private void syncNetTimingHeartRate() {
        // Downloads timing heart-rate records on a background thread and saves them through
        // mHeartRateDal.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike steps and sleep, a stored time of 0 is passed on as is, with no
                // registration-time fallback.
                long syncTimingHeartRateTime = AppConfig.getSyncTimingHeartRateTime();
                mMainApi.syncTimingHeartRate(syncTimingHeartRateTime, new MainApi.TimingHeartRateDataListener() {
                    @Override
                    public void onLoadHeartRateSuccess(List<TimingHeartRate> list) {
                        AwLog.i("XbandLog", "同步心率+数据成功 size = " + list.size());
                        mHeartRateDal.insertOrUpdateAll(list);
                        tryDismissDialog();
                    }

                    @Override
                    public void onLoadHeartRateFailed() {
                        AwLog.i("XbandLog", "同步心率+数据失败");
                        tryDismissDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * Downloads sleep records on a background thread and saves them, with the same
     * registration-time fallback as steps.
     */
    private void syncNetSleep() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long syncNetSleepTime = AppConfig.getSyncNetSleepTime();
                if (syncNetSleepTime == 0) {
                    syncNetSleepTime = AppConfig.getUserInfo().getRegisterTime();
                }
                mMainApi.syncSleep(syncNetSleepTime, new MainApi.SleepDataListener() {
                    @Override
                    public void onLoadSleepSuccess(List<SleepDetails> list) {
                        AwLog.i("XbandLog", "syncNetSleep.. onLoadSleepSuccess.. size: " + list.size() + ", list: " + list);
                        mSleepDetailsDAL.insertOrUpdateAll(list);
                        tryDismissDialog();
                    }

                    @Override
                    public void onLoadSleepFailed() {
                        AwLog.i("XbandLog", "syncNetSleep.. onLoadSleepFailed.. ");
                        tryDismissDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * Called from several background threads; the sync whose decrement leaves the counter at 0 or
     * below starts the presenter task, closes the dialog and refreshes the health tab.
     */
    private void tryDismissDialog() {
        mInteger.decrementAndGet();
        if (mInteger.get() <= 0) {
            mMainPresenter.trySetupTask(true);
            dismissMyDialog();
            notifyFragments();
        }
    }

    /**
     * Only the health tab is refreshed, and only while it is the selected tab.
     */
    private void notifyFragments() {
        if (mCurrentIndex == 0) {
            mMainHeyFragment.notifyFragments();
        }
    }

    /**
     * @brief 初始化viewpager
     */
    private void initViewPager() {
        // Swiping is off, so tabs change only through the bottom buttons and updateBottomBar.
        mViewPager.setCanScroll(false);
        // Built on the support FragmentManager that initFragments already filled.
        mAdapter = new ODPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mAdapter.updateData(mFragments);
        updateBottomBar();
    }

    /**
     * Tab buttons and the bottom bar both route clicks to processClick.
     */
    @Override
    public void initListener() {
        setPageClickListener(true);
        mBottomBar.setOnClickListener(this);
    }

    /**
     * Passing false sets null listeners, which makes the tab buttons ignore taps.
     */
    private void setPageClickListener(boolean set) {
        for (TextView textView : mPages) {
            textView.setOnClickListener(set ? this : null);
        }
    }

    /**
     * Told when the watch-face tab is picked; set from initFragments.
     */
    private MainPlateCallback mPlateCallback;

    /**
     * Maps a tab button to its index; a click on any other view keeps the index and just redraws
     * the bar.
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.hey_page:
                mCurrentIndex = 0;
                break;
            case R.id.device_page:
                mCurrentIndex = 1;
                break;
            case R.id.plate_page:
                mCurrentIndex = 2;
                // The watch-face fragment is told it is being shown before the pager moves to it.
                if (mPlateCallback != null) {
                    mPlateCallback.onFragmentShow();
                }
                break;
            case R.id.personal_page:
                mCurrentIndex = 3;
                break;
        }
        updateBottomBar();
    }

    /**
     * Icons by tab index for the selected state; mUnSelectRes holds the unselected ones in the
     * same order.
     */
    private final int[] mSelectRes = new int[]{R.mipmap.ic_main_hey_select,
            R.mipmap.ic_main_device_select,
            R.mipmap.ic_main_plate_select,
            R.mipmap.ic_main_personal_select};

    private final int[] mUnSelectRes = new int[]{R.mipmap.ic_main_hey_unselect,
            R.mipmap.ic_main_device_unselect,
            R.mipmap.ic_main_plate_unselect,
            R.mipmap.ic_main_personal_unselect};

    /**
     * @brief 跟新底部按钮
     */
    private void updateBottomBar() {
        // Selects the pager page, then colors each button and sets its top icon by whether its
        // index equals the current one.
        int temp = mCurrentIndex;
        mViewPager.setCurrentItem(mCurrentIndex);
        try {
            for (int i = 0; i < mPages.length; i++) {
                if (temp == i) {
                    mPages[i].setTextColor(getResources().getColor(R.color.page_select_on));
                    Drawable tip = getResources().getDrawable(mSelectRes[i]);
                    // setCompoundDrawables draws with the drawable's bounds, so bounds are set to
                    // the icon's own size first.
                    tip.setBounds(0, 0, tip.getMinimumWidth(), tip.getMinimumHeight());
                    mPages[i].setCompoundDrawables(null, tip, null, null);
                } else {
                    mPages[i].setTextColor(getResources().getColor(R.color.page_select_off));
                    Drawable tip = getResources().getDrawable(mUnSelectRes[i]);
                    tip.setBounds(0, 0, tip.getMinimumWidth(), tip.getMinimumHeight());
                    mPages[i].setCompoundDrawables(null, tip, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to the health fragment; while disabled, scrolling there and all tab buttons are
     * blocked, and enabling restores both.
     */
    private final RequestListener mSyncBleListener = new RequestListener() {
        @Override
        public void onUnEnable() {
            mMainHeyFragment.setCanScroll(false);
            setPageClickListener(false);
        }

        @Override
        public void onEnable() {
            mMainHeyFragment.setCanScroll(true);
            setPageClickListener(true);
        }
    };

    /**
     * Reuses restored fragments by tag or adds new ones, hides all of them and fills mFragments;
     * the watch-face fragment is created but not put into mFragments here.
     */
    private void initFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mFragments.clear();
        // A restored fragment is reused so a recreated activity does not hold two copies under one
        // tag.
        if ((mMainHeyFragment = (MainHeyFragment) fragmentManager.findFragmentByTag(FRAGMENT_MAIN)) == null) {
            mMainHeyFragment = new MainHeyFragment();
            transaction.add(R.id.fragment_container, mMainHeyFragment, FRAGMENT_MAIN);
        }
        // Needs mCurrentHeyIndex, so parseIntent must have run first.
        mMainHeyFragment.setInitListener(mCurrentHeyIndex, mSyncBleListener);

        mFragments.add(mMainHeyFragment);
        transaction.hide(mMainHeyFragment);
        if ((mMainDeviceFragment = (MainDeviceFragment) fragmentManager
                .findFragmentByTag(FRAGMENT_DEVICE)) == null) {
            mMainDeviceFragment = new MainDeviceFragment();
            transaction.add(R.id.fragment_container, mMainDeviceFragment, FRAGMENT_DEVICE);
        }
        mFragments.add(mMainDeviceFragment);
        transaction.hide(mMainDeviceFragment);
        if ((mMainPlateFragment = (MainPlateFragment) fragmentManager
                .findFragmentByTag(FRAGMENT_PLATE)) == null) {
            mMainPlateFragment = new MainPlateFragment();
            transaction.add(R.id.fragment_container, mMainPlateFragment, FRAGMENT_PLATE);
        }
        // Registers the fragment as the tab-click callback even though it is not paged yet.
        setPlateCallback(mMainPlateFragment);
        transaction.hide(mMainPlateFragment);
        if ((mMainPersonalFragment = (MainPersonalFragment) fragmentManager.findFragmentByTag
                (FRAGMENT_CENTER)) == null) {
            mMainPersonalFragment = new MainPersonalFragment();
            transaction.add(R.id.fragment_container, mMainPersonalFragment, FRAGMENT_CENTER);
        }
        mFragments.add(mMainPersonalFragment);
        transaction.hide(mMainPersonalFragment);
        // Allows the commit even after the state is saved, accepting that this change may be lost.
        transaction.commitAllowingStateLoss();
        // Runs the commit now so the fragments are attached before the adapter receives them.
        fragmentManager.executePendingTransactions();
    }

    /**
     * Set only by UpdatePlateEvent; false until such an event arrives.
     */
    private boolean mIsSupportPlate = false;

    /**
     * Adds or removes the watch-face fragment and its tab button to match mIsSupportPlate, then
     * hands the list to the adapter.
     */
    private void updateFragment() {
        if (mIsSupportPlate) {
            if (!mFragments.contains(mMainPlateFragment)) {
                // Inserted at position 2 so pager positions again match the button order.
                mFragments.add(2, mMainPlateFragment);
                mAdapter.notifyDataSetChanged();
            }
            updateBottomBar();
            mPages[2].setVisibility(View.VISIBLE);
        } else {
            if (mFragments.contains(mMainPlateFragment)) {
                mFragments.remove(mMainPlateFragment);
                mAdapter.notifyDataSetChanged();
                // Removing the page shifts the pages after it, so the selection returns to the
                // first tab.
                mCurrentIndex = 0;
            }
            mPages[2].setVisibility(View.GONE);
            updateBottomBar();
        }
        // The adapter gets the list even when nothing changed.
        mAdapter.updateData(mFragments);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * On resume, a stored device that is not connected triggers a scan-and-connect; errors are
     * printed and ignored.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            MyApplication.trySetupNotifyService(this);
            // isBand only checks that a device was stored, not whether it is in range.
            if (isBand() && !BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
                BleOperateManager.getInstance(MyApplication.getInstance()).setConnModel(new MyConnModel(null, null, false));
                BleOperateManager.getInstance(MyApplication.getInstance()).connectWithScan(AppConfig.getDeviceMacAddress());
                // Resets the last connect time to 0 and wakes the thread manager right away after
                // the reconnect starts.
                ThreadManager.getInstance().reSetLastConnectTime(0);
                ThreadManager.getInstance().wakeUpNotWait();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when either the stored device name or the stored address is non-empty.
     */
    public static boolean isBand() {
        String deviceName = AppConfig.getDeviceName();
        String address = AppConfig.getDeviceMacAddress();
        if (TextUtils.isEmpty(deviceName) && TextUtils.isEmpty(address)) {
            return false;
        }
        return true;
    }

    /**
     * Requests location permissions on Android 6.0 (API 23) and later; older versions grant them
     * at install.
     */
    private void requestOtherPermissions() {
        List<String> mLists = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With coarse location granted only background location may still be needed; otherwise
            // coarse and background are requested together.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    mLists.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                }
            } else {
                mLists.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
                mLists.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }

            // Fine location is checked separately and added to the same request.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                mLists.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (mLists.size() > 0) {
                String[] permissions = new String[mLists.size()];
                mLists.toArray(permissions);
                // One request for all missing items, under request code 1.
                requestPermissions(permissions, 1);
            }
        }
    }

    /**
     * Created once and shown again on later calls.
     */
    private Dialog mDialog;

    /**
     * Shows the explaining dialog only while storage write permission is missing.
     */
    private void requestSdCardPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            showPermissionsDialog();
        }
    }

    /**
     * Builds a custom-view dialog whose OK button cancels it, and cancelling triggers the storage
     * permission request.
     */
    private void showPermissionsDialog() {
        AwLog.i("XbandLog", "MainActivity -> showPermissionsDialog..");
        // Anonymous subclass whose initializer block sets the view and cancel listener while the
        // builder is constructed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this) {
            {
                View view = LayoutInflater.from(getApplication()).inflate(R.layout.dialog_tip, null);
                TextView tip = (TextView) view.findViewById(R.id.tip);
                tip.setText(R.string.permission_sdcard);
                view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                    }
                });
                setView(view);
                // Any cancel, from OK, back or a touch outside, leads to the request with code 0.
                setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ActivityCompat.requestPermissions(MainActivity
                                .this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }
                });
            }
        };
        // Showing a dialog on a finishing or destroyed activity would fail, so it is skipped.
        if (!isFinishing() && !isDestroyed()) {
            if (mDialog == null) {
                mDialog = builder.create();
            }
            mDialog.show();
        }
    }


    /**
     * Builds a JSON body with model, API level, screen size and network type and posts it,
     * ignoring the reply.
     */
    private void postDeviceInfo() {
        String terminalType = android.os.Build.MODEL;
        String os = "API:" + Build.VERSION.SDK_INT;
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point pointSize = new Point();
        defaultDisplay.getSize(pointSize);
        String dpi = pointSize.x + "x" + pointSize.y;
        int type = NetworkUtil.getNetworkState(this);
        // No-network and generic-mobile states keep "unknow"; unlisted states send an empty
        // string.
        String networkType = "unknow";
        switch (type) {
            case NetworkUtil.NETWORK_WIFI:
                networkType = "wifi";
                break;
            case NetworkUtil.NETWORK_2G:
                networkType = "2G";
                break;
            case NetworkUtil.NETWORK_3G:
                networkType = "3G";
                break;
            case NetworkUtil.NETWORK_4G:
                networkType = "4G";
                break;
            case NetworkUtil.NETWORK_NONE:
            case NetworkUtil.NETWORK_MOBILE:
                break;
            default:
                networkType = "";
                break;
        }
        JSONObject systemInfo = new JSONObject();
        JSONObject root = new JSONObject();
        try {
            systemInfo.put("terminal-type", terminalType);
            systemInfo.put("os", os);
            systemInfo.put("dpi", dpi);
            systemInfo.put("network-type", networkType);
            root.put("system-info", systemInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both callbacks are empty, so neither failure nor response has any effect.
        OkHttpUtils.postDeviceInfo(root, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {

            }
        });
    }

    /**
     * Delivered on the main thread; only update-type events refresh the red dot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RedPointEvent e) {
        if (e.mPointType == RedPointEvent.TYPE_UPDATE) {
            mUpdatePoint.setVisibility(AppConfig.getNeedUpdate() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Delivered on the main thread, so updateFragment can touch views and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdatePlateEvent e) {//更新有没有表盘
        mIsSupportPlate = e.isSupported;
        updateFragment();
    }


    /**
     * Undoes what initUI and initData registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppConfig.setMainActivityStatus(false);
        // Clears the activity reference so the float window no longer points at a destroyed
        // activity.
        FloatWindowManager.getInstance().updateContext(null);
        MusicManager.getInstance().unregister(this);
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * Callbacks for entering and leaving a screen.
     */
    public interface ScreenListener {
        void onEntry();

        void onExit();
    }

    /**
     * Turns interaction on and off while a device sync runs; see mSyncBleListener.
     */
    public interface RequestListener {
        void onUnEnable();

        void onEnable();
    }

    /**
     * Replaces the callback told when the watch-face tab is selected.
     */
    public void setPlateCallback(MainPlateCallback plateCallback) {
        mPlateCallback = plateCallback;
    }

    /**
     * Supplies this activity as the context for MainPresenter.
     */
    @Override
    public Context getContext() {
        return MainActivity.this;
    }


    /**
     * Started in initLocationOption and stopped in onDestroy.
     */
    private LocationClient locationClient;

    /**
     * Starts high-accuracy location with address and place details, delivering fixes to
     * MyLocationListener.
     */
    private void initLocationOption() {
        //声明LocationClient类
        locationClient = new LocationClient(MyApplication.getInstance());
        //配置定位SDK各配置参数，比如定位模式、定位时间间隔、坐标系类型等
        LocationClientOption locationOption = new LocationClientOption();
        //注册监听函数
        MyLocationListener myLocationListener = new MyLocationListener();
        // The listener is registered before start so no early fix is missed.
        locationClient.registerLocationListener(myLocationListener);
//设置定位模式
//LocationMode.Hight_Accuracy：高精度；
//LocationMode. Battery_Saving：低功耗；
//LocationMode. Device_Sensors：仅使用设备；
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

//设置返回经纬度坐标类型
//bd09ll：百度经纬度坐标；
//bd09：百度墨卡托坐标；
//gcj02：国测局加密经纬度坐标；
        locationOption.setCoorType("bd09ll");

//设置发起定位请求的间隔，单位ms
        locationOption.setScanSpan(1000);
        locationOption.setIsNeedAddress(true);// 是否需要地址信息
        locationOption.setIsNeedLocationDescribe(true);// 是否需要地址描述
        locationOption.setNeedDeviceDirect(false);// 是否需要设备方向结果
        locationOption.setLocationNotify(true);
        locationOption.setIgnoreKillProcess(true);
        locationOption.setIsNeedLocationDescribe(true);// 是否需要地址描述
        locationOption.setIsNeedLocationPoiList(true);// 是否需要POI信息
        locationOption.SetIgnoreCacheException(false);
        locationOption.setOpenGps(true);// 打开gps
        locationOption.setIsNeedAltitude(false);// 不需要海拔高度信息
        locationOption.setOpenAutoNotifyMode();
        // 位置变化时自动回调：最小间隔3000ms，最小距离1米
        locationOption.setOpenAutoNotifyMode(3000, 1, 1);
        // Options take effect when set on the client, before start.
        locationClient.setLocOption(locationOption);
        locationClient.start();

    }

    /**
     * Saves each fix's latitude, longitude and city to preferences as strings for later readers.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Coordinates are saved whatever the location type code is; radius, coordinate type
            // and error code are read but not used.
            double mLatitude = bdLocation.getLatitude();
            double mLongitude = bdLocation.getLongitude();
            float radius = bdLocation.getRadius();    //获取定位精度
            String coorType = bdLocation.getCoorType();
            //获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准

            int errorCode = bdLocation.getLocType();
            try {
                AwLog.e("XbandLog", "------------latitude" + mLatitude + "   longitude" + mLongitude + "---" + bdLocation.getCity());
                // Numbers are stored as text, for example 31.2 becomes "31.2".
                PrefUtil.save(MyApplication.getInstance(), "com.qc.Latitude", mLatitude + "");
                PrefUtil.save(MyApplication.getInstance(), "com.qc.Longitude", mLongitude + "");
                PrefUtil.save(MyApplication.getInstance(), "com.qc.city", bdLocation.getCity());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Uploads today's log, keyed by a yyyy-MM-dd date string, with device and app version fields;
     * all errors are printed and ignored.
     */
    private void loganSendByDefault() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packInfo.versionName;
            String versionCode = String.valueOf(packInfo.versionCode);
            // Spaces are removed next, for example brand Acme, model X 2 and release 10 give
            // Acme-X2-10.
            String info = Build.BRAND + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE;
            String deviceInfo = info.replace(" ", "");
            // The callback only logs the HTTP status and body; the next due time was already saved
            // by the caller.
            Logan.s(LogUrl, new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())), "1", "logan-ble-unionid", deviceInfo, versionCode, version, new SendLogCallback() {
                @Override
                public void onLogSendCompleted(int i, byte[] bytes) {
                    // A null body is logged as an empty string.
                    String content = "";
                    if (bytes != null) {
                        content = new String(bytes);
                    }
                    Log.d(TAG, "日志上传结果, http状态码: " + i + ", 详细: " + content);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
