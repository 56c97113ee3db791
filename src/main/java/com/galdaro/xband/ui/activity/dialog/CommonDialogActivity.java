/*
 * Shows a small confirm/cancel screen whose title and follow-up action come from intent extras. On
 * confirm it opens the system screen that matches the requested type and then closes; on cancel it
 * only closes. The title view is filled in by the generated binding that initUI creates, so initUI
 * must run before initData touches mTitle.
 */
package com.galdaro.xband.ui.activity.dialog;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;

public class CommonDialogActivity extends HomeBaseActivity {
    TextView mTitle;

    public static final String TYPE = "type";
    public static final String TITLE = "title";
    /**
     * Callers pass one of these under TYPE; any other value, including the default 0, makes
     * confirm just close the screen.
     */
    public static final int TYPE_LOCATION_GPS = 1;
    public static final int TYPE_LOCATION_APP = 2;
    public static final int TYPE_BLUETOOTH = 3;

    private int mType;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_common_dialog);
        ButterKnife.bind(this);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // A missing extra yields 0, which matches no type constant.
        mType = getIntent().getIntExtra(TYPE,0);
        String title = getIntent().getStringExtra(TITLE);
        Log.i("Jxr35", "type: " + mType+", title: "+title);
        // A null or empty title leaves whatever text the layout already gives the title view.
        if(!TextUtils.isEmpty(title)){
            mTitle.setText(title);
        }
    }

    @Override
    protected void processClick(View view) {

    }

    /**
     * Reached through the generated click listeners for both buttons; each branch ends with
     * finish(), and confirm first launches the settings screen.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                something();
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    // Opens the settings screen that matches the dialog type
    private void something() {
        if(mType == TYPE_LOCATION_GPS){
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }else if(mType == TYPE_LOCATION_APP){
            // The package URI scopes the app-details screen to this app; without it the intent
            // names no app.
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS){{
                setData(Uri.fromParts("package", getPackageName(), null));
            }});
        }else if(mType == TYPE_BLUETOOTH){
            // Asks the user to switch Bluetooth on; it is started with startActivity, so no result
            // comes back here.
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }
}
