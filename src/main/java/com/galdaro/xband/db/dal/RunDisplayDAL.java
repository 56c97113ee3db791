/*
 * Reads and writes run summaries with greenDAO and offers two upsert paths. insertOrUpdateAll
 * matches each bean to a stored row by start time through insertOrUpdateByTime. insertOrUpdate
 * matches by primary key through queryById. Both make update overwrite the existing row, and both
 * catch and print any exception. Queries return summaries newest start time first, and queryLatest
 * and getCount reuse queryAll.
 */
package com.galdaro.xband.db.dal;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.RunDisplay;
import com.galdaro.xband.db.dao.RunDisplayDao;

import java.util.List;

public class RunDisplayDAL extends DataBaseHelper {

	private RunDisplayDao mRunDisplayDao = null;

	public RunDisplayDAL() {
		if (mRunDisplayDao == null) {
			mRunDisplayDao = mDaoSession.getRunDisplayDao();
		}
	}

	// 批量插入或添加
	public void insertOrUpdateAll(List<RunDisplay> list) {

		if (list == null || list.size() == 0) {
			return;
		}

		for (RunDisplay bean : list) {
			// insertOrUpdateByTime catches its own exceptions, so one failing bean does not stop
			// the rest of the list.
			insertOrUpdateByTime(bean);
		}
	}

	// 按开始时间插入或更新
	private synchronized void insertOrUpdateByTime(RunDisplay bean) {

		try {
			RunDisplay temp = queryByTime(bean.getStartTime());
			if (temp != null) {
				// greenDAO updates by primary key, so the stored id must be on the bean for the
				// existing row to be overwritten.
				bean.setId(temp.getId());
				update(bean);
			} else {
				insert(bean);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	// 按主键插入或添加
	public synchronized void insertOrUpdate(RunDisplay bean) {
		try {
			// A null id skips the lookup, since queryById takes a primitive long and unboxing null
			// would throw.
			if(bean.getId() == null){
				insert(bean);
			}else {
				RunDisplay temp = queryById(bean.getId());
				if (temp != null) {
					update(bean);
				} else {
					insert(bean);
				}
			}


		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	// 添加
	public long insert(RunDisplay bean) {
		// Not wrapped in try, so exceptions reach callers that use this directly.
		return mRunDisplayDao.insert(bean);
	}

	// 更新
	public void update(RunDisplay bean) {
		mRunDisplayDao.update(bean);
	}

	// 删除
	public void delete(RunDisplay bean) {
		mRunDisplayDao.delete(bean);
	}

	// 删除全部
	public void deleteAll() {
		mRunDisplayDao.deleteAll();
	}

	// 根据开始时间获得运动汇总详情
	public RunDisplay query(long startTime) {
		// Same filter as queryByTime; either returns the first matching row.
		List<RunDisplay> list = mRunDisplayDao.queryBuilder()
				.where(RunDisplayDao.Properties.StartTime.eq(startTime)).list();
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	// 根据主键来查找
	public RunDisplay queryById(long id) {
		List<RunDisplay> list = mRunDisplayDao.queryBuilder()
				.where(RunDisplayDao.Properties.Id.eq(id)).list();
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	// 根据开始时间获得运动汇总详情
	public RunDisplay queryByTime(long createTime) {
		List<RunDisplay> list = mRunDisplayDao.queryBuilder()
				.where(RunDisplayDao.Properties.StartTime.eq(createTime)).list();
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	// 获取最新的运动记录
	public RunDisplay queryLatest() {
		List<RunDisplay> list = queryAll();
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	// 查询所有的
	public List<RunDisplay> queryAll() {
		 return mRunDisplayDao.queryBuilder().orderDesc(RunDisplayDao.Properties.StartTime).list();
	}

	// 获取未同步或者已经同步的数据
	public List<RunDisplay> query(boolean isSync) {
		return mRunDisplayDao.queryBuilder()
				.where(RunDisplayDao.Properties.IsSync.eq(isSync))
				.orderDesc(RunDisplayDao.Properties.StartTime).list();
	}

	// 获得总数
	public int getCount() {
		List<RunDisplay> list = queryAll();
		if (list == null) {
			return 0;
		}
		return list.size();
	}

	// 查询指定时间的汇总
	public List<RunDisplay> query(long start, long end) {
		return mRunDisplayDao.queryBuilder()
				.where(RunDisplayDao.Properties.StartTime.between(start, end))
				.orderDesc(RunDisplayDao.Properties.StartTime).list();
	}

}
