/*
 * Sends a 3000-byte picture through PersonalizationSettingHandle into a FileChannel. The callback
 * moves on only after status 0: action 0x21 calls sendPacket and 0x22 calls check. The test
 * expects 0x21, 0x22 and 0x23, each with status 0.
 */
package com.lanriren.api;

import static org.junit.Assert.assertEquals;

import com.lanriren.api.utils.LinkToChannel;
import com.lanriren.standin.FileChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersonalizationSettingHandleTest {

    @Test
    public void compressedPictureArrivesWhole() {
        final PersonalizationSettingHandle handle = new PersonalizationSettingHandle(new LinkToChannel(new FileChannel()));
        final List<String> steps = new ArrayList<>();
        byte[] picture = new byte[3000];
        for (int i = 0; i < picture.length; i++) {
            // i/100 steps from 0 to 29, giving runs of 100 equal bytes.
            picture[i] = (byte) (i / 100);
        }

        handle.checkInputData(picture);
        handle.start(new PersonalizationSettingHandle.IOpResult() {
            @Override
            public void onActionResult(int action, int status) {
                // Actions are logged in hex to match the expected strings.
                steps.add(Integer.toHexString(action) + ":" + status);
                if (status == 0 && action == 0x21) {
                    handle.sendPacket();
                } else if (status == 0 && action == 0x22) {
                    handle.check();
                }
            }

            @Override
            public void onProgress(int percent) {
            }
        });
        // init starts the chain, and the 0x21 result it brings triggers the rest through the
        // callback.
        handle.init(1, 1, true);
        LinkToChannel.idle();

        assertEquals(Arrays.asList("21:0", "22:0", "23:0"), steps);
    }
}
