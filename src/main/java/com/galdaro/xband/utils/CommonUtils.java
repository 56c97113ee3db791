/*
 * Small app helpers: the installed version code, the user's age from the stored birthday, click
 * throttling, and dp/sp/px conversions from display metrics. The two click checks share one static
 * lastClickTime, so a click accepted by either one restarts the window for both.
 */
package com.galdaro.xband.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.Toast;

import com.galdaro.xband.common.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonUtils {

    private static long lastClickTime;
    static Toast toast;

    public static int getVersionCode(Context ctx) {
        int version = 0;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static int getUserAge() throws Exception{
        String strBirthday = AppConfig.getBirthday();
        // The birthday must be in yyyy-MM-dd form. A ParseException from parse, or the exception
        // getAge throws for a future date, propagates to the caller.
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(strBirthday);
        return CommonUtils.getAge(date);
    }

    /**
     * 根据出生日期算出当前年龄
     *
     * @param birthDay
     * @return
     * @throws Exception
     */
    public static int getAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();

        if (cal.getTime().before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        // Starts from the year difference and subtracts one if this year's birthday has not come
        // yet. Example: born in month 5 on day 15 and checked 24 years later in month 5 on day 14
        // gives 24 - 1 = 23; on day 15 it stays 24.
        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                // monthNow==monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                // monthNow<monthBirth
                age--;
            }
        }

        System.out.println("age:" + age);
        return age;
    }

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click within 800 ms of the last accepted one is rejected without updating
        // lastClickTime, so the window counts from the accepted click. A difference of 0 or a
        // negative difference counts as a new click.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    //开始Ecg时，需要另外判断
    public static boolean isFastEcgClick(){
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Same rule as isFastDoubleClick, with a 1200 ms window.
        if (0 < timeD && timeD < 1200) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // Adds 0.5 but keeps the float, so 10 dp at density 2.0 returns 20.5.
        return dp * scale + 0.5f;
    }

    public static float sp2px(Resources resources, float sp){
        final float scale = resources.getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font scale, unlike density.
        return sp * scale;
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value: 31 px at density 2.0 gives
        // 15.5 + 0.5 = 16.
        return (int) (pxValue / scale + 0.5f);
    }

}
