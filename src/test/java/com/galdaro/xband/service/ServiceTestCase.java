/*
 * Base for the service tests. Each test registers itself on the default EventBus before it runs
 * and unregisters after, so every ConnectStateEvent posted in between is appended to connectStates
 * in delivery order. started rebuilds a service from the newest intent the application used for
 * it. restartWithBandBound chains the bound settings, a second Application.onCreate and the
 * started BleConnectService, then waits until the manager reports a connection.
 */
package com.galdaro.xband.service;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.galdaro.xband.AppTestCase;
import com.galdaro.xband.event.ConnectStateEvent;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.LoginActivity;
import com.galdaro.xband.ui.activity.SplashActivity;
import com.lanriren.ble.base.BleOperateManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's background parts as the system runs them: each service is built from the intent the
 * application started it with. The connection states the app posts are recorded in order.
 */
public abstract class ServiceTestCase extends AppTestCase {

    /**
     * Starts empty for each test because JUnit makes a new instance per test; with
     * ThreadMode.MAIN, entries are added only when the main looper runs.
     */
    protected final List<Integer> connectStates = new ArrayList<>();

    @Before
    public void listenToConnectStates() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        // EventBus.getDefault is shared across tests, so a registration left behind would keep
        // feeding events to an old test instance.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectState(ConnectStateEvent event) {
        connectStates.add(event.mConnectState);
    }

    /** The service of that type, created and started with the last intent the app started it with. */
    protected static <T extends Service> T started(Class<T> type) {
        List<Intent> intents = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // Searching from the end picks the newest intent for the type; after a restart, for
        // example, that is the second start of BleConnectService, not the first.
        for (int i = intents.size() - 1; i >= 0; i--) {
            if (type.getName().equals(intents.get(i).getComponent().getClassName())) {
                // startCommand(0, 1) delivers the intent with no flags and start id 1, as
                // onStartCommand receives them.
                return Robolectric.buildService(type, intents.get(i)).create().startCommand(0, 1).get();
            }
        }
        throw new AssertionError(type.getSimpleName() + " was never started");
    }

    /**
     * The app starts again with the band bound earlier (the bind screen's settings kept), as after
     * the phone restarts: MyApplication.onCreate runs once more and the connection service comes up.
     */
    protected void restartWithBandBound() {
        bandBoundEarlier();
        // Calling onCreate again on the same application repeats its start-up against the bound
        // settings; started then finds the newest BleConnectService intent this produced.
        RuntimeEnvironment.getApplication().onCreate();
        started(BleConnectService.class);
        // Blocks until connected, so callers begin with the link up.
        waitUntil(() -> BleOperateManager.getInstance(RuntimeEnvironment.getApplication()).isConnected());
    }

    /** Logs an account in through the login screen; the app then stays in the background. */
    protected static void signedIn(String phone) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        logInThroughLoginScreen(next(LoginActivity.class), phone);
    }

    protected static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Empties the cookie store behind OkHttpUtils' shared client, so the next request carries no
     * session from an earlier login; the cast expects the client's cookie handler to be a
     * java.net.CookieManager.
     */
    protected static void clearCookies() {
        ((java.net.CookieManager) OkHttpUtils.mOkHttpClient.getCookieHandler()).getCookieStore().removeAll();
    }
}
