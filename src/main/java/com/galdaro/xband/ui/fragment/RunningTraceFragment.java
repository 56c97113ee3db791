/*
 * Shows one finished run on a Baidu map with its time, distance, pace and calorie totals. The host
 * calls setInit with a listener and a record id. When the map reports it has loaded, a background
 * task reads the run record and its location rows. onLoadComplete then sets the title and stat
 * fields, may upload the run, and starts a second task that passes the points through GPSAdjust
 * and smooths their speeds. updateTrace draws pace-coloured track lines with start and end
 * markers, fits the camera and shows the fastest and slowest pace, and cacheBitmap combines a map
 * snapshot with the stats layout into a share image.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.lanriren.algo.gps.GPSAdjust;
import com.lanriren.algo.gps.GPSInfo;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.thread.Executable;
import com.galdaro.xband.common.thread.ThreadHelper;
import com.galdaro.xband.db.bean.RunDisplay;
import com.galdaro.xband.db.bean.RunLocation;
import com.galdaro.xband.db.dal.RunDisplayDAL;
import com.galdaro.xband.db.dal.RunLocationDAL;
import com.galdaro.xband.ui.activity.RunningDetailActivity;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.ui.api.RunApi;
import com.galdaro.xband.ui.api.impl.RunApiImpl;
import com.galdaro.xband.ui.view.LinearGradientView;
import com.galdaro.xband.utils.ColorConvertUtils;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.DimenUtil;
import com.galdaro.xband.utils.ImageUtil;
import com.galdaro.xband.utils.LocationUtils;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.MetricChangeUtil;
import com.galdaro.xband.utils.SmoothSpeed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RunningTraceFragment extends HomeBaseFragment {

    private MapView mMapView;

    private BaiduMap mBaiduMap;
    private final RunApi mRunApi = new RunApiImpl();
    /**
     * Set by setInit. onLoadComplete calls its updateTitle without a null check, so setInit must
     * run before loading completes.
     */
    private RunningDetailActivity.UpdateListener mListener;
    private TextView mTimeValue;
    private TextView mDistanceValue;
    private TextView mSpeedValue;
    private TextView mExpendValue;
    private TextView mFastest;
    private TextView mSlowest;
    private ToggleButton mMapSwitch;
    private BitmapDescriptor mBeginMarker;
    private BitmapDescriptor mEndMarker;
    private ViewGroup mContentLayout;
    private TextView mDistance;
    private LinearGradientView mLineGradient;

    private LocationClient mLocClient;

    /**
     * Fastest and slowest positive smoothed speeds from the latest updateTrace call, with 0
     * meaning none seen yet. updateSpeedView reads them right after they are filled.
     */
    private double mSpeedFastest;
    private double mSpeedSlowest;

    /**
     * -1 means no record has been chosen yet, and loadData returns without loading until setInit
     * supplies a real id.
     */
    private long mDisplayId = -1;
    private static final String TAG = "Jxr35";

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_running_trace, container, false);
        initUI(view);
        // Runs after initUI because it uses the MapView that initUI looks up.
        initMap(savedInstanceState);
        return view;
    }

    private void initMap(Bundle savedInstanceState) {
        mMapView.onCreate(getActivity(), savedInstanceState);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();

        // The map stays hidden until the load callback in initLocation makes it visible.
        mMapView.setVisibility(View.INVISIBLE);

        //定位初始化
        initLocation();
    }


    private void initLocation() {
        //定位初始化
        Log.i(TAG, "initLocation..");
        // Initial camera of zoom 5 on a fixed centre. updateTrace later replaces it with a fit to
        // the track bounds.
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(5.0f);
        LatLng cenpt = new LatLng(30.664762, 104.074407);
        builder.target(cenpt);
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        // Loading the run is deferred to this callback, so the record is read only once the map
        // can take overlays. By then setInit must have given an id, or loadData returns early.
        BaiduMap.OnMapLoadedCallback onMapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mBaiduMap.setMyLocationEnabled(true);
                //定位初始化
                mLocClient = new LocationClient(getActivity().getApplicationContext());
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                option.setCoorType("bd09ll");
                option.setScanSpan(0);
                option.setIgnoreKillProcess(false);
                mLocClient.setLocOption(option);
                // Stopped in onDestroyView. That is the only place it is stopped, and it is
                // stopped only if this callback ran.
                mLocClient.start();

                mMapView.setVisibility(View.VISIBLE);
                loadData();
            }
        };
        mBaiduMap.setOnMapLoadedCallback(onMapLoadedCallback);
        mBaiduMap.getUiSettings().setCompassEnabled(false);//设置指南针不显示
    }


    private void initUI(View view) {
        mTimeValue = (TextView) view.findViewById(R.id.time_value);
        mDistanceValue = (TextView) view.findViewById(R.id.distance_value);
        mSpeedValue = (TextView) view.findViewById(R.id.speed_value);
        mExpendValue = (TextView) view.findViewById(R.id.expend_value);
        mMapView = (MapView) view.findViewById(R.id.sport_map);
        mMapSwitch = (ToggleButton) view.findViewById(R.id.map_switch);
        mBeginMarker = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_trace_begin);
        mEndMarker = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_trace_end);
        mContentLayout = (ViewGroup) view.findViewById(R.id.content_layout);
        mDistance = (TextView) view.findViewById(R.id.distance_float);
        mLineGradient = (LinearGradientView) view.findViewById(R.id.lineGradient);

        mFastest = (TextView) view.findViewById(R.id.fastest);
        mSlowest = (TextView) view.findViewById(R.id.slowest);
    }

    private void loadData() {
        if (-1 == mDisplayId) {
            return;
        }
        // The task holds the fragment weakly, so a fragment destroyed before the query ends gets
        // no callback.
        new LoadDisplay(this, mDisplayId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The upload is started on a ThreadHelper pool thread. Success passes the record returned by
     * the API to updateRunData. Failure is only logged, and an exception thrown while starting the
     * upload is caught and printed so it stays inside the pool task.
     */
    private void upLoadData(final RunDisplay newDisplay) {
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {

                    if (null != newDisplay) {

                        mRunApi.uploadRun(newDisplay, new RunApi.DataListener() {
                            @Override
                            public void onUploadSuccess(RunDisplay newDisplay) {
                                LogUtil.log("上传跑步数据成功");
                                updateRunData(newDisplay);
                            }

                            @Override
                            public void onUploadFailed() {
                                LogUtil.log("上传跑步数据失败");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }, null);

    }

    private void updateRunData(RunDisplay newDisplay) {
        // Marks the record as synced and writes it on a pool thread, so the database write stays
        // off the main thread.
        new UpdateTask(newDisplay).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Must be called before the map finishes loading, because onMapLoaded triggers loadData, which
     * needs the id and later the listener.
     */
    public void setInit(RunningDetailActivity.UpdateListener listener, long id) {
        mListener = listener;
        mDisplayId = id;

    }


    /**
     * The snapshot arrives asynchronously. The listener fires only after the composed image is
     * written, from inside the snapshot callback.
     */
    public void cacheBitmap(final RunningDetailActivity.SnapshotListener listener) {
        BaiduMap.SnapshotReadyCallback callback = new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {

                // The footer layout is inflated without a parent and drawn at screen width by
                // 100dp.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.tail_running_snapshot, null);
                final Bitmap tail = ImageUtil.getBitmapFromView(view, ImageUtil.getScreenWidth(getContext()), DimenUtil.dp2px(getContext(), 100));

                Bitmap content = ImageUtil.getBitmapFromView(mContentLayout);
                Paint paint = new Paint();
                paint.setAntiAlias(true);

                int w = ImageUtil.getScreenWidth(getActivity());
                int h = ImageUtil.getScreenHeight(getActivity());
                int[] location = new int[2];
                mContentLayout.getLocationOnScreen(location);
                // Canvas height is the screen height plus 106dp minus the top of the content
                // layout. For example, a 1920px screen, content at y=300 and 106dp=318px give
                // 1920+18=1938.
                Bitmap b = Bitmap.createBitmap(w, h +
                        (DimenUtil.dp2px(getActivity(), 106) - location[1]), Bitmap.Config.ARGB_8888);
                //receive a new canvas
                Canvas canvas = new Canvas(b);
                canvas.drawColor(Color.WHITE);
                // The map snapshot goes at the origin and the content layout is drawn over it.
                canvas.drawBitmap(bitmap, 0, 0, paint);
                // For opaque pixels, DARKEN keeps the darker value of each channel. White parts of
                // the content layout therefore leave the map visible, while darker text and
                // graphics show over it.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                canvas.drawBitmap(content, 0, 0, paint);
                // The footer starts at screen height minus the content top, e.g. 1920-300=1620 in
                // the example above.
                canvas.drawBitmap(tail, 0, h - location[1], paint);
                canvas.save();
                ImageUtil.saveMyBitmap(b, "lanriren_run_share.jpg");

                listener.onSnapshotComplete();
            }
        };
        mBaiduMap.snapshot(callback);

    }

    private void onLoadComplete(RunDisplay data) {
        // The title joins the formatted start date and start time of the run.
        final String title = DateUtils.getSportItemDate(data.getStartTime()) + " " + DateUtils.getSportItemTime(data.getStartTime());

        mListener.updateTitle(title);

        // Uploads only a stopped run with distance above 5, in the record's own units, that is not
        // yet synced. The upload runs alongside the detail and track work below and does not block
        // them.
        if (RunDisplay.STOP == data.getState() && data.getDistance() > 5 && !data.getIsSync()) {

            upLoadData(data);
        }

        updateDetail(data);
        adjustGps(data);
    }


    /**
     * Static with a weak reference, so the pending query does not keep the fragment alive.
     */
    private static class LoadDisplay extends AsyncTask<Void, Void, RunDisplay> {

        private final WeakReference<RunningTraceFragment> mReference;
        private final RunDisplayDAL mRunDisplayDAL = new RunDisplayDAL();
        private final RunLocationDAL mRunLocationDAL = new RunLocationDAL();
        private final long mId;

        LoadDisplay(RunningTraceFragment fragment, long id) {
            mReference = new WeakReference<>(fragment);
            mId = id;
        }

        @Override
        protected RunDisplay doInBackground(Void... params) {

            RunDisplay data = mRunDisplayDAL.queryById(mId);
            if (data != null) {
                // Location rows are loaded with the same id and attached to the record. AdjustTask
                // reads them index by index next to the point list.
                data.setLocationList(mRunLocationDAL.queryList(mId));
            }

            Log.i(TAG, "doInBackground.. display: " + data);
            return data;
        }

        @Override
        protected void onPostExecute(RunDisplay data) {
            RunningTraceFragment fragment = mReference.get();
            Log.i(TAG, "onPostExecute.. fragment: " + fragment);
            // Nothing happens if the fragment is gone or no record has that id.
            if (fragment != null && data != null) {
                fragment.onLoadComplete(data);
            }
        }
    }

    /**
     * Holds no fragment reference, so the sync write finishes even after the fragment is
     * destroyed.
     */
    private static class UpdateTask extends AsyncTask<Void, Void, Void> {

        private final RunDisplay data;

        public UpdateTask(RunDisplay data) {
            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... params) {

            data.setIsSync(true);
            new RunDisplayDAL().update(data);
            return null;
        }
    }

    private void adjustGps(RunDisplay runDisplay) {

        Log.i(TAG, "adjustGps.. runDisplay: " + runDisplay);
        // Runs on the thread pool because GPSAdjust and the smoothing work on the whole track.
        new AdjustTask(this, runDisplay).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class AdjustTask extends AsyncTask<Void, Void, Object[]> {

        private final WeakReference<RunningTraceFragment> mReference;
        private final RunDisplay mRunDisplay;

        public AdjustTask(RunningTraceFragment fragment, RunDisplay runDisplay) {
            mReference = new WeakReference<>(fragment);
            mRunDisplay = runDisplay;
        }

        @Override
        protected Object[] doInBackground(Void... params) {
            // The two lists are read as parallel arrays, with element i of each describing the
            // same fix. locationList is indexed by the size of pointList, so it must be at least
            // as long.
            List<LatLng> pointList = mRunDisplay.getPointList();
            List<RunLocation> locationList = mRunDisplay.getLocationList();
            GPSInfo[] gpsInfoSrc = null;
            GPSInfo[] gpsInfoDest = null;

            //数据合并 pointList + locationList (速度字段)转化为 GPSInfo
            int size = pointList.size();
            Log.i(TAG, "gpsAdjust.. size: " + size);
            if (size > 0) {
                gpsInfoSrc = new GPSInfo[size];
                for (int i = 0; i < size; i++) {
                    GPSInfo gpsInfo = new GPSInfo();
                    gpsInfo.accuracy = locationList.get(i).getAccuracy();
                    gpsInfo.latitude = pointList.get(i).latitude;
                    gpsInfo.longitude = pointList.get(i).longitude;
                    gpsInfo.speed = locationList.get(i).getSpeed();
                    gpsInfo.time = locationList.get(i).getSplitTime();
                    gpsInfoSrc[i] = gpsInfo;
                }

                Log.i(TAG, "gpsAdjust.. size: " + size + ", gpsInfoSrc: " + gpsInfoSrc);
                // The first fix is passed as the reference point. The output length is taken from
                // the result, so the rebuild loop below does not assume it matches the input size.
                gpsInfoDest = GPSAdjust.gpsAdjust(gpsInfoSrc, gpsInfoSrc[0]);

                //转换回 List<LatLng> and Double[]
                int length = gpsInfoDest.length;
                Double[] speeds = new Double[length];
                List<LatLng> points = new ArrayList<LatLng>();
                for (int i = 0; i < length; i++) {
                    speeds[i] = gpsInfoDest[i].speed;
                    points.add(new LatLng(gpsInfoDest[i].latitude, gpsInfoDest[i].longitude));
                }
                // The window is a tenth of the input count: 250 points give a window of 25, and
                // fewer than 10 points give 0.
                SmoothSpeed.slidingWindow(speeds, size / 10);
                return new Object[]{points, speeds};
            }
            // With no points the result is null. onPostExecute then draws nothing and the map
            // keeps its initial view.
            return null;
        }

        @Override
        protected void onPostExecute(Object[] objects) {
            RunningTraceFragment fragment = mReference.get();
            if (fragment != null && objects != null) {
                // These casts match the array built in doInBackground, with points at index 0 and
                // speeds at index 1.
                fragment.updateTrace((List<LatLng>) objects[0], (Double[]) objects[1]);
            }
        }
    }

    private void updateDetail(RunDisplay data) {
        // Distance is computed once for the distance and calorie fields. bindSpeed computes its
        // own.
        final double distance = LocationUtils.getDistance(data);
        bindTime(data);
        bindDistance(distance);
        bindSpeed(data);
        bindExpend(distance);
    }


    private void bindTime(RunDisplay data) {

        // Duration is treated as seconds. For example, 3725 gives 62 minutes and then "01:02:05",
        // and hours are not wrapped, so long runs show more hour digits.
        long totalSeconds = data.getDuration();

        long totalMinutes = totalSeconds / 60;
        int hours = (int) (totalMinutes / 60);
        int minutes = (int) (totalMinutes % 60);
        int seconds = (int) (totalSeconds % 60);
        String string = String.format("%02d:%02d:%02d",
                hours, minutes, seconds);
        mTimeValue.setText(string);
    }

    private void bindDistance(double distance) {
        // Distance in metres is divided by 1000 before formatting. The span then shrinks the last
        // unitLength characters, which are taken to be the unit suffix, to 40%.
        String distanceStr = MetricChangeUtil.getCurrentValueString(getContext(), 2, distance / 1000);
        int unitLength = MetricChangeUtil.getCurrentUnit(getContext(), 2).length();
        SpannableString styleDistance = new SpannableString(distanceStr);
        styleDistance.setSpan(new RelativeSizeSpan(0.4f), distanceStr.length() - unitLength, distanceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDistanceValue.setText(styleDistance);
        mDistance.setText(styleDistance);
    }

    private void bindSpeed(RunDisplay data) {
        StringBuilder sb = new StringBuilder();
        // Seconds per kilometre, as duration times 1000 over metres, with 0 when distance is zero.
        // For example, 1800 s over 5000 m gives 360, which shows as "6'".
        int showSpeed = LocationUtils.getDistance(data) > 0 ? (int) (data.getDuration() * 1000 / LocationUtils.getDistance(data)) : 0;
        if (AppConfig.getSystemUnit() == 1) {
            // Unit setting 1 scales the value to seconds per mile: 360 becomes 579, which shows as
            // 9'39''.
            showSpeed = (int) (showSpeed * 1.6093);
        }
        // Minutes are taken modulo 60. A zero minutes or seconds part is left out, so a zero pace
        // shows only the " /unit" text.
        int minutes = (showSpeed / 60) % 60;
        int seconds = showSpeed % 60;

        if (0 != minutes) {
            sb.append(minutes).append('\'');
        }
        if (0 != seconds) {
            sb.append(String.format("%02d", seconds)).append("''");
        }

        // The +1 also covers the '/', so the span shrinks "/unit" to 60% and keeps the space
        // before it full size.
        int unitLength = MetricChangeUtil.getCurrentUnit(getContext(), 2).length() + 1;
        String speedStr = sb.toString() + " /" + MetricChangeUtil.getCurrentUnit(getContext(), 2);
        SpannableString styleDistance = new SpannableString(speedStr);
        styleDistance.setSpan(new RelativeSizeSpan(0.6f), speedStr.length() - unitLength, speedStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mSpeedValue.setText(styleDistance);
    }

    private void bindExpend(double distance) {
        String expend;
        try {
            // Calories are km times weight times 1.036, then divided by 1000 again and shown to
            // one decimal.
            expend = String.format(Locale.getDefault(), "%.1f", convert(distance / 1000, Float.parseFloat(AppConfig.getWeight())) / 1000) + " " + getString(R.string.unit_kcal);
        } catch (Exception e) {
            // Any failure, such as a weight string that does not parse, shows 0 with the kcal
            // unit.
            expend = "0" + " " + getString(R.string.unit_kcal);
        }
        int unitLength = getString(R.string.unit_kcal).length();
        SpannableString styleDistance = new SpannableString(expend);
        styleDistance.setSpan(new RelativeSizeSpan(0.6f), expend.length() - unitLength, expend.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mExpendValue.setText(styleDistance);
    }

    private void updateTrace(List<LatLng> points, Double[] speeds) {
        Log.i(TAG, "updateTrace.. points: " + points + ", speeds: " + speeds);
        // Fewer than two points leaves the map untouched. speeds must line up with points, since
        // index i of each is used together below.
        if (null != points && points.size() >= 2) {
            // Clears earlier overlays so repeated calls don't stack markers or lines.
            mBaiduMap.clear();

            LatLng start = getStartPoint(points, speeds);

            LatLng end = getEndPoint(points, speeds);

            OverlayOptions startOptions = new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(start)
                    .icon(mBeginMarker);

            mBaiduMap.addOverlay(startOptions);

            OverlayOptions endOptions = new MarkerOptions()
                    .position(end)
                    .anchor(0.5f, 0.5f)
                    .icon(mEndMarker);
            mBaiduMap.addOverlay(endOptions);

            //画线
            List<Integer> colorList = new ArrayList<>();

            // Reset so values from an earlier call don't carry over. Only positive speeds are
            // counted, so 0 can serve as the "unset" marker.
            mSpeedFastest = 0;
            mSpeedSlowest = 0;
            for (Double _speed : speeds) {
                if (Double.compare(_speed, 0) > 0) {
                    if (0 == mSpeedFastest) {
                        mSpeedFastest = _speed;
                    } else {
                        if (Double.compare(_speed, mSpeedFastest) > 0) {
                            mSpeedFastest = _speed;
                        }
                    }

                    if (0 == mSpeedSlowest) {
                        mSpeedSlowest = _speed;
                    } else {
                        if (Double.compare(_speed, mSpeedSlowest) < 0) {
                            mSpeedSlowest = _speed;
                        }
                    }
                }

                // Speed is read as metres per second. speed*60/1000 is km per minute and its
                // inverse is minutes per km, e.g. 3 m/s gives 0.18 and then about 5.56. Zero speed
                // maps to pace 0.
                double pace = (Double.compare(_speed, 0) == 0) ? 0 : (1 / (_speed * 60 / 1000));
                int color = ColorConvertUtils.getPaceColor(pace);
                colorList.add(color);
            }

            updateSpeedView();

            // colorsValues takes one colour per point, in the same order as points.
            OverlayOptions options = new PolylineOptions().width(8).points(points).colorsValues(colorList);
            mBaiduMap.addOverlay(options);


            // The camera animates to the box covering every drawn point, which replaces the zoom-5
            // start view.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : points) {
                builder.include(latLng);
            }

            LatLngBounds bounds = builder.build();

            MapStatusUpdate bound = MapStatusUpdateFactory.newLatLngBounds(bounds);
            mBaiduMap.animateMapStatus(bound);
        }
    }

    private void updateSpeedView() {
        // 1000 over speed is seconds per kilometre, e.g. 4 m/s gives 250 s and then 4'10''.
        // Seconds are not zero-padded here, and no mile scaling is applied, unlike bindSpeed.
        int minutesFastest = (int) (1000 / mSpeedFastest / 60);
        int secFastest = (int) (1000 / mSpeedFastest % 60);
        int minutesSlowest = (int) (1000 / mSpeedSlowest / 60);
        int secSlowest = (int) (1000 / mSpeedSlowest % 60);


        Log.i(TAG, "updateSpeedView.. mSpeedFastest: " + mSpeedFastest
                + ", mSpeedSlowest: " + mSpeedSlowest);
        Log.i(TAG, "fastMin: " + minutesFastest + ", fastSce: " + secFastest + ", slowMin: " + minutesSlowest
                + ", slowSec: " + secSlowest);

        StringBuilder maxSb = new StringBuilder();
        maxSb.append(getResources().getString(R.string.xman_band_120))
                .append(minutesFastest).append("'").append(secFastest).append("''");

        mFastest.setText(maxSb);

        StringBuilder minSb = new StringBuilder();
        minSb.append(getResources().getString(R.string.xman_band_121))
                .append(minutesSlowest).append("'").append(secSlowest).append("''");

        mSlowest.setText(minSb);

        // Uses the same pace formula as updateTrace. The gradient runs from the slowest-pace
        // colour to the fastest-pace colour, matching the line colours.
        double slowestPace = (1 / (mSpeedSlowest * 60 / 1000));
        int startColor = ColorConvertUtils.getPaceColor(slowestPace);

        double fastestPace = (1 / (mSpeedFastest * 60 / 1000));
        int endColor = ColorConvertUtils.getPaceColor(fastestPace);

        mLineGradient.setColor(startColor, endColor);
    }

    /**
     * m is in kilometres as bindExpend passes it. The result is km times weight times the
     * coefficient.
     */
    private static double convert(double m, float weight) {
        double coefficient = 1.036f;
        return m * weight * coefficient;
    }

    // First point with a positive speed, or the first point if there is none.
    private LatLng getStartPoint(List<LatLng> points, Double[] speeds) {

        int i = 0;
        for (; i < speeds.length; i++) {
            if (speeds[i] > 0) {
                return points.get(i);
            }
        }

        return points.get(0);
    }

    // Last point with a positive speed, or the last point if there is none.
    private LatLng getEndPoint(List<LatLng> points, Double[] speeds) {

        int i = speeds.length - 1;
        for (; i >= 0; i--) {
            if (speeds[i] > 0) {
                return points.get(i);
            }
        }

        return points.get(speeds.length - 1);
    }


    @Override
    protected void initListener() {
        // Checked selects the standard map and unchecked selects satellite. The null check skips
        // the change once onDestroyView has dropped the map view.
        mMapSwitch.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mBaiduMap != null && mMapView != null) {
                    if (isChecked) {
                        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    } else {
                        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View view) {
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The client is null when the map never finished loading, because it is created only in
        // onMapLoaded.
        if (mLocClient != null) {
            mLocClient.stop();
        }

        // Runs before mMapView.onDestroy, since the map object belongs to that view.
        mBaiduMap.setMyLocationEnabled(false);
        // The map's overlays are cleared before its view is destroyed, and the field is set to
        // null so the toggle listener skips it after this point.
        mBaiduMap.clear();
        mMapView.onDestroy();
        mMapView = null;

        // The superclass call comes last, after the map and location client are shut down.
        super.onDestroyView();

    }
}
