/*
 * Checks the step tab with the band answering 0x48 with a fixed day, as well as the days read when
 * the band connects. The first test traces today's frame into the figures on screen, then waits
 * for every day to be saved and uploaded. The third test makes the band silent and checks that the
 * tabs come back after three seconds.
 */
package com.galdaro.xband.ui.fragment;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.StepDetails;
import com.galdaro.xband.db.dal.StepDetailsDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.utils.DateUtils;

import org.json.JSONArray;
import org.junit.Test;

import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class HeyStepFragmentTest extends MainScreenTestCase {

    @Test
    public void aPullSyncsTheDaysFromTheBandShowsTodayAgainstTheGoalAndUploadsThem() {
        MainActivity main = signedInToMain("13200000101", true);
        // Today so far: 4000 steps, 3210 m, 2700 s, 156780 cal (little-endian, 3/3/3/4 bytes).
        answer(0x48, p -> new byte[][]{frame(0x48, 0xA0, 0x0F, 0, 0x8A, 0x0C, 0, 0x8C, 0x0A, 0, 0x6C, 0x64, 0x02, 0)});

        click(main, R.id.tab_step);

        waitUntil(() -> "4000".equals(text(main, R.id.step_value)));
        // 80% is the 4000 steps set against the account's step goal.
        assertEquals("80%", text(main, R.id.step_goal));
        // 3210 shows as 3.21, 156780 as 156.78, and 2700 s as 45, the minutes.
        assertEquals("3.21", text(main, R.id.step_distance));
        assertEquals("156.78", text(main, R.id.step_energy));
        assertEquals("45", text(main, R.id.step_time));
        StepDetailsDAL dal = new StepDetailsDAL();
        waitUntil(() -> dal.query(DateUtils.getDaysAgoDate(0)) != null && dal.query(false).isEmpty());
        assertNotNull(dal.query(DateUtils.getDaysAgoDate(-5)));
        JSONArray uploaded = onServer(c -> OkHttpUtils.new_loadStep(0, 50, c));
        assertTrue(uploaded.toString().contains("\"" + DateUtils.getDaysAgoDate(0) + "\""));
        assertTrue(uploaded.toString().contains("\"" + DateUtils.getDaysAgoDate(-5) + "\""));
    }

    @Test
    public void onANewInstallTheBandConnectingReadsAndSavesEveryDayItKeeps() {
        signedInToMain("13200000103", true);
        StepDetailsDAL dal = new StepDetailsDAL();
        // Days 0 to 6 back must all be saved without any pull.
        waitUntil(() -> IntStream.rangeClosed(0, 6).allMatch(day -> dal.query(DateUtils.getDaysAgoDate(-day)) != null));
    }

    @Test
    public void whileTheBandDoesNotAnswerTheTabsAreLockedForThreeSecondsOnly() {
        MainActivity main = signedInToMain("13200000102", true);
        // The band stops answering, so the sync started by the tap gets no reply.
        band.setAnswering(false);

        click(main, R.id.tab_step);
        assertFalse(main.findViewById(R.id.device_page).hasOnClickListeners());
        assertFalse(main.findViewById(R.id.tab_sleep).hasOnClickListeners());

        // After three seconds the lock lifts, even though the band never answered.
        later(3);
        assertTrue(main.findViewById(R.id.device_page).hasOnClickListeners());
        assertTrue(main.findViewById(R.id.tab_sleep).hasOnClickListeners());
    }
}
