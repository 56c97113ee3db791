package com.galdaro.xband.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.adapter.DateAdapter;
import com.galdaro.xband.ui.adapter.ODPagerAdapter;
import com.galdaro.xband.ui.fragment.SleepDayFragment;
import com.galdaro.xband.ui.fragment.SleepMonthFragment;
import com.galdaro.xband.ui.fragment.SleepWeekFragment;
import com.galdaro.xband.ui.view.MyViewPager;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sleep history by day, week or month, laid out like HealthHistoryActivity: three tabs and a
 * horizontal date strip whose middle cell picks the period the visible fragment shows.
 */
public class SleepHistoryActivity extends HomeBaseActivity {

    private static final String SLEEP_DAY_FRAGMENT_TAG = "sleep_day_fragment_tag";
    private static final String SLEEP_WEEK_FRAGMENT_TAG = "sleep_week_fragment_tag";
    private static final String SLEEP_MONTH_FRAGMENT_TAG = "sleep_month_fragment_tag";

    private ImageView[] mTabs;
    private RecyclerView mScrollView;
    private MyViewPager mViewPager;
    private DateAdapter mDateAdapter;
    private int mSingleDateWidth;
    /**
     * 0 day, 1 week, 2 month.
     */
    private int mCurrentIndex = 0;

    private SleepDayFragment mDayFragment;
    private SleepWeekFragment mWeekFragment;
    private SleepMonthFragment mMonthFragment;

    private final int[] mTotals = {DateUtils.getTotalDay(), DateUtils.getTotalWeek(), DateUtils.getTotalMonth()};

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_health_history_detail);
        mTabs = new ImageView[]{(ImageView) findViewById(R.id.tab_day),
                (ImageView) findViewById(R.id.tab_week), (ImageView) findViewById(R.id.tab_month)};
        mScrollView = (RecyclerView) findViewById(R.id.date_scroller);
        mViewPager = (MyViewPager) findViewById(R.id.fragment_container);

        // Five date cells fill the strip.
        mSingleDateWidth = getResources().getDisplayMetrics().widthPixels / 5;
        mDateAdapter = new DateAdapter(this, mSingleDateWidth);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mScrollView.setLayoutManager(llm);
        mScrollView.setAdapter(mDateAdapter);
    }

    @Override
    public void initData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mDayFragment = (SleepDayFragment) fragmentManager.findFragmentByTag(SLEEP_DAY_FRAGMENT_TAG);
        if (mDayFragment == null) {
            mDayFragment = new SleepDayFragment();
            transaction.add(R.id.fragment_container, mDayFragment, SLEEP_DAY_FRAGMENT_TAG);
        }
        mWeekFragment = (SleepWeekFragment) fragmentManager.findFragmentByTag(SLEEP_WEEK_FRAGMENT_TAG);
        if (mWeekFragment == null) {
            mWeekFragment = new SleepWeekFragment();
            transaction.add(R.id.fragment_container, mWeekFragment, SLEEP_WEEK_FRAGMENT_TAG);
        }
        mMonthFragment = (SleepMonthFragment) fragmentManager.findFragmentByTag(SLEEP_MONTH_FRAGMENT_TAG);
        if (mMonthFragment == null) {
            mMonthFragment = new SleepMonthFragment();
            transaction.add(R.id.fragment_container, mMonthFragment, SLEEP_MONTH_FRAGMENT_TAG);
        }
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(mDayFragment);
        fragments.add(mWeekFragment);
        fragments.add(mMonthFragment);
        for (Fragment fragment : fragments) {
            transaction.hide(fragment);
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();

        ODPagerAdapter adapter = new ODPagerAdapter(fragmentManager);
        mViewPager.setAdapter(adapter);
        mViewPager.setCanScroll(false);
        adapter.updateData(fragments);
        selectTab(0);
    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });
        for (ImageView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE || mScrollView.getChildCount() == 0) {
                    return;
                }
                // Snaps to the first cell when more than half of it shows, else to the next one.
                View firstView = mScrollView.getChildAt(0);
                int position = mScrollView.getChildLayoutPosition(firstView);
                if (firstView.getRight() <= mSingleDateWidth / 2) {
                    position++;
                }
                updateScrollView(position);
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tab_day:
                selectTab(0);
                break;
            case R.id.tab_week:
                selectTab(1);
                break;
            case R.id.tab_month:
                selectTab(2);
                break;
        }
    }

    /**
     * Shows the tab's page and its date strip with the newest period in the middle cell.
     */
    private void selectTab(int index) {
        mCurrentIndex = index;
        mViewPager.setCurrentItem(index);
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == index);
        }
        switch (index) {
            case 0:
                mDateAdapter.setData(DateUtils.getDayLabelList(this, mTotals[0]));
                break;
            case 1:
                mDateAdapter.setData(DateUtils.getWeekLabelList(this, mTotals[1]));
                break;
            default:
                mDateAdapter.setData(DateUtils.getMonthLabelList(this, mTotals[2]));
                break;
        }
        updateScrollView(mTotals[index] - 3);
    }

    /**
     * Puts position at the strip's leading edge; the fragments take position minus the total,
     * so the newest period (leading cell total - 3) is index -3.
     */
    private void updateScrollView(final int position) {
        int index = position - mTotals[mCurrentIndex];
        switch (mCurrentIndex) {
            case 0:
                mDayFragment.update(index);
                break;
            case 1:
                mWeekFragment.update(index);
                break;
            default:
                mMonthFragment.update(index);
                break;
        }
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                HealthHistoryActivity.moveToPosition(mScrollView, position);
            }
        });
    }

    @Override
    public void onBackPressed() {
        MainActivity.showHeyFragment(this, 1);
        finish();
    }
}
