/*
 * Starts the splash screen with no one signed in, expects the login screen, then logs in a newly
 * registered account and expects the introduction screen.
 */
package com.galdaro.xband.ui.activity;

import com.galdaro.xband.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestCase {

    @Test
    public void aNewUserSeesTheLoginScreenAndALoggedInUserTheMainScreen() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);

        logInThroughLoginScreen(login, registerAccount("13800000011"));
        next(IntroductionActivity.class);
    }
}
