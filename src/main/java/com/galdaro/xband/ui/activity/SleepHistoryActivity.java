/*
 * Reuses StepHistoryActivity's tabs, date strip and paging, and overrides only its three hooks:
 * which fragments to create, how to hand them a period index, and which main-screen sub-tab Back
 * returns to.
 */
package com.galdaro.xband.ui.activity;

import android.support.v4.app.Fragment;

import com.galdaro.xband.ui.fragment.SleepDayFragment;
import com.galdaro.xband.ui.fragment.SleepMonthFragment;
import com.galdaro.xband.ui.fragment.SleepWeekFragment;

/**
 * Sleep history by day, week or month: the step history's screen with the sleep pages.
 */
public class SleepHistoryActivity extends StepHistoryActivity {

    @Override
    protected Fragment newPage(int tab) {
        // Tab 0 gives the day page, 1 the week page, and any other value the month page, in the
        // same slot order as the parent's mPages.
        return tab == 0 ? new SleepDayFragment() : tab == 1 ? new SleepWeekFragment() : new SleepMonthFragment();
    }

    @Override
    protected void updatePage(Fragment page, int index) {
        // Each page type needs its own cast because the fragments share no common update method.
        if (page instanceof SleepDayFragment) {
            ((SleepDayFragment) page).update(index);
        } else if (page instanceof SleepWeekFragment) {
            ((SleepWeekFragment) page).update(index);
        } else {
            ((SleepMonthFragment) page).update(index);
        }
    }

    @Override
    protected int heyTab() {
        // Back lands on health sub-tab 1 instead of the step history's 0.
        return 1;
    }
}
