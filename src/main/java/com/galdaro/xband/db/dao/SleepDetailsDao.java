/*
 * Maps SleepDetails objects to rows of the SLEEP_DETAILS SQLite table for greenDAO's AbstractDao,
 * which calls the methods here when it inserts, updates, loads or refreshes entities. Properties,
 * the CREATE TABLE column list, the bind parameter numbers and the cursor offsets all follow one
 * column order, from _id at position 0 to IS_SYNC at position 7. A column that is added or moved
 * must therefore be changed in all of them together. String and id fields may be NULL in the
 * table, while interval and isSync are primitives kept in NOT NULL columns.
 */
package com.galdaro.xband.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdaro.xband.db.bean.SleepDetails;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SLEEP_DETAILS".
*/
public class SleepDetailsDao extends AbstractDao<SleepDetails, Long> {

    public static final String TABLENAME = "SLEEP_DETAILS";

    /**
     * Properties of entity SleepDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position used throughout this class, and the
         * true flag marks _id as the primary key; a bind parameter number is this position plus
         * one, so Interval at position 4 is bound as parameter 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceType = new Property(1, String.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Interval = new Property(4, int.class, "interval", false, "INTERVAL");
        public final static Property Indexs = new Property(5, String.class, "indexs", false, "INDEXS");
        public final static Property Qualitys = new Property(6, String.class, "qualitys", false, "QUALITYS");
        public final static Property IsSync = new Property(7, boolean.class, "isSync", false, "IS_SYNC");
    }


    public SleepDetailsDao(DaoConfig config) {
        super(config);
    }
    
    public SleepDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so calling it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names are double-quoted so SQLite takes them as identifiers; _id is INTEGER
        // PRIMARY KEY AUTOINCREMENT, so a row inserted with a NULL id is given a new rowid that is
        // not reused from deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"SLEEP_DETAILS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_TYPE\" TEXT," + // 1: deviceType
                "\"DEVICE_ID\" TEXT," + // 2: deviceId
                "\"DATE\" TEXT," + // 3: date
                "\"INTERVAL\" INTEGER NOT NULL ," + // 4: interval
                "\"INDEXS\" TEXT," + // 5: indexs
                "\"QUALITYS\" TEXT," + // 6: qualitys
                "\"IS_SYNC\" INTEGER NOT NULL );"); // 7: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SLEEP_DETAILS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SleepDetails entity) {
        // Clearing first matters because null fields below are skipped rather than bound; without
        // it a skipped parameter would keep the value bound for the previous entity instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so on insert SQLite picks the key, which
            // updateKeyAfterInsert then copies back into the entity.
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
        // Interval is a primitive int and is always bound, matching its NOT NULL column.
        stmt.bindLong(5, entity.getInterval());
 
        String indexs = entity.getIndexs();
        if (indexs != null) {
            stmt.bindString(6, indexs);
        }
 
        String qualitys = entity.getQualitys();
        if (qualitys != null) {
            stmt.bindString(7, qualitys);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0; readEntity turns any
        // nonzero value back into true.
        stmt.bindLong(8, entity.getIsSync() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SleepDetails entity) {
        // Binds exactly like the DatabaseStatement overload, but for an Android SQLiteStatement;
        // the two must stay in step or rows would differ depending on which statement type wrote
        // them.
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
 
        String indexs = entity.getIndexs();
        if (indexs != null) {
            stmt.bindString(6, indexs);
        }
 
        String qualitys = entity.getQualitys();
        if (qualitys != null) {
            stmt.bindString(7, qualitys);
        }
        stmt.bindLong(8, entity.getIsSync() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // + 0; a SQL NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SleepDetails readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its Property position, so with offset 3 the interval
        // comes from cursor column 7; nullable columns are checked with isNull first so that NULL
        // becomes a Java null.
        SleepDetails entity = new SleepDetails( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.getInt(offset + 4), // interval
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // indexs
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // qualitys
            cursor.getShort(offset + 7) != 0 // isSync
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SleepDetails entity, int offset) {
        // Refreshes an existing instance from the same column positions as the constructor path,
        // overwriting every field, including setting fields to null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInterval(cursor.getInt(offset + 4));
        entity.setIndexs(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setQualitys(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsSync(cursor.getShort(offset + 7) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SleepDetails entity, long rowId) {
        // Receives the rowid SQLite assigned on insert; storing it in the entity lets later
        // updates and deletes address the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SleepDetails entity) {
        // Returns null both for a null entity and for one not yet inserted, whose id is still
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SleepDetails entity) {
        // Unlike getKey this reads the id without a null check, so the entity passed in must not
        // be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares SleepDetails instances changeable to the base class, which fits
        // updateKeyAfterInsert and the three-argument readEntity writing into existing objects.
        return true;
    }
    
}
