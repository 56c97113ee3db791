/*
 * Tests OkHttpUtils requests and the app's Api implementations end to end against StandInServer,
 * which is started once for the class. call wraps a request in an Answer callback, blocks until
 * the response arrives and returns the status code and body. logOut empties the client's cookie
 * store so the next request has no session. The tests cover registering, logging in, uploading
 * steps and syncing them back, a refused login, and syncs made without a session.
 */
package com.galdaro.xband.http;

import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.AppManager;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.bean.StepDetails;
import com.galdaro.xband.server.StandInServer;
import com.galdaro.xband.ui.api.HeyHealthApi;
import com.galdaro.xband.ui.api.MainApi;
import com.galdaro.xband.ui.api.StepApi;
import com.galdaro.xband.ui.api.impl.HeyHealthApiImpl;
import com.galdaro.xband.ui.api.impl.MainApiImpl;
import com.galdaro.xband.ui.api.impl.StepApiImpl;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.CookieManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Account and sync jobs through OkHttpUtils and the app's own callbacks, against the stand-in
 * server. OkHttp answers on its own threads, so each test waits on a latch.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

    /**
     * Fixed password value used for every account; the refused-login test sends a different one.
     */
    private static final String PASSWORD = "e14fcd72fc01736928c70c08a0328de5";

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        // AppConfig is initialised again for this test's new application.
        AppConfig.initConfig(RuntimeEnvironment.getApplication());
        // Activities an earlier test left open would take the 401 path meant for a live screen.
        AppManager.getAppManager().finishAllActivity();
        // Every test starts without a session.
        logOut();
    }

    @Test
    public void stepsUploadedAfterRegisteringComeBackOnAFreshSync() throws Exception {
        String phone = "13800000001";
        // The code must be sent first, so that sentCode can return it to the register call.
        assertEquals(200, call(c -> OkHttpUtils.sendVerifyCode(phone, c)).code);
        // The body is the assertion message, so a failure shows the server's reply.
        Answer registered = call(c -> OkHttpUtils.register(phone, "", PASSWORD, StandInServer.sentCode(phone), c));
        assertEquals(registered.body, 200, registered.code);
        logOut();
        // Logging in again checks the new account with its password.
        assertEquals(200, call(c -> OkHttpUtils.login(phone, "", PASSWORD, c)).code);

        StepDetails step = new StepDetails();
        step.setDeviceType("Q watch");
        step.setDeviceId("C0:11:22:33:44:55");
        // Today in yyyy-MM-dd; Locale.US keeps the digits ASCII whatever the default locale.
        step.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        step.setInterval(900);
        step.setTotalActiveTime(1800);
        step.setIndex("32,33");
        step.setCounts("120,80");
        step.setMiles("90,60");
        step.setCalories("5,3");
        // Only success counts the latch down; a failed upload makes await return false after 30 s.
        CountDownLatch uploaded = new CountDownLatch(1);
        new StepApiImpl().uploadSteps(Collections.singletonList(step), new StepApi.DataListener<List<StepDetails>>() {
            @Override
            public void onUploadSuccess(List<StepDetails> steps) {
                uploaded.countDown();
            }

            @Override
            public void onUploadFailed() {
            }
        });
        assertTrue(uploaded.await(30, TimeUnit.SECONDS));

        // Another session, as on a new phone: the sync starts from time 0.
        logOut();
        assertEquals(200, call(c -> OkHttpUtils.login(phone, "", PASSWORD, c)).code);
        AtomicReference<List<StepDetails>> synced = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // Syncing from time 0 asks for everything the account holds.
        new MainApiImpl().syncStep(0, new MainApi.StepDataListener() {
            @Override
            public void onLoadStepSuccess(List<StepDetails> list) {
                synced.set(new ArrayList<>(list));
                done.countDown();
            }

            @Override
            public void onLoadStepFailed() {
                // Failure also releases the latch, leaving synced null, so the size check fails at
                // once instead of waiting out the timeout.
                done.countDown();
            }
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // Exactly the one uploaded day comes back, with its device id and series unchanged.
        assertEquals(1, synced.get().size());
        assertEquals(step.getDate(), synced.get().get(0).getDate());
        assertEquals("C0:11:22:33:44:55", synced.get().get(0).getDeviceId());
        assertEquals("32,33", synced.get().get(0).getIndex());
        assertEquals("120,80", synced.get().get(0).getCounts());
    }

    @Test
    public void aWrongPasswordIsRefusedWithAMessage() throws Exception {
        String email = "runner@mail.example";
        // An e-mail address gets its account on the first login, as the register screen expects.
        assertEquals(200, call(c -> OkHttpUtils.login("", email, PASSWORD, c)).code);
        logOut();

        // The second login uses the wrong password and is answered with 400 and a JSON message.
        Answer refused = call(c -> OkHttpUtils.login("", email, "0000", c));
        assertEquals(400, refused.code);
        assertEquals("Wrong account or password", new JSONObject(refused.body).optString("message"));
    }

    @Test
    public void aSyncWithoutASessionFails() throws Exception {
        // The first login creates this account, so the 401 below comes from the missing cookie,
        // not an unknown user.
        assertEquals(200, call(c -> OkHttpUtils.login("", "walker@mail.example", PASSWORD, c)).code);
        logOut();

        CountDownLatch failed = new CountDownLatch(1);
        // Without cookies the Api reports failure through onLoadHeartRateFailed.
        new HeyHealthApiImpl().syncHeartRate(0, 100, new HeyHealthApi.HeartRateListener() {
            @Override
            public void onLoadHeartRateSuccess(List<HeartRate> list, long lastSyncId) {
            }

            @Override
            public void onLoadHeartRateFailed() {
                failed.countDown();
            }
        });
        assertTrue(failed.await(30, TimeUnit.SECONDS));
        // The raw request to the same endpoint shows the status behind that failure.
        assertEquals(401, call(c -> OkHttpUtils.syncHeartRateData(0, 100, c)).code);
    }

    /**
     * What logout does to the session: the stored cookies go. The client's own store is used, as
     * each test has a fresh application while the client keeps the first one's preferences.
     */
    private static void logOut() {
        ((CookieManager) OkHttpUtils.mOkHttpClient.getCookieHandler()).getCookieStore().removeAll();
    }

    /**
     * Lets each test pass a one-line lambda that sends its request with the given callback.
     */
    private interface Sending {
        void send(Callback callback);
    }

    /**
     * Blocks the test thread, because OkHttp calls back on its own threads; a timeout fails the
     * test.
     */
    private static Answer call(Sending request) throws InterruptedException {
        Answer answer = new Answer();
        request.send(answer);
        assertTrue(answer.done.await(30, TimeUnit.SECONDS));
        return answer;
    }

    /**
     * Its fields are written on an OkHttp thread and read after await; countDown before await
     * returns makes them visible to the test thread.
     */
    private static final class Answer implements Callback {
        final CountDownLatch done = new CountDownLatch(1);
        int code;
        String body;

        @Override
        public void onFailure(Request request, IOException e) {
            // On a network failure the code stays 0 and the body holds the exception text.
            body = String.valueOf(e);
            done.countDown();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            code = response.code();
            // The body can be read only once, so it is read here and kept as a string.
            body = response.body().string();
            done.countDown();
        }
    }
}
