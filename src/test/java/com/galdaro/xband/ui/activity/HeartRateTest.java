/*
 * Stores heart-rate readings in the local database, opens the heart-rate lists from the health
 * tab's page and checks the reports a list row opens: single readings judged against the normal
 * range, and a real-time session's summary.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.widget.ListView;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.bean.RealRate;
import com.galdaro.xband.db.dal.HeartRateDAL;
import com.galdaro.xband.db.dal.RealRateDAL;
import com.galdaro.xband.ui.fragment.HealthRateFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Heart-rate lists and reports. Without a band's health features the health tab's page is the
 * heart-rate page; its list button opens the lists of single readings and real-time sessions.
 */
public class HeartRateTest extends HealthTestCase {

    private static HeartRateListActivity lists(MainActivity main) {
        click(main, R.id.tab_health);
        click(page(main, HealthRateFragment.class, R.id.health_list));
        HeartRateListActivity lists = next(HeartRateListActivity.class);
        // Gives the lists time to load before callers read them.
        pass(1);
        return lists;
    }

    @Test
    public void eachSingleReadingOpensAReportJudgedAtTheEdgesOfTheNormalRange() {
        MainActivity main = signedInToMain("13300000051", false);
        // Offsets of 1 to 4 ms order the readings, so the list shows 101, 100, 61, 60; values[3 -
        // i] maps row i back to its value.
        int[] values = {60, 61, 100, 101};
        for (int i = 0; i < values.length; i++) {
            new HeartRateDAL().insert(new HeartRate(null, "Q watch", BAND, values[i], at(0, i + 1), true));
        }
        HeartRateListActivity lists = lists(main);
        ListView list = (ListView) shown(lists, R.id.rate_list);
        waitUntil(() -> list.getAdapter().getCount() == 4);

        // newest first
        int[] judgements = {R.string.mingle_text_089, R.string.mingle_text_088, R.string.mingle_text_088, R.string.mingle_text_090};
        for (int i = 0; i < judgements.length; i++) {
            shadowOf(list).performItemClick(i);
            RateReportActivity report = next(RateReportActivity.class);
            expect(String.valueOf(values[3 - i]), report.findViewById(R.id.pressure_value));
            expect(report.getString(judgements[i]), report.findViewById(R.id.tv_test_toast));
        }
    }

    @Test
    public void aRealTimeSessionOpensItsReport() {
        MainActivity main = signedInToMain("13300000052", false);
        // two samples a second: 100 and 110 in the first band, 120 and 130 in the second, 140 and
        // 150 in the third, none in the fourth; 0 is no reading
        new RealRateDAL().insert(new RealRate(null, "Q watch", BAND, at(0, 1), at(0, 60001),
                "100,110,120,130,140,150,0", "1,2,3,4,5,6,7", true, false, 0));
        HeartRateListActivity lists = lists(main);
        click(lists, R.id.realtime_measure);
        // Both lists' ids are in the one screen; after realtime_measure is clicked, shown returns
        // the visible real_list.
        ListView list = (ListView) shown(lists, R.id.real_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        RealRateReportActivity report = next(RealRateReportActivity.class);

        // The average 107 is the sum 750 divided by all seven samples and rounded down, while the
        // lowest, 100, leaves the 0 out; two samples at two a second give the first band 1 s, and
        // the empty fourth band hides its bar.
        expect("107", report.findViewById(R.id.average_value));
        expect("150", report.findViewById(R.id.highest_value));
        expect("100", report.findViewById(R.id.lowest_value));
        expect("1 s", report.findViewById(R.id.level1_time));
        expect("0 s", report.findViewById(R.id.level4_time));
        assertEquals(View.GONE, report.findViewById(R.id.level4_progress).getVisibility());
    }
}
