/*
 * Maps a pace value to a color. 13 and above is red and below 6 is green; between them red stays
 * 255 while green falls from 255 at 6, to 97 at 9, to near 0 close to 13.
 */
package com.galdaro.xband.utils;

import android.graphics.Color;

public class ColorConvertUtils {
    public static int getPaceColor(double pace){
        int r;
        int g;
        int b;
        if(pace >= 13){
            return Color.RED;
        }else if(pace < 13 && pace >= 9){
            r = 255;
            // Example: pace 11 gives (11 - 9) / 4 * 97 = 48.5, which the cast makes 48, so g = 49.
            g = (255 - 158) - (int)((pace - 9)/4 * (255 - 158));
            b = 0;
            return Color.argb(255,r,g,b);
        }else if(pace < 9 && pace >= 6){
             r = 255;
            g = 255 - (int)((pace - 6)/3 * 158);
            b = 0;
            return Color.argb(255,r,g,b);
        }else if (pace < 6) {
            return Color.GREEN;
        }
        // Only a NaN pace reaches here, since every comparison above is false for it.
        return Color.RED;
    }
}
