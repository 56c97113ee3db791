/*
 * Runs the home screen as a row of six tabs over a swipeable pager, and decides which child page
 * fills each tab from what the connected band supports. initFragments finds or creates each child
 * fragment by tag and lists them in mFragmentArray by tab index. initViewPager then hands that
 * list to the pager adapter, and the config methods add, remove or swap entries as EventBus events
 * report device support. mCurrentIndex is the shared selection: tab clicks, pager swipes,
 * setInitListener and setCurrentIndex write it, and updateSelectView and updateIndicator redraw
 * from it. setInitListener must run before initData so each child page receives the sync listener.
 */
package com.galdaro.xband.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cache.DataCache;
import com.iwown.awlog.AwLog;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.VersionEntity;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.LocalFeature;
import com.galdaro.xband.db.dal.FeatureDAL;
import com.galdaro.xband.event.DeviceFeatureUpdate;
import com.galdaro.xband.event.DeviceHeartRatePlusEvent;
import com.galdaro.xband.event.DevicePressureLevel;
import com.galdaro.xband.event.HasHeartRateDataEvent;
import com.galdaro.xband.event.UpdateTemperatureEvent;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.mvp.presenter.HeyHealthLoadPresenter;
import com.galdaro.xband.ui.activity.HealthHistoryActivity;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.ui.activity.SleepHistoryActivity;
import com.galdaro.xband.ui.activity.StepHistoryActivity;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.ui.adapter.ODPagerAdapter;
import com.galdaro.xband.ui.view.MyViewPager;
import com.galdaro.xband.ui.view.TabIndicator;
import com.galdaro.xband.utils.DimenUtil;
import com.galdaro.xband.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainHeyFragment extends HomeBaseFragment implements
        HeyHealthLoadPresenter.HeyHealthLoadView {
    /**
     * Tags let initFragments find the child fragments that the FragmentManager restored after
     * recreation instead of adding duplicates.
     */
    private static final String TAG_HEALTH = "fragment_tag_health";
    private static final String TAG_RATE = "fragment_tag_rate";
    private static final String TAG_SLEEP = "fragment_tag_sleep";
    private static final String TAG_SPORT = "fragment_tag_sport";
    private static final String TAG_SPORT_PLUS = "fragment_tag_sport_plus";
    private static final String TAG_RATE_PLUS = "fragment_tag_rate_plus";
    private static final String TAG_TEMPERATURE = "fragment_tag_temperature";

    /**
     * One index space shared by mTabs, the two icon arrays and, while no page is missing, the
     * pager positions in mFragmentArray.
     */
    private static final int TAB_SPORT = 0;
    private static final int TAB_SLEEP = 1;
    private static final int TAB_HEALTH = 2;
    private static final int TAB_SPORT_PLUS = 3;
    private static final int TAB_RATE_PLUS = 4;
    private static final int TAB_TEMPERATURE = 5;
    /**
     * 底部TAB
     */
    private TabIndicator mIndicator;
    /**
     * Held in TAB_ order (step, sleep, health, sport plus, rate plus, temperature), so mTabs[i],
     * mUnSelectRes[i] and mSelectRes[i] describe the same tab.
     */
    private TextView[] mTabs;
    private int[] mUnSelectRes;
    private int[] mSelectRes;
    /**
     * TAB数据
     */
    private List<Fragment> mFragmentArray = new ArrayList<>();
    private View mParentView;//主页面布局
    /**
     * Only assigned in this class and never read here.
     */
    private SparseIntArray mIntArray = new SparseIntArray();
    /**
     * The selected tab and pager position; set before the view exists by setInitListener and
     * applied by the posted updateSelectView in initData.
     */
    private int mCurrentIndex = 0;
    private HeyHealthLoadPresenter mHealthPresenter;
    private MainActivity.RequestListener mSyncBleListener;
    /**
     * Written by HasHeartRateDataEvent; configHeartRatePlusFragment, which that event triggers,
     * does not read it.
     */
    private boolean mHasHeartRateData = false;
    private boolean mIsSupportHeartRatePlus = false;
    /**
     * Starts from the cached temperature support value so the first configTemperatureFragment call
     * can add the page before any UpdateTemperatureEvent arrives.
     */
    private boolean mIsSupportTemperature = DataCache.getInstance().mSupportTemperature;

    private HeyStepFragment mHeyStepFragment;
    private HeySleepFragment mHeyHeySleepFragment;
    /**
     * Combined health page; it replaces mHealthRateFragment at TAB_HEALTH only when
     * configHealthFragment counts more than one health feature.
     */
    private HeyHealth2Fragment mHeyHealth2Fragment;
    private HealthRateFragment mHealthRateFragment;
    private HeySportPlusFragment mHeySportPlusFragment;
    private HeyRatePlusFragment mHeyRatePlusFragment;
    private XTemperatureFragment mTemperatureFragment;
    private ImageView mViewHistory;
    private MyViewPager mViewPager;
    private ODPagerAdapter mAdapter;  //数据适配器
    /**
     * Stays -2 until a DevicePressureLevel event stores a level; updateSelectView checks it
     * against -2 when the health tab is selected.
     */
    private int mLevel = -2;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_main_hey, container,
                false);
        // mPageName is an inherited field, set here to this class's simple name.
        mPageName = this.getClass().getSimpleName();
        initUIView(mParentView);
        return mParentView;
    }

    /**
     * 初始化UI控件
     */
    private void initUIView(View parentView) {
        //历史记录
        mViewHistory = (ImageView) parentView.findViewById(R.id.view_history);
        mIndicator = (TabIndicator) parentView
                .findViewById(R.id.tab_indicator);
        // isLTR returns true when the default locale lays out right to left, so the sliding
        // indicator is shown only in that case.
        mIndicator.setVisibility(isLTR() ? View.GONE : View.VISIBLE);
        mTabs = new TextView[]{(TextView) parentView.findViewById(R.id.tab_step),
                (TextView) parentView.findViewById(R.id.tab_sleep),
                (TextView) parentView.findViewById(R.id.tab_health),
                (TextView) parentView.findViewById(R.id.tab_sport),
                (TextView) parentView.findViewById(R.id.tab_rate),
                (TextView) parentView.findViewById(R.id.tab_temp),
        };

        this.mUnSelectRes = new int[]{R.mipmap.ic_hey_step,
                R.mipmap.ic_hey_sleep,
                R.mipmap.ic_hey_health,
                R.mipmap.ic_hey_sport_plus,
                R.mipmap.ic_hey_rate_plus,
                R.mipmap.ic_hey_temperature,
        };
        this.mSelectRes = new int[]{R.mipmap.ic_hey_step_select,
                R.mipmap.ic_hey_sleep_select,
                R.mipmap.ic_hey_health_select,
                R.mipmap.ic_hey_sport_plus_select,
                R.mipmap.ic_hey_rate_plus_select,
                R.mipmap.ic_hey_temperature_select,
        };

        mViewPager = (MyViewPager) parentView.findViewById(R.id.fragment_container);
    }

    private boolean isLTR() {
        // Compares the layout direction of Locale.getDefault() with LAYOUT_DIRECTION_RTL and
        // returns true only on a match.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The order matters: the fragments must exist before the adapter gets the list, and mAdapter
     * must exist before the config methods call updateData on it.
     */
    @Override
    protected void initData() {
        initFragments();
        initViewPager();
        loadNetworkData();
        configHeartRatePlusFragment();
        configTemperatureFragment();
        // Posted so the selection and indicator are drawn after initData returns, using
        // mCurrentIndex as setInitListener left it.
        mParentView.post(new Runnable() {
            @Override
            public void run() {
                updateSelectView();
                updateIndicator(mCurrentIndex, 0);
            }
        });
    }

    /**
     * Each page follows the same steps: look it up by tag, create and add it only if it is absent,
     * pass the sync listener, insert it at its TAB_ index and hide it so the pager controls what
     * shows. The list is cleared first because add(index, …) needs the list to hold exactly the
     * earlier tabs.
     */
    private void initFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mFragmentArray.clear();

        //sport fragment
        mHeyStepFragment = (HeyStepFragment) fragmentManager.findFragmentByTag(TAG_SPORT);
        if (null == mHeyStepFragment) {
            mHeyStepFragment = new HeyStepFragment();
            transaction.add(R.id.fragment_container, mHeyStepFragment, TAG_SPORT);
        }
        mHeyStepFragment.setInitListener(mSyncBleListener);
        mFragmentArray.add(TAB_SPORT, mHeyStepFragment);
        transaction.hide(mHeyStepFragment);

        //sleep fragment
        mHeyHeySleepFragment = (HeySleepFragment) fragmentManager.findFragmentByTag(TAG_SLEEP);
        if (null == mHeyHeySleepFragment) {
            mHeyHeySleepFragment = new HeySleepFragment();
            transaction.add(R.id.fragment_container, mHeyHeySleepFragment, TAG_SLEEP);
        }
        mHeyHeySleepFragment.setInitListener(mSyncBleListener);
        mFragmentArray.add(TAB_SLEEP, mHeyHeySleepFragment);
        transaction.hide(mHeyHeySleepFragment);

        //health data fragment
        mHeyHealth2Fragment = (HeyHealth2Fragment) fragmentManager.findFragmentByTag(TAG_HEALTH);
        if (null == mHeyHealth2Fragment) {
            mHeyHealth2Fragment = new HeyHealth2Fragment();
            transaction.add(R.id.fragment_container, mHeyHealth2Fragment, TAG_HEALTH);
        }
        mHeyHealth2Fragment.setInitListener(mSyncBleListener);
        transaction.hide(mHeyHealth2Fragment);

        //heart rate fragment
        mHealthRateFragment = (HealthRateFragment) fragmentManager.findFragmentByTag(TAG_RATE);
        if (null == mHealthRateFragment) {
            mHealthRateFragment = new HealthRateFragment();
            transaction.add(R.id.fragment_container, mHealthRateFragment, TAG_RATE);
        }
        mHealthRateFragment.setInitListener(mSyncBleListener);
        mFragmentArray.add(TAB_HEALTH, mHealthRateFragment);
        transaction.hide(mHealthRateFragment);

        //sport plus fragment
        mHeySportPlusFragment = (HeySportPlusFragment) fragmentManager.findFragmentByTag(TAG_SPORT_PLUS);
        if (null == mHeySportPlusFragment) {
            mHeySportPlusFragment = new HeySportPlusFragment();
            transaction.add(R.id.fragment_container, mHeySportPlusFragment, TAG_SPORT_PLUS);
        }
        mHeySportPlusFragment.setInitListener(mSyncBleListener);
        mFragmentArray.add(TAB_SPORT_PLUS, mHeySportPlusFragment);
        transaction.hide(mHeySportPlusFragment);

        //heart rate plus fragment
        mHeyRatePlusFragment = (HeyRatePlusFragment) fragmentManager.findFragmentByTag(TAG_RATE_PLUS);
        if (null == mHeyRatePlusFragment) {
            mHeyRatePlusFragment = new HeyRatePlusFragment();
            transaction.add(R.id.fragment_container, mHeyRatePlusFragment, TAG_RATE_PLUS);
        }
        mHeyRatePlusFragment.setInitListener(mSyncBleListener);
        mFragmentArray.add(TAB_RATE_PLUS, mHeyRatePlusFragment);
        transaction.hide(mHeyRatePlusFragment);

        //temperature fragment
        mTemperatureFragment = (XTemperatureFragment) fragmentManager.findFragmentByTag(TAG_TEMPERATURE);
        if (null == mTemperatureFragment) {
            mTemperatureFragment = new XTemperatureFragment();
            transaction.add(R.id.fragment_container, mTemperatureFragment, TAG_TEMPERATURE);
        }
        // The temperature page is added here whether or not the band supports it;
        // configTemperatureFragment removes it later if it does not.
        mFragmentArray.add(TAB_TEMPERATURE, mTemperatureFragment);
        transaction.hide(mTemperatureFragment);

        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
        // state is saved, and executePendingTransactions applies the adds at once so the fragments
        // are attached before the pager uses them.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    private void initViewPager() {
        mAdapter = new ODPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.updateData(mFragmentArray);
        Log.i("Jxr35", "initViewPager index = " + 0);
        // Always starts at page 0; the posted updateSelectView in initData moves to mCurrentIndex
        // afterwards.
        mViewPager.setCurrentItem(0);
    }

    private void loadNetworkData() {
        //hey健康数据网络加载
        mHealthPresenter = new HeyHealthLoadPresenter(this);
        mHealthPresenter.loadNetworkHealthData();
    }

    //连接断开
    @Override
    public void onDisconnectBle() {
        Log.i("Jxr35", "MainHeyFragment.. onDisconnectBle..");
    }

    //连接成功
    @Override
    public void onConnectBle() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HasHeartRateDataEvent event) {
        // Stores the flag and rebuilds the rate-plus tab.
        mHasHeartRateData = event.hasData;
        configHeartRatePlusFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceFeatureUpdate update) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceHeartRatePlusEvent event) {
        mIsSupportHeartRatePlus = event.isSupportHeartRatePlus;
        configHeartRatePlusFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DevicePressureLevel event) {
        // A new pressure level re-reads device features, which can swap the health page.
        mLevel = event.level;
        AwLog.i("HeZhiYuan", "=================000000");
        configHealthFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateTemperatureEvent event) {
        AwLog.i("Jxr35", "onEvent.. isSupported: " + event.isSupported);
        // Support can be revoked as well as granted; configTemperatureFragment handles both.
        mIsSupportTemperature = event.isSupported;
        configTemperatureFragment();
    }

    /**
     * Reads the band's feature list, saves it to AppConfig, then counts four health features to
     * choose the page at TAB_HEALTH. The list comes from an asset named by hardware version plus
     * "_deviceFeatureList.json". If that asset is empty, the locally stored setting for the
     * current hardware version is used. The call does nothing if the fragment is detached or
     * DeviceCache key 2 does not hold a VersionEntity.
     */
    private void configHealthFragment() {
        boolean dataChanged = false;
        // the adapter is refreshed only when one fragment was swapped for the other
        boolean removed = false;

        try {
            if (getActivity() != null) {
                Object cached = DeviceCache.getInstanse().get(2);

                if (cached instanceof VersionEntity) {
                    VersionEntity entity = (VersionEntity) cached;
                    String hVersion = entity.hwVersion;
                    String rVersion = entity.fwVersion;
                    String softInfo = entity.softInfo;
                    AwLog.i("HeZhiYuan", "updateDevice.. hVersion: " + hVersion + ", rVersion: " + rVersion + ", softInfo: " + softInfo);
                    String jsonStr = FileUtils.getFromAssets(getContext(), hVersion + "_" + "deviceFeatureList.json");
                    AwLog.i("HeZhiYuan", jsonStr);

                    if (TextUtils.isEmpty(jsonStr)) {
                        LocalFeature localFeature = new FeatureDAL().query(AppConfig.getCurrentHVersion());
                        if (localFeature != null) {
                            jsonStr = localFeature.getSetting();
                        }
                    }

                    // Each array element must be an object with a "key" string; every key goes
                    // into the feature set, and a few keys also store their "options" in
                    // AppConfig.
                    if (!TextUtils.isEmpty(jsonStr)) {
                        Set<String> hashSet = new HashSet<>();
                        try {
                            JSONArray jsonArray = new JSONArray(jsonStr);
                            Log.i("Jxr35", "getDeviceFeatures onResponse: " + jsonStr);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject featureObject = jsonArray.getJSONObject(i);
                                    String key = featureObject.getString("key");

                                    hashSet.add(key);

                                    if ("screen-lighting-time".equals(key)) {
                                        JSONObject object = featureObject.optJSONObject("options");
                                        if (object != null) {
                                            // optInt yields 0 when either bound is missing from
                                            // the options object; the 4 and 15 defaults apply only
                                            // when "options" itself is absent.
                                            AppConfig.setDisplayTimeMin(object.optInt("min-second"));
                                            AppConfig.setDisplayTimeMax(object.optInt("max-second"));
                                        } else {
                                            //兼容默认数据
                                            AppConfig.setDisplayTimeMin(4);
                                            AppConfig.setDisplayTimeMax(15);
                                        }
                                    } else if ("home-style-switch".equals(key)) {
                                        JSONArray array = featureObject.optJSONArray("options");
                                        AppConfig.setHomeStyleSwitchOptions(array);
                                    } else if ("diy-personalized-page".equals(key)) {
                                        //存储DIY数据
                                        JSONObject object = featureObject.optJSONObject("options");
                                        AppConfig.setDiyPersonalizedPageOptions(object);
                                    } else if ("kangyuan-ecg-analyze".equals(key)) {
                                        //检测功能
                                        JSONArray jsonKYArray = featureObject.optJSONArray("options");
                                        Log.i("Jxr35", "jsonArray: " + jsonKYArray);
                                        if (jsonKYArray != null) {
                                            for (int jsonIndex = 0; jsonIndex < jsonKYArray.length(); jsonIndex++) {
                                                // Each ECG option string joins the same set as the
                                                // top-level keys, so later support checks see it as
                                                // a feature.
                                                hashSet.add(jsonKYArray.optString(jsonIndex));
                                            }
                                        }
                                    }
                                }
                            }
                            Log.i("Jxr35", "DeviceFeatures.. hashSet: " + hashSet);
                            // If a JSONException interrupts the loop, the catch still lets the
                            // line below store the keys gathered up to that point.
                            AppConfig.setDeviceFeatures(hashSet);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        AppConfig.setDeviceFeatures(hashSet);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The feature checks run even when no feature list could be read, so the choice below then
        // rests on whatever AppConfig already holds.
        int featureCount = 0;
        AwLog.i("HeZhiYuan", "===============================");

        if (DeviceFeatures.isSupportHeartRate()) {

            featureCount += 1;
        }
        if (DeviceFeatures.isSupportBloodPressure()) {

            featureCount += 1;
        }
        if (DeviceFeatures.isSupportBloodOxygen()) {

            featureCount += 1;
        }

        if (DeviceFeatures.isSupportFatigue()) {
            featureCount += 1;
        }

        AwLog.i("HeZhiYuan", featureCount + "----------");

        // One or zero features: use the single heart rate page. Example: the list holds Health2 at
        // index 2 and one feature is counted, so Health2 is removed, the rate page is inserted at
        // 2, and dataChanged is true, which pushes the new list to the adapter.
        if (featureCount <= 1) {
            if (mFragmentArray.contains(mHeyHealth2Fragment)) {
                mFragmentArray.remove(mHeyHealth2Fragment);
                removed = true;
            }
            if (!mFragmentArray.contains(mHealthRateFragment)) {
                mFragmentArray.add(TAB_HEALTH, mHealthRateFragment);
                // dataChanged is true only if a removal also happened, so inserting into a list
                // that held neither page changes the list without refreshing the adapter.
                dataChanged = removed;
            }

            if (dataChanged) {
                mAdapter.updateData(mFragmentArray);
            }
        } else {
            if (mFragmentArray.contains(mHealthRateFragment)) {
                mFragmentArray.remove(mHealthRateFragment);
                removed = true;
            }
            if (!mFragmentArray.contains(mHeyHealth2Fragment)) {
                mFragmentArray.add(TAB_HEALTH, mHeyHealth2Fragment);
                dataChanged = removed;
            }

            mViewHistory.setImageResource(R.mipmap.ic_main_view_health_history);
            mViewHistory.setOnClickListener(mViewNormalListener);

            if (dataChanged) {
                mAdapter.updateData(mFragmentArray);
            }
            mHeyHealth2Fragment.update();
        }
    }

    /**
     * Ensures the rate-plus page sits at TAB_RATE_PLUS and its tab is visible whatever the event
     * flags hold. add at index 4 needs at least four earlier entries, which initFragments
     * provides.
     */
    private void configHeartRatePlusFragment() {

        if (!mFragmentArray.contains(mHeyRatePlusFragment)) {
            mFragmentArray.add(TAB_RATE_PLUS, mHeyRatePlusFragment);
        }
        updateSelectView();

        mTabs[TAB_RATE_PLUS].setVisibility(View.VISIBLE);
        mAdapter.updateData(mFragmentArray);

    }

    /**
     * When supported, the page is appended at the end of the list, which matches TAB_TEMPERATURE
     * only while the five earlier pages are all present. When support is lost, the page is removed
     * and the selection falls back to the step tab so the pager is not left on a missing page.
     */
    private void configTemperatureFragment() {
        Log.i("Jxr35", "configTemperatureFragment.. mIsSupportTemperature: " + mIsSupportTemperature);
        if (mIsSupportTemperature) {
            if (!mFragmentArray.contains(mTemperatureFragment)) {
                mFragmentArray.add(mTemperatureFragment);
            }
            updateSelectView();
            mTabs[TAB_TEMPERATURE].setVisibility(View.VISIBLE);
        } else {
            if (mFragmentArray.contains(mTemperatureFragment)) {
                mFragmentArray.remove(mTemperatureFragment);
                mAdapter.notifyDataSetChanged();
                mCurrentIndex = TAB_SPORT;
            }
            mTabs[TAB_TEMPERATURE].setVisibility(View.GONE);
            updateSelectView();
            // The indicator is redrawn here because hiding the tab changes how many visible tabs
            // calculateOffset counts.
            updateIndicator(mCurrentIndex, 0);
        }
        // Pushes the list to the adapter on every call, whether or not it changed.
        mAdapter.updateData(mFragmentArray);
    }

    @Override
    public void onLoadNetworkHealthDataSuccess() {
    }

    @Override
    protected void initListener() {
        Log.i("Jxr35", "initListener..");
        for (TextView tab : mTabs) {
            // Tabs share this fragment as listener, so clicks arrive at processClick.
            tab.setOnClickListener(this);
        }

        mViewHistory.setOnClickListener(mViewNormalListener);
        mViewPager.addOnPageChangeListener(mTabListener);
    }

    /**
     * Maps the clicked tab id to its TAB_ index and asks that page to refresh, then redraws the
     * selection. The health tab first re-reads device features so the right health page is in
     * place before the pager moves to it. The rate-plus page refreshes only if the device reports
     * heart rate plus support.
     */
    @Override
    protected void processClick(View v) {
        int id = v.getId();

        if (id == R.id.tab_step) {
            mCurrentIndex = TAB_SPORT;
            mHeyStepFragment.xRefreshViewStartRefresh();
        } else if (id == R.id.tab_sleep) {
            mCurrentIndex = TAB_SLEEP;
            mHeyHeySleepFragment.xRefreshViewStartRefresh();
        } else if (id == R.id.tab_health) {
            configHealthFragment();
            mCurrentIndex = TAB_HEALTH;
        } else if (id == R.id.tab_temp) {
            mCurrentIndex = TAB_TEMPERATURE;
            mTemperatureFragment.xRefreshViewStartRefresh();
        } else if (id == R.id.tab_sport) {
            mCurrentIndex = TAB_SPORT_PLUS;
            mHeySportPlusFragment.xRefreshViewStartRefresh();
        } else if (id == R.id.tab_rate) {
            mCurrentIndex = TAB_RATE_PLUS;
            if (DeviceFeatures.isSupportHeartRatePlus()) {
                mHeyRatePlusFragment.xRefreshViewStartRefresh();
            }
        }
        updateSelectView();
        updateIndicator(mCurrentIndex, 0);
    }

    private View.OnClickListener mShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Opens the history screen for the step, sleep or health tab, and does nothing for other tabs
     * or while the health page is measuring.
     */
    private View.OnClickListener mViewNormalListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isMeasuring()) {
                return;
            }
            switch (mCurrentIndex) {
                case TAB_SPORT:
                    Intent intentStep = new Intent(getContext(), StepHistoryActivity.class);
                    startActivity(intentStep);
                    break;
                case TAB_SLEEP:
                    Intent intentSleep = new Intent(getContext(), SleepHistoryActivity.class);
                    startActivity(intentSleep);
                    break;
                case TAB_HEALTH:
                    Intent intentHealth = new Intent(getContext(), HealthHistoryActivity.class);
                    startActivity(intentHealth);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Repaints every tab as selected or not and moves the pager to mCurrentIndex. It returns early
     * when detached because getResources needs an attached fragment.
     */
    private void updateSelectView() {
        if (!isAdded()) {
            return;
        }

        int index = mCurrentIndex;
        for (int i = 0; i < mTabs.length; i++) {
            if (index == i) {
                mTabs[i].setTextColor(getResources().getColor(R.color.tab_select_on));
                // Only when the app is not in Chinese, or is in Traditional Chinese, is the label
                // text cleared and replaced by a top icon. Bounds must be set because
                // setCompoundDrawables draws nothing without them.
                if (!AppConfig.isChinese(getContext()) || AppConfig.isChineseTw(getContext())) {
                    mTabs[i].setText(null);
                    Drawable top = getResources().getDrawable(this.mSelectRes[i]);
                    top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                    mTabs[i].setCompoundDrawables(null, top, null, null);
                }
            } else {
                mTabs[i].setTextColor(getResources().getColor(R.color.tab_select_off));
                if (!AppConfig.isChinese(getContext()) || AppConfig.isChineseTw(getContext())) {
                    mTabs[i].setText(null);
                    Drawable top = getResources().getDrawable(this.mUnSelectRes[i]);
                    top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                    mTabs[i].setCompoundDrawables(null, top, null, null);
                }
            }
        }

        // The history button is re-pointed to the normal handler unless the health tab is selected
        // before any pressure level has arrived.
        if (mCurrentIndex != TAB_HEALTH ||
                mLevel != -2) {
            mViewHistory.setImageResource(R.mipmap.ic_main_view_health_history);
            mViewHistory.setOnClickListener(mViewNormalListener);
        }
        // History is offered only for the step and sleep tabs; the four other tabs hide the
        // button.
        if (mCurrentIndex == TAB_HEALTH || mCurrentIndex == TAB_SPORT_PLUS || mCurrentIndex == TAB_RATE_PLUS || mCurrentIndex == TAB_TEMPERATURE) {
            mViewHistory.setVisibility(View.GONE);
        } else {
            mViewHistory.setVisibility(View.VISIBLE);
        }

        mViewPager.setCurrentItem(mCurrentIndex);
    }

    /**
     * Places the indicator at the count of visible tabs before index, plus the swipe fraction,
     * with each tab 50dp wide. Example: index 2 with tabs 0 and 1 visible gives offset 2; at a
     * density of 2, itemWidth is 100px, so half a swipe gives 200 + 50 = 250px.
     */
    private void updateIndicator(int index, float positionOffset) {
        if (getContext() == null) {
            return;
        }

        int itemWidth = DimenUtil.dp2px(MyApplication.getInstance(), 50);
        int offset = calculateOffset(index);
        float scrollX = offset * itemWidth + itemWidth * positionOffset;
        mIndicator.setStartX((int) (scrollX));
    }

    /**
     * Counts visible tabs strictly before position, so hidden tabs take no space in the indicator.
     * Positions past the last tab stop at mTabs.length.
     */
    private int calculateOffset(int position) {
        int offset = 0;
        for (int i = 0; i < mTabs.length && i < position; i++) {
            if (mTabs[i].getVisibility() == View.VISIBLE) {
                offset += 1;
            }
        }
        return offset;
    }

    /**
     * Keeps the tabs in step with swipes: scrolling moves the indicator continuously, and
     * selecting a page adopts it as mCurrentIndex.
     */
    private final ViewPager.OnPageChangeListener mTabListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //position 偏移值 positionOffset位置0-1 满一项则变为1
            updateIndicator(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            Log.i("Jxr35", "onPageSelected... position: " + position);
            mCurrentIndex = position;
            updateSelectView();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Locks or unlocks swiping, tab clicks and the history button together.
     */
    public void setCanScroll(boolean canScroll) {
        mViewPager.setCanScroll(canScroll);
        setPageClickListener(canScroll);
    }

    private void setPageClickListener(boolean canClick) {
        for (TextView textView : mTabs) {
            // A null listener detaches the tab clicks; passing true restores this fragment as the
            // listener.
            textView.setOnClickListener(canClick ? this : null);
        }
        mViewHistory.setEnabled(canClick);
    }

    /**
     * Returns if the view has not been created yet; otherwise it re-enables swiping and starts
     * data loads on the step and sleep pages.
     */
    public void notifyFragments() {
        if (mViewPager == null) {
            return;
        }
        mViewPager.setCanScroll(true);
        if (null != mHeyStepFragment) {
            mHeyStepFragment.startLoadData();
        }
        if (null != mHeyHeySleepFragment) {
            mHeyHeySleepFragment.startLoadData();
        }
    }

    /**
     * 初始化界面值
     *
     * @param initIndex
     */
    public void setInitListener(int initIndex, MainActivity.RequestListener requestListener) {
        Log.i("Jxr35", "setInitListener..");
        // Both values are read later by initFragments and the posted updateSelectView, so they
        // take effect only if set before initData.
        this.mCurrentIndex = initIndex;
        this.mSyncBleListener = requestListener;
    }

    @Override
    public boolean isMeasuring() {
        Log.i("Jxr35", "isMeasuring..");
        // Only the health tab can be measuring; the step and sleep history screens ignore this
        // check.
        if (mCurrentIndex == TAB_HEALTH) {
            return mHeyHealth2Fragment.isMeasuring();
        }
        return false;
    }

    public void setCurrentIndex(int index) {
        Log.i("Jxr35", "setCurrentIndex index = " + index);
        mCurrentIndex = index;
        // Moving the pager fires onPageSelected when the page changes, which repaints the tabs
        // through updateSelectView.
        mViewPager.setCurrentItem(mCurrentIndex);
    }
}
