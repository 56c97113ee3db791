/*
 * Static helpers that compare a reading with thresholds passed in by the caller and return one of
 * a fixed set of icon resource ids, plus a loader that sizes a drawable for drawing; no state is
 * kept between calls.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.galdaro.xband.R;

public class HrvUtils {

    // Load a drawable and give it bounds of its minimum size
    public static Drawable getDrawableByResId(Context mContext, int id) {
        // Bounds are set because a drawable with empty bounds draws nothing.
        Drawable drawable = mContext.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Match blood pressure icon
     */
    public static int getBPIconResId(int systolic, int highBPSystolic, int lowBPSystolic, int diastolic, int highBPDiastolic, int lowBPDiastolic) {
        int id;
        // hypertension
        if (systolic > highBPSystolic || diastolic > highBPDiastolic) {
            id = R.mipmap.band_ecg_detail_high;
        }// hypotension
        else if (systolic < lowBPSystolic || diastolic < lowBPDiastolic) {
            id = R.mipmap.band_ecg_detail_low;
        } else {
            id = R.mipmap.band_ecg_detail_normal;
        }
        return id;
    }

    /**
     * Match fatigue icon
     */
    public static int getFAIconResId(int fatigueDegree, int hightLevel, int middleLevel) {
        int id;

        // Lower degrees give the higher-numbered icon: with hightLevel 30 and middleLevel 60, 20
        // gives level3, 30 and 45 give level2, 60 and above give level1; this assumes hightLevel
        // is below middleLevel.
        if (fatigueDegree < hightLevel) {
            id = R.mipmap.ic_fatigue_level3;
        } else if (fatigueDegree < middleLevel) {
            id = R.mipmap.ic_fatigue_level2;
        } else {
            id = R.mipmap.ic_fatigue_level1;
        }
        return id;
    }

    /**
     * Correspond to HRV icon
     */
    public static int getHrvIconResId(double hrv, double highHrv, double lowHrv) {

        int id;
        // As with blood pressure, a value equal to highHrv or lowHrv is normal; the int overload
        // below follows the same rule.
        if (hrv > highHrv) {
            id = R.mipmap.band_ecg_detail_high;  // High HRV
        } else if (hrv < lowHrv) {
            id = R.mipmap.band_ecg_detail_low; // Low HRV
        } else {
            id = R.mipmap.band_ecg_detail_normal; // Normal HRV
        }
        return id;
    }

    /**
     * Correspond to HRV icon
     */
    public static int getHrvIconResId(int hrv, int highHrv, int lowHrv) {

        int id;
        if (hrv > highHrv) {
            id = R.mipmap.band_ecg_detail_high;  // High HRV
        } else if (hrv < lowHrv) {
            id = R.mipmap.band_ecg_detail_low; // Low HRV
        } else {
            id = R.mipmap.band_ecg_detail_normal; // Normal HRV
        }
        return id;
    }


}
