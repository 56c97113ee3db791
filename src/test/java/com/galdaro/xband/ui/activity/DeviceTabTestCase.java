/*
 * Base for device-tab tests. Before each test it grants location, hooks the band's channels to
 * copy every frame written to the write characteristic into written, builds a new band SDK
 * instance, and then creates and starts BleConnectService. After each test it destroys that
 * service and clears ThreadUtils' handler. onDeviceTab brings a fresh account to the device tab,
 * connected if asked, and the other helpers drive dialogs, pickers, switches and the main looper's
 * clock. ask sends a request through the SDK and waits until a Reply records the band's answer.
 */
package com.galdaro.xband.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.galdaro.xband.AppTestCase;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.service.BleConnectService;
import com.galdaro.xband.service.NotifyService;
import com.galdaro.xband.ui.view.PickerView;
import com.lanriren.api.Constants;
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.BaseReqCmd;
import com.lanriren.api.rsp.BaseRspCmd;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.util.ThreadUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device tab's tests. The connection service the application starts runs here (Robolectric
 * only records a started service), so screens hear the band connect and drop; the phone lets the
 * app use its location (the band scan needs it); the command frames the app writes are kept.
 */
public abstract class DeviceTabTestCase extends AppTestCase {

    /** Command frames the app wrote to the band, in order. */
    protected final List<byte[]> written = new CopyOnWriteArrayList<>();

    private ServiceController<BleConnectService> connectService;

    @Before
    public void runConnectService() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Added at index 0 so it sees each frame before the other channels; it only records,
        // returning false for every frame.
        band.getChannels().add(0, (service, characteristic, value, link) -> {
            if (Constants.UUID_WRITE.equals(characteristic)) {
                // The value is cloned so later changes to the passed array leave the recorded
                // frame as it was.
                written.add(value.clone());
            }
            return false;
        });
        // MyApplication.onCreate took the band SDK of an earlier test (AppTestCase resets it only
        // now): the fresh one is made here, before the service, in the order the app makes them.
        OdmHandle.getInstance(RuntimeEnvironment.getApplication());
        // create() then startCommand(0, 1) run onCreate and onStartCommand with flags 0 and start
        // id 1, the calls the system makes for a started service.
        connectService = Robolectric.buildService(BleConnectService.class, new Intent()).create().startCommand(0, 1);
    }

    /**
     * What a new process would not keep: the screens and services of this test stay subscribed to
     * the static event bus (finishing a screen here does not destroy it), the band's cache, and a
     * handler on this test's background looper.
     */
    @After
    public void forgetThisTestsProcess() {
        // destroy() runs the service's onDestroy, ending this test's instance before the next test
        // creates its own.
        connectService.destroy();
        // Robolectric quits the background loopers at the end of a test, this one's too.
        ReflectionHelpers.setStaticField(ThreadUtils.class, "sHandler", null);
    }

    /**
     * A new account on the main screen's device tab, as signedInToMain, but waiting for the screen
     * the login starts: the login's answer starts it on the HTTP thread. With a band, the band is
     * connected and the tab has read its battery.
     */
    protected MainActivity onDeviceTab(String phone, boolean withBand) {
        if (withBand) {
            // bandBoundEarlier runs before the splash screen, so the app starts with the band
            // already bound.
            bandBoundEarlier();
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        logInThroughLoginScreen(next(LoginActivity.class), registerAccount(phone));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        IntroductionActivity guide = next(IntroductionActivity.class);
        // The guide's help button is tapped three times before the main screen is expected next.
        for (int i = 0; i < 3; i++) {
            click(guide, R.id.iv_help);
        }
        MainActivity main = next(MainActivity.class);
        // device_page switches the main screen to its device tab.
        click(main, R.id.device_page);
        if (withBand) {
            // Waiting for the cached power level as well as the link means the tab has finished
            // its first read from the band.
            waitUntil(() -> connected() && DeviceCache.getInstanse().get(DeviceCache.sPower) != null);
        }
        return main;
    }

    protected static boolean connected() {
        // Reads the link state of the SDK's BleOperateManager; tests poll it with waitUntil.
        return BleOperateManager.getInstance(RuntimeEnvironment.getApplication()).isConnected();
    }

    /** The user lets the app read the phone's notifications (system settings). */
    protected static void grantNotificationAccess() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(RuntimeEnvironment.getApplication(), NotifyService.class).flattenToString());
    }

    /** The user gave the reminders screen the phone and SMS permissions it asks for. */
    protected static void grantPhonePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.ANSWER_PHONE_CALLS);
    }

    /** Screens the app started that the test does not follow (such as the system's permission request). */
    protected static void skipStartedScreens() {
        // Drains every recorded started-activity intent, idling the main looper after each so the
        // work it triggers runs; it ends when none remain.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void revokeNotificationAccess() {
        // An empty listener list takes notification access away from every app, this one included.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners", "");
    }

    /** The next activity the app started, with its controller (to take it through its life). */
    protected static <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call takes the next
        // started screen in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Fails, naming both classes, if the started screen is of another class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Whether the app wrote a command frame starting with those bytes (the key first). */
    protected boolean wrote(int... start) {
        for (byte[] frame : written) {
            int i = 0;
            // Bytes are compared unsigned: Java holds byte 0x82 as -126, and & 0xFF turns it into
            // 130 to match a start value of 0x82.
            while (i < start.length && (frame[i] & 0xFF) == start[i]) {
                i++;
            }
            // All of start matched. An empty start matches any frame; with nothing written the
            // result is false.
            if (i == start.length) {
                return true;
            }
        }
        return false;
    }

    /** Taps a switch (it has no click listener of its own, so click() would not count it). */
    protected static void toggle(Activity activity, int id) {
        ((CompoundButton) activity.findViewById(id)).performClick();
        // Idling runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on (timeouts, delayed steps). */
    protected static void after(long millis) {
        // idleFor moves the looper clock forward and runs every task that falls due, so
        // after(21000) fires a 20-second timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The dialog on screen that holds that view (the latest one shown, if several do). */
    protected static Dialog dialogWith(int id) {
        // Shown dialogs come oldest first, so walking backwards finds the newest; the isShowing
        // check skips dismissed ones.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        // The error names the id's resource entry, such as picker_hour, rather than its number.
        throw new AssertionError("no dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    protected static void clickInDialog(int id) {
        // The idle lets the dialog's click handling, and anything it posts, run before the next
        // step.
        dialogWith(id).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns a picker of the shown dialog to that value, as a user scrolls and lets go. */
    protected static void pick(int pickerId, String value) {
        // setSelected puts the value in; a down and up touch at one instant, at 0,0, then ends a
        // gesture the way a released finger does.
        PickerView picker = dialogWith(pickerId).findViewById(pickerId);
        picker.setSelected(value);
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // 300 ms of looper time let the picker's delayed steps after the release run.
        after(300);
    }

    /** A band answer, caught for ask: name the answer's class, new Reply&lt;XRsp&gt;() {}. */
    public interface Reply<T extends BaseRspCmd> extends IOdmOpResponse<T> {
        /**
         * Interface fields are static, so this one list is shared by every Reply: only one ask may
         * run at a time.
         */
        List<BaseRspCmd> ANSWERS = new CopyOnWriteArrayList<>();

        @Override
        default void onDataResponse(T rsp) {
            // Every answer is added, whatever its request; ask takes the first.
            ANSWERS.add(rsp);
        }

        @Override
        default void onActionResult(int result) {
        }
    }

    /** The band's answer to a request sent through the app's band SDK (its state, read back). */
    @SuppressWarnings("unchecked")
    protected static <T extends BaseRspCmd> T ask(BaseReqCmd request, Reply<T> reply) {
        // Cleared first so an answer to an earlier request is not returned.
        Reply.ANSWERS.clear();
        OdmHandle.getInstance(RuntimeEnvironment.getApplication()).executeReqCmd(request, reply);
        waitUntil(() -> !Reply.ANSWERS.isEmpty());
        // The cast is unchecked: if the first answer is of another class, the ClassCastException
        // shows at the caller's assignment.
        return (T) Reply.ANSWERS.get(0);
    }
}
