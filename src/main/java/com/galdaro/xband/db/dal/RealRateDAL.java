/*
 * Persists real-time heart-rate samples with greenDAO, treating start time as the identity of a
 * sample. insertOrUpdate uses query(long) to look for an existing sample and inserts only unknown
 * ones. The list queries serve sync work (filtered by the sync flag, newest update first) and
 * display (by start time, newest first). queryLatest and getCount build on queryAll.
 */
package com.galdaro.xband.db.dal;

import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.RealRate;
import com.galdaro.xband.db.dao.RealRateDao;

import java.util.List;

/**
 * 心率实时数据操作
 */

public class RealRateDAL extends DataBaseHelper {

	private RealRateDao mRealRateDao = null;

	public RealRateDAL() {
		// The field is still null here, so this assignment runs on every construction.
		if (mRealRateDao == null) {
			mRealRateDao = mDaoSession.getRealRateDao();
		}
	}

	// 批量插入或添加
	public void insertOrUpdateAll(List<RealRate> list) {

		if (list == null || list.size() == 0) {
			return;
		}

		for (RealRate bean : list) {
			insertOrUpdate(bean);
		}
	}

	// 插入或添加；已存在时只标记为已同步
	public synchronized void insertOrUpdate(RealRate bean) {
		// When a match exists, the incoming bean's values are discarded and only the stored row is
		// written back.
		RealRate temp = query(bean.getStartTime());
		if (temp != null) {
			temp.setIsSync(true);
			update(temp);
		} else {
			insert(bean);
		}
	}

	// 添加
	public long insert(RealRate bean) {
		try {
			return mRealRateDao.insert(bean);
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
			Log.i("Jxr35", "insert RealRate SQLiteConstraintException。。");
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Jxr35", "insert RealRate Exception。。");
		}

		// Both catch paths end here, so 0 means the insert failed, for example on a constraint
		// violation.
		return 0;
	}

	// 更新
	public void update(RealRate bean) {
		mRealRateDao.update(bean);
	}

	// 删除
	public void delete(RealRate bean) {
		mRealRateDao.delete(bean);
	}

	// 删除全部
	public void deleteAll() {
		mRealRateDao.deleteAll();
	}

	// 根据开始时间获得心率数据
	public RealRate query(long startTime) {
		List<RealRate> list = mRealRateDao.queryBuilder()
				.where(RealRateDao.Properties.StartTime.eq(startTime)).list();
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	// 获取未同步或者已经同步的数据
	public List<RealRate> query(boolean isSync) {
		return mRealRateDao.queryBuilder()
				.where(RealRateDao.Properties.IsSync.eq(isSync))
				.orderDesc(RealRateDao.Properties.UpdateTime).list();
	}

	//根据开始时间获取最新的数据
	public RealRate queryLatest() {
		// queryAll sorts by start time descending, so element 0 has the largest start time.
		List<RealRate> list = queryAll();
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	// 获得所有心率数据
	public List<RealRate> queryAll() {
		return mRealRateDao.queryBuilder()
				.orderDesc(RealRateDao.Properties.StartTime).list();
	}

	// 查询指定时间的
	public List<RealRate> query(long start, long end) {
		// SQL BETWEEN, so both bounds are inclusive.
		return mRealRateDao.queryBuilder()
				.where(RealRateDao.Properties.StartTime.between(start, end))
				.orderDesc(RealRateDao.Properties.StartTime).list();
	}

	// 获取总记录数
	public int getCount() {
		// Loads every row only to count them.
		List<RealRate> list = queryAll();
		if (list == null) {
			return 0;
		}
		return list.size();
	}

}
