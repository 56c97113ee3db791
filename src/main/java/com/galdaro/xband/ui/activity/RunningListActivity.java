/*
 * Shows the user's runs grouped into collapsible month sections and keeps the local database in
 * step with the server. With a network, syncRunData pages through run summaries from the stored
 * sync time and saves each page. For each run, syncRunDetail then fetches its GPS points and hands
 * them to SaveLocationTask. When the page's detail requests are all answered, tryNext asks for the
 * next page, and mSyncCount falls back to zero as saves finish, which triggers LoadTask to rebuild
 * the list from the database. Deleting a run removes it locally and remotely, and the screen
 * reloads once both attempts have reported back.
 */
package com.galdaro.xband.ui.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.RunDisplay;
import com.galdaro.xband.db.bean.RunLocation;
import com.galdaro.xband.db.dal.RunDisplayDAL;
import com.galdaro.xband.db.dal.RunLocationDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.adapter.RunRecordAdapter;
import com.galdaro.xband.ui.api.RunApi;
import com.galdaro.xband.ui.api.impl.RunApiImpl;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.ui.view.run.swipemenulistview.SwipeMenuListView;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.LocationUtils;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.NetworkUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class RunningListActivity extends HomeBaseActivity {

    private static final String TAG = "Jxr35";

    private SwipeMenuListView mListView;

    private RunRecordAdapter mAdapter;

    private ViewGroup mEmptyGroup;

    private Button mStartRun;

    private RunApi mRunApi = new RunApiImpl();

    /**
     * Number of detail requests for the current page that have not yet answered; tryNext requests
     * the next page when it reaches zero.
     */
    private final AtomicInteger mDetailInteger = new AtomicInteger();

    private final RunLocationDAL mRunLocationDAL = new RunLocationDAL();

    private final RunDisplayDAL mRunDisplayDAL = new RunDisplayDAL();

    /**
     * Child rows of collapsed sections, keyed by the section row's start time, held here so
     * expanding can put the same objects back.
     */
    private LongSparseArray<List<RunDisplay>> mRecordsSparseArray = new LongSparseArray<>();

    /**
     * Runs whose GPS points are still waiting to be saved: it rises by each page's size and falls
     * once per finished SaveLocationTask.
     */
    private int mSyncCount = 0;

    // 防止两个异步任务结束之后都去更新UI
    private AtomicInteger mInteger = new AtomicInteger(2);

    /**
     * Page size passed to syncRun for each request.
     */
    private static final int SYNC_SIZE = 100;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_run_list);

        mListView = (SwipeMenuListView)findViewById(R.id.run_list);
        mEmptyGroup = (ViewGroup)findViewById(R.id.empty_layout);
        mStartRun = (Button)findViewById(R.id.start_run);
        mStartRun.setOnClickListener(this);

        mAdapter = new RunRecordAdapter(this);

        mListView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // Offline, the screen shows only what is already stored locally; no sync is attempted.
        if (NetworkUtil.isNetworkConnected(this)) {
            showMyDialog();
            syncRunData();
        } else {
            loadRunData();
            showToast(R.string.personal_center_081);
        }
    }

    /**
     * The request runs on a fresh thread. On success it either ends the sync, when the server's
     * sync time is not newer than the stored one, or stores the page and starts its detail
     * requests, which call back here through tryNext.
     */
    private void syncRunData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long timestamp = AppConfig.getSyncRunTime();
                mRunApi.syncRun(timestamp, SYNC_SIZE, new RunApi.RunListener() {
                    @Override
                    public void onLoadSuccess(List<RunDisplay> list, long currentSyncTime) {
                        if (list != null) {
                            for (RunDisplay r : list) {
                                Log.i(TAG, "同步跑步的数据====> startTime: " + r.getStartTime() +
                                        ", duration: " + r.getDuration() + ", distance: " + r.getDistance());
                            }
                        }

                        // A server time no newer than the stored one means nothing new came back.
                        // The list is refreshed here only if no location saves are pending;
                        // otherwise the last tryLoadData does it.
                        if (AppConfig.getSyncRunTime() >= currentSyncTime) {
                            // 上次请求是最后一次，最终还是要去刷新一次UI
                            if (mSyncCount == 0) {
                                dismissMyDialog();
                                loadRunData();
                            }
                        } else {
                            // Counted before the saves start, so each SaveLocationTask's decrement
                            // in tryLoadData balances one run. Example: a page of 3 runs adds 3,
                            // and the third finished save brings it back to 0 and reloads.
                            mSyncCount += list.size();
                            // Advancing the stored time makes the next syncRunData call start
                            // after this page.
                            AppConfig.setSyncRunTime(currentSyncTime);
                            // The summaries must be written before the detail requests, because
                            // each detail response looks up its local row with queryByTime and
                            // drops the points if none is found.
                            saveRunData(list);
                            syncRunDetail(list);
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        // Failure at any page falls back to showing what is already stored.
                        showToast(R.string.personal_center_081);
                        dismissMyDialog();
                        loadRunData();
                    }
                });
            }
        }).start();
    }

    /**
     * Called once per finished SaveLocationTask; the dialog closes and the list reloads when the
     * count reaches zero or below.
     */
    private void tryLoadData() {
        mSyncCount--;
        if (mSyncCount <= 0) {
            dismissMyDialog();
            loadRunData();
        }
    }

    private void saveLocations(List<RunLocation> list) {
        new SaveLocationTask(this, list, mRunLocationDAL).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Each detail reply, success or failure, counts down; the last one of the page starts the next
     * page request.
     */
    private void tryNext() {
        if (mDetailInteger.decrementAndGet() <= 0) {
            syncRunData();
        }
    }

    /**
     * The counter is set to the page size before any request is sent, so early replies cannot push
     * it to zero before all are issued.
     */
    private void syncRunDetail(List<RunDisplay> list) {
        mDetailInteger.set(list.size());
        for (final RunDisplay item : list) {
            OkHttpUtils.syncRunDetail(item.getRemoteId(), new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtil.log("同步运动详情失败");
                    // An empty list is still saved so that this run's SaveLocationTask finishes
                    // and decrements mSyncCount like a successful one.
                    saveLocations(new ArrayList<RunLocation>());
                    tryNext();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    int code = response.code();
                    String result = response.body().string();

                    if (code != 200) {
                        LogUtil.log("同步运动详情失败 code = " + code);
                        saveLocations(new ArrayList<RunLocation>());
                        tryNext();
                    } else {
                        List<RunLocation> locations = new ArrayList<>();
                        try {
                            JSONObject json = new JSONObject(result);
                            JSONArray array = json.optJSONArray("locations");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    RunLocation locationEntity = new RunLocation();
                                    // Missing fields come back as optDouble/optLong defaults
                                    // rather than throwing, so partial points are kept.
                                    locationEntity.setSpeed(array.getJSONObject(i).optDouble("speed"));
                                    locationEntity.setLongitude(array.getJSONObject(i).optDouble("longitude"));
                                    locationEntity.setLatitude(array.getJSONObject(i).optDouble("latitude"));
                                    locationEntity.setSplitTime(array.getJSONObject(i).optLong("time"));

                                    // 寻找对应的rundisplay
                                    RunDisplay display = mRunDisplayDAL.queryByTime(item
                                            .getStartTime());
                                    if (display != null) {
                                        locationEntity.setDisplayId(display.getId());
                                        locations.add(locationEntity);
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                        // Saved even when the list is empty or the body could not be parsed, so
                        // SaveLocationTask still finishes and calls tryLoadData for this run.
                        saveLocations(locations);

                        tryNext();
                    }
                }
            });
        }
    }

    /**
     * Always reads from the local database, never the network; the result reaches onLoadComplete
     * on the main thread.
     */
    private void loadRunData() {
        new LoadTask(this, mRunDisplayDAL, mRunLocationDAL).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void saveRunData(List<RunDisplay> list) {
        mRunDisplayDAL.insertOrUpdateAll(list);
    }

    /**
     * @param list 所有数据
     */
    private void onLoadComplete(List<RunDisplay> list) {
        // An empty or null list shows the empty layout with its start-run button instead of the
        // list.
        mAdapter.setData(list);
        if (list == null || list.size() == 0) {
            mEmptyGroup.setVisibility(View.VISIBLE);
        } else {
            mEmptyGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RunDisplay item = (RunDisplay)parent.getAdapter().getItem(position);

                // Section rows toggle their children. The rows are moved before the flag flips,
                // because shrinkOrExpandChildViews reads the current state to decide whether to
                // collapse or expand.
                if (item.getItemType() == RunDisplay.VIEW_SECTION) {
                    synchronized (this) {
                        mAdapter.rotateArrow(view, item);
                        shrinkOrExpandChildViews(position, mAdapter.getDataList());
                        item.setExpandState(!item.getExpandState());
                    }
                } else if (item.getItemType() == RunDisplay.VIEW_ITEM) {
                    // Ordinary run rows open the detail screen for that run's local id.
                    RunningDetailActivity.showDetail(RunningListActivity.this, item.getId());
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only run rows can be deleted; a month section row stands for no run of its own.
                if (((RunDisplay) parent.getAdapter().getItem(position)).getItemType() == RunDisplay.VIEW_ITEM) {
                    showDeleteItemDialog(position);
                }
                // Returning true consumes the long press for every row, so no click follows it,
                // even on section rows.
                return true;
            }
        });
    }

    private void showDeleteItemDialog(final int position) {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.xman_band_102))
                .setNegativeButton(getString(R.string.setting_009), null)
                .setPositiveButton(getString(R.string.personal_center_003), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSportItem(position);
                    }
                }).create();
        dialog.show();
    }

    /**
     * Both deletions start together. The counter is reset to 2 so that tryDismissDialog waits for
     * one callback from the database task and one from the network call.
     */
    private void deleteSportItem(int position) {
        RunDisplay entity = (RunDisplay)mAdapter.getItem(position);
        showMyDialog();
        mInteger.set(2);
        deleteDB(entity);
        deleteNet(entity);
    }

    private void deleteNet(RunDisplay entity) {
        // The server side is addressed by the run's start time, not by its local id.
        OkHttpUtils.deleteRunData(entity.getStartTime(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failed network delete still counts toward the two callbacks; the local delete
                // is not undone.
                tryDismissDialog();

                LogUtil.log("删除跑步数据失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                tryDismissDialog();

                if (code != 200) {
                    LogUtil.log("删除跑步数据失败 code = " + code);
                } else {
                    LogUtil.log("删除跑步数据成功");
                }
            }
        });

    }

    private void deleteDB(RunDisplay entity) {
        new DeleteTask(RunningListActivity.this, entity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the main thread after DeleteTask's database work.
     */
    private void onDeleteComplete() {
        tryDismissDialog();
    }

    /**
     * The second of the two callbacks brings the count to zero, closes the dialog and reloads the
     * list from the database.
     */
    private void tryDismissDialog() {
        mInteger.decrementAndGet();
        if (mInteger.get() <= 0) {
            dismissMyDialog();
            new LoadTask(this, mRunDisplayDAL, mRunLocationDAL).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The weak reference lets the activity be collected while the delete runs; if it is gone, the
     * completion callback is skipped.
     */
    private static class DeleteTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<RunningListActivity> mReference;

        private final RunDisplay mEntity;

        public DeleteTask(RunningListActivity activity, RunDisplay entity) {
            mReference = new WeakReference<RunningListActivity>(activity);
            mEntity = entity;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // 删除run_display
            new RunDisplayDAL().delete(mEntity);

            // 删除GPS
            new RunLocationDAL().delete(mEntity.getId());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            RunningListActivity activity = mReference.get();
            if (activity != null) {
                activity.onDeleteComplete();
            }
        }
    }

    /**
     * Collapsing takes every row after the section up to the next section row, or to the list's
     * end, and parks it under the section's start time. Expanding inserts the parked rows back
     * right after the section and forgets the key. Both edit the adapter's own list in place and
     * then notify it.
     */
    private void shrinkOrExpandChildViews(int position, final List<RunDisplay> list) {
        RunDisplay groupModel = list.get(position);
        long key = groupModel.getStartTime();
        if (groupModel.getExpandState()) {
            List<RunDisplay> tempList = new ArrayList<>();
            for (int i = position + 1; i < list.size(); i++) {
                if (list.get(i).getItemType() == RunDisplay.VIEW_SECTION) {
                    break;
                }
                tempList.add(list.get(i));
            }
            // removeAll removes by equals, so any other row equal to a collected one is removed as
            // well.
            list.removeAll(tempList);
            mRecordsSparseArray.put(key, tempList);
        } else {
            List<RunDisplay> tempList = mRecordsSparseArray.get(key);
            list.addAll(position + 1, tempList);
            mRecordsSparseArray.delete(key);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void processClick(View v) {
        // The start-run button only closes this screen.
        if (v.getId() == R.id.start_run) {
            finish();
        }
    }

    /**
     * Writes the given summaries through insertOrUpdateAll on a background thread and reports
     * nothing back to the activity.
     */
    private static class SaveTask extends AsyncTask<Void, Void, Void> {

        private final List<RunDisplay> mRunList;

        private final RunDisplayDAL mRunDisplayDAL;

        public SaveTask(List<RunDisplay> list, RunDisplayDAL runDisplayDAL) {
            this.mRunList = list;
            this.mRunDisplayDAL = runDisplayDAL;
        }

        @Override
        protected Void doInBackground(Void... params) {
            mRunDisplayDAL.insertOrUpdateAll(mRunList);
            return null;
        }
    }

    /**
     * Rebuilds the whole display list: for each month from the newest run back to the oldest, it
     * adds a section row followed by deep copies of that month's runs as item rows.
     */
    private static class LoadTask extends AsyncTask<Void, Void, List<RunDisplay>> {

        private final WeakReference<RunningListActivity> mReference;

        private final RunDisplayDAL mRunDisplayDAL;

        private final RunLocationDAL mRunLocationDAL;

        public LoadTask(RunningListActivity activity, RunDisplayDAL runDisplayDAL,
                        RunLocationDAL runLocationDAL) {
            mReference = new WeakReference<RunningListActivity>(activity);
            mRunDisplayDAL = runDisplayDAL;
            mRunLocationDAL = runLocationDAL;
        }

        @Override
        protected List<RunDisplay> doInBackground(Void... params) {
            List<RunDisplay> resultList = new ArrayList<>();
            // 获取数据库的所有数据
            List<RunDisplay> list = mRunDisplayDAL.queryAll();
            if (list.size() > 0) {
                // The walk runs from the first row's time back, month by month, to the first day
                // of the last row's month. It therefore covers every run only when queryAll
                // returns runs newest first.
                long start = list.get(0).getStartTime();
                Date firstDate = DateUtils.getMonthFirst(
                        new Date(list.get(list.size() - 1).getStartTime()));
                long end = firstDate.getTime();
                while (start >= end) {
                    Date date = new Date(start);
                    long first = DateUtils.getMonthFirst(date).getTime();
                    // The month's range is inclusive, from its first millisecond to one
                    // millisecond before the next month starts.
                    long last = DateUtils.getNextMonthFirst(date).getTime() - 1;

                    List<RunDisplay> rList = mRunDisplayDAL.query(first, last);
                    if (rList.size() > 0) {
                        RunDisplay runModel = new RunDisplay();
                        // The section row carries the walk position as its start time. That value
                        // lies inside its month and becomes the collapse key in
                        // mRecordsSparseArray.
                        runModel.setStartTime(start);
                        runModel.setItemType(RunDisplay.VIEW_SECTION);

                        // 计算这个月总共跑了多少公里的
                        double total = 0;
                        for (RunDisplay display : rList) {
                            List<RunLocation> locationList = mRunLocationDAL.queryList(display.getId());
                            display.setLocationList(locationList);

                            // Each run's distance is rounded to the nearest ten before summing.
                            // For example, 1234 and 1236 give 123 + 124 = 247, stored below as
                            // 2470.
                            total += Math.round(LocationUtils.getDistance(display) / 10.0);
                        }
                        runModel.setDistance(total * 10);
                        runModel.setExpandState(true);

                        resultList.add(runModel);
                        for (RunDisplay display : rList) {
                            // Item rows are deep copies, so changing their type leaves the queried
                            // objects untouched.
                            RunDisplay tmp = RunDisplay.cloneDeep(display);
                            tmp.setItemType(RunDisplay.VIEW_ITEM);
                            resultList.add(tmp);
                        }
                    }

                    // The walk steps back one month per pass, so months without runs are skipped
                    // without adding a section row.
                    start = DateUtils.getPreMonth(new Date(start)).getTime();
                }
            }
            return resultList;
        }

        @Override
        protected void onPostExecute(List<RunDisplay> runDisplayList) {
            RunningListActivity activity = mReference.get();
            // A null result or a collected activity leaves the screen unchanged.
            if (activity != null && runDisplayList != null) {
                activity.onLoadComplete(runDisplayList);
            }
        }
    }

    /**
     * Stores one run's GPS points and then reports to tryLoadData. It reports even for an empty
     * list, which keeps mSyncCount balanced.
     */
    private static class SaveLocationTask extends AsyncTask<Void, Void, Void> {

        private final List<RunLocation> mRunList;

        private final RunLocationDAL mRunLocationDAL;

        private final WeakReference<RunningListActivity> mReference;

        public SaveLocationTask(RunningListActivity activity, List<RunLocation> list, RunLocationDAL runLocationDAL) {
            this.mRunList = list;
            this.mRunLocationDAL = runLocationDAL;
            this.mReference = new WeakReference<RunningListActivity>(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            mRunLocationDAL.insertOrUpdateAll(mRunList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            RunningListActivity activity = mReference.get();
            if (activity != null) {
                activity.tryLoadData();
            }
        }
    }

    @Override
    protected void onTimeOut() {
        super.onTimeOut();
        // When the base class's timeout fires, the screen shows whatever has been stored so far;
        // the sync itself is not stopped here.
        loadRunData();
    }

    @Override
    protected int getTimeOutCount() {
        // The timeout count handed to the base class is 30 * 1000, that is 30000.
        return 30 * 1000;
    }
}
