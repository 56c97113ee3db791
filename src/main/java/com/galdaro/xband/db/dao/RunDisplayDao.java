/*
 * Maps RunDisplay objects to the RUN_DISPLAY table for greenDAO's AbstractDao. Every column except
 * the auto-assigned id is NOT NULL because every other field is a primitive. So bindValues binds
 * all of them, and only the id can be left unbound. Reading uses column offset plus ordinal and
 * turns the stored 1/0 flag back into a boolean. After an insert, updateKeyAfterInsert stores
 * SQLite's new row id in the entity.
 */
package com.galdaro.xband.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdaro.xband.db.bean.RunDisplay;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RUN_DISPLAY".
*/
public class RunDisplayDao extends AbstractDao<RunDisplay, Long> {

    public static final String TABLENAME = "RUN_DISPLAY";

    /**
     * Properties of entity RunDisplay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 give each field's position in the table and in cursor reads; bind
         * indices are always one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartTime = new Property(1, long.class, "startTime", false, "START_TIME");
        public final static Property Duration = new Property(2, long.class, "duration", false, "DURATION");
        /**
         * A double kept in a REAL column, written with bindDouble and read with getDouble.
         */
        public final static Property Distance = new Property(3, double.class, "distance", false, "DISTANCE");
        public final static Property IsSync = new Property(4, boolean.class, "isSync", false, "IS_SYNC");
        public final static Property State = new Property(5, int.class, "state", false, "STATE");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
    }


    public RunDisplayDao(DaoConfig config) {
        super(config);
    }
    
    public RunDisplayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes the CREATE a no-op for an existing table; without it, creating twice
        // fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RUN_DISPLAY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"START_TIME\" INTEGER NOT NULL ," + // 1: startTime
                "\"DURATION\" INTEGER NOT NULL ," + // 2: duration
                "\"DISTANCE\" REAL NOT NULL ," + // 3: distance
                "\"IS_SYNC\" INTEGER NOT NULL ," + // 4: isSync
                "\"STATE\" INTEGER NOT NULL ," + // 5: state
                "\"TYPE\" INTEGER NOT NULL );"); // 6: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is absent fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RUN_DISPLAY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RunDisplay entity) {
        // The statement is reused, so clearing it keeps an unbound id from carrying over the
        // previous entity's id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is not bound, so the AUTOINCREMENT column assigns a new one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getDuration());
        stmt.bindDouble(4, entity.getDistance());
        // The boolean is stored as 1L for true and 0L for false.
        stmt.bindLong(5, entity.getIsSync() ? 1L: 0L);
        // state and type are ints widened to long for bindLong; readEntity narrows them back with
        // getInt.
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getType());
    }

    /**
     * Same bindings as the DatabaseStatement overload; the two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RunDisplay entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getDuration());
        stmt.bindDouble(4, entity.getDistance());
        stmt.bindLong(5, entity.getIsSync() ? 1L: 0L);
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new RunDisplay from the row whose first entity column is at offset; with offset 2,
     * duration is read from column 4 and type from column 8. Only the id is checked for NULL,
     * since the table forbids NULL elsewhere.
     */
    @Override
    public RunDisplay readEntity(Cursor cursor, int offset) {
        RunDisplay entity = new RunDisplay( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // startTime
            cursor.getLong(offset + 2), // duration
            cursor.getDouble(offset + 3), // distance
            cursor.getShort(offset + 4) != 0, // isSync
            cursor.getInt(offset + 5), // state
            cursor.getInt(offset + 6) // type
        );
        return entity;
    }
     
    /**
     * Refills an existing instance with the same column layout instead of creating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, RunDisplay entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.getLong(offset + 1));
        entity.setDuration(cursor.getLong(offset + 2));
        entity.setDistance(cursor.getDouble(offset + 3));
        entity.setIsSync(cursor.getShort(offset + 4) != 0);
        entity.setState(cursor.getInt(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
     }
    
    /**
     * Receives the row id SQLite assigned on insert and writes it into the entity, so the entity
     * now has a key.
     */
    @Override
    protected final Long updateKeyAfterInsert(RunDisplay entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RunDisplay entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity, so a null entity is not allowed here, unlike getKey.
     */
    @Override
    public boolean hasKey(RunDisplay entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class write the new id back through updateKeyAfterInsert after
     * each insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
