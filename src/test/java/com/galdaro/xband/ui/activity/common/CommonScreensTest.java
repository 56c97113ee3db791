/*
 * Drives the common device settings screens against the simulated `band` from BandScreenTestCase.
 * Each test opens the screens for its own phone number, presses views or switches, then checks
 * what arrived on the band's file channel, what AppConfig stored, or what a reopened screen shows.
 */
package com.galdaro.xband.ui.activity.common;

import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceFile;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.ui.activity.BandScreenTestCase;
import com.galdaro.xband.ui.activity.DeviceCommonActivity;
import com.galdaro.xband.ui.activity.device.BandFileUpdateActivity;
import com.galdaro.xband.utils.DateUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A-GPS (the assistance file the band asks for, downloaded from the u-blox stand-in) and the
 * float ball switch.
 */
public class CommonScreensTest extends BandScreenTestCase {

    @Test
    public void turningAgpsOnSendsTheAssistanceFileAndShowsWhenItWasUpdated() {
        DeviceCommonActivity common = commonSettings("13500000201");
        // Set before the AGPS screen opens, so the band already asks for AGPS.bin when the switch
        // is turned on.
        band.getFileChannel().needFile("AGPS.bin");
        click(common, R.id.agps);
        CommonAGPSActivity screen = next(CommonAGPSActivity.class);
        // Blocks until the band has seen the write given by 0x1B and 1, so the switch is flipped
        // only after that exchange.
        waitForWrite(0x1B, 1);

        switchOf(screen, R.id.agps_state).performClick();
        started(BandFileUpdateActivity.class);
        waitUntil(() -> band.getFileChannel().getFile("AGPS.bin") != null);
        assertEquals(2048, band.getFileChannel().getFile("AGPS.bin").length);

        // Polls until the stored update time passes a fixed threshold, so the reopened screen
        // reads a recorded time.
        waitUntil(() -> AppConfig.getAGPSUpdateTime() > 1514736000000L);
        click(common, R.id.agps);
        CommonAGPSActivity again = next(CommonAGPSActivity.class);
        // Built from the same stored time and formatter as the screen, so the text must match
        // exactly.
        assertEquals(again.getString(R.string.x_band_device_106, DateUtils.getRateFormatTime(AppConfig.getAGPSUpdateTime())),
                text(again, R.id.update));
        assertTrue(switchOf(again, R.id.agps_state).isChecked());
    }

    @Test
    public void aFileToSendThatIsNotThereEndsTheTransferAsFailed() {
        DeviceCommonActivity common = commonSettings("13500000204");
        DeviceFile missing = new DeviceFile();
        missing.mFileName = "AGPS.bin";
        // Only the name is set on this entry, and it is the only file passed in.
        BandFileUpdateActivity.start(common, new ArrayList<>(Collections.singletonList(missing)), true);
        BandFileUpdateActivity screen = started(BandFileUpdateActivity.class);
        assertTrue(toasted(screen.getString(R.string.x_band_device_041)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void whenTheBandAsksForOnlineAgpsDataItIsDownloadedAndSent() {
        deviceTab("13500000202");
        // With no screen opened, this request from the band alone must lead to a 512-byte file
        // arriving.
        band.getCommandChannel().gpsOnline();
        waitUntil(() -> band.getFileChannel().getFile("mgaonline.ubx") != null);
        assertEquals(512, band.getFileChannel().getFile("mgaonline.ubx").length);
    }

    @Test
    public void theFloatBallSwitchIsKept() {
        DeviceCommonActivity common = commonSettings("13500000203");
        click(common, R.id.float_ball);
        FloatBallActivity screen = next(FloatBallActivity.class);
        assertTrue(switchOf(screen, R.id.float_ball_state).isChecked());

        switchOf(screen, R.id.float_ball_state).performClick();
        click(common, R.id.float_ball);
        // A fresh screen reads unchecked after a single click, so the switch state outlives the
        // screen that changed it.
        assertFalse(switchOf(next(FloatBallActivity.class), R.id.float_ball_state).isChecked());
    }
}
