/*
 * Runs the health screen's blood-pressure page against a bound band. It covers a full measurement
 * and its save, the link dropping mid-measurement, a band that sends nothing, and a second silent
 * run after a good one. Time moves on with pass(). Other readings are written straight through
 * BloodPressureDAL, and the screens are resumed or reopened to read them again. The needle and
 * list tests step values across the edges of the normal range to pin down where each judgement
 * changes.
 */
package com.galdaro.xband.ui.activity;

import android.app.Dialog;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.BloodPressure;
import com.galdaro.xband.db.dal.BloodPressureDAL;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.utils.WeakUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The health screen's blood-pressure page (health tab, pressure row) and its list of the day's readings. */
public class BloodPressureTest extends HealthTestCase {

    private static void startMeasuring(HealthHomeActivity page) {
        // Tapping pressure_test opens a confirm dialog, and only its positive button starts the
        // measurement.
        click(page, R.id.pressure_test);
        dialog().findViewById(R.id.tv_alert_dialog_positive).performClick();
        pass(1);
        // While measuring, the value view is hidden, so the page is not idle.
        assertFalse(page.findViewById(R.id.pressure_value).isShown());
    }

    private static boolean idle(HealthHomeActivity page) {
        // Idle needs both things: the value shown and pressure_test's text empty.
        return page.findViewById(R.id.pressure_value).isShown() && text(page, R.id.pressure_test).isEmpty();
    }

    @Test
    public void aMeasurementThroughTheBandIsSavedShownAndUploaded() {
        HealthHomeActivity page = healthScreen(signedInToMain("13300000041", true), R.id.item_pressure);
        startMeasuring(page);
        // Runs long enough for the measurement to finish and open the result dialog.
        pass(31);

        Dialog result = dialog();
        // The dialog's text, kept to check what ends up stored and shown.
        String measured = text(result.findViewById(R.id.pressure_value));
        // kept as the band measured it
        click(result.findViewById(R.id.confirm_cancel));
        // both values are stored, one after the other, on another thread
        waitUntil(() -> measured.equals(AppConfig.getSBP() + "/" + AppConfig.getDBP()));
        waitUntil(() -> measured.equals(text(page, R.id.pressure_value)));
        assertTrue(idle(page));
        // The test's name takes query(false) returning nothing as the reading having been
        // uploaded.
        waitUntil(() -> new BloodPressureDAL().query(false).isEmpty());
    }

    @Test
    public void theBandDroppingMidMeasurementReturnsThePageToIdleWithoutAResult() {
        HealthHomeActivity page = healthScreen(signedInToMain("13300000042", true), R.id.item_pressure);
        startMeasuring(page);
        pass(5);
        // Drops the link five pass() steps into the measurement.
        band.goOutOfRange();
        pass(1);
        assertTrue(idle(page));
        // Even after the rest of the measuring time, nothing has been stored: SBP is still 0.
        pass(30);
        assertEquals(0, AppConfig.getSBP());
    }

    @Test
    public void aBandThatSendsNoReadingsEndsTheMeasurementWithoutAResult() {
        HealthHomeActivity page = healthScreen(signedInToMain("13300000043", true), R.id.item_pressure);
        // Set before starting, so no reading ever arrives.
        band.setAnswering(false);
        startMeasuring(page);
        pass(31);
        // The toast mingle_text_087 reports the measurement ending with no result.
        assertEquals(page.getString(R.string.mingle_text_087), ShadowToast.getTextOfLatestToast());
        assertTrue(idle(page));
        assertEquals(0, AppConfig.getSBP());
        // the one lock the app keeps for its life (ShadowPowerManager knows it only in the test that made it)
        assertFalse(ReflectionHelpers.<PowerManager.WakeLock>getStaticField(WeakUtils.class, "wakeLock").isHeld());
    }

    @Test
    public void aSecondMeasurementWithNoReadingsShowsNoResultRatherThanTheFirstOnesValues() {
        HealthHomeActivity page = healthScreen(signedInToMain("13300000046", true), R.id.item_pressure);
        startMeasuring(page);
        pass(31);
        String measured = text(dialog().findViewById(R.id.pressure_value));
        click(dialog().findViewById(R.id.confirm_cancel));
        // The first run's values must be saved before the band goes quiet. Otherwise the check
        // below could not tell which run's dialog it sees.
        waitUntil(() -> measured.equals(text(page, R.id.pressure_value)));

        band.setAnswering(false);
        startMeasuring(page);
        pass(31);
        assertEquals(page.getString(R.string.mingle_text_087), ShadowToast.getTextOfLatestToast());
        // no result dialog offers the first measurement's values to be saved again
        assertFalse(dialog().isShowing());
        // An idle page shows that the silent second run ended cleanly, not just that its dialog
        // stayed closed.
        assertTrue(idle(page));
    }

    @Test
    public void theNeedleJudgesTheLatestReadingAtTheEdgesOfTheNormalRange() {
        MainActivity main = signedInToMain("13300000044", true);
        // Waits for the band's features to report blood-pressure support before opening the health
        // tab's pressure row.
        waitUntil(DeviceFeatures::isSupportBloodPressure);
        click(main, R.id.tab_health);
        click(main, R.id.item_pressure);
        // the screen the row starts, kept to resume it after each new reading
        ActivityController<HealthHomeActivity> screen = Robolectric.buildActivity(HealthHomeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Lets the resumed screen load before the first reading is inserted.
        pass(2);
        // Each entry is SBP, DBP and the expected needle drawable. 120/90 and 90/60 give good2,
        // one above either upper edge gives good1, and one below either lower edge gives good3. So
        // good2 covers 90 to 120 over 60 to 90, edges included.
        int[][] readings = {{120, 90, R.drawable.index_ic_good2}, {121, 90, R.drawable.index_ic_good1},
                {120, 91, R.drawable.index_ic_good1}, {90, 60, R.drawable.index_ic_good2},
                {89, 60, R.drawable.index_ic_good3}, {90, 59, R.drawable.index_ic_good3}};
        for (int[] reading : readings) {
            // Stamped with the current time, so each insert is the latest reading.
            new BloodPressureDAL().insert(new BloodPressure(null, "Q watch", BAND, reading[0], reading[1],
                    System.currentTimeMillis(), true));
            // Pausing and resuming makes the page read the latest reading again.
            screen.pause().resume();
            pass(1);
            View needle = screen.get().findViewById(R.id.pressure_description);
            assertEquals(reading[0] + "/" + reading[1], text(screen.get(), R.id.pressure_value));
            // Compares the needle's background resource id, with the reading as the failure
            // message.
            assertEquals(reading[0] + "/" + reading[1], reading[2], shadowOf(needle.getBackground()).getCreatedFromResId());
        }
    }

    /** Corrects a row of the list through its edit dialog. */
    private static void correct(View row, String sbp, String dbp) {
        // Each row has its own result_modify button, which opens the edit dialog read by dialog().
        click(row.findViewById(R.id.result_modify));
        Dialog edit = dialog();
        ((EditText) edit.findViewById(R.id.et_high_bp)).setText(sbp);
        ((EditText) edit.findViewById(R.id.et_low_bp)).setText(dbp);
        // btn_true submits both fields. An empty or out-of-range value makes the app toast instead
        // of saving.
        click(edit.findViewById(R.id.btn_true));
    }

    private static View row(ListView list, String value) {
        for (View row : rows(list)) {
            // Rows are found by their shown value, so two rows with the same value would give the
            // first one.
            if (value.equals(text(row.findViewById(R.id.measure_value)))) {
                return row;
            }
        }
        throw new AssertionError("no row " + value);
    }

    @Test
    public void theListJudgesTheDaysReadingsAndStoresACheckedCorrection() {
        MainActivity main = signedInToMain("13300000045", true);
        BloodPressureDAL dal = new BloodPressureDAL();
        // Readings taken with at(0, …) appear on the list's first day. The one taken with at(1, …)
        // appears only after iv_date_left, as the end of the test shows.
        dal.insert(new BloodPressure(null, "Q watch", BAND, 150, 95, at(0, 60000), true));
        dal.insert(new BloodPressure(null, "Q watch", BAND, 100, 70, at(0, 120000), true));
        dal.insert(new BloodPressure(null, "Q watch", BAND, 85, 55, at(1, 86340000), true));
        click(healthScreen(main, R.id.item_pressure), R.id.view_pressure_list);
        HealthPressureListActivity list = next(HealthPressureListActivity.class);
        pass(1);
        ListView rows = list.findViewById(R.id.lv_blood_list);
        // 150/95 is judged with x_band_health_022.
        assertEquals(list.getString(R.string.x_band_health_022), text(row(rows, "150/95").findViewById(R.id.result_description)));

        View row = row(rows, "100/70");
        assertEquals(list.getString(R.string.x_band_health_021), text(row.findViewById(R.id.result_description)));
        // Each entry is SBP, DBP and the suffix of the expected string. The list's upper edges are
        // 140/90, not the needle's 120/90. 141 or 91 gives 022, 89 or 59 gives 023, and the edges
        // themselves give 021.
        String[][] corrections = {{"140", "90", "021"}, {"141", "90", "022"}, {"140", "91", "022"},
                {"90", "60", "021"}, {"89", "60", "023"}, {"90", "59", "023"}};
        for (String[] correction : corrections) {
            correct(row, correction[0], correction[1]);
            // Turns the suffix into the string resource x_band_health_<suffix>.
            int judgement = list.getResources().getIdentifier("x_band_health_" + correction[2], "string", list.getPackageName());
            assertEquals(correction[0] + "/" + correction[1], list.getString(judgement), text(row.findViewById(R.id.result_description)));
            // The correction is saved to the stored reading at at(0, 120000), not only shown in
            // the list.
            assertEquals(Integer.parseInt(correction[0]), (int) dal.query(at(0, 120000)).getSbp());
        }
        // an empty or too high value is refused and nothing changes
        correct(row, "", "80");
        assertEquals(list.getString(R.string.personal_center_128), ShadowToast.getTextOfLatestToast());
        correct(row, "301", "80");
        assertEquals(list.getString(R.string.personal_center_129), ShadowToast.getTextOfLatestToast());
        // The last accepted correction was 90/59, so DBP stays 59 after both refusals.
        assertEquals(59, (int) dal.query(at(0, 120000)).getDbp());

        // Moves the list back one day, to the reading taken with at(1, 86340000).
        click(list, R.id.iv_date_left);
        assertEquals(list.getString(R.string.x_band_health_023),
                text(row(rows, "85/55").findViewById(R.id.result_description)));
    }
}
