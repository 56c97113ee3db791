/*
 * Feeds the band's sleep answers and checks the sleep tab's totals and the uploads. lastNight() is
 * the answer for request 0x44: it reads the day from request[0] and returns one frame per slot, or
 * a single empty frame for any other day. The totals follow from it: deep is 15 + 4 × 15 = 75 min,
 * light is 5 × 15 + 10 = 85 min, and sleep is 160 min, which the test formats as 1 h 15, 1 h 25
 * and 2 h 40.
 */
package com.galdaro.xband.ui.fragment;

import android.view.View;

import com.galdaro.xband.R;
import com.galdaro.xband.db.dal.SleepDetailsDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.utils.DateUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HeySleepFragmentTest extends MainScreenTestCase {

    /**
     * Last night as the band records it in 15-minute slots: asleep at slot 90 yesterday (15 min
     * deep), five light slots to midnight, four deep slots after it, awake in slot 4 after 10
     * light minutes. Qualities are [0, type, minutes, quality]; quality 50 or less is deep.
     */
    private static byte[][] lastNight(byte[] request) {
        // request[0] is the number of days back the app asked for: 1 for yesterday, 0 for today.
        int dayAgo = request[0];
        List<int[]> slots = new ArrayList<>();
        if (dayAgo == 1) {
            // Slot 90 starts at 22:30, 90 × 15 minutes into the day.
            slots.add(new int[]{90, 1, 15, 30});
            for (int slot = 91; slot <= 95; slot++) {
                slots.add(new int[]{slot, 3, 15, 70});
            }
        } else if (dayAgo == 0) {
            for (int slot = 0; slot <= 3; slot++) {
                slots.add(new int[]{slot, 3, 15, 30});
            }
            slots.add(new int[]{4, 2, 10, 70});
        }
        if (slots.isEmpty()) {
            // A day without slots still gets one frame, with 0 where the other frames carry the
            // frame count.
            return new byte[][]{frame(0x44, 0)};
        }
        Calendar day = Calendar.getInstance();
        // Moves the calendar back dayAgo days, so the date fields match the requested night.
        day.add(Calendar.DAY_OF_MONTH, -dayAgo);
        byte[][] frames = new byte[slots.size()][];
        for (int i = 0; i < frames.length; i++) {
            int[] s = slots.get(i);
            // Each frame carries the count, a 1-based index, the year past 2000, Calendar's
            // 0-based month plus 1 and the day, then the slot's start and its type, minutes and
            // quality.
            frames[i] = frame(0x44, frames.length, i + 1, day.get(Calendar.YEAR) - 2000, day.get(Calendar.MONTH) + 1,
                    day.get(Calendar.DAY_OF_MONTH), s[0], 0, 0, s[1], 0, s[2], 0, s[3], 0);
        }
        return frames;
    }

    @Test
    public void aPullSyncsLastNightShowsItsDeepAndLightSleepAndUploadsIt() {
        MainActivity main = signedInToMain("13200000201", true);
        answer(0x44, 200, HeySleepFragmentTest::lastNight);

        click(main, R.id.tab_sleep);

        View sleep = page(main, HeySleepFragment.class).getView();
        // passing() covers the first figure while the sync runs; the other figures are read once
        // it holds.
        passing(() -> duration(main, 2, 40).equals(text(sleep, R.id.sleep_value)));
        assertEquals(duration(main, 1, 15), text(sleep, R.id.deep_sleep_value));
        assertEquals(duration(main, 1, 25), text(sleep, R.id.shallow_sleep_value));
        SleepDetailsDAL dal = new SleepDetailsDAL();
        waitUntil(() -> dal.query(false).isEmpty());
        String uploaded = onServer(c -> OkHttpUtils.new_loadSleep(0, 50, c)).toString();
        assertTrue(uploaded.contains("\"" + DateUtils.getDaysAgoDate(-1) + "\""));
        assertTrue(uploaded.contains("\"" + DateUtils.getDaysAgoDate(0) + "\""));
    }

    @Test
    public void onANewInstallAPullSavesTheOldestNightItReads() {
        MainActivity main = signedInToMain("13200000202", true);

        click(main, R.id.tab_sleep);

        SleepDetailsDAL dal = new SleepDetailsDAL();
        // No answer is set here, so the band's default records are read, and the night three days
        // back must be saved.
        waitUntil(() -> dal.query(DateUtils.getDaysAgoDate(-3)) != null);
    }

    private static String duration(MainActivity main, int hours, int minutes) {
        return main.getString(R.string.unit_hour_time, String.valueOf(hours))
                + main.getString(R.string.unit_minute_time, String.valueOf(minutes));
    }
}
