package com.galdaro.xband.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppManager;
import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.RunDisplay;
import com.galdaro.xband.db.dal.RunDisplayDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.service.RunningService;
import com.galdaro.xband.service.UpLoadRunService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A run recorded by the phone: the run entry of the step tab, the live run screen with the run
 * service it commands, the run's detail screen and the upload of finished runs. The fixes come
 * from Robolectric's location manager.
 */
public class RunningActivityTest extends OtherPhoneTestCase {

    /** 100 m northwards. */
    private static final double HUNDRED_METRES = 0.0009;

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private ServiceController<RunningService> service;
    private int commands;
    private double latitude = 30.0;

    @Before
    public void locationAllowedAndOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** A run service left running would go on saving and posting into later tests. */
    @After
    public void endRunService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** Signed in, on the run entry of the step tab. */
    private RunSettingsActivity runEntry(String phone) {
        MainActivity main = signedInToMain(phone, false);
        click(main, R.id.run_sport);
        return next(RunSettingsActivity.class);
    }

    /** Starts a run: its screen after the countdown, with the service started as the screen asks. */
    private RunningActivity startRun(RunSettingsActivity entry) {
        click(entry, R.id.start_action);
        RunningActivity running = next(RunningActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        deliverCommand();
        return running;
    }

    /** Lets seconds pass one by one, the service saving the run (on its own thread) each second. */
    private void seconds(int count) {
        for (int i = 0; i < count; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Handler saver = ReflectionHelpers.getField(service.get(), "mServiceHandler");
            shadowOf(saver.getLooper()).idle();
        }
    }

    /** Hands the run service the command the app sent it last; the first creates the service. */
    private void deliverCommand() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
            assertNotNull("no command sent to the run service", intent);
        } while (!intent.getComponent().getClassName().equals(RunningService.class.getName()));
        if (service == null) {
            service = Robolectric.buildService(RunningService.class, intent).create().startCommand(0, ++commands);
        } else {
            service.get().onStartCommand(intent, 0, ++commands);
        }
    }

    /** Fixes every two seconds, each the given distance north of the last. */
    private void moveNorth(int fixes, double degrees) {
        for (int i = 0; i < fixes; i++) {
            latitude += degrees;
            for (String provider : locationManager.getAllProviders()) {
                if (!shadowOf(locationManager).getLocationUpdateListeners(provider).isEmpty()) {
                    Location fix = new Location(provider);
                    fix.setLatitude(latitude);
                    fix.setLongitude(104.0);
                    fix.setAccuracy(5);
                    fix.setSpeed(3);
                    fix.setTime(System.currentTimeMillis());
                    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    shadowOf(locationManager).simulateLocation(fix);
                }
            }
            seconds(2);
        }
    }

    /**
     * Holds the finish button for 1.6 s (the button times the hold by the wall clock), then lets
     * the service save the stopped run and waits for the run's detail screen.
     */
    private RunningDetailActivity finish(RunningActivity running) throws InterruptedException {
        View button = running.findViewById(R.id.finish_action);
        long time = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(1600);
        button.dispatchTouchEvent(MotionEvent.obtain(time, time + 1600, MotionEvent.ACTION_UP, 1, 1, 0));
        deliverCommand();
        seconds(1);
        waitUntil(running::isFinishing);
        return next(RunningDetailActivity.class);
    }

    private static RunDisplay savedRun() {
        return new RunDisplayDAL().queryLatest();
    }

    private static String title(RunningDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.tb_title_text)).getText().toString();
    }

    @Test
    public void aRunCountsTimeAndTrackOnlyWhileRunningAndOpensItsDetailWhenFinished() throws Exception {
        RunningActivity running = startRun(runEntry("13600000101"));
        moveNorth(3, HUNDRED_METRES / 5);
        click(running, R.id.pause_action);
        deliverCommand();
        seconds(10);
        // Six seconds ran; a command takes the run as last saved, which may be a second behind.
        long paused = savedRun().getDuration();
        assertTrue(paused == 5 || paused == 6);
        assertEquals(RunDisplay.PAUSE, savedRun().getState());
        waitUntil(() -> String.format("00:00:%02d", paused).equals(((TextView) running.findViewById(R.id.time_value)).getText().toString()));
        moveNorth(5, HUNDRED_METRES / 5); // walked while paused

        click(running, R.id.pause_action);
        deliverCommand();
        moveNorth(2, HUNDRED_METRES / 5);
        RunningDetailActivity detail = finish(running);
        RunDisplay run = savedRun();
        assertEquals(RunDisplay.STOP, run.getState());
        assertTrue(run.getDuration() - paused == 3 || run.getDuration() - paused == 4);
        assertEquals(40 + 20, run.getDistance(), 0.5);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        waitUntil(() -> !title(detail).isEmpty());
    }

    @Test
    public void aFinishedRunShowsItsSplitsPerKilometreAndIsUploaded() throws Exception {
        RunningActivity running = startRun(runEntry("13600000102"));
        moveNorth(13, HUNDRED_METRES);
        RunningDetailActivity detail = finish(running);

        waitUntil(() -> savedRun().getIsSync());
        JSONArray uploaded = new JSONArray(send(c -> OkHttpUtils.syncRunData(0, 100, c)));
        assertEquals(savedRun().getStartTime(), uploaded.getJSONObject(0).getLong("start-time"));
        assertEquals(13, uploaded.getJSONObject(0).getJSONArray("locations").length());

        click(detail, R.id.detail_tab);
        ListView splits = detail.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.speed_list);
        waitUntil(() -> splits.getAdapter().getCount() == 2);
        assertEquals("1.00", split(splits, 0));
        assertEquals("1.10", split(splits, 1));
    }

    private static String split(ListView splits, int position) {
        View row = splits.getAdapter().getView(position, null, splits);
        return ((TextView) row.findViewById(R.id.path_index)).getText().toString();
    }

    @Test
    public void aRunOfFiveMetresOrLessIsNotUploaded() throws Exception {
        RunningDetailActivity detail = finish(startRun(runEntry("13600000103")));
        waitUntil(() -> !title(detail).isEmpty());

        // Nor by the upload service the run entry starts.
        ServiceController<UpLoadRunService> upload = Robolectric.buildService(UpLoadRunService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(upload.get()).isStoppedBySelf());
        assertFalse(savedRun().getIsSync());
        assertEquals("[]", send(c -> OkHttpUtils.syncRunData(0, 100, c)));
    }

    @Test
    public void aRunWithoutAnyFixShowsNoPaceOnItsDetailNorInTheHistory() throws Exception {
        RunSettingsActivity entry = runEntry("13600000107");
        RunningActivity running = startRun(entry);
        seconds(5);
        RunningDetailActivity detail = finish(running);
        waitUntil(() -> !title(detail).isEmpty());
        // Seconds over 0 m: a pace of 0, shown with neither minutes nor seconds.
        View trace = detail.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(" /km", ((TextView) trace.findViewById(R.id.speed_value)).getText().toString());
        detail.finish();

        click(entry, R.id.tb_right_image);
        ListView history = next(RunningListActivity.class).findViewById(R.id.run_list);
        // The month's section, then its run.
        waitUntil(() -> history.getAdapter().getCount() == 2);
        View row = history.getAdapter().getView(1, null, history);
        assertEquals(" /km", ((TextView) row.findViewById(R.id.content_speed)).getText().toString());
    }

    @Test
    public void theCountdownRingTurnsBetweenTheSecondsItShows() {
        RunSettingsActivity entry = runEntry("13600000108");
        ShadowChoreographer.setPaused(true); // frames come as the clock moves, as on a phone
        click(entry, R.id.start_action);
        View ring = next(RunningActivity.class).findViewById(R.id.countdown_view);
        shadowOf(ring).clearWasInvalidated();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(ring).wasInvalidated());
    }

    @Test
    public void aRunStartsOnlyWithLocationAllowedAndGpsOn() {
        RunSettingsActivity entry = runEntry("13600000104");
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(entry, R.id.start_action);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_loginout));
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        click(entry, R.id.start_action);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotStarted(RunningActivity.class);
    }

    @Test
    public void aRunResumedAfterTheAppRestartedGoesOnFromItsWholeTrack() {
        signedInToMain("13600000106", false);
        RunningService.startRunningService(app, 2, RunDisplay.START);
        deliverCommand();
        moveNorth(2, HUNDRED_METRES);

        // The app's process ends and starts again: the database is opened afresh, and the main
        // screen reopens the unfinished run, whose screen starts a new run service.
        service.destroy();
        service = null;
        DataBaseHelper.initDatabase(app);
        Robolectric.buildActivity(RunningActivity.class, RunningActivity.getRunningActivityIntent(app, 2, true)).setup();
        deliverCommand();
        moveNorth(1, HUNDRED_METRES);
        assertEquals(200, savedRun().getDistance(), 1);
    }

    @Test
    public void aRunTheServerRefusedStaysOnThePhoneUntilTheNextUploadTakes() {
        signedInToMain("13600000105", false);
        RunningService.startRunningService(app, 2, RunDisplay.START);
        deliverCommand();
        moveNorth(2, HUNDRED_METRES);
        RunningService.startRunningService(app, 2, RunDisplay.STOP);
        deliverCommand();
        seconds(1);
        assertEquals(RunDisplay.STOP, savedRun().getState());

        // The session has run out while the app is closed: the server answers "log in again".
        CookieStore cookies = ((CookieManager) OkHttpUtils.mOkHttpClient.getCookieHandler()).getCookieStore();
        List<HttpCookie> session = cookies.getCookies();
        cookies.removeAll();
        AppManager.getAppManager().finishAllActivity();
        ServiceController<UpLoadRunService> upload = Robolectric.buildService(UpLoadRunService.class).create().startCommand(0, 1);
        waitUntil(() -> shadowOf(upload.get()).isStoppedBySelf());
        assertFalse(savedRun().getIsSync());

        for (HttpCookie cookie : session) {
            cookies.add(URI.create(System.getProperty("xband.server")), cookie);
        }
        ServiceController<UpLoadRunService> again = Robolectric.buildService(UpLoadRunService.class).create().startCommand(0, 1);
        waitUntil(() -> shadowOf(again.get()).isStoppedBySelf());
        assertTrue(savedRun().getIsSync());
        assertTrue(send(c -> OkHttpUtils.syncRunData(0, 100, c)).contains("\"start-time\":" + savedRun().getStartTime()));
    }
}
