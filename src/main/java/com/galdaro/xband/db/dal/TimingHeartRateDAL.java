/*
 * Holds per-date heart rate timing records (sync flag, indexs, values) in a greenDAO table.
 * insertOrUpdateAll passes each entity to insertOrUpdate, which reads the date afresh and either
 * patches the stored row or inserts the entity. Queries filter by date, sync flag or an inclusive
 * date range and return the newest date first. Counting loads every row.
 */
package com.galdaro.xband.db.dal;

import android.text.TextUtils;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.TimingHeartRate;
import com.galdaro.xband.db.dao.TimingHeartRateDao;

import java.util.List;

public class TimingHeartRateDAL extends DataBaseHelper {

    private TimingHeartRateDao mHeartRateDao = null;

    public TimingHeartRateDAL(){
        if(null == mHeartRateDao){
            mHeartRateDao = mDaoSession.getTimingHeartRateDao();
        }
    }

    public void insertOrUpdateAll(List<TimingHeartRate> entities){
        // A null or empty list returns at once.
        if(null == entities || 0 == entities.size()){
            return;
        }
        for(TimingHeartRate entity : entities){
            insertOrUpdate(entity);
        }
    }

    /**
     * If a row exists for the date, isSync, indexs and values are copied onto it and the stored id
     * and other columns are kept. Otherwise the entity is inserted as given. Synchronized across
     * instances: the main screen and the rate page sync the same days at once.
     */
    public void insertOrUpdate(TimingHeartRate entity){
        // Holding the lock across both the lookup and the write means no second caller can also
        // miss the same date and insert it a second time.
        synchronized (TimingHeartRateDAL.class) {
        TimingHeartRate dataBean = query(entity.getDate());
        if (dataBean != null) {
            dataBean.setIsSync(entity.getIsSync());
            dataBean.setIndexs(entity.getIndexs());
            dataBean.setValues(entity.getValues());
            update(dataBean);
        } else {
            insert(entity);
        }
        }
    }

    public long insert(TimingHeartRate entity){
        return mHeartRateDao.insert(entity);
    }

    public void update(TimingHeartRate entity){
        mHeartRateDao.update(entity);
    }

    public void delete(TimingHeartRate entity){
        mHeartRateDao.delete(entity);
    }

    public void deleteAll(){
        mHeartRateDao.deleteAll();
    }

    public TimingHeartRate query(String date){
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        // Clears the session's cache so the lookup sees what is stored, not an object another
        // caller changed in memory; insertOrUpdate relies on this to patch the current row.
        mDaoSession.clear();
        List<TimingHeartRate> list = mHeartRateDao.queryBuilder()
                .where(TimingHeartRateDao.Properties.Date.eq(date))
                .orderDesc(TimingHeartRateDao.Properties.Date)
                .list();
        if (list != null && 0 != list.size()) {
            return list.get(0);
        }
        return null;
    }

    public List<TimingHeartRate> query(boolean isSync){
        return mHeartRateDao.queryBuilder()
                .where(TimingHeartRateDao.Properties.IsSync.eq(isSync))
                .orderDesc(TimingHeartRateDao.Properties.Date)
                .list();
    }

    /**
     * queryAll sorts by date descending, so the first element is the newest date; the result is
     * null when the table is empty.
     */
    public TimingHeartRate queryLatest(){
        List<TimingHeartRate> list = queryAll();
        if (list != null && 0 != list.size()) {
            return list.get(0);
        }
        return null;
    }

    public List<TimingHeartRate> queryAll(){
        return mHeartRateDao.queryBuilder()
                .orderDesc(TimingHeartRateDao.Properties.Date)
                .list();
    }

    /**
     * Both bounds are included and compared as stored date strings.
     */
    public List<TimingHeartRate> query(String startDate, String endDate){
        return mHeartRateDao.queryBuilder().
                where(TimingHeartRateDao.Properties.Date.between(startDate, endDate))
                .orderDesc(TimingHeartRateDao.Properties.Date)
                .list();
    }

    /**
     * Counts by loading every row through queryAll.
     */
    public int getCount() {
        List<TimingHeartRate> list = queryAll();
        if(null == list){
            return 0;
        }else{
            return list.size();
        }
    }

    public int getAvgHr(){
        return 0;
    }
}
