/*
 * Stores LocalFeature entries, one per hdVersion, through the DAO taken from mDaoSession. doInsert
 * finds a row with the same version, copies its id onto the new entry and writes with
 * insertOrReplace, so a version keeps a single row.
 */
package com.galdaro.xband.db.dal;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.LocalFeature;
import com.galdaro.xband.db.dao.LocalFeatureDao;

import java.util.List;

public class FeatureDAL extends DataBaseHelper{

	private LocalFeatureDao netWorkCalcDao = null;

	public FeatureDAL() {
		if (null == netWorkCalcDao) {
			netWorkCalcDao = mDaoSession.getLocalFeatureDao();
		}
	}
	/**
	 * Any exception, including from the lookup, is printed and swallowed, so callers cannot tell
	 * whether the write happened.
	 */
	public void doInsert(LocalFeature info){
		try{
			LocalFeature entity = query(info.getHdVersion());
			if (null != entity) {
				info.setId(entity.getId());
			}
			netWorkCalcDao.insertOrReplace(info);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void deleteAll(){
		netWorkCalcDao.deleteAll();
	}
	
	/**
	 * First row for the version, or null when none exists.
	 */
	public LocalFeature query(String version){
         List<LocalFeature> list = netWorkCalcDao
                 .queryBuilder().where(LocalFeatureDao.Properties.HdVersion.eq(version)).list();
         if(null != list && list.size() > 0){
             return list.get(0);
         }
         return null;
	}

}
