/*
 * Tests the run DALs: a run is saved again each second and updated by id, and runs coming from the
 * server are matched by start time. GPS points are stored per run, read by display id and deleted
 * with their run. The same setUp, tearDown and reopen pattern as the other DAL tests keeps reads
 * on a newly opened session.
 */
package com.galdaro.xband.db.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.RunDisplay;
import com.galdaro.xband.db.bean.RunLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Phone runs as RunningService saves them every second and the run list syncs them.
 */
@RunWith(RobolectricTestRunner.class)
public class RunDALTest {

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
    public void theCopySavedEachSecondIsWhatTheRunStores() {
        RunDisplayDAL dal = new RunDisplayDAL();
        RunDisplay run = new RunDisplay();
        run.setStartTime(1000L);
        dal.insertOrUpdate(run);

        // The first insert gives run its id, and the deep copy carries it, so saving the copy
        // updates that row; the count of 1 proves no second row was added.
        RunDisplay tick = RunDisplay.cloneDeep(run);
        tick.setDuration(60);
        tick.setDistance(150.5);
        tick.setState(RunDisplay.STOP);
        dal.insertOrUpdate(tick);
        reopen();

        RunDisplay stored = new RunDisplayDAL().queryById(run.getId());
        assertEquals(60, stored.getDuration());
        assertEquals(150.5, stored.getDistance(), 0);
        assertEquals(RunDisplay.STOP, stored.getState());
        assertEquals(1, new RunDisplayDAL().getCount());
    }

    @Test
    public void runsFromTheServerAreMatchedByStartTime() {
        RunDisplayDAL dal = new RunDisplayDAL();
        // Ids are null, so rows are matched on start time: the second call updates the run at 1000
        // to distance 200 and type 2 and leaves two rows.
        dal.insertOrUpdateAll(Arrays.asList(new RunDisplay(null, 1000L, 30, 100, true, RunDisplay.STOP, 1),
                new RunDisplay(null, 5000L, 30, 100, false, RunDisplay.STOP, 1)));
        dal.insertOrUpdateAll(Arrays.asList(new RunDisplay(null, 1000L, 40, 200, true, RunDisplay.STOP, 2)));
        reopen();

        dal = new RunDisplayDAL();
        // queryAll puts the latest start time first.
        List<RunDisplay> all = dal.queryAll();
        assertEquals(2, all.size());
        assertEquals(5000L, all.get(0).getStartTime());
        assertEquals(200, dal.query(1000L).getDistance(), 0);
        assertEquals(2, dal.query(1000L).getType());
        // Only the run at 5000 was saved with the sync flag false.
        assertEquals(5000L, dal.query(false).get(0).getStartTime());
        // The upper bound is inclusive, so 0 to 1000 catches the run at 1000 and not the one at
        // 5000.
        assertEquals(1, dal.query(0L, 1000L).size());
    }

    /**
     * A negative speed and a fractional accuracy check that both values come back from the
     * database unchanged.
     */
    private static RunLocation point(long displayId, long splitTime) {
        RunLocation location = new RunLocation();
        location.setDisplayId(displayId);
        location.setSplitTime(splitTime);
        location.setLatitude(31.2);
        location.setLongitude(121.5);
        location.setSpeed(-999);
        location.setAccuracy(4.5f);
        return location;
    }

    @Test
    public void aTrackSavedAgainKeepsItsPointsAndIsDeletedByItsRun() {
        RunLocationDAL dal = new RunLocationDAL();
        // A mutable list, so a third point can be added and the whole track saved again; the first
        // two points are saved twice but stored once.
        List<RunLocation> track = new ArrayList<>(Arrays.asList(point(1L, 1000L), point(1L, 2000L)));
        dal.insertOrUpdateAll(track);
        track.add(point(1L, 3000L));
        dal.insertOrUpdateAll(track);
        dal.insertOrUpdateAll(Arrays.asList(point(2L, 9000L)));
        reopen();

        dal = new RunLocationDAL();
        List<RunLocation> stored = dal.queryList(1L);
        assertEquals(3, stored.size());
        assertEquals(-999, stored.get(0).getSpeed(), 0);
        assertEquals(4.5f, stored.get(0).getAccuracy(), 0);
        // Deleting by display id removes all three points of run 1; queryList then gives null, not
        // an empty list, and run 2's point remains.
        dal.delete(1L);
        assertNull(dal.queryList(1L));
        assertEquals(1, dal.getCount());
    }
}
