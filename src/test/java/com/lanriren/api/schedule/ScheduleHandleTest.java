/*
 * Sends schedule batches through ScheduleHandle into a FileChannel. checkData takes a stamp and a
 * list, and start runs only when checkData accepts them. Batches sharing stamp 100 accumulate on
 * the band, while a batch with stamp 200 replaces them all. Each send calls onComplete once, and
 * an empty list is refused.
 */
package com.lanriren.api.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanriren.api.utils.LinkToChannel;
import com.lanriren.standin.FileChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleHandleTest {

    private final FileChannel band = new FileChannel();
    private final ScheduleHandle handle = new ScheduleHandle(new LinkToChannel(band));
    private int completed;

    private List<ScheduleEntity> batch(String... titles) {
        List<ScheduleEntity> list = new ArrayList<>();
        for (String title : titles) {
            // Every entry shares the same times and trailing fields, so only the titles tell the
            // band's stored entries apart.
            list.add(new ScheduleEntity(title, 1700000000, 1700003600, 1, 15));
        }
        return list;
    }

    @Test
    public void batchesWithOneStampAddUpAndANewStampReplaces() {
        handle.init(new ScheduleHandle.SimpleCallback() {
            @Override
            public void onActionResult(int action, int errCode) {
            }

            @Override
            public void onComplete() {
                completed++;
            }

            @Override
            public void onProgress(int percent) {
            }
        });

        // A Chinese title checks that non-ASCII text is stored intact.
        if (handle.checkData(100, batch("晨跑", "Dentist"))) {
            handle.start();
        }
        LinkToChannel.idle();
        if (handle.checkData(100, batch("Gym"))) {
            handle.start();
        }
        LinkToChannel.idle();
        // The second batch with the same stamp adds to the first instead of replacing it.
        assertEquals(Arrays.asList("晨跑", "Dentist", "Gym"), band.getScheduleTitles());

        if (handle.checkData(200, batch("Meeting"))) {
            handle.start();
        }
        LinkToChannel.idle();
        assertEquals(Collections.singletonList("Meeting"), band.getScheduleTitles());
        // Three accepted sends give three completions.
        assertEquals(3, completed);
        // checkData refuses an empty list, so nothing would be started.
        assertFalse(handle.checkData(300, new ArrayList<ScheduleEntity>()));
    }
}
