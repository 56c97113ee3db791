package com.galdaro.xband.db;

import android.content.Context;

import com.galdaro.xband.db.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Opens the app's database (name from BaseSQLiteDataConfig) and creates every DAO's table on
 * first use. One helper per application context.
 */
public class SQLiteHelper extends DatabaseOpenHelper {

    private static SQLiteHelper sInstance;

    private final Context mContext;

    private SQLiteHelper(Context context) {
        super(context, BaseSQLiteDataConfig.getDatabaseName(), DaoMaster.SCHEMA_VERSION);
        mContext = context;
    }

    /**
     * A new application context (a new Application object) gets a new helper.
     */
    public static synchronized SQLiteHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new SQLiteHelper(app);
        }
        return sInstance;
    }

    @Override
    public void onCreate(Database db) {
        DaoMaster.createAllTables(db, false);
    }
}
