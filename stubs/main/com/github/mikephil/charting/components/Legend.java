// Stand-in for MPAndroidChart (not served here), written from the app's calls.
package com.github.mikephil.charting.components;

/** The chart legend. The app turns it off everywhere, and the stand-in draws none. */
public class Legend extends ComponentBase {
}
