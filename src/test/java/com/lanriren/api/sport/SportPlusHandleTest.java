/*
 * Reads sport sessions for a day offset through SportPlusHandle from a FileChannel. read()
 * installs a callback that keeps the summary list, the detail list and any reported status, then
 * runs cmdSummary(day) to idle. Day 0 gives two sessions with details, and the first one carries a
 * thirty-point track. Day 3 has no sessions but must still deliver an empty detail list.
 */
package com.lanriren.api.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanriren.api.utils.LinkToChannel;
import com.lanriren.standin.FileChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SportPlusHandleTest {

    private final SportPlusHandle handle = new SportPlusHandle(new LinkToChannel(new FileChannel()));
    private List<SportPlusEntity> summary;
    private List<SportPlusEntity> details;
    private final List<Integer> errors = new ArrayList<>();

    private void read(int day) {
        // A new callback is installed on every read, so results from an earlier read never mix in.
        handle.init(new SportPlusHandle.IOpResult() {
            @Override
            public void onActionResult(int action, int status) {
                // Every onActionResult is recorded, so an empty list means no action result was
                // reported at all.
                errors.add(status);
            }

            @Override
            public void onSummary(List<SportPlusEntity> entities) {
                // The copy keeps the summary as delivered, even if the handle later changes the
                // list it passed.
                summary = new ArrayList<>(entities);
            }

            @Override
            public void onDetails(List<SportPlusEntity> entities) {
                details = entities;
            }
        });
        handle.cmdSummary(day);
        LinkToChannel.idle();
    }

    @Test
    public void todaysSessionsComeWithTheirDetailsAndTrack() {
        read(0);

        assertEquals(2, summary.size());
        assertEquals(1, summary.get(0).mSportType);
        assertEquals(5000, summary.get(0).mDistance);
        assertEquals(2, details.size());
        SportPlusEntity run = details.get(0);
        assertEquals(1800, run.mDuration);
        assertEquals(142, run.mRateAvg);
        assertEquals(96, run.mRateMin);
        assertEquals(171, run.mRateMax);
        // Average speed 278 and 30 track points belong to the first, type 1 session of 5000
        // distance and 1800 duration.
        assertEquals(278, run.mSpeedAvg);
        assertEquals(30, run.mLocations.size());
        SportLocation point = run.mLocations.get(1);
        // Point 1 lies at longitude 120.00015 and latitude 30.0015. The 0.00001 tolerance allows
        // for float rounding.
        assertEquals(120.00015f, point.mLongitude, 0.00001f);
        assertEquals(30.0015f, point.mLatitude, 0.00001f);
        assertEquals(121, point.mRateReal);
        assertEquals(260, point.mSpeedReal);
        // The second session is type 8, with details but no track points.
        assertEquals(8, details.get(1).mSportType);
        assertTrue(details.get(1).mLocations.isEmpty());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void aDayWithoutSessionsStillEndsWithDetails() {
        // Day 3 has no sessions, yet details must arrive as an empty list rather than stay null.
        read(3);

        assertTrue(summary.isEmpty());
        assertNotNull(details);
        assertTrue(details.isEmpty());
    }
}
