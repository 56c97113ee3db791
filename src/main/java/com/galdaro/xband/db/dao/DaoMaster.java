/*
 * Registers the app's greenDAO entity DAOs against one database and builds or removes the whole
 * schema from them. createAllTables and dropAllTables call each DAO's static createTable or
 * dropTable in the same fixed order. The constructor registers every DAO class so that its config
 * lands in the inherited daoConfigMap, and newSession hands that map and the wrapped database to a
 * DaoSession, where the DAOs are actually used. An added entity must appear in all three lists: a
 * DAO missing from the constructor gets no config, and one missing from createAllTables gets no
 * table.
 */
package com.galdaro.xband.db.dao;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the base class together with the database.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true each statement becomes CREATE TABLE IF NOT EXISTS, so a repeated
        // call leaves existing tables and rows as they are. With false, the first table that
        // already exists makes execSQL throw, and the tables after it in this list are not
        // created.
        AuntLocalDao.createTable(db, ifNotExists);
        BloodOxygenDao.createTable(db, ifNotExists);
        BloodPressureDao.createTable(db, ifNotExists);
        EcgCacheDao.createTable(db, ifNotExists);
        FakeEcgDao.createTable(db, ifNotExists);
        FatigueDao.createTable(db, ifNotExists);
        HeartRateDao.createTable(db, ifNotExists);
        LocalFeatureDao.createTable(db, ifNotExists);
        NetWorkCalcDao.createTable(db, ifNotExists);
        PlateBeanDao.createTable(db, ifNotExists);
        PushSoftwareDao.createTable(db, ifNotExists);
        RealRateDao.createTable(db, ifNotExists);
        RunDisplayDao.createTable(db, ifNotExists);
        RunLocationDao.createTable(db, ifNotExists);
        ScheduleCacheDao.createTable(db, ifNotExists);
        SleepDetailsDao.createTable(db, ifNotExists);
        SportLocationDao.createTable(db, ifNotExists);
        SportPlusCacheDao.createTable(db, ifNotExists);
        StepDetailsDao.createTable(db, ifNotExists);
        StepTotalDao.createTable(db, ifNotExists);
        TemperatureBeanDao.createTable(db, ifNotExists);
        TemperaturePointBeanDao.createTable(db, ifNotExists);
        TimingHeartRateDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, the first missing table makes DROP TABLE throw and stops the
        // sequence, so later tables stay in place. With true, absent tables are skipped and every
        // existing one is dropped together with its rows.
        AuntLocalDao.dropTable(db, ifExists);
        BloodOxygenDao.dropTable(db, ifExists);
        BloodPressureDao.dropTable(db, ifExists);
        EcgCacheDao.dropTable(db, ifExists);
        FakeEcgDao.dropTable(db, ifExists);
        FatigueDao.dropTable(db, ifExists);
        HeartRateDao.dropTable(db, ifExists);
        LocalFeatureDao.dropTable(db, ifExists);
        NetWorkCalcDao.dropTable(db, ifExists);
        PlateBeanDao.dropTable(db, ifExists);
        PushSoftwareDao.dropTable(db, ifExists);
        RealRateDao.dropTable(db, ifExists);
        RunDisplayDao.dropTable(db, ifExists);
        RunLocationDao.dropTable(db, ifExists);
        ScheduleCacheDao.dropTable(db, ifExists);
        SleepDetailsDao.dropTable(db, ifExists);
        SportLocationDao.dropTable(db, ifExists);
        SportPlusCacheDao.dropTable(db, ifExists);
        StepDetailsDao.dropTable(db, ifExists);
        StepTotalDao.dropTable(db, ifExists);
        TemperatureBeanDao.dropTable(db, ifExists);
        TemperaturePointBeanDao.dropTable(db, ifExists);
        TimingHeartRateDao.dropTable(db, ifExists);
    }

    /**
     * Wraps the platform SQLiteDatabase in greenDAO's StandardDatabase, so the rest of the master
     * works only against the Database interface.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds that DAO's config (table name, properties, key column) into
        // daoConfigMap; sessions see only the classes registered here.
        registerDaoClass(AuntLocalDao.class);
        registerDaoClass(BloodOxygenDao.class);
        registerDaoClass(BloodPressureDao.class);
        registerDaoClass(EcgCacheDao.class);
        registerDaoClass(FakeEcgDao.class);
        registerDaoClass(FatigueDao.class);
        registerDaoClass(HeartRateDao.class);
        registerDaoClass(LocalFeatureDao.class);
        registerDaoClass(NetWorkCalcDao.class);
        registerDaoClass(PlateBeanDao.class);
        registerDaoClass(PushSoftwareDao.class);
        registerDaoClass(RealRateDao.class);
        registerDaoClass(RunDisplayDao.class);
        registerDaoClass(RunLocationDao.class);
        registerDaoClass(ScheduleCacheDao.class);
        registerDaoClass(SleepDetailsDao.class);
        registerDaoClass(SportLocationDao.class);
        registerDaoClass(SportPlusCacheDao.class);
        registerDaoClass(StepDetailsDao.class);
        registerDaoClass(StepTotalDao.class);
        registerDaoClass(TemperatureBeanDao.class);
        registerDaoClass(TemperaturePointBeanDao.class);
        registerDaoClass(TimingHeartRateDao.class);
    }

    /**
     * The Session identity scope keeps entities loaded by key within one session, so a repeated
     * load returns the same object instance.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
