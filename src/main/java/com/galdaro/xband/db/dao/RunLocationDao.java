/*
 * Maps RunLocation objects to the RUN_LOCATION table for greenDAO's AbstractDao. Each row has a
 * nullable DISPLAY_ID integer, plus latitude, longitude, speed, a split time and accuracy. The
 * table definition puts no foreign-key constraint on DISPLAY_ID. bindValues writes the fields by
 * 1-based index into a reused statement, and the readEntity methods read them at cursor offset
 * plus ordinal. updateKeyAfterInsert copies SQLite's row id back after an insert.
 */
package com.galdaro.xband.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdaro.xband.db.bean.RunLocation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RUN_LOCATION".
*/
public class RunLocationDao extends AbstractDao<RunLocation, Long> {

    public static final String TABLENAME = "RUN_LOCATION";

    /**
     * Properties of entity RunLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A nullable Long, unlike the primitive fields that follow, so it gets its own null check
         * when bound and when read.
         */
        public final static Property DisplayId = new Property(1, Long.class, "displayId", false, "DISPLAY_ID");
        public final static Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public final static Property Speed = new Property(4, double.class, "speed", false, "SPEED");
        public final static Property SplitTime = new Property(5, long.class, "splitTime", false, "SPLIT_TIME");
        /**
         * A float kept in a REAL column: bindValues widens it to double, and readEntity narrows it
         * back with getFloat.
         */
        public final static Property Accuracy = new Property(6, float.class, "accuracy", false, "ACCURACY");
    }


    public RunLocationDao(DaoConfig config) {
        super(config);
    }
    
    public RunLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated creation a no-op; without it, a second CREATE fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from "_id", DISPLAY_ID is the only column that accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RUN_LOCATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DISPLAY_ID\" INTEGER," + // 1: displayId
                "\"LATITUDE\" REAL NOT NULL ," + // 2: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 3: longitude
                "\"SPEED\" REAL NOT NULL ," + // 4: speed
                "\"SPLIT_TIME\" INTEGER NOT NULL ," + // 5: splitTime
                "\"ACCURACY\" REAL NOT NULL );"); // 6: accuracy
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RUN_LOCATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RunLocation entity) {
        // Clearing is what makes an unbound id or displayId end up NULL rather than holding the
        // last entity's value on the reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so AUTOINCREMENT supplies the key on insert.
            stmt.bindLong(1, id);
        }
 
        Long displayId = entity.getDisplayId();
        // A null displayId is left unbound, so the column is stored as NULL.
        if (displayId != null) {
            stmt.bindLong(2, displayId);
        }
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindDouble(5, entity.getSpeed());
        stmt.bindLong(6, entity.getSplitTime());
        // The float accuracy is widened to double for bindDouble.
        stmt.bindDouble(7, entity.getAccuracy());
    }

    /**
     * Same bindings as the DatabaseStatement overload for the Android statement type; change both
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RunLocation entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long displayId = entity.getDisplayId();
        if (displayId != null) {
            stmt.bindLong(2, displayId);
        }
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindDouble(5, entity.getSpeed());
        stmt.bindLong(6, entity.getSplitTime());
        stmt.bindDouble(7, entity.getAccuracy());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a RunLocation from the row whose first entity column is at offset; with offset 1,
     * displayId is column 2, speed is column 5 and accuracy is column 7. The id and displayId are
     * checked with isNull so a NULL stays null instead of becoming a number.
     */
    @Override
    public RunLocation readEntity(Cursor cursor, int offset) {
        RunLocation entity = new RunLocation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // displayId
            cursor.getDouble(offset + 2), // latitude
            cursor.getDouble(offset + 3), // longitude
            cursor.getDouble(offset + 4), // speed
            cursor.getLong(offset + 5), // splitTime
            cursor.getFloat(offset + 6) // accuracy
        );
        return entity;
    }
     
    /**
     * Overwrites the fields of an existing instance from the same layout, for refreshing an entity
     * already in memory.
     */
    @Override
    public void readEntity(Cursor cursor, RunLocation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDisplayId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLatitude(cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
        entity.setSpeed(cursor.getDouble(offset + 4));
        entity.setSplitTime(cursor.getLong(offset + 5));
        entity.setAccuracy(cursor.getFloat(offset + 6));
     }
    
    /**
     * Stores the row id of the newly inserted row in the entity so that later updates and deletes
     * address that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(RunLocation entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity as well as for an entity not yet inserted.
     */
    @Override
    public Long getKey(RunLocation entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, a null entity is not accepted here; a null id means the entity has no row
     * yet.
     */
    @Override
    public boolean hasKey(RunLocation entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class call updateKeyAfterInsert after inserts.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
