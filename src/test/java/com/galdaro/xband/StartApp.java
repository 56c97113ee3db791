/*
 * Walks the splash, login, guide and main screens in the same order as signedInToMain. It differs
 * in saving the band only after the login screen has been printed, and in printing each screen's
 * visible text to standard output. print collects text depth-first from the decor view.
 */
package com.galdaro.xband;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdaro.xband.ui.activity.IntroductionActivity;
import com.galdaro.xband.ui.activity.LoginActivity;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.ui.activity.SplashActivity;

import com.lanriren.ble.base.BleOperateManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): starts the app from its launcher under Robolectric with the
 * real MyApplication, the stand-in band and the stand-in server, prints the first screen, then
 * logs a new account in through it (with the stand-in band bound) and prints the main screen.
 * Not a test of its own (surefire's default pattern leaves it out); run it with -Dtest=StartApp.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        print(login);

        // Saved before logging in, so the main screen finds the band when it resumes.
        bandBoundEarlier();
        logInThroughLoginScreen(login, registerAccount("13900000000"));
        IntroductionActivity guide = next(IntroductionActivity.class);
        for (int i = 0; i < 3; i++) {
            click(guide, R.id.iv_help);
        }
        MainActivity main = next(MainActivity.class);
        // The main activity is the context passed to BleOperateManager.getInstance here.
        waitUntil(() -> BleOperateManager.getInstance(main).isConnected());
        print(main);
    }

    private static void print(Activity activity) {
        // Each screen's block starts with a header line such as "=== LoginActivity ===".
        StringBuilder out = new StringBuilder("\n=== " + activity.getClass().getSimpleName() + " ===\n");
        collect(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible is skipped together with all its children, because the
        // recursion below is never reached.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An EditText shows its hint only while its text is empty. For example, an empty field
            // with the hint "Phone" prints "[Phone]", and a TextView holding "  Log in " prints
            // "Log in". Text inside the brackets is not trimmed.
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            // Blank text is skipped, so spacers and empty labels add no lines.
            if (shown != null && shown.toString().trim().length() > 0) {
                out.append(view instanceof EditText ? "[" + shown + "]" : shown.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, so the printed lines follow the order of the
            // layout.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
