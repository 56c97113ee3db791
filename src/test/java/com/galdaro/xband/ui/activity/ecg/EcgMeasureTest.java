/*
 * Runs live ECG measurements with the test's band and checks what the measure screen saves, shows
 * and stops. measure() opens the measure screen from the ECG page and keeps the home in a field.
 * recordOf() later hands the finished measurement's result back to that home, which then opens the
 * record screen. Time advances only through pass(), one second of main-looper clock at a time. The
 * band's command channel injects an artifact, drops or restores finger contact, and reports
 * whether ECG is still running.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.db.dal.EcgCacheDAL;
import com.galdaro.xband.ui.activity.HealthHomeActivity;
import com.galdaro.xband.utils.DateUtils;
import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.data.BubbleDataSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EcgMeasureTest extends EcgTestCase {

    /**
     * Set by measure() and read by recordOf(), so a test must call measure() first.
     */
    private HealthHomeActivity home;

    /** Starts a measurement from the ECG page; the band streams a second at a time. */
    private ActivityController<EcgMeasureActivity> measure(String phone) {
        home = ecgPage(phone);
        click(home, R.id.test_long);
        return nextScreen(EcgMeasureActivity.class);
    }

    /** The record screen the ECG page opens with the finished measurement's result. */
    private EcgRecordActivity recordOf(EcgMeasureActivity measure) {
        waitUntil(measure::isFinishing);
        // Robolectric does not deliver a finished screen's result by itself. The request intent,
        // result code and result intent are therefore passed to the home by hand, and the home
        // then starts the record screen.
        shadowOf(home).receiveResult(measure.getIntent(), shadowOf(measure).getResultCode(), shadowOf(measure).getResultIntent());
        return nextScreen(EcgRecordActivity.class).get();
    }

    /**
     * The tips dialog is recognised by its end button, so the latest dialog must be that one or
     * the assertion fails.
     */
    private static Dialog tips() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.end_button));
        return dialog;
    }

    @Test
    public void aMeasurementIsSavedUploadedAndItsRecordOpens() {
        EcgMeasureActivity measure = measure("13700000011").get();
        pass(30);
        EcgRecordActivity record = recordOf(measure);

        assertFalse(band.getCommandChannel().isEcgRunning());
        List<EcgCache> saved = new EcgCacheDAL().queryAll();
        assertEquals(1, saved.size());
        assertNotNull(saved.get(0).mServerId);
        // 30 × 250 is 7500. Integer division by 7 and multiplying back by 7 rounds this down to a
        // multiple of seven, 7497.
        assertEquals(30 * 250 / 7 * 7, saved.get(0).mECGs.split(",").length);
        assertEquals(DateUtils.getTimeString(saved.get(0).mStartTime),
                ((android.widget.TextView) record.findViewById(R.id.start_time)).getText().toString());
    }

    @Test
    public void anUnrecognisedBeatIsMarkedX() {
        EcgMeasureActivity measure = measure("13700000012").get();
        pass(10);
        // A single artifact between two runs of streaming must give exactly one X among the N
        // marks.
        band.getCommandChannel().ecgArtifact();
        pass(20);
        EcgRecordActivity record = recordOf(measure);
        record.onWindowFocusChanged(true);

        BubbleDataSet marks = ((BubbleChart) record.findViewById(R.id.ecg_marker)).getData().getDataSetByIndex(0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < marks.getEntryCount(); i++) {
            names.append(marks.getEntryForIndex(i).getData());
        }
        // The message shows the whole mark string when the match fails.
        assertTrue(names.toString(), names.toString().matches("N+XN+"));
    }

    @Test
    public void withTheFingerOffTheTipsShowUntilItIsBack() {
        measure("13700000013");
        pass(3);
        // With contact held for three seconds, the tips stay hidden.
        assertFalse(tips().isShowing());

        band.getCommandChannel().setEcgContact(false);
        pass(1);
        assertTrue(tips().isShowing());
        band.getCommandChannel().setEcgContact(true);
        pass(1);
        assertFalse(tips().isShowing());
    }

    @Test
    public void theEndButtonClosesTheScreenAndStopsTheBand() {
        ActivityController<EcgMeasureActivity> measure = measure("13700000014");
        pass(5);
        band.getCommandChannel().setEcgContact(false);
        pass(1);

        // performClick returns true only if a click listener ran.
        assertTrue(tips().findViewById(R.id.end_button).performClick());
        assertTrue(measure.get().isFinishing());
        // Takes the finished screen through destroy as the system would; the band's ECG is then
        // expected to stop, and nothing is saved.
        measure.pause().stop().destroy();
        waitUntil(() -> !band.getCommandChannel().isEcgRunning());
        assertTrue(new EcgCacheDAL().queryAll().isEmpty());
    }

    @Test
    public void bluetoothTurningOffEndsTheMeasurement() {
        EcgMeasureActivity measure = measure("13700000015").get();
        pass(5);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        waitUntil(measure::isFinishing);
        // Thirty more seconds give any late save time to run, yet the database must still be
        // empty.
        pass(30);
        assertTrue(new EcgCacheDAL().queryAll().isEmpty());
    }
}
