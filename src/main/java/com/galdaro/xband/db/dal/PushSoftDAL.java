/*
 * Keeps PushSoftware rows keyed by package name. insertOrUpdate finds a stored row with
 * query(String), gives the bean that row's id and updates; otherwise it inserts.
 */
package com.galdaro.xband.db.dal;

import android.util.Log;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.PushSoftware;
import com.galdaro.xband.db.dao.PushSoftwareDao;

import java.util.List;

public class PushSoftDAL extends DataBaseHelper {

	private PushSoftwareDao mBeanDao = mDaoSession.getPushSoftwareDao();

	/**
	 * Synchronized on this instance, so two upserts of the same package through one object cannot
	 * both find no row and insert twice.
	 */
	public synchronized void insertOrUpdate(PushSoftware bean) {
		PushSoftware temp = query(bean.getPackName());
		if (temp != null) {
			Log.i("Jxr35", "update.. id: " + temp.getId());
			bean.setId(temp.getId());
			update(bean);
		} else {
			insert(bean);
		}
	}

	public long insert(PushSoftware bean) {
		try {
			return mBeanDao.insert(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when insert threw; 0 is returned in place of a row id.
		return 0;
	}

	public void update(PushSoftware bean) {
		mBeanDao.update(bean);
	}

	public void delete(PushSoftware bean) {
		mBeanDao.delete(bean);
	}

	public void deleteAll() {
		mBeanDao.deleteAll();
	}

	public PushSoftware query(String name) {
		List<PushSoftware> list = mBeanDao.queryBuilder().where(PushSoftwareDao.Properties.PackName.eq(name)).list();
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	public List<PushSoftware> queryAll() {
		return mBeanDao.queryBuilder().list();
	}
}
