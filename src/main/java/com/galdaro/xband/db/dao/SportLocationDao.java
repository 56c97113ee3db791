/*
 * Maps SportLocation objects to rows of the SPORT_LOCATION SQLite table for greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. bindValues writes an entity's eight
 * fields into an insert or update statement, readKey and readEntity turn cursor rows back into
 * keys and entities, and updateKeyAfterInsert copies the new row id into the entity. The column
 * order must stay the same in Properties, the CREATE statement, the bind indexes (each one higher,
 * since binding is 1-based) and the cursor offsets.
 */
package com.galdaro.xband.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdaro.xband.db.bean.SportLocation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SPORT_LOCATION".
*/
public class SportLocationDao extends AbstractDao<SportLocation, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SPORT_LOCATION";

    /**
     * Properties of entity SportLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position used as the cursor offset in readEntity; only
         * MId is flagged as primary key, and it maps to the _id column.
         */
        public final static Property MId = new Property(0, Long.class, "mId", true, "_id");
        public final static Property MSportPlusId = new Property(1, Long.class, "mSportPlusId", false, "M_SPORT_PLUS_ID");
        public final static Property MLongitude = new Property(2, double.class, "mLongitude", false, "M_LONGITUDE");
        public final static Property MLatitude = new Property(3, double.class, "mLatitude", false, "M_LATITUDE");
        public final static Property MRateReal = new Property(4, int.class, "mRateReal", false, "M_RATE_REAL");
        public final static Property MSpeedReal = new Property(5, double.class, "mSpeedReal", false, "M_SPEED_REAL");
        public final static Property MAccuracy = new Property(6, double.class, "mAccuracy", false, "M_ACCURACY");
        public final static Property MSplitTime = new Property(7, long.class, "mSplitTime", false, "M_SPLIT_TIME");
    }


    public SportLocationDao(DaoConfig config) {
        super(config);
    }
    
    public SportLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema leaves the table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and M_SPORT_PLUS_ID may hold NULL, matching the two Long fields; the primitive
        // fields get NOT NULL columns.
        db.execSQL("CREATE TABLE " + constraint + "\"SPORT_LOCATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mId
                "\"M_SPORT_PLUS_ID\" INTEGER," + // 1: mSportPlusId
                "\"M_LONGITUDE\" REAL NOT NULL ," + // 2: mLongitude
                "\"M_LATITUDE\" REAL NOT NULL ," + // 3: mLatitude
                "\"M_RATE_REAL\" INTEGER NOT NULL ," + // 4: mRateReal
                "\"M_SPEED_REAL\" REAL NOT NULL ," + // 5: mSpeedReal
                "\"M_ACCURACY\" REAL NOT NULL ," + // 6: mAccuracy
                "\"M_SPLIT_TIME\" INTEGER NOT NULL );"); // 7: mSplitTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPORT_LOCATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SportLocation entity) {
        // The statement is reused across entities, so clearing first makes any skipped null field
        // bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        Long mId = entity.getMId();
        // A null id is left unbound, so on insert AUTOINCREMENT assigns the next row id.
        if (mId != null) {
            stmt.bindLong(1, mId);
        }
 
        Long mSportPlusId = entity.getMSportPlusId();
        if (mSportPlusId != null) {
            stmt.bindLong(2, mSportPlusId);
        }
        stmt.bindDouble(3, entity.getMLongitude());
        stmt.bindDouble(4, entity.getMLatitude());
        stmt.bindLong(5, entity.getMRateReal());
        stmt.bindDouble(6, entity.getMSpeedReal());
        stmt.bindDouble(7, entity.getMAccuracy());
        stmt.bindLong(8, entity.getMSplitTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SportLocation entity) {
        // Same bindings as the DatabaseStatement overload, for a raw Android statement; both must
        // change together.
        stmt.clearBindings();
 
        Long mId = entity.getMId();
        if (mId != null) {
            stmt.bindLong(1, mId);
        }
 
        Long mSportPlusId = entity.getMSportPlusId();
        if (mSportPlusId != null) {
            stmt.bindLong(2, mSportPlusId);
        }
        stmt.bindDouble(3, entity.getMLongitude());
        stmt.bindDouble(4, entity.getMLatitude());
        stmt.bindLong(5, entity.getMRateReal());
        stmt.bindDouble(6, entity.getMSpeedReal());
        stmt.bindDouble(7, entity.getMAccuracy());
        stmt.bindLong(8, entity.getMSplitTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked because getLong returns 0 for a NULL column, which would look like a
        // real id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SportLocation readEntity(Cursor cursor, int offset) {
        // offset is where _id sits in the cursor, so with offset 3 the latitude comes from column
        // 6.
        SportLocation entity = new SportLocation(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // mSportPlusId
            cursor.getDouble(offset + 2), // mLongitude
            cursor.getDouble(offset + 3), // mLatitude
            cursor.getInt(offset + 4), // mRateReal
            cursor.getDouble(offset + 5), // mSpeedReal
            cursor.getDouble(offset + 6), // mAccuracy
            cursor.getLong(offset + 7) // mSplitTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SportLocation entity, int offset) {
        // Refills an existing entity in place, reading the same columns in the same order as the
        // constructor path.
        entity.setMId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMSportPlusId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMLongitude(cursor.getDouble(offset + 2));
        entity.setMLatitude(cursor.getDouble(offset + 3));
        entity.setMRateReal(cursor.getInt(offset + 4));
        entity.setMSpeedReal(cursor.getDouble(offset + 5));
        entity.setMAccuracy(cursor.getDouble(offset + 6));
        entity.setMSplitTime(cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SportLocation entity, long rowId) {
        // The row id SQLite assigned becomes the entity's key; the first insert into an empty
        // table gives 1, so later updates and deletes find that row.
        entity.setMId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SportLocation entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getMId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(SportLocation entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getMId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True marks the entity as one whose fields may be rewritten in place, as
        // readEntity(cursor, entity, offset) does.
        return true;
    }
    
}
