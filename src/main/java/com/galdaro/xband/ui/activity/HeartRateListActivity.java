/*
 * Hosts two heart-rate list fragments in a MyViewPager with two image tabs above it. Index 0 is
 * RateSingleListFragment and index 1 RateListRealTimeFragment, and that order is shared by
 * mFragments, mTabs and updateIndicator. Tab clicks and page changes both update mCurrentIndex,
 * move the pager and swap the tab images.
 */
package com.galdaro.xband.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.adapter.ODPagerAdapter;
import com.galdaro.xband.ui.fragment.RateListRealTimeFragment;
import com.galdaro.xband.ui.fragment.RateSingleListFragment;
import com.galdaro.xband.ui.view.MyViewPager;
import com.galdaro.xband.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class HeartRateListActivity extends HomeBaseActivity {

    private RateSingleListFragment mRateSingleListFragment;
    private RateListRealTimeFragment mRateRealtimeListFragment;
    private static final String SINGLE_FRAGMENT_TAG = "single_fragment_tag";
    private static final String REALTIME_FRAGMENT_TAG = "realtime_fragment_tag";

    private MyViewPager mViewPager;
    private ODPagerAdapter mAdapter;


    private ImageView[] mTabs;

    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * Selected page; starts at 0, the single list.
     */
    private int mCurrentIndex = 0;

    @Override
    public void initUI() {

        mPageName=this.getClass().getSimpleName();
        setContentView(R.layout.activity_heart_rate_list);



        mTabs = new ImageView[2];
        mTabs[0]= (ImageView) findViewById(R.id.single_measure);
        mTabs[1]= (ImageView) findViewById(R.id.realtime_measure);

        mViewPager = (MyViewPager)findViewById(R.id.fragment_viewpager);


    }

    @Override
    public void initData() {
        initFragments();
        initViewPager();
        updateTabView();
        updateIndicator(mCurrentIndex);
    }

    /**
     * Any index other than 0 highlights the second tab.
     */
    private void updateIndicator(int index){

        if (index == 0){
            mTabs[0].setImageResource(R.mipmap.band_health_rate_list_single_select);
            mTabs[1].setImageResource(R.mipmap.band_health_rate_list_real_normal);
        }else {
            mTabs[0].setImageResource(R.mipmap.band_health_rate_list_single_normal);
            mTabs[1].setImageResource(R.mipmap.band_health_rate_list_real_select);
        }
    }

    /**
     * Reuses fragments the FragmentManager already holds under their tags, as after the activity
     * is recreated, and adds new ones otherwise, so none is attached twice.
     * executePendingTransactions runs the commit at once, so both are attached before
     * initViewPager hands the list to the adapter.
     */
    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Cleared first so a repeated call leaves exactly two entries.
        mFragments.clear();

        //单次
        mRateSingleListFragment = (RateSingleListFragment) fm.findFragmentByTag(SINGLE_FRAGMENT_TAG);
        if (mRateSingleListFragment == null) {
            mRateSingleListFragment = new RateSingleListFragment();
            ft.add(R.id.fragment_viewpager, mRateSingleListFragment, SINGLE_FRAGMENT_TAG);
        }
        mFragments.add(mRateSingleListFragment);
        ft.hide(mRateSingleListFragment);


        //实时
        mRateRealtimeListFragment = (RateListRealTimeFragment) fm.findFragmentByTag(REALTIME_FRAGMENT_TAG);
        if (mRateRealtimeListFragment == null) {
            mRateRealtimeListFragment = new RateListRealTimeFragment();
            ft.add(R.id.fragment_viewpager, mRateRealtimeListFragment, REALTIME_FRAGMENT_TAG);
        }
        mFragments.add(mRateRealtimeListFragment);
        ft.hide(mRateRealtimeListFragment);


        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    private void initViewPager() {
        mAdapter = new ODPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // The adapter gets the fragment list after being set on the pager; setCurrentItem then
        // shows mCurrentIndex.
        mAdapter.updateData(mFragments);
        mViewPager.setCurrentItem(mCurrentIndex);
    }



    private void updateTabView() {
        mViewPager.setCurrentItem(mCurrentIndex);
    }


    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }


        });


        ImageView[] imgs = mTabs;
        for (ImageView img : imgs) {
            img.setOnClickListener(this);
        }

        mViewPager.addOnPageChangeListener(mTabListener);



    }

    @Override
    protected void processClick(View v) {
        int vId = v.getId();
        if (vId == R.id.single_measure) { //单次
            mCurrentIndex = 0;
        } else if (vId == R.id.realtime_measure) { //实时
            mCurrentIndex = 1;
        }
        updateTabView();
        updateIndicator(mCurrentIndex);
    }

    /**
     * onPageScrolled reports the first page being displayed, so the tab images follow it during a
     * swipe; onPageSelected records the page that settles.
     */
    private final ViewPager.OnPageChangeListener mTabListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            updateIndicator(position);
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentIndex = position;
            // Setting the item that is already current keeps mCurrentIndex and the pager in step.
            updateTabView();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

}
