/*
 * Lists the fatigue records held in the local database and switches to an empty-state panel when
 * there are none. initData builds a FatigueAdapter, attaches it to the list and queries
 * FatigueDAL. It then shows either the list or the empty message and passes the result to the
 * adapter. The title bar's left image closes the screen.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.Fatigue;
import com.galdaro.xband.db.dal.FatigueDAL;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.adapter.FatigueAdapter;
import com.galdaro.xband.ui.view.TitleBar;

import java.util.List;

public class HealthFatigueListActivity extends HomeBaseActivity implements AdapterView.OnItemClickListener {
    private ListView mLvFatigue;
    private RelativeLayout mRlytToastNull;
    private Context mContext;
    private FatigueDAL mFatigueDAL;
    private List<Fatigue> mList;
    private FatigueAdapter mFatigueAdapter;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_health_fatigue_list);
        mLvFatigue = (ListView) findViewById(R.id.lv_blood_fatigue_list);
        mRlytToastNull = (RelativeLayout) findViewById(R.id.rel_toast_fatigue_null);
    }

    @Override
    public void initListener() {
        mLvFatigue.setOnItemClickListener(this);
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        mContext = this;
        mFatigueDAL = new FatigueDAL();
        this.mFatigueAdapter = new FatigueAdapter(mContext);
        mLvFatigue.setAdapter(mFatigueAdapter);
        // The query bounds are 0 and the current time in milliseconds, so the range reaches back
        // to the epoch and ends now.
        this.mList = mFatigueDAL.query(0L, System.currentTimeMillis());
        // A null or empty result shows the empty-state panel and hides the list; otherwise the
        // list is shown and the panel hidden.
        if (mList == null || mList.size() == 0) {
            mRlytToastNull.setVisibility(View.VISIBLE);
            mLvFatigue.setVisibility(View.GONE);
        } else {
            mRlytToastNull.setVisibility(View.GONE);
            mLvFatigue.setVisibility(View.VISIBLE);
        }
        // The adapter receives the query result in both branches, including a null or empty list.
        mFatigueAdapter.setData(mList);
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
