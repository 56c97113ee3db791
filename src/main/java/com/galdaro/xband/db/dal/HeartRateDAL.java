/*
 * Persists HeartRate readings keyed by time through the DAO taken from mDaoSession. insertOrUpdate
 * and its batch form update the row with a matching time or insert a new one. Queries sort newest
 * first except queryOrderAsc, and getCount and getAvgHr read the whole table through queryAll.
 */
package com.galdaro.xband.db.dal;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.dao.HeartRateDao;

import java.util.List;

public class HeartRateDAL extends DataBaseHelper {
    private HeartRateDao mHeartRateDao = null;

    public HeartRateDAL() {
        if (null == mHeartRateDao) {
            mHeartRateDao = mDaoSession.getHeartRateDao();
        }
    }

    public void insertOrUpdateAll(List<HeartRate> list) {
        if (list != null && list.size() != 0) {
            for (HeartRate entity : list) {
                insertOrUpdate(entity);
            }
        }
    }

    /**
     * Synchronized on this instance; a stored row with the same time gives info its id so update
     * overwrites it.
     */
    public synchronized void insertOrUpdate(HeartRate info) {
        HeartRate entity = query(info.getTime());
        if (null != entity) {
            info.setId(entity.getId());
            update(info);
        } else {
            insert(info);
        }
    }


    /**
     * Any exception is printed and the method returns 0.
     */
    public long insert(HeartRate info) {
        long id = 0;
        try {
            id = mHeartRateDao.insert(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public void update(HeartRate info) {
        mHeartRateDao.update(info);
    }

    public void delete(HeartRate info) {
        mHeartRateDao.delete(info);
    }

    public void deleteAll() {
        mHeartRateDao.deleteAll();
    }

    public HeartRate query(long time) {
        List<HeartRate> list = mHeartRateDao.queryBuilder().where(HeartRateDao.Properties.Time.eq(time)).list();
        if (null != list && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Readings with the given sync flag, newest first.
     */
    public List<HeartRate> query(boolean isSync) {
        return mHeartRateDao.queryBuilder().where(HeartRateDao.Properties.IsSync.eq(isSync)).orderDesc(HeartRateDao.Properties.Time).list();
    }

    /**
     * Head of queryAll's newest-first list, or null when empty.
     */
    public HeartRate queryLatest() {
        List<HeartRate> list = queryAll();
        if (null != list && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }

    public List<HeartRate> queryAll() {
        return mHeartRateDao.queryBuilder().orderDesc(HeartRateDao.Properties.Time).list();
    }

    public List<HeartRate> query(long startTime, long endTime) {
        return mHeartRateDao.queryBuilder().where(HeartRateDao.Properties.Time.between(startTime,endTime)).orderDesc(HeartRateDao.Properties.Time).list();
    }


    /**
     * Same range as query(startTime, endTime) but oldest first.
     */
    public List<HeartRate> queryOrderAsc(long startTime, long endTime) {
        return mHeartRateDao.queryBuilder().where(HeartRateDao.Properties.Time.between(startTime,endTime)).orderAsc(HeartRateDao.Properties.Time).list();

    }

    /**
     * Counts by loading every reading through queryAll.
     */
    public int getCount() {
        List<HeartRate> list = queryAll();
        if (null == list) {
            return 0;
        }
        return list.size();
    }

    /**
     * Reads the table three times: once for the zero check, once to sum and once for the divisor.
     * The zero check prevents division by zero on an empty table.
     */
    public int getAvgHr() {
        if(getCount()==0)
            return 0;
        int hr = 0;
        for (HeartRate heartRate : queryAll()) {
            hr += heartRate.getValue();
        }
        // Integer division truncates: values 70 and 71 sum to 141, and 141 / 2 gives 70.
        return hr / getCount();
    }
}
