/*
 * Scales a design size, measured against a width of IPhone_750 units, to the phone's real pixel
 * width. For example, 100 on a 1080-pixel screen becomes 144, with the integer division truncating
 * any remainder.
 */
package com.galdaro.xband.ui.layoutMargin;

import com.galdaro.watch.Constant;

public class UnitConversionUtil {

    public final static int IPhone_750 = 750;

    public static int getSizewithpx(int size) {
        return size * Constant.PHONE_SCREEN_WIDTH / IPhone_750;
    }
}
