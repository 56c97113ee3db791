/*
 * Tests the step and sleep DALs, which keep one row per day keyed by its date string. A day saved
 * again is replaced in place, and query(false) lists the days not yet uploaded. Days marked synced
 * and saved back leave that list, and delete by date removes a single day. Reads after reopen go
 * through a newly opened session.
 */
package com.galdaro.xband.db.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.SleepDetails;
import com.galdaro.xband.db.bean.StepDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Step and sleep days as BandMainService and the step/sleep screens save, upload and read them.
 */
@RunWith(RobolectricTestRunner.class)
public class StepSleepDALTest {

    @Before
    public void setUp() {
        DataBaseHelper.initDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        new DataBaseHelper().getSQLiteDataBase().close();
    }

    private static void reopen() {
        DataBaseHelper.initDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * Null id, so the row is matched on date; interval 15, and the one counts string fills all
     * three series arguments, saved unsynced.
     */
    private static StepDetails steps(String date, String index, String counts) {
        return new StepDetails(null, "Q watch", "AA:BB", date, 15, 15, index, counts, counts, counts, false);
    }

    @Test
    public void aDaySyncedAgainIsUpdatedInPlace() {
        StepDetailsDAL dal = new StepDetailsDAL();
        dal.insertOrUpdate(steps("2024-05-01", "1", "100"));
        dal.insertOrUpdate(steps("2024-05-02", "1", "50"));
        // Same day again with a longer series: updated in place, so the count stays 2.
        dal.insertOrUpdate(steps("2024-05-01", "1,2", "100,200"));
        reopen();

        dal = new StepDetailsDAL();
        assertEquals(2, dal.getCount());
        StepDetails day = dal.query("2024-05-01");
        assertEquals("1,2", day.getIndex());
        assertEquals("100,200", day.getCounts());
        assertEquals(15, day.getInterval());
    }

    @Test
    public void uploadedDaysMarkedSyncedLeaveTheUnsyncedList() {
        StepDetailsDAL dal = new StepDetailsDAL();
        dal.insertOrUpdate(steps("2024-05-01", "1", "100"));
        dal.insertOrUpdate(steps("2024-05-02", "1", "50"));
        List<StepDetails> upload = dal.query(false);
        // The unsynced list puts the latest date first.
        assertEquals("2024-05-02", upload.get(0).getDate());
        for (StepDetails details : upload) {
            details.setIsSync(true);
        }
        dal.insertOrUpdateAll(upload);
        reopen();

        assertTrue(new StepDetailsDAL().query(false).isEmpty());
        assertEquals(2, new StepDetailsDAL().query(true).size());
    }

    @Test
    public void aDeletedDayLeavesTheOthers() {
        StepDetailsDAL dal = new StepDetailsDAL();
        dal.insertOrUpdate(steps("2024-05-01", "1", "100"));
        dal.insertOrUpdate(steps("2024-05-02", "1", "50"));
        // Only that date's row goes; the other day survives the reopen.
        dal.delByDtae("2024-05-01");
        reopen();

        assertNull(new StepDetailsDAL().query("2024-05-01"));
        assertEquals(1, new StepDetailsDAL().getCount());
    }

    @Test
    public void sleepKeepsOneRowPerDayAndTheNewestDayIsTheLatestSyncDate() {
        SleepDetailsDAL dal = new SleepDetailsDAL();
        // With no rows the latest sync date is an empty string, not null.
        assertEquals("", dal.queryLatestSyncDate());
        dal.insertOrUpdate(new SleepDetails(null, "Q watch", "AA:BB", "2024-04-30", 15, "1", "3", false));
        dal.insertOrUpdate(new SleepDetails(null, "Q watch", "AA:BB", "2024-05-02", 15, "1", "3", false));
        dal.insertOrUpdate(new SleepDetails(null, "Q watch", "AA:BB", "2024-05-01", 15, "1", "3", false));
        // A repeat of the first day replaces its series and marks it synced, leaving 2 of 3 days
        // unsynced.
        dal.insertOrUpdate(new SleepDetails(null, "Q watch", "AA:BB", "2024-04-30", 15, "1,2", "3,4", true));
        reopen();

        dal = new SleepDetailsDAL();
        assertEquals(3, dal.getCount());
        // The latest date stored wins, although it was inserted second and not last, and its row
        // is still unsynced.
        assertEquals("2024-05-02", dal.queryLatestSyncDate());
        SleepDetails day = dal.query("2024-04-30");
        assertEquals("1,2", day.getIndexs());
        assertEquals("3,4", day.getQualitys());
        assertEquals(2, dal.query(false).size());
    }
}
