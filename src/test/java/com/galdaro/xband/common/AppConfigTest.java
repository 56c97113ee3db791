/*
 * Checks two AppConfig rules against a fresh Robolectric application: the weather and AGPS
 * timestamps are stored apart, and the default weight is the same from getWeight and from
 * getUserInfo.
 */
package com.galdaro.xband.common;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Before
    public void setUp() {
        // Runs before each test, so AppConfig reads this test's application.
        AppConfig.initConfig(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theAgpsUpdateTimeIsNotTheWeatherUpdateTime() {
        AppConfig.setWeatherForecastTime(1000L);
        AppConfig.setAGPSUpdateTime(2000L);
        // If the two setters shared storage, the later value 2000 would come back for both.
        assertEquals(1000L, AppConfig.getWeatherForecastTime());
        assertEquals(2000L, AppConfig.getAGPSUpdateTime());
    }

    @Test
    public void anUnsavedWeightIsTheSameInTheProfileAndTheCalculations() {
        assertEquals(AppConfig.getWeight(), AppConfig.getUserInfo().getWeight());
    }
}
