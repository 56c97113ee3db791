/*
 * ECG records and sport sessions are written, saved through reopen(), and read back with fresh
 * DALs. An ECG's server id is matched to the stored record by start time, and a session written
 * again with the same start time updates its row. Track points hang off the session's mId.
 */
package com.galdaro.xband.db.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.db.bean.SportLocation;
import com.galdaro.xband.db.bean.SportPlusCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * ECG records and band sport sessions, saved on the schema that DaoMaster creates.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgSportDALTest {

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

    @Test
    public void anUploadedEcgGetsItsServerIdAndLeavesTheUnsyncedList() {
        EcgCacheDAL dal = new EcgCacheDAL();
        EcgCache ecg = new EcgCache();
        ecg.mStartTime = 1000L;
        ecg.mRates = "70,71";
        // An ECG without a server id counts as unsynced, so query(false) returns it.
        dal.insertOrUpdate(ecg);
        assertEquals(1, dal.query(false).size());

        // The server's answer is a separate object matched by start time 1000 that carries only
        // the id 42. The stored rates "70,71" must survive the update.
        EcgCache answer = new EcgCache();
        answer.mStartTime = 1000L;
        answer.mServerId = 42L;
        dal.updateServerId(answer);
        reopen();

        dal = new EcgCacheDAL();
        // Once it has a server id, the record moves from query(false) to query(true).
        assertTrue(dal.query(false).isEmpty());
        EcgCache stored = dal.query(true).get(0);
        assertEquals(Long.valueOf(42L), stored.mServerId);
        assertEquals("70,71", stored.mRates);
    }

    private static SportPlusCache session(long startTime, double distance) {
        SportPlusCache cache = new SportPlusCache();
        cache.mStartTime = startTime;
        cache.mDistance = distance;
        cache.mDeviceType = "Q watch";
        return cache;
    }

    @Test
    public void aSportSessionSyncedAgainIsUpdatedAndItsTrackKeptByItsId() {
        SportPlusCacheDAL dal = new SportPlusCacheDAL();
        // Two sessions are saved, starting at 1000 and at 2000.
        dal.insertOrUpdateAll(Arrays.asList(session(1000L, 500), session(2000L, 800)));
        SportPlusCache again = session(1000L, 650);
        // The same start time 1000 with distance 650 updates that row. again.mId is used below as
        // the session id, so insertOrUpdate is expected to fill it in.
        dal.insertOrUpdate(again);
        // Two track points are tied to that session's id.
        new SportLocationDAL().insertOrUpdateAll(Arrays.asList(
                new SportLocation(null, again.mId, 121.5, 31.2, 80, 2.5, 3.0, 1000L),
                new SportLocation(null, again.mId, 121.6, 31.3, 82, 2.6, 3.0, 2000L)));
        reopen();

        dal = new SportPlusCacheDAL();
        List<SportPlusCache> all = dal.queryAll();
        assertEquals(2, all.size());
        // In queryAll's order, the session that starts at 2000 comes first.
        assertEquals(2000L, all.get(0).mStartTime);
        // A delta of 0 means the distance must be exactly 650.
        assertEquals(650, dal.queryByTime(1000L).mDistance, 0);
        // Both points are still found by the session id after reopen().
        assertEquals(2, new SportLocationDAL().queryList(again.mId).size());
    }
}
