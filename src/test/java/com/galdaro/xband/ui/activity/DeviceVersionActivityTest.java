/*
 * Publishes a firmware file and its version record on StandInServer, then opens the firmware
 * screen from the device tab and checks the current and newest versions. It starts the update and
 * waits until the band's file channel holds exactly the published bytes and the progress reads
 * 100%, then leaves the update screen.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.server.StandInServer;
import com.lanriren.standin.StandInBand;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The firmware screen (device tab, firmware row): the band's version, the server's newest one, and
 * the update that downloads it and sends it to the band, after which the update screen can be left.
 */
public class DeviceVersionActivityTest extends DeviceTabTestCase {

    private static String text(DeviceVersionActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewerFirmwareOnTheServerIsDownloadedAndSentToTheBand() {
        // 3000 bytes of a repeating pattern: i * 7 cast to byte keeps the low eight bits, so i =
        // 40 gives 280, stored as 24.
        byte[] firmware = new byte[3000];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) (i * 7);
        }
        // publishFile returns the URL that the firmware record below gives the app as
        // download-url.
        String url = StandInServer.publishFile("QB01_V1.0_13.bin", firmware);
        StandInServer.publish("firmware", "{\"hardware-version\": \"" + StandInBand.HARDWARE
                + "\", \"version\": \"QB01_V1.0_13\", \"download-url\": \"" + url + "\", \"desc\": \"Faster sync\"}");
        MainActivity main = onDeviceTab("13400000071", true);
        click(main, R.id.firmware_version);
        DeviceVersionActivity screen = next(DeviceVersionActivity.class);

        // The newest version comes from the server record; the current one is the band's own
        // FIRMWARE.
        waitUntil(() -> "QB01_V1.0_13".equals(text(screen, R.id.tv_newest_version)));
        assertEquals(StandInBand.FIRMWARE, text(screen, R.id.tv_current_version));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.update).getVisibility());

        // Clears the screens started so far, so the next started activity is the update screen.
        skipStartedScreens();
        click(screen, R.id.update);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        FirmwareOtaUpdateActivity update = next(FirmwareOtaUpdateActivity.class);
        // Three seconds of looper time let the update screen's delayed start run.
        after(3000);

        // The band stores the received file as T91_Application.bin; byte-for-byte equality shows
        // the whole download reached it.
        waitUntil(() -> Arrays.equals(firmware, band.getFileChannel().getFile("T91_Application.bin")));
        waitUntil(() -> "100%".equals(((TextView) update.findViewById(R.id.progress)).getText().toString()));
        // At 100% the title bar's back image finishes the update screen.
        click(update, R.id.tb_left_image);
        assertTrue(update.isFinishing());
    }
}
