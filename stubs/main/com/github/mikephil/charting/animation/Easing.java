// Stand-in for MPAndroidChart (not served here), written from the app's calls.
package com.github.mikephil.charting.animation;

/** Easing of chart animations. The stand-in draws at once, so the option is only named. */
public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
