/*
 * Computes a body-mass index rounded to one decimal, maps a BMI to an integer score, and derives a
 * threshold from a sex code. getBMI relies on getDouble for rounding, and each call to getDouble
 * also sets the JVM default locale to US.
 */
package com.galdaro.xband.utils;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.Locale;

public class MovdesUtils {

    private static final String TAG = "Jxr35";


    public static Double getBMI(double weight, double height){
        // Units are whatever the caller passes: 70 and 1.75 give 22.857..., which is returned as
        // 22.9. A zero height gives infinity or NaN, and these are returned unrounded because
        // their formatted text could not be parsed back.
        Double bmi = weight / (height * height);
        Log.i(TAG, "getBMI.. bmi: "+bmi
                +", weight: "+weight
                +", height: "+height);
        if (bmi.isInfinite() || bmi.isNaN()) {
            return bmi;
        }
        return getDouble(bmi,"#.0");
    }



    public static double getDouble(double value, String doubleformat) {
        Locale.setDefault(Locale.US);
        DecimalFormat decimalFormat = new DecimalFormat(doubleformat);
        String t_p = decimalFormat.format(value);
        // Any comma in the formatted text becomes a dot so that Double.parseDouble accepts it;
        // DecimalFormat rounds half-even by default.
        if (t_p.indexOf(",") > 0) {
            t_p = t_p.replace(",", ".");
        }
        double d = Double.parseDouble(t_p);
        return d;
    }

    // 根据 BMI 区间计算系数，偏瘦与肥胖区间最小为 2
    public static int getFactorBybmi(double value) {
        // The score peaks at 8 at BMI 24 and falls on both sides. BMI 16 gives round(5.25) = 5,
        // BMI 20 gives round(6.4) = 6, BMI 26 gives 6, and BMI 40 gives 0, which is raised to 2. A
        // NaN matches no branch and returns 0.
        int factor = 0;
        if (value < 18.5) {
            factor = (int) Math.round(6 - (18.5 - value) * 0.3);
            if (factor < 2) {
                factor = 2;
            }
        } else if (value < 24 && value >= 18.5) {
            factor = (int) Math.round(8 - (24 - value) * 0.4);
        } else if (value < 28 && value >= 24) {
            factor = (int) Math.round(8 - (value - 24) * 0.8);
        } else if (value >= 28) {
            factor = (int) Math.round(6 - (value - 28) * 0.5);
            if (factor < 2) {
                factor = 2;
            }
        }
        return factor;
    }
    public static int getThresholdValue(int sex){
        int threshold = 0;
        // Example: a sex code of 1 gives 1000.
        threshold = sex * 1000;
        return threshold;
    }
}
