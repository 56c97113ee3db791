/*
 * Maps AuntLocal objects to the AUNT_LOCAL table through greenDAO. createTable and dropTable
 * manage the schema. bindValues writes an entity's fields into a prepared statement by 1-based
 * column position, and readEntity reads them back from a cursor at 0-based offsets from a given
 * start. updateKeyAfterInsert copies the generated row id back into the entity. Properties, the
 * CREATE TABLE text, the bind indexes and the read offsets all follow one column order, so a
 * column change must be made in all of them together.
 */
package com.galdaro.xband.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdaro.xband.db.bean.AuntLocal;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AUNT_LOCAL".
*/
public class AuntLocalDao extends AbstractDao<AuntLocal, Long> {

    public static final String TABLENAME = "AUNT_LOCAL";

    /**
     * Properties of entity AuntLocal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary-key property; its column is _id, not ID like the naming
         * of the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Year = new Property(1, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(2, int.class, "month", false, "MONTH");
        public final static Property StartTime = new Property(3, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(4, long.class, "endTime", false, "END_TIME");
        /**
         * The ordinal equals the cursor offset used in readEntity and is one less than the bind
         * index. For example, During is ordinal 5, read at offset + 5 and bound at index 6.
         */
        public final static Property During = new Property(5, int.class, "during", false, "DURING");
    }


    public AuntLocalDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also passes the DaoSession to the superclass; the one-argument form passes none.
     */
    public AuntLocalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS, which does
        // nothing on an existing table. When it is false, a second call fails because the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id can be null, and AUTOINCREMENT fills it. Every other column is NOT NULL, which
        // suits the int and long values bound to them, since those can never be null.
        db.execSQL("CREATE TABLE " + constraint + "\"AUNT_LOCAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"YEAR\" INTEGER NOT NULL ," + // 1: year
                "\"MONTH\" INTEGER NOT NULL ," + // 2: month
                "\"START_TIME\" INTEGER NOT NULL ," + // 3: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 4: endTime
                "\"DURING\" INTEGER NOT NULL );"); // 5: during
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there fails. When it is true, the
        // call does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUNT_LOCAL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AuntLocal entity) {
        // The statement is reused, so clearing comes first. Without it, an entity with a null id
        // would keep the previous entity's id bound at index 1.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves index 1 unbound, so it is inserted as NULL and SQLite assigns the next
        // row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes are 1-based, one above the column ordinal, so year (ordinal 1) binds at 2.
        stmt.bindLong(2, entity.getYear());
        stmt.bindLong(3, entity.getMonth());
        stmt.bindLong(4, entity.getStartTime());
        stmt.bindLong(5, entity.getEndTime());
        stmt.bindLong(6, entity.getDuring());
    }

    /**
     * Same binding as the DatabaseStatement overload but on the platform SQLiteStatement; any
     * change must go into both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AuntLocal entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getYear());
        stmt.bindLong(3, entity.getMonth());
        stmt.bindLong(4, entity.getStartTime());
        stmt.bindLong(5, entity.getEndTime());
        stmt.bindLong(6, entity.getDuring());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity start at any column of a wider cursor; the key sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AuntLocal readEntity(Cursor cursor, int offset) {
        // Builds a new object through the six-argument constructor, so the argument order must
        // match the column order.
        AuntLocal entity = new AuntLocal( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // year
            cursor.getInt(offset + 2), // month
            cursor.getLong(offset + 3), // startTime
            cursor.getLong(offset + 4), // endTime
            cursor.getInt(offset + 5) // during
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AuntLocal entity, int offset) {
        // Refills an existing object in place instead of allocating one. Every field is set, so no
        // value from an earlier row survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYear(cursor.getInt(offset + 1));
        entity.setMonth(cursor.getInt(offset + 2));
        entity.setStartTime(cursor.getLong(offset + 3));
        entity.setEndTime(cursor.getLong(offset + 4));
        entity.setDuring(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AuntLocal entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AuntLocal entity) {
        // Returns null for a null entity instead of dereferencing it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AuntLocal entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
