/*
 * Tests the health-record DAL classes against the Robolectric application database. setUp opens
 * the database before each test and tearDown closes the handle, so every test starts on a new
 * session. Each test writes through one DAL, calls reopen, then reads through new DAL instances.
 * The tests fix which column each table is upserted on, the order of range queries, the sync-flag
 * filters and the blood pressure swap.
 */
package com.galdaro.xband.db.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.db.bean.BloodPressure;
import com.galdaro.xband.db.bean.Fatigue;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.bean.RealRate;
import com.galdaro.xband.db.bean.TimingHeartRate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Heart rate, blood pressure, SpO2, fatigue, real-time and timed heart rate, saved and read as the
 * sync presenters and health screens do. Reads go through a fresh session (as after a restart).
 */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordDALTest {

    @Before
    public void setUp() {
        DataBaseHelper.initDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Closes the database this test opened; the next test's setUp initialises it again.
        new DataBaseHelper().getSQLiteDataBase().close();
    }

    /**
     * Runs the same initialisation as setUp in the middle of a test, so later reads go through a
     * newly opened session.
     */
    private static void reopen() {
        DataBaseHelper.initDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * Only time and value are set; every other field keeps its default.
     */
    private static HeartRate heartRate(long time, int value) {
        HeartRate rate = new HeartRate();
        rate.setTime(time);
        rate.setValue(value);
        return rate;
    }

    @Test
    public void aHeartRateSyncedAgainKeepsOneRowPerTimeWithTheLatestValue() {
        // Rows are matched on time, so the second call replaces the reading at 1000 (70 becomes
        // 72) instead of adding a third row.
        new HeartRateDAL().insertOrUpdateAll(Arrays.asList(heartRate(1000L, 70), heartRate(2000L, 80)));
        new HeartRateDAL().insertOrUpdateAll(Arrays.asList(heartRate(1000L, 72)));
        reopen();

        HeartRateDAL dal = new HeartRateDAL();
        assertEquals(2, dal.getCount());
        assertEquals(72, dal.query(1000L).getValue());
        // (72 + 80) / 2 = 76; a kept 70 would give 75, and a duplicate row would give (70 + 80 +
        // 72) / 3 = 74.
        assertEquals(76, dal.getAvgHr());
    }

    @Test
    public void bloodPressureIsStoredWithTheHigherReadingAsSystolic() {
        BloodPressure pressure = new BloodPressure();
        pressure.setTime(5000L);
        // The readings are passed the wrong way round (systolic below diastolic); the DAL stores
        // the larger value as systolic.
        pressure.setSbp(80);
        pressure.setDbp(120);
        new BloodPressureDAL().insertOrUpdate(pressure);
        reopen();

        BloodPressure stored = new BloodPressureDAL().query(5000L);
        assertEquals(120, stored.getSbp(), 0);
        assertEquals(80, stored.getDbp(), 0);
    }

    @Test
    public void aTimeRangeIsInclusiveAndComesNewestFirst() {
        BloodOxygenDAL dal = new BloodOxygenDAL();
        // Four readings at 1000, 2000, 3000 and 4000, all with the same value.
        for (long time = 1000L; time <= 4000L; time += 1000L) {
            BloodOxygen oxygen = new BloodOxygen();
            oxygen.setTime(time);
            oxygen.setValue(95.5f);
            dal.insertOrUpdate(oxygen);
        }
        reopen();

        dal = new BloodOxygenDAL();
        // Both bounds are inclusive: 2000 and 3000 come back and 1000 and 4000 do not, with the
        // largest time first.
        List<BloodOxygen> range = dal.query(2000L, 3000L);
        assertEquals(2, range.size());
        assertEquals(3000L, range.get(0).getTime());
        assertEquals(2000L, range.get(1).getTime());
        assertEquals(95.5f, range.get(0).getValue(), 0);
        // queryLatest returns the largest time in the table, whatever range was asked for before.
        assertEquals(4000L, dal.queryLatest().getTime());
    }

    @Test
    public void uploadedRowsMarkedSyncedLeaveTheUnsyncedList() {
        FatigueDAL dal = new FatigueDAL();
        for (long time = 1000L; time <= 2000L; time += 1000L) {
            Fatigue fatigue = new Fatigue();
            fatigue.setTime(time);
            fatigue.setValue(40);
            fatigue.setIsSync(false);
            dal.insertOrUpdate(fatigue);
        }
        // Only rows with the sync flag false are returned; the same objects are flipped and saved
        // back, which must update rows by time rather than add them.
        List<Fatigue> upload = dal.query(false);
        assertEquals(2, upload.size());
        for (Fatigue fatigue : upload) {
            fatigue.setIsSync(true);
        }
        dal.insertOrUpdateAll(upload);
        reopen();

        assertTrue(new FatigueDAL().query(false).isEmpty());
        // The total stays at two rows, now all synced.
        assertEquals(2, new FatigueDAL().query(true).size());
    }

    @Test
    public void aRealTimePeriodSeenAgainIsOnlyMarkedSynced() {
        RealRate first = new RealRate();
        first.setStartTime(1000L);
        first.setValueString("60,61");
        new RealRateDAL().insertOrUpdate(first);
        RealRate again = new RealRate();
        again.setStartTime(1000L);
        again.setValueString("99");
        // Same start time with different values: the stored values stay "60,61" and only the sync
        // flag changes to true, although neither object set it.
        new RealRateDAL().insertOrUpdate(again);
        reopen();

        RealRate stored = new RealRateDAL().query(1000L);
        assertEquals("60,61", stored.getValueString());
        assertTrue(stored.getIsSync());
        assertEquals(1, new RealRateDAL().getCount());
    }

    @Test
    public void aDayOfTimedHeartRatesIsUpdatedInPlaceAndFoundByDateRange() {
        TimingHeartRateDAL dal = new TimingHeartRateDAL();
        TimingHeartRate day = new TimingHeartRate();
        // The date string is the key, so the second save for the same day replaces indexs, values
        // and the sync flag in one row.
        day.setDate("2024-05-01");
        day.setIndexs("1,2");
        day.setValues("60,61");
        dal.insertOrUpdate(day);
        TimingHeartRate later = new TimingHeartRate();
        later.setDate("2024-05-01");
        later.setIndexs("1,2,3");
        later.setValues("60,61,62");
        later.setIsSync(true);
        dal.insertOrUpdate(later);
        reopen();

        dal = new TimingHeartRateDAL();
        assertEquals(1, dal.getCount());
        TimingHeartRate stored = dal.query("2024-05-01");
        assertEquals("1,2,3", stored.getIndexs());
        assertEquals("60,61,62", stored.getValues());
        assertTrue(stored.getIsSync());
        // Date bounds are inclusive; a range starting the day after the stored day finds nothing.
        assertEquals(1, dal.query("2024-04-30", "2024-05-01").size());
        assertTrue(dal.query("2024-05-02", "2024-05-31").isEmpty());
    }
}
