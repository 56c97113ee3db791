/*
 * Maps RealRate objects to the REAL_RATE SQLite table for greenDAO's AbstractDao, which drives
 * these methods on insert, update, load and query. bindValues writes the ten fields into a reused
 * prepared statement by 1-based index. readKey and the two readEntity methods read them back from
 * a cursor at column offset plus ordinal. Booleans are stored as INTEGER 1 or 0, and only the id
 * and the four string fields may be NULL. After an insert, updateKeyAfterInsert writes the new row
 * id into the entity.
 */
package com.galdaro.xband.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdaro.xband.db.bean.RealRate;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REAL_RATE".
*/
public class RealRateDao extends AbstractDao<RealRate, Long> {

    public static final String TABLENAME = "REAL_RATE";

    /**
     * Properties of entity RealRate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 follow the CREATE TABLE column order. Changing one needs matching
         * changes to the bind indices (ordinal + 1) and to the cursor offsets in both readEntity
         * methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceType = new Property(1, String.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property StartTime = new Property(3, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(4, long.class, "endTime", false, "END_TIME");
        public final static Property ValueString = new Property(5, String.class, "valueString", false, "VALUE_STRING");
        public final static Property TimeString = new Property(6, String.class, "timeString", false, "TIME_STRING");
        /**
         * Declared boolean but kept in an INTEGER column: bindValues writes 1 or 0, and readEntity
         * treats any non-zero value as true.
         */
        public final static Property IsSync = new Property(7, boolean.class, "isSync", false, "IS_SYNC");
        public final static Property IsDeleted = new Property(8, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property UpdateTime = new Property(9, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public RealRateDao(DaoConfig config) {
        super(config);
    }
    
    public RealRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With IF NOT EXISTS the statement does nothing when the table already exists; without it,
        // a second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The three time columns and the two flags are NOT NULL because they back primitive
        // fields, so every write binds them. The four TEXT columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"REAL_RATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_TYPE\" TEXT," + // 1: deviceType
                "\"DEVICE_ID\" TEXT," + // 2: deviceId
                "\"START_TIME\" INTEGER NOT NULL ," + // 3: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 4: endTime
                "\"VALUE_STRING\" TEXT," + // 5: valueString
                "\"TIME_STRING\" TEXT," + // 6: timeString
                "\"IS_SYNC\" INTEGER NOT NULL ," + // 7: isSync
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 8: isDeleted
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 9: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REAL_RATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RealRate entity) {
        // Clearing is required because the statement is reused. A null string field is simply not
        // bound, and without this step it would keep the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so AUTOINCREMENT assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(2, deviceType);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        stmt.bindLong(4, entity.getStartTime());
        stmt.bindLong(5, entity.getEndTime());
 
        String valueString = entity.getValueString();
        if (valueString != null) {
            stmt.bindString(6, valueString);
        }
 
        String timeString = entity.getTimeString();
        if (timeString != null) {
            stmt.bindString(7, timeString);
        }
        // SQLite has no boolean type, so true is bound as 1L and false as 0L; the same applies to
        // isDeleted on the next line.
        stmt.bindLong(8, entity.getIsSync() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsDeleted() ? 1L: 0L);
        stmt.bindLong(10, entity.getUpdateTime());
    }

    /**
     * Mirror of the DatabaseStatement overload for the Android statement type; any column change
     * must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RealRate entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(2, deviceType);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        stmt.bindLong(4, entity.getStartTime());
        stmt.bindLong(5, entity.getEndTime());
 
        String valueString = entity.getValueString();
        if (valueString != null) {
            stmt.bindString(6, valueString);
        }
 
        String timeString = entity.getTimeString();
        if (timeString != null) {
            stmt.bindString(7, timeString);
        }
        stmt.bindLong(8, entity.getIsSync() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsDeleted() ? 1L: 0L);
        stmt.bindLong(10, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a RealRate from the row whose first entity column is at offset; with offset 0,
     * startTime is column 3, isSync is column 7 and updateTime is column 9. The id and the text
     * columns are checked with isNull so a NULL stays null.
     */
    @Override
    public RealRate readEntity(Cursor cursor, int offset) {
        RealRate entity = new RealRate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.getLong(offset + 3), // startTime
            cursor.getLong(offset + 4), // endTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // valueString
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // timeString
            cursor.getShort(offset + 7) != 0, // isSync
            cursor.getShort(offset + 8) != 0, // isDeleted
            cursor.getLong(offset + 9) // updateTime
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance from the same layout, for refreshing a loaded
     * entity rather than recreating it.
     */
    @Override
    public void readEntity(Cursor cursor, RealRate entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartTime(cursor.getLong(offset + 3));
        entity.setEndTime(cursor.getLong(offset + 4));
        entity.setValueString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTimeString(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // getShort(...) != 0 reverses the 1/0 encoding, so a stored 1 reads back as true and 0 as
        // false.
        entity.setIsSync(cursor.getShort(offset + 7) != 0);
        entity.setIsDeleted(cursor.getShort(offset + 8) != 0);
        entity.setUpdateTime(cursor.getLong(offset + 9));
     }
    
    /**
     * Receives the SQLite row id of the inserted row; setting it on the entity makes hasKey true
     * and lets later updates target that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(RealRate entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one not yet inserted.
     */
    @Override
    public Long getKey(RealRate entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity, unlike getKey above.
     */
    @Override
    public boolean hasKey(RealRate entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class call updateKeyAfterInsert, so inserted entities receive
     * their id.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
