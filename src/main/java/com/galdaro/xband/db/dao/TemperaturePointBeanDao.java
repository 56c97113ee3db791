/*
 * Persists TemperaturePointBean objects as rows of the TEMPERATURE_POINT_BEAN SQLite table for
 * greenDAO's AbstractDao. Only the id can be NULL; time, value and isSync are primitives in NOT
 * NULL columns and are always bound. The column order _id, TIME, VALUE, IS_SYNC is shared by
 * Properties, createTable, the bind parameters and the cursor offsets.
 */
package com.galdaro.xband.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdaro.xband.db.bean.TemperaturePointBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEMPERATURE_POINT_BEAN".
*/
public class TemperaturePointBeanDao extends AbstractDao<TemperaturePointBean, Long> {

    public static final String TABLENAME = "TEMPERATURE_POINT_BEAN";

    /**
     * Properties of entity TemperaturePointBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Position 0 is the key column; each Property position plus one gives its bind parameter,
         * so Value at position 2 is parameter 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * time is a long field stored in an INTEGER column, so the full 64-bit value is kept.
         */
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
        public final static Property Value = new Property(2, float.class, "value", false, "VALUE");
        public final static Property IsSync = new Property(3, boolean.class, "isSync", false, "IS_SYNC");
    }


    public TemperaturePointBeanDao(DaoConfig config) {
        super(config);
    }
    
    public TemperaturePointBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means a NULL id on insert gets a fresh rowid, while the other three
        // columns must always be supplied.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPERATURE_POINT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIME\" INTEGER NOT NULL ," + // 1: time
                "\"VALUE\" REAL NOT NULL ," + // 2: value
                "\"IS_SYNC\" INTEGER NOT NULL );"); // 3: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPERATURE_POINT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TemperaturePointBean entity) {
        // Removes bindings from any earlier use of the statement, so an entity with a null id
        // leaves parameter 1 as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound unconditionally, so zero values are stored as 0.
        stmt.bindLong(2, entity.getTime());
        // The float widens exactly to double for the REAL column; getFloat in readEntity narrows
        // it back to the same float.
        stmt.bindDouble(3, entity.getValue());
        stmt.bindLong(4, entity.getIsSync() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TemperaturePointBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());
        stmt.bindDouble(3, entity.getValue());
        stmt.bindLong(4, entity.getIsSync() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TemperaturePointBean readEntity(Cursor cursor, int offset) {
        // Reads at offset plus position, so with offset 4 the value comes from cursor column 6;
        // isSync is true for any nonzero stored number.
        TemperaturePointBean entity = new TemperaturePointBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // time
            cursor.getFloat(offset + 2), // value
            cursor.getShort(offset + 3) != 0 // isSync
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TemperaturePointBean entity, int offset) {
        // Refreshes an existing object by overwriting all four fields from the cursor.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setValue(cursor.getFloat(offset + 2));
        entity.setIsSync(cursor.getShort(offset + 3) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TemperaturePointBean entity, long rowId) {
        // Writes the rowid SQLite assigned into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TemperaturePointBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TemperaturePointBean entity) {
        // getId is called without a null check, so the entity passed in must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
