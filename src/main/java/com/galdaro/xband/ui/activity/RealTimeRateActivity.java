/*
 * Runs a live heart-rate measurement on a connected band and shows current, highest and average
 * readings. The start, pause/continue and end buttons send commands through OdmHandle. Readings
 * arrive on notify channel 105 and are gathered into paired rate and time lists, and a 300 ms
 * main-thread loop redraws the figures from those fields. mCurrentStep (NONE, MEASURE, PAUSE) sets
 * which views are visible and blocks back navigation during a session, and disconnects or error
 * responses reset it to NONE. Ending a session saves the lists as a RealRate row on a background
 * task, then uploads the first row returned by query(false) and marks it synced once the upload
 * succeeds.
 */
package com.galdaro.xband.ui.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.StartHeartRateReq;
import com.lanriren.api.rsp.StartHeartRateRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.SimpleConnectionChangeListener;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.common.thread.Executable;
import com.galdaro.xband.common.thread.ThreadHelper;
import com.galdaro.xband.db.bean.RealRate;
import com.galdaro.xband.db.dal.RealRateDAL;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.api.RealRateApi;
import com.galdaro.xband.ui.api.impl.RealRateApiImpl;
import com.galdaro.xband.ui.view.Fsgifview;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RealTimeRateActivity extends HomeBaseActivity {

    private Button mStarMeasure;
    private Button mContinueMeasure,mEndMeasure;
    /**
     * The notify listener adds to mRateList and mTimeList together, and only for nonzero readings,
     * so index i of each pairs a reading with the moment it arrived; both are cleared when a new
     * session starts.
     */
    private List<Integer> mRateList = new ArrayList<>();
    private List<Long> mTimeList = new ArrayList<>();
    /**
     * Set when start is pressed and saved as the RealRate start time.
     */
    private long mStartTime = 0;

    private TextView mAverageRate;
    private TextView mHighRate;
    private TextView mRealTimeRate;
    private Fsgifview mMeasureGif;
    private LinearLayout mNoneLayout;
    private LinearLayout mMeasureLayout;
    private ImageView mNormalIcon;

    private OdmHandle odmHandle;

    /**
     * Latest reading written by the notify listener; 0 is shown as "- -" and is reset on start and
     * on pause.
     */
    private int mRealTimeValue = 0;

    private final RealRateDAL mRealRateDAL = new RealRateDAL();

    private RealRateApi mRealRateApi = new RealRateApiImpl();

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_realtime_heart_rate);
        mStarMeasure = (Button) findViewById(R.id.btn_measure_hr);
        mContinueMeasure = (Button) findViewById(R.id.btn_continue_measure);
        mEndMeasure = (Button) findViewById(R.id.btn_end_measure);
        mAverageRate = (TextView) findViewById(R.id.average_rate);
        mHighRate = (TextView) findViewById(R.id.high_rate);
        mRealTimeRate = (TextView) findViewById(R.id.real_time_rate);
        mMeasureGif = (Fsgifview) findViewById(R.id.real_time_measure);
        mNoneLayout = (LinearLayout)findViewById(R.id.none_layout);
        mMeasureLayout = (LinearLayout)findViewById(R.id.measure_layout);
        mNormalIcon = (ImageView) findViewById(R.id.real_time_normal);
        updateView();
        // Starts the redraw loop, which re-posts itself every 300 ms until onDestroy removes it;
        // the device callbacks only write fields, so this loop is what puts their values on
        // screen.
        mHandler.post(mCycleUpdate);
    }

    /**
     * Command codes passed to getRealtimeHeartRate for each session action.
     */
    private static final byte CMD_START = 1;
    private static final byte CMD_PAUSE = 2;
    private static final byte CMD_CONTINUE = 3;
    private static final byte CMD_FINISH = 4;

    private static final int NONE = 0;
    private static final int MEASURE = 1;
    private static final int PAUSE = 2;
    private int mCurrentStep = NONE;

    /**
     * MEASURE reloads the heart gif, while PAUSE keeps the gif visible without reloading it; both
     * set the continue button's label to match the action it will perform next.
     */
    private void updateView(){
        switch (mCurrentStep){
            case NONE:
                mNoneLayout.setVisibility(View.VISIBLE);
                mNormalIcon.setVisibility(View.VISIBLE);
                mMeasureGif.setVisibility(View.GONE);
                mMeasureLayout.setVisibility(View.GONE);
                break;
            case MEASURE:
                mNoneLayout.setVisibility(View.GONE);
                mNormalIcon.setVisibility(View.GONE);
                mMeasureGif.setVisibility(View.VISIBLE);
                mMeasureGif.setImageResource(R.drawable.heart_gif);
                mMeasureLayout.setVisibility(View.VISIBLE);
                mContinueMeasure.setText(R.string.mingle_text_071);
                break;
            case PAUSE:
                mNoneLayout.setVisibility(View.GONE);
                mNormalIcon.setVisibility(View.GONE);
                mMeasureGif.setVisibility(View.VISIBLE);
                mMeasureLayout.setVisibility(View.VISIBLE);
                mContinueMeasure.setText(R.string.mingle_text_072);
                break;
            default:
                break;
        }
    }

    /**
     * Bound to the main looper so the posted runnable always touches views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mCycleUpdate = new Runnable() {
        @Override
        public void run() {
            updateRateView();
            mHandler.postDelayed(mCycleUpdate,300);
        }
    };

    /**
     * Scans the whole list on every tick: for readings 72, 80 and 85 the maximum is 85 and the
     * integer average is 237 / 3 = 79, shown as "85bpm" and "79bpm".
     */
    private void updateRateView(){
        mRealTimeRate.setText(mRealTimeValue == 0 ? "- -" : mRealTimeValue + "");

        int tempMax = 0;
        int sum = 0;
        for(int item: mRateList){
            if(item > tempMax){
                tempMax = item;
            }
            sum += item;
        }
        int temp = 0;
        // Only nonzero readings are stored, so a positive sum means the list is non-empty, which
        // keeps the division from dividing by zero.
        if(sum > 0){
            temp = sum / mRateList.size();
        }
        mHighRate.setText(tempMax == 0 ? "- -" : tempMax + "bpm");
        mAverageRate.setText(temp == 0 ? "- -" : temp + "bpm");

    }

    @Override
    public void initData() {
        odmHandle = OdmHandle.getInstance(this);
        odmHandle.addNotifyListener(105, mNotifyListener);
        BleOperateManager.getInstance(MyApplication.getInstance()).addOnConnectionChangeListener(mConnectCallback);
    }

    /**
     * Counts FINISH commands sent by measureInterrupt; it is only ever incremented, so only the
     * first interruption in this activity's lifetime sends one.
     */
    private int endCmdCount = 0;

    /**
     * Ends the session on a device or command error by resetting to NONE; unlike the end button it
     * does not call saveRealTimeRate, so readings gathered so far are not stored.
     */
    private void measureInterrupt(){
        showToast(R.string.personal_center_063);
        if(endCmdCount == 0) {
            // This FINISH reuses mStartMeasureCallback, so a failed finish calls back into
            // measureInterrupt, and endCmdCount then stops another FINISH from being sent.
            odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate(CMD_FINISH), mStartMeasureCallback);
            endCmdCount ++;
        }
        mCurrentStep = NONE;
        updateView();
    }

    private final SimpleConnectionChangeListener mConnectCallback = new SimpleConnectionChangeListener(){
        @Override
        public void onConnecting() {

        }

        @Override
        public void onConnected() {

        }

        @Override
        public void onConnectedFailed(int retcode) {

        }

        // A disconnect resets the screen to NONE without sending FINISH or saving; the other
        // connection callbacks do nothing.
        @Override
        public void onDisconnected() {
            mCurrentStep = NONE;
            updateView();
        }
    };


    /**
     * Shared by every command sent from this screen: a nonzero status, an error code of 1 or 2, or
     * a nonzero action result all end the session through measureInterrupt.
     */
    private IOdmOpResponse<StartHeartRateRsp> mStartMeasureCallback = new IOdmOpResponse<StartHeartRateRsp>() {
        @Override
        public void onDataResponse(StartHeartRateRsp resultEntity) {
            Log.i("Jxr35", "mStartMeasureCallback.. onDataResponse.. resultEntity: " + resultEntity.getStatus() + ", type: " + resultEntity.getType());
            if(resultEntity.getStatus() != 0){
                measureInterrupt();
            }else {
                if(resultEntity.getErrCode() == 2 || resultEntity.getErrCode() == 1 ){
                    measureInterrupt();
                }
            }
        }
        @Override
        public void onActionResult(int code) {
            if(code != 0){
                measureInterrupt();
            }
        }
    };

    /**
     * Handles only packets with status 0 and type 6; error code 2 interrupts the session, and any
     * other packet is treated as a reading.
     */
    private IOdmOpResponse<StartHeartRateRsp> mNotifyListener = new IOdmOpResponse<StartHeartRateRsp>() {
        @Override
        public void onDataResponse(StartHeartRateRsp resultEntity) {
            Log.i("Jxr35", "mNotifyListener.. onDataResponse.. resultEntity: " + resultEntity.getStatus() + ", type: " + resultEntity.getType());
            if(resultEntity.getStatus() != 0) return;
            if(resultEntity.getType() == 6){
                if(resultEntity.getErrCode() == 2 ){
                    measureInterrupt();
                }else{
                    // The mask keeps the low eight bits, so a byte that arrives sign-extended as
                    // -76 is read as 180.
                    int value = resultEntity.getValue()&0xff;
                    // A zero reading still clears the display to "- -" but is not stored, so it
                    // cannot lower the average.
                    if(value != 0){
                        mTimeList.add(System.currentTimeMillis());
                        mRateList.add(value);
                    }
                    mRealTimeValue = value;
                }
            }
        }

        @Override
        public void onActionResult(int code) {

        }
    };

    @Override
    public void initListener() {
        mStarMeasure.setOnClickListener(this);
        mContinueMeasure.setOnClickListener(this);
        mEndMeasure.setOnClickListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mCycleUpdate);
        BleOperateManager.getInstance(MyApplication.getInstance()).removeOnConnectionChangeListener(mConnectCallback);
        odmHandle.removeNotifyListener(105, mNotifyListener);
        // FINISH is sent on every destroy, whether or not a session is running.
        odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate(CMD_FINISH), mStartMeasureCallback);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // During MEASURE or PAUSE the user must press end first; the title bar's left icon also
        // routes here, so both paths are blocked.
        if(mCurrentStep == MEASURE || mCurrentStep == PAUSE){
            showToast(R.string.personal_center_083);
            return;
        }
        finish();
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()){
            case R.id.btn_measure_hr:
                if(!isBluetoothEnable()){
                    UIHelper.enableByTip(this);
                } else if(isBluetoothConnected()){
                    // Clears the previous session's data before the START command so the stats and
                    // the saved row cover only this session.
                    mTimeList.clear();
                    mRateList.clear();
                    mRealTimeValue = 0;
                    odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate(CMD_START), mStartMeasureCallback);
                    odmHandle.addNotifyListener(105, mNotifyListener);
                    mCurrentStep = MEASURE;
                    mStartTime = System.currentTimeMillis();
                }else{
                    showToast(R.string.personal_center_015);
                }
                break;
            case R.id.btn_continue_measure:
                // One button toggles: from PAUSE it sends CONTINUE and resumes, and from any other
                // step it sends PAUSE and blanks the live value.
                if(mCurrentStep == PAUSE){
                    mCurrentStep = MEASURE;
                    odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate(CMD_CONTINUE), mStartMeasureCallback);
                    mContinueMeasure.setText(getResources().getString(R.string.mingle_text_071));
                }else{
                    mCurrentStep = PAUSE;
                    mRealTimeValue = 0;
                    odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate(CMD_PAUSE), mStartMeasureCallback);
                    mContinueMeasure.setText(getResources().getString(R.string.mingle_text_072));
                }
                break;
            case R.id.btn_end_measure:
                // The notify listener is removed before saving, so no reading can be added to the
                // lists while they are being serialized.
                odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate(CMD_FINISH), mStartMeasureCallback);
                odmHandle.removeNotifyListener(105, mNotifyListener);
                mCurrentStep = NONE;
                saveRealTimeRate();
                break;
            default:
                break;
        }
        // Refreshes the views once after every click so they follow the new mCurrentStep.
        updateView();
    }

    /**
     * An empty session saves nothing; otherwise readings 72, 80, 85 become "72,80,85" after the
     * trailing comma is cut, and the times are joined the same way in the same order.
     */
    private void saveRealTimeRate(){
        if(mRateList.size() == 0){
            return;
        }
        StringBuilder valueSB = new StringBuilder();
        for (int item:mRateList) {
            valueSB.append(item + ",");
        }
        StringBuilder timeSB = new StringBuilder();
        for (long item:mTimeList) {
            timeSB.append(item + ",");
        }

        String values = valueSB.length() > 0 ? valueSB.substring(0,valueSB.length()-1) : "";
        String times = timeSB.length() > 0 ? timeSB.substring(0,timeSB.length()-1) : "";

        final RealRate entity = new RealRate();
        entity.setDeviceType("Q watch");
        entity.setDeviceId(AppConfig.getDeviceMacAddress());
        entity.setStartTime(this.mStartTime);
        entity.setEndTime(System.currentTimeMillis());
        entity.setTimeString(times.toString());
        entity.setValueString(values.toString());
        entity.setIsSync(false);
        // The database write runs on the shared AsyncTask pool; SaveTask holds the activity only
        // weakly.
        new SaveTask(this, mRealRateDAL,entity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Holds the activity weakly so the task does not keep a closed screen alive; onPostExecute
     * runs on the main thread and starts the upload only if the activity still exists, so a row
     * saved after the screen closes is not uploaded from here.
     */
    private static class SaveTask extends AsyncTask<Void, Void, Void>{
        private final WeakReference<RealTimeRateActivity> mReference;
        private final RealRateDAL mRealRateDAL;
        private final RealRate mEntity;

        public SaveTask(RealTimeRateActivity activity,RealRateDAL dal,RealRate entity){
            this.mReference = new WeakReference<>(activity);
            this.mRealRateDAL = dal;
            this.mEntity = entity;
        }

        @Override
        protected Void doInBackground(Void... params) {
            this.mRealRateDAL.insertOrUpdate(this.mEntity);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            RealTimeRateActivity activity = this.mReference.get();
            if(activity != null)
                activity.onSaveComplete();
        }
    }

    private void onSaveComplete(){
        upLoadData();
    }

    /**
     * Runs on the ThreadHelper pool and uploads only the first row that query(false) returns; any
     * exception is printed and dropped, leaving the row as saved.
     */
    private void upLoadData(){
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    List<RealRate> items = RealTimeRateActivity.this.mRealRateDAL.query(false);
                    if(items != null && items.size() > 0) {
                        mRealRateApi.uploadRealRate(items.get(0), new RealRateApi.DataListener() {
                            @Override
                            public void onUploadSuccess(RealRate entity) {
                                updateRate(entity);
                            }

                            @Override
                            public void onUploadFailed() {
                                // A failed upload is only logged and not retried here, so the
                                // stored row keeps its unsynced flag.
                                LogUtil.log("上传实时心率数据失败");
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        },null);
    }

    /**
     * Called from the upload callback; the database write is handed to an AsyncTask rather than
     * done on the callback's thread.
     */
    private void updateRate(RealRate entity){
        new UpdateRateTask(entity, mRealRateDAL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Marks the uploaded entity as synced and writes it back through insertOrUpdate, so the same
     * row is stored again with its sync flag set.
     */
    private static class UpdateRateTask extends AsyncTask<Void, Void, Void> {
        private final RealRate mEntity;
        private final RealRateDAL mDal;

        public UpdateRateTask(RealRate entity, RealRateDAL dal) {
            this.mEntity = entity;
            this.mDal = dal;
        }

        @Override
        protected Void doInBackground(Void... params) {
            this.mEntity.setIsSync(true);
            this.mDal.insertOrUpdate(this.mEntity);
            return null;
        }
    }
}
