/*
 * Stores and looks up PlateBean rows through a greenDAO DAO, using the server id as the key for
 * upserts. insertOrUpdate looks the bean up with query(long). If a row is found, it copies that
 * row's primary key onto the bean and updates; otherwise it inserts. insertOrUpdateAll applies
 * this to each element.
 */
package com.galdaro.xband.db.dal;

import android.util.Log;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.PlateBean;
import com.galdaro.xband.db.dao.PlateBeanDao;

import java.util.List;

public class PlateBeanDAL extends DataBaseHelper {

	/**
	 * Field initializers run after the DataBaseHelper constructor, so this reads whatever session
	 * mDaoSession holds at that point.
	 */
	private  PlateBeanDao mBeanDao = mDaoSession.getPlateBeanDao();

	public void insertOrUpdateAll(List<PlateBean> list) {

		if (list == null || list.size() == 0) {
			return;
		}

		for (PlateBean bean : list) {
			insertOrUpdate(bean);
		}
	}

	/**
	 * Locks on this instance only, so the lookup and the write cannot interleave with another
	 * upsert on the same object. Copying the id makes update overwrite the stored row: if server
	 * id 42 is stored as row 7, the bean's mId becomes 7.
	 */
	public synchronized void insertOrUpdate(PlateBean bean) {
		PlateBean temp = query(bean.mServerId);
		if (temp != null) {
			Log.i("Jxr35", "update.. id: " + temp.mId);
			bean.mId = temp.mId;
			update(bean);
		} else {
			insert(bean);
		}
	}

	/**
	 * Returns greenDAO's row id, or 0 when insert throws, since the exception is only printed.
	 */
	public long insert(PlateBean bean) {
		try {
			return mBeanDao.insert(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void update(PlateBean bean) {
		mBeanDao.update(bean);
	}

	public void delete(PlateBean bean) {
		mBeanDao.delete(bean);
	}

	public void deleteAll() {
		mBeanDao.deleteAll();
	}

	public PlateBean query(long mServerId) {
		List<PlateBean> list = mBeanDao.queryBuilder()
				.where(PlateBeanDao.Properties.MServerId.eq(mServerId)).list();
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	public PlateBean query(String name) {
		List<PlateBean> list = mBeanDao.queryBuilder()
				.where(PlateBeanDao.Properties.MPlateName.eq(name)).list();
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	public List<PlateBean> queryAll() {
		// Highest server id first.
		return mBeanDao.queryBuilder().orderDesc(PlateBeanDao.Properties.MServerId).list();
	}
}
