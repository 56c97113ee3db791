/*
 * Lists the stored RealRate records and opens a report for the one tapped. initView inflates the
 * layout and wires the ListView to a RealTimeRateAdapter. initData then starts LoadTask, which
 * queries RealRateDAL on a worker thread and passes the list back to onLoadComplete on the main
 * thread. initView must run before initData and initListener, because both use the adapter and
 * list that initUI creates.
 */
package com.galdaro.xband.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.RealRate;
import com.galdaro.xband.db.dal.RealRateDAL;
import com.galdaro.xband.ui.activity.RealRateReportActivity;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.ui.adapter.RealTimeRateAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class RateListRealTimeFragment extends HomeBaseFragment {

    /**
     * The task is static and holds the fragment only through a WeakReference, so a query still
     * running does not keep a discarded fragment in memory.
     */
    private static class LoadTask extends AsyncTask<Void, Void, List<RealRate>> {

        private final WeakReference<RateListRealTimeFragment> mReference;
        private final RealRateDAL mRealRateDAL;

        public LoadTask(RateListRealTimeFragment reference, RealRateDAL dal) {
            this.mReference = new WeakReference<>(reference);
            this.mRealRateDAL = dal;
        }

        @Override
        protected List<RealRate> doInBackground(Void... params) {
            // The range runs from 0 to the current time in milliseconds, so every record stamped
            // up to this moment is requested.
            return mRealRateDAL.query(0L, System.currentTimeMillis());
        }

        @Override
        protected void onPostExecute(List<RealRate> realRates) {
            RateListRealTimeFragment reference = mReference.get();
            // If the fragment has been garbage-collected, the result is dropped and nothing
            // touches the UI.
            if (reference != null) {
                reference.onLoadComplete(realRates);
            }
        }
    }

    private ListView mRealTimeList;

    private RealTimeRateAdapter mAdapter;

    private TextView mEmptyView;

    /**
     * One DAL instance belongs to the fragment and is passed into each LoadTask, which uses it off
     * the main thread.
     */
    private RealRateDAL mRealRateDAL = new RealRateDAL();

    public RateListRealTimeFragment() {
    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_rate_real_list, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View parent) {
        mRealTimeList = (ListView) parent.findViewById(R.id.real_list);
        mEmptyView = (TextView) parent.findViewById(R.id.empty_view);
        mAdapter = new RealTimeRateAdapter(getContext());
        // While the adapter has no rows, the ListView hides itself and shows this TextView
        // instead.
        mRealTimeList.setEmptyView(mEmptyView);
        mRealTimeList.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        LoadTask task = new LoadTask(this, mRealRateDAL);
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onLoadComplete(List<RealRate> realRates) {
        mAdapter.setData(realRates);
    }

    @Override
    protected void initListener() {
        mRealTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                // The instanceof check skips any row whose item is not a RealRate, including a
                // null item, so only real records open a report.
                if(item instanceof RealRate){
                    RealRate real = (RealRate) item;
                    RealRateReportActivity.showRealRateReport(getContext(), real);
                }
            }
        });
    }

    @Override
    protected void processClick(View view) {

    }
}
