/*
 * Starts from show, which puts a SportPlusCache into the Intent. initUI inflates the layout and
 * starts the MapView's own lifecycle; onDestroy ends it, so those two calls must stay paired.
 * initData reads the cache back, fills the value fields and passes the cached points to drawTrack.
 * Without a cache the screen closes before any field is filled. As a worked example, a duration of
 * 3725 seconds shows as "01:02:05".
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.SportPlusCache;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.MetricChangeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One workout that has a GPS track: start time, duration, distance, calories and average heart
 * rate, and the track drawn on the map. Opened from a workout row of the sport list.
 */
public class SportPlusDetailActivity extends HomeBaseActivity {

    /**
     * Extra key shared by show and initData.
     */
    private static final String SPORT_PLUS = "sport_plus";

    /**
     * Created in initUI and released in onDestroy.
     */
    private MapView mMapView;
    private SportPlusCache mCache;

    public static void show(Context context, SportPlusCache cache) {
        Intent intent = new Intent(context, SportPlusDetailActivity.class);
        intent.putExtra(SPORT_PLUS, cache);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_sport_plus_detail);
        mMapView = (MapView) findViewById(R.id.sport_map);
        // The MapView needs its own onCreate call right after inflation, before drawTrack uses its
        // map.
        mMapView.onCreate(this, null);
        // Hides the map's zoom buttons.
        mMapView.showZoomControls(false);
    }

    @Override
    public void initData() {
        // getSerializableExtra returns null when the extra is missing, and that case leads to the
        // finish below.
        mCache = (SportPlusCache) getIntent().getSerializableExtra(SPORT_PLUS);
        if (mCache == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.start_time)).setText(DateUtils.getSportTime(mCache.mStartTime));
        // Duration in seconds as hh:mm:ss; calories and distance in the units of the sport list.
        ((TextView) findViewById(R.id.duration_value)).setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                mCache.mDuration / 3600, mCache.mDuration / 60 % 60, mCache.mDuration % 60));
        // mDistance is divided by 1000, converted by MetricChangeUtil, then rounded half-up to two
        // decimals, so a converted value of 3.14159 shows as 3.14.
        double distance = new BigDecimal(MetricChangeUtil.getDistanceValue(mCache.mDistance / 1000.0))
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        ((TextView) findViewById(R.id.distance_value)).setText(distance + " " + MetricChangeUtil.getCurrentUnit(this, 2));
        // mCalories is divided by 1000 and rounded half-up to two decimals; for example, 123456
        // gives 123.456, which shows as 123.46.
        double calories = new BigDecimal(mCache.mCalories / 1000d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        ((TextView) findViewById(R.id.calorie_value)).setText(calories + " " + getString(R.string.unit_kcal));
        ((TextView) findViewById(R.id.rate_value)).setText(mCache.mRateAvg + " bpm");
        drawTrack(mCache.getPointList());
    }

    /**
     * A track needs at least two points; the map is then fitted to it.
     */
    private void drawTrack(List<LatLng> points) {
        // A polyline needs two points, so a shorter track draws nothing and the map keeps its
        // default view.
        if (points.size() < 2) {
            return;
        }
        BaiduMap map = mMapView.getMap();
        // colorsValues takes one colour per point, so the list is filled in the same loop, one
        // accent-colour entry for each point.
        List<Integer> colors = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            colors.add(getResources().getColor(R.color.app_accent));
            // The bounds grow to enclose every point of the track.
            builder.include(point);
        }
        map.addOverlay(new PolylineOptions().width(8).points(points).colorsValues(colors));
        // Moves the camera so the whole track fits on screen.
        map.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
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
    }

    /**
     * Only the title bar has a listener, so there are no clicks for this method to handle.
     */
    @Override
    protected void processClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // Releases the MapView before the activity itself is torn down.
        mMapView.onDestroy();
        super.onDestroy();
    }
}
