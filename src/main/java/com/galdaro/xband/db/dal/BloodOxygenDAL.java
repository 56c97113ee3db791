/*
 * Persists BloodOxygen readings keyed by their time value, using the DAO taken from mDaoSession.
 * Batches and single readings go through insertOrUpdate, which reuses the id of a stored row with
 * the same time so it is overwritten rather than duplicated. Every list query sorts newest first,
 * and queryLatest and getCount build on queryAll.
 */
package com.galdaro.xband.db.dal;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.db.dao.BloodOxygenDao;

import java.util.List;

public class BloodOxygenDAL extends DataBaseHelper {
    private BloodOxygenDao bloodOxygenDao = null;

    public BloodOxygenDAL() {
        if (null == bloodOxygenDao) {
            bloodOxygenDao = mDaoSession.getBloodOxygenDao();
        }
    }

    /**
     * Null or empty lists are ignored. Each reading is upserted separately, so the lock is taken
     * once per element, not for the whole batch.
     */
    public void insertOrUpdateAll(List<BloodOxygen> list) {
        if (list != null && list.size() != 0) {
            for (BloodOxygen entity : list) {
                insertOrUpdate(entity);
            }
        }
    }

    /**
     * Synchronized on this DAL object, so the lookup and the write are not interleaved with
     * another thread using the same instance.
     */
    public synchronized void insertOrUpdate(BloodOxygen info) {
        BloodOxygen entity = query(info.getTime());
        if (null != entity) {
            info.setId(entity.getId());
            update(info);
        } else {
            insert(info);
        }
    }

    /**
     * Exceptions are printed and swallowed; 0 is returned when the insert fails.
     */
    public long insert(BloodOxygen info) {
        long id = 0;
        try {
            id = bloodOxygenDao.insert(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public void update(BloodOxygen info) {
        bloodOxygenDao.update(info);
    }

    public void delete(BloodOxygen info) {
        bloodOxygenDao.delete(info);
    }

    public void deleteAll() {
        bloodOxygenDao.deleteAll();
    }

    public BloodOxygen query(long time) {
        List<BloodOxygen> list = bloodOxygenDao.queryBuilder().where(BloodOxygenDao.Properties.Time.eq(time)).list();
        if (null != list && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Readings with the given sync flag, newest first.
     */
    public List<BloodOxygen> query(boolean isSync) {
        return bloodOxygenDao.queryBuilder().where(BloodOxygenDao.Properties.IsSync.eq(isSync)).orderDesc(BloodOxygenDao.Properties.Time).list();
    }

    /**
     * Depends on queryAll sorting by time descending, so the head of the list is the most recent
     * reading; null when the table is empty.
     */
    public BloodOxygen queryLatest() {
        List<BloodOxygen> list = queryAll();
        if (null != list && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }

    public List<BloodOxygen> queryAll() {
        return bloodOxygenDao.queryBuilder().orderDesc(BloodOxygenDao.Properties.Time).list();
    }

    /**
     * Filters with between on time, newest first.
     */
    public List<BloodOxygen> query(long startTime, long endTime) {
         return bloodOxygenDao.queryBuilder().where(BloodOxygenDao.Properties.Time.between(startTime,endTime)).orderDesc(BloodOxygenDao.Properties.Time).list();
     }


    /**
     * Counts by loading every row into memory.
     */
    public int getCount() {
        List<BloodOxygen> list = queryAll();
        if (null == list) {
            return 0;
        }
        return list.size();
    }
}
