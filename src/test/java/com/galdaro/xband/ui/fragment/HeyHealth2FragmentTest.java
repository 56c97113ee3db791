/*
 * Runs the one-tap health check on the health tab against the band and checks what it leaves
 * behind: the saved reading, the figures on screen, the unlocked tabs and the server uploads.
 * measuring() does the shared opening of feature wait, tap and confirm, and asserts that the check
 * is running with the device tab locked. Each test then moves time on with later() and either lets
 * the check finish or takes the band out of range.
 */
package com.galdaro.xband.ui.fragment;

import android.app.Dialog;
import android.view.View;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.dal.HeartRateDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.ui.activity.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class HeyHealth2FragmentTest extends MainScreenTestCase {

    /** The health tab of a band with several health features, with the one-tap check confirmed. */
    private View measuring(MainActivity main) {
        // The check depends on the band's features being known, so the test first waits for the
        // blood pressure flag.
        waitUntil(DeviceFeatures::isSupportBloodPressure);
        click(main, R.id.tab_health);
        View health = page(main, HeyHealth2Fragment.class).getView();
        assertTrue(health.findViewById(R.id.one_key_circle).performClick());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.findViewById(R.id.tv_alert_dialog_positive).performClick());
        settle();
        assertEquals(View.VISIBLE, health.findViewById(R.id.measure_time).getVisibility());
        // While the check runs, the device tab has no click listener, so it cannot be used to
        // leave the check.
        assertFalse(main.findViewById(R.id.device_page).hasOnClickListeners());
        return health;
    }

    @Test
    public void theOneTapCheckTakesTheBandsStreamSavesEachReadingAndUploadsIt() {
        MainActivity main = signedInToMain("13200000301", true);
        View health = measuring(main);

        // After 31 seconds the check has run its course in this test.
        later(31);

        waitUntil(() -> !new HeartRateDAL().queryAll().isEmpty());
        List<HeartRate> rates = new HeartRateDAL().queryAll();
        // Exactly one heart rate row for the one check.
        assertEquals(1, rates.size());
        // the PPG rates the band streamed, 70 to 75 bpm
        assertEquals(72, rates.get(0).getValue());
        waitUntil(() -> "72 bpm".equals(text(health, R.id.rate_value)));
        assertNotEquals("--", text(health, R.id.pressure_value));
        assertNotEquals("--", text(health, R.id.oxygen_value));
        assertEquals(View.GONE, health.findViewById(R.id.measure_time).getVisibility());
        assertTrue(main.findViewById(R.id.device_page).hasOnClickListeners());
        // Waits until the fatigue upload shows on the server, then reads the heart rate, pressure
        // and oxygen lists without waiting again.
        waitUntil(() -> onServer(c -> OkHttpUtils.syncFatigueData(0, 100, c)).length() == 1);
        JSONArray uploaded = onServer(c -> OkHttpUtils.syncHeartRateData(0, 100, c));
        assertEquals(72, uploaded.optJSONObject(0).optInt("value"));
        assertEquals(1, onServer(c -> OkHttpUtils.syncBloodPressureData(0, 100, c)).length());
        assertEquals(1, onServer(c -> OkHttpUtils.syncBloodOxygenData(0, 100, c)).length());
    }

    @Test
    public void aBandLostDuringTheCheckEndsItWithoutAReading() {
        MainActivity main = signedInToMain("13200000302", true);
        View health = measuring(main);
        later(5);

        // Five seconds into the check the band drops out.
        band.goOutOfRange();
        waitUntil(() -> health.findViewById(R.id.measure_time).getVisibility() == View.GONE);

        assertTrue(main.findViewById(R.id.device_page).hasOnClickListeners());
        assertEquals(View.VISIBLE, health.findViewById(R.id.one_key_circle).getVisibility());
        assertEquals(View.GONE, health.findViewById(R.id.item_rate).getVisibility());
        // Thirty more seconds take the clock past the point where a full check would have ended,
        // and still no row is saved.
        later(30);
        assertTrue(new HeartRateDAL().queryAll().isEmpty());
    }
}
