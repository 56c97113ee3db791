/*
 * Lists the stored HeartRate measurements and opens a heart report for the one tapped. initView
 * builds the ListView and its HeartRateAdapter. initData starts LoadTask, which reads the records
 * on a worker thread and gives them to onLoadComplete on the main thread. The views must exist
 * before initData and initListener run, since both use them.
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
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.dal.HeartRateDAL;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.ui.adapter.HeartRateAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class RateSingleListFragment extends HomeBaseFragment {

    /**
     * The fragment is held only weakly, so a pending load does not keep a discarded fragment
     * alive.
     */
    private static class LoadTask extends AsyncTask<Void, Void, List<HeartRate>> {

        private final WeakReference<RateSingleListFragment> mReference;

        public LoadTask(RateSingleListFragment reference) {
            this.mReference = new WeakReference<>(reference);
        }

        @Override
        protected List<HeartRate> doInBackground(Void... params) {
            // A fresh DAL is created on the worker thread for each load instead of being kept on
            // the fragment.
            HeartRateDAL heartRateDAL = new HeartRateDAL();
            // Bounds of 0 and the current time in milliseconds request every record stamped up to
            // now.
            return heartRateDAL.query(0L, System.currentTimeMillis());
        }

        @Override
        protected void onPostExecute(List<HeartRate> heartRates) {
            RateSingleListFragment reference = mReference.get();
            // A collected fragment means the list is simply discarded.
            if(reference != null){
                reference.onLoadComplete(heartRates);
            }
        }
    }

    private ListView mRateList;

    private HeartRateAdapter mAdapter;

    private TextView mEmptyView;

    public RateSingleListFragment() {

    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_rate_measure_list, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View parent) {
        mRateList = (ListView) parent.findViewById(R.id.rate_list);
        mEmptyView = (TextView) parent.findViewById(R.id.empty_view);
        mAdapter = new HeartRateAdapter(getContext());

        // The empty TextView stands in for the list whenever the adapter holds no rows.
        mRateList.setEmptyView(mEmptyView);
        mRateList.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        LoadTask task = new LoadTask(this);
        // Running on the thread pool keeps this query from queuing behind other AsyncTasks on the
        // serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onLoadComplete(List<HeartRate> list) {
        mAdapter.setData(list);
    }

    @Override
    protected void initListener() {
        mRateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                // Only HeartRate items are passed to UIHelper; anything else, null included, is
                // ignored.
                if(item instanceof HeartRate){
                    HeartRate heartRate = (HeartRate) item;
                    UIHelper.showHeartReport(getContext(), heartRate);
                }
            }
        });
    }

    @Override
    protected void processClick(View view) {

    }
}
