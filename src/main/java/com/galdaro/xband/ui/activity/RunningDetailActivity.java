/*
 * Hosts two fragments in one container for the run id passed by showDetail; the two tabs switch
 * between them by showing one and hiding the other. Both fragments get the id on every creation.
 * They are added to the container only the first time, because after recreation the fragment
 * manager brings them back by tag. The trace fragment also gets a listener that writes into the
 * title bar.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.fragment.RunningDetailFragment;
import com.galdaro.xband.ui.fragment.RunningTraceFragment;
import com.galdaro.xband.ui.view.TitleBar;

/**
 * One stored run: the track on the map (RunningTraceFragment, which also uploads a finished run
 * that is not synced yet) and the per-km splits (RunningDetailFragment), one tab each. The run is
 * given by its database id.
 */
public class RunningDetailActivity extends HomeBaseActivity {

    private static final String DISPLAY_ID = "display_id";
    private static final String TAG_TRACE = "trace";
    private static final String TAG_DETAIL = "detail";

    /**
     * Lets the trace page put the run's date and time in the title.
     */
    public interface UpdateListener {
        void updateTitle(String title);
    }

    /**
     * Told when a page has saved its share picture.
     */
    public interface SnapshotListener {
        void onSnapshotComplete();
    }

    private TitleBar mTitleBar;
    private RunningTraceFragment mTraceFragment;
    private RunningDetailFragment mDetailFragment;

    public static void showDetail(Context context, long id) {
        Intent intent = new Intent(context, RunningDetailActivity.class);
        intent.putExtra(DISPLAY_ID, id);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_running_detail);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
    }

    @Override
    public void initData() {
        // -1 when the intent carries no id; it is passed to both fragments unchanged.
        long id = getIntent().getLongExtra(DISPLAY_ID, -1);
        mTraceFragment = (RunningTraceFragment) getSupportFragmentManager().findFragmentByTag(TAG_TRACE);
        // The trace fragment alone decides whether both were restored; they are added in one
        // transaction, so one implies the other.
        boolean restored = mTraceFragment != null;
        if (!restored) {
            mTraceFragment = new RunningTraceFragment();
        }
        // Set again even on a restored fragment, because the listener refers to this activity
        // instance's title bar.
        mTraceFragment.setInit(new UpdateListener() {
            @Override
            public void updateTitle(String title) {
                mTitleBar.setTitleText(title);
            }
        }, id);
        mDetailFragment = (RunningDetailFragment) getSupportFragmentManager().findFragmentByTag(TAG_DETAIL);
        if (mDetailFragment == null) {
            mDetailFragment = new RunningDetailFragment();
        }
        mDetailFragment.setDisplayId(id);
        // Adding them again after recreation would put duplicate fragments in the container; the
        // detail page starts hidden, so the trace tab shows first.
        if (!restored) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, mTraceFragment, TAG_TRACE)
                    .add(R.id.fragment_container, mDetailFragment, TAG_DETAIL)
                    .hide(mDetailFragment)
                    .commit();
        }
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
        findViewById(R.id.trace_tab).setOnClickListener(this);
        findViewById(R.id.detail_tab).setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        // Only the two tabs use this listener, so any click that is not on the trace tab selects
        // the detail tab.
        boolean trace = v.getId() == R.id.trace_tab;
        getSupportFragmentManager().beginTransaction()
                .show(trace ? mTraceFragment : mDetailFragment)
                .hide(trace ? mDetailFragment : mTraceFragment)
                .commit();
    }
}
