/*
 * Maps LocalFeature entities to the LOCAL_FEATURE table, which has three columns: an auto-assigned
 * _id and two text columns, HD_VERSION and SETTING. The static methods create or drop the table,
 * bindValues writes the fields into parameters 1 to 3, and readEntity reads them back from a
 * cursor starting at offset. All methods share the column order set by the Properties ordinals.
 * After insertion the generated _id is copied back into the entity.
 */
package com.galdaro.xband.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdaro.xband.db.bean.LocalFeature;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_FEATURE".
*/
public class LocalFeatureDao extends AbstractDao<LocalFeature, Long> {

    public static final String TABLENAME = "LOCAL_FEATURE";

    /**
     * Properties of entity LocalFeature.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give the column positions: the cursor index after offset, and one less than the
         * parameter number.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HdVersion = new Property(1, String.class, "hdVersion", false, "HD_VERSION");
        public final static Property Setting = new Property(2, String.class, "setting", false, "SETTING");
    }


    public LocalFeatureDao(DaoConfig config) {
        super(config);
    }
    
    public LocalFeatureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from _id, both columns are plain TEXT without NOT NULL, so either can be stored as
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_FEATURE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HD_VERSION\" TEXT," + // 1: hdVersion
                "\"SETTING\" TEXT);"); // 2: setting
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_FEATURE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalFeature entity) {
        // Clearing first matters because the statement is reused. A null id, hdVersion or setting
        // is then not bound and goes in as NULL; a null id lets SQLite assign the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String hdVersion = entity.getHdVersion();
        if (hdVersion != null) {
            stmt.bindString(2, hdVersion);
        }
 
        String setting = entity.getSetting();
        if (setting != null) {
            stmt.bindString(3, setting);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalFeature entity) {
        // Binds in the same order and with the same null handling as the DatabaseStatement
        // overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String hdVersion = entity.getHdVersion();
        if (hdVersion != null) {
            stmt.bindString(2, hdVersion);
        }
 
        String setting = entity.getSetting();
        if (setting != null) {
            stmt.bindString(3, setting);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 0 the key is column 0. If the entity's columns start later in a joined row,
        // for example at 4, the key is column 4 and setting is column 6.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LocalFeature readEntity(Cursor cursor, int offset) {
        // Every column is nullable, so each is checked with isNull and a stored NULL becomes a
        // Java null.
        LocalFeature entity = new LocalFeature( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hdVersion
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // setting
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LocalFeature entity, int offset) {
        // Refills an existing entity from the row, replacing all three fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHdVersion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSetting(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LocalFeature entity, long rowId) {
        // The row id SQLite assigned becomes the entity's id, because _id is the table's INTEGER
        // PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LocalFeature entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalFeature entity) {
        // The entity must be non-null; a null id means the entity has not been stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
