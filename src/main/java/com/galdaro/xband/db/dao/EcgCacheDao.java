/*
 * Maps EcgCache objects to rows of the ECG_CACHE SQLite table through greenDAO's AbstractDao,
 * keyed by a nullable Long _id. Writes go through bindValues, which copies the getters into
 * statement slots 1 to 24. Reads go through readEntity, which pulls the same fields back from
 * cursor columns offset+0 to offset+23 in the same order. The Properties ordinals, the CREATE
 * TABLE column order, the bind indices (ordinal+1) and the cursor offsets (ordinal) must stay in
 * step, so a field that is added or moved has to be changed in every one of them.
 */
package com.galdaro.xband.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdaro.xband.db.bean.EcgCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ECG_CACHE".
*/
public class EcgCacheDao extends AbstractDao<EcgCache, Long> {

    /**
     * Table name used by the base class and by callers; it must match the quoted name in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "ECG_CACHE";

    /**
     * Properties of entity EcgCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, field name, whether it is the primary key,
         * and the column name. The ordinal is the cursor offset used in readEntity and one less
         * than the bind index, so MId at 0 is read at offset+0 and bound at 1. Only MId is marked
         * as the key.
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
        public final static Property MRmssd = new Property(10, double.class, "mRmssd", false, "M_RMSSD");
        public final static Property MPnn50 = new Property(11, double.class, "mPnn50", false, "M_PNN50");
        public final static Property MLF = new Property(12, double.class, "mLF", false, "M_LF");
        public final static Property MHF = new Property(13, double.class, "mHF", false, "M_HF");
        public final static Property MLH = new Property(14, double.class, "mLH", false, "M_LH");
        public final static Property MType = new Property(15, int.class, "mType", false, "M_TYPE");
        public final static Property MFrequency = new Property(16, int.class, "mFrequency", false, "M_FREQUENCY");
        public final static Property MDuration = new Property(17, int.class, "mDuration", false, "M_DURATION");
        /**
         * These three String fields, and MServerId and MAIUrl below, are object types, so their
         * columns allow NULL, unlike the primitive fields whose columns are NOT NULL.
         */
        public final static Property MECGs = new Property(18, String.class, "mECGs", false, "M_ECGS");
        public final static Property MPPGs = new Property(19, String.class, "mPPGs", false, "M_PPGS");
        public final static Property MRates = new Property(20, String.class, "mRates", false, "M_RATES");
        /**
         * Declared boolean here but stored in an INTEGER column as 1 or 0.
         */
        public final static Property MIsSync = new Property(21, boolean.class, "mIsSync", false, "M_IS_SYNC");
        public final static Property MServerId = new Property(22, Long.class, "mServerId", false, "M_SERVER_ID");
        public final static Property MAIUrl = new Property(23, String.class, "mAIUrl", false, "M_AIURL");
    }


    /**
     * Both constructors only hand their arguments to AbstractDao; the second one also passes the
     * DaoSession.
     */
    public EcgCacheDao(DaoConfig config) {
        super(config);
    }
    
    public EcgCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, an existing ECG_CACHE table is left unchanged even if its columns
        // differ from those below, so this call does not migrate an older layout.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting NULL there makes SQLite assign a
        // new id that is never reused. Primitive fields get NOT NULL columns, and Long and String
        // fields get nullable ones.
        db.execSQL("CREATE TABLE " + constraint + "\"ECG_CACHE\" (" +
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
                "\"M_RMSSD\" REAL NOT NULL ," + // 10: mRmssd
                "\"M_PNN50\" REAL NOT NULL ," + // 11: mPnn50
                "\"M_LF\" REAL NOT NULL ," + // 12: mLF
                "\"M_HF\" REAL NOT NULL ," + // 13: mHF
                "\"M_LH\" REAL NOT NULL ," + // 14: mLH
                "\"M_TYPE\" INTEGER NOT NULL ," + // 15: mType
                "\"M_FREQUENCY\" INTEGER NOT NULL ," + // 16: mFrequency
                "\"M_DURATION\" INTEGER NOT NULL ," + // 17: mDuration
                "\"M_ECGS\" TEXT," + // 18: mECGs
                "\"M_PPGS\" TEXT," + // 19: mPPGs
                "\"M_RATES\" TEXT," + // 20: mRates
                "\"M_IS_SYNC\" INTEGER NOT NULL ," + // 21: mIsSync
                "\"M_SERVER_ID\" INTEGER," + // 22: mServerId
                "\"M_AIURL\" TEXT);"); // 23: mAIUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, DROP TABLE fails when the table is missing; with it, the call does
        // nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ECG_CACHE\"";
        db.execSQL(sql);
    }

    /**
     * Binds one entity into a prepared insert or update statement, where index n holds the
     * property with ordinal n-1. This overload and the SQLiteStatement one below must bind the
     * same values at the same indices.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EcgCache entity) {
        // Clearing first matters because the statement can be reused. Null fields are skipped
        // below, and only a cleared slot is sure to be NULL rather than holding the previous
        // entity's value.
        stmt.clearBindings();
 
        // A null mId leaves slot 1 NULL, so the AUTOINCREMENT column gets a fresh id on insert; a
        // set mId is written as it is.
        Long mId = entity.getMId();
        if (mId != null) {
            stmt.bindLong(1, mId);
        }
        // Primitive getters are bound without null checks because they cannot be null and their
        // columns are NOT NULL; int values widen to long for bindLong.
        stmt.bindLong(2, entity.getMStartTime());
        stmt.bindLong(3, entity.getMSbp());
        stmt.bindLong(4, entity.getMDbp());
        stmt.bindLong(5, entity.getMRateAvg());
        stmt.bindLong(6, entity.getMRateMin());
        stmt.bindLong(7, entity.getMRateMax());
        stmt.bindLong(8, entity.getMOxygen());
        stmt.bindLong(9, entity.getMFatigue());
        stmt.bindDouble(10, entity.getMBmi());
        stmt.bindDouble(11, entity.getMRmssd());
        stmt.bindDouble(12, entity.getMPnn50());
        stmt.bindDouble(13, entity.getMLF());
        stmt.bindDouble(14, entity.getMHF());
        stmt.bindDouble(15, entity.getMLH());
        stmt.bindLong(16, entity.getMType());
        stmt.bindLong(17, entity.getMFrequency());
        stmt.bindLong(18, entity.getMDuration());
 
        // Each nullable String is bound only when present; a null one leaves its cleared slot
        // NULL.
        String mECGs = entity.getMECGs();
        if (mECGs != null) {
            stmt.bindString(19, mECGs);
        }
 
        String mPPGs = entity.getMPPGs();
        if (mPPGs != null) {
            stmt.bindString(20, mPPGs);
        }
 
        String mRates = entity.getMRates();
        if (mRates != null) {
            stmt.bindString(21, mRates);
        }
        // true is stored as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(22, entity.getMIsSync() ? 1L: 0L);
 
        // mServerId is a Long, not a long, so a missing value stays NULL rather than becoming 0.
        Long mServerId = entity.getMServerId();
        if (mServerId != null) {
            stmt.bindLong(23, mServerId);
        }
 
        String mAIUrl = entity.getMAIUrl();
        if (mAIUrl != null) {
            stmt.bindString(24, mAIUrl);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for an Android SQLiteStatement; a change to
     * one must be made to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EcgCache entity) {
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
        stmt.bindDouble(11, entity.getMRmssd());
        stmt.bindDouble(12, entity.getMPnn50());
        stmt.bindDouble(13, entity.getMLF());
        stmt.bindDouble(14, entity.getMHF());
        stmt.bindDouble(15, entity.getMLH());
        stmt.bindLong(16, entity.getMType());
        stmt.bindLong(17, entity.getMFrequency());
        stmt.bindLong(18, entity.getMDuration());
 
        String mECGs = entity.getMECGs();
        if (mECGs != null) {
            stmt.bindString(19, mECGs);
        }
 
        String mPPGs = entity.getMPPGs();
        if (mPPGs != null) {
            stmt.bindString(20, mPPGs);
        }
 
        String mRates = entity.getMRates();
        if (mRates != null) {
            stmt.bindString(21, mRates);
        }
        stmt.bindLong(22, entity.getMIsSync() ? 1L: 0L);
 
        Long mServerId = entity.getMServerId();
        if (mServerId != null) {
            stmt.bindLong(23, mServerId);
        }
 
        String mAIUrl = entity.getMAIUrl();
        if (mAIUrl != null) {
            stmt.bindString(24, mAIUrl);
        }
    }

    /**
     * Reads only the key column at offset+0 and returns null for a NULL _id, which the primitive
     * result of getLong cannot express.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EcgCache readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one cursor row. offset is the index of the entity's first
        // column, so field k comes from column offset+k. Nullable columns are checked with isNull
        // first, since getLong and getString alone would not give null; NOT NULL columns are read
        // directly. Example: with offset 5, mIsSync comes from column 26.
        EcgCache entity = new EcgCache(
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
            cursor.getDouble(offset + 10), // mRmssd
            cursor.getDouble(offset + 11), // mPnn50
            cursor.getDouble(offset + 12), // mLF
            cursor.getDouble(offset + 13), // mHF
            cursor.getDouble(offset + 14), // mLH
            cursor.getInt(offset + 15), // mType
            cursor.getInt(offset + 16), // mFrequency
            cursor.getInt(offset + 17), // mDuration
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // mECGs
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // mPPGs
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // mRates
            cursor.getShort(offset + 21) != 0, // mIsSync
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // mServerId
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // mAIUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EcgCache entity, int offset) {
        // Refills an existing entity in place, using the same column-to-field mapping as the
        // constructor-based readEntity; the two must change together.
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
        entity.setMRmssd(cursor.getDouble(offset + 10));
        entity.setMPnn50(cursor.getDouble(offset + 11));
        entity.setMLF(cursor.getDouble(offset + 12));
        entity.setMHF(cursor.getDouble(offset + 13));
        entity.setMLH(cursor.getDouble(offset + 14));
        entity.setMType(cursor.getInt(offset + 15));
        entity.setMFrequency(cursor.getInt(offset + 16));
        entity.setMDuration(cursor.getInt(offset + 17));
        entity.setMECGs(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMPPGs(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setMRates(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // getShort reads back the 1 or 0 written by bindValues, and any non-zero value maps to
        // true.
        entity.setMIsSync(cursor.getShort(offset + 21) != 0);
        entity.setMServerId(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setMAIUrl(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EcgCache entity, long rowId) {
        // Receives the row id SQLite assigned during the insert; storing it in mId makes getKey
        // and hasKey see the new key.
        entity.setMId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EcgCache entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getMId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(EcgCache entity) {
        // Unlike getKey, this dereferences entity, so entity must not be null. It returns false
        // exactly when mId is null, which is the state in which bindValues leaves the id to
        // SQLite.
        return entity.getMId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True tells the base class that fields can be set after construction, which
        // updateKeyAfterInsert and the in-place readEntity need.
        return true;
    }
    
}
