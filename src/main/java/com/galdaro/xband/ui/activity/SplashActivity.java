/*
 * Picks the next screen from two stored AppConfig flags and then finishes in every branch, so the
 * splash screen is removed once the next screen has been started.
 */
package com.galdaro.xband.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;

/**
 * First screen: a signed-in user goes to the main screen (through the first-run guide until it
 * has been seen), anyone else to the login screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login flag is checked first, so the guide flag only matters for a user who is signed
        // in.
        if (!AppConfig.getCookiesLogin()) {
            UIHelper.showLogin(this);
        } else if (!AppConfig.getInitGuideHelp()) {
            UIHelper.showIntroduction(this, 0);
        } else {
            UIHelper.showMain(this);
        }
        finish();
    }
}
