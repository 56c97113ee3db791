/*
 * Stores location points of a run with greenDAO. Each point is identified by its split time for
 * upserts and linked to a run summary by displayId. queryList and delete(long) use displayId to
 * fetch or remove all points of one run. insertOrUpdateAll sends each point through
 * insertOrUpdate, which inserts only points whose split time is not stored yet.
 */
package com.galdaro.xband.db.dal;

import android.util.Log;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.RunLocation;
import com.galdaro.xband.db.dao.RunLocationDao;

import java.util.List;

public class RunLocationDAL extends DataBaseHelper {

    private RunLocationDao mRunLocationDao = null;

    public RunLocationDAL() {
        if (mRunLocationDao == null) {
            mRunLocationDao = mDaoSession.getRunLocationDao();
        }
    }

    // 批量插入或添加
    public void insertOrUpdateAll(List<RunLocation> list) {

        if (list == null || list.size() == 0) {
            return;
        }

        for (RunLocation bean : list) {
            insertOrUpdate(bean);
        }
    }

    // 插入或添加
    public synchronized void insertOrUpdate(RunLocation bean) {
        RunLocation temp = query(bean.getSplitTime());
        if (temp != null) {
            // When a match exists, the stored row is written back as it is; the incoming bean's
            // values are not saved.
            update(temp);
        } else {
            insert(bean);
        }
    }

    // 添加
    public long insert(RunLocation bean) {
        try {
            Log.i("Jxr35", "======insert RunLocation.. id : " + bean.getId());
            return mRunLocationDao.insert(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 0 after a failed insert; the exception is only printed.
        return 0;
    }

    // 更新
    public void update(RunLocation bean) {
        mRunLocationDao.update(bean);
    }

    // 删除
    public void delete(RunLocation bean) {
        mRunLocationDao.delete(bean);
    }

    // 删除
    public void delete(long displayId) {

        // queryList returns null rather than an empty list, hence the null check. Rows are deleted
        // one call at a time.
        List<RunLocation> list = queryList(displayId);
        if (list != null) {
            for (RunLocation bean : list) {
                mRunLocationDao.delete(bean);
            }
        }

    }

    // 删除全部
    public void deleteAll() {
        mRunLocationDao.deleteAll();
    }

    // 根据时间戳获得某次运动的某个点
    public RunLocation query(long splitTime) {
        List<RunLocation> list = mRunLocationDao.queryBuilder()
                .where(RunLocationDao.Properties.SplitTime.eq(splitTime)).list();
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    // 根据displayId获得运动的所有点
    public List<RunLocation> queryList(long displayId) {
        List<RunLocation> list = mRunLocationDao.queryBuilder()
                .where(RunLocationDao.Properties.DisplayId.eq(displayId)).list();
        if (list != null && list.size() != 0) {
            return list;
        }
        // Callers get null, not an empty list, when the run has no points.
        return null;
    }

    // 查询所有的
    public List<RunLocation> queryAll() {
        // Latest split time first.
        return mRunLocationDao.queryBuilder().orderDesc(RunLocationDao.Properties.SplitTime).list();
    }

    // 获得总数
    public int getCount() {
        // Loads every point only to count them.
        List<RunLocation> list = queryAll();
        if (list == null) {
            return 0;
        }
        return list.size();
    }

}
