/*
 * Walks each goal editor from the personal tab: open the goal overview, open one editor, scroll
 * its picker, save, then check what the band was sent, what the server stores and what the
 * overview shows. editor() must run before pickAndSave(), since it sets the home controller that
 * pickAndSave() resumes and the assertions read. Band values come from the last frame written for
 * 0x17 with 2, in which all goals sit side by side as little-endian fields: steps at bytes 0 to 2,
 * calories 3 to 5, distance 6 to 8, sport time 9 to 10 and sleep 11 to 12. The last test cuts the
 * network and checks that the goal is kept locally only.
 */
package com.galdaro.xband.ui.activity.target;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.BandScreenTestCase;
import com.galdaro.xband.ui.activity.MainActivity;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The goals, from the personal tab: each editor keeps its goal, sends it to the server and the
 * band, and the overview shows it on return.
 */
public class TargetTest extends BandScreenTestCase {

    /**
     * Controller of the goal overview started by editor(); kept so that pickAndSave() can pause
     * and resume it and the tests can read its views.
     */
    private ActivityController<TargetHomeActivity> home;

    /**
     * The row id picks which editor the overview opens, and type must be the activity that this
     * row starts, or started() finds nothing of that class.
     */
    private <T extends Activity> T editor(String phone, int row, Class<T> type) {
        MainActivity main = deviceTab(phone);
        click(main, R.id.personal_page);
        click(main, R.id.personal_target);
        home = startedController(TargetHomeActivity.class);
        click(home.get(), row);
        return started(type);
    }

    /** Picks rows further on, saves, and comes back to the overview. */
    private void pickAndSave(Activity editor, int picker, int rows, int save) {
        // Drags the picker by the given number of rows from its starting value; for example, five
        // rows on the step picker land on 10000.
        drag(editor.findViewById(picker), rows);
        click(editor, save);
        // Saving finishes the editor; waiting for that before resuming the overview makes sure the
        // new goal is stored before the overview reads it.
        waitUntil(editor::isFinishing);
        // Pausing and resuming the overview runs its return path, where it shows the goals again.
        home.pause().resume();
    }

    /** A field of the last target frame written (byte offset, length), little-endian. */
    private int targetField(int offset, int length) {
        // p[0] is not part of any field, hence the 1 added to every offset below.
        byte[] p = waitForWrite(0x17, 2);
        int value = 0;
        // Bytes are read from the last one down, so each earlier byte lands lower; with 0x10,
        // 0x27, 0x00 at offset 0 the value goes 0, 0x27, 0x2710, which is 10000.
        for (int i = length - 1; i >= 0; i--) {
            value = value << 8 | p[1 + offset + i] & 0xFF;
        }
        return value;
    }

    private static JSONObject serverGoals() {
        AtomicReference<String> body = new AtomicReference<>();
        OkHttpUtils.getGoals(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read on the HTTP callback thread, and the test thread polls the
                // reference until it is set.
                body.set(response.body().string());
            }
        });
        waitUntil(() -> body.get() != null);
        try {
            return new JSONObject(body.get());
        } catch (Exception e) {
            // A body that is not a JSON object fails the test instead of giving back null.
            throw new AssertionError(e);
        }
    }

    @Test
    public void theStepGoalReachesTheBandAndTheServer() {
        TargetSportActivity editor = editor("13500000401", R.id.sport, TargetSportActivity.class);
        pickAndSave(editor, R.id.sport_pick, 5, R.id.setting_action);
        // 10000 in three bytes at offset 0, the same number the server stores as steps.
        assertEquals(10000, targetField(0, 3));
        assertEquals(10000, serverGoals().optInt("steps"));
        assertTrue(text(home.get(), R.id.target_sport).startsWith("10000 "));
    }

    @Test
    public void theCalorieGoalReachesTheBand() {
        TargetCalorieActivity editor = editor("13500000402", R.id.calorie, TargetCalorieActivity.class);
        pickAndSave(editor, R.id.pick_view, 3, R.id.setting);
        // Three rows give 1300 kcal on screen, while the band field carries that figure times
        // 1000.
        assertEquals(1300 * 1000, targetField(3, 3));
        assertEquals("1300 kcal", text(home.get(), R.id.target_calorie));
    }

    @Test
    public void theDistanceGoalReachesTheBand() {
        TargetDistanceActivity editor = editor("13500000403", R.id.distance, TargetDistanceActivity.class);
        pickAndSave(editor, R.id.pick_view, 2, R.id.setting);
        // Two rows give 7000 on the band and a label that starts with 7.
        assertEquals(7000, targetField(6, 3));
        assertTrue(text(home.get(), R.id.target_distance).startsWith("7 "));
    }

    @Test
    public void theSportTimeGoalReachesTheBand() {
        TargetSportTimeActivity editor = editor("13500000404", R.id.sport_time, TargetSportTimeActivity.class);
        pickAndSave(editor, R.id.pick_view, 1, R.id.setting);
        // One row gives 150 in two bytes at offset 9, which the overview shows as 2.5 h, that is
        // 150 divided by 60.
        assertEquals(150, targetField(9, 2));
        assertEquals("2.5 h", text(home.get(), R.id.target_sport_time));
    }

    @Test
    public void theSleepTimeGoalReachesTheBand() {
        TargetSleepTimeActivity editor = editor("13500000405", R.id.sleep_time, TargetSleepTimeActivity.class);
        pickAndSave(editor, R.id.pick_view, 2, R.id.setting);
        // 540 in two bytes at offset 11 shows as 9 h, that is 540 divided by 60.
        assertEquals(540, targetField(11, 2));
        assertEquals("9 h", text(home.get(), R.id.target_sleep_time));
    }

    @Test
    public void theWeightGoalReachesTheServer() {
        TargetWeightActivity editor = editor("13500000406", R.id.weight, TargetWeightActivity.class);
        pickAndSave(editor, R.id.pick_view, 2, R.id.setting);
        // The weight goal is checked only on the server, where the 72 on screen is stored as
        // 72000.
        assertEquals(72000, serverGoals().optInt("weight"));
        assertTrue(text(home.get(), R.id.target_weight).startsWith("72"));
    }

    @Test
    public void offlineAGoalIsKeptButNotSent() {
        TargetCalorieActivity editor = editor("13500000407", R.id.calorie, TargetCalorieActivity.class);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the save takes its offline path.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        drag(editor.findViewById(R.id.pick_view), 3);
        // Clearing the log after the drag means that wrote() below sees only frames from this
        // save.
        written.clear();
        click(editor, R.id.setting);
        assertTrue(toasted(editor.getString(R.string.personal_center_081)));
        // The goal is still kept locally at 1300, although no 0x17 frame was written.
        assertEquals(1300, AppConfig.getCalorieTarget());
        assertFalse(wrote(0x17, 2));
    }
}
