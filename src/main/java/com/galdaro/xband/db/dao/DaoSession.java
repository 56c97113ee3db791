/*
 * Gathers one greenDAO data-access object per stored bean type over a single shared Database, so
 * callers reach every table through one session object. The constructor copies each prepared
 * configuration and gives the copy an identity scope of the requested kind. It then builds the DAO
 * on that copy and registers it under its bean class, so the base session's entity-level calls can
 * find it. The copies are kept as fields because clear() later empties those same identity scopes,
 * and the getters hand out the same DAO instances for the life of the session.
 */
package com.galdaro.xband.db.dao;

import com.galdaro.xband.db.bean.AuntLocal;
import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.db.bean.BloodPressure;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.db.bean.FakeEcg;
import com.galdaro.xband.db.bean.Fatigue;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.bean.LocalFeature;
import com.galdaro.xband.db.bean.NetWorkCalc;
import com.galdaro.xband.db.bean.PlateBean;
import com.galdaro.xband.db.bean.PushSoftware;
import com.galdaro.xband.db.bean.RealRate;
import com.galdaro.xband.db.bean.RunDisplay;
import com.galdaro.xband.db.bean.RunLocation;
import com.galdaro.xband.db.bean.ScheduleCache;
import com.galdaro.xband.db.bean.SleepDetails;
import com.galdaro.xband.db.bean.SportLocation;
import com.galdaro.xband.db.bean.SportPlusCache;
import com.galdaro.xband.db.bean.StepDetails;
import com.galdaro.xband.db.bean.StepTotal;
import com.galdaro.xband.db.bean.TemperatureBean;
import com.galdaro.xband.db.bean.TemperaturePointBean;
import com.galdaro.xband.db.bean.TimingHeartRate;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is this session's own copy, so its identity scope caches entities for this
     * session alone. The DAO built from it and clear() both work on this same object, which is why
     * the copy is kept here rather than the entry in the shared map.
     */
    private final DaoConfig auntLocalDaoConfig;
    private final DaoConfig bloodOxygenDaoConfig;
    private final DaoConfig bloodPressureDaoConfig;
    private final DaoConfig ecgCacheDaoConfig;
    private final DaoConfig fakeEcgDaoConfig;
    private final DaoConfig fatigueDaoConfig;
    private final DaoConfig heartRateDaoConfig;
    private final DaoConfig localFeatureDaoConfig;
    private final DaoConfig netWorkCalcDaoConfig;
    private final DaoConfig plateBeanDaoConfig;
    private final DaoConfig pushSoftwareDaoConfig;
    private final DaoConfig realRateDaoConfig;
    private final DaoConfig runDisplayDaoConfig;
    private final DaoConfig runLocationDaoConfig;
    private final DaoConfig scheduleCacheDaoConfig;
    private final DaoConfig sleepDetailsDaoConfig;
    private final DaoConfig sportLocationDaoConfig;
    private final DaoConfig sportPlusCacheDaoConfig;
    private final DaoConfig stepDetailsDaoConfig;
    private final DaoConfig stepTotalDaoConfig;
    private final DaoConfig temperatureBeanDaoConfig;
    private final DaoConfig temperaturePointBeanDaoConfig;
    private final DaoConfig timingHeartRateDaoConfig;

    /**
     * Each DAO is created once in the constructor around its matching config and this session, and
     * its getter returns it unchanged; all of them run against the Database passed to super.
     */
    private final AuntLocalDao auntLocalDao;
    private final BloodOxygenDao bloodOxygenDao;
    private final BloodPressureDao bloodPressureDao;
    private final EcgCacheDao ecgCacheDao;
    private final FakeEcgDao fakeEcgDao;
    private final FatigueDao fatigueDao;
    private final HeartRateDao heartRateDao;
    private final LocalFeatureDao localFeatureDao;
    private final NetWorkCalcDao netWorkCalcDao;
    private final PlateBeanDao plateBeanDao;
    private final PushSoftwareDao pushSoftwareDao;
    private final RealRateDao realRateDao;
    private final RunDisplayDao runDisplayDao;
    private final RunLocationDao runLocationDao;
    private final ScheduleCacheDao scheduleCacheDao;
    private final SleepDetailsDao sleepDetailsDao;
    private final SportLocationDao sportLocationDao;
    private final SportPlusCacheDao sportPlusCacheDao;
    private final StepDetailsDao stepDetailsDao;
    private final StepTotalDao stepTotalDao;
    private final TemperatureBeanDao temperatureBeanDao;
    private final TemperaturePointBeanDao temperaturePointBeanDao;
    private final TimingHeartRateDao timingHeartRateDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below; a missing key returns null
     * and the clone call throws NullPointerException, so no session is built. type sets the cache:
     * with IdentityScopeType.None greenDAO sets no scope and each load builds a fresh object,
     * while Session keys a cache by primary key so repeated loads of one row return the same
     * instance.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        // super(db) stores the Database that every DAO in this session reads and writes, along
        // with the class-to-DAO map that registerDao fills.
        super(db);
        // Cloning leaves the map's config untouched, so other sessions built from the same map get
        // scopes of their own. The copy keeps the table's column and statement data but has no
        // scope until initIdentityScope sets one.
        auntLocalDaoConfig = daoConfigMap.get(AuntLocalDao.class).clone();
        auntLocalDaoConfig.initIdentityScope(type);

        bloodOxygenDaoConfig = daoConfigMap.get(BloodOxygenDao.class).clone();
        bloodOxygenDaoConfig.initIdentityScope(type);

        bloodPressureDaoConfig = daoConfigMap.get(BloodPressureDao.class).clone();
        bloodPressureDaoConfig.initIdentityScope(type);

        ecgCacheDaoConfig = daoConfigMap.get(EcgCacheDao.class).clone();
        ecgCacheDaoConfig.initIdentityScope(type);

        fakeEcgDaoConfig = daoConfigMap.get(FakeEcgDao.class).clone();
        fakeEcgDaoConfig.initIdentityScope(type);

        fatigueDaoConfig = daoConfigMap.get(FatigueDao.class).clone();
        fatigueDaoConfig.initIdentityScope(type);

        heartRateDaoConfig = daoConfigMap.get(HeartRateDao.class).clone();
        heartRateDaoConfig.initIdentityScope(type);

        localFeatureDaoConfig = daoConfigMap.get(LocalFeatureDao.class).clone();
        localFeatureDaoConfig.initIdentityScope(type);

        netWorkCalcDaoConfig = daoConfigMap.get(NetWorkCalcDao.class).clone();
        netWorkCalcDaoConfig.initIdentityScope(type);

        plateBeanDaoConfig = daoConfigMap.get(PlateBeanDao.class).clone();
        plateBeanDaoConfig.initIdentityScope(type);

        pushSoftwareDaoConfig = daoConfigMap.get(PushSoftwareDao.class).clone();
        pushSoftwareDaoConfig.initIdentityScope(type);

        realRateDaoConfig = daoConfigMap.get(RealRateDao.class).clone();
        realRateDaoConfig.initIdentityScope(type);

        runDisplayDaoConfig = daoConfigMap.get(RunDisplayDao.class).clone();
        runDisplayDaoConfig.initIdentityScope(type);

        runLocationDaoConfig = daoConfigMap.get(RunLocationDao.class).clone();
        runLocationDaoConfig.initIdentityScope(type);

        scheduleCacheDaoConfig = daoConfigMap.get(ScheduleCacheDao.class).clone();
        scheduleCacheDaoConfig.initIdentityScope(type);

        sleepDetailsDaoConfig = daoConfigMap.get(SleepDetailsDao.class).clone();
        sleepDetailsDaoConfig.initIdentityScope(type);

        sportLocationDaoConfig = daoConfigMap.get(SportLocationDao.class).clone();
        sportLocationDaoConfig.initIdentityScope(type);

        sportPlusCacheDaoConfig = daoConfigMap.get(SportPlusCacheDao.class).clone();
        sportPlusCacheDaoConfig.initIdentityScope(type);

        stepDetailsDaoConfig = daoConfigMap.get(StepDetailsDao.class).clone();
        stepDetailsDaoConfig.initIdentityScope(type);

        stepTotalDaoConfig = daoConfigMap.get(StepTotalDao.class).clone();
        stepTotalDaoConfig.initIdentityScope(type);

        temperatureBeanDaoConfig = daoConfigMap.get(TemperatureBeanDao.class).clone();
        temperatureBeanDaoConfig.initIdentityScope(type);

        temperaturePointBeanDaoConfig = daoConfigMap.get(TemperaturePointBeanDao.class).clone();
        temperaturePointBeanDaoConfig.initIdentityScope(type);

        timingHeartRateDaoConfig = daoConfigMap.get(TimingHeartRateDao.class).clone();
        timingHeartRateDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, because a greenDAO DAO reads the
        // identity scope from its config when it is constructed; a scope set later would not reach
        // the DAO. Each DAO also receives this session.
        auntLocalDao = new AuntLocalDao(auntLocalDaoConfig, this);
        bloodOxygenDao = new BloodOxygenDao(bloodOxygenDaoConfig, this);
        bloodPressureDao = new BloodPressureDao(bloodPressureDaoConfig, this);
        ecgCacheDao = new EcgCacheDao(ecgCacheDaoConfig, this);
        fakeEcgDao = new FakeEcgDao(fakeEcgDaoConfig, this);
        fatigueDao = new FatigueDao(fatigueDaoConfig, this);
        heartRateDao = new HeartRateDao(heartRateDaoConfig, this);
        localFeatureDao = new LocalFeatureDao(localFeatureDaoConfig, this);
        netWorkCalcDao = new NetWorkCalcDao(netWorkCalcDaoConfig, this);
        plateBeanDao = new PlateBeanDao(plateBeanDaoConfig, this);
        pushSoftwareDao = new PushSoftwareDao(pushSoftwareDaoConfig, this);
        realRateDao = new RealRateDao(realRateDaoConfig, this);
        runDisplayDao = new RunDisplayDao(runDisplayDaoConfig, this);
        runLocationDao = new RunLocationDao(runLocationDaoConfig, this);
        scheduleCacheDao = new ScheduleCacheDao(scheduleCacheDaoConfig, this);
        sleepDetailsDao = new SleepDetailsDao(sleepDetailsDaoConfig, this);
        sportLocationDao = new SportLocationDao(sportLocationDaoConfig, this);
        sportPlusCacheDao = new SportPlusCacheDao(sportPlusCacheDaoConfig, this);
        stepDetailsDao = new StepDetailsDao(stepDetailsDaoConfig, this);
        stepTotalDao = new StepTotalDao(stepTotalDaoConfig, this);
        temperatureBeanDao = new TemperatureBeanDao(temperatureBeanDaoConfig, this);
        temperaturePointBeanDao = new TemperaturePointBeanDao(temperaturePointBeanDaoConfig, this);
        timingHeartRateDao = new TimingHeartRateDao(timingHeartRateDaoConfig, this);

        // Registering maps each bean class to its DAO, so inherited entity-level methods such as
        // insert or delete on a bean can pick the right DAO from the object's class. A bean class
        // not registered here makes those calls fail, though its DAO stays usable through its
        // getter.
        registerDao(AuntLocal.class, auntLocalDao);
        registerDao(BloodOxygen.class, bloodOxygenDao);
        registerDao(BloodPressure.class, bloodPressureDao);
        registerDao(EcgCache.class, ecgCacheDao);
        registerDao(FakeEcg.class, fakeEcgDao);
        registerDao(Fatigue.class, fatigueDao);
        registerDao(HeartRate.class, heartRateDao);
        registerDao(LocalFeature.class, localFeatureDao);
        registerDao(NetWorkCalc.class, netWorkCalcDao);
        registerDao(PlateBean.class, plateBeanDao);
        registerDao(PushSoftware.class, pushSoftwareDao);
        registerDao(RealRate.class, realRateDao);
        registerDao(RunDisplay.class, runDisplayDao);
        registerDao(RunLocation.class, runLocationDao);
        registerDao(ScheduleCache.class, scheduleCacheDao);
        registerDao(SleepDetails.class, sleepDetailsDao);
        registerDao(SportLocation.class, sportLocationDao);
        registerDao(SportPlusCache.class, sportPlusCacheDao);
        registerDao(StepDetails.class, stepDetailsDao);
        registerDao(StepTotal.class, stepTotalDao);
        registerDao(TemperatureBean.class, temperatureBeanDao);
        registerDao(TemperaturePointBean.class, temperaturePointBeanDao);
        registerDao(TimingHeartRate.class, timingHeartRateDao);
    }

    /**
     * Empties the cache of every identity scope without touching the database. Later queries then
     * rebuild objects from stored rows instead of returning instances held from earlier loads. The
     * DAOs keep working afterwards because they hold these same scope objects, now empty. When the
     * session was built with IdentityScopeType.None the configs hold no scope and each call here
     * does nothing.
     */
    public void clear() {
        auntLocalDaoConfig.clearIdentityScope();
        bloodOxygenDaoConfig.clearIdentityScope();
        bloodPressureDaoConfig.clearIdentityScope();
        ecgCacheDaoConfig.clearIdentityScope();
        fakeEcgDaoConfig.clearIdentityScope();
        fatigueDaoConfig.clearIdentityScope();
        heartRateDaoConfig.clearIdentityScope();
        localFeatureDaoConfig.clearIdentityScope();
        netWorkCalcDaoConfig.clearIdentityScope();
        plateBeanDaoConfig.clearIdentityScope();
        pushSoftwareDaoConfig.clearIdentityScope();
        realRateDaoConfig.clearIdentityScope();
        runDisplayDaoConfig.clearIdentityScope();
        runLocationDaoConfig.clearIdentityScope();
        scheduleCacheDaoConfig.clearIdentityScope();
        sleepDetailsDaoConfig.clearIdentityScope();
        sportLocationDaoConfig.clearIdentityScope();
        sportPlusCacheDaoConfig.clearIdentityScope();
        stepDetailsDaoConfig.clearIdentityScope();
        stepTotalDaoConfig.clearIdentityScope();
        temperatureBeanDaoConfig.clearIdentityScope();
        temperaturePointBeanDaoConfig.clearIdentityScope();
        timingHeartRateDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO built in the constructor, so repeated calls share one
     * instance and one identity scope rather than creating new DAOs.
     */
    public AuntLocalDao getAuntLocalDao() {
        return auntLocalDao;
    }

    public BloodOxygenDao getBloodOxygenDao() {
        return bloodOxygenDao;
    }

    public BloodPressureDao getBloodPressureDao() {
        return bloodPressureDao;
    }

    public EcgCacheDao getEcgCacheDao() {
        return ecgCacheDao;
    }

    public FakeEcgDao getFakeEcgDao() {
        return fakeEcgDao;
    }

    public FatigueDao getFatigueDao() {
        return fatigueDao;
    }

    public HeartRateDao getHeartRateDao() {
        return heartRateDao;
    }

    public LocalFeatureDao getLocalFeatureDao() {
        return localFeatureDao;
    }

    public NetWorkCalcDao getNetWorkCalcDao() {
        return netWorkCalcDao;
    }

    public PlateBeanDao getPlateBeanDao() {
        return plateBeanDao;
    }

    public PushSoftwareDao getPushSoftwareDao() {
        return pushSoftwareDao;
    }

    public RealRateDao getRealRateDao() {
        return realRateDao;
    }

    public RunDisplayDao getRunDisplayDao() {
        return runDisplayDao;
    }

    public RunLocationDao getRunLocationDao() {
        return runLocationDao;
    }

    public ScheduleCacheDao getScheduleCacheDao() {
        return scheduleCacheDao;
    }

    public SleepDetailsDao getSleepDetailsDao() {
        return sleepDetailsDao;
    }

    public SportLocationDao getSportLocationDao() {
        return sportLocationDao;
    }

    public SportPlusCacheDao getSportPlusCacheDao() {
        return sportPlusCacheDao;
    }

    public StepDetailsDao getStepDetailsDao() {
        return stepDetailsDao;
    }

    public StepTotalDao getStepTotalDao() {
        return stepTotalDao;
    }

    public TemperatureBeanDao getTemperatureBeanDao() {
        return temperatureBeanDao;
    }

    public TemperaturePointBeanDao getTemperaturePointBeanDao() {
        return temperaturePointBeanDao;
    }

    /**
     * Like the other DAO fields, this one is final and never replaced, so a caller may keep the
     * returned reference for as long as the session is in use.
     */
    public TimingHeartRateDao getTimingHeartRateDao() {
        return timingHeartRateDao;
    }

}
