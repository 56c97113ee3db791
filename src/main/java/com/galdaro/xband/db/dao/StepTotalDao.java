/*
 * Reads and writes StepTotal objects as rows of the STEP_TOTAL SQLite table through greenDAO's
 * AbstractDao callbacks. Apart from the optional id and date, every field is a primitive, stored
 * in a NOT NULL column and bound and read without null checks. One column order, _id at position 0
 * through CALORIES at position 5, is shared by Properties, createTable, the bind parameters and
 * the cursor offsets.
 */
package com.galdaro.xband.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdaro.xband.db.bean.StepTotal;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STEP_TOTAL".
*/
public class StepTotalDao extends AbstractDao<StepTotal, Long> {

    public static final String TABLENAME = "STEP_TOTAL";

    /**
     * Properties of entity StepTotal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Position 0 with the true flag makes _id the key; each later position plus one is its
         * bind parameter, so Miles at position 4 is parameter 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, String.class, "date", false, "DATE");
        public final static Property TotalActiveTime = new Property(2, int.class, "totalActiveTime", false, "TOTAL_ACTIVE_TIME");
        public final static Property Counts = new Property(3, int.class, "counts", false, "COUNTS");
        /**
         * Miles and calories are float fields held in REAL columns, which store the value as a
         * double.
         */
        public final static Property Miles = new Property(4, float.class, "miles", false, "MILES");
        public final static Property Calories = new Property(5, float.class, "calories", false, "CALORIES");
    }


    public StepTotalDao(DaoConfig config) {
        super(config);
    }
    
    public StepTotalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL on the last four columns matches their primitive fields; only _id and DATE can
        // be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"STEP_TOTAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" TEXT," + // 1: date
                "\"TOTAL_ACTIVE_TIME\" INTEGER NOT NULL ," + // 2: totalActiveTime
                "\"COUNTS\" INTEGER NOT NULL ," + // 3: counts
                "\"MILES\" REAL NOT NULL ," + // 4: miles
                "\"CALORIES\" REAL NOT NULL );"); // 5: calories
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEP_TOTAL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StepTotal entity) {
        // Resets earlier bindings so that a null date is stored as NULL rather than a value left
        // from a previous bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An entity without an id leaves this parameter NULL, and SQLite then generates the
            // key on insert.
            stmt.bindLong(1, id);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
        // The int fields bind as longs and are always present, so zero is written as 0.
        stmt.bindLong(3, entity.getTotalActiveTime());
        stmt.bindLong(4, entity.getCounts());
        // The float is widened to double for binding; the widening is exact, and reading back with
        // getFloat restores the same float.
        stmt.bindDouble(5, entity.getMiles());
        stmt.bindDouble(6, entity.getCalories());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StepTotal entity) {
        // Mirrors the DatabaseStatement overload for an Android SQLiteStatement; both must bind
        // the same parameters in the same order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
        stmt.bindLong(3, entity.getTotalActiveTime());
        stmt.bindLong(4, entity.getCounts());
        stmt.bindDouble(5, entity.getMiles());
        stmt.bindDouble(6, entity.getCalories());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the key at the start of this entity's columns, or null if that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StepTotal readEntity(Cursor cursor, int offset) {
        // Values are read at offset plus position, so with offset 2 the counts column is cursor
        // column 5; only id and date need isNull checks.
        StepTotal entity = new StepTotal( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // date
            cursor.getInt(offset + 2), // totalActiveTime
            cursor.getInt(offset + 3), // counts
            cursor.getFloat(offset + 4), // miles
            cursor.getFloat(offset + 5) // calories
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StepTotal entity, int offset) {
        // Refreshes an existing object in place, replacing all six fields from the cursor.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTotalActiveTime(cursor.getInt(offset + 2));
        entity.setCounts(cursor.getInt(offset + 3));
        entity.setMiles(cursor.getFloat(offset + 4));
        entity.setCalories(cursor.getFloat(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(StepTotal entity, long rowId) {
        // Copies the rowid SQLite assigned back into the object so it can later be updated or
        // deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StepTotal entity) {
        if(entity != null) {
            // Gives null for a null entity as well as for one never inserted.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StepTotal entity) {
        // Calls getId directly, so a null entity is not allowed here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks StepTotal objects as changeable after creation, consistent with the key write-back
        // and in-place refresh above.
        return true;
    }
    
}
