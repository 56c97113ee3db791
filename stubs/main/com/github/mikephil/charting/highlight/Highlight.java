// Stand-in for MPAndroidChart (not served here), written from the app's calls.
package com.github.mikephil.charting.highlight;

/** A highlighted value. The stand-in draws no highlights, so the app only clears them (null). */
public class Highlight {
}
