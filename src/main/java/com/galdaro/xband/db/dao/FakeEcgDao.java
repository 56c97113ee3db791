/*
 * Maps FakeEcg objects to the FAKE_ECG SQLite table through greenDAO's AbstractDao, with 17
 * columns: a nullable Long _id key, primitive measurements, one nullable text field and a sync
 * flag. bindValues writes the getters into statement slots 1 to 17, and readEntity reads cursor
 * columns offset+0 to offset+16. The Properties ordinals, the CREATE TABLE order, the bind indices
 * and the cursor offsets must therefore be changed together. Unlike ECG_CACHE, Sdnn, Rmssd, Sdann
 * and Pnn50 are INTEGER columns here, and there are no M_ECGS, M_PPGS, M_SERVER_ID or M_AIURL
 * columns.
 */
package com.galdaro.xband.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdaro.xband.db.bean.FakeEcg;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FAKE_ECG".
*/
public class FakeEcgDao extends AbstractDao<FakeEcg, Long> {

    /**
     * Table name used by the base class and by callers; it must match the name quoted in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "FAKE_ECG";

    /**
     * Properties of entity FakeEcg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n means cursor column offset+n in readEntity and bind index n+1 in bindValues.
         * For example, MRates, ordinal 15, is read from offset+15 and bound at 16.
         */
        public final static Property MId = new Property(0, Long.class, "mId", true, "_id");
        public final static Property MStartTime = new Property(1, long.class, "mStartTime", false, "M_START_TIME");
        public final static Property MSbp = new Property(2, int.class, "mSbp", false, "M_SBP");
        public final static Property MDbp = new Property(3, int.class, "mDbp", false, "M_DBP");
        public final static Property MRateAvg = new Property(4, int.class, "mRateAvg", false, "M_RATE_AVG");
        public final static Property MRateMin = new Property(5, int.class, "mRateMin", false, "M_RATE_MIN");
        public final static Property MRateMax = new Property(6, int.class, "mRateMax", false, "M_RATE_MAX");
        public final static Property MOxygen = new Property(7, int.class, "mOxygen", false, "M_OXYGEN");
        public final static Property MFatigue = new Property(8, int.class, "mFatigue", false, "M_FATIGUE");
        public final static Property MBmi = new Property(9, double.class, "mBmi", false, "M_BMI");
        /**
         * These four are int properties stored in INTEGER columns, whereas ECG_CACHE keeps its
         * Rmssd and Pnn50 as REAL.
         */
        public final static Property MSdnn = new Property(10, int.class, "mSdnn", false, "M_SDNN");
        public final static Property MRmssd = new Property(11, int.class, "mRmssd", false, "M_RMSSD");
        public final static Property MSdann = new Property(12, int.class, "mSdann", false, "M_SDANN");
        public final static Property MPnn50 = new Property(13, int.class, "mPnn50", false, "M_PNN50");
        public final static Property MType = new Property(14, int.class, "mType", false, "M_TYPE");
        public final static Property MRates = new Property(15, String.class, "mRates", false, "M_RATES");
        public final static Property MIsSync = new Property(16, boolean.class, "mIsSync", false, "M_IS_SYNC");
    }


    /**
     * Both constructors only pass their arguments to AbstractDao; the second one also hands over
     * the DaoSession.
     */
    public FakeEcgDao(DaoConfig config) {
        super(config);
    }
    
    public FakeEcgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, an existing FAKE_ECG table is kept as it is even if its columns
        // differ, so this call does not upgrade an older layout.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Inserting NULL into _id lets SQLite assign a new id. Apart from the key, only M_RATES is
        // nullable, matching the only other object-typed field.
        db.execSQL("CREATE TABLE " + constraint + "\"FAKE_ECG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mId
                "\"M_START_TIME\" INTEGER NOT NULL ," + // 1: mStartTime
                "\"M_SBP\" INTEGER NOT NULL ," + // 2: mSbp
                "\"M_DBP\" INTEGER NOT NULL ," + // 3: mDbp
                "\"M_RATE_AVG\" INTEGER NOT NULL ," + // 4: mRateAvg
                "\"M_RATE_MIN\" INTEGER NOT NULL ," + // 5: mRateMin
                "\"M_RATE_MAX\" INTEGER NOT NULL ," + // 6: mRateMax
                "\"M_OXYGEN\" INTEGER NOT NULL ," + // 7: mOxygen
                "\"M_FATIGUE\" INTEGER NOT NULL ," + // 8: mFatigue
                "\"M_BMI\" REAL NOT NULL ," + // 9: mBmi
                "\"M_SDNN\" INTEGER NOT NULL ," + // 10: mSdnn
                "\"M_RMSSD\" INTEGER NOT NULL ," + // 11: mRmssd
                "\"M_SDANN\" INTEGER NOT NULL ," + // 12: mSdann
                "\"M_PNN50\" INTEGER NOT NULL ," + // 13: mPnn50
                "\"M_TYPE\" INTEGER NOT NULL ," + // 14: mType
                "\"M_RATES\" TEXT," + // 15: mRates
                "\"M_IS_SYNC\" INTEGER NOT NULL );"); // 16: mIsSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists turns a missing table from an error into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAKE_ECG\"";
        db.execSQL(sql);
    }

    /**
     * Binds one entity to a prepared statement at index ordinal+1; this overload and the
     * SQLiteStatement one must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FakeEcg entity) {
        // Resets every slot so that, on a reused statement, null fields that are skipped are NULL
        // rather than the previous entity's values.
        stmt.clearBindings();
 
        // A null mId leaves slot 1 NULL, so the AUTOINCREMENT key is generated on insert.
        Long mId = entity.getMId();
        if (mId != null) {
            stmt.bindLong(1, mId);
        }
        stmt.bindLong(2, entity.getMStartTime());
        stmt.bindLong(3, entity.getMSbp());
        stmt.bindLong(4, entity.getMDbp());
        stmt.bindLong(5, entity.getMRateAvg());
        stmt.bindLong(6, entity.getMRateMin());
        stmt.bindLong(7, entity.getMRateMax());
        stmt.bindLong(8, entity.getMOxygen());
        stmt.bindLong(9, entity.getMFatigue());
        stmt.bindDouble(10, entity.getMBmi());
        stmt.bindLong(11, entity.getMSdnn());
        stmt.bindLong(12, entity.getMRmssd());
        stmt.bindLong(13, entity.getMSdann());
        stmt.bindLong(14, entity.getMPnn50());
        stmt.bindLong(15, entity.getMType());
 
        // mRates is bound only when non-null; otherwise its cleared slot stays NULL, which the
        // nullable M_RATES column accepts.
        String mRates = entity.getMRates();
        if (mRates != null) {
            stmt.bindString(16, mRates);
        }
        // The flag is stored as 1 or 0 in slot 17 and read back from column offset+16, where any
        // non-zero value means true.
        stmt.bindLong(17, entity.getMIsSync() ? 1L: 0L);
    }

    /**
     * Same bindings for an Android SQLiteStatement; keep in step with the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FakeEcg entity) {
        stmt.clearBindings();
 
        Long mId = entity.getMId();
        if (mId != null) {
            stmt.bindLong(1, mId);
        }
        stmt.bindLong(2, entity.getMStartTime());
        stmt.bindLong(3, entity.getMSbp());
        stmt.bindLong(4, entity.getMDbp());
        stmt.bindLong(5, entity.getMRateAvg());
        stmt.bindLong(6, entity.getMRateMin());
        stmt.bindLong(7, entity.getMRateMax());
        stmt.bindLong(8, entity.getMOxygen());
        stmt.bindLong(9, entity.getMFatigue());
        stmt.bindDouble(10, entity.getMBmi());
        stmt.bindLong(11, entity.getMSdnn());
        stmt.bindLong(12, entity.getMRmssd());
        stmt.bindLong(13, entity.getMSdann());
        stmt.bindLong(14, entity.getMPnn50());
        stmt.bindLong(15, entity.getMType());
 
        String mRates = entity.getMRates();
        if (mRates != null) {
            stmt.bindString(16, mRates);
        }
        stmt.bindLong(17, entity.getMIsSync() ? 1L: 0L);
    }

    /**
     * Returns the _id at offset+0, or null when that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FakeEcg readEntity(Cursor cursor, int offset) {
        // Creates an entity from one row starting at column offset; with offset 0, mType is column
        // 14 and mIsSync is column 16. Only _id and M_RATES are checked for NULL, because every
        // other column is NOT NULL.
        FakeEcg entity = new FakeEcg(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mId
            cursor.getLong(offset + 1), // mStartTime
            cursor.getInt(offset + 2), // mSbp
            cursor.getInt(offset + 3), // mDbp
            cursor.getInt(offset + 4), // mRateAvg
            cursor.getInt(offset + 5), // mRateMin
            cursor.getInt(offset + 6), // mRateMax
            cursor.getInt(offset + 7), // mOxygen
            cursor.getInt(offset + 8), // mFatigue
            cursor.getDouble(offset + 9), // mBmi
            cursor.getInt(offset + 10), // mSdnn
            cursor.getInt(offset + 11), // mRmssd
            cursor.getInt(offset + 12), // mSdann
            cursor.getInt(offset + 13), // mPnn50
            cursor.getInt(offset + 14), // mType
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // mRates
            cursor.getShort(offset + 16) != 0 // mIsSync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FakeEcg entity, int offset) {
        // Overwrites every field of an existing entity from the row, in the same column order as
        // the constructor-based readEntity.
        entity.setMId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMStartTime(cursor.getLong(offset + 1));
        entity.setMSbp(cursor.getInt(offset + 2));
        entity.setMDbp(cursor.getInt(offset + 3));
        entity.setMRateAvg(cursor.getInt(offset + 4));
        entity.setMRateMin(cursor.getInt(offset + 5));
        entity.setMRateMax(cursor.getInt(offset + 6));
        entity.setMOxygen(cursor.getInt(offset + 7));
        entity.setMFatigue(cursor.getInt(offset + 8));
        entity.setMBmi(cursor.getDouble(offset + 9));
        entity.setMSdnn(cursor.getInt(offset + 10));
        entity.setMRmssd(cursor.getInt(offset + 11));
        entity.setMSdann(cursor.getInt(offset + 12));
        entity.setMPnn50(cursor.getInt(offset + 13));
        entity.setMType(cursor.getInt(offset + 14));
        entity.setMRates(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMIsSync(cursor.getShort(offset + 16) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FakeEcg entity, long rowId) {
        // Stores the id SQLite generated for the insert in mId, so getKey and hasKey now report
        // the entity as keyed.
        entity.setMId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FakeEcg entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getMId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FakeEcg entity) {
        // Needs a non-null entity; returns true only when mId is set.
        return entity.getMId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class set fields after construction, as updateKeyAfterInsert and the
        // in-place readEntity do.
        return true;
    }
    
}
