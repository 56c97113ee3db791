/*
 * Checks CommonUtils.getAge against birth dates built relative to now. A birthday one day past
 * counts the full years, one a day ahead counts one year fewer, and a date in the future is
 * rejected.
 */
package com.galdaro.xband.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/**
 * The age handed to the blood-pressure algorithm.
 */
public class CommonUtilsTest {

    /**
     * Moves back from now by years and then forward by days, so (30, -1) is 30 years and one day
     * ago.
     */
    private static Calendar yearsAgo(int years, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -years);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    @Test
    public void theAgeGoesUpOnTheBirthday() throws Exception {
        assertEquals(30, CommonUtils.getAge(yearsAgo(30, -1).getTime()));
        assertEquals(29, CommonUtils.getAge(yearsAgo(30, 1).getTime()));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aBirthdayInTheFutureIsRefused() throws Exception {
        CommonUtils.getAge(yearsAgo(0, 2).getTime());
    }
}
