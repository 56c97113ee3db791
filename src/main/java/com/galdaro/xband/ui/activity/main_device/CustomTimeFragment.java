/*
 * HomeBaseFragment subclass whose overrides are all empty and whose initView returns null, so it
 * supplies no view, data or listeners.
 */
package com.galdaro.xband.ui.activity.main_device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdaro.xband.ui.activity.base.HomeBaseFragment;

public class CustomTimeFragment extends HomeBaseFragment {

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View v) {

    }

}
