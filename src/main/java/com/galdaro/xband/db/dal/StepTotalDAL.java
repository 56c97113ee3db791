/*
 * Keeps per-date step totals (counts, miles, calories) in a greenDAO table and derives summary
 * figures from them. insertOrUpdate matches rows by date string, while insertAll inserts without
 * looking, so rows for one date can repeat when it is used. Every aggregate reloads the whole
 * table through queryAll and works over that list in memory. The "last" getters take the final
 * element in the order the query returns rows.
 */
package com.galdaro.xband.db.dal;

import android.text.TextUtils;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.StepTotal;
import com.galdaro.xband.db.dao.StepTotalDao;

import java.util.ArrayList;
import java.util.List;

public class StepTotalDAL extends DataBaseHelper {

    private StepTotalDao mStepTotalDao = null;

    public StepTotalDAL() {
        if (null == mStepTotalDao) {
            mStepTotalDao = mDaoSession.getStepTotalDao();
        }
    }

    public long insert(StepTotal stepTotal) {
        return mStepTotalDao.insert(stepTotal);
    }

    /**
     * No lookup is made, so an entity whose date is already stored adds a second row rather than
     * replacing it.
     */
    public void insertAll(List<StepTotal>list){
        for(StepTotal stepTotal:list){
            mStepTotalDao.insert(stepTotal);
        }
    }

    public void insertOrUpdateAll(List<StepTotal>list){
        for (StepTotal detail : list) {
            insertOrUpdate(detail);
        }
    }

    /**
     * The stored id is copied onto the incoming object, so update overwrites that row with every
     * incoming field. The lock is on this instance only.
     */
    public synchronized void insertOrUpdate(StepTotal stepTotal) {
        StepTotal total = query(stepTotal.getDate());
        if (total != null) {
            stepTotal.setId(total.getId());
            update(stepTotal);
        }else{
            insert(stepTotal);
        }
    }

    public void update(StepTotal stepTotal) {
        mStepTotalDao.update(stepTotal);
    }

    public void delete(StepTotal stepTotal) {
        mStepTotalDao.delete(stepTotal);
    }

    public void deleteAll() {
        mStepTotalDao.deleteAll();
    }

    public StepTotal query(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        List<StepTotal> list = mStepTotalDao.queryBuilder()
                .where(StepTotalDao.Properties.Date.eq(date))
                .orderDesc(StepTotalDao.Properties.Date)
                .list();
        if (list == null){
            return null;
        }
        if (0 == list.size()){
            return null;
        }
        return list.get(0);
    }

    /**
     * Returns the final element of queryAll's list, or null when the table is empty. The list's
     * position decides which row this is, not a date comparison.
     */
    public StepTotal queryLatest(){
        List<StepTotal> list = queryAll();
        if (list != null && list.size() > 0){
            return list.get(list.size() - 1);
        }
        return null;
    }

    public List<StepTotal> queryAll() {
        mStepTotalDao.queryBuilder().orderDesc(StepTotalDao.Properties.Date);
        List<StepTotal> list = mStepTotalDao.queryBuilder().list();
        if(null == list){
            list = new ArrayList<>();
        }
        return list;
    }

    public int getCount() {
        List<StepTotal> list = queryAll();
        if(null == list){
            return 0;
        }else{
            return list.size();
        }
    }

    /**
     * Sums counts over all rows and integer-divides by the row count. For example, counts 1000,
     * 2500 and 3001 give 6501 / 3 = 2167. An empty table returns 0 before any division, and each
     * getCount call runs its own full query.
     */
    public int getAvgSteps() {
        if(getCount() == 0){
            return 0;
        }
        int aveSteps = 0;
        for (StepTotal total:queryAll()) {
            aveSteps += total.getCounts();
        }
        return aveSteps / getCount();
    }

    public int getLastSteps(){
        List<StepTotal> list = queryAll();
        if (list.size() == 0){
            return 0;
        }
        return list.get(list.size() - 1).getCounts();
    }

    /**
     * Adds every row's miles into an int; an empty table gives 0.
     */
    public int getAllDistances(){
        List<StepTotal> list = queryAll();
        int distances = 0;
        for (StepTotal total : list){
            distances += total.getMiles();
        }
        return distances;
    }

    public int getAvgDistances(){
        if (getCount() == 0){
            return 0;
        }
        int distances = 0;
        List<StepTotal> list = queryAll();
        for (StepTotal total : list){
            distances += total.getMiles();
        }
        return distances / getCount();
    }

    public int getLastDistances(){
        List<StepTotal> list = queryAll();
        if (list.size() == 0){
            return 0;
        }
        StepTotal total = list.get(list.size() - 1);
        return (int) total.getMiles();
    }

    /**
     * Uses the same scheme as getAvgSteps on calories, with any fraction dropped by the integer
     * division.
     */
    public int getAvgCalories(){
        if (getCount() == 0){
            return 0;
        }
        int calories = 0;
        List<StepTotal> list = queryAll();
        for (StepTotal total : list){
            calories += total.getCalories();
        }
        return calories / getCount();
    }

    /**
     * Takes the same list position as getLastSteps; the cast to int drops any fraction.
     */
    public int getLastCalories(){
        List<StepTotal> list = queryAll();
        if (list.size() == 0){
            return 0;
        }
        StepTotal total = list.get(list.size() - 1);
        return (int) total.getCalories();
    }

    public int getAllCalories(){
        List<StepTotal> list = queryAll();
        int calories = 0;
        for (StepTotal total : list){
            calories += total.getCalories();
        }
        return calories;
    }
}
