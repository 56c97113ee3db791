/*
 * initUI builds the three tabs, a horizontal date strip five cells per screen width, and the
 * fragment pager. initData creates or reuses the three pages by tag, adds them to the pager and
 * selects the day tab. A tab click and the end of a strip scroll both lead to updateScrollView,
 * which turns a strip position into a period index for the visible page. mCurrentIndex is shared
 * state: updateScrollView uses it to pick the page and the total, so selectTab must set it first.
 * Subclasses change only newPage, updatePage and heyTab.
 */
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
import com.galdaro.xband.ui.fragment.StepDayFragment;
import com.galdaro.xband.ui.fragment.StepMonthFragment;
import com.galdaro.xband.ui.fragment.StepWeekFragment;
import com.galdaro.xband.ui.view.MyViewPager;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Step history by day, week or month, laid out like HealthHistoryActivity: three tabs and a
 * horizontal date strip whose middle cell picks the period the visible fragment shows.
 */
public class StepHistoryActivity extends HomeBaseActivity {

    /**
     * Tags "history_page_0" to "history_page_2" let initData find fragments the FragmentManager
     * restored after recreation, instead of adding duplicates.
     */
    private static final String PAGE_TAG = "history_page_";

    private ImageView[] mTabs;
    private RecyclerView mScrollView;
    private MyViewPager mViewPager;
    private DateAdapter mDateAdapter;
    /**
     * Width of one date cell in pixels, also used as the snap threshold in the scroll listener.
     */
    private int mSingleDateWidth;
    /**
     * 0 day, 1 week, 2 month.
     */
    private int mCurrentIndex = 0;

    /**
     * The day, week and month pages.
     */
    private final Fragment[] mPages = new Fragment[3];

    /**
     * Number of day, week and month labels in the strip, indexed like mTabs and mPages; it is
     * computed once when the activity object is built.
     */
    private final int[] mTotals = {DateUtils.getTotalDay(), DateUtils.getTotalWeek(), DateUtils.getTotalMonth()};

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        // Shares its layout with the health history screen.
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
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < mPages.length; i++) {
            // Reuses a fragment already attached under this tag, and only creates and adds a page
            // when none exists.
            mPages[i] = fragmentManager.findFragmentByTag(PAGE_TAG + i);
            if (mPages[i] == null) {
                mPages[i] = newPage(i);
                transaction.add(R.id.fragment_container, mPages[i], PAGE_TAG + i);
            }
            fragments.add(mPages[i]);
        }
        // Every page starts hidden in the same transaction that adds the new ones.
        for (Fragment fragment : fragments) {
            transaction.hide(fragment);
        }
        // The commit does not throw if state was already saved, and executePendingTransactions
        // runs it at once, so the pages are attached before the adapter receives them and before
        // selectTab calls update on them.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();

        ODPagerAdapter adapter = new ODPagerAdapter(fragmentManager);
        mViewPager.setAdapter(adapter);
        mViewPager.setCanScroll(false);
        adapter.updateData(fragments);
        // The screen always opens on the day tab.
        selectTab(0);
    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                // Goes through onBackPressed, so the title bar arrow also returns to the main
                // screen's sub-tab.
                onBackPressed();
            }
        });
        for (ImageView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Acts only once scrolling has stopped and cells exist; with no children,
                // getChildAt(0) would give nothing to measure.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || mScrollView.getChildCount() == 0) {
                    return;
                }
                // Snaps to the first cell when more than half of it shows, else to the next one.
                View firstView = mScrollView.getChildAt(0);
                int position = mScrollView.getChildLayoutPosition(firstView);
                // Example: on a 1080-pixel-wide screen a cell is 216 and half is 108; if the first
                // cell's right edge sits at 100, less than half of it shows, so the next position
                // is chosen.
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
        // Set before updateScrollView, which reads it to choose the page and its total.
        mCurrentIndex = index;
        mViewPager.setCurrentItem(index);
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == index);
        }
        switch (index) {
            case 0:
                // The strip gets a fresh label list of mTotals[index] entries for the chosen
                // period type.
                mDateAdapter.setData(DateUtils.getDayLabelList(this, mTotals[0]));
                break;
            case 1:
                mDateAdapter.setData(DateUtils.getWeekLabelList(this, mTotals[1]));
                break;
            default:
                mDateAdapter.setData(DateUtils.getMonthLabelList(this, mTotals[2]));
                break;
        }
        // Example: with 30 days, position 27 is put at the leading edge and the day page gets 27 -
        // 30 = -3.
        updateScrollView(mTotals[index] - 3);
    }

    /**
     * Puts position at the strip's leading edge; the fragments take position minus the total,
     * so the newest period (leading cell total - 3) is index -3.
     */
    private void updateScrollView(final int position) {
        // The page is updated at once; the strip scroll is posted to run after the current
        // message, once the RecyclerView has taken the new labels.
        updatePage(mPages[mCurrentIndex], position - mTotals[mCurrentIndex]);
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                HealthHistoryActivity.moveToPosition(mScrollView, position);
            }
        });
    }

    /**
     * The page of tab 0 day, 1 week or 2 month.
     */
    protected Fragment newPage(int tab) {
        // Any tab other than 0 or 1 gives the month page.
        return tab == 0 ? new StepDayFragment() : tab == 1 ? new StepWeekFragment() : new StepMonthFragment();
    }

    /**
     * Shows the period index (-3 is the newest) on the page.
     */
    protected void updatePage(Fragment page, int index) {
        // The last branch casts to StepMonthFragment, so a subclass that creates other fragment
        // types must override this method as well.
        if (page instanceof StepDayFragment) {
            ((StepDayFragment) page).update(index);
        } else if (page instanceof StepWeekFragment) {
            ((StepWeekFragment) page).update(index);
        } else {
            ((StepMonthFragment) page).update(index);
        }
    }

    /**
     * The main screen's health sub-tab that Back returns to.
     */
    protected int heyTab() {
        // Sub-tab 0 is the step view.
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Back always reopens the main screen on heyTab's sub-tab and then finishes, instead of
        // relying only on the back stack.
        MainActivity.showHeyFragment(this, heyTab());
        finish();
    }
}
