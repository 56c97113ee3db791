/*
 * Maps PlateBean entities to the eight-column PLATE_BEAN table: an auto-assigned _id held in mId,
 * two nullable integers (mServerId, mPlatePrice) and five nullable text columns. createTable and
 * dropTable handle the DDL, the bindValues overloads write fields into parameters 1 to 8, and the
 * readEntity methods rebuild an entity from a cursor. All of them follow the column order given by
 * the Properties ordinals, so a change to one column has to be made in every method. After insert,
 * the new _id is written into mId.
 */
package com.galdaro.xband.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdaro.xband.db.bean.PlateBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PLATE_BEAN".
*/
public class PlateBeanDao extends AbstractDao<PlateBean, Long> {

    public static final String TABLENAME = "PLATE_BEAN";

    /**
     * Properties of entity PlateBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * mId is the primary key and maps to the _id column rather than a column named after the
         * field. The ordinals 0 to 7 give the cursor index after offset and, plus one, the bind
         * parameter.
         */
        public final static Property MId = new Property(0, Long.class, "mId", true, "_id");
        public final static Property MServerId = new Property(1, Long.class, "mServerId", false, "M_SERVER_ID");
        public final static Property MPlatePrice = new Property(2, Long.class, "mPlatePrice", false, "M_PLATE_PRICE");
        public final static Property MPlateName = new Property(3, String.class, "mPlateName", false, "M_PLATE_NAME");
        public final static Property MPlateDesc = new Property(4, String.class, "mPlateDesc", false, "M_PLATE_DESC");
        public final static Property MHardware = new Property(5, String.class, "mHardware", false, "M_HARDWARE");
        public final static Property MPlateImage = new Property(6, String.class, "mPlateImage", false, "M_PLATE_IMAGE");
        public final static Property MPlateFile = new Property(7, String.class, "mPlateFile", false, "M_PLATE_FILE");
    }


    public PlateBeanDao(DaoConfig config) {
        super(config);
    }
    
    public PlateBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column besides _id carries NOT NULL, so every field, including the Long price and
        // server id, may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PLATE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mId
                "\"M_SERVER_ID\" INTEGER," + // 1: mServerId
                "\"M_PLATE_PRICE\" INTEGER," + // 2: mPlatePrice
                "\"M_PLATE_NAME\" TEXT," + // 3: mPlateName
                "\"M_PLATE_DESC\" TEXT," + // 4: mPlateDesc
                "\"M_HARDWARE\" TEXT," + // 5: mHardware
                "\"M_PLATE_IMAGE\" TEXT," + // 6: mPlateImage
                "\"M_PLATE_FILE\" TEXT);"); // 7: mPlateFile
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLATE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlateBean entity) {
        // Bindings are cleared first so a reused statement does not carry values over from the
        // previous entity. Every field is a reference type and is bound only when non-null; for
        // example, a plate with a name but no price leaves parameter 3 as NULL. A null mId lets
        // SQLite assign the key.
        stmt.clearBindings();
 
        Long mId = entity.getMId();
        if (mId != null) {
            stmt.bindLong(1, mId);
        }
 
        Long mServerId = entity.getMServerId();
        if (mServerId != null) {
            stmt.bindLong(2, mServerId);
        }
 
        Long mPlatePrice = entity.getMPlatePrice();
        if (mPlatePrice != null) {
            stmt.bindLong(3, mPlatePrice);
        }
 
        // Text fields go through bindString and the Long fields above through bindLong, matching
        // the TEXT and INTEGER column types.
        String mPlateName = entity.getMPlateName();
        if (mPlateName != null) {
            stmt.bindString(4, mPlateName);
        }
 
        String mPlateDesc = entity.getMPlateDesc();
        if (mPlateDesc != null) {
            stmt.bindString(5, mPlateDesc);
        }
 
        String mHardware = entity.getMHardware();
        if (mHardware != null) {
            stmt.bindString(6, mHardware);
        }
 
        String mPlateImage = entity.getMPlateImage();
        if (mPlateImage != null) {
            stmt.bindString(7, mPlateImage);
        }
 
        String mPlateFile = entity.getMPlateFile();
        if (mPlateFile != null) {
            stmt.bindString(8, mPlateFile);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlateBean entity) {
        // Binds all eight parameters in the same order and with the same null checks as the
        // DatabaseStatement version.
        stmt.clearBindings();
 
        Long mId = entity.getMId();
        if (mId != null) {
            stmt.bindLong(1, mId);
        }
 
        Long mServerId = entity.getMServerId();
        if (mServerId != null) {
            stmt.bindLong(2, mServerId);
        }
 
        Long mPlatePrice = entity.getMPlatePrice();
        if (mPlatePrice != null) {
            stmt.bindLong(3, mPlatePrice);
        }
 
        String mPlateName = entity.getMPlateName();
        if (mPlateName != null) {
            stmt.bindString(4, mPlateName);
        }
 
        String mPlateDesc = entity.getMPlateDesc();
        if (mPlateDesc != null) {
            stmt.bindString(5, mPlateDesc);
        }
 
        String mHardware = entity.getMHardware();
        if (mHardware != null) {
            stmt.bindString(6, mHardware);
        }
 
        String mPlateImage = entity.getMPlateImage();
        if (mPlateImage != null) {
            stmt.bindString(7, mPlateImage);
        }
 
        String mPlateFile = entity.getMPlateFile();
        if (mPlateFile != null) {
            stmt.bindString(8, mPlateFile);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. With offset 0 it is column 0; with offset
        // 10, for example, mId is column 10 and mPlateFile is column 17.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PlateBean readEntity(Cursor cursor, int offset) {
        // Since every column is nullable, each value passes through isNull before being read, so a
        // NULL becomes a Java null rather than a 0 or an empty string.
        PlateBean entity = new PlateBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // mServerId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // mPlatePrice
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mPlateName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mPlateDesc
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mHardware
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mPlateImage
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // mPlateFile
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PlateBean entity, int offset) {
        // Refills all eight fields of an existing instance, mId included, from the row at offset.
        entity.setMId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMPlatePrice(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMPlateName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMPlateDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMHardware(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMPlateImage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMPlateFile(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PlateBean entity, long rowId) {
        // rowId is the _id SQLite assigned, because _id is an INTEGER PRIMARY KEY. Storing it in
        // mId lets later updates and deletes find the row.
        entity.setMId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PlateBean entity) {
        // A null entity yields null instead of an exception.
        if(entity != null) {
            return entity.getMId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PlateBean entity) {
        // The entity must be non-null; a null mId marks a plate that has not been inserted yet.
        return entity.getMId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
