/*
 * Feeds SleepAnalyzerUtils.getSleepDisplay with hand-built days. Each day has comma-separated slot
 * indexes and packed qualities, and today is passed first, then yesterday.
 */
package com.galdaro.xband.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.galdaro.xband.cache.SleepDisplay;
import com.galdaro.xband.db.bean.SleepDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Last night's sleep as the sleep screens show it, from yesterday's and today's 15-minute slots.
 * Each quality packs type * 100000 + minutes * 1000 + quality (type 1 head, 3 middle, 2 tail,
 * 6 awake; quality up to 50 is deep).
 */
@RunWith(RobolectricTestRunner.class)
public class SleepAnalyzerUtilsTest {

    /**
     * Only the index and quality lists vary between days; every other field is the same for all of
     * them.
     */
    private static SleepDetails day(String indexs, String qualitys) {
        return new SleepDetails(null, "Q watch", "AA:BB", "2024-05-01", 900, indexs, qualitys, false);
    }

    @Test
    public void aNightIsMeasuredFromItsHeadToItsTail() {
        // Worked example: 115030 is a head of 15 minutes with quality 30, 315080 a middle of 15
        // minutes with quality 80, and 210030 a tail of 10 minutes with quality 30.
        SleepDetails yesterday = day("94,95", "115030,315080");
        SleepDetails today = day("0", "210030");
        SleepDisplay display = SleepAnalyzerUtils.getSleepDisplay(today, yesterday);

        assertEquals((15 + 15 + 10) * 60, display.getTotalSleepDuration());
        // Only the two slots with quality 30 are deep (30 is at most 50), which gives 15 + 10
        // minutes; the slot with quality 80 is not deep.
        assertEquals((15 + 10) * 60, display.getDeepSleepDuration());
        // Sleep starts at the head's slot number, 94, times 900 seconds, which is 84600 seconds.
        assertEquals(94 * 900, display.getSleepTime());
        // Equals the tail's 10 minutes in seconds.
        assertEquals(10 * 60, display.getWakeTime());
        // One value per slot: the two deep slots give 1 and the slot with quality 80 gives 2.
        assertArrayEquals(new int[]{1, 2, 1}, display.getValues());
    }

    @Test
    public void noSleepHeadBeforeNoonMeansNoNightEvenWhenYesterdaysDataStartsLate() {
        // Yesterday's data starts at slot 60, so list positions and slot numbers differ; a nap
        // starting at 12:30 today is not last night's sleep.
        SleepDetails yesterday = day("60", "600000");
        // Slot 50 at 15 minutes each starts at 750 minutes, which is 12:30. Yesterday holds only
        // an awake slot (type 6, 0 minutes), so no head comes before noon.
        SleepDetails today = day("50,51,52", "115030,315030,215030");
        SleepDisplay display = SleepAnalyzerUtils.getSleepDisplay(today, yesterday);

        assertEquals(0, display.getTotalSleepDuration());
        assertEquals(0, display.getValues().length);
    }
}
