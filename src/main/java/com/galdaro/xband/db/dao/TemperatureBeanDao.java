/*
 * Stores TemperatureBean objects in the TEMPERATURE_BEAN SQLite table via greenDAO's AbstractDao,
 * which calls these methods to bind insert and update statements and to build or refresh objects
 * from query cursors. Every field except isSync is nullable, so each is bound only when set and
 * read back through an isNull check. Properties positions, the CREATE TABLE column order, bind
 * parameters and cursor offsets all follow _id at position 0 through IS_SYNC at position 6 and
 * must change together.
 */
package com.galdaro.xband.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdaro.xband.db.bean.TemperatureBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEMPERATURE_BEAN".
*/
public class TemperatureBeanDao extends AbstractDao<TemperatureBean, Long> {

    public static final String TABLENAME = "TEMPERATURE_BEAN";

    /**
     * Properties of entity TemperatureBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag makes _id the primary key at position 0; positions here are one less than
         * the bind parameter numbers used below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceType = new Property(1, String.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Indexs = new Property(4, String.class, "indexs", false, "INDEXS");
        /**
         * The column is named VALUES; it works as a column name only because it is double-quoted
         * in the generated SQL.
         */
        public final static Property Values = new Property(5, String.class, "values", false, "VALUES");
        public final static Property IsSync = new Property(6, boolean.class, "isSync", false, "IS_SYNC");
    }


    public TemperatureBeanDao(DaoConfig config) {
        super(config);
    }
    
    public TemperatureBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from the AUTOINCREMENT key and the NOT NULL IS_SYNC flag, all columns are TEXT
        // without constraints, so any of them may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPERATURE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_TYPE\" TEXT," + // 1: deviceType
                "\"DEVICE_ID\" TEXT," + // 2: deviceId
                "\"DATE\" TEXT," + // 3: date
                "\"INDEXS\" TEXT," + // 4: indexs
                "\"VALUES\" TEXT," + // 5: values
                "\"IS_SYNC\" INTEGER NOT NULL );"); // 6: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPERATURE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TemperatureBean entity) {
        // Since five of the seven parameters are bound only when non-null, clearing first is what
        // makes a null field land as NULL instead of a stale value from the last use of this
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // No id means parameter 1 stays NULL and SQLite creates the key on insert.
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
 
        String indexs = entity.getIndexs();
        if (indexs != null) {
            stmt.bindString(5, indexs);
        }
 
        String values = entity.getValues();
        if (values != null) {
            stmt.bindString(6, values);
        }
        // isSync is the one field always bound, as 1 for true and 0 for false.
        stmt.bindLong(7, entity.getIsSync() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TemperatureBean entity) {
        // Identical binding for an Android SQLiteStatement; keep it matching the DatabaseStatement
        // overload.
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
 
        String indexs = entity.getIndexs();
        if (indexs != null) {
            stmt.bindString(5, indexs);
        }
 
        String values = entity.getValues();
        if (values != null) {
            stmt.bindString(6, values);
        }
        stmt.bindLong(7, entity.getIsSync() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block, giving null when the column
        // is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TemperatureBean readEntity(Cursor cursor, int offset) {
        // Each column is fetched at offset plus its position, e.g. with offset 1 the values string
        // comes from cursor column 6; isSync is read as a number where any nonzero value means
        // true.
        TemperatureBean entity = new TemperatureBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // indexs
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // values
            cursor.getShort(offset + 6) != 0 // isSync
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TemperatureBean entity, int offset) {
        // Fills an existing object instead of making a new one, overwriting every field, with NULL
        // columns becoming null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIndexs(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setValues(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsSync(cursor.getShort(offset + 6) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TemperatureBean entity, long rowId) {
        // After insert, the generated rowid is saved in the entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TemperatureBean entity) {
        // Null entity and unsaved entity both give a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TemperatureBean entity) {
        // The entity must be non-null, since getId is called on it without a check.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // States that TemperatureBean objects may be changed after creation, which the key
        // write-back and in-place refresh depend on.
        return true;
    }
    
}
