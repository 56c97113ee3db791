/*
 * Tests the temperature DALs: one row per day holds the band's day series as comma-separated
 * strings. Single readings are stored with a millisecond time and read back one calendar day at a
 * time. Unlike the other DAL tests there is no reopen, so reads use the same session as the
 * writes.
 */
package com.galdaro.xband.db.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.TemperatureBean;
import com.galdaro.xband.db.bean.TemperaturePointBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Body temperature as XTemperaturePresenter saves the band's day series and single readings.
 */
@RunWith(RobolectricTestRunner.class)
public class TemperatureDALTest {

    @Before
    public void setUp() {
        DataBaseHelper.initDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        new DataBaseHelper().getSQLiteDataBase().close();
    }

    /**
     * Builds a day row with only its date and its two series set.
     */
    private static TemperatureBean day(String date, String indexs, String values) {
        TemperatureBean bean = new TemperatureBean();
        bean.setDate(date);
        bean.setIndexs(indexs);
        bean.setValues(values);
        return bean;
    }

    @Test
    public void aDaySyncedAgainReplacesItsSeries() {
        TemperatureDAL dal = new TemperatureDAL();
        dal.insertOrUpdate(day("2024-05-01", "0,1", "36.5,36.6"));
        dal.insertOrUpdate(day("2024-05-02", "0", "36.4"));
        // The same date again replaces both series in the existing row, so two rows remain.
        dal.insertOrUpdate(day("2024-05-01", "0,1,2", "36.5,36.6,36.7"));

        List<TemperatureBean> all = dal.queryAll();
        assertEquals(2, all.size());
        // queryLatest gives the row with the latest date.
        assertEquals("2024-05-02", dal.queryLatest().getDate());
        assertEquals("36.5,36.6,36.7", dal.query("2024-05-01").getValues());
        assertEquals("0,1,2", dal.query("2024-05-01").getIndexs());
    }

    /**
     * clear() drops the fields left over from now, including milliseconds, so the same arguments
     * always give the same time and the equality check below can hold. The default time zone is
     * used.
     */
    private static long at(int dayOfMonth, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.MAY, dayOfMonth, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    private static TemperaturePointBean point(long time, float value) {
        TemperaturePointBean bean = new TemperaturePointBean();
        bean.setTime(time);
        bean.setValue(value);
        return bean;
    }

    @Test
    public void theReadingsOfOneDayComeBackOldestFirstAndCanBeReplaced() {
        TemperaturePointDAL dal = new TemperaturePointDAL();
        List<TemperaturePointBean> points = new ArrayList<>();
        points.add(point(at(1, 8, 0, 0), 36.8f));
        points.add(point(at(1, 0, 0, 0), 36.4f));
        points.add(point(at(0, 23, 59, 59), 36.1f)); // day 0 of May: 30 April
        points.add(point(at(2, 0, 0, 1), 36.9f));
        dal.insertOrUpdateAll(points);

        // Any time within a day selects that local day from midnight on: 23:59:59 the day before
        // and 00:00:01 the day after are left out. That leaves 2 of 4 readings, oldest first:
        // midnight (36.4), then 08:00 (36.8).
        List<TemperaturePointBean> day = dal.queryOrderAsc(at(1, 12, 30, 15));
        assertEquals(2, day.size());
        assertEquals(at(1, 0, 0, 0), day.get(0).getTime());
        assertEquals(36.8f, day.get(1).getValue(), 0);

        // As the presenter does before saving a new list: the day's readings are deleted one by one.
        for (TemperaturePointBean bean : dal.queryOrderAsc(at(1, 0, 0, 0))) {
            // Each bean that was read back is deleted one at a time.
            dal.delete(bean);
        }
        assertTrue(dal.queryOrderAsc(at(1, 0, 0, 0)).isEmpty());
        // The readings of the two neighbouring days are still stored.
        assertEquals(2, dal.queryAll().size());
    }
}
