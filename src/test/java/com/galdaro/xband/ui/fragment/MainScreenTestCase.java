/*
 * Keeps the band connection service running inside the test process and gives main-screen tests
 * helpers to script the band's replies, move the main looper's clock, simulate a pull-down, find
 * health-tab pages, read text views and seed or read the server. A @Before hook creates the band
 * SDK handle and then the service. The @After hook destroys the service and clears the music
 * manager singleton. Scripted answers are added as channels on the inherited `band` and fire when
 * a matching command is written. passing(), settle() and later() advance time so that delayed
 * answers and server replies arrive.
 */
package com.galdaro.xband.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galdaro.xband.AppTestCase;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.music.MusicManager;
import com.galdaro.xband.service.BleConnectService;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.utils.MD5Util;
import com.lanriren.api.Constants;
import com.lanriren.api.OdmHandle;
import com.squareup.okhttp.Callback;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.net.CookieManager;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's tabs with the stand-in band and server: helpers to make the band answer a
 * command in a set way, to pull a list down, to let time pass and to put records on the server
 * as another phone of the same account did before.
 */
public abstract class MainScreenTestCase extends AppTestCase {

    /**
     * One controller per test, built in runConnectService and destroyed in stopConnectService.
     */
    private ServiceController<BleConnectService> connectService;

    /**
     * The connection service the application starts runs here (Robolectric only records a started
     * service), so the screens hear the band connect and drop. The band's cache outlives a test's
     * application; a fresh band has its own values.
     */
    @Before
    public void runConnectService() {
        // The band SDK before the service, in the order the app makes them (as DeviceTabTestCase).
        OdmHandle.getInstance(RuntimeEnvironment.getApplication());
        // startCommand(0, 1) passes flags 0 and start id 1, so onStartCommand runs after onCreate
        // as it would for a real start.
        connectService = Robolectric.buildService(BleConnectService.class, new Intent()).create().startCommand(0, 1);
    }

    /**
     * What a new process would not keep: the screens of this test stay subscribed to the static
     * event bus, and the music manager keeps this application's receiver and band handle.
     */
    @After
    public void stopConnectService() {
        // Runs the service's onDestroy for the service this test created.
        connectService.destroy();
        // Nulling the static singleton field drops this test's instance so it is not carried into
        // the next test.
        ReflectionHelpers.setStaticField(MusicManager.class, "mInstance", null);
    }

    /** As AppTestCase's; with the band, once the step page has read the band's days on connecting. */
    @Override
    protected MainActivity signedInToMain(String phone, boolean withBand) {
        MainActivity main = super.signedInToMain(phone, withBand);
        // Without a band there is no sync to wait for, so the plain sign-in result is returned at
        // once.
        if (withBand) {
            waitUntil(() -> AppConfig.getSyncBleSportTime() > 0);
        }
        return main;
    }

    /** One band-side answer: the frames (key and payload) that answer a command's payload. */
    protected interface Answer {
        /**
         * Returns every frame to notify, in order; an empty array consumes the command with no
         * reply, since the send loop then runs zero times.
         */
        byte[][] to(byte[] payload);
    }

    /** From now on the band answers commands with this key as given (the others as before). */
    protected void answer(int key, Answer answer) {
        // A delay of 0 sends the reply synchronously, inside the write that triggered it.
        answer(key, 0, answer);
    }

    /**
     * As answer(key, answer), the answer coming after a delay (milliseconds on the main looper's
     * clock), as a band's does over the air; wait for it with passing().
     */
    protected void answer(int key, long delay, Answer answer) {
        // Posting to the main looper means delayed replies run only when the test advances that
        // looper's clock through passing, settle or later.
        Handler main = new Handler(android.os.Looper.getMainLooper());
        // Inserted at index 0, ahead of the channels already in the list, including any earlier
        // answer for the same key; it returns false for writes it does not handle.
        band.getChannels().add(0, (service, characteristic, value, link) -> {
            // The first byte is compared unsigned: a key of 0xA1 matches value[0] == (byte) 0xA1,
            // which is -95 as a signed byte.
            if (!Constants.UUID_WRITE.equals(characteristic) || (value[0] & 0xFF) != key) {
                return false;
            }
            // Strips the key byte and the trailing checksum byte, so a 16-byte frame yields a
            // 14-byte payload; the answer is computed at write time even when sending is delayed.
            byte[][] frames = answer.to(java.util.Arrays.copyOfRange(value, 1, value.length - 1));
            Runnable send = () -> {
                for (byte[] frame : frames) {
                    // Each frame arrives as a notification on the read characteristic, in the
                    // order the answer returned them.
                    link.notify(Constants.UUID_SERVICE, Constants.UUID_READ, frame);
                }
            };
            if (delay == 0) {
                send.run();
            } else {
                // Nothing reaches the app until the main looper's clock has passed delay
                // milliseconds.
                main.postDelayed(send, delay);
            }
            return true;
        });
    }

    /** Lets time pass on the main looper's clock until the condition holds (at most a minute of it). */
    protected static void passing(BooleanSupplier condition) {
        // Each settle() advances one second, so 60 rounds make the minute; the condition is
        // checked first, so one that already holds costs no time.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            settle();
        }
        // Checked again after the loop so a condition met during the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A command frame: the key, the payload bytes, zeros, and the low byte of the sum. */
    protected static byte[] frame(int key, int... payload) {
        // Unset bytes stay zero, padding the payload up to the checksum byte; a payload of
        // length-1 values has its last value overwritten by the checksum, and a longer one throws
        // ArrayIndexOutOfBoundsException.
        byte[] frame = new byte[Constants.CMD_DATA_LENGTH];
        frame[0] = (byte) key;
        for (int i = 0; i < payload.length; i++) {
            frame[1 + i] = (byte) payload[i];
        }
        // Sums the signed bytes and keeps the low 8 bits: frame(0x01, 0x02, 0x03) sums to 6, and
        // key 0xFF (-1 signed) with payload 0x02 sums to 1.
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    /** A user's pull-down on a pull-to-refresh layout. */
    protected static void pull(View layout) {
        // Every event shares one timestamp, so the gesture covers distance in zero elapsed time.
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Starts 10 px from the top at the horizontal middle, then makes ten moves of 60 px each,
        // down to 600.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 600; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 600, 0));
        // Runs the tasks the gesture posted that are already due before returning.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Lets seconds pass on the main looper's clock, running what falls due. */
    protected static void later(int seconds) {
        // Unlike settle(), this never sleeps, so other threads get no wall-clock time to answer.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Lets a second pass in small steps (the band's timers, layout passes), giving the server and
     * the band's other threads time to answer.
     */
    protected static void settle() {
        // Ten 100 ms steps of looper time, each followed by a 10 ms real sleep, so results that
        // background threads post can run in the next step; an interrupt fails the test instead of
        // being swallowed.
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A page of the health tab, by its class. */
    protected static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        // The health tab is looked up by its class-name tag and its pages are its child fragments;
        // if the tab was never added, this throws NullPointerException.
        Fragment hey = main.getSupportFragmentManager().findFragmentByTag(MainHeyFragment.class.getName());
        // Returns the first child that is an instance of type, which includes subclasses.
        for (Fragment fragment : hey.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    protected static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if no
        // view has that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        // Searches the whole window's decor view, so views inside fragments are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Registers the account and, logged in as another phone would be, lets it send records to the
     * server; the session is dropped afterwards, so this phone still logs in itself.
     */
    protected static void earlierOnServer(String phone, Consumer<Callback> upload) {
        // send blocks until each call's response arrives, so the login completes before the upload
        // starts.
        registerAccount(phone);
        // The password goes out as its MD5 text with an empty second argument, the same form the
        // app's login uses.
        send(c -> OkHttpUtils.login(phone, "", MD5Util.MD5(PASSWORD), c));
        // After the upload the cookie store is emptied, so this login's session does not carry
        // over to the app's own sign-in.
        send(upload);
        ((CookieManager) OkHttpUtils.mOkHttpClient.getCookieHandler()).getCookieStore().removeAll();
    }

    /** The records of a kind the server holds for the logged-in account. */
    protected static JSONArray onServer(Consumer<Callback> sync) {
        try {
            // send returns the response body; if it is not a JSON array, the JSONException becomes
            // an AssertionError that fails the test.
            return new JSONArray(send(sync));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
