/*
 * Base for tests of the band-setting screens reached from the device tab. Its waitUntil moves the
 * app clock 20 ms at a time while sleeping 20 ms of real time, so delayed work on the main looper
 * and on the app's handler threads comes due while the band's threads answer. startedController
 * skips system intents, consumes the next started intent, checks its class and builds the screen
 * from it. waitForWrite returns the payload of the last matching frame in written. The remaining
 * helpers answer the crop screen with a generated picture, find row switches, drag pickers, and
 * check toasts and visibility.
 */
package com.galdaro.xband.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.PickerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens that set up the band, opened from the device tab (or as the app would open them).
 */
public abstract class BandScreenTestCase extends DeviceTabTestCase {

    /**
     * As AppTestCase's, but the clock runs along, so delayed tasks (of the main looper and of the
     * app's handler threads) come due.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is measured in wall-clock time, because after() moves the app's clock and
        // not the real one.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Moves the app clock on by 20 ms, and the sleep below gives the band's and the app's
            // threads real time to run.
            after(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The payload (after the key) of the last command frame written with that key and action. */
    protected byte[] waitForWrite(int key, int action) {
        // Only starts scanning once wrote(key, action) reports a matching frame.
        waitUntil(() -> wrote(key, action));
        byte[] last = null;
        // The scan runs to the end, so the latest matching frame wins over earlier ones.
        for (byte[] frame : written) {
            // The key is masked to its unsigned value, so keys above 0x7F, such as 0xFF, still
            // match.
            if ((frame[0] & 0xFF) == key && frame[1] == action) {
                last = frame;
            }
        }
        // Drops the key byte at the front and the final byte. A 6-byte frame gives bytes 1 to 4,
        // starting with the action.
        return Arrays.copyOfRange(last, 1, last.length - 1);
    }

    protected MainActivity deviceTab(String phone) {
        // The true flag signs in with a band already bound.
        return onDeviceTab(phone, true);
    }

    protected DeviceCommonActivity commonSettings(String phone) {
        click(deviceTab(phone), R.id.common_settings);
        // started() rather than next(), so a screen the app starts late, or a system screen in
        // front of it, does not break the test.
        return started(DeviceCommonActivity.class);
    }

    /**
     * next(), once the app (on another thread, or after a download) has started the screen; the
     * main screen's permission requests (system screens) are passed over.
     */
    protected static <T extends Activity> T started(Class<T> type) {
        return startedController(type).get();
    }

    /** started(), keeping the controller, to take the screen through pause and resume. */
    protected static <T extends Activity> ActivityController<T> startedController(Class<T> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitUntil(() -> {
            Intent intent = app.peekNextStartedActivity();
            // A system intent is consumed and the poll goes on. A named screen is only peeked, so
            // it is still queued when the loop ends.
            if (intent != null && intent.getComponent() == null) {
                app.getNextStartedActivity();
                return false;
            }
            return intent != null;
        });
        Intent intent = app.getNextStartedActivity();
        // Fails if the app started some other screen first.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, using the app's own intent
        // and extras.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The crop screen's answer: a picture of the band's size. */
    protected static void cropped(Activity screen) throws IOException {
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The screen must have asked for the crop screen for a result. This fails if it has not.
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // An 80 × 160 bitmap of one solid colour, so the picture that reaches the screen is fully
        // known.
        Bitmap picture = Bitmap.createBitmap(80, 160, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(255, 128, 0));
        File file = new File(screen.getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK with crop_image_path naming the PNG, as the crop screen's answer.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("crop_image_path", file.getPath()));
    }

    /** The switch of a SettingItemView row. */
    protected static CompoundButton switchOf(Activity activity, int row) {
        // Searching inside the row finds that row's own siv_toggle, even though every row uses the
        // same id.
        return ((ViewGroup) activity.findViewById(row)).findViewById(R.id.siv_toggle);
    }

    /** Drags a picker by whole rows (positive: to later items) and lets it settle. */
    protected static void drag(PickerView picker, int rows) {
        // One row is a fifth of the height. With a height of 400 and rows −1, the finger moves
        // from y 200 down to 280, towards earlier items.
        float row = picker.getHeight() / 5f;
        float y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
        // Unlike the main-looper wait in AccountTestCase, this moves the clock through after(), so
        // the app's handler threads settle the picker too.
        after(300);
    }

    /**
     * Whether the app showed this toast; not only the latest, as the device tab's firmware check
     * (the stand-in server has no firmware for the band) toasts its answer whenever it comes.
     */
    protected static boolean toasted(String text) {
        // Checks every toast shown during the test, not only the latest one.
        return ShadowToast.showedToast(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View view) {
        // INVISIBLE and GONE both count as not shown, and the parents' visibility is not looked
        // at.
        return view.getVisibility() == View.VISIBLE;
    }
}
