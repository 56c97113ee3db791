/*
 * Maps BloodPressure objects to the BLOOD_PRESSURE table through greenDAO. bindValues writes the
 * seven fields into a reused prepared statement at 1-based indexes, skipping null strings so they
 * store NULL. readEntity builds or refills an object from cursor columns counted from an offset,
 * and updateKeyAfterInsert copies the new row id back into the entity. The Properties ordinals,
 * the CREATE TABLE columns, the bind indexes and the read offsets share one order, so adding or
 * moving a column means editing all four in step.
 */
package com.galdaro.xband.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdaro.xband.db.bean.BloodPressure;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BLOOD_PRESSURE".
*/
public class BloodPressureDao extends AbstractDao<BloodPressure, Long> {

    public static final String TABLENAME = "BLOOD_PRESSURE";

    /**
     * Properties of entity BloodPressure.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and primary key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceType = new Property(1, String.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        /**
         * SBP and DBP are both doubles in REAL columns. Their ordinals 3 and 4 must not be
         * swapped, or stored systolic and diastolic values trade places.
         */
        public final static Property Sbp = new Property(3, double.class, "sbp", false, "SBP");
        public final static Property Dbp = new Property(4, double.class, "dbp", false, "DBP");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
        /**
         * The last ordinal, 6. The boolean is stored as INTEGER 1 or 0, so bind index 7 and cursor
         * offset + 6 both refer to it.
         */
        public final static Property IsSync = new Property(6, boolean.class, "isSync", false, "IS_SYNC");
    }


    public BloodPressureDao(DaoConfig config) {
        super(config);
    }
    
    public BloodPressureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the create does nothing on an existing table; when it is
        // false, a repeated call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the two device columns accept NULL, matching the String fields. The pressures, time
        // and sync flag are primitives and are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BLOOD_PRESSURE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_TYPE\" TEXT," + // 1: deviceType
                "\"DEVICE_ID\" TEXT," + // 2: deviceId
                "\"SBP\" REAL NOT NULL ," + // 3: sbp
                "\"DBP\" REAL NOT NULL ," + // 4: dbp
                "\"TIME\" INTEGER NOT NULL ," + // 5: time
                "\"IS_SYNC\" INTEGER NOT NULL );"); // 6: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is absent fails; when it is true, the call
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOOD_PRESSURE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BloodPressure entity) {
        // The statement is reused across entities. Clearing first stops a skipped null id or
        // device string from inheriting the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound and inserts as NULL, letting SQLite assign the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String deviceType = entity.getDeviceType();
        // Null strings are skipped rather than bound, so the column receives NULL.
        if (deviceType != null) {
            stmt.bindString(2, deviceType);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        // Systolic binds at 4 and diastolic at 5, one above their ordinals 3 and 4.
        stmt.bindDouble(4, entity.getSbp());
        stmt.bindDouble(5, entity.getDbp());
        stmt.bindLong(6, entity.getTime());
        // Converts the boolean to 1 or 0 for the INTEGER column.
        stmt.bindLong(7, entity.getIsSync() ? 1L: 0L);
    }

    /**
     * Same logic for the platform SQLiteStatement; both overloads must stay identical in index
     * order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BloodPressure entity) {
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
        stmt.bindDouble(4, entity.getSbp());
        stmt.bindDouble(5, entity.getDbp());
        stmt.bindLong(6, entity.getTime());
        stmt.bindLong(7, entity.getIsSync() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from offset + 0, returning null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BloodPressure readEntity(Cursor cursor, int offset) {
        // Creates a new object through the seven-argument constructor, whose parameter order
        // matches these offsets exactly.
        BloodPressure entity = new BloodPressure( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.getDouble(offset + 3), // sbp
            cursor.getDouble(offset + 4), // dbp
            cursor.getLong(offset + 5), // time
            cursor.getShort(offset + 6) != 0 // isSync
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BloodPressure entity, int offset) {
        // Refills an existing object in place; all seven fields are set, so no stale data remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSbp(cursor.getDouble(offset + 3));
        entity.setDbp(cursor.getDouble(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
        entity.setIsSync(cursor.getShort(offset + 6) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BloodPressure entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BloodPressure entity) {
        // Returns null for a null entity rather than failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BloodPressure entity) {
        // A null id marks an entity that has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
