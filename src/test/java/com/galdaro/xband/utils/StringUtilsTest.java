/*
 * Checks the comma-joined text form of int and float arrays used for table columns, including null
 * and empty text and reading float text as ints. It also checks the email and mobile-number tests
 * used at login and registration.
 */
package com.galdaro.xband.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The array columns of the step and sleep tables, and the account checks of login and register.
 */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void arrayColumnsRoundTrip() {
        String ints = StringUtils.intArrayToString(new int[]{4, 5, 96});
        assertEquals("4,5,96", ints);
        assertArrayEquals(new int[]{4, 5, 96}, StringUtils.stringToIntArray(ints));

        float[] miles = {1.5f, 0f, 12.25f};
        // A delta of 0 requires the float values to survive the text round trip exactly.
        assertArrayEquals(miles, StringUtils.stringToFloatArray(StringUtils.floatArrayToString(miles)), 0f);
    }

    @Test
    public void anEmptyColumnIsAnEmptyArray() {
        // null joins to the empty string, and both null and empty text split into an empty array,
        // never null.
        assertEquals("", StringUtils.intArrayToString(null));
        assertEquals(0, StringUtils.stringToIntArray("").length);
        assertEquals(0, StringUtils.stringToIntArray(null).length);
        assertEquals(0, StringUtils.stringToFloatArray("").length);
    }

    @Test
    public void serverFloatsReadAsIntsWhenStepDaysAreMerged() {
        // 12f and 3.5f read back as 12 and 3, so fractions are dropped, not rounded.
        assertArrayEquals(new int[]{12, 3}, StringUtils.stringToIntArray(StringUtils.floatArrayToString(new float[]{12f, 3.5f})));
    }

    @Test
    public void emailAddresses() {
        assertTrue(StringUtils.isEmail("jane.roe@mail.example.com"));
        // A domain with no dot after the @ is refused.
        assertFalse(StringUtils.isEmail("jane.roe@example"));
        assertFalse(StringUtils.isEmail("13812345678"));
    }

    @Test
    public void mobileNumbers() {
        assertTrue(StringUtils.isMobileNum("13812345678"));
        // Rejected despite having 11 digits and a leading 1, so the check looks at the second
        // digit too.
        assertFalse(StringUtils.isMobileNum("12812345678"));
        // Ten digits is too short.
        assertFalse(StringUtils.isMobileNum("1381234567"));
        assertFalse(StringUtils.isMobileNum("jane@example.com"));
    }
}
