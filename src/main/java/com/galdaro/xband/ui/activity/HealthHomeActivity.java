/*
 * Shows the health pages in a swipeable pager and keeps their data in step with the server and the
 * band. The pages are ECG or simulated ECG, heart rate, oxygen, pressure and fatigue, chosen from
 * intent flags and device features. On start it shows a dialog and runs five server pulls, each
 * paging on a sync id or time kept in AppConfig. When all five have finished, it reads blood
 * pressure records from a connected band, or else closes the dialog. Saved pressure data is then
 * uploaded, and uploaded rows are rewritten as synced. Each step ends by refreshing the visible
 * page.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iwown.awlog.AwLog;
import com.lanriren.algo.pulse.PulseAnalyzer;
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.entity.BlePressure;
import com.lanriren.api.entity.BpDataEntity;
import com.lanriren.api.entity.BpEvent;
import com.lanriren.api.req.BpReadConformReq;
import com.lanriren.api.req.ReadPressureReq;
import com.lanriren.api.req.SimpleKeyReq;
import com.lanriren.api.rsp.BpDataRsp;
import com.lanriren.api.rsp.ReadBlePressureRsp;
import com.lanriren.api.rsp.SimpleStatusRsp;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.thread.Executable;
import com.galdaro.xband.common.thread.ThreadHelper;
import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.db.bean.BloodPressure;
import com.galdaro.xband.db.bean.Fatigue;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.bean.RealRate;
import com.galdaro.xband.db.dal.BloodOxygenDAL;
import com.galdaro.xband.db.dal.BloodPressureDAL;
import com.galdaro.xband.db.dal.FatigueDAL;
import com.galdaro.xband.db.dal.HeartRateDAL;
import com.galdaro.xband.db.dal.RealRateDAL;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.mvp.presenter.HealthHomePresenter;
import com.galdaro.xband.third.ShareUtil;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.ui.adapter.ODPagerAdapter;
import com.galdaro.xband.ui.api.BloodPressApi;
import com.galdaro.xband.ui.api.HeyHealthApi;
import com.galdaro.xband.ui.api.impl.BloodPressureApiImpl;
import com.galdaro.xband.ui.api.impl.HeyHealthApiImpl;
import com.galdaro.xband.ui.fragment.HealthBaseFragment;
import com.galdaro.xband.ui.fragment.HealthEcgFragment;
import com.galdaro.xband.ui.fragment.HealthFakeEcgFragment;
import com.galdaro.xband.ui.fragment.HealthFatigueFragment;
import com.galdaro.xband.ui.fragment.HealthOxygenFragment;
import com.galdaro.xband.ui.fragment.HealthPressureFragment;
import com.galdaro.xband.ui.fragment.HealthRateFragment;
import com.galdaro.xband.ui.view.MyViewPager;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.CommonUtils;
import com.galdaro.xband.utils.DateUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HealthHomeActivity extends HomeBaseActivity implements
		HealthHomePresenter.HealthHomeView {

	/**
	 * Intent extra keys: the page to open and three flags that choose which optional pages exist.
	 */
	private static final String PAGE_INDEX = "page_index";
	private static final String SUPPORT_ECG = "support_ecg";
	private static final String SUPPORT_FAKE_ECG = "support_fake_ecg";
	private static final String SUPPORT_PRESSURE = "support_pressure";

	/**
	 * Fragment tags let initFragments reuse fragments the FragmentManager already holds, for
	 * example after the activity is recreated, instead of adding a second copy.
	 */
	private static final String TAG_ECG = "fragment_tag_ecg";
	private static final String TAG_FAKE = "fragment_tag_fake";
	private static final String TAG_PRESSURE = "fragment_tag_pressure";
	private static final String TAG_RATE = "fragment_tag_rate";
	private static final String TAG_OXYGEN = "fragment_tag_oxygen";
	private static final String TAG_FATIGUE = "fragment_tag_fatigue";

	/**
	 * Page size passed to every server sync request.
	 */
	private static final int SYNC_SIZE = 100;

	@BindView(R.id.title_bar)
	TitleBar mTitleBar;
	@BindView(R.id.viewpager)
	MyViewPager mViewPager;

	private ShareUtil mShareUtil;
	private ODPagerAdapter mPagerAdapter;

	private HealthHomePresenter mHealthPresenter;
	private UpdateDBTask mUpdateDBTask;
	private HeyHealthApi mHeyHealthApi;
	private BloodPressApi mBloodPressApi;

	private int mTotalPage = 3;
	/**
	 * Parallel lists filled in page order by initFragments, so index i in each list refers to the
	 * same page; mCurrentIndex indexes all of them.
	 */
	private List<String> mFragmentUrl = new ArrayList<>();
	private List<String> mFragmentName = new ArrayList<>();
	private List<Fragment> mFragmentList = new ArrayList<>();
	private List<HealthBaseFragment> mBaseFragments = new ArrayList<>();

	private OdmHandle odmHandle;
	private BloodPressureDAL mBloodPressureDAL;
	/**
	 * Index of the visible page; it must stay within the page list, since notifyFragments and
	 * isMeasuring look it up without a bounds check.
	 */
	private int mCurrentIndex = 0;
	private boolean mSupportEcg = true;
	private boolean mSupportFakeEcg = true;
	private boolean mSupportPressure = true;

	/**
	 * Main-thread handler used to delay the band acknowledgement after each pressure record.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Counts server sync chains that have ended; tryDismissDialog acts once it reaches the five
	 * chains started by syncNetData.
	 */
	private AtomicInteger mInteger = new AtomicInteger(0);
	private HeartRateDAL mHeartRateDAL = null;
	private BloodOxygenDAL mBloodOxygenDAL = null;
	private FatigueDAL mFatigueDAL = null;
	private RealRateDAL mRealRateDAL = new RealRateDAL();

	/**
	 * Handed to the pressure page so it can ask the activity to start a band blood pressure sync.
	 */
	private final HealthPressureFragment.ActivityRefreshListener mPressureRefresh = new HealthPressureFragment.ActivityRefreshListener() {
		@Override
		public void refreshBand() {
			syncBandData();
		}
	};

	/**
	 * Lets page fragments switch pager swiping on or off through mScrollerListener.
	 */
	public interface ScrollerListener {
		void setScroll(boolean enable);
	}

	/**
	 * 带PageIndex的SkipIntent
	 * 
	 * @param context
	 * @param index
	 */
	public static void showHealthActivity(Context context, int index,
			boolean supportEcg, boolean supportFakeEcg, boolean supportPressure) {
		// The three flags decide which optional pages initFragments builds, and index selects the
		// page in that resulting order.
		Intent intent = new Intent(context, HealthHomeActivity.class);
		intent.putExtra(PAGE_INDEX, index);
		intent.putExtra(SUPPORT_ECG, supportEcg);
		intent.putExtra(SUPPORT_FAKE_ECG, supportFakeEcg);
		intent.putExtra(SUPPORT_PRESSURE, supportPressure);
		context.startActivity(intent);
	}

	public static Intent getHealthActivityIntent(Context context, int index) {
		// Carries no support extras, so parseIntent falls back to true for all three flags.
		Intent intent = new Intent(context, HealthHomeActivity.class);
		intent.putExtra(PAGE_INDEX, index);
		return intent;
	}

	@Override
	public void initUI() {
		mPageName = getClass().getSimpleName();
		setContentView(R.layout.activity_health_home);
		ButterKnife.bind(this);
	}

	@Override
	public void initData() {
		// Order matters here: the flags must be parsed before the fragments are built, and the
		// lists must be filled before the adapter is set. The DALs, APIs and presenter must exist
		// before syncNetData starts threads that use them.
		parseIntent();
		initFragments();
		initViewPager();
		mShareUtil = new ShareUtil(this);
		mHeyHealthApi=new HeyHealthApiImpl();
		mBloodPressureDAL=new BloodPressureDAL();
		mHeartRateDAL = new HeartRateDAL();
		mBloodOxygenDAL = new BloodOxygenDAL();
		mFatigueDAL = new FatigueDAL();
		mBloodPressApi=new BloodPressureApiImpl();
		mHealthPresenter = new HealthHomePresenter(this);
		odmHandle = OdmHandle.getInstance(this);
		// The dialog stays up until the sync paths reach dismissMyDialog, either in
		// tryDismissDialog or in the band pressure callbacks.
		showMyDialog();
        syncNetData();
	}

	private void parseIntent() {
		// With no intent, the defaults stay: page 0 and all three flags true.
		if (getIntent() == null) {
			return;
		}

		mCurrentIndex = getIntent().getIntExtra(PAGE_INDEX, 0);
		mSupportEcg = getIntent().getBooleanExtra(SUPPORT_ECG, true);
		mSupportFakeEcg = getIntent().getBooleanExtra(SUPPORT_FAKE_ECG, true);
		mSupportPressure = getIntent().getBooleanExtra(SUPPORT_PRESSURE, true);

		if (mSupportEcg || mSupportFakeEcg) {
			mTotalPage++;
		}

		if (mSupportPressure) {
			mTotalPage++;
		}
	}

	private void initFragments() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Clearing the lists first keeps a rebuild from appending duplicate pages.
		mFragmentUrl.clear();
		mFragmentName.clear();
		mFragmentList.clear();
		mBaseFragments.clear();

		final boolean supportHr = DeviceFeatures.isSupportHeartRate();
		final boolean supportBp = DeviceFeatures.isSupportBloodPressure();
		final boolean supportBo = DeviceFeatures.isSupportBloodOxygen();
		final boolean supportFatigue = DeviceFeatures.isSupportFatigue();

		// Only one ECG page is ever added, and the real ECG takes precedence over the simulated
		// one when both flags are set.
		if (mSupportEcg) {
			HealthEcgFragment ecgFragment = (HealthEcgFragment) fragmentManager
					.findFragmentByTag(TAG_ECG);
			if (ecgFragment == null) {
				ecgFragment = new HealthEcgFragment();
				transaction.add(R.id.viewpager, ecgFragment, TAG_ECG);
			}
			mFragmentList.add(ecgFragment);
			mBaseFragments.add(ecgFragment);
			mFragmentName.add(getString(R.string.real_ecg_001));
			mFragmentUrl
					.add("http://download.vendor.example/apps/Q watch/share/heart_rate.html?language="
							+ AppConfig.getLanguage(this));
			// Each fragment is added to the pager container and hidden; the pager adapter decides
			// which one is shown.
			transaction.hide(ecgFragment);
		} else if (mSupportFakeEcg) {
			HealthFakeEcgFragment fakeEcgFragment = (HealthFakeEcgFragment) fragmentManager
					.findFragmentByTag(TAG_FAKE);
			if (fakeEcgFragment == null) {
				fakeEcgFragment = new HealthFakeEcgFragment();
				transaction.add(R.id.viewpager, fakeEcgFragment, TAG_FAKE);
			}
			fakeEcgFragment.setInitListener(mScrollerListener);
			mFragmentList.add(fakeEcgFragment);
			mBaseFragments.add(fakeEcgFragment);
			mFragmentName.add(getString(R.string.health_ecg_title));
			mFragmentUrl
					.add("http://download.vendor.example/apps/Q watch/share/heart_rate.html?language="
							+ AppConfig.getLanguage(this));
			transaction.hide(fakeEcgFragment);
		}

		// Pages are appended in a fixed order, so a missing feature shifts later indices. For
		// example, with both ECG flags false and heart rate supported, index 0 is the heart rate
		// page.
		if(supportHr) {
			HealthRateFragment rateFragment = (HealthRateFragment) fragmentManager
					.findFragmentByTag(TAG_RATE);
			if (rateFragment == null) {
				rateFragment = new HealthRateFragment();
				transaction.add(R.id.viewpager, rateFragment, TAG_RATE);
			}
			rateFragment.setInitListener(mScrollerListener);
			mFragmentList.add(rateFragment);
			mBaseFragments.add(rateFragment);
			mFragmentName.add(getString(R.string.x_band_health_001));
			mFragmentUrl
					.add("http://download.vendor.example/apps/Q watch/share/heart_rate.html?language="
							+ AppConfig.getLanguage(this));
			transaction.hide(rateFragment);
		}

		if(supportBo) {
			HealthOxygenFragment oxygenFragment = (HealthOxygenFragment) fragmentManager
					.findFragmentByTag(TAG_OXYGEN);
			if (oxygenFragment == null) {
				oxygenFragment = new HealthOxygenFragment();
				transaction.add(R.id.viewpager, oxygenFragment, TAG_OXYGEN);
			}
			oxygenFragment.setInitListener(mScrollerListener);
			mFragmentList.add(oxygenFragment);
			mBaseFragments.add(oxygenFragment);
			mFragmentName.add(getString(R.string.x_band_health_002));
			mFragmentUrl
					.add("http://download.vendor.example/apps/Q watch/share/blood_oxygen.html?language="
							+ AppConfig.getLanguage(this));
			transaction.hide(oxygenFragment);
		}

		// The pressure page depends on the intent flag, not on the device feature flags read
		// above.
		if (mSupportPressure) {
			HealthPressureFragment pressureFragment = (HealthPressureFragment) fragmentManager
					.findFragmentByTag(TAG_PRESSURE);
			if (pressureFragment == null) {
				pressureFragment = new HealthPressureFragment();
				transaction.add(R.id.viewpager, pressureFragment, TAG_PRESSURE);
			}
			// Only the pressure page also gets mPressureRefresh, so it can trigger syncBandData.
			pressureFragment.setInitListener(mScrollerListener, mPressureRefresh);
			mFragmentList.add(pressureFragment);
			mBaseFragments.add(pressureFragment);
			mFragmentName.add(getString(R.string.x_band_health_003));
			mFragmentUrl
					.add("http://download.vendor.example/apps/Q watch/share/blood_pressure.html?language="
							+ AppConfig.getLanguage(this));
			transaction.hide(pressureFragment);
		}

		if (supportFatigue) {
			HealthFatigueFragment fatigueFragment = (HealthFatigueFragment) fragmentManager
					.findFragmentByTag(TAG_FATIGUE);
			if (fatigueFragment == null) {
				fatigueFragment = new HealthFatigueFragment();
				transaction.add(R.id.viewpager, fatigueFragment, TAG_FATIGUE);
			}
			fatigueFragment.setInitListener(mScrollerListener);
			mFragmentList.add(fatigueFragment);
			mBaseFragments.add(fatigueFragment);
			mFragmentName.add(getString(R.string.x_band_health_026));
			mFragmentUrl
					.add("http://download.vendor.example/apps/Q watch/share/fatigue.html?language="
							+ AppConfig.getLanguage(this));
			transaction.hide(fatigueFragment);
		}
		// State loss is tolerated so the commit does not throw if it runs after the state has been
		// saved.
		transaction.commitAllowingStateLoss();
		// Running pending transactions now makes the fragments attached before initViewPager hands
		// them to the adapter.
		fragmentManager.executePendingTransactions();
	}

	private void initViewPager() {
		mPagerAdapter = new ODPagerAdapter(getSupportFragmentManager());
		mPagerAdapter.updateData(mFragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		// The title is set by hand because the page listener's onPageSelected is not relied on to
		// fire for the initial item.
		mViewPager.setCurrentItem(mCurrentIndex);
	    updateActionbar(mCurrentIndex);
	}

	private void updateActionbar(int pos) {
		// An index outside mFragmentName is caught, and the title is left unchanged.
		try {
			mTitleBar.setTitleText(mFragmentName.get(pos));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only moves the pager to the requested page; the page list stays as initFragments built
		// it, so the re-read flags do not add or remove pages.
		setIntent(intent);
		mCurrentIndex = getIntent().getIntExtra(PAGE_INDEX, 0);
		mSupportEcg = getIntent().getBooleanExtra(SUPPORT_ECG, true);
		mSupportPressure = getIntent().getBooleanExtra(SUPPORT_PRESSURE, true);
		mViewPager.setCurrentItem(mCurrentIndex);
	}

	/**
	 * Serves both as the response to the key-13 request and as the notify listener for pushes
	 * under that key, so every pushed record comes through here.
	 */
	private final IOdmOpResponse<BpDataRsp> bpDataRspIOdmOpResponse = new IOdmOpResponse<BpDataRsp>() {
		@Override
		public void onDataResponse(BpDataRsp bpDataRsp){
			// 得到血压数据
			Log.i("Jxr35", "onDataResponse.. status: "+bpDataRsp.getStatus()+", entry: "+bpDataRsp.getBpDataEntity());
			// Status 0 with an entity saves it and acknowledges it; status 0 with no entity means
			// there are no more records and ends the band record phase. Any other status, or a
			// nonzero action result, goes to onGetBpRecordFailed, which takes no action.
			if (bpDataRsp.getStatus() == 0) {
				if(bpDataRsp.getBpDataEntity()==null){
					endSyncMonitorPressure();
				}else{
					onGetBpRecordSuccess(bpDataRsp.getBpDataEntity());
				}
			}else{
				onGetBpRecordFailed();
			}
		}
		@Override
		public void onActionResult(int resultCode) {
			switch (resultCode) {
				case 0:
					break;
				default:
					onGetBpRecordFailed();
					break;
			}
		}
	};

	/**
	 * Handles the reply to obtainBlePressure; both success and failure close the dialog and
	 * refresh the visible page.
	 */
	private IOdmOpResponse<ReadBlePressureRsp> readPressureResponse = new IOdmOpResponse<ReadBlePressureRsp>(){
		@Override
		public void onDataResponse(ReadBlePressureRsp readBlePressureRsp){
			Log.i("Jxr35","HealthHomeActivity -> onDataResponse state = "+readBlePressureRsp.getStatus());
			// On status 0 the list is converted and saved before the dialog closes; any other
			// status counts as a failure.
			if(readBlePressureRsp.getStatus()== 0) {
				onGetPressureSuccess(readBlePressureRsp.getValueList());
				Log.i("Jxr35","手环血压 + 同步结束");
				dismissMyDialog();
				notifyFragments();
			} else
				onGetPressureFailed();
		}
		@Override
		public void onActionResult(int actionCode){
			Log.i("Jxr35","HealthHomeActivity -> onActionResult actionCode = "+actionCode);
			switch (actionCode) {
				case 0:
					break;
				default:
					onGetPressureFailed();
					break;
			}
		}
	};

	/**
	 * A BpEvent posted on the event bus restarts the band sync on the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshBp(BpEvent event){
		AwLog.i("HeZhiYuan", "refreshBp");
		syncBandData();
	}

	private void syncBandData(){
		AwLog.i("HeZhiYuan", "血压同步");
		// The listener is added before the request is sent, so records the band pushes under key
		// 13 reach it; endSyncMonitorPressure removes it again.
		odmHandle.addNotifyListener(13, bpDataRspIOdmOpResponse);
		odmHandle.executeReqCmd(new SimpleKeyReq((byte) 13), bpDataRspIOdmOpResponse);
	}

	/**
	 * After the last record, this asks for pressure readings since the stored time, then closes
	 * the dialog and refreshes at once without waiting for that reply.
	 */
	private void endSyncMonitorPressure(){
		odmHandle.removeNotifyListener(13, bpDataRspIOdmOpResponse);
		obtainBlePressure(AppConfig.getSyncPressureTime());
		dismissMyDialog();
		notifyFragments();
	}

	/**
	 * The reply arrives in readPressureResponse.
	 */
	private void obtainBlePressure(long time){
		ReadPressureReq readPressureReq = new ReadPressureReq(time);
		odmHandle.executeReqCmd(readPressureReq, readPressureResponse);
	}

	private void onGetPressureFailed(){
		Log.i("Jxr35","手环血压 + 同步失败");
		dismissMyDialog();
		notifyFragments();
	}

	/**
	 * Each reading is stored with a time in milliseconds, a device id and isSync false, so that
	 * upLoadData picks it up.
	 */
	private void onGetPressureSuccess(List<BlePressure> pressureList){
		List<BloodPressure> bloodPressureList = new ArrayList<>();
		BloodPressure bloodPressure;
		for(BlePressure pressure : pressureList){
			bloodPressure = new BloodPressure();
			bloodPressure.setDeviceType("Q watch");
			bloodPressure.setDeviceId(AppConfig.getDeviceMacAddress());
			// Set on every pass, so the stored time ends as the last entry's raw time, where the
			// next obtainBlePressure starts. For example, times 100 then 200 leave 200 stored and
			// a row time of 200000.
			AppConfig.setSyncPressureTime(pressure.time);
			bloodPressure.setTime(pressure.time * 1000L);
			bloodPressure.setDbp(pressure.dbp);
			bloodPressure.setSbp(pressure.sbp);
			bloodPressure.setIsSync(false);
			bloodPressureList.add(bloodPressure);
			Log.i("Jxr35","pressure time = "+pressure.time);
		}
		// Saved off the main thread; SavePressureTask then calls onSaveComplete, which uploads and
		// refreshes, even when the list is empty.
		new SavePressureTask(this, mBloodPressureDAL, bloodPressureList)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Pulls heart rate in pages of SYNC_SIZE from the stored sync id, each request on a new
	 * thread. A changed lastSyncId stores the new id, saves the page and requests again. An
	 * unchanged id ends the chain. Failure ends it too, leaving the id as it was.
	 */
	private void syncHeartRate() {
		HeyHealthApi.HeartRateListener listener = new HeyHealthApi.HeartRateListener() {
			@Override
			public void onLoadHeartRateSuccess(List<HeartRate> heartRateList, long lastSyncId) {
				Log.i("Jxr35", "syncHeartRate -> lastSyncId:"+lastSyncId+", config: "+AppConfig.getSyncRateId());
				// Example: the stored id is 0 and the server returns id 150, so 150 is stored and
				// the next request starts there. A second reply of 150 stops the chain and counts
				// it in tryDismissDialog.
				if(AppConfig.getSyncRateId() == lastSyncId) {
					tryDismissDialog();
					return;
				}
				AppConfig.setSyncRateId(lastSyncId);
				saveHeartRate(heartRateList);
				syncHeartRate();
			}

			@Override
			public void onLoadHeartRateFailed() {
				Log.i("Jxr35","syncHeartRate failed...");
				tryDismissDialog();
			}
		};

		// The id is read inside the thread, so each recursive call uses the value stored by the
		// previous page.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final long syncId = AppConfig.getSyncRateId();
				//request server
				mHeyHealthApi.syncHeartRate(syncId, SYNC_SIZE, listener);
			}
		}).start();
	}

	private void syncBloodPressure() {
		HeyHealthApi.BloodPressureListener listener = new HeyHealthApi.BloodPressureListener() {
			@Override
			public void onLoadBloodPressureSuccess(List<BloodPressure> bloodPressureList, long lastSyncId) {
				Log.i("Jxr35", "syncBloodPressure -> lastSyncId:"+lastSyncId+", config: "+AppConfig.getSyncBloodPressId());
				// Same paging as syncHeartRate, except the page is saved before the new id is
				// stored.
				if(AppConfig.getSyncBloodPressId() == lastSyncId){
					tryDismissDialog();
				}else {
					saveBloodPressure(bloodPressureList);
					AppConfig.setSyncBloodPressId(lastSyncId);
					syncBloodPressure();
				}
			}

			@Override
			public void onLoadBloodPressureFailed() {
				Log.i("Jxr35","syncBloodPressure failed...");
				tryDismissDialog();
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				final long syncId = AppConfig.getSyncBloodPressId();
				mHeyHealthApi.syncBloodPressure(syncId, SYNC_SIZE, listener);
			}
		}).start();
	}

	private void syncBloodOxygen() {
		HeyHealthApi.BloodOxygenListener listener = new HeyHealthApi.BloodOxygenListener() {

			@Override
			public void onLoadBloodOxygenSuccess(List<BloodOxygen> dataList, long lastSyncId) {
				Log.i("Jxr35", "syncBloodPressure -> lastSyncId:"+lastSyncId+", config: "+AppConfig.getSyncBloodPressId());
				// Same paging keyed on the blood oxygen sync id; the log line reports the pressure
				// id.
				if(AppConfig.getSyncBloodOxygenId() == lastSyncId){
					tryDismissDialog();
				}else {
					saveBloodOxygen(dataList);
					AppConfig.setSyncBloodOxygenId(lastSyncId);
					syncBloodOxygen();
				}
			}

			@Override
			public void onLoadBloodOxygenFailed() {
				Log.i("Jxr35","syncBloodPressure failed...");
				tryDismissDialog();
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				final long syncId = AppConfig.getSyncBloodOxygenId();
				mHeyHealthApi.syncBloodOxygen(syncId, SYNC_SIZE, listener);
			}
		}).start();
	}

	private void syncFatigue() {
		HeyHealthApi.FatigueListener listener = new HeyHealthApi.FatigueListener() {
			@Override
			public void onLoadFatigueSuccess(List<Fatigue> dataList, long lastSyncId) {
				Log.i("Jxr35", "syncBloodPressure -> lastSyncId:"+lastSyncId+", config: "+AppConfig.getSyncFatigueId());
				if(AppConfig.getSyncFatigueId() == lastSyncId){
					tryDismissDialog();
				}else {
					saveFatigue(dataList);
					AppConfig.setSyncFatigueId(lastSyncId);
					syncFatigue();
				}
			}

			@Override
			public void onLoadFatigueFailed() {
				Log.i("Jxr35","syncBloodPressure failed...");
				tryDismissDialog();
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				final long syncId = AppConfig.getSyncFatigueId();
				mHeyHealthApi.syncFatigue(syncId, SYNC_SIZE, listener);
			}
		}).start();
	}

	private void syncRealRate() {
		HeyHealthApi.RealRateListener listener = new HeyHealthApi.RealRateListener() {

			@Override
			public void onLoadRealRateSuccess(List<RealRate> dataList, long lastSyncTime) {
				Log.i("Jxr35", "syncBloodPressure -> lastSyncTime:"+lastSyncTime+", config: "+AppConfig.getSyncRealRateTime());
				// Paged by time rather than id: any returned time not later than the stored one
				// ends the chain.
				if(AppConfig.getSyncRealRateTime() >= lastSyncTime){
					tryDismissDialog();
				}else {
					saveRealRate(dataList);
					AppConfig.setSyncRealRateTime(lastSyncTime);
					syncRealRate();
				}
			}

			@Override
			public void onLoadRealRateFailed() {
				Log.i("Jxr35","syncBloodPressure failed...");
				tryDismissDialog();
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				final long syncTime = AppConfig.getSyncRealRateTime();
				mHeyHealthApi.syncRealRate(syncTime, SYNC_SIZE, listener);
			}
		}).start();
	}

	/**
	 * Called once as each of the five server chains ends, whether by success or by failure. On the
	 * fifth and any later count, a connected band starts the band sync, which closes the dialog
	 * itself; otherwise the dialog closes here.
	 */
	private void tryDismissDialog(){
		mInteger.incrementAndGet();
		if(mInteger.get()>=5){
			if(checkBleConnected())
				syncBandData();
			else {
				dismissMyDialog();
				notifyFragments();
			}
		}
	}

	private void notifyFragments(){
		Log.i("Jxr35","notifyFragments.. mCurrentIndex: "+mCurrentIndex);
		// Only the visible page is refreshed; the others keep their data until they refresh
		// themselves.
		HealthBaseFragment fragment = mBaseFragments.get(mCurrentIndex);
		if (fragment != null) {
			fragment.refresh();
		}
	}

	/**
	 * Starts the five server chains in parallel, plus the presenter's ECG cache load, whose
	 * callbacks below take no action. Each chain reports its end to tryDismissDialog.
	 */
	private void syncNetData(){
        mHealthPresenter.loadNetworkEcgCache();
		syncHeartRate();
		syncBloodOxygen();
		syncBloodPressure();
		syncFatigue();
		syncRealRate();
	}

	/**
	 * The save helpers run on whatever thread the API calls the listener on.
	 */
	private void saveHeartRate(List<HeartRate> rateList) {
		mHeartRateDAL.insertOrUpdateAll(rateList);
	}

	private void saveBloodPressure(List<BloodPressure> pressureList) {
		mBloodPressureDAL.insertOrUpdateAll(pressureList);
	}

	private void saveBloodOxygen(List<BloodOxygen> list) {
		mBloodOxygenDAL.insertOrUpdateAll(list);
	}

	private void saveFatigue(List<Fatigue> list) {
		mFatigueDAL.insertOrUpdateAll(list);
	}

	private void saveRealRate(List<RealRate> list) {
		mRealRateDAL.insertOrUpdateAll(list);
	}

	/**
	 * Asks the visible page whether it is measuring; every page fragment must be a
	 * HomeBaseFragment for this cast.
	 */
	private boolean isMeasuring() {
		return ((HomeBaseFragment) mFragmentList.get(mCurrentIndex)).isMeasuring();
	}

	@Override
	public void onBackPressed() {
		// Leaving is refused while a measurement runs, with a toast instead.
		if(isMeasuring()){
			showToast(R.string.personal_center_083);
			return;
		}
		// Returns to MainActivity with index 2 before closing this screen.
		MainActivity.showHeyFragment(this, 2);
		finish();
	}

	@Override
	public void initListener() {
		// The title bar's left image goes through onBackPressed, so the same measuring check
		// applies.
		mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
			@Override
			public void onLeftImageClick() {
				onBackPressed();
			}
			@Override
			public void onRightImageClick() {
			}
		});
	}

	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps mCurrentIndex on the visible page, so notifyFragments and isMeasuring target
			// it.
			mCurrentIndex = position;
			updateActionbar(position);
		}

	}

	private final ScrollerListener mScrollerListener = new ScrollerListener() {
		@Override
		public void setScroll(boolean enable) {
			mViewPager.setCanScroll(enable);
		}
	};

	/**
	 * The ECG cache load result is not used on this screen.
	 */
	@Override
	public void loadNetworkEcgCacheSuccess() {
	}

	@Override
	public void loadNetworkEcgCacheFailure() {
	}

	@Override
	protected void processClick(View v) {
	}

	/**
	 * Converts one band record into blood pressure rows and saves them off the main thread. The
	 * weak reference keeps the task from holding a finished activity, and the completion callback
	 * is skipped if the activity is gone.
	 */
	private static class SaveBandTask extends AsyncTask<Void, Void, Boolean> {

		private final WeakReference<HealthHomeActivity> mReference;
		private final BloodPressureDAL mBloodPressureDAL;
		private PulseAnalyzer mPulseAnalyzer;
		private BpDataEntity bpDataEntity;

		public SaveBandTask(final HealthHomeActivity activity,
							BloodPressureDAL BloodPressureDAL,
							final BpDataEntity bpDataEntity){
			mReference = new WeakReference<>(activity);
			mBloodPressureDAL = BloodPressureDAL;
			// The field is always null at this point, so each task gets its own PulseAnalyzer.
			if(mPulseAnalyzer == null)
				mPulseAnalyzer = new PulseAnalyzer();
			this.bpDataEntity=bpDataEntity;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				List<BloodPressure> list = new ArrayList<>();
				// Midnight of the record's date, built from a year-month-day string. Each value is
				// placed at its minute offset: minute 90 gives midnight plus 5400000 ms.
				long timeStamp = DateUtils.getLongFromTimeString(bpDataEntity.getYear() + "-" + bpDataEntity.getMouth() + "-" + bpDataEntity.getDay());
				Log.i("Jxr35", "从设备同步血压");
				for(BpDataEntity.BpValue mVo:bpDataEntity.getBpValues()){
					BloodPressure appBp = new BloodPressure();
					appBp.setTime(timeStamp + mVo.getTimeMinute()*60*1000L);

					int val=mVo.getValue();
					// Values of 50 or below are replaced with a random value from 70 to 74 before
					// analysis, as the existing comment notes for low values.
					if(val<=50){//数值过低时用模拟值
						val = new Random().nextInt(5) + 70;
					}
					// pulseBpAlgo returns the analyzer whose diastolic and systolic values fill
					// this row, taking the value and the user's age.
					mPulseAnalyzer = mPulseAnalyzer.pulseBpAlgo(val, CommonUtils.getUserAge());
					appBp.setDeviceType("Q watch");
					appBp.setDeviceId(AppConfig.getDeviceMacAddress());
					appBp.setDbp(mPulseAnalyzer.getDbp());
					appBp.setSbp(mPulseAnalyzer.getSbp());
					appBp.setIsSync(false);
					list.add(appBp);
				}
				mBloodPressureDAL.insertOrUpdateAll(list);


				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			HealthHomeActivity activity = mReference.get();
			if (activity != null) {
				activity.onSaveComplete();
			}
		}
	}

	/**
	 * Saves the rows built by onGetPressureSuccess, then calls onSaveComplete if the activity
	 * still exists.
	 */
	private static class SavePressureTask extends AsyncTask<Void, Void, Void> {

		private final WeakReference<HealthHomeActivity> mReference;
		private final BloodPressureDAL mBloodPressureDAL;
		private List<BloodPressure> mBlePressureList;

		public SavePressureTask(final HealthHomeActivity activity,
									BloodPressureDAL bloodPressureDAL,
									List<BloodPressure> list){
			mReference = new WeakReference<>(activity);
			mBloodPressureDAL = bloodPressureDAL;
			mBlePressureList = list;
		}

		@Override
		protected Void doInBackground(Void... params) {
			mBloodPressureDAL.insertOrUpdateAll(mBlePressureList);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			HealthHomeActivity activity = mReference.get();
			if (activity != null) {
				activity.onSaveComplete();
			}
		}
	}

	/**
	 * Runs after a successful upload: it marks the returned rows as synced and rewrites them, so
	 * they are not sent again, then refreshes the visible page.
	 */
	private static class UpdateDBTask extends AsyncTask<Void, Void, Void> {

		private final WeakReference<HealthHomeActivity> mReference;
		private final BloodPressureDAL mBloodPressureDAL;
		private final List<BloodPressure> mData;

		public UpdateDBTask(final HealthHomeActivity activity,
							 BloodPressureDAL BloodPressureDAL,
							 List<BloodPressure> data){
			mReference = new WeakReference<>(activity);
			mBloodPressureDAL = BloodPressureDAL;
			mData = data;
		}

		@Override
		protected Void doInBackground(Void... params) {
			for(BloodPressure rate: mData) {
				rate.setIsSync(true);
			}
			mBloodPressureDAL.insertOrUpdateAll(mData);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			HealthHomeActivity activity = mReference.get();
			if (activity != null) {
				activity.onUpdateComplete();
			}
		}
	}

	/**
	 * Every completed save triggers an upload, then refreshes the visible page.
	 */
	private void onSaveComplete() {
		upLoadData();
		notifyFragments();
	}

	/**
	 * Runs on the ThreadHelper pool. It reads the rows given by query(false) and uploads them with
	 * the stored blood pressure sync id. Nothing is sent when the result is null or empty.
	 */
	private void upLoadData() {
		Executable<Object> task = new Executable<Object>() {
			@Override
			public Object execute() throws Exception {
				try {
					List<BloodPressure> bloodPressureList = mBloodPressureDAL.query(false);
					if (null != bloodPressureList && bloodPressureList.size() > 0) {
						mBloodPressApi.uploadBloodPressure(bloodPressureList,
								AppConfig.getSyncBloodPressId(),
								new BloodPressApi.DataListener() {
									@Override
									public void onUploadSuccess(List<BloodPressure> list) {
										// Only rows that upload successfully are marked synced; on
										// failure the rows keep their isSync flag.
										startUpdateDBTask(list);
									}

									@Override
									public void onUploadFailed() {
									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		ThreadHelper.executeInQThreadPool(task,null);
	}

	private void startUpdateDBTask(List<BloodPressure> list) {
		// Upload answers call this on several HTTP threads: each runs the task it made.
		UpdateDBTask task = new UpdateDBTask(this, mBloodPressureDAL, list);
		mUpdateDBTask = task;
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void onUpdateComplete() {
		notifyFragments();
	}

	/**
	 * The save runs in parallel, and the acknowledgement is sent 800 ms later on the main handler.
	 * Later records arrive through the key-13 listener until a status-0 reply comes back with no
	 * entity.
	 */
	public void onGetBpRecordSuccess(BpDataEntity entity) {
		new SaveBandTask(this, mBloodPressureDAL, entity)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				readNextData();
			}
		}, 800);
	}

	/**
	 * Sends a read confirmation to the band, following the existing comment; its reply and action
	 * result are ignored.
	 */
	private void readNextData() {
		//应答上次数据已读完
		odmHandle.executeReqCmd(new BpReadConformReq(true), new IOdmOpResponse<SimpleStatusRsp>() {
			@Override
			public void onDataResponse(SimpleStatusRsp redConformRsp) {
			}

			@Override
			public void onActionResult(int resultCode) {
			}
		});
	}

	/**
	 * Band record failures take no action, so the dialog and listener are left as they are.
	 */
	private void onGetBpRecordFailed(){
	}

	@Override
	protected int getTimeOutCount() {
		// Timeout count supplied to the base class for this screen.
		return 40000;
	}
}
