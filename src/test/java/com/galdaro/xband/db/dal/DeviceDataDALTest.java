/*
 * Each test writes through a DAL, calls reopen() so the database is initialized again, and reads
 * back with a fresh DAL. This shows that values were saved and that writes with the same key
 * replaced rows instead of adding them. setUp opens the database for the test's application and
 * tearDown closes it.
 */
package com.galdaro.xband.db.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.AuntLocal;
import com.galdaro.xband.db.bean.LocalFeature;
import com.galdaro.xband.db.bean.NetWorkCalc;
import com.galdaro.xband.db.bean.PlateBean;
import com.galdaro.xband.db.bean.PushSoftware;
import com.galdaro.xband.db.bean.ScheduleCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Pushed apps, watch faces, device features, request timers, schedules and menstrual periods,
 * each upserted by its natural key as the screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataDALTest {

    @Before
    public void setUp() {
        DataBaseHelper.initDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Closes the connection the helper holds before the next test's application is built.
        new DataBaseHelper().getSQLiteDataBase().close();
    }

    private static void reopen() {
        // Initializes the database again on the same application, so later reads come from what
        // was stored.
        DataBaseHelper.initDatabase(RuntimeEnvironment.getApplication());
    }

    private static PushSoftware app(String packName, int open) {
        PushSoftware software = new PushSoftware();
        software.setPackName(packName);
        software.setOpen(open);
        return software;
    }

    @Test
    public void anAppsPushSwitchIsKeptOncePerPackage() {
        PushSoftDAL dal = new PushSoftDAL();
        // Two packages are written, and the chat package is written twice.
        dal.insertOrUpdate(app("com.example.chat", 1));
        dal.insertOrUpdate(app("com.example.mail", 1));
        // The same package with open 2 replaces open 1 instead of adding a row, so two rows
        // remain.
        dal.insertOrUpdate(app("com.example.chat", 2));
        reopen();

        dal = new PushSoftDAL();
        assertEquals(2, dal.queryAll().size());
        assertEquals(2, dal.query("com.example.chat").getOpen());
    }

    @Test
    public void watchFacesAreMatchedByServerId() {
        PlateBeanDAL dal = new PlateBeanDAL();
        // Two faces are saved, with server ids 7 and 9.
        dal.insertOrUpdateAll(Arrays.asList(new PlateBean(null, 7L, 0L, "Ocean", "", "hw1", "a.png", "a.bin"),
                new PlateBean(null, 9L, 0L, "Forest", "", "hw1", "b.png", "b.bin")));
        // The same server id 7 arrives with a new price, name and file, so it replaces the Ocean
        // row.
        dal.insertOrUpdateAll(Arrays.asList(new PlateBean(null, 7L, 5L, "Ocean 2", "", "hw1", "c.png", "c.bin")));
        reopen();

        dal = new PlateBeanDAL();
        List<PlateBean> all = dal.queryAll();
        assertEquals(2, all.size());
        // In queryAll's order, the untouched face 9 comes before the updated face 7.
        assertEquals(Long.valueOf(9L), all.get(0).mServerId);
        // Looking up the new name finds the new file, so the name and the file were both
        // overwritten along with the price.
        assertEquals("c.bin", dal.query("Ocean 2").mPlateFile);
        assertEquals(Long.valueOf(5L), dal.query(7L).mPlatePrice);
    }

    @Test
    public void featuresAreKeptOncePerHardwareVersion() {
        new FeatureDAL().doInsert(new LocalFeature(null, "HW_1", "[\"ecg\"]"));
        // The same hardware version written again: the second setting must win.
        new FeatureDAL().doInsert(new LocalFeature(null, "HW_1", "[\"ecg\",\"spo2\"]"));
        new FeatureDAL().doInsert(new LocalFeature(null, "HW_2", "[]"));
        reopen();

        assertEquals("[\"ecg\",\"spo2\"]", new FeatureDAL().query("HW_1").getSetting());
        assertEquals("[]", new FeatureDAL().query("HW_2").getSetting());
    }

    @Test
    public void aRequestTimerIsKeptOncePerUrl() {
        NetWorkCalcDAL dal = new NetWorkCalcDAL();
        // An unknown URL yields an object whose next time is 0, not null, because getNextTime is
        // called on it directly.
        assertEquals(0, dal.query("https://host/a").getNextTime());
        dal.insertOrUpdate(new NetWorkCalc("https://host/a", 100L));
        dal.insertOrUpdate(new NetWorkCalc("https://host/b", 300L));
        // The second write for host/a replaces 100 with 200.
        dal.insertOrUpdate(new NetWorkCalc("https://host/a", 200L));
        reopen();

        assertEquals(200L, new NetWorkCalcDAL().query("https://host/a").getNextTime());
        assertEquals(300L, new NetWorkCalcDAL().query("https://host/b").getNextTime());
    }

    private static ScheduleCache schedule(long createTime, String title, boolean isSync) {
        // Only the create time, title and sync flag vary; the other fields are fixed.
        return new ScheduleCache(null, "s1", title, createTime, 5000L, 6000L, 1, 0, "", isSync);
    }

    @Test
    public void schedulesAreMatchedByCreateTime() {
        ScheduleCacheDAL dal = new ScheduleCacheDAL();
        dal.insertOrUpdate(schedule(1000L, "Swim", false));
        dal.insertOrUpdate(schedule(2000L, "Run", false));
        // The same create time 1000 replaces "Swim" with the synced "Swim at 7", which leaves two
        // rows with only "Run" unsynced.
        dal.insertOrUpdate(schedule(1000L, "Swim at 7", true));
        reopen();

        dal = new ScheduleCacheDAL();
        assertEquals(2, dal.getCount());
        List<ScheduleCache> unsynced = dal.query(false);
        assertEquals(1, unsynced.size());
        assertEquals("Run", unsynced.get(0).mTitle);
        assertEquals("Swim at 7", dal.queryByTime(1000L).mTitle);
        // queryId gives -1 for a create time that has no row.
        assertEquals(-1, dal.queryId(schedule(3000L, "", false)));
    }

    private static AuntLocal period(int year, int month, long start, long end) {
        AuntLocal aunt = new AuntLocal();
        aunt.setYear(year);
        aunt.setMonth(month);
        aunt.setStartTime(start);
        aunt.setEndTime(end);
        aunt.setDuring(5);
        return aunt;
    }

    @Test
    public void aPeriodWhoseStartIsMovedEarlierIsSaved() {
        AuntLocalDAL dal = new AuntLocalDAL();
        // Besides the year, month, start and end, the period helper also sets a fixed duration of
        // 5.
        dal.insertOrUpdate(period(2024, 5, 1715000000L, 1715345600L));
        // As AuntPresenterImpl does when an earlier day is picked: the stored record gets a new start.
        AuntLocal stored = dal.query(2024, 5).get(0);
        stored.setStartTime(1714913600L);
        dal.insertOrUpdate(stored);
        reopen();

        List<AuntLocal> month = new AuntLocalDAL().query(2024, 5);
        assertEquals(1, month.size());
        assertEquals(1714913600L, month.get(0).getStartTime());
        assertEquals(1715345600L, month.get(0).getEndTime());
        // Once a period is stored, queryMaxStartTime returns a value.
        assertNotNull(new AuntLocalDAL().queryMaxStartTime());
    }

    @Test
    public void aPeriodWithoutYearOrMonthIsNotSaved() {
        AuntLocalDAL dal = new AuntLocalDAL();
        // A year of 0 and a month of 0 are each refused, so the table stays empty.
        dal.insertOrUpdate(period(0, 5, 1715000000L, 1715345600L));
        dal.insertOrUpdate(period(2024, 0, 1715000000L, 1715345600L));
        assertTrue(dal.queryAll().isEmpty());
    }
}
