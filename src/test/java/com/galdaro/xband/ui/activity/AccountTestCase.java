/*
 * Gives the account and personal-centre tests their way into the app from the splash screen:
 * registering, signing in through the guide to the main screen, and opening the Me tab. Each step
 * clicks a view and then takes the next started screen with next(). The app starts some screens
 * from the server's threads, so nextWhenStarted first polls with waitUntil until such a screen is
 * queued. The other helpers read texts and toasts, send requests through the app's own HTTP
 * client, and drag pickers with touch events.
 */
package com.galdaro.xband.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.galdaro.xband.AppTestCase;
import com.galdaro.xband.R;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.view.PickerView;
import com.lanriren.ble.base.BleOperateManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the start, account and personal-centre tests.
 */
public abstract class AccountTestCase extends AppTestCase {

    /** Waits until the app has started its next screen (it does so from the server's threads), then shows it. */
    protected static <T extends Activity> T nextWhenStarted(Class<T> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitUntil(() -> {
            Intent started;
            // system screens the app asks for on the way (Bluetooth, settings) are passed over
            while ((started = app.peekNextStartedActivity()) != null && started.getComponent() == null) {
                app.getNextStartedActivity();
            }
            return started != null;
        });
        // next() takes the intent the loop left at the head, so it must be a screen of this type.
        return next(type);
    }

    /** Registers an account on the register screen, opened from the login screen the app starts with. */
    protected static RegisterActivity register(String account, String password, String again) {
        // The splash screen hands over to the login screen, which next() takes below.
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.register_action);
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.account_editor, account);
        type(register, R.id.password_editor, password);
        type(register, R.id.password_again_editor, again);
        // Returns without waiting for the server's answer, so the caller can watch for the error,
        // toast or next screen itself.
        click(register, R.id.register_action);
        return register;
    }

    /**
     * As AppTestCase's, but waits for the screen the login starts: the login flag is set on the
     * server's thread a moment before the next screen is started.
     */
    @Override
    protected MainActivity signedInToMain(String phone, boolean withBand) {
        if (withBand) {
            // Done before the splash screen is built, so the app finds a bound band from its first
            // start.
            bandBoundEarlier();
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.account_editor, registerAccount(phone));
        type(login, R.id.password_editor, PASSWORD);
        click(login, R.id.tv_login);
        // The login answer starts the guide from another thread, so plain next() could find the
        // queue still empty.
        IntroductionActivity guide = nextWhenStarted(IntroductionActivity.class);
        // Three taps of iv_help take the guide through to the main screen, which next() then
        // expects.
        for (int i = 0; i < 3; i++) {
            click(guide, R.id.iv_help);
        }
        MainActivity main = next(MainActivity.class);
        if (withBand) {
            // Tests given a band begin only once the BLE manager reports a live link.
            waitUntil(() -> BleOperateManager.getInstance(RuntimeEnvironment.getApplication()).isConnected());
        }
        return main;
    }

    /** The main screen of a new account, on the "Me" tab. */
    protected MainActivity meTab(String phone) {
        MainActivity main = signedInToMain(phone, false);
        // (past the bind screen, which the main screen opens for a user without a band once the
        // sync ends, so that it is not taken for the screen the test opens next)
        waitUntil(() -> {
            // Polls the started screens until a DeviceBindActivity turns up, so the click below
            // opens the only screen the test looks at next.
            Intent next = nextStartedScreen();
            return next != null && DeviceBindActivity.class.getName().equals(next.getComponent().getClassName());
        });
        click(main, R.id.personal_page);
        return main;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String errorShown(Activity activity) {
        return text(activity, R.id.error_content);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Sends a request as the app does (its client, its session) and returns the answer's body. */
    protected static String askText(String url, String body) {
        // answerTo hands the callback c to the app's post call and returns what it collects.
        String answer = answerTo(c -> OkHttpUtils.post(url, body, c));
        // The first four characters are cut off. A null answer stays null rather than failing
        // here.
        return answer == null ? null : answer.substring(4);
    }

    protected static JSONObject ask(String url, String body) {
        try {
            return new JSONObject(askText(url, body));
        } catch (JSONException e) {
            // A body that is not JSON fails the test as an assertion, not as a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Drags a picker by whole rows (positive: towards later items) and lets it settle. */
    protected static void drag(PickerView picker, int rows) {
        // Lets 100 ms of pending main-looper work run before the picker's size is read below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float x = picker.getWidth() / 2f, from = picker.getHeight() / 2f;
        // One row is a fifth of the picker's height, and positive rows move the finger up. With a
        // height of 500 and rows 2, from is 250 and to is 250 − 200 = 50.
        float to = from - rows * picker.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        // All three events share the one timestamp, so the drag is a single jump from down to up.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, to, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, to, 0));
        // 500 ms of main-looper time lets the picker settle on its new row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
