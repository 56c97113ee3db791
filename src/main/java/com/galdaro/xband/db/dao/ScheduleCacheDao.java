/*
 * Maps ScheduleCache objects to the SCHEDULE_CACHE table for greenDAO's AbstractDao. The key field
 * is mId, stored in the "_id" column, so every key path goes through getMId and setMId:
 * bindValues, readKey, updateKeyAfterInsert, getKey and hasKey. Apart from the key, the server id,
 * title and detail value are nullable text. The three times and the two int codes are NOT NULL
 * integers, and mIsSync is stored as 1 or 0. Writes bind by 1-based column index, and reads take
 * column offset plus ordinal.
 */
package com.galdaro.xband.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdaro.xband.db.bean.ScheduleCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SCHEDULE_CACHE".
*/
public class ScheduleCacheDao extends AbstractDao<ScheduleCache, Long> {

    public static final String TABLENAME = "SCHEDULE_CACHE";

    /**
     * Properties of entity ScheduleCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is mId, but its column is "_id"; query conditions on the key must use
         * this Property.
         */
        public final static Property MId = new Property(0, Long.class, "mId", true, "_id");
        public final static Property MServerId = new Property(1, String.class, "mServerId", false, "M_SERVER_ID");
        public final static Property MTitle = new Property(2, String.class, "mTitle", false, "M_TITLE");
        /**
         * The three time properties are primitive longs, so their columns are NOT NULL and are
         * always bound.
         */
        public final static Property MCreateTime = new Property(3, long.class, "mCreateTime", false, "M_CREATE_TIME");
        public final static Property MStartTime = new Property(4, long.class, "mStartTime", false, "M_START_TIME");
        public final static Property MEndTime = new Property(5, long.class, "mEndTime", false, "M_END_TIME");
        public final static Property MRepeatType = new Property(6, int.class, "mRepeatType", false, "M_REPEAT_TYPE");
        public final static Property MDetail = new Property(7, int.class, "mDetail", false, "M_DETAIL");
        /**
         * Ordinal 8 is nullable and sits between the NOT NULL mDetail and mIsSync columns. It is
         * bound at index 9 only when non-null.
         */
        public final static Property MDetailValue = new Property(8, String.class, "mDetailValue", false, "M_DETAIL_VALUE");
        /**
         * Declared boolean but stored as an INTEGER 1 or 0.
         */
        public final static Property MIsSync = new Property(9, boolean.class, "mIsSync", false, "M_IS_SYNC");
    }


    public ScheduleCacheDao(DaoConfig config) {
        super(config);
    }
    
    public ScheduleCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns the CREATE into a no-op for an existing table; without it, creating
        // twice fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Each TEXT column may be NULL, and the rest are NOT NULL because their fields are
        // primitives. An insert that leaves "_id" unbound gets a new AUTOINCREMENT key.
        db.execSQL("CREATE TABLE " + constraint + "\"SCHEDULE_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mId
                "\"M_SERVER_ID\" TEXT," + // 1: mServerId
                "\"M_TITLE\" TEXT," + // 2: mTitle
                "\"M_CREATE_TIME\" INTEGER NOT NULL ," + // 3: mCreateTime
                "\"M_START_TIME\" INTEGER NOT NULL ," + // 4: mStartTime
                "\"M_END_TIME\" INTEGER NOT NULL ," + // 5: mEndTime
                "\"M_REPEAT_TYPE\" INTEGER NOT NULL ," + // 6: mRepeatType
                "\"M_DETAIL\" INTEGER NOT NULL ," + // 7: mDetail
                "\"M_DETAIL_VALUE\" TEXT," + // 8: mDetailValue
                "\"M_IS_SYNC\" INTEGER NOT NULL );"); // 9: mIsSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHEDULE_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScheduleCache entity) {
        // The statement is reused, so clearing it is what lets a skipped null field be written as
        // NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long mId = entity.getMId();
        // A null mId is left unbound so SQLite assigns the key on insert.
        if (mId != null) {
            stmt.bindLong(1, mId);
        }
 
        String mServerId = entity.getMServerId();
        if (mServerId != null) {
            stmt.bindString(2, mServerId);
        }
 
        String mTitle = entity.getMTitle();
        if (mTitle != null) {
            stmt.bindString(3, mTitle);
        }
        // The three times are longs bound as they are; mRepeatType and mDetail on the following
        // lines are ints widened to long.
        stmt.bindLong(4, entity.getMCreateTime());
        stmt.bindLong(5, entity.getMStartTime());
        stmt.bindLong(6, entity.getMEndTime());
        stmt.bindLong(7, entity.getMRepeatType());
        stmt.bindLong(8, entity.getMDetail());
 
        String mDetailValue = entity.getMDetailValue();
        // A null mDetailValue leaves index 9 unbound, so the column is stored as NULL.
        if (mDetailValue != null) {
            stmt.bindString(9, mDetailValue);
        }
        // true is bound as 1L and false as 0L, since SQLite has no boolean type.
        stmt.bindLong(10, entity.getMIsSync() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the Android statement type; the two
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ScheduleCache entity) {
        stmt.clearBindings();
 
        Long mId = entity.getMId();
        if (mId != null) {
            stmt.bindLong(1, mId);
        }
 
        String mServerId = entity.getMServerId();
        if (mServerId != null) {
            stmt.bindString(2, mServerId);
        }
 
        String mTitle = entity.getMTitle();
        if (mTitle != null) {
            stmt.bindString(3, mTitle);
        }
        stmt.bindLong(4, entity.getMCreateTime());
        stmt.bindLong(5, entity.getMStartTime());
        stmt.bindLong(6, entity.getMEndTime());
        stmt.bindLong(7, entity.getMRepeatType());
        stmt.bindLong(8, entity.getMDetail());
 
        String mDetailValue = entity.getMDetailValue();
        if (mDetailValue != null) {
            stmt.bindString(9, mDetailValue);
        }
        stmt.bindLong(10, entity.getMIsSync() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a ScheduleCache from the row whose first entity column is at offset; with offset 0,
     * mStartTime is column 4, mDetailValue is column 8 and mIsSync is column 9. The id and text
     * columns are checked with isNull so NULL stays null, and any non-zero flag reads as true.
     */
    @Override
    public ScheduleCache readEntity(Cursor cursor, int offset) {
        ScheduleCache entity = new ScheduleCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mServerId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mTitle
            cursor.getLong(offset + 3), // mCreateTime
            cursor.getLong(offset + 4), // mStartTime
            cursor.getLong(offset + 5), // mEndTime
            cursor.getInt(offset + 6), // mRepeatType
            cursor.getInt(offset + 7), // mDetail
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mDetailValue
            cursor.getShort(offset + 9) != 0 // mIsSync
        );
        return entity;
    }
     
    /**
     * Refills an existing instance with the same column layout, so an entity already in memory can
     * be refreshed in place.
     */
    @Override
    public void readEntity(Cursor cursor, ScheduleCache entity, int offset) {
        entity.setMId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMServerId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMCreateTime(cursor.getLong(offset + 3));
        entity.setMStartTime(cursor.getLong(offset + 4));
        entity.setMEndTime(cursor.getLong(offset + 5));
        entity.setMRepeatType(cursor.getInt(offset + 6));
        entity.setMDetail(cursor.getInt(offset + 7));
        entity.setMDetailValue(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMIsSync(cursor.getShort(offset + 9) != 0);
     }
    
    /**
     * Writes the inserted row's id into mId, which is what hasKey and getKey read afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(ScheduleCache entity, long rowId) {
        entity.setMId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity and for one whose mId has not been set yet.
     */
    @Override
    public Long getKey(ScheduleCache entity) {
        if(entity != null) {
            return entity.getMId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity, unlike getKey; a null mId means the row has not been inserted.
     */
    @Override
    public boolean hasKey(ScheduleCache entity) {
        return entity.getMId() != null;
    }

    /**
     * Returning true lets the base class call updateKeyAfterInsert, so inserted entities receive
     * their mId.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
