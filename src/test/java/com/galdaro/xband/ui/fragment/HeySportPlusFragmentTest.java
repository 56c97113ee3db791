/*
 * Checks the workout list. One run seeded on the server before sign-in shows from the start, a
 * pull then brings in the band's sessions, all of them reach the server, and a row with a GPS
 * track opens the detail screen. The list always holds one item more than the stored workouts, so
 * workout rows are at positions 1 and up.
 */
package com.galdaro.xband.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.SportLocation;
import com.galdaro.xband.db.bean.SportPlusCache;
import com.galdaro.xband.db.dal.SportPlusCacheDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.ui.activity.SportPlusDetailActivity;
import com.galdaro.xband.utils.DateUtils;
import com.lanriren.standin.StandInBand;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class HeySportPlusFragmentTest extends MainScreenTestCase {

    /** A GPS run recorded yesterday morning, as another phone of the account uploaded it. */
    private static SportPlusCache runWithTrack() {
        SportPlusCache run = new SportPlusCache();
        run.mSportType = 1;
        // Seven hours after the start of the day before, in milliseconds.
        run.mStartTime = DateUtils.getStartTimeOfDaysAgo(-1) + 7 * 3600 * 1000L;
        run.mDuration = 1800;
        run.mDistance = 5000;
        run.mCalories = 320000;
        run.mRateValue = "120,130,140";
        run.mDeviceType = "Q watch";
        run.mDeviceId = StandInBand.ADDRESS;
        // Two track points give this run a recorded track.
        run.mSportLocations = Arrays.asList(new SportLocation(116.40, 39.90, 120, 2.5),
                new SportLocation(116.41, 39.91, 130, 2.7));
        return run;
    }

    @Test
    public void theServersAndAfterAPullTheBandsWorkoutsAreListedAndATrackedOneOpens() {
        earlierOnServer("13200000401", c -> OkHttpUtils.uploadSportPlus(Collections.singletonList(runWithTrack()), c));
        MainActivity main = signedInToMain("13200000401", true);
        click(main, R.id.tab_sport);
        View sport = page(main, HeySportPlusFragment.class).getView();
        RecyclerView list = sport.findViewById(R.id.sport_list);
        SportPlusCacheDAL dal = new SportPlusCacheDAL();
        // Two items for one stored row, because the extra item sits at position 0.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && dal.getCount() == 1);

        // The band's features come from the server after it connects; until then a pull reads
        // nothing from the band.
        waitUntil(DeviceFeatures::isSupportSport);
        pull(sport.findViewById(R.id.refresh_layout));

        // a session each evening of the band's last days: at least the six full days before today
        waitUntil(() -> dal.getCount() >= 7 && dal.query(false).isEmpty());
        // Tapping the tab again is what makes the list show the new rows before it is counted.
        click(main, R.id.tab_sport);
        waitUntil(() -> list.getAdapter().getItemCount() == dal.getCount() + 1);
        assertEquals(dal.getCount(), onServer(c -> OkHttpUtils.loadSportPlus(0, 100, c)).length());
        assertTrue(main.findViewById(R.id.device_page).hasOnClickListeners());

        View tracked = null;
        // Rows get a view holder only once laid out, so each position is scrolled to and settled
        // before its holder is looked up; without that the holder can be null.
        for (int position = 1; tracked == null && position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            settle();
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            if (row.findViewById(R.id.sport_gps).getVisibility() == View.VISIBLE) {
                tracked = row;
            }
        }
        // Fails if no row shows the GPS mark.
        assertNotNull(tracked);
        assertTrue(tracked.findViewById(R.id.layout).performClick());
        next(SportPlusDetailActivity.class);
    }
}
