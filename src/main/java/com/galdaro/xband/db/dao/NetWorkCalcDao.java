/*
 * Maps NetWorkCalc entities to the NET_WORK_CALC table, which has no primary key column: just a
 * UNIQUE text NET_URL and a NOT NULL integer NEXT_TIME. The key type is Void, so every key method
 * here yields null and rows cannot be loaded or cached by key. The only identity a row has is its
 * unique NET_URL. bindValues and readEntity share the column order NET_URL, NEXT_TIME.
 */
package com.galdaro.xband.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdaro.xband.db.bean.NetWorkCalc;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NET_WORK_CALC".
*/
public class NetWorkCalcDao extends AbstractDao<NetWorkCalc, Void> {

    public static final String TABLENAME = "NET_WORK_CALC";

    /**
     * Properties of entity NetWorkCalc.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Neither property is marked as primary key; ordinals 0 and 1 fix the column order.
         */
        public final static Property NetUrl = new Property(0, String.class, "netUrl", false, "NET_URL");
        public final static Property NextTime = new Property(1, long.class, "nextTime", false, "NEXT_TIME");
    }


    public NetWorkCalcDao(DaoConfig config) {
        super(config);
    }
    
    public NetWorkCalcDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UNIQUE rejects a second row with the same non-null NET_URL, but SQLite allows many rows
        // whose NET_URL is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NET_WORK_CALC\" (" + //
                "\"NET_URL\" TEXT UNIQUE ," + // 0: netUrl
                "\"NEXT_TIME\" INTEGER NOT NULL );"); // 1: nextTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NET_WORK_CALC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NetWorkCalc entity) {
        // After clearing, a null netUrl is left unbound and stored as NULL. nextTime is a
        // primitive long, so it is always bound and satisfies NOT NULL.
        stmt.clearBindings();
 
        String netUrl = entity.getNetUrl();
        if (netUrl != null) {
            stmt.bindString(1, netUrl);
        }
        stmt.bindLong(2, entity.getNextTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NetWorkCalc entity) {
        stmt.clearBindings();
 
        String netUrl = entity.getNetUrl();
        if (netUrl != null) {
            stmt.bindString(1, netUrl);
        }
        stmt.bindLong(2, entity.getNextTime());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so the result is null for every row.
        return null;
    }    

    @Override
    public NetWorkCalc readEntity(Cursor cursor, int offset) {
        // Only NET_URL can be NULL. NEXT_TIME is read with getLong directly because the schema
        // forbids NULL there.
        NetWorkCalc entity = new NetWorkCalc( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // netUrl
            cursor.getLong(offset + 1) // nextTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NetWorkCalc entity, int offset) {
        // Overwrites both fields of an existing entity from the row at offset.
        entity.setNetUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNextTime(cursor.getLong(offset + 1));
     }
    
    /**
     * The generated row id is discarded because the entity has no field to hold a key.
     */
    @Override
    protected final Void updateKeyAfterInsert(NetWorkCalc entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(NetWorkCalc entity) {
        // Always null, matching the Void key type.
        return null;
    }

    @Override
    public boolean hasKey(NetWorkCalc entity) {
        // No primary key: rows are matched by the unique NET_URL column in insertOrReplace.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
