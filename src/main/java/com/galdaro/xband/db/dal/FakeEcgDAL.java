/*
 * Keeps FakeEcg entries keyed by mStartTime through the DAO taken from mDaoSession. insertOrUpdate
 * logs each entity, then reuses the id of a row with the same start time to update it or inserts a
 * new row. queryAll clears mDaoSession before reading, and getCount counts through it.
 */
package com.galdaro.xband.db.dal;

import android.util.Log;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.FakeEcg;
import com.galdaro.xband.db.dao.FakeEcgDao;

import java.util.List;

public class FakeEcgDAL extends DataBaseHelper {
    private FakeEcgDao mBeanDao = null;

    public FakeEcgDAL() {
        if (null == mBeanDao) {
            mBeanDao = mDaoSession.getFakeEcgDao();
        }
    }

    public void insertOrUpdateAll(List<FakeEcg> list) {
        if (list != null && list.size() != 0) {
            for (FakeEcg entity : list) {
                insertOrUpdate(entity);
            }
        }
    }

    /**
     * Synchronized per instance; the toString of each entity is written to the log under the
     * "Jxr35" tag before the lookup.
     */
    public synchronized void insertOrUpdate(FakeEcg info) {
        Log.i("Jxr35", "========[FakeEcgDAL].. insertOrUpdate.. entity: " + info);
        FakeEcg entity = queryByTime(info.mStartTime);
        if (null != entity) {
            info.mId = entity.mId;
            update(info);
        } else {
            insert(info);
        }
    }


    /**
     * Insert exceptions are not caught here and propagate to the caller.
     */
    public long insert(FakeEcg info) {
        return mBeanDao.insert(info);
    }

    public void update(FakeEcg info) {
        mBeanDao.update(info);
    }

    public void delete(FakeEcg info) {
        mBeanDao.delete(info);
    }

    public void deleteAll() {
        mBeanDao.deleteAll();
    }

    /**
     * Entries with the given sync flag, latest start time first.
     */
    public List<FakeEcg> query(boolean isSync) {
        return mBeanDao.queryBuilder().where(FakeEcgDao.Properties.MIsSync.eq(isSync)).orderDesc(FakeEcgDao.Properties.MStartTime).list();
    }

    public List<FakeEcg> query(long startTime, long endTime) {
        return mBeanDao.queryBuilder()
                .where(FakeEcgDao.Properties.MStartTime.between(startTime,endTime))
                .orderDesc(FakeEcgDao.Properties.MStartTime).list();
    }

    public FakeEcg queryByTime(long time) {
        List<FakeEcg> list = mBeanDao.queryBuilder().where(FakeEcgDao.Properties.MStartTime.eq(time)).list();
        if (null != list && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * mDaoSession is cleared first, so getCount clears it as well.
     */
    public List<FakeEcg> queryAll() {
        mDaoSession.clear();
        return mBeanDao.queryBuilder()
                .orderDesc(FakeEcgDao.Properties.MStartTime).list();
    }

    /**
     * -1 means no row has info's start time; otherwise the first match's id.
     */
    public long queryId(FakeEcg info){
        List<FakeEcg> list = mBeanDao.queryBuilder().where(FakeEcgDao.Properties.MStartTime.eq(info.mStartTime)).list();
        if (null != list && list.size() != 0) {
            return list.get(0).mId;
        }
        return -1;
    }

    public int getCount() {
        List<FakeEcg> list = queryAll();
        if (null == list) {
            return 0;
        }
        return list.size();
    }
}
