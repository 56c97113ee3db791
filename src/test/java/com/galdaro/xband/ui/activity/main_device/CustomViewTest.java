/*
 * Exercises the watch-face market screen with a one-face catalogue published to StandInServer,
 * together with that face's image and bin files. installed() waits for the bin to download and
 * taps the face. It then checks that the band's file channel received the exact bytes and that the
 * face moved from the market list to the on-band list. One test then deletes the face from the
 * band. The other sends a cropped clock background and checks that the face is still on the band
 * and listed once.
 */
package com.galdaro.xband.ui.activity.main_device;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;

import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.server.StandInServer;
import com.galdaro.xband.ui.activity.BandScreenTestCase;
import com.galdaro.xband.ui.activity.DeviceCommonActivity;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch-face market, opened from the general settings: a face of the server's catalogue sent to the band, then deleted from it;
 * a clock background sent after a face install.
 */
public class CustomViewTest extends BandScreenTestCase {

    /**
     * The download library's service (its own process on a phone) runs here in the test's
     * process: Robolectric only connects a bound service whose binder is given.
     */
    @Before
    public void runDownloadService() {
        Class<FileDownloadService.SeparateProcessService> type = FileDownloadService.SeparateProcessService.class;
        // The binder from onBind is what Robolectric hands to anyone binding the component name
        // registered below.
        IBinder binder = Robolectric.buildService(type).create().get().onBind(new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), type), binder);
    }

    /**
     * Waits for the first row to be laid out, then taps its icon; in either list, this acts on the
     * only face.
     */
    private static void tapFirst(RecyclerView grid) {
        waitUntil(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.icon).performClick();
    }

    /**
     * 3000 bytes, filled by installed(), so the band's copy can be compared byte for byte.
     */
    private final byte[] face = new byte[3000];

    /** The market's only face (the last one), installed from the screen opened by its row. */
    private CustomViewActivity installed(String phone) {
        Arrays.fill(face, (byte) 0x5A);
        StandInServer.publish("watch-face", "{\"id\": 201, \"name\": \"face_cv_201.bin\", \"hardware-version\": \"QB01\","
                + " \"image\": \"" + StandInServer.publishFile("face_cv_201.png", new byte[]{1, 2, 3}) + "\","
                + " \"bin\": \"" + StandInServer.publishFile("face_cv_201.bin", face) + "\"}");
        DeviceCommonActivity common = commonSettings(phone);
        // The market is opened only once DeviceCache holds an entry under key 2.
        waitUntil(() -> DeviceCache.getInstanse().get(2) != null);
        click(common, R.id.custom_view);
        CustomViewActivity screen = next(CustomViewActivity.class);
        RecyclerView market = screen.findViewById(R.id.network_view);
        RecyclerView onBand = screen.findViewById(R.id.local_view);

        // the screen fetches the catalogue's files in the background; tapped once they are in
        File bin = new File(screen.getExternalFilesDir(null), "Qwatch/update/face_cv_201.bin");
        waitUntil(bin::exists);
        tapFirst(market);
        // Waits for the file to appear on the band, then compares all 3000 bytes.
        waitUntil(() -> band.getFileChannel().getFile("face_cv_201.bin") != null);
        assertArrayEquals(face, band.getFileChannel().getFile("face_cv_201.bin"));
        waitUntil(() -> onBand.getAdapter().getItemCount() == 1);
        // An installed face leaves the market list, so the market's count drops to zero.
        assertEquals(0, market.getAdapter().getItemCount());
        return screen;
    }

    @Test
    public void aFaceFromTheMarketIsSentToTheBandAndDeletedFromIt() {
        CustomViewActivity screen = installed("13500000701");
        RecyclerView market = screen.findViewById(R.id.network_view);

        tapFirst(screen.findViewById(R.id.local_view));
        // Deleting the only installed face returns it to the market and removes its file from the
        // band.
        waitUntil(() -> market.getAdapter().getItemCount() == 1);
        assertNull(band.getFileChannel().getFile("face_cv_201.bin"));
    }

    @Test
    public void aClockBackgroundSentAfterAFaceInstallLeavesTheFaceListedOnce() throws IOException {
        CustomViewActivity screen = installed("13500000702");
        click(screen, R.id.tab_2);
        click(screen, R.id.picture);
        cropped(screen);

        // the transfer's end reaches the time view (its dialog closes), then the market's handler
        waitUntil(() -> band.getFileChannel().getFile("time2_bg_img.ui") != null && !ShadowDialog.getLatestDialog().isShowing());
        // The extra time lets later handlers act, so a second listing of the face would show up in
        // the count below.
        after(20);
        assertArrayEquals(face, band.getFileChannel().getFile("face_cv_201.bin"));
        // One row: the background transfer must not add the face a second time.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.local_view)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.network_view)).getAdapter().getItemCount());
    }
}
