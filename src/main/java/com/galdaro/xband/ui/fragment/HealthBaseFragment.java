/*
 * Abstract health page base; subclasses must supply refresh behaviour and a share string.
 */
package com.galdaro.xband.ui.fragment;

import com.galdaro.xband.ui.activity.base.HomeBaseFragment;

public abstract class HealthBaseFragment extends HomeBaseFragment {

    public abstract void refresh();

    public abstract String shareData();
}
