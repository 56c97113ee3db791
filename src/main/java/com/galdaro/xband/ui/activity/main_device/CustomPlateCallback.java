package com.galdaro.xband.ui.activity.main_device;

import com.galdaro.xband.cache.CustomPlateBean;

/**
 * Click callbacks of a custom plate view
 */
public interface CustomPlateCallback {

    /**
     * Plate icon click callback
     */
    public void onIconClick(int position, CustomPlateBean bean);

    /**
     * Delete button click callback
     */
    public void onDeleteClick(int position, CustomPlateBean bean);

}
