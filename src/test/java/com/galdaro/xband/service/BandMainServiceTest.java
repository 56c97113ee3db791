/*
 * Tests BandMainService's periodic sync end to end with the band and server helpers of
 * ServiceTestCase. After sign-in and band binding, the service is started and time is advanced
 * tick by tick. The tests then check the stored rows, their sync flags and what the server
 * returns. One test refuses step uploads to show that unsynced rows go up in the next round.
 * Others page heart rates down from the server, or check that nothing happens with no band bound.
 */
package com.galdaro.xband.service;

import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.bean.SleepDetails;
import com.galdaro.xband.db.bean.StepDetails;
import com.galdaro.xband.db.dal.HeartRateDAL;
import com.galdaro.xband.db.dal.SleepDetailsDAL;
import com.galdaro.xband.db.dal.StepDetailsDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.api.MainApi;
import com.galdaro.xband.ui.api.impl.HeartRateApiImpl;
import com.galdaro.xband.ui.api.impl.MainApiImpl;
import com.galdaro.xband.utils.DateUtils;
import com.lanriren.standin.StandInBand;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The periodic sync (BandMainService): every 900 ticks, step and sleep details of the days missing
 * come from the band into the database and go up to the server; health data is paged down from it.
 */
public class BandMainServiceTest extends ServiceTestCase {

    /** The first sync: 10 s after the service is created, then 900 one-second ticks. */
    private static final int FIRST_SYNC = 10 + 900;
    /**
     * Each later round starts 900 ticks after the one before.
     */
    private static final int NEXT_SYNC = 900;

    @Test
    public void theSyncStoresTheDaysMissingAndUploadsThem() {
        // Each test registers its own phone number, so data on the server does not carry over
        // between tests.
        signedIn(registerAccount("13800001101"));
        restartWithBandBound();
        started(BandMainService.class);

        idleFor(FIRST_SYNC);
        // Waits until step rows exist and none is left unsynced, meaning they were stored and
        // uploaded.
        waitUntil(() -> new StepDetailsDAL().getCount() > 0 && new StepDetailsDAL().query(false).isEmpty());
        // sleep rows go up with the round after the one that stored them
        idleFor(NEXT_SYNC);
        waitUntil(() -> new SleepDetailsDAL().query(false).isEmpty());

        // Each of the six dates from getDaysAgoDate(-1) to getDaysAgoDate(-6) must have a step row
        // and a sleep row.
        for (int day = 1; day <= 6; day++) {
            assertNotNull(new StepDetailsDAL().query(DateUtils.getDaysAgoDate(-day)));
            assertNotNull(new SleepDetailsDAL().query(DateUtils.getDaysAgoDate(-day)));
        }
        // Sets of dates ignore order and duplicates, so only which days exist on each side is
        // compared.
        assertEquals(stepDates(new StepDetailsDAL().queryAll()), stepDates(serverSteps()));
        assertEquals(sleepDates(new SleepDetailsDAL().queryAll()), sleepDates(serverSleeps()));
        // today's total, asked for apart from the details
        StepDetails today = new StepDetailsDAL().query(DateUtils.getTodayDate());
        int todaySteps = 0;
        // Today may have no row, which gives 0; otherwise the counts are summed, e.g. "120,80"
        // gives 200.
        for (String count : today == null ? new String[0] : today.getCounts().split(",")) {
            todaySteps += Integer.parseInt(count.trim());
        }
        assertEquals(todaySteps, AppConfig.getTodayStep());
    }

    @Test
    public void rowsTheServerRefusedStayUnsyncedAndGoUpWithTheNextRound() {
        signedIn(registerAccount("13800001102"));
        restartWithBandBound();
        started(BandMainService.class);
        AtomicInteger refused = new AtomicInteger();
        // Step commits get a 503 without reaching the server, while every other request passes
        // through; refused counts the attempts.
        Interceptor serverError = chain -> {
            if (!chain.request().urlString().endsWith("/step/commit")) {
                return chain.proceed(chain.request());
            }
            refused.incrementAndGet();
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(503)
                    .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build();
        };
        // Added to the shared client; finally removes it even if the wait fails, so the next round
        // and later tests reach the server.
        OkHttpUtils.mOkHttpClient.interceptors().add(serverError);
        try {
            idleFor(FIRST_SYNC);
            // one upload for each day's answer from the band
            waitUntil(() -> refused.get() == 7);
        } finally {
            OkHttpUtils.mOkHttpClient.interceptors().remove(serverError);
        }
        int stored = new StepDetailsDAL().getCount();
        // The 503 answers leave every stored day unsynced.
        assertTrue(stored >= 6);
        assertEquals(stored, new StepDetailsDAL().query(false).size());

        idleFor(NEXT_SYNC);
        // The next round uploads the same rows, now without refusals.
        waitUntil(() -> new StepDetailsDAL().query(false).isEmpty());

        assertEquals(stepDates(new StepDetailsDAL().queryAll()), stepDates(serverSteps()));
    }

    @Test
    public void heartRatesOnTheServerArePagedDownIntoTheDatabase() {
        signedIn(registerAccount("13800001103"));
        // 150 readings another phone of this account uploaded: more than one page of 100
        List<HeartRate> earlier = new ArrayList<>();
        // Start two days back in seconds; readings 60 s apart, so 150 of them span 149 minutes.
        long start = System.currentTimeMillis() / 1000 - 2 * 86400;
        for (int i = 0; i < 150; i++) {
            earlier.add(new HeartRate(null, "Q watch", StandInBand.ADDRESS, 70, start + 60 * i, false));
        }
        // Uploaded before the service starts, so the service has to fetch them from the server.
        send(c -> OkHttpUtils.uploadHeartRateList(earlier, 0, c));
        started(BandMainService.class);

        idleFor(FIRST_SYNC);

        // 150 rows means both the page of 100 and the page of 50 were stored.
        waitUntil(() -> new HeartRateDAL().getCount() == 150);
    }

    @Test
    public void withNoBandBoundNothingConnectsOrSyncs() {
        started(BleConnectService.class);
        started(BandMainService.class);

        idleFor(FIRST_SYNC);

        // With no band bound, no connect state was reported and no day was stored.
        assertTrue(connectStates.isEmpty());
        assertEquals(0, new StepDetailsDAL().getCount());
        assertEquals(0, new SleepDetailsDAL().getCount());
    }

    /**
     * Reads every step day the server holds for the current session; a failure leaves result null
     * and waitUntil keeps waiting.
     */
    private static List<StepDetails> serverSteps() {
        AtomicReference<List<StepDetails>> result = new AtomicReference<>();
        new MainApiImpl().syncStep(0, new MainApi.StepDataListener() {
            @Override
            public void onLoadStepSuccess(List<StepDetails> list) {
                result.set(list);
            }

            @Override
            public void onLoadStepFailed() {
            }
        });
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    /**
     * The same as serverSteps, for sleep days.
     */
    private static List<SleepDetails> serverSleeps() {
        AtomicReference<List<SleepDetails>> result = new AtomicReference<>();
        new MainApiImpl().syncSleep(0, new MainApi.SleepDataListener() {
            @Override
            public void onLoadSleepSuccess(List<SleepDetails> list) {
                result.set(list);
            }

            @Override
            public void onLoadSleepFailed() {
            }
        });
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    /**
     * TreeSet keeps the dates sorted and without duplicates, so two sets compare equal when they
     * hold the same days.
     */
    private static Set<String> stepDates(List<StepDetails> list) {
        Set<String> dates = new TreeSet<>();
        list.forEach(step -> dates.add(step.getDate()));
        return dates;
    }

    private static Set<String> sleepDates(List<SleepDetails> list) {
        Set<String> dates = new TreeSet<>();
        list.forEach(sleep -> dates.add(sleep.getDate()));
        return dates;
    }
}
