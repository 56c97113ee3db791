/*
 * Stores a GPS workout and its three track points directly, opens it from the workouts page, and
 * checks the figures and the map. The map is read through reflection, which checks that the track
 * was drawn as one overlay and that the map was centred within the track.
 */
package com.galdaro.xband.ui.activity;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.SportLocation;
import com.galdaro.xband.db.bean.SportPlusCache;
import com.galdaro.xband.db.dal.SportLocationDAL;
import com.galdaro.xband.db.dal.SportPlusCacheDAL;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A workout with a track: health tab, workouts page, the workout's row. */
public class SportPlusDetailTest extends HealthTestCase {

    @Test
    public void aStoredGpsWorkoutShowsItsFiguresAndItsTrack() {
        MainActivity main = signedInToMain("13300000081", false);
        SportPlusCache run = new SportPlusCache();
        run.mSportType = 1;
        run.mStartTime = at(0, 1000);
        // 1800 s is shown as 00:30:00, 3000 m as 3.0 km, and 180000 calories as 180.0 kcal, which
        // is a thousandth of the stored value.
        run.mDuration = 1800;
        run.mDistance = 3000;
        run.mCalories = 180000;
        run.mRateAvg = 120;
        run.mDeviceType = "Q watch";
        run.mDeviceId = BAND;
        long id = new SportPlusCacheDAL().insert(run);
        // Each point is longitude then latitude; the latitude only goes from 39.90 to 39.91, so
        // the map centre must fall inside the range asserted below.
        double[][] track = {{116.40, 39.90}, {116.41, 39.91}, {116.42, 39.905}};
        for (double[] point : track) {
            new SportLocationDAL().insert(new SportLocation(null, id, point[0], point[1], 120, 300));
        }
        click(main, R.id.tab_sport);
        pass(1);
        click(shown(main, R.id.layout));
        SportPlusDetailActivity detail = next(SportPlusDetailActivity.class);

        assertEquals("00:30:00", text(detail, R.id.duration_value));
        assertEquals("3.0 " + detail.getString(R.string.unit_km), text(detail, R.id.distance_value));
        assertEquals("180.0 " + detail.getString(R.string.unit_kcal), text(detail, R.id.calorie_value));
        assertEquals("120 bpm", text(detail, R.id.rate_value));
        // the track is drawn and the map fitted around it
        Object map = ((MapView) detail.findViewById(R.id.sport_map)).getMap();
        // The whole track is drawn as a single overlay.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(map, "overlays")).size());
        MapStatus status = ReflectionHelpers.getField(map, "mStatus");
        assertTrue(status.target.latitude > 39.9 && status.target.latitude < 39.92);
    }
}
