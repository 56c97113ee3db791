// Stand-in for AutoLayout's base activity (replaces com.zhy.autolayout.AutoLayoutActivity): the real one
// scales layouts to a design size; here layouts keep the sizes they are written in.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
