/*
 * Shows a health history screen with day, week and month tabs, each backed by its own fragment in
 * a pager, above a horizontal strip of date labels. initUI builds the views, then initData creates
 * or reuses the three fragments, attaches them to the pager, loads the label lists and fills the
 * strip for the current tab. mCurrentIndex (0 day, 1 week, 2 month) is the shared state that picks
 * the tab, the label list, the total and the fragment to update. Tab clicks and the strip coming
 * to rest both end in updateScrollView, which passes an index relative to the end of the range to
 * the current fragment and scrolls the strip.
 */
package com.galdaro.xband.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.adapter.DateAdapter;
import com.galdaro.xband.ui.adapter.ODPagerAdapter;
import com.galdaro.xband.ui.fragment.HealthDayFragment;
import com.galdaro.xband.ui.fragment.HealthMonthFragment;
import com.galdaro.xband.ui.fragment.HealthWeekFragment;
import com.galdaro.xband.ui.view.MyViewPager;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HealthHistoryActivity extends HomeBaseActivity {

    private static final String HEALTH_DAY_FRAGMENT_TAG = "health_day_fragment_tag";
    private static final String HEALTH_WEEK_FRAGMENT_TAG = "health_week_fragment_tag";
    private static final String HEALTH_MONTH_FRAGMENT_TAG = "health_month_fragment_tag";

    TitleBar mTitleBar;
    ImageView mTabDay;
    ImageView mTabWeek;
    ImageView mTabMonth;
    RecyclerView mScrollView;
    MyViewPager mViewPager;

    /**
     * Ordered day, week, month so each position matches the mCurrentIndex value and the order of
     * mFragments.
     */
    private ImageView[] mTabs;
    private int mCurrentIndex = 0;
    private DateAdapter mDateAdapter;
    private ODPagerAdapter mFragmentAdapter;
    /**
     * One fifth of the screen width, so five date labels fill the strip; the snapping rule in the
     * scroll listener relies on this width.
     */
    private int mSingleDateWidth;

    private List<Fragment> mFragments = new ArrayList<>();
    private List<Map<String, Object>> mDayList;
    private List<Map<String, Object>> mWeekList;
    private List<Map<String, Object>> mMonthList;

    private HealthDayFragment mHealthDayFragment;
    private HealthWeekFragment mHealthWeekFragment;
    private HealthMonthFragment mHealthMonthFragment;

    /**
     * Computed once when the activity is constructed, so ranges stay fixed while the screen is
     * open; each total is also subtracted from a strip position to get the fragment index.
     */
    private int mMonthTotal = DateUtils.getTotalMonth();
    private int mWeekTotal = DateUtils.getTotalWeek();
    private int mDayTotal = DateUtils.getTotalDay();

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_health_history_detail);
        ButterKnife.bind(this);

        mTabs = new ImageView[]{mTabDay, mTabWeek, mTabMonth};

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // For example a 1080 px wide screen gives 216 px per label.
        mSingleDateWidth = dm.widthPixels / 5;

        mFragmentAdapter = new ODPagerAdapter(getSupportFragmentManager());
        mDateAdapter = new DateAdapter(this, mSingleDateWidth);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mScrollView.setLayoutManager(llm);
        mScrollView.setAdapter(mDateAdapter);
    }

    @Override
    public void initData() {
        initFragments();
        initViewPager();
        initLabelData();
        initDateView();
    }

    /**
     * Clears mFragments first so a repeated call does not add the same fragment twice.
     */
    private void initFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mFragments.clear();

        // Reusing a fragment already registered under its tag avoids adding a duplicate when the
        // FragmentManager has restored fragments after the activity was recreated.
        mHealthDayFragment = (HealthDayFragment) fragmentManager.findFragmentByTag(HEALTH_DAY_FRAGMENT_TAG);
        if (mHealthDayFragment == null) {
            mHealthDayFragment = new HealthDayFragment();
            fragmentTransaction.add(R.id.fragment_container, mHealthDayFragment, HEALTH_DAY_FRAGMENT_TAG);
        }
        mFragments.add(mHealthDayFragment);
        // Each fragment is hidden when added; which one is seen is left to the pager page.
        fragmentTransaction.hide(mHealthDayFragment);

        mHealthWeekFragment = (HealthWeekFragment) fragmentManager.findFragmentByTag(HEALTH_WEEK_FRAGMENT_TAG);
        if (mHealthWeekFragment == null) {
            mHealthWeekFragment = new HealthWeekFragment();
            fragmentTransaction.add(R.id.fragment_container, mHealthWeekFragment, HEALTH_WEEK_FRAGMENT_TAG);
        }
        mFragments.add(mHealthWeekFragment);
        fragmentTransaction.hide(mHealthWeekFragment);

        mHealthMonthFragment = (HealthMonthFragment) fragmentManager.findFragmentByTag(HEALTH_MONTH_FRAGMENT_TAG);
        if (mHealthMonthFragment == null) {
            mHealthMonthFragment = new HealthMonthFragment();
            fragmentTransaction.add(R.id.fragment_container, mHealthMonthFragment, HEALTH_MONTH_FRAGMENT_TAG);
        }
        mFragments.add(mHealthMonthFragment);
        fragmentTransaction.hide(mHealthMonthFragment);
        fragmentTransaction.commitAllowingStateLoss();
        // Runs the transaction at once so all three fragments are attached before initViewPager
        // hands them to the adapter.
        fragmentManager.executePendingTransactions();
    }

    private void initViewPager() {
        // setCurrentItem in onViewClicked moves between pages.
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setCanScroll(false);
        mViewPager.setCurrentItem(mCurrentIndex);
        // mFragments must already be filled by initFragments, or the adapter gets an empty list.
        mFragmentAdapter.updateData(mFragments);

        updateTabView();
    }

    private void initLabelData() {
        mDayList = DateUtils.getDayLabelList(this, mDayTotal);
        mWeekList = DateUtils.getWeekLabelList(this, mWeekTotal);
        mMonthList = DateUtils.getMonthLabelList(this, mMonthTotal);
    }

    /**
     * Any other index leaves the strip unchanged. For each tab the strip goes to two items before
     * the end of its list and the fragment gets index -3.
     */
    private void initDateView() {
        switch (mCurrentIndex) {
            case 0:
                mDateAdapter.setData(mDayList);
                updateScrollView(mDayTotal - 2, -3);
                break;
            case 1:
                mDateAdapter.setData(mWeekList);
                updateScrollView(mWeekTotal - 2, -3);
                break;
            case 2:
                mDateAdapter.setData(mMonthList);
                updateScrollView(mMonthTotal - 2, -3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        MainActivity.showHeyFragment(this, 2);
        finish();
    }

    private void updateTabView() {
        // Exactly one tab, the one at mCurrentIndex, ends up selected.
        for (int i = 0; i < mTabs.length; i++) {
            if (mCurrentIndex == i) {
                mTabs[i].setSelected(true);
            } else {
                mTabs[i].setSelected(false);
            }
        }
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });

        mScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reads the first and last child views actually laid out, which are the
                    // visible items at the two edges of the strip.
                    View firstView = mScrollView.getChildAt(0);
                    View lastView = mScrollView.getChildAt(mScrollView.getChildCount() - 1);
                    int firstPosition = mScrollView.getChildLayoutPosition(firstView);
                    int lastPosition = mScrollView.getChildLayoutPosition(lastView);

                    // Snap to the date item that is more than half visible
                    if (lastPosition - firstPosition >= 5) {
                        moveToPosition(mScrollView, firstPosition);
                        if (firstView.getRight() > mSingleDateWidth / 2) {
                            updateScrollView(firstPosition, firstPosition - getCurrentTotal());
                        } else {
                            updateScrollView(firstPosition + 1, firstPosition + 1 - getCurrentTotal());
                        }
                    } else {
                        // Fewer items means the strip already sits on a label edge, so the first
                        // visible one is used as is.
                        updateScrollView(firstPosition, firstPosition - getCurrentTotal());
                    }
                }
            }
        });
    }

    /**
     * Called from the generated binding for the three tab views; an unknown id leaves
     * mCurrentIndex unchanged but still refreshes the tabs and strip.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tab_day:
                mCurrentIndex = 0;
                break;
            case R.id.tab_week:
                mCurrentIndex = 1;
                break;
            case R.id.tab_month:
                mCurrentIndex = 2;
                break;
        }

        // Order matters: mCurrentIndex is set first, because updateTabView and initDateView both
        // read it.
        mViewPager.setCurrentItem(mCurrentIndex);
        updateTabView();
        initDateView();
    }

    /**
     * Returns 0 for an index outside 0 to 2, so the computed fragment index then equals the raw
     * position.
     */
    private int getCurrentTotal() {
        int total = 0;
        switch (mCurrentIndex) {
            case 0:
                total = mDayTotal;
                break;
            case 1:
                total = mWeekTotal;
                break;
            case 2:
                total = mMonthTotal;
                break;
            default:
                break;
        }

        return total;
    }

    /**
     * The index comes from updateScrollView and is normally zero or negative, counting back from
     * the end of the current range.
     */
    private void updateFragment(int index) {
        switch (mCurrentIndex) {
            case 0:
                mHealthDayFragment.update(index);
                break;
            case 1:
                mHealthWeekFragment.update(index);
                break;
            case 2:
                mHealthMonthFragment.update(index);
                break;
            default:
                break;
        }
    }

    /**
     * The fragment is updated right away, while the scroll is posted so it runs after the
     * RecyclerView has processed pending layout, for example after initDateView swapped the
     * adapter data.
     */
    private void updateScrollView(final int position, final int index) {
        Log.i("Jxr35", "index = " + index);

        updateFragment(index);
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                moveToPosition(mScrollView, position);
            }
        });
    }

    /**
     * Puts the item at position flush with the strip's left edge (offset 0) and sets the layout
     * manager to stack from the end. Static and public, so it needs only a RecyclerView that uses
     * a LinearLayoutManager, or the cast fails.
     */
    public static void moveToPosition(RecyclerView rv, int position) {
        LinearLayoutManager llm = (LinearLayoutManager) rv.getLayoutManager();
        llm.scrollToPositionWithOffset(position, 0);
        llm.setStackFromEnd(true);
    }
}
