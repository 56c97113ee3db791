/*
 * Shows the detail of one stored run and can save a shareable snapshot of it. setDisplayId picks
 * the record. initData then starts LoadDisplay, which reads the RunDisplay and its RunLocation
 * points off the main thread. onLoadComplete fills the summary TextViews through the bind methods
 * and builds per-unit split rows for RunSpeedAdapter in updateSpeedList. Distances are worked in
 * metres and durations in seconds; AppConfig.getSystemUnit picks kilometres with 0 and miles
 * otherwise.
 */
package com.galdaro.xband.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.RunDisplay;
import com.galdaro.xband.db.bean.RunLocation;
import com.galdaro.xband.db.dal.RunDisplayDAL;
import com.galdaro.xband.db.dal.RunLocationDAL;
import com.galdaro.xband.ui.activity.RunningDetailActivity;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.ui.adapter.RunSpeedAdapter;
import com.galdaro.xband.utils.DimenUtil;
import com.galdaro.xband.utils.ImageUtil;
import com.galdaro.xband.utils.LocationUtils;
import com.galdaro.xband.utils.MetricChangeUtil;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Deprecated
public class RunningDetailFragment extends HomeBaseFragment {

    /**
     * Loads one run by id and attaches its location points, holding the fragment weakly so a
     * pending load does not keep it alive.
     */
    private static class LoadDisplay extends AsyncTask<Void, Void, RunDisplay>{

        private final WeakReference<RunningDetailFragment> mReference;
        private final RunDisplayDAL mRunDisplayDAL = new RunDisplayDAL();
        private final RunLocationDAL mRunLocationDAL = new RunLocationDAL();
        private final long mId;

        public LoadDisplay(RunningDetailFragment reference, long id) {
            mReference = new WeakReference<>(reference);
            mId = id;
        }

        @Override
        protected RunDisplay doInBackground(Void... params) {
            RunDisplay display = mRunDisplayDAL.queryById(mId);
            // Locations are queried only when the run exists, so a missing id costs one lookup and
            // returns null.
            if(display != null){
                List<RunLocation> locations = mRunLocationDAL.queryList(mId);
                display.setLocationList(locations);
            }

            return display;
        }

        @Override
        protected void onPostExecute(RunDisplay display) {
            RunningDetailFragment reference = mReference.get();
            // A null display skips onLoadComplete, so the views keep whatever they showed before.
            if(reference != null && display != null){
                reference.onLoadComplete(display);
            }
        }
    }

    /**
     * One split row: pathCount carries the cumulative distance label in the current unit, rounded
     * to two places, and speedTime the seconds spent per unit.
     */
    public static class RunSpeed {

        public RunSpeed(double pathCount, long speedTime) {
            this.pathCount = pathCount;
            this.speedTime = speedTime;
        }

        public double pathCount;
        public long speedTime;
    }

    private View mContentLayout;

    private ListView mSpeedListView;
    /**
     * -1 means no run chosen; setDisplayId must be called before initData for anything to load.
     */
    private long mDisplayId = -1;

    private RunSpeedAdapter mAdapter;

    private TextView mDistance;
    private TextView mTime;
    private TextView mMaxSpeed;
    private TextView mAverageSpeed;
    private TextView mSpeed;
    private TextView mExpend;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentLayout = inflater.inflate(R.layout.fragment_running_detail, container, false);
        initUI(mContentLayout);
        return mContentLayout;
    }


    /**
     * Runs synchronously on the calling thread and needs the content view already laid out, since
     * it renders that view and reads its screen position. The footer is drawn at screen height
     * minus the content's top offset, and the canvas is 106dp taller than that offset, leaving 6dp
     * under the 100dp footer. For example, with a 1920px screen, a top of 200px and 3x density,
     * the canvas is 318 - 200 + 1920 = 2038px high, and the footer spans 1720 to 2020.
     */
    public void cacheBitmap(final RunningDetailActivity.SnapshotListener listener){
        Bitmap tailBit = ImageUtil.getBitmapFromView(LayoutInflater.from(getContext()).inflate(R.layout.tail_running_snapshot, null),
                ImageUtil.getScreenWidth(getContext()), DimenUtil.dp2px(getContext(), 100));
        Bitmap contentBit = ImageUtil.getBitmapFromView(mContentLayout);


        Paint paint = new Paint();
        paint.setAntiAlias(true);

        int width = ImageUtil.getScreenWidth(getActivity());
        int height = ImageUtil.getScreenHeight(getActivity());

        int[] location = new int[2];
        mContentLayout.getLocationOnScreen(location);
        Bitmap unionBit = Bitmap.createBitmap(width, DimenUtil.dp2px(getActivity(), 106) - location[1] + height, Bitmap.Config.ARGB_8888);

        //canvas背景
        Canvas cv = new Canvas(unionBit);
        cv.drawColor(Color.WHITE);
        //画分享内容
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        cv.drawBitmap(contentBit, 0, 0, paint);

        //画分享尾部
        cv.drawBitmap(tailBit,0, height - location[1], paint);
        cv.save();
        ImageUtil.saveMyBitmap(unionBit, "lanriren_run_share.jpg");
        // The listener is called only after the file save has returned.
        listener.onSnapshotComplete();
    }

    private void initUI(View parent) {
        mDistance = (TextView) parent.findViewById(R.id.distance_value);
        mTime = (TextView) parent.findViewById(R.id.time_value);
        mMaxSpeed = (TextView) parent.findViewById(R.id.max_value);
        mAverageSpeed = (TextView) parent.findViewById(R.id.average_value);
        mSpeed = (TextView) parent.findViewById(R.id.speed_value);
        mExpend = (TextView) parent.findViewById(R.id.expend_value);
        
        mSpeedListView = (ListView) parent.findViewById(R.id.speed_list);
        mAdapter = new RunSpeedAdapter(getContext());
        mSpeedListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        loadData();
    }

    private void loadData() {
        if(mDisplayId != -1){
            LoadDisplay loadDisplay = new LoadDisplay(this, mDisplayId);
            loadDisplay.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void onLoadComplete(RunDisplay display) {
        updateDetail(display);
        updateSpeedList(display);
    }

    private void updateSpeedList(RunDisplay display) {
        List<RunLocation> locations = display.getLocationList();
        double distance = LocationUtils.getDistance(display);
        distance = MetricChangeUtil.getDistanceValue(distance / 1000);
        List<RunSpeed> speedList = new ArrayList<>();
        // Walks the points, summing straight-line metres between consecutive usable points, and
        // emits a row each time a full unit (1000 m, or one mile in metres) is reached and once
        // more at the last point. A speed of -999 breaks the path: lastPoint becomes null and its
        // split time is kept as pausedAt. With kilometres, a start of 0 and 1012 m reached at
        // split 300000 ms, the row is distance 1 and 300 s, since pathCount is clamped to 1000.
        if(locations.size() > 0) {
            long start = 0;
            double pathCount = 0;
            double distanceCount = 0;
            double unit_meter;
            if(AppConfig.getSystemUnit() == 0){
                unit_meter = 1000;
            } else {
                unit_meter = MetricChangeUtil.mile2Km(1) * 1000;
            }
            LatLng lastPoint = null;
            long pausedAt = 0;
            for (int i = 0; i< locations.size(); i++){
                RunLocation location = locations.get(i);
                if(lastPoint == null){

                    if (location.getSpeed() != -999) {
                        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                        lastPoint = point;
                    }
                    // The first point of a segment sets start when nothing is accumulated yet.
                    // After a row is emitted, pathCount is 0 again, so the next point becomes the
                    // new start.
                    if (pathCount == 0) {
                        start = location.getSplitTime();
                    } else if (location.getSpeed() != -999) {
                        // The split goes on after a pause; the pause is not running time.
                        start += location.getSplitTime() - pausedAt;
                    }

                }else {

                    if (location.getSpeed() != -999) {
                        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                        double dis = DistanceUtil.getDistance(lastPoint, point);
                        pathCount +=dis;
                        lastPoint = point;
                    } else {
                        lastPoint=null;
                        pausedAt = location.getSplitTime();
                    }

                }
                if(pathCount>=unit_meter || i==(locations.size()-1)){
                    // Only a last point short of a full unit adds its fractional distance,
                    // converted to miles when the unit is 1; 450 m in kilometres adds 0.45.
                    if(i==(locations.size()-1)&&pathCount<unit_meter) {
                        if (AppConfig.getSystemUnit() == 1) {
                            distanceCount += MetricChangeUtil.km2Mile(pathCount / 1000);
                        } else {
                            distanceCount += pathCount / 1000;
                        }
                    }else{
                        pathCount=unit_meter;
                        distanceCount += 1;
                    }
                    long duration = (location.getSplitTime() - start)/1000;
                    // When the whole run is one unit or less, the row uses the run's total
                    // duration instead of the time between splits.
                    if(distance <= 1){
                        duration = display.getDuration();
                    }
                    // Seconds per 1000 m; in miles the pace is scaled by 1.6093, so a clamped mile
                    // of about 1609 m yields roughly the raw duration.
                    int speed = (int) (duration * 1000 / pathCount);
                    if(AppConfig.getSystemUnit() == 1){//英里
                        speed = (int) (speed*1.6093);
                    }
                    BigDecimal bigDecimal = new BigDecimal(distanceCount);

                    // Rounds half-up to two places, so 1.456 becomes 1.46.
                    RunSpeed runSpeed = new RunSpeed(bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue(), speed);
                    speedList.add(runSpeed);
                    pathCount = 0;
                    lastPoint = null;
                }
            }
        }
        mAdapter.setData(speedList);
    }

    private void updateDetail(RunDisplay display) {
        double distance = LocationUtils.getDistance(display);
        bindTime(display);

        bindDistance(distance);

        bindAverageSpeed(display, distance);

        bindMaxSpeed(display);

        bindPathSpeed(display, distance);

        bindExpend(distance);
    }

    private void bindAverageSpeed(RunDisplay display, double distance) {
        StringBuilder builder = new StringBuilder();
        // Seconds per 1000 m, or 0 when there is no distance: 1800 s over 5000 m gives 360, shown
        // as 6' because a zero seconds part is left out. Only the minutes left after removing
        // whole hours are shown.
        int tempSpeed = distance > 0 ? (int) (display.getDuration()*1000/distance) : 0;
        if(AppConfig.getSystemUnit() == 1){//英里
            tempSpeed = (int) (tempSpeed*1.6093);
        }
        int second = tempSpeed;
        int minute = second / 60;
        minute %= 60;
        second %= 60;
        if (minute != 0)
        {
            builder.append(minute + "\'"); // 分
        }
        if (second != 0)
        {
            builder.append(String.format("%02d\'\'", second)); // 秒
        }

        SpannableString speedText = null;
        String postfix = MetricChangeUtil.getCurrentUnit(getContext(), 2);
        String displayValue = builder.toString()+" /" + postfix;
        // The span covers the slash and the unit, leaving the space before them at normal size.
        int endLength = postfix.length() + 1;
        speedText = new SpannableString(displayValue);
        speedText.setSpan(new RelativeSizeSpan(0.6f), displayValue.length() - endLength, displayValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAverageSpeed.setText(speedText);
    }

    private void bindMaxSpeed(RunDisplay display) {
        double maxSpeed = 0;
        List<RunLocation> locations = display.getLocationList();
        if(locations!=null && display.getLocationList().size()>0){
            for(RunLocation location : display.getLocationList()){
                // Starting at 0 means negative speeds, including -999 markers, never count as the
                // maximum; an empty or null list shows the same as a zero speed.
                if(location.getSpeed()>maxSpeed){
                    maxSpeed = location.getSpeed();
                }
            }
            bindSpeedView(mMaxSpeed,  maxSpeed);
        }else {
            bindSpeedView(mMaxSpeed, 0);
        }
    }

    private void bindPathSpeed(RunDisplay display, double distance) {
        // The 3.6 factor turns metres per second into kilometres per hour before getDistanceValue
        // converts it for the chosen unit.
        double expendSpeed = MetricChangeUtil.getDistanceValue(distance / display.getDuration() *3.6f);
        int unitFlags = AppConfig.getSystemUnit();
        String unit = getString(unitFlags == 0 ? R.string.xman_band_096 : R.string.xman_band_097);
        String expendSpeedText = String.format(Locale.getDefault(),"%.2f", expendSpeed) + " " + unit;
        SpannableString speedText = new SpannableString(expendSpeedText);
        speedText.setSpan(new RelativeSizeSpan(0.6f), expendSpeedText.length() - unit.length(), expendSpeedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpeed.setText(speedText);
    }

    private void bindExpend(double distance) {
        String expend;
        try {
            // Kilometres times weight times 1.036, then divided by 1000: 5000 m at weight "60"
            // gives 310.8 / 1000, shown as 0.3. Any exception, such as a weight string that fails
            // to parse, falls back to "0".
            expend = String.format(Locale.getDefault(), "%.1f", (convert(distance / 1000, Float.parseFloat(AppConfig.getWeight())) / 1000)) + " " + getString(R.string.unit_kcal);
        } catch (Exception e){
            expend = "0 " + getString(R.string.unit_kcal);
        }
        int endLength = getString(R.string.unit_kcal).length();
        SpannableString speedText = new SpannableString(expend);
        speedText.setSpan(new RelativeSizeSpan(0.6f), expend.length() - endLength, expend.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mExpend.setText(speedText);
    }

    private void bindDistance(double distance) {
        // The distance goes to the helper in kilometres, and the unit suffix it appends is drawn
        // at 40% size.
        String valueString = MetricChangeUtil.getCurrentValueString(getContext(), 2, distance / 1000);
        SpannableString valueText = new SpannableString(valueString);
        int endLength = MetricChangeUtil.getCurrentUnit(getContext(), 2).length();
        valueText.setSpan(new RelativeSizeSpan(0.4f), valueString.length() - endLength, valueString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mDistance.setText(valueText);
    }

    private void bindTime(RunDisplay display) {
        long totalSecond = display.getDuration();
        long totalMinute = totalSecond / 60;
        // 3725 s gives 62 total minutes, so hour 1, minute 2, second 5, shown as 01:02:05.
        int hour = (int) (totalMinute / 60);
        int minute = (int) (totalMinute % 60);
        int second = (int) (totalSecond % 60);

        String times = String.format("%02d:%02d:%02d", hour, minute, second);
        mTime.setText(times);
    }
    private void bindSpeedView(TextView textView, double speed){
        int second=0,minute=0;
        if (speed != 0)
        {
            // Pace is 1000 divided by speed: 2.5 gives 400 s, shown as 6'40''. In miles 400
            // becomes 643, shown as 10'43''. A zero speed leaves both parts 0 and an empty value
            // before the unit.
            second = (int) (1000 / speed);
            int type = AppConfig.getSystemUnit();
            if(type == 1){//英里
                second = (int) (second*1.6093);
            }
            minute = second / 60;
            minute %= 60;
            second %= 60;
        }
        StringBuilder builder = new StringBuilder();
        if (minute != 0)
        {
            builder.append(minute + "\'"); // 分
        }
        if (second != 0)
        {
            builder.append(String.format("%02d\'\'", second)); // 秒
        }
        SpannableString speedText =null;
        try {
            String postfix = MetricChangeUtil.getCurrentUnit(getContext(), 2);
            String displayValue = builder.toString()+" /" + postfix;
            speedText = new SpannableString(displayValue);
            int endLength = MetricChangeUtil.getCurrentUnit(getContext(), 2).length() + 1;
            speedText.setSpan(new RelativeSizeSpan(0.6f), displayValue.length() - endLength, displayValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception e){
            e.printStackTrace();
        }

        textView.setText(speedText);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View view) {

    }

    public void setDisplayId(long id){
        this.mDisplayId = id;
    }

    /**
     * Returns kilometres times weight times 1.036; bindExpend divides the result by 1000 before
     * showing it.
     */
    private static double convert(double distance, float weight) {
        return distance * weight * 1.036f;
    }
}
