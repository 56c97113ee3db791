/*
 * Stores and reads per-date step detail rows through the greenDAO DAO taken from the inherited
 * session. Writes made through insertOrUpdate look a row up by its date string and either
 * overwrite it or insert a new one, which keeps one row per date on that path. Reads filter by
 * date or sync flag, or load every row; counting and finding the latest entry are done in memory
 * over the full list.
 */
package com.galdaro.xband.db.dal;

import android.text.TextUtils;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.StepDetails;
import com.galdaro.xband.db.dao.StepDetailsDao;
import com.galdaro.xband.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StepDetailsDAL extends DataBaseHelper {

    /**
     * Set once by the constructor from the inherited session, and every method goes through it.
     */
    private StepDetailsDao mStepDetailsDao = null;

    public StepDetailsDAL() {
        if (null == mStepDetailsDao) {
            mStepDetailsDao = mDaoSession.getStepDetailsDao();
        }
    }

    public long insert(StepDetails stepDetails) {
        return mStepDetailsDao.insert(stepDetails);
    }

    public void insertOrUpdateAll(List<StepDetails> details) {
        for (StepDetails detail : details) {
            insertOrUpdate(detail);
        }
    }

    /**
     * Copies the stored row's id onto the incoming object, so update rewrites that row with all
     * the incoming fields. The lock is on this instance, so two callers sharing it cannot both
     * miss the lookup and insert the same date twice.
     */
    public synchronized void insertOrUpdate(StepDetails stepDetails) {
        StepDetails details = query(stepDetails.getDate());
        if (details != null) {
            stepDetails.setId(details.getId());
            update(stepDetails);
        } else {
            insert(stepDetails);
        }
    }

    public synchronized void delByDtae(String date) {
        StepDetails details = query(date);
        if (details != null) {
            delete(details);
        }
    }

    public void update(StepDetails stepDetails) {
        mStepDetailsDao.update(stepDetails);
    }

    public void delete(StepDetails stepDetails) {
        mStepDetailsDao.delete(stepDetails);
    }

    public void deleteAll() {
        mStepDetailsDao.deleteAll();
    }

    public StepDetails query(String date) {
        // A null or empty date returns null without a query, so insertOrUpdate inserts such rows
        // instead of updating them.
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        List<StepDetails> list = mStepDetailsDao.queryBuilder()
                .where(StepDetailsDao.Properties.Date.eq(date))
                .orderDesc(StepDetailsDao.Properties.Date)
                .list();
        // When several rows share the date, the first one the query returns is used.
        if (list != null && 0 != list.size()) {
            return list.get(0);
        }
        return null;
    }

    public List<StepDetails> query(boolean isSync) {
        List<StepDetails> list = mStepDetailsDao.queryBuilder()
                .where(StepDetailsDao.Properties.IsSync.eq(isSync))
                .orderDesc(StepDetailsDao.Properties.Date)
                .list();
        return list;
    }

    public StepDetails queryLatest() {
        List<StepDetails> list = queryAll();
        StepDetails item = null;
        Date date = null;
        // Parses each date and keeps the row with a strictly later one, so on equal dates the
        // earlier row in the list wins. A row whose date fails to parse is logged and skipped, and
        // an empty list or one where no date parses gives null.
        for (StepDetails details : list) {
            try {
                if (date == null) {
                    date = DateUtils.convertToDate(details.getDate());
                    item = details;
                    continue;
                }
                Date currentDate = DateUtils.convertToDate(details.getDate());
                if (currentDate.after(date)) {
                    item = details;
                    date = currentDate;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    public String queryLatestSyncDate() {
        // Returns an empty string, not null, when there are no rows or the query throws; otherwise
        // it returns the first date in descending Date order, compared as stored values.
        String lastDate = "";

        try {
            List<StepDetails> list = mStepDetailsDao.queryBuilder()
                    .orderDesc(StepDetailsDao.Properties.Date)
                    .list();
            if (list != null && 0 != list.size()) {
                lastDate = list.get(0).getDate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastDate;
    }

    public List<StepDetails> queryAll() {
        List<StepDetails> list = mStepDetailsDao.queryBuilder().list();
        if(null == list){
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Counts by loading every row through queryAll, which turns a null result into an empty list.
     */
    public int getCount() {
        List<StepDetails> stepDetails = queryAll();
        if(null == stepDetails){
            return 0;
        }else{
            return stepDetails.size();
        }
    }
}
