/*
 * Keeps one sleep-detail record per date string in greenDAO. insertOrUpdate looks a record up by
 * date with query(String). If one is found, it copies that record's id onto the incoming one and
 * updates; otherwise it inserts. insertOrUpdateAll repeats this per element. The other queries
 * filter by sync flag, list everything, or pick the greatest date.
 */
package com.galdaro.xband.db.dal;

import android.text.TextUtils;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.SleepDetails;
import com.galdaro.xband.db.dao.SleepDetailsDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 睡眠数据详情操作
 */

public class SleepDetailsDAL extends DataBaseHelper {

	private SleepDetailsDao mSleepDetailsDao = null;

	public SleepDetailsDAL() {
		if (mSleepDetailsDao == null) {
			mSleepDetailsDao = mDaoSession.getSleepDetailsDao();
		}
	}

	// 添加
	public long insert(SleepDetails detail) {
		return mSleepDetailsDao.insert(detail);
	}

	// 更新
	public void update(SleepDetails detail) {
		mSleepDetailsDao.update(detail);
	}

	// 批量插入或添加
	public void insertOrUpdateAll(List<SleepDetails> list) {

		// A null list throws NullPointerException here; an empty list does nothing.
		for (SleepDetails detail : list) {
			insertOrUpdate(detail);
		}
	}

	// 插入或添加
	public synchronized void insertOrUpdate(SleepDetails detail) {

		// query returns null for a null or empty date, so such a record is always inserted.
		SleepDetails detailLocal = query(detail.getDate());
		if (detailLocal != null
				) {

			//需要同步Id
			detail.setId(detailLocal.getId());
			update(detail);
		} else {
			insert(detail);
		}
	}

	// 删除
	public void delete(SleepDetails detail) {
		mSleepDetailsDao.delete(detail);
	}

	// 删除全部
	public void deleteAll() {
		mSleepDetailsDao.deleteAll();
	}

	// 根据日期获取指定日期的睡眠数据详情
	public SleepDetails query(String date) {
		
		if (TextUtils.isEmpty(date)) {
			return null;
		}
		List<SleepDetails> list = mSleepDetailsDao.queryBuilder()
				.where(SleepDetailsDao.Properties.Date.eq(date)).list();
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	// 获取未同步或者已经同步的数据
	public List<SleepDetails> query(boolean isSync) {
		return mSleepDetailsDao.queryBuilder()
				.where(SleepDetailsDao.Properties.IsSync.eq(isSync)).list();
	}

	// 获得所有睡眠数据详情
	public List<SleepDetails> queryAll() {
		List<SleepDetails> list = mSleepDetailsDao.queryBuilder().list();
		if (list == null) {
			// queryAll never returns null, so callers can iterate without checking.
			return new ArrayList<>();
		}
		return list;
	}

    //根据日期查询最新的睡眠记录的日期
    public  String queryLatestSyncDate(){
        // Sorts the Date column as stored text, so the first row is the latest only when the date
        // format sorts as text, year first and fixed width.
        List<SleepDetails> list = mSleepDetailsDao.queryBuilder().orderDesc(SleepDetailsDao.Properties.Date).list();
        if (list == null || list.size() == 0) {
            return "";
        }
        return list.get(0).getDate();
    }


	// 获得总数
	public int getCount() {
		List<SleepDetails> list = queryAll();
		if (list == null) {
			return 0;
		}
		return list.size();
	}

}
