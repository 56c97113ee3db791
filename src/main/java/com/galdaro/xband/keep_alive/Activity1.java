/*
 * Empty Activity that only calls the superclass onCreate and sets no layout.
 */
package com.galdaro.xband.keep_alive;

import android.app.Activity;
import android.os.Bundle;

public class Activity1 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
