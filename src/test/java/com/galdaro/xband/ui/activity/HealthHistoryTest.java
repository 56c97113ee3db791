/*
 * Stores heart rate, blood pressure and blood oxygen readings for today and yesterday, opens the
 * health history screen directly, and checks its figures. The day page is checked first for today,
 * then for yesterday after dragging the date strip. The week and month pages are then checked, and
 * their expected values depend on whether yesterday falls in the current week or month on the day
 * the test runs.
 */
package com.galdaro.xband.ui.activity;

import android.content.Intent;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.db.bean.BloodPressure;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.dal.BloodOxygenDAL;
import com.galdaro.xband.db.dal.BloodPressureDAL;
import com.galdaro.xband.db.dal.HeartRateDAL;
import com.galdaro.xband.ui.fragment.HealthDayFragment;
import com.galdaro.xband.ui.fragment.HealthMonthFragment;
import com.galdaro.xband.ui.fragment.HealthWeekFragment;

import org.junit.Test;
import org.robolectric.Robolectric;


/**
 * Health history by day, week and month. The main screen's history button opens it from the health
 * page, where the button is hidden; the test starts it with the intent the button builds.
 */
public class HealthHistoryTest extends HealthTestCase {

    @Test
    public void theDayWeekAndMonthAverageTheDaysThatHaveReadings() {
        MainActivity main = signedInToMain("13300000031", false);
        HeartRateDAL rates = new HeartRateDAL();
        rates.insert(new HeartRate(null, "Q watch", BAND, 60, at(0, 1), true));
        // A rate of 0 is skipped, so today's average is (60 + 80) / 2 = 70, not (60 + 0 + 80) / 3.
        rates.insert(new HeartRate(null, "Q watch", BAND, 0, at(0, 2), true));
        rates.insert(new HeartRate(null, "Q watch", BAND, 80, at(0, 3), true));
        // One hour after the start of yesterday, and yesterday's only reading of any kind.
        rates.insert(new HeartRate(null, "Q watch", BAND, 100, at(1, 3600000), true));
        // Today's pressure averages to (120 + 130) / 2 over (80 + 90) / 2, which is 125/85.
        new BloodPressureDAL().insert(new BloodPressure(null, "Q watch", BAND, 120, 80, at(0, 4), true));
        new BloodPressureDAL().insert(new BloodPressure(null, "Q watch", BAND, 130, 90, at(0, 5), true));
        // Oxygen averages to (97 + 99) / 2 = 98.
        new BloodOxygenDAL().insert(new BloodOxygen(null, "Q watch", BAND, 97, at(0, 6), true));
        new BloodOxygenDAL().insert(new BloodOxygen(null, "Q watch", BAND, 99, at(0, 7), true));
        HealthHistoryActivity history = Robolectric.buildActivity(HealthHistoryActivity.class,
                new Intent(main, HealthHistoryActivity.class)).setup().get();
        // Gives the screen's background loading time to fill the pages.
        pass(1);

        // today: a reading of 0 is no reading
        expect("70", page(history, HealthDayFragment.class, R.id.average_rate));
        expect("80", page(history, HealthDayFragment.class, R.id.highest_rate));
        expect("60", page(history, HealthDayFragment.class, R.id.lowest_rate));
        expect("125/85", page(history, HealthDayFragment.class, R.id.average_pressure));
        expect("98", page(history, HealthDayFragment.class, R.id.average_oxygen));

        // Dragging one cell right moves the day page back to yesterday.
        dragStrip(history, R.id.date_scroller, 1);
        pass(1);
        expect("100", page(history, HealthDayFragment.class, R.id.average_rate));
        // Yesterday has no pressure or oxygen readings, so both are shown as zeros.
        expect("0/0", page(history, HealthDayFragment.class, R.id.average_pressure));
        expect("0", page(history, HealthDayFragment.class, R.id.average_oxygen));

        // the mean of the days' means, over the days with readings
        click(history, R.id.tab_week);
        click(history, R.id.tab_month);
        pass(1);
        // Each row pairs a page type with whether yesterday lies in that page's period.
        Object[][] pages = {{HealthWeekFragment.class, inThisWeek(1)}, {HealthMonthFragment.class, inThisMonth(1)}};
        for (Object[] page : pages) {
            Class<?> type = (Class<?>) page[0];
            boolean withYesterday = (Boolean) page[1];
            // With yesterday included, the average is the mean of the daily means, (70 + 100) / 2
            // = 85, and the highest is 100. Without yesterday, only today's 70 and 80 count.
            expect(withYesterday ? "85" : "70", page(history, type, R.id.average_rate));
            expect(withYesterday ? "100" : "80", page(history, type, R.id.highest_rate));
            // The pressure stays 125/85 because yesterday has no pressure, and days without
            // readings are left out of the mean.
            expect("125/85", page(history, type, R.id.average_pressure));
        }
        for (int chart : new int[]{R.id.rate_chart, R.id.oxygen_chart, R.id.pressure_chart}) {
            expectWeekdayLabels(page(history, HealthWeekFragment.class, chart));
        }
    }
}
