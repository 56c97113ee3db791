/*
 * Reads and writes AuntLocal records through the DAO taken from the inherited mDaoSession at
 * construction. Writes go through insertOrUpdate, which finds an existing row by year, month and
 * start time and updates it, or otherwise hands the record to insertOrReplace. The rest are thin
 * wrappers over the DAO's insert, update, delete and query builder; only the year-month query and
 * queryMaxStartTime sort their results.
 */
package com.galdaro.xband.db.dal;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.AuntLocal;
import com.galdaro.xband.db.dao.AuntLocalDao;

import java.util.List;

public class AuntLocalDAL extends DataBaseHelper {
    private AuntLocalDao auntLocalDao = null;

    /**
     * Each new instance looks up its own DAO from mDaoSession, so mDaoSession must be ready before
     * the constructor runs.
     */
    public AuntLocalDAL() {
        if (null == auntLocalDao) {
            auntLocalDao = mDaoSession.getAuntLocalDao();
        }
    }

    public void insertOrUpdate(AuntLocal info) {
        // A record with a zero year or zero month is dropped silently: nothing is inserted or
        // updated, and the caller gets no signal.
        if (info.getYear() == 0 || info.getMonth() == 0) {
            return;
        }
        // Year, month and start time together act as the natural key; a match reuses its id so
        // update replaces that row. A stored record whose start was moved has no match but keeps
        // its id, so insertOrReplace rewrites its own row instead of failing on the used id.
        AuntLocal entity = query(info.getYear(), info.getMonth(), info.getStartTime());
        if (null != entity) {
            info.setId(entity.getId());
            update(info);
        } else {
            auntLocalDao.insertOrReplace(info);
        }
    }

    /**
     * Any exception from the DAO is printed and swallowed, so a failed insert returns 0 instead of
     * a row id.
     */
    public long insert(AuntLocal info) {
        long id = 0;
        try {
            id = auntLocalDao.insert(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public void update(AuntLocal info) {
        auntLocalDao.update(info);
    }

    public void delete(AuntLocal info) {
        auntLocalDao.delete(info);
    }

    public void deleteAll() {
        auntLocalDao.deleteAll();
    }

    public void deleteById(long id) {
        auntLocalDao.deleteByKey(id);
    }

    public List<AuntLocal> queryAll() {
        return auntLocalDao.queryBuilder().list();
    }

    /**
     * If several rows share the same year, month and start time, the first one the query returns
     * wins; null means no match.
     */
    public AuntLocal query(int year, int month, long startTime) {
        List<AuntLocal> dataList = null;
        dataList = auntLocalDao.queryBuilder()
                .where(AuntLocalDao.Properties.Year.eq(year), AuntLocalDao.Properties.Month.eq(month), AuntLocalDao.Properties.StartTime.eq(startTime))
                .list();
        if (null != dataList && dataList.size() > 0) {
            return dataList.get(0);
        }
        return null;

    }
    /**
     * Sorted by start time, earliest first, so callers can walk a month's records in order.
     */
    public List<AuntLocal> query(int year, int month) {
        return auntLocalDao.queryBuilder().where(AuntLocalDao.Properties.Year.eq(year), AuntLocalDao.Properties.Month.eq(month)).orderAsc(AuntLocalDao.Properties.StartTime).list();
    }

    /**
     * Loads every row sorted by start time, latest first, and keeps the head. An empty table gives
     * null.
     */
    public AuntLocal queryMaxStartTime() {
        List<AuntLocal> datas = auntLocalDao.queryBuilder().orderDesc(AuntLocalDao.Properties.StartTime).list();
        if (null != datas && datas.size() > 0) {
            return datas.get(0);
        }
        return null;
    }
}
