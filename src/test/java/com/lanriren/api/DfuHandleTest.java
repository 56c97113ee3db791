/*
 * Drives DfuHandle over a LinkToChannel into a FileChannel. A callback moves the update on only
 * after status 0: action 1 calls init, action 2 calls sendPacket and action 3 calls check. The
 * first test checks that a 2500-byte file arrives byte for byte, with progress reported along the
 * way. The second sends a packet before init and expects the update to end with action 3 and
 * status 2, with no progress.
 */
package com.lanriren.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanriren.api.utils.LinkToChannel;
import com.lanriren.standin.FileChannel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DfuHandleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final FileChannel band = new FileChannel();
    /**
     * The handle writes into `band`, so the test can read the stored file back from it afterwards.
     */
    private final DfuHandle handle = new DfuHandle(new LinkToChannel(band));
    private final List<String> steps = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();

    /**
     * Each action reported with status 0 starts the next call, so one start() runs the whole
     * sequence. Any nonzero status is recorded and stops the chain there.
     */
    private final DfuHandle.IOpResult chain = new DfuHandle.IOpResult() {
        @Override
        public void onProgress(int percent) {
            progress.add(percent);
        }

        @Override
        public void onActionResult(int action, int status) {
            steps.add(action + ":" + status);
            if (status != 0) {
                return;
            }
            if (action == 1) {
                handle.init();
            } else if (action == 2) {
                handle.sendPacket();
            } else if (action == 3) {
                handle.check();
            }
        }
    };

    private File firmware() throws Exception {
        // Byte i holds (byte)(i*7), so any shifted, dropped or repeated block shows up in the
        // final array compare.
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        // The band's copy is later looked up under this same file name.
        File file = folder.newFile("band_fw_2.bin");
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    @Test
    public void firmwareGoesOutInBlocksStepByStep() throws Exception {
        File file = firmware();
        assertTrue(handle.checkFile(file.getAbsolutePath()));

        handle.start(chain);
        // Runs all queued link work, so the callback chain finishes before the asserts.
        LinkToChannel.idle();

        // Action 4 follows check with no further call from the callback.
        assertEquals(Arrays.asList("1:0", "2:0", "3:0", "4:0"), steps);
        // The values match 1024-byte blocks: 1024*100/2500 truncates to 40, 2048*100/2500 to 81,
        // and the last 452 bytes bring it to 100.
        assertEquals(Arrays.asList(40, 81, 100), progress);
        byte[] sent = new byte[2500];
        for (int i = 0; i < sent.length; i++) {
            sent[i] = (byte) (i * 7);
        }
        assertArrayEquals(sent, band.getFile("band_fw_2.bin"));
    }

    @Test
    public void packetsTheBandRefusesStopTheUpdate() throws Exception {
        handle.checkFile(firmware().getAbsolutePath());
        handle.start(new DfuHandle.IOpResult() {
            @Override
            public void onProgress(int percent) {
                progress.add(percent);
            }

            @Override
            public void onActionResult(int action, int status) {
                steps.add(action + ":" + status);
                // Skips init, so sendPacket follows action 1 directly. The expected 3:2 and empty
                // progress show that the refused packet ends the update.
                if (action == 1) {
                    handle.sendPacket();
                }
            }
        });
        LinkToChannel.idle();

        assertEquals(Arrays.asList("1:0", "3:2"), steps);
        assertTrue(progress.isEmpty());
    }
}
