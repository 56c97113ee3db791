/*
 * Saves per-date temperature records, each with a sync flag plus index and value fields, in a
 * greenDAO table. insertOrUpdateAll hands each entity to insertOrUpdate. That method finds the
 * stored row for the date and copies only the sync flag, indexs and values onto it, or inserts the
 * entity when no row exists, logging the values either way. Reads return rows ordered by date
 * string, newest first.
 */
package com.galdaro.xband.db.dal;

import android.text.TextUtils;

import com.iwown.awlog.AwLog;
import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.TemperatureBean;
import com.galdaro.xband.db.dao.TemperatureBeanDao;

import java.util.List;

public class TemperatureDAL extends DataBaseHelper {

    private TemperatureBeanDao mDataBeanDao = null;

    public TemperatureDAL() {
        if (null == mDataBeanDao) {
            mDataBeanDao = mDaoSession.getTemperatureBeanDao();
        }
    }

    public void insertOrUpdateAll(List<TemperatureBean> entities) {
        // A null or empty list does nothing.
        if (null == entities || 0 == entities.size()) {
            return;
        }
        for (TemperatureBean entity : entities) {
            insertOrUpdate(entity);
        }
    }

    /**
     * The stored object is patched rather than the incoming one, so the stored id and any other
     * columns stay as they are. The entity passed in keeps its own id. The lock is on this
     * instance.
     */
    public synchronized void insertOrUpdate(TemperatureBean entity) {
        TemperatureBean dataBean = query(entity.getDate());
        if (dataBean != null) {
            dataBean.setIsSync(entity.getIsSync());
            dataBean.setIndexs(entity.getIndexs());
            dataBean.setValues(entity.getValues());
            update(dataBean);
            AwLog.i("ZhaoMing", "TemperatureDAL => update.. Date: " + entity.getDate());
            AwLog.i("ZhaoMing", "entity => Index: " + entity.getIndexs());
            AwLog.i("ZhaoMing", "entity => Values:" + entity.getValues());
            AwLog.i("ZhaoMing", "dataBean => Index: " + dataBean.getIndexs());
            AwLog.i("ZhaoMing", "dataBean => Values:" + dataBean.getValues());
        } else {
            insert(entity);
            AwLog.i("ZhaoMing", "TemperatureDAL => insert.. Date: " + entity.getDate());
            AwLog.i("ZhaoMing", "entity => Index: " + entity.getIndexs());
            AwLog.i("ZhaoMing", "entity => Values:" + entity.getValues());
        }
    }

    public long insert(TemperatureBean entity) {
        return mDataBeanDao.insert(entity);
    }

    public void update(TemperatureBean entity) {
        mDataBeanDao.update(entity);
    }

    public void delete(TemperatureBean entity) {
        mDataBeanDao.delete(entity);
    }

    public void deleteAll() {
        mDataBeanDao.deleteAll();
    }

    public TemperatureBean query(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        // Clears the session's identity cache so the query reads the row from the database instead
        // of returning a cached object that an earlier caller may have changed in memory.
        mDaoSession.clear();
        List<TemperatureBean> list = mDataBeanDao.queryBuilder()
                .where(TemperatureBeanDao.Properties.Date.eq(date))
                .orderDesc(TemperatureBeanDao.Properties.Date)
                .list();
        if (list != null && 0 != list.size()) {
            return list.get(0);
        }
        return null;
    }

    public List<TemperatureBean> query(boolean isSync) {
        return mDataBeanDao.queryBuilder()
                .where(TemperatureBeanDao.Properties.IsSync.eq(isSync))
                .orderDesc(TemperatureBeanDao.Properties.Date)
                .list();
    }

    public TemperatureBean queryLatest() {
        List<TemperatureBean> list = queryAll();
        if (list != null && 0 != list.size()) {
            return list.get(0);
        }
        return null;
    }

    public List<TemperatureBean> queryAll() {
        return mDataBeanDao.queryBuilder()
                .orderDesc(TemperatureBeanDao.Properties.Date)
                .list();
    }

    /**
     * Both ends are included, dates compare as stored strings, and results come newest first.
     */
    public List<TemperatureBean> query(String startDate, String endDate) {
        return mDataBeanDao.queryBuilder()
                .where(TemperatureBeanDao.Properties.Date.between(startDate, endDate))
                .orderDesc(TemperatureBeanDao.Properties.Date)
                .list();
    }
}
