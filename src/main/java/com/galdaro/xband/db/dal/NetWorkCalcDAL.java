/*
 * Stores NetWorkCalc entries keyed by network url through the DAO taken from mDaoSession. query
 * returns a matching row or a new unsaved entry, and insertOrUpdate writes the given entry with
 * insertOrReplace on every path.
 */
package com.galdaro.xband.db.dal;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.NetWorkCalc;
import com.galdaro.xband.db.dao.NetWorkCalcDao;

import java.util.List;

public class NetWorkCalcDAL extends DataBaseHelper{

	private NetWorkCalcDao netWorkCalcDao = null;

	public NetWorkCalcDAL() {
		if (null == netWorkCalcDao) {
			netWorkCalcDao = mDaoSession.getNetWorkCalcDao();
		}
	}
	/**
	 * query never returns null, so the else branch is not reached. Both inner branches call
	 * insertOrReplace with info; the positive next time branch first sets info's url from the
	 * matched row.
	 */
	public void insertOrUpdate(NetWorkCalc info){
		NetWorkCalc entity = query(info.getNetUrl());
		if (null != entity) {
			if(entity.getNextTime() > 0){
				info.setNetUrl(entity.getNetUrl());
				netWorkCalcDao.insertOrReplace(info);
			}else{
				netWorkCalcDao.insertOrReplace(info);
			}
		} else {
			netWorkCalcDao.insertOrReplace(info);
		}
	}
	
	public void update(NetWorkCalc info){
		netWorkCalcDao.update(info);
	}
	
	public void deleteAll(){
		netWorkCalcDao.deleteAll();
	}
	
	// returns a fresh entry with next time 0 when the url is not stored yet
	public NetWorkCalc query(String url){
         // Matches on url equality and keeps the first row if several match.
         List<NetWorkCalc> list = netWorkCalcDao
                 .queryBuilder().where(NetWorkCalcDao.Properties.NetUrl.eq(url)).list();
         if(null != list && list.size() > 0){
             return list.get(0);
         }
         // The new entry is only returned, not saved, so nothing is written until insertOrUpdate
         // or update is called with it.
         return new NetWorkCalc(url, 0);
	}

}
