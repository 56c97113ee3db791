/*
 * Maps SportPlusCache objects to rows of the SPORT_PLUS_CACHE SQLite table through greenDAO's
 * AbstractDao. Each row holds one activity summary: sport type, start time, duration, distance,
 * calories, speed, rate and elevation figures, counts, a rate text, a sync flag and two device
 * strings. createTable and dropTable manage the schema. bindValues writes the twenty fields into a
 * statement, readEntity rebuilds or refills an entity from a cursor, and updateKeyAfterInsert
 * stores the new row id. The column order is shared by Properties, the CREATE statement, the bind
 * indexes (each one higher) and the cursor offsets, so a new field must be added in the same
 * position in every one of them.
 */
package com.galdaro.xband.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdaro.xband.db.bean.SportPlusCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SPORT_PLUS_CACHE".
*/
public class SportPlusCacheDao extends AbstractDao<SportPlusCache, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "SPORT_PLUS_CACHE";

    /**
     * Properties of entity SportPlusCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position and serves as the cursor offset in
         * readEntity; only MId is the primary key, stored in _id.
         */
        public final static Property MId = new Property(0, Long.class, "mId", true, "_id");
        public final static Property MSportType = new Property(1, int.class, "mSportType", false, "M_SPORT_TYPE");
        public final static Property MStartTime = new Property(2, long.class, "mStartTime", false, "M_START_TIME");
        public final static Property MDuration = new Property(3, long.class, "mDuration", false, "M_DURATION");
        public final static Property MDistance = new Property(4, double.class, "mDistance", false, "M_DISTANCE");
        public final static Property MCalories = new Property(5, double.class, "mCalories", false, "M_CALORIES");
        public final static Property MSpeedAvg = new Property(6, double.class, "mSpeedAvg", false, "M_SPEED_AVG");
        public final static Property MSpeedMax = new Property(7, double.class, "mSpeedMax", false, "M_SPEED_MAX");
        public final static Property MRateAvg = new Property(8, int.class, "mRateAvg", false, "M_RATE_AVG");
        public final static Property MRateMin = new Property(9, int.class, "mRateMin", false, "M_RATE_MIN");
        public final static Property MRateMax = new Property(10, int.class, "mRateMax", false, "M_RATE_MAX");
        public final static Property MElevation = new Property(11, double.class, "mElevation", false, "M_ELEVATION");
        public final static Property MUphill = new Property(12, double.class, "mUphill", false, "M_UPHILL");
        public final static Property MDownhill = new Property(13, double.class, "mDownhill", false, "M_DOWNHILL");
        public final static Property MStepRate = new Property(14, int.class, "mStepRate", false, "M_STEP_RATE");
        public final static Property MSportCount = new Property(15, int.class, "mSportCount", false, "M_SPORT_COUNT");
        /**
         * A String property, so its column may hold NULL, unlike the primitive numeric ones.
         */
        public final static Property MRateValue = new Property(16, String.class, "mRateValue", false, "M_RATE_VALUE");
        /**
         * The column is named IS_SYNC, without the M_ prefix the other columns share, so queries
         * should use MIsSync.columnName rather than build the name from the field.
         */
        public final static Property MIsSync = new Property(17, boolean.class, "mIsSync", false, "IS_SYNC");
        public final static Property MDeviceId = new Property(18, String.class, "mDeviceId", false, "M_DEVICE_ID");
        public final static Property MDeviceType = new Property(19, String.class, "mDeviceType", false, "M_DEVICE_TYPE");
    }


    public SportPlusCacheDao(DaoConfig config) {
        super(config);
    }
    
    public SportPlusCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Nullable columns are _id and the three TEXT ones; every primitive field is NOT NULL, and
        // the boolean is kept as an INTEGER holding 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"SPORT_PLUS_CACHE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mId
                "\"M_SPORT_TYPE\" INTEGER NOT NULL ," + // 1: mSportType
                "\"M_START_TIME\" INTEGER NOT NULL ," + // 2: mStartTime
                "\"M_DURATION\" INTEGER NOT NULL ," + // 3: mDuration
                "\"M_DISTANCE\" REAL NOT NULL ," + // 4: mDistance
                "\"M_CALORIES\" REAL NOT NULL ," + // 5: mCalories
                "\"M_SPEED_AVG\" REAL NOT NULL ," + // 6: mSpeedAvg
                "\"M_SPEED_MAX\" REAL NOT NULL ," + // 7: mSpeedMax
                "\"M_RATE_AVG\" INTEGER NOT NULL ," + // 8: mRateAvg
                "\"M_RATE_MIN\" INTEGER NOT NULL ," + // 9: mRateMin
                "\"M_RATE_MAX\" INTEGER NOT NULL ," + // 10: mRateMax
                "\"M_ELEVATION\" REAL NOT NULL ," + // 11: mElevation
                "\"M_UPHILL\" REAL NOT NULL ," + // 12: mUphill
                "\"M_DOWNHILL\" REAL NOT NULL ," + // 13: mDownhill
                "\"M_STEP_RATE\" INTEGER NOT NULL ," + // 14: mStepRate
                "\"M_SPORT_COUNT\" INTEGER NOT NULL ," + // 15: mSportCount
                "\"M_RATE_VALUE\" TEXT," + // 16: mRateValue
                "\"IS_SYNC\" INTEGER NOT NULL ," + // 17: mIsSync
                "\"M_DEVICE_ID\" TEXT," + // 18: mDeviceId
                "\"M_DEVICE_TYPE\" TEXT);"); // 19: mDeviceType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPORT_PLUS_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SportPlusCache entity) {
        // The statement is reused, so clearing first lets each skipped null field bind as NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long mId = entity.getMId();
        // A null id stays unbound, letting AUTOINCREMENT pick the row id on insert.
        if (mId != null) {
            stmt.bindLong(1, mId);
        }
        // int fields widen to long for bindLong and come back through getInt in readEntity, so the
        // value round-trips unchanged.
        stmt.bindLong(2, entity.getMSportType());
        stmt.bindLong(3, entity.getMStartTime());
        stmt.bindLong(4, entity.getMDuration());
        stmt.bindDouble(5, entity.getMDistance());
        stmt.bindDouble(6, entity.getMCalories());
        stmt.bindDouble(7, entity.getMSpeedAvg());
        stmt.bindDouble(8, entity.getMSpeedMax());
        stmt.bindLong(9, entity.getMRateAvg());
        stmt.bindLong(10, entity.getMRateMin());
        stmt.bindLong(11, entity.getMRateMax());
        stmt.bindDouble(12, entity.getMElevation());
        stmt.bindDouble(13, entity.getMUphill());
        stmt.bindDouble(14, entity.getMDownhill());
        stmt.bindLong(15, entity.getMStepRate());
        stmt.bindLong(16, entity.getMSportCount());
 
        String mRateValue = entity.getMRateValue();
        // A null string stays unbound and is stored as NULL, so readEntity returns null for it
        // rather than an empty string.
        if (mRateValue != null) {
            stmt.bindString(17, mRateValue);
        }
        // SQLite has no boolean type, so true is written as 1 and false as 0.
        stmt.bindLong(18, entity.getMIsSync() ? 1L: 0L);
 
        String mDeviceId = entity.getMDeviceId();
        if (mDeviceId != null) {
            stmt.bindString(19, mDeviceId);
        }
 
        String mDeviceType = entity.getMDeviceType();
        if (mDeviceType != null) {
            stmt.bindString(20, mDeviceType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SportPlusCache entity) {
        // Mirrors the DatabaseStatement overload for a raw Android statement; the two must list
        // the same bindings.
        stmt.clearBindings();
 
        Long mId = entity.getMId();
        if (mId != null) {
            stmt.bindLong(1, mId);
        }
        stmt.bindLong(2, entity.getMSportType());
        stmt.bindLong(3, entity.getMStartTime());
        stmt.bindLong(4, entity.getMDuration());
        stmt.bindDouble(5, entity.getMDistance());
        stmt.bindDouble(6, entity.getMCalories());
        stmt.bindDouble(7, entity.getMSpeedAvg());
        stmt.bindDouble(8, entity.getMSpeedMax());
        stmt.bindLong(9, entity.getMRateAvg());
        stmt.bindLong(10, entity.getMRateMin());
        stmt.bindLong(11, entity.getMRateMax());
        stmt.bindDouble(12, entity.getMElevation());
        stmt.bindDouble(13, entity.getMUphill());
        stmt.bindDouble(14, entity.getMDownhill());
        stmt.bindLong(15, entity.getMStepRate());
        stmt.bindLong(16, entity.getMSportCount());
 
        String mRateValue = entity.getMRateValue();
        if (mRateValue != null) {
            stmt.bindString(17, mRateValue);
        }
        stmt.bindLong(18, entity.getMIsSync() ? 1L: 0L);
 
        String mDeviceId = entity.getMDeviceId();
        if (mDeviceId != null) {
            stmt.bindString(19, mDeviceId);
        }
 
        String mDeviceType = entity.getMDeviceType();
        if (mDeviceType != null) {
            stmt.bindString(20, mDeviceType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is needed because getLong would turn a NULL id into 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SportPlusCache readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of _id; with offset 0 mDeviceType comes from column 19, and
        // with offset 5 from column 24. The constructor arguments follow the column order exactly.
        SportPlusCache entity = new SportPlusCache(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mId
            cursor.getInt(offset + 1), // mSportType
            cursor.getLong(offset + 2), // mStartTime
            cursor.getLong(offset + 3), // mDuration
            cursor.getDouble(offset + 4), // mDistance
            cursor.getDouble(offset + 5), // mCalories
            cursor.getDouble(offset + 6), // mSpeedAvg
            cursor.getDouble(offset + 7), // mSpeedMax
            cursor.getInt(offset + 8), // mRateAvg
            cursor.getInt(offset + 9), // mRateMin
            cursor.getInt(offset + 10), // mRateMax
            cursor.getDouble(offset + 11), // mElevation
            cursor.getDouble(offset + 12), // mUphill
            cursor.getDouble(offset + 13), // mDownhill
            cursor.getInt(offset + 14), // mStepRate
            cursor.getInt(offset + 15), // mSportCount
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // mRateValue
            cursor.getShort(offset + 17) != 0, // mIsSync
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // mDeviceId
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // mDeviceType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SportPlusCache entity, int offset) {
        // Refills an existing entity in place, reading the same columns as the constructor path.
        entity.setMId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMSportType(cursor.getInt(offset + 1));
        entity.setMStartTime(cursor.getLong(offset + 2));
        entity.setMDuration(cursor.getLong(offset + 3));
        entity.setMDistance(cursor.getDouble(offset + 4));
        entity.setMCalories(cursor.getDouble(offset + 5));
        entity.setMSpeedAvg(cursor.getDouble(offset + 6));
        entity.setMSpeedMax(cursor.getDouble(offset + 7));
        entity.setMRateAvg(cursor.getInt(offset + 8));
        entity.setMRateMin(cursor.getInt(offset + 9));
        entity.setMRateMax(cursor.getInt(offset + 10));
        entity.setMElevation(cursor.getDouble(offset + 11));
        entity.setMUphill(cursor.getDouble(offset + 12));
        entity.setMDownhill(cursor.getDouble(offset + 13));
        entity.setMStepRate(cursor.getInt(offset + 14));
        entity.setMSportCount(cursor.getInt(offset + 15));
        entity.setMRateValue(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // Any nonzero stored value reads back as true; the stored 1 for true gives true, and 0
        // gives false.
        entity.setMIsSync(cursor.getShort(offset + 17) != 0);
        entity.setMDeviceId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMDeviceType(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SportPlusCache entity, long rowId) {
        // The row id from SQLite becomes the entity's key, so a following update or delete targets
        // the inserted row.
        entity.setMId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SportPlusCache entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getMId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(SportPlusCache entity) {
        // Needs a non-null entity, unlike getKey.
        return entity.getMId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True marks the entity's fields as writable in place, which readEntity(cursor, entity,
        // offset) relies on.
        return true;
    }
    
}
