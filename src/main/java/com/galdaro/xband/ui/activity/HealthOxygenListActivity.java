/*
 * Shows the stored blood oxygen records in a list, or shows an empty-state panel instead when the
 * query returns null or no rows. initUI finds the views, initData queries and fills the adapter,
 * and initListener makes the title bar's left image close the screen.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.db.dal.BloodOxygenDAL;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.adapter.BloodOxygenAdapter;
import com.galdaro.xband.ui.view.TitleBar;

import java.util.List;

/**
 * Needed for the cast of the record list to List<Object> in initData.
 */
@SuppressWarnings("unchecked")
public class HealthOxygenListActivity extends HomeBaseActivity implements AdapterView.OnItemClickListener {
    private ListView mLvBloodOxygen;
    private RelativeLayout mRlytToastNull;

    private Context mContext;
    private BloodOxygenDAL mBloodOxygenDAL;
    private List<BloodOxygen> mList;
    private BloodOxygenAdapter mBloodOxygenAdapter;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_health_blood_oxygen_list);
        mLvBloodOxygen = (ListView) findViewById(R.id.lv_blood_oxygen_list);
        mRlytToastNull = (RelativeLayout) findViewById(R.id.rel_toast_oxygen_null);
    }

    @Override
    public void initData() {
        mContext = this;
        mBloodOxygenDAL = new BloodOxygenDAL();
        mBloodOxygenAdapter = new BloodOxygenAdapter(mContext);
        mLvBloodOxygen.setAdapter(mBloodOxygenAdapter);
        // Queries with 0 and the current time in milliseconds as the two bounds.
        mList = mBloodOxygenDAL.query(0, System.currentTimeMillis());
        // Null and empty are handled alike: only the placeholder is visible and the list is
        // removed from the layout.
        if (null == mList || mList.size() == 0) {
            mRlytToastNull.setVisibility(View.VISIBLE);
            mLvBloodOxygen.setVisibility(View.GONE);
        } else {
            mRlytToastNull.setVisibility(View.GONE);
            mLvBloodOxygen.setVisibility(View.VISIBLE);
        }
        // The double cast through List<?> lets a List<BloodOxygen> reach an adapter that takes
        // List<Object>; it runs in both branches, so the adapter is given the result even when it
        // is null or empty.
        mBloodOxygenAdapter.setData((List<Object>) (List<?>) mList);
    }

    @Override
    public void initListener() {
        mLvBloodOxygen.setOnItemClickListener(this);
        // The title bar is looked up here rather than in initUI; tapping its left image finishes
        // the activity.
        TitleBar title_bar = (TitleBar) findViewById(R.id.title_bar);
        title_bar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });

    }

    /**
     * The listener is registered, but tapping a record currently does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
    }

    @Override
    protected void processClick(View v) {

    }
}
