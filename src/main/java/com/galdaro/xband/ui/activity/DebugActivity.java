/*
 * Debug settings page with one switch whose state is kept in preferences under the key
 * com.qc.debug. initView loads the saved value into the switch and writes each later change
 * straight back, so the setting persists across launches.
 */
package com.galdaro.xband.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;

import com.galdaro.xband.R;
import com.galdaro.xband.common.PrefUtil;
import com.galdaro.xband.ui.view.SettingItemView;

public class DebugActivity extends AppCompatActivity {

    private SettingItemView debug;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        initView();
    }

    private void initView() {
        debug = (SettingItemView) findViewById(R.id.debug_switch);

        boolean b = PrefUtil.getBoolean(this, "com.qc.debug");
        // The stored value is applied before the listener is attached, so loading it cannot
        // trigger a save.
        debug.setToggleChecked(b);

        debug.setOnCheckChangeListener(new SettingItemView.CheckChangeListener() {
            @Override
            public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefUtil.save(DebugActivity.this, "com.qc.debug", isChecked);
            }
        });
    }
}
