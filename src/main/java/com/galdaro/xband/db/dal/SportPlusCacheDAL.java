/*
 * Caches sport sessions with greenDAO, using start time as the identity of a session.
 * insertOrUpdate finds a stored session with queryByTime, copies its mId onto the bean and
 * updates; otherwise it inserts. queryAll clears the session cache before listing, so its results
 * and getCount come from fresh database rows. queryId maps a session to its stored key by start
 * time.
 */
package com.galdaro.xband.db.dal;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.SportPlusCache;
import com.galdaro.xband.db.dao.SportPlusCacheDao;

import java.util.List;

public class SportPlusCacheDAL extends DataBaseHelper {

	private SportPlusCacheDao mSportPlusDao = null;

	public SportPlusCacheDAL() {
		if (mSportPlusDao == null) {
			mSportPlusDao = mDaoSession.getSportPlusCacheDao();
		}
	}

	// 批量插入或添加
	public void insertOrUpdateAll(List<SportPlusCache> list) {

		if (list == null || list.size() == 0) {
			return;
		}

		for (SportPlusCache bean : list) {
			insertOrUpdate(bean);
		}
	}

	// 插入或添加
	public synchronized void insertOrUpdate(SportPlusCache bean) {
		SportPlusCache temp = queryByTime(bean.mStartTime);
		if (temp != null) {
			// update matches on the primary key, so the copied mId makes it overwrite the stored
			// session instead of adding one.
			bean.mId = temp.mId;
			update(bean);
		} else {
			insert(bean);
		}
	}

	// 添加
	public long insert(SportPlusCache bean) {
		// Exceptions are not caught here and propagate out of insertOrUpdate and
		// insertOrUpdateAll.
		return mSportPlusDao.insert(bean);
	}

	// 更新
	public void update(SportPlusCache bean) {
		mSportPlusDao.update(bean);
	}

	// 删除
	public void delete(SportPlusCache bean) {
			mSportPlusDao.delete(bean);
	}

	// 删除全部
	public void deleteAll() {
		mSportPlusDao.deleteAll();
	}

	// 获取未同步或者已经同步的数据
	public List<SportPlusCache> query(boolean isSync) {
		// Newest start time first.
		return mSportPlusDao.queryBuilder()
				.where(SportPlusCacheDao.Properties.MIsSync.eq(isSync))
				.orderDesc(SportPlusCacheDao.Properties.MStartTime).list();
	}

	public SportPlusCache queryByTime(long startTime) {
		List<SportPlusCache> list = mSportPlusDao.queryBuilder()
				.where(SportPlusCacheDao.Properties.MStartTime.eq(startTime))
				.list();
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	// 获得所有数据
	public List<SportPlusCache> queryAll() {
		// Drops greenDAO's identity-scope cache so entities are reloaded from the database.
		mDaoSession.clear();
		return mSportPlusDao.queryBuilder()
				.orderDesc(SportPlusCacheDao.Properties.MStartTime).list();
	}

	// 根据开始时间查询Id，未找到返回-1
	public long queryId(SportPlusCache entity) {
		List<SportPlusCache> list = mSportPlusDao.queryBuilder()
				.where(SportPlusCacheDao.Properties.MStartTime.eq(entity.mStartTime))
				.list();
		if (list != null && list.size() != 0) {
			return list.get(0).mId;
		}
		return -1;
	}

	// 获取总记录数
	public int getCount() {
		List<SportPlusCache> list = queryAll();
		if (list == null) {
			return 0;
		}
		return list.size();
	}
}
