/*
 * Checks the run history end to end: a run recorded on another phone is uploaded through the
 * server, then the screen reached from the run settings toolbar must download it, show its
 * figures, open its detail and delete it. The run is built so its stored figures and its two
 * location fixes agree, which lets the list's distance and time be asserted exactly. Deletion is
 * confirmed through the dialog, and its effect is checked in three places: the list, the local
 * database and the server's copy.
 */
package com.galdaro.xband.ui.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.RunDisplay;
import com.galdaro.xband.db.bean.RunLocation;
import com.galdaro.xband.db.dal.RunDisplayDAL;
import com.galdaro.xband.db.dal.RunLocationDAL;
import com.galdaro.xband.http.OkHttpUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The run history: runs brought from the server, a run's detail and deleting a run.
 */
public class RunningListActivityTest extends OtherPhoneTestCase {

    /**
     * Only latitude and split time vary between fixes; longitude and speed are fixed, so a track's
     * length comes from the latitude step alone.
     */
    private static RunLocation fix(double latitude, long time) {
        RunLocation fix = new RunLocation();
        fix.setLatitude(latitude);
        fix.setLongitude(104.0);
        fix.setSpeed(3);
        fix.setSplitTime(time);
        return fix;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theHistoryBringsRunsFromTheServerOpensTheirDetailAndDeletesThem() throws Exception {
        // Signs in as a fresh account, so the history holds only the run uploaded below.
        MainActivity main = signedInToMain("13600000111", false);
        // A run this account recorded on another phone.
        RunDisplay run = new RunDisplay();
        run.setStartTime(System.currentTimeMillis() - 3600000);
        run.setType(2);
        run.setDuration(600);
        run.setDistance(100);
        // The fixes are 600000 ms apart, matching the 600 s duration, and 0.0009 degrees of
        // latitude is about 100 m, matching the distance.
        run.setLocationList(Arrays.asList(fix(30.0, run.getStartTime()), fix(30.0009, run.getStartTime() + 600000)));
        // Uploading straight to the server leaves the local database empty, so the history can
        // only show this run by syncing it.
        send(c -> OkHttpUtils.commitSport(run, c));

        click(main, R.id.run_sport);
        click(next(RunSettingsActivity.class), R.id.tb_right_image);
        RunningListActivity history = next(RunningListActivity.class);
        ListView list = history.findViewById(R.id.run_list);
        // The month's section, then its run.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        // 100 m is shown in kilometres with one decimal, 0.1, and 600 s as 00:10:00.
        assertEquals("0.1", text(row, R.id.content_distance));
        assertEquals("00:10:00", text(row, R.id.content_time));
        // The sync stored the run locally with the same start time, and stored both of its fixes
        // under the run's id.
        RunDisplay saved = new RunDisplayDAL().queryLatest();
        assertEquals(run.getStartTime(), saved.getStartTime());
        assertEquals(2, new RunLocationDAL().queryList(saved.getId()).size());

        list.performItemClick(row, 1, 1);
        RunningDetailActivity detail = next(RunningDetailActivity.class);
        // The detail title stays empty until the run has loaded, so it is filled only once the
        // detail has its data.
        waitUntil(() -> !((TextView) detail.findViewById(R.id.tb_title_text)).getText().toString().isEmpty());
        detail.finish();

        // A long press asks for confirmation, and only the positive button deletes the run.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> history.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new RunDisplayDAL().queryAll().isEmpty());
        // The server keeps the run but flags it unusable, so the first synced record reports
        // usable as false.
        JSONArray onServer = new JSONArray(send(c -> OkHttpUtils.syncRunData(0, 100, c)));
        assertFalse(onServer.getJSONObject(0).getBoolean("usable"));
    }
}
