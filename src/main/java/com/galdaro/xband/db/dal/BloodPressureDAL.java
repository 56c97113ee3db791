/*
 * Persists BloodPressure readings keyed by time, through the DAO taken from mDaoSession.
 * insertOrUpdate swaps the two pressure values when systolic is below diastolic, then updates the
 * row whose time matches or inserts a new one. Queries by sync flag, by time range and for all
 * rows return readings newest first; getCount loads them all and counts.
 */
package com.galdaro.xband.db.dal;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.BloodPressure;
import com.galdaro.xband.db.dao.BloodPressureDao;

import java.util.List;

public class BloodPressureDAL extends DataBaseHelper {
    private BloodPressureDao mBloodPressureDao = null;

    public BloodPressureDAL() {
        if (null == mBloodPressureDao) {
            mBloodPressureDao = mDaoSession.getBloodPressureDao();
        }
    }

    public void insertOrUpdateAll(List<BloodPressure> list) {
        if (list != null && list.size() != 0) {
            for (BloodPressure entity : list) {
                insertOrUpdate(entity);
            }
        }
    }

    /**
     * Synchronized on this instance so the time lookup and the following write stay together for
     * threads sharing the object.
     */
    public synchronized void insertOrUpdate(BloodPressure info) {
        BloodPressure entity = query(info.getTime());
        if (null != entity) {
            info.setId(entity.getId());
            // keep systolic above diastolic
            if (info.getSbp()<info.getDbp()){
                double tmp = info.getSbp();
                info.setSbp(info.getDbp());
                info.setDbp(tmp);
            }
            update(info);
        } else {
            // The same swap on the insert path: sbp 80 and dbp 120 are stored as sbp 120 and dbp
            // 80. Equal values are left alone, and the caller's object is changed in place.
            if (info.getSbp()<info.getDbp()){
                double tmp = info.getSbp();
                info.setSbp(info.getDbp());
                info.setDbp(tmp);
            }
            insert(info);
        }
    }

    /**
     * Failures are printed and reported only as a returned id of 0.
     */
    public long insert(BloodPressure info) {
        long id = 0;
        try {
            id = mBloodPressureDao.insert(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public void update(BloodPressure info) {
        mBloodPressureDao.update(info);
    }

    public void delete(BloodPressure info) {
        mBloodPressureDao.delete(info);
    }

    public void deleteAll() {
        mBloodPressureDao.deleteAll();
    }

    public BloodPressure query(long time) {
        List<BloodPressure> list = mBloodPressureDao.queryBuilder().where(BloodPressureDao.Properties.Time.eq(time)).list();
        if (null != list && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Readings with the given sync flag, newest first.
     */
    public List<BloodPressure> query(boolean isSync) {
        return mBloodPressureDao.queryBuilder().where(BloodPressureDao.Properties.IsSync.eq(isSync)).orderDesc(BloodPressureDao.Properties.Time).list();
    }

    public List<BloodPressure> queryAll() {
        return mBloodPressureDao.queryBuilder().orderDesc(BloodPressureDao.Properties.Time).list();
    }

    /**
     * Time range filtered with between, newest first.
     */
    public List<BloodPressure> query(long startTime, long endTime) {
        return mBloodPressureDao.queryBuilder().where(BloodPressureDao.Properties.Time.between(startTime,endTime)).orderDesc(BloodPressureDao.Properties.Time).list();
    }


    /**
     * Loads all rows through queryAll just to take the list size.
     */
    public int getCount() {
        List<BloodPressure> list = queryAll();
        if (null == list) {
            return 0;
        }
        return list.size();
    }
}
