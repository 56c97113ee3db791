/*
 * Base for the ECG screen tests. Before each test it creates and starts the app's
 * BleConnectService by hand. After each test it destroys every screen opened through nextScreen,
 * then the service. Subclasses reach the ECG page through ecgPage, open further screens with
 * nextScreen so they are torn down, and advance the main looper with pass.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galdaro.xband.AppTestCase;
import com.galdaro.xband.R;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.service.BleConnectService;
import com.galdaro.xband.ui.activity.HealthHomeActivity;
import com.galdaro.xband.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ECG screens: a signed-in user with the band connected, on the health home's ECG page.
 */
abstract class EcgTestCase extends AppTestCase {

    private ServiceController<BleConnectService> connectService;
    /**
     * Only screens built by nextScreen are added here and destroyed after the test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * The connection service the application starts runs here (Robolectric only records a started
     * service), so the screens hear the band connect and drop. The device cache outlives a test's
     * application.
     */
    @Before
    public void runConnectService() {
        // startCommand(0, 1) passes no flags and start id 1.
        connectService = Robolectric.buildService(BleConnectService.class, new Intent()).create().startCommand(0, 1);
    }

    /**
     * The screens of a test stay created; subscribed to the (static) event bus, they would act on
     * the next test's events with their own, older application. A record screen's AI request
     * (five seconds on its own thread) would write its record into the next test's database.
     */
    @After
    public void stopConnectService() {
        for (ActivityController<?> screen : screens) {
            // A screen that the test already destroyed is skipped, so each screen goes through
            // destroy only once.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        // The service goes last, after the screens that listen to it.
        connectService.destroy();
    }

    /** Main screen, health tab, the ECG row: the health home opens on its ECG page. */
    HealthHomeActivity ecgPage(String phone) {
        MainActivity main = signedInToMain(phone, true);
        // The ECG row is clicked only once the band's features report ECG support.
        waitUntil(DeviceFeatures::isSupportEcg);
        click(main, R.id.tab_health);
        click(main, R.id.item_ecg);
        return next(HealthHomeActivity.class);
    }

    /** As next(), but with the controller, to take the screen through its end as the system does. */
    <T extends Activity> ActivityController<T> nextScreen(Class<T> type) {
        // Takes the intent of the last started screen and checks that it targets the expected
        // class before building that screen from it.
        Intent intent = nextStartedScreen();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the screen through create, start, resume and visible.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    /** Lets seconds pass on the main looper's clock (the band streams one second at a time). */
    static void pass(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Each step runs what falls due within that second before the next step begins.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
