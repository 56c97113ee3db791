/*
 * Maps PushSoftware objects to rows of the PUSH_SOFTWARE SQLite table for greenDAO's AbstractDao,
 * which calls these methods during insert, update, load and query. Writing goes through
 * bindValues, which fills a reused prepared statement's parameters by 1-based column index.
 * Reading goes through readKey and the two readEntity methods, which pull fields from a cursor
 * starting at a given column offset. After an insert, updateKeyAfterInsert copies SQLite's row id
 * back into the entity. The column order in createTable, Properties, the bind indices and the
 * cursor offsets must always stay in step.
 */
package com.galdaro.xband.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdaro.xband.db.bean.PushSoftware;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PUSH_SOFTWARE".
*/
public class PushSoftwareDao extends AbstractDao<PushSoftware, Long> {

    public static final String TABLENAME = "PUSH_SOFTWARE";

    /**
     * Properties of entity PushSoftware.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column "_id". Each ordinal is the 0-based position that readEntity
         * adds to the cursor offset, and is one less than the bind index used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackName = new Property(1, String.class, "packName", false, "PACK_NAME");
        public final static Property Open = new Property(2, int.class, "open", false, "OPEN");
    }


    public PushSoftwareDao(DaoConfig config) {
        super(config);
    }
    
    public PushSoftwareDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because "_id" is INTEGER PRIMARY KEY AUTOINCREMENT, an insert that leaves it unbound
        // gets a fresh row id. OPEN is NOT NULL because it backs a primitive int, while PACK_NAME
        // may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_SOFTWARE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACK_NAME\" TEXT," + // 1: packName
                "\"OPEN\" INTEGER NOT NULL );"); // 2: open
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_SOFTWARE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PushSoftware entity) {
        // The statement is reused across entities, so clearing it first is what makes a skipped
        // null field end up NULL instead of holding the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the AUTOINCREMENT column assigns one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packName = entity.getPackName();
        if (packName != null) {
            stmt.bindString(2, packName);
        }
        stmt.bindLong(3, entity.getOpen());
    }

    /**
     * Same binding as the DatabaseStatement overload, for the Android statement type; a column
     * change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PushSoftware entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packName = entity.getPackName();
        if (packName != null) {
            stmt.bindString(2, packName);
        }
        stmt.bindLong(3, entity.getOpen());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the row whose first entity column is at offset; for offset 3, id
     * comes from column 3, packName from 4 and open from 5. The nullable columns are checked with
     * isNull first so NULL comes back as null.
     */
    @Override
    public PushSoftware readEntity(Cursor cursor, int offset) {
        PushSoftware entity = new PushSoftware( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packName
            cursor.getInt(offset + 2) // open
        );
        return entity;
    }
     
    /**
     * Overwrites an existing instance in place using the same column layout, so a loaded entity
     * can be refreshed without a new allocation.
     */
    @Override
    public void readEntity(Cursor cursor, PushSoftware entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOpen(cursor.getInt(offset + 2));
     }
    
    /**
     * Receives the row id of the inserted row; storing it lets later updates and deletes find that
     * row.
     */
    @Override
    protected final Long updateKeyAfterInsert(PushSoftware entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PushSoftware entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity, so it must not be null; a null id means the entity
     * has not been inserted yet.
     */
    @Override
    public boolean hasKey(PushSoftware entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
