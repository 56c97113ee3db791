/*
 * Measures live heart rate from the health tab, with the band either sending samples or staying
 * silent, and checks what the screen shows and what RealRateDAL keeps. liveRate opens the page,
 * sets whether the band answers and presses measure. idle tells whether the screen shows its
 * no-measurement layout. The tests end a measurement by button, by the band going out of range, or
 * with no samples at all.
 */
package com.galdaro.xband.ui.activity;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.RealRate;
import com.galdaro.xband.db.dal.RealRateDAL;
import com.galdaro.xband.ui.fragment.HealthRateFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Live heart rate: health tab, heart-rate row, the page's real-time button. */
public class RealTimeRateTest extends HealthTestCase {

    private RealTimeRateActivity liveRate(String phone, boolean bandAnswers) {
        HealthHomeActivity screen = healthScreen(signedInToMain(phone, true), R.id.item_rate);
        click(page(screen, HealthRateFragment.class, R.id.health_real_time));
        RealTimeRateActivity live = next(RealTimeRateActivity.class);
        // Set after the screen opens but before measure is pressed, so it governs the whole
        // measurement.
        band.setAnswering(bandAnswers);
        click(live, R.id.btn_measure_hr);
        return live;
    }

    private static boolean idle(RealTimeRateActivity live) {
        // isShown also needs every parent visible, so this is the layout actually on screen.
        return live.findViewById(R.id.none_layout).isShown();
    }

    @Test
    public void theBandsSamplesAreShownAndEndingSavesAndUploadsTheSession() {
        RealTimeRateActivity live = liveRate("13300000061", true);
        pass(5);
        int shownRate = Integer.parseInt(text(live, R.id.real_time_rate));
        // The band's samples lie in 70 to 75, so both the shown rate and every saved value are
        // checked against that range.
        assertTrue(shownRate >= 70 && shownRate <= 75);
        assertTrue(text(live, R.id.high_rate).endsWith("bpm"));
        // leaving is refused while measuring
        live.onBackPressed();
        assertFalse(live.isFinishing());

        click(live, R.id.btn_end_measure);
        assertTrue(idle(live));
        // Polled because the session is written and uploaded after the click returns. The wait
        // needs exactly one stored session and an empty query(false).
        waitUntil(() -> new RealRateDAL().queryAll().size() == 1 && new RealRateDAL().query(false).isEmpty());
        RealRate session = new RealRateDAL().queryAll().get(0);
        // Needs at least four comma-separated samples. The message shows the whole string on
        // failure.
        assertTrue(session.getValueString(), session.getValueString().split(",").length >= 4);
        for (String value : session.getValueString().split(",")) {
            assertTrue(value, Integer.parseInt(value) >= 70 && Integer.parseInt(value) <= 75);
        }
    }

    @Test
    public void theBandDroppingMidMeasurementReturnsToIdleAndKeepsNothing() {
        RealTimeRateActivity live = liveRate("13300000062", true);
        pass(3);
        band.goOutOfRange();
        pass(1);
        // Losing the band returns the screen to idle on its own, and further time later nothing
        // has been written.
        assertTrue(idle(live));
        pass(5);
        assertEquals(0, new RealRateDAL().queryAll().size());
    }

    @Test
    public void aBandThatSendsNoSamplesLeavesNothingToSave() {
        RealTimeRateActivity live = liveRate("13300000063", false);
        pass(5);
        // With no samples the rate reads "- -" and ending stores no session.
        assertEquals("- -", text(live, R.id.real_time_rate));
        click(live, R.id.btn_end_measure);
        pass(2);
        assertTrue(idle(live));
        assertEquals(0, new RealRateDAL().queryAll().size());
    }
}
