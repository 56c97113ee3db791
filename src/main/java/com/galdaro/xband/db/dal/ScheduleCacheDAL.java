/*
 * Caches schedule entries with greenDAO, using creation time as the identity of an entry.
 * insertOrUpdate finds a stored entry through queryByTime, copies its mId onto the bean and
 * updates; otherwise it inserts. queryAll and getCount clear the session cache first, so they read
 * fresh rows from the database.
 */
package com.galdaro.xband.db.dal;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.ScheduleCache;
import com.galdaro.xband.db.dao.ScheduleCacheDao;

import java.util.List;

public class ScheduleCacheDAL extends DataBaseHelper {

	private ScheduleCacheDao mScheduleCacheDao = null;

	public ScheduleCacheDAL() {
		if (mScheduleCacheDao == null) {
			mScheduleCacheDao = mDaoSession.getScheduleCacheDao();
		}
	}

	// 批量插入或添加
	public void insertOrUpdateAll(List<ScheduleCache> list) {

		if (list == null || list.size() == 0) {
			return;
		}

		for (ScheduleCache bean : list) {
			insertOrUpdate(bean);
		}
	}

	// 插入或添加
	public synchronized void insertOrUpdate(ScheduleCache bean) {
		ScheduleCache temp = queryByTime(bean.mCreateTime);
		if (temp != null) {
			// update matches on the primary key, so the copied mId makes it overwrite the stored
			// row; a creation time stored as row 3 gives the bean mId 3.
			bean.mId = temp.mId;
			update(bean);
		} else {
			insert(bean);
		}
	}

	// 添加
	public long insert(ScheduleCache bean) {
		// No try here, so exceptions go to the caller, including out of insertOrUpdate.
		return mScheduleCacheDao.insert(bean);
	}

	// 更新
	public void update(ScheduleCache bean) {
		mScheduleCacheDao.update(bean);
	}

	// 删除
	public void delete(ScheduleCache bean) {
			mScheduleCacheDao.delete(bean);
	}

	// 删除全部
	public void deleteAll() {
		mScheduleCacheDao.deleteAll();
	}

	// 获取未同步或者已经同步的数据
	public List<ScheduleCache> query(boolean isSync) {
		return mScheduleCacheDao.queryBuilder()
				.where(ScheduleCacheDao.Properties.MIsSync.eq(isSync))
				.orderDesc(ScheduleCacheDao.Properties.MCreateTime).list();
	}

	public ScheduleCache queryByTime(long startTime) {
		List<ScheduleCache> list = mScheduleCacheDao.queryBuilder()
				.where(ScheduleCacheDao.Properties.MCreateTime.eq(startTime))
				.list();
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	// 获得所有数据
	public List<ScheduleCache> queryAll() {
		// Clears greenDAO's identity scope so the list is built from database rows rather than
		// entity objects held by the session.
		mDaoSession.clear();
		return mScheduleCacheDao.queryBuilder()
				.orderDesc(ScheduleCacheDao.Properties.MCreateTime).list();
	}

	// 根据创建时间查询Id，未找到返回-1
	public long queryId(ScheduleCache entity) {
		List<ScheduleCache> list = mScheduleCacheDao.queryBuilder()
				.where(ScheduleCacheDao.Properties.MCreateTime.eq(entity.mCreateTime))
				.list();
		if (list != null && list.size() != 0) {
			return list.get(0).mId;
		}
		return -1;
	}

	// 获取总记录数
	public int getCount() {
		// Counting goes through queryAll, so it also clears the session.
		List<ScheduleCache> list = queryAll();
		if (list == null) {
			return 0;
		}
		return list.size();
	}
}
