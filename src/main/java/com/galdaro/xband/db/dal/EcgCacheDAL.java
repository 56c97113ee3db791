/*
 * Keeps EcgCache entries keyed by mStartTime, working on the entity's fields directly.
 * insertOrUpdate upserts on that key, while updateServerId and updateAIUrl load the stored row and
 * change only selected fields on it, marking it synced. queryAll clears mDaoSession before
 * reading, and getCount goes through queryAll, so counting clears it too.
 */
package com.galdaro.xband.db.dal;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.db.dao.EcgCacheDao;

import java.util.List;

public class EcgCacheDAL extends DataBaseHelper {
    private EcgCacheDao mBeanDao = null;

    public EcgCacheDAL() {
        if (null == mBeanDao) {
            mBeanDao = mDaoSession.getEcgCacheDao();
        }
    }

    public void insertOrUpdateAll(List<EcgCache> list) {
        if (list != null && list.size() != 0) {
            for (EcgCache entity : list) {
                insertOrUpdate(entity);
            }
        }
    }

    /**
     * A stored row with the same start time lends its id, so update overwrites that row with every
     * field of info.
     */
    public synchronized void insertOrUpdate(EcgCache info) {
        EcgCache entity = queryByTime(info.mStartTime);
        if (null != entity) {
            info.mId = entity.mId;
            update(info);
        } else {
            insert(info);
        }
    }

    /**
     * Only the stored row is touched: it is marked synced and given the new server id, and its
     * other stored fields stay as they are. No row with that start time means nothing happens.
     */
    public void updateServerId(EcgCache info) {
        EcgCache entity = queryByTime(info.mStartTime);
        if (null != entity) {
            entity.mIsSync = true;
            entity.mServerId = info.mServerId;
            update(entity);
        }
    }

    /**
     * Like updateServerId, but copies the AI url; it also sets the sync flag to true.
     */
    public void updateAIUrl(EcgCache info) {
        EcgCache entity = queryByTime(info.mStartTime);
        if (null != entity) {
            entity.mIsSync = true;
            entity.mAIUrl = info.mAIUrl;
            update(entity);
        }
    }

    /**
     * Unlike the other DAL inserts here, exceptions are not caught and reach the caller.
     */
    public long insert(EcgCache info) {
        return mBeanDao.insert(info);
    }

    public void update(EcgCache info) {
        mBeanDao.update(info);
    }

    public void delete(EcgCache info) {
        mBeanDao.delete(info);
    }

    public void deleteAll() {
        mBeanDao.deleteAll();
    }

    /**
     * Entries with the given sync flag, latest start time first.
     */
    public List<EcgCache> query(boolean isSync) {
        return mBeanDao.queryBuilder().where(EcgCacheDao.Properties.MIsSync.eq(isSync)).orderDesc(EcgCacheDao.Properties.MStartTime).list();
    }

    public List<EcgCache> query(long startTime, long endTime) {
        return mBeanDao.queryBuilder()
                .where(EcgCacheDao.Properties.MStartTime.between(startTime,endTime))
                .orderDesc(EcgCacheDao.Properties.MStartTime).list();
    }

    /**
     * First row whose start time equals time, or null.
     */
    public EcgCache queryByTime(long time) {
        List<EcgCache> list = mBeanDao.queryBuilder().where(EcgCacheDao.Properties.MStartTime.eq(time)).list();
        if (null != list && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * mDaoSession is cleared before every full read.
     */
    public List<EcgCache> queryAll() {
        mDaoSession.clear();
        return mBeanDao.queryBuilder()
                .orderDesc(EcgCacheDao.Properties.MStartTime).list();
    }

    /**
     * Returns the stored id for info's start time, or -1 when no row has it.
     */
    public long queryId(EcgCache info){
        List<EcgCache> list = mBeanDao.queryBuilder().where(EcgCacheDao.Properties.MStartTime.eq(info.mStartTime)).list();
        if (null != list && list.size() != 0) {
            return list.get(0).mId;
        }
        return -1;
    }
    
    public int getCount() {
        List<EcgCache> list = queryAll();
        if (null == list) {
            return 0;
        }
        return list.size();
    }
}
