/*
 * Checks that a JobScheduler job for MyJobService is pending once the application is up, and that
 * the service, once started, keeps the job open for about five seconds before finishing it and
 * asking to be rescheduled.
 */
package com.galdaro.xband.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.galdaro.xband.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The keep-alive job the application schedules at start.
 */
public class MyJobServiceTest extends AppTestCase {

    @Test
    public void theKeepAliveJobIsScheduledAtStartAndAsksToRunAgain() {
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // get(0) takes the first pending job; the class name check below makes sure it is
        // MyJobService's.
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(MyJobService.class.getName(), job.getService().getClassName());
        MyJobService service = Robolectric.buildService(MyJobService.class).create().get();

        // True from onStartJob means the work goes on after it returns, so finishing is checked by
        // idling the looper: still open at four seconds, done by five.
        assertTrue(service.onStartJob(null));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(shadowOf(service).getIsJobFinished());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(shadowOf(service).getIsJobFinished());
        assertTrue(shadowOf(service).getIsRescheduleNeeded());
    }
}
