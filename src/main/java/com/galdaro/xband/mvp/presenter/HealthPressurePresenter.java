/*
 * Keeps a blood-pressure view and the shared OdmHandle obtained from the view's Context at
 * construction; start() and responseBloodPressure(sbp, dbp) have empty bodies.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;

import com.lanriren.api.OdmHandle;
import com.galdaro.xband.mvp.base.BasePresenter;

/**
 * 血压
 */
public class HealthPressurePresenter implements BasePresenter {
    private HealthPressureView mHealthView;
    private OdmHandle odmHandle;

    public HealthPressurePresenter(HealthPressureView healthView) {
        mHealthView = healthView;
        // getContext() is called during construction, so the view must already supply a Context.
        odmHandle = OdmHandle.getInstance(healthView.getContext());
    }

    @Override
    public void start() {

    }

    public void responseBloodPressure(byte sbp, byte dbp) {
    }

    public interface HealthPressureView {
        Context getContext();
    }
}
