/*
 * Checks that PersonalizationSettingHandle skips a reply that has a header but no status byte. A
 * BandChannel placed first answers the first serial write with such a reply, and later writes go
 * to StandInBand's own channels. After start, check and delete, exactly one result must arrive,
 * action 36 with status 0.
 */
package com.lanriren.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.standin.BandChannel;
import com.lanriren.standin.StandInBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PersonalizationSettingHandleReplyTest {

    @Test
    public void headerOnlyReplyIsSkipped() {
        StandInBand band = new StandInBand().install();
        // answers the first write with a bare header (no status byte), then leaves the rest to the band
        band.getChannels().add(0, new BandChannel() {
            boolean answered;

            @Override
            public boolean onWrite(UUID service, UUID characteristic, byte[] value, Link link) {
                if (answered || !StandInBand.SERIAL_WRITE.equals(characteristic)) {
                    return false;
                }
                answered = true;
                // This short reply carries no status byte, so it must not produce a result of its
                // own.
                link.notify(StandInBand.SERIAL_SERVICE, StandInBand.SERIAL_NOTIFY,
                        new byte[]{(byte) 0xBC, 0x23, 0, 0, (byte) 0xFF, (byte) 0xFF});
                return true;
            }
        });
        BleOperateManager link = BleOperateManager.getInstance(RuntimeEnvironment.getApplication());
        link.connectDirectly(StandInBand.ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();

        final List<String> results = new ArrayList<>();
        PersonalizationSettingHandle handle = new PersonalizationSettingHandle(link);
        handle.start(new PersonalizationSettingHandle.IOpResult() {
            @Override
            public void onActionResult(int action, int status) {
                results.add(action + ":" + status);
            }

            @Override
            public void onProgress(int percent) {
            }
        });
        handle.check();
        handle.delete(new byte[]{1});
        shadowOf(Looper.getMainLooper()).idle();

        // A single result means the header-only reply was passed over without a report.
        assertEquals(Arrays.asList("36:0"), results);
    }
}
