/*
 * Base class for Robolectric tests that drive the whole app through its screens. Before each test
 * it resets the static state that a fresh process would not carry over and installs a new
 * StandInBand. After each test it waits out pending HTTP calls and parks the reconnect loop.
 * Helpers then walk the screens in order: next() consumes the intent that was started, click()
 * idles the main looper, and waitUntil() polls conditions that the server's and the band's threads
 * set.
 */
package com.galdaro.xband;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.AppManager;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.server.StandInServer;
import com.galdaro.xband.thread.ThreadManager;
import com.galdaro.xband.ui.activity.IntroductionActivity;
import com.galdaro.xband.ui.activity.LoginActivity;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.ui.activity.SplashActivity;
import com.galdaro.xband.utils.CommonUtils;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.api.OdmHandle;
import com.lanriren.standin.StandInBand;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.CookieManager;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as it runs here: the real MyApplication from the manifest, the stand-in band beside the
 * phone and the stand-in server behind URLs (started for the whole run by StandInServerListener).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Every registered account uses this password. registerAccount sends its MD5 hash and
     * logInThroughLoginScreen types it in plain, so the two must agree.
     */
    protected static final String PASSWORD = "123456";

    /**
     * Replaced before every test, so no test sees another test's band state.
     */
    protected StandInBand band;

    @Before
    public void installStandIns() {
        // Runs first, so the server answers before any screen or request below is set up.
        StandInServer.start();
        // Static state of the app outlives a test's application: screens an earlier test left open.
        AppManager.getAppManager().finishAllActivity();
        // They are still subscribed to the event bus, whose main-thread poster also waits for good
        // for a post the last test's looper dropped: a new bus, as a new process has. And the band's
        // values the device cache kept.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        DeviceCache.getInstanse().clear();
        // The app's guard against double taps keeps the last tap's time (real time): an earlier
        // test's tap would make this test's first tap a double one.
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        // OdmHandle keeps the first application it is given; each test has a new one.
        OdmHandle.reset();
        // Installed after the resets, so the new band is the one that the reset app state finds.
        band = new StandInBand().install();
        ((CookieManager) OkHttpUtils.mOkHttpClient.getCookieHandler()).getCookieStore().removeAll();
    }

    /**
     * The reconnect loop (WorkThread) outlives a test's application and would reach for the next
     * test's band with this one's: with no band saved it parks, as after an unbind, until the next
     * main screen wakes it. And the app's requests still running or queued end first: sent in the
     * next test, with its emptied cookie store, they would get a 401 and log that test's user out.
     */
    @After
    public void parkReconnectLoop() {
        Dispatcher requests = OkHttpUtils.mOkHttpClient.getDispatcher();
        // Both counts reach zero only when no call is queued or running. waitUntil also idles the
        // main looper, so the callbacks that finishing calls post there get delivered.
        waitUntil(() -> requests.getRunningCallCount() + requests.getQueuedCallCount() == 0);
        // Cleared after the HTTP calls end and before the loop is checked, so whatever the loop
        // does next, it finds no saved band.
        AppConfig.setDeviceMacAddress("");
        // Woken from a sleep or a park (again while it is busy), it sees no band and parks.
        waitUntil(() -> {
            // Read by reflection on every poll, because the loop thread may be created or replaced
            // between polls. Null means there is no loop to park.
            Thread loop = ReflectionHelpers.getField(ThreadManager.getInstance(), "mWorkThread");
            // Parked means WAITING with a needLock frame on the stack. TIMED_WAITING from a sleep,
            // or WAITING anywhere else, does not count.
            if (loop == null || loop.getState() == Thread.State.WAITING
                    && Arrays.stream(loop.getStackTrace()).anyMatch(frame -> "needLock".equals(frame.getMethodName()))) {
                return true;
            }
            // Interrupting breaks a sleep or a park, so the loop runs once more and parks on the
            // empty address. If the loop is busy, the flag stays set for its next wait, and the
            // poll repeats until the loop is parked.
            loop.interrupt();
            return false;
        });
    }

    /** Idles the main looper until the condition holds (the server and the band answer on other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        // The ten-second limit is measured in real time, because the threads being waited for run
        // on the real clock, not on Robolectric's.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs any main-looper task that the other threads posted, such as an
            // HTTP callback, before the condition is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition gets one last check after the deadline, because the assert comes after
            // it. If that check fails, the test fails with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Sleeps 20 ms between polls to give the server and band threads time. An
                // interrupt here fails the test instead of being swallowed.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started, which must be of the given class, created and shown. */
    protected static <T extends Activity> T next(Class<T> type) {
        // Each call consumes intents, so the next call moves past the intent this one returns.
        Intent intent = nextStartedScreen();
        assertNotNull("no activity started", intent);
        // Compares the component's class name exactly, so an activity of a subclass does not
        // match.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() drives create, start, post-create, resume and visible in that order, so the
        // screen is returned shown.
        return controller.setup().get();
    }

    /**
     * The next of the app's own screens that it started; what the system shows (a permission
     * request, with no component) is passed over.
     */
    protected static Intent nextStartedScreen() {
        // getNextStartedActivity removes each intent it returns, so skipped system intents are
        // gone for later calls too. The loop ends when null comes back because none are left.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // On failure, the message names the missing view by the resource entry name of its id.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        // performClick returns false when the view has no click listener, which fails the test.
        assertTrue(view.performClick());
        // Idles so that the work the click posted runs before the test looks at the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Registers a phone account on the stand-in server, as the register screen does, and returns its number. */
    protected static String registerAccount(String phone) {
        // The first call has the server record a code for the phone. StandInServer.sentCode reads
        // that code back for the register call, so the two calls must stay in this order.
        answerTo(c -> OkHttpUtils.sendVerifyCode(phone, c));
        answerTo(c -> OkHttpUtils.register(phone, "", com.galdaro.xband.utils.MD5Util.MD5(PASSWORD), StandInServer.sentCode(phone), c));
        ((CookieManager) OkHttpUtils.mOkHttpClient.getCookieHandler()).getCookieStore().removeAll();
        // Runs the main-looper work that the two answers posted before the phone number is handed
        // on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return phone;
    }

    /** Logs in through the login screen, as a user does, until the app starts its next screen. */
    protected static void logInThroughLoginScreen(Activity login, String phone) {
        type(login, R.id.account_editor, phone);
        type(login, R.id.password_editor, PASSWORD);
        // The click submits what the two type calls put into the fields, so the fields must be
        // filled first.
        click(login, R.id.tv_login);
        // The login flag is set on the server's thread a moment before the next screen starts.
        waitUntil(() -> AppConfig.getCookiesLogin()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /**
     * A new account logged in through the login screen and the first-run guide, ending on the main
     * screen. With a band, the band was bound earlier (its name and address saved, as the bind
     * screen saves them), so the main screen connects to it when it resumes.
     */
    protected MainActivity signedInToMain(String phone, boolean withBand) {
        // The band is saved before the splash screen is built, so it is already there when the app
        // first reads the saved device.
        if (withBand) {
            bandBoundEarlier();
        }
        // Building SplashActivity starts the app as its launcher does. It then starts
        // LoginActivity, which next() picks up.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // registerAccount is evaluated as an argument, so the account exists before anything is
        // typed into the login screen.
        logInThroughLoginScreen(next(LoginActivity.class), registerAccount(phone));
        IntroductionActivity guide = next(IntroductionActivity.class);
        // Three taps on iv_help take the guide to its end, where next() expects MainActivity to
        // have been started.
        for (int i = 0; i < 3; i++) {
            click(guide, R.id.iv_help);
        }
        MainActivity main = next(MainActivity.class);
        if (withBand) {
            // The connection is made off the main thread with the StandInBand, so waiting on
            // isConnected returns a main screen that is already linked.
            waitUntil(() -> BleOperateManager.getInstance(RuntimeEnvironment.getApplication()).isConnected());
        }
        return main;
    }

    /** The band's name and address saved, as the bind screen saves them. */
    protected static void bandBoundEarlier() {
        AppConfig.setDeviceName(StandInBand.NAME);
        AppConfig.setDeviceRealName(StandInBand.NAME);
        // The address is what the main screen connects to. parkReconnectLoop clears it again after
        // each test.
        AppConfig.setDeviceMacAddress(StandInBand.ADDRESS);
    }

    /**
     * Sends a request of the app's HTTP client and waits as long as the client itself does (its
     * 30 s read timeout): the answer as "<status> <body>", or null if the request failed.
     */
    protected static String answerTo(Consumer<Callback> request) {
        // The future carries the answer from the client's callback thread back to the test thread.
        CompletableFuture<String> answer = new CompletableFuture<>();
        request.accept(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failed request completes with null instead of an exception, so callers can
                // tell a failure apart from a non-200 status.
                answer.complete(null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The status and the body are joined by one space. The body is read here, on the
                // callback thread, because a response body can be read only once.
                answer.complete(response.code() + " " + response.body().string());
            }
        });
        try {
            // A timeout, an interrupt or an exception from the future becomes an AssertionError.
            return answer.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** As answerTo, the body of an answer that must be 200. */
    protected static String send(Consumer<Callback> request) {
        String answer = answerTo(request);
        // The whole answer, or "null", becomes the failure message, so a failed assert shows what
        // the server said.
        assertTrue(String.valueOf(answer), answer != null && answer.startsWith("200 "));
        // Drops the four characters of "200 ": for example, "200 {}" gives "{}".
        return answer.substring(4);
    }
}
