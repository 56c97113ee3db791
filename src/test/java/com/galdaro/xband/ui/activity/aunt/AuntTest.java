/*
 * Checks the period calendar: the settings must be saved and sent to the band, and days picked on
 * the calendar must be recorded as the start of a period. calendar() turns the function on, sets a
 * 6-day period and a 30-day cycle, and saves; it also stores the main screen so that a test can
 * open the device tab again. The other tests pick dates on the calendar's picker, including a past
 * day, an earlier day in an already-recorded month, and a future day.
 */
package com.galdaro.xband.ui.activity.aunt;

import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.BandScreenTestCase;
import com.galdaro.xband.ui.activity.MainActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The period calendar: its settings, kept and sent to the band, and the days recorded on it.
 */
public class AuntTest extends BandScreenTestCase {

    /**
     * Set by calendar(), so it is only valid after that method has run.
     */
    private MainActivity main;

    /** Settings saved with the function on; the calendar they open. */
    private AuntShowDataActivity calendar(String phone) {
        main = deviceTab(phone);
        click(main, R.id.display_aunt);
        AuntSettingActivity settings = started(AuntSettingActivity.class);
        toggle(settings, R.id.function_open_switch);
        ((NumberPicker) settings.findViewById(R.id.during_picker)).setValue(6);
        ((NumberPicker) settings.findViewById(R.id.cycle_picker)).setValue(30);
        click(settings, R.id.save);
        return started(AuntShowDataActivity.class);
    }

    /**
     * A negative number of days gives a day in the future.
     */
    private static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    private static void pick(DatePicker picker, Calendar day) {
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void theSettingsAreKeptAndSentToTheBand() {
        calendar("13500000501");
        // The band's write carries the period length in byte 1 and the cycle in byte 2, which must
        // match the values picked.
        byte[] sent = waitForWrite(0x21, 1);
        assertEquals(6, sent[1]);
        assertEquals(30, sent[2]);

        // kept: the device tab now opens the calendar itself
        click(main, R.id.display_aunt);
        started(AuntShowDataActivity.class);
    }

    @Test
    public void aPickedDayIsRecordedAsTheStartOfAPeriod() {
        AuntShowDataActivity screen = calendar("13500000503");
        Calendar start = daysAgo(3);
        pick(screen.findViewById(R.id.date_picker), start);
        // A day with no recorded period shows the record-start label on the button.
        assertEquals(screen.getString(R.string.setting_aunt_come), text(screen, R.id.record));

        click(screen, R.id.record);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(start.getTime());
        assertTrue(text(screen, R.id.period_days).startsWith(day));
        assertTrue(text(screen, R.id.last_period).contains(day));
    }

    @Test
    public void anEarlierPeriodOfTheSameMonthIsRecordedAfterALaterOne() {
        AuntShowDataActivity screen = calendar("13500000505");
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MONTH, -1);
        // Every month has a 28th, so setting this day never rolls over into the next month.
        later.set(Calendar.DAY_OF_MONTH, 28);
        pick(screen.findViewById(R.id.date_picker), later);
        click(screen, R.id.record);

        // Cloning keeps the same month and year, so the second day falls in the month already
        // recorded.
        Calendar earlier = (Calendar) later.clone();
        earlier.set(Calendar.DAY_OF_MONTH, 2);
        pick(screen.findViewById(R.id.date_picker), earlier);
        assertEquals(screen.getString(R.string.setting_aunt_come), text(screen, R.id.record));
        click(screen, R.id.record);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(earlier.getTime());
        assertTrue(text(screen, R.id.period_days), text(screen, R.id.period_days).contains(day));
    }

    @Test
    public void aFutureDayCannotBeRecorded() {
        AuntShowDataActivity screen = calendar("13500000504");
        // Picking tomorrow shows the future-day toast and disables the record button.
        pick(screen.findViewById(R.id.date_picker), daysAgo(-1));
        assertTrue(toasted(screen.getString(R.string.setting_aunt_error_future)));
        assertFalse(screen.findViewById(R.id.record).isEnabled());
    }
}
