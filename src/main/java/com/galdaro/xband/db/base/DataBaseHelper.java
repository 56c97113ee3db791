/*
 * Opens the writable database through the SQLiteHelper singleton and builds one DaoSession over
 * it, keeping both in static fields. Until initDatabase runs, getSQLiteDataBase and subclasses
 * reading mDaoSession see null.
 */
package com.galdaro.xband.db.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galdaro.xband.db.SQLiteHelper;
import com.galdaro.xband.db.dao.DaoMaster;
import com.galdaro.xband.db.dao.DaoSession;

public class DataBaseHelper {

    protected static final String TAG = "Jxr35";

    private static SQLiteDatabase mSQLiteDataBase;
    protected static DaoSession mDaoSession;

    /**
     * Each call replaces the stored database and session with new ones.
     */
    public static void initDatabase(Context context) {
        SQLiteHelper helper = SQLiteHelper.getInstance(context);
        mSQLiteDataBase = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(mSQLiteDataBase);
        mDaoSession = daoMaster.newSession();
    }

    public SQLiteDatabase getSQLiteDataBase() {
        return mSQLiteDataBase;
    }
}
