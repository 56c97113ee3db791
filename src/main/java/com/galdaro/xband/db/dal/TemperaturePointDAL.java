/*
 * Stores temperature points keyed by a millisecond time in a greenDAO table. Each point passed to
 * insertOrUpdateAll becomes a new row, so repeats of one time accumulate, and query(time) returns
 * the first match. Reads by sync flag, or of all rows, come newest first. The two queryOrderAsc
 * methods return a time window oldest first.
 */
package com.galdaro.xband.db.dal;

import android.util.Log;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.TemperaturePointBean;
import com.galdaro.xband.db.dao.TemperaturePointBeanDao;
import com.galdaro.xband.utils.DateUtils;

import java.util.Calendar;
import java.util.List;

public class TemperaturePointDAL extends DataBaseHelper {

    private TemperaturePointBeanDao mDataBeanDao = null;

    public TemperaturePointDAL() {
        if (null == mDataBeanDao) {
            mDataBeanDao = mDaoSession.getTemperaturePointBeanDao();
        }
    }

    public void insertOrUpdateAll(List<TemperaturePointBean> entities) {
        // A null or empty list does nothing.
        if (null == entities || 0 == entities.size()) {
            return;
        }
        for (TemperaturePointBean entity : entities) {
            insertOrUpdate(entity);
        }
    }

    // Always inserts; existing points are not looked up or updated.
    public synchronized void insertOrUpdate(TemperaturePointBean entity) {
        Log.i("Lmw88", "insertOrUpdate.. entity: " + entity);
        insert(entity);
    }

    public long insert(TemperaturePointBean entity) {
        return mDataBeanDao.insert(entity);
    }

    public void update(TemperaturePointBean entity) {
        mDataBeanDao.update(entity);
    }

    public void delete(TemperaturePointBean entity) {
        mDataBeanDao.delete(entity);
    }

    public void deleteAll() {
        mDataBeanDao.deleteAll();
    }

    public TemperaturePointBean query(long time) {
        // Clears the session's cached entities first, so the rows come from the database rather
        // than from objects already held in memory.
        mDaoSession.clear();
        List<TemperaturePointBean> list = mDataBeanDao.queryBuilder()
                .where(TemperaturePointBeanDao.Properties.Time.eq(time))
                .orderDesc(TemperaturePointBeanDao.Properties.Time)
                .list();
        if (list != null && 0 != list.size()) {
            return list.get(0);
        }
        return null;
    }

    public List<TemperaturePointBean> query(boolean isSync) {
        return mDataBeanDao.queryBuilder()
                .where(TemperaturePointBeanDao.Properties.IsSync.eq(isSync))
                .orderDesc(TemperaturePointBeanDao.Properties.Time)
                .list();
    }

    public TemperaturePointBean queryLatest() {
        List<TemperaturePointBean> list = queryAll();
        if (list != null && 0 != list.size()) {
            return list.get(0);
        }
        return null;
    }

    public List<TemperaturePointBean> queryAll() {
        return mDataBeanDao.queryBuilder()
                .orderDesc(TemperaturePointBeanDao.Properties.Time)
                .list();
    }

    /**
     * Resets hour, minute and second in the device's default time zone and returns points in a
     * window of 1000 * 60 * 60 * 24 = 86,400,000 ms from that start, with both ends included. For
     * example, a time at 15:30:20 starts the window at 00:00:00 that day, keeping the milliseconds
     * that everyTime carried, and ends it the same instant a day later.
     */
    public List<TemperaturePointBean> queryOrderAsc(long everyTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(everyTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        Log.i("Lmw88", "queryOrderAsc.. everyTime: " + everyTime + ", date: " + DateUtils.dateToString(calendar.getTime(), "yyyy-MM-dd"));

        return mDataBeanDao.queryBuilder()
                .where(TemperaturePointBeanDao.Properties.Time.between(calendar.getTimeInMillis(), calendar.getTimeInMillis() + 1000 * 60 * 60 * 24))
                .orderAsc(TemperaturePointBeanDao.Properties.Time)
                .list();
    }

    /**
     * Bounds are taken as given in milliseconds and both are included; results come oldest first.
     */
    public List<TemperaturePointBean> queryOrderAsc(long startTime, long endTime) {
        Log.i("Lmw88", "queryOrderAsc.. startTime: " + startTime + ", endTime: " + endTime);

        return mDataBeanDao.queryBuilder()
                .where(TemperaturePointBeanDao.Properties.Time.between(startTime, endTime))
                .orderAsc(TemperaturePointBeanDao.Properties.Time)
                .list();
    }
}
