/*
 * Persists Fatigue records keyed by time through the DAO taken from mDaoSession. insertOrUpdate
 * reuses the id of a stored row with the same time so the row is updated instead of duplicated.
 * List queries return records newest first, which queryLatest relies on; getCount loads all rows
 * to count them.
 */
package com.galdaro.xband.db.dal;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.Fatigue;
import com.galdaro.xband.db.dao.FatigueDao;

import java.util.List;

public class FatigueDAL extends DataBaseHelper {
    private FatigueDao mFatigueDao = null;

    public FatigueDAL() {
        if (null == mFatigueDao) {
            mFatigueDao = mDaoSession.getFatigueDao();
        }
    }

    public void insertOrUpdateAll(List<Fatigue> list) {
        if (list != null && list.size() != 0) {
            for (Fatigue entity : list) {
                insertOrUpdate(entity);
            }
        }
    }

    /**
     * Synchronized on this instance; time is the match key, and an existing match passes its id to
     * info before the update.
     */
    public synchronized void insertOrUpdate(Fatigue info) {
        Fatigue entity = query(info.getTime());
        if (null != entity) {
            info.setId(entity.getId());
            update(info);
        } else {
            insert(info);
        }
    }

    /**
     * Catches and prints any DAO failure and returns 0 in that case.
     */
    public long insert(Fatigue info) {
        long id = 0;
        try {
            id = mFatigueDao.insert(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public void update(Fatigue info) {
        mFatigueDao.update(info);
    }

    public void delete(Fatigue info) {
        mFatigueDao.delete(info);
    }

    public void deleteAll() {
        mFatigueDao.deleteAll();
    }

    public Fatigue query(long time) {
        List<Fatigue> list = mFatigueDao.queryBuilder().where(FatigueDao.Properties.Time.eq(time)).list();
        if (null != list && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Records with the given sync flag, newest first.
     */
    public List<Fatigue> query(boolean isSync) {
        return mFatigueDao.queryBuilder().where(FatigueDao.Properties.IsSync.eq(isSync)).orderDesc(FatigueDao.Properties.Time).list();
    }

    /**
     * Takes the head of queryAll's newest-first list; null on an empty table.
     */
    public Fatigue queryLatest() {
        List<Fatigue> list = queryAll();
        if (null != list && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }

    public List<Fatigue> queryAll() {
        return mFatigueDao.queryBuilder().orderDesc(FatigueDao.Properties.Time).list();
    }

    /**
     * Filters with between on time, newest first.
     */
    public List<Fatigue> query(long startTime, long endTime) {
        return mFatigueDao.queryBuilder().where(FatigueDao.Properties.Time.between(startTime,endTime)).orderDesc(FatigueDao.Properties.Time).list();
    }

    /**
     * Row count by loading every record.
     */
    public int getCount() {
        List<Fatigue> list = queryAll();
        if (null == list) {
            return 0;
        }
        return list.size();
    }
}
