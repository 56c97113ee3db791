/*
 * Checks the all-day heart rate page from two sides: rows synced down from the server on sign-in,
 * and today's row read from the band on a pull and then uploaded. The first test seeds the account
 * with 60 days through earlierOnServer before signing in, so the download must fetch more than one
 * page. The second waits for the band's feature flag before pulling, so that the pull reaches the
 * band.
 */
package com.galdaro.xband.ui.fragment;

import android.view.View;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.TimingHeartRate;
import com.galdaro.xband.db.dal.TimingHeartRateDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.utils.DateUtils;
import com.lanriren.standin.StandInBand;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HeyRatePlusFragmentTest extends MainScreenTestCase {

    @Test
    public void allDayRatesOfSeveralServerPagesAllLandAndTodaysShowsByZone() {
        // 60 days of all-day rates, more than one page (50) of the sync; 170 bpm is the top zone
        List<TimingHeartRate> days = new ArrayList<>();
        // Joins 288 zeros with commas and turns each into a # placeholder, giving #,#,... with 288
        // entries, so each day can swap in a rate without touching the digits of any other number.
        String slots = String.join(",", Collections.nCopies(288, "0")).replace("0", "#");
        StringBuilder indexes = new StringBuilder();
        // Builds the index list 0,1,...,287, one index per value in slots.
        for (int slot = 0; slot < 288; slot++) {
            indexes.append(slot == 0 ? "" : ",").append(slot);
        }
        for (int day = 0; day < 60; day++) {
            // getDaysAgoDate(-day) steps back one day per pass, from today at day 0 to 59 days
            // ago, and every slot holds 170.
            days.add(new TimingHeartRate(null, "Q watch", StandInBand.ADDRESS, DateUtils.getDaysAgoDate(-day),
                    indexes.toString(), slots.replace("#", "170"), false, 0));
        }
        earlierOnServer("13200000501", c -> OkHttpUtils.uploadTimingHeartRateList(days, c));

        MainActivity main = signedInToMain("13200000501", false);

        TimingHeartRateDAL dal = new TimingHeartRateDAL();
        // All 60 rows must land, and the oldest one, 59 days back, must be among them.
        waitUntil(() -> dal.getCount() == 60);
        assertTrue(dal.query(DateUtils.getDaysAgoDate(-59)) != null);
        click(main, R.id.tab_rate);
        View rate = page(main, HeyRatePlusFragment.class).getView();
        // The page read its day when the main screen resumed, maybe before the sync's rows landed;
        // a pull without a band reads it again.
        pull(rate.findViewById(R.id.refresh_layout));
        // With every slot at 170, the whole day falls in the first zone shown, at 100.0%, and none
        // in the sixth.
        waitUntil(() -> "100.0%".equals(text(rate, R.id.heart_1)));
        assertEquals("0.0%", text(rate, R.id.heart_6));
    }

    @Test
    public void aPullReadsTodaysRatesFromTheBandAndUploadsThem() {
        MainActivity main = signedInToMain("13200000502", true);
        // The band's features come from the server after it connects; until then a pull only
        // shows the stored day.
        waitUntil(DeviceFeatures::isSupportHeartRatePlus);
        click(main, R.id.tab_rate);
        View rate = page(main, HeyRatePlusFragment.class).getView();

        pull(rate.findViewById(R.id.refresh_layout));

        TimingHeartRateDAL dal = new TimingHeartRateDAL();
        // Waits for today's row and for query(false) to come back empty before checking the
        // server.
        waitUntil(() -> dal.query(DateUtils.getDaysAgoDate(0)) != null && dal.query(false).isEmpty());
        String today = dal.query(DateUtils.getDaysAgoDate(0)).getValues();
        // slot 0 of the band's day
        assertTrue(today, today.startsWith("60"));
        assertTrue(onServer(c -> OkHttpUtils.syncTimingHeartRateFromTime(0, 50, c)).toString()
                .contains("\"" + DateUtils.getDaysAgoDate(0) + "\""));
    }
}
