/*
 * Checks the sleep history pages by storing one or two nights exactly as the band records them,
 * then reading the day, week and month pages. night() turns a span of 15-minute slots into one
 * record for the day the sleeper woke, plus one for the evening before when the span starts before
 * midnight. The tests assert total sleep, bedtime and wake time, and check that the tip matches
 * the amount and timing of sleep; because a tip may use either of two texts, says() accepts any
 * one of the listed strings.
 */
package com.galdaro.xband.ui.activity;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.SleepDetails;
import com.galdaro.xband.db.dal.SleepDetailsDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.fragment.SleepDayFragment;
import com.galdaro.xband.ui.fragment.SleepMonthFragment;
import com.galdaro.xband.ui.fragment.SleepWeekFragment;
import com.galdaro.xband.utils.DateUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Sleep history (main screen, health tab, sleep page, history button): last night by day, week and month. */
public class SleepHistoryTest extends HealthTestCase {

    /**
     * The night that ended daysAgo days back, as the band stores it: 15-minute slots from slot
     * firstSlot (falling asleep; a negative one is in the evening before, -8 being 22:00) to the
     * end of that day's slot lastSlot (waking up), every other slot deep.
     */
    private static List<SleepDetails> night(int daysAgo, int firstSlot, int lastSlot) {
        // Slots before midnight go into the evening record, which is dated a day earlier; the rest
        // go into the morning record.
        StringBuilder evening = new StringBuilder(), eveningQualities = new StringBuilder();
        StringBuilder morning = new StringBuilder(), morningQualities = new StringBuilder();
        for (int slot = firstSlot; slot <= lastSlot; slot++) {
            // The first slot is marked type 1 and the last slot type 2; every slot between them is
            // type 3.
            int type = slot == firstSlot ? 1 : slot == lastSlot ? 2 : 3;
            if (slot < 0) {
                // There are 96 slots in a day, so slot -8 becomes slot 88 of the evening before:
                // 88 × 15 min = 22:00.
                append(evening, eveningQualities, slot + 96, type);
            } else {
                append(morning, morningQualities, slot, type);
            }
        }
        List<SleepDetails> days = new ArrayList<>();
        // The evening record is added only when the night starts before midnight; the morning
        // record is always added, even when it is empty.
        if (evening.length() > 0) {
            days.add(new SleepDetails(null, "Q watch", "C4:7A:5D:10:B2:3E", DateUtils.getDaysAgoDate(-daysAgo - 1), 900,
                    evening.toString(), eveningQualities.toString(), true));
        }
        days.add(new SleepDetails(null, "Q watch", "C4:7A:5D:10:B2:3E", DateUtils.getDaysAgoDate(-daysAgo), 900,
                morning.toString(), morningQualities.toString(), true));
        return days;
    }

    private static void append(StringBuilder slots, StringBuilder qualities, int slot, int type) {
        if (slots.length() > 0) {
            slots.append(',');
            qualities.append(',');
        }
        slots.append(slot);
        // Each quality packs the type, the slot length 15 and an alternating 30 or 70 into one
        // number; for example, slot 88 as the first slot gives 1 × 100000 + 15000 + 30 = 115030.
        qualities.append(type * 100000 + 15 * 1000 + (slot % 2 == 0 ? 30 : 70));
    }

    private SleepHistoryActivity openHistory(String phone, int lastSlot) {
        MainActivity main = signedInToMain(phone, false);
        // A negative lastSlot stores nothing, which leaves the account with no sleep records.
        if (lastSlot >= 0) {
            new SleepDetailsDAL().insertOrUpdateAll(night(0, -8, lastSlot));
        }
        return history(main);
    }

    private static SleepHistoryActivity history(MainActivity main) {
        click(main, R.id.tab_sleep);
        click(main, R.id.view_history);
        SleepHistoryActivity history = next(SleepHistoryActivity.class);
        pass(1);
        return history;
    }

    private static String tip(SleepHistoryActivity history, Class<?> page) {
        return text(page(history, page, R.id.summary_tip));
    }

    /**
     * Returns true as soon as the tip contains any one of the given strings, and false if it
     * contains none.
     */
    private static boolean says(String tip, SleepHistoryActivity history, int... strings) {
        for (int string : strings) {
            if (tip.contains(history.getString(string))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anEightHourNightIsEnoughSleepByDayWeekAndMonth() {
        // Slots -8 to 23 are 32 slots, 8 h, running from 22:00 to the end of slot 23, which is
        // 06:00.
        SleepHistoryActivity history = openHistory("13300000021", 23);
        expect("8 h 0 min ", page(history, SleepDayFragment.class, R.id.sleep_sleep_value));
        expect("22:00", page(history, SleepDayFragment.class, R.id.fall_sleep_time));
        expect("06:00", page(history, SleepDayFragment.class, R.id.wake_up_time));
        String tip = tip(history, SleepDayFragment.class);
        assertTrue(tip, says(tip, history, R.string.xman_band_046, R.string.xman_band_047));

        // Opens both the week and month tabs first, so that both pages are loaded before the loop
        // reads them.
        click(history, R.id.tab_week);
        click(history, R.id.tab_month);
        pass(1);
        for (Class<?> page : new Class<?>[]{SleepWeekFragment.class, SleepMonthFragment.class}) {
            // the average of the nights with sleep: this one
            expect("8 h 0 min ", page(history, page, R.id.sleep_sleep_value));
            tip = tip(history, page);
            assertTrue(tip, says(tip, history, R.string.xman_band_046, R.string.xman_band_047));
        }
    }

    @Test
    public void aNightOnTheServerIsShownOnANewPhone() {
        String phone = registerAccount("13300000024");
        // Slots -8 to 24 are 33 slots, so the uploaded night lasts 8 h 15 min and does not match a
        // night stored locally.
        OtherPhoneTestCase.onOtherPhone(phone, c -> OkHttpUtils.uploadSleep(night(0, -8, 24), c));
        MainActivity main = signedInToMain(phone, false);
        // the first sync is done when the main screen opens the bind screen (not followed here)
        waitUntil(() -> nextStartedScreen() != null);
        expect("8 h 15 min ", page(history(main), SleepDayFragment.class, R.id.sleep_sleep_value));
    }

    @Test
    public void aFiveHourNightGetsTheTooLittleSleepTip() {
        // Slots -8 to 11 are 20 slots, which gives 5 h and the too-little-sleep tip.
        SleepHistoryActivity history = openHistory("13300000022", 11);
        expect("5 h 0 min ", page(history, SleepDayFragment.class, R.id.sleep_sleep_value));
        String tip = tip(history, SleepDayFragment.class);
        assertTrue(tip, says(tip, history, R.string.xman_band_048, R.string.xman_band_049));
    }

    @Test
    public void aBedtimeAfterMidnightIsLateAndAveragesWithOneBeforeMidnightAcrossIt() {
        MainActivity main = signedInToMain("13300000025", false);
        // Slot -4 becomes slot 92, which is 23:00, and slot 4 is 01:00; slot 31 ends at 08:00.
        new SleepDetailsDAL().insertOrUpdateAll(night(1, -4, 23)); // 23:00 to 06:00
        new SleepDetailsDAL().insertOrUpdateAll(night(0, 4, 31)); // 01:00 to 08:00
        SleepHistoryActivity history = history(main);
        expect("01:00", page(history, SleepDayFragment.class, R.id.fall_sleep_time));
        String tip = tip(history, SleepDayFragment.class);
        assertTrue(tip, says(tip, history, R.string.xman_band_044, R.string.xman_band_045));

        click(history, R.id.tab_week);
        click(history, R.id.tab_month);
        pass(1);
        // the average of 23:00 and 01:00, or today's 01:00 alone where yesterday lies in the week or month before
        expect(inThisWeek(1) ? "00:00" : "01:00", page(history, SleepWeekFragment.class, R.id.fall_sleep_time));
        expect(inThisMonth(1) ? "00:00" : "01:00", page(history, SleepMonthFragment.class, R.id.fall_sleep_time));
    }

    @Test
    public void aNightWithoutRecordsShowsDashesAndTheNoDataTips() {
        // With nothing stored, the bedtime shows dashes, and only the no-data tips may appear.
        SleepHistoryActivity history = openHistory("13300000023", -1);
        expect(" - - ", page(history, SleepDayFragment.class, R.id.fall_sleep_time));
        String tip = tip(history, SleepDayFragment.class);
        assertTrue(tip, says(tip, history, R.string.xman_band_054, R.string.xman_band_055,
                R.string.xman_band_056, R.string.xman_band_057));
        assertTrue(!says(tip, history, R.string.xman_band_046, R.string.xman_band_047,
                R.string.xman_band_048, R.string.xman_band_049));
    }
}
