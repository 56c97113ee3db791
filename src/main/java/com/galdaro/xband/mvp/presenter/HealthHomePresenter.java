/*
 * Pairs a home-screen view with a Gson instance and an ECG cache DAO. start() and
 * loadNetworkEcgCache() have empty bodies, and the view declares success and failure callbacks for
 * a network cache load.
 */
package com.galdaro.xband.mvp.presenter;

import com.google.gson.Gson;
import com.galdaro.xband.db.dal.EcgCacheDAL;
import com.galdaro.xband.mvp.base.BasePresenter;

/**
 * ECG主界面
 */
public class HealthHomePresenter implements BasePresenter {
    private HealthHomeView mHealthView;
    private Gson mGson = new Gson();
    private EcgCacheDAL mEcgCacheDal = new EcgCacheDAL();

    public HealthHomePresenter(HealthHomeView healthView) {
        mHealthView = healthView;
    }

    @Override
    public void start() {

    }

    public void loadNetworkEcgCache() {
    }

    public interface HealthHomeView {
        void loadNetworkEcgCacheSuccess();

        void loadNetworkEcgCacheFailure();
    }
}
