/*
 * Converts StepDetails objects to and from rows of the STEP_DETAILS SQLite table on behalf of
 * greenDAO's AbstractDao. The table is created and dropped through the static methods, rows are
 * written by the bindValues overloads and read back by readKey and the two readEntity methods. All
 * of these share one column order, _id at position 0 through IS_SYNC at position 10, which the
 * Properties positions also record. Inserted rows get their key from SQLite, and
 * updateKeyAfterInsert writes it back into the object.
 */
package com.galdaro.xband.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdaro.xband.db.bean.StepDetails;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STEP_DETAILS".
*/
public class StepDetailsDao extends AbstractDao<StepDetails, Long> {

    public static final String TABLENAME = "STEP_DETAILS";

    /**
     * Properties of entity StepDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property positions are zero-based column indexes; the matching statement parameter is
         * one higher, so IsSync at position 10 binds as parameter 11.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceType = new Property(1, String.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Interval = new Property(4, int.class, "interval", false, "INTERVAL");
        /**
         * totalActiveTime, like interval, is an int field, so its column is NOT NULL and it is
         * bound and read without a null check.
         */
        public final static Property TotalActiveTime = new Property(5, int.class, "totalActiveTime", false, "TOTAL_ACTIVE_TIME");
        /**
         * The column is named INDEX; the double quotes in createTable and dropTable are what let
         * SQLite accept this word as a column name.
         */
        public final static Property Index = new Property(6, String.class, "index", false, "INDEX");
        public final static Property Counts = new Property(7, String.class, "counts", false, "COUNTS");
        public final static Property Miles = new Property(8, String.class, "miles", false, "MILES");
        public final static Property Calories = new Property(9, String.class, "calories", false, "CALORIES");
        public final static Property IsSync = new Property(10, boolean.class, "isSync", false, "IS_SYNC");
    }


    public StepDetailsDao(DaoConfig config) {
        super(config);
    }
    
    public StepDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes the call harmless when the table already exists, since the statement
        // gains IF NOT EXISTS.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the positions used by bindValues and readEntity; the
        // AUTOINCREMENT key means a NULL id on insert receives a fresh rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"STEP_DETAILS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_TYPE\" TEXT," + // 1: deviceType
                "\"DEVICE_ID\" TEXT," + // 2: deviceId
                "\"DATE\" TEXT," + // 3: date
                "\"INTERVAL\" INTEGER NOT NULL ," + // 4: interval
                "\"TOTAL_ACTIVE_TIME\" INTEGER NOT NULL ," + // 5: totalActiveTime
                "\"INDEX\" TEXT," + // 6: index
                "\"COUNTS\" TEXT," + // 7: counts
                "\"MILES\" TEXT," + // 8: miles
                "\"CALORIES\" TEXT," + // 9: calories
                "\"IS_SYNC\" INTEGER NOT NULL );"); // 10: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEP_DETAILS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StepDetails entity) {
        // Parameters left unbound after this call are NULL, which is how null string fields reach
        // the table; skipping it would let values from an earlier bind on this statement leak into
        // the row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When the entity has no id yet, parameter 1 stays NULL and SQLite assigns the key
            // during insert.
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
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
        // Interval and totalActiveTime are primitives and are always bound, so a zero is stored as
        // 0 rather than NULL.
        stmt.bindLong(5, entity.getInterval());
        stmt.bindLong(6, entity.getTotalActiveTime());
 
        String index = entity.getIndex();
        if (index != null) {
            stmt.bindString(7, index);
        }
 
        String counts = entity.getCounts();
        if (counts != null) {
            stmt.bindString(8, counts);
        }
 
        String miles = entity.getMiles();
        if (miles != null) {
            stmt.bindString(9, miles);
        }
 
        String calories = entity.getCalories();
        if (calories != null) {
            stmt.bindString(10, calories);
        }
        // true is written as 1 and false as 0; on read any nonzero value counts as true.
        stmt.bindLong(11, entity.getIsSync() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StepDetails entity) {
        // Same binding as the DatabaseStatement version for an Android SQLiteStatement; a change
        // to one overload must be made to the other.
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
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
        stmt.bindLong(5, entity.getInterval());
        stmt.bindLong(6, entity.getTotalActiveTime());
 
        String index = entity.getIndex();
        if (index != null) {
            stmt.bindString(7, index);
        }
 
        String counts = entity.getCounts();
        if (counts != null) {
            stmt.bindString(8, counts);
        }
 
        String miles = entity.getMiles();
        if (miles != null) {
            stmt.bindString(9, miles);
        }
 
        String calories = entity.getCalories();
        if (calories != null) {
            stmt.bindString(10, calories);
        }
        stmt.bindLong(11, entity.getIsSync() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor, found at offset; NULL
        // maps to a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StepDetails readEntity(Cursor cursor, int offset) {
        // Columns are taken at offset plus position, so for offset 0 calories comes from column 9
        // and isSync from column 10; the int columns are read directly because their NOT NULL
        // schema rules out NULL.
        StepDetails entity = new StepDetails( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.getInt(offset + 4), // interval
            cursor.getInt(offset + 5), // totalActiveTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // index
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // counts
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // miles
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // calories
            cursor.getShort(offset + 10) != 0 // isSync
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StepDetails entity, int offset) {
        // Overwrites every field of an existing object from the cursor, in the same order as the
        // constructor path, turning NULL string columns into null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInterval(cursor.getInt(offset + 4));
        entity.setTotalActiveTime(cursor.getInt(offset + 5));
        entity.setIndex(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCounts(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMiles(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCalories(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsSync(cursor.getShort(offset + 10) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(StepDetails entity, long rowId) {
        // Stores the new rowid in the entity and returns it as the key, so the object and its row
        // are linked after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StepDetails entity) {
        // A null entity and an entity without an id both give null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StepDetails entity) {
        // The entity must be non-null here because getId is called on it directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that StepDetails objects may be written to after creation, as
        // updateKeyAfterInsert and the refreshing readEntity do.
        return true;
    }
    
}
