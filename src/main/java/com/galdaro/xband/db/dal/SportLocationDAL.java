/*
 * Stores location points of a sport session with greenDAO, grouped by MSportPlusId. Writes never
 * check for an existing row: insertOrUpdate and insertOrUpdateAll always insert, so sending the
 * same point twice stores it twice. queryList and delete(long) fetch or remove all points of one
 * session.
 */
package com.galdaro.xband.db.dal;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.SportLocation;
import com.galdaro.xband.db.dao.SportLocationDao;

import java.util.List;

public class SportLocationDAL extends DataBaseHelper {

	private SportLocationDao mSportLocationDao = null;

	public SportLocationDAL() {
		if (mSportLocationDao == null) {
			mSportLocationDao = mDaoSession.getSportLocationDao();
		}
	}

	// 批量插入或添加
	public void insertOrUpdateAll(List<SportLocation> list) {

		if (list == null || list.size() == 0) {
			return;
		}

		for (SportLocation bean : list) {
			insertOrUpdate(bean);
		}
	}

	// 始终插入
	public synchronized void insertOrUpdate(SportLocation bean) {
			insert(bean);
	}

	// 添加
	public long insert(SportLocation bean) {
		// Not wrapped in try, so a failed insert throws out of insertOrUpdate and stops
		// insertOrUpdateAll partway through the list.
		return mSportLocationDao.insert(bean);
	}

	// 更新
	public void update(SportLocation bean) {
		mSportLocationDao.update(bean);
	}

	// 删除
	public void delete(SportLocation bean) {
		mSportLocationDao.delete(bean);
	}

	// 删除
	public void delete(long sportPlusId) {

		// Null from queryList means no points, so nothing is deleted.
		List<SportLocation> list = queryList(sportPlusId);
		if (list != null) {
			for (SportLocation bean : list) {
				mSportLocationDao.delete(bean);
			}
		}
	}

	// 删除全部
	public void deleteAll() {
		mSportLocationDao.deleteAll();
	}

	// 根据sportPlusId获得某次运动的某个点
	public SportLocation query(long sportPlusId) {
		// Returns any one point of that session; which one comes first depends on the unordered
		// query.
		List<SportLocation> list = mSportLocationDao.queryBuilder().where(SportLocationDao.Properties.MSportPlusId.eq(sportPlusId)).list();
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	// 根据sportPlusId获得运动的所有点
	public List<SportLocation> queryList(long sportPlusId) {
		List<SportLocation> list = mSportLocationDao.queryBuilder().where(SportLocationDao.Properties.MSportPlusId.eq(sportPlusId)).list();
		if (list != null && list.size() != 0) {
			return list;
		}
		return null;
	}

	// 查询所有的
	public List<SportLocation> queryAll() {
		// Grouped by session id, highest first; the order within a session is not set.
		return mSportLocationDao.queryBuilder().orderDesc(SportLocationDao.Properties.MSportPlusId).list();
	}

	// 获得总数
	public int getCount() {
		List<SportLocation> list = queryAll();
		if (list == null) {
			return 0;
		}
		return list.size();
	}

}
