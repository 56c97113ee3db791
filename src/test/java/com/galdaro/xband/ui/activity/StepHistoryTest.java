/*
 * Stores step records in slots for yesterday and today, opens the step history from the main
 * screen, and checks the totals on its day, week and month pages. A past day is reached by
 * dragging the date strip one cell. The week and month totals include yesterday only when it falls
 * in the current week or month. A day with no record shows zero steps and zero minutes.
 */
package com.galdaro.xband.ui.activity;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.StepDetails;
import com.galdaro.xband.db.dal.StepDetailsDAL;
import com.galdaro.xband.ui.fragment.StepDayFragment;
import com.galdaro.xband.ui.fragment.StepMonthFragment;
import com.galdaro.xband.ui.fragment.StepWeekFragment;
import com.galdaro.xband.utils.DateUtils;

import org.junit.Test;


/** Step history (main screen, health tab, steps page, history button): a day, a week and a month of stored steps. */
public class StepHistoryTest extends HealthTestCase {

    /** Walking in 15-minute slots of a day daysAgo back; calories in thousandths. */
    private static void walked(int daysAgo, String slots, String steps, String metres, String calories) {
        // The date is taken days back with a negated offset, the same way at() does it.
        new StepDetailsDAL().insert(new StepDetails(null, "Q watch", "C4:7A:5D:10:B2:3E",
                DateUtils.getDaysAgoDate(-daysAgo), 900, 0, slots, steps, metres, calories, true));
    }

    private static StepHistoryActivity openHistory(MainActivity main) {
        click(main, R.id.view_history);
        StepHistoryActivity history = next(StepHistoryActivity.class);
        // Gives the pages time to load the stored records.
        pass(1);
        return history;
    }

    @Test
    public void aPastDayTheWeekAndTheMonthAddUpTheStoredSlots() {
        MainActivity main = signedInToMain("13300000011", false);
        // Yesterday totals 1000 + 2000 = 3000 steps, 2100 m (shown as 2.1 km), and 120000
        // thousandths (shown as 120.0 kcal). Only two of its slots have steps, giving 30 min.
        walked(1, "28,29,30", "1000,2000,0", "700,1400,0", "40000,80000,0");
        walked(0, "40", "500", "350", "20000");
        StepHistoryActivity history = openHistory(main);

        dragStrip(history, R.id.date_scroller, 1);
        pass(1);
        expect("3000", page(history, StepDayFragment.class, R.id.step_count));
        expect("2.1 " + history.getString(R.string.unit_km), page(history, StepDayFragment.class, R.id.distance_count));
        expect("120.0kcal", page(history, StepDayFragment.class, R.id.calorie_count));
        expect("30 min ", page(history, StepDayFragment.class, R.id.time_count));

        click(history, R.id.tab_week);
        pass(1);
        // On a Monday, yesterday is in the previous week, so the week total is today's 500 alone.
        expect(String.valueOf(500 + (inThisWeek(1) ? 3000 : 0)), page(history, StepWeekFragment.class, R.id.step_count));
        expectWeekdayLabels(page(history, StepWeekFragment.class, R.id.step_history_chart));

        click(history, R.id.tab_month);
        pass(1);
        // On the first day of a month, yesterday is in the previous month, so the total is 500.
        expect(String.valueOf(500 + (inThisMonth(1) ? 3000 : 0)), page(history, StepMonthFragment.class, R.id.step_count));
    }

    @Test
    public void aDayWithoutRecordsShowsNothingWalked() {
        MainActivity main = signedInToMain("13300000012", false);
        // Only today has a record, so the page for yesterday has nothing to add up.
        walked(0, "40", "500", "350", "20000");
        StepHistoryActivity history = openHistory(main);

        dragStrip(history, R.id.date_scroller, 1);
        pass(1);
        expect("0", page(history, StepDayFragment.class, R.id.step_count));
        expect("0 min ", page(history, StepDayFragment.class, R.id.time_count));
    }
}
