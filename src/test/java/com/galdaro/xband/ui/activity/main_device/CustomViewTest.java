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

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch-face market, opened from the general settings: a face of the server's catalogue sent to the band, then deleted from it.
 */
public class CustomViewTest extends BandScreenTestCase {

    /**
     * The download library's service (its own process on a phone) runs here in the test's
     * process: Robolectric only connects a bound service whose binder is given.
     */
    @Before
    public void runDownloadService() {
        Class<FileDownloadService.SeparateProcessService> type = FileDownloadService.SeparateProcessService.class;
        IBinder binder = Robolectric.buildService(type).create().get().onBind(new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), type), binder);
    }

    private static void tapFirst(RecyclerView grid) {
        waitUntil(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.icon).performClick();
    }

    @Test
    public void aFaceFromTheMarketIsSentToTheBandAndDeletedFromIt() {
        byte[] face = new byte[3000];
        Arrays.fill(face, (byte) 0x5A);
        StandInServer.publish("watch-face", "{\"id\": 201, \"name\": \"face_cv_201.bin\", \"hardware-version\": \"QB01\","
                + " \"image\": \"" + StandInServer.publishFile("face_cv_201.png", new byte[]{1, 2, 3}) + "\","
                + " \"bin\": \"" + StandInServer.publishFile("face_cv_201.bin", face) + "\"}");
        DeviceCommonActivity common = commonSettings("13500000701");
        waitUntil(() -> DeviceCache.getInstanse().get(2) != null);
        click(common, R.id.custom_view);
        CustomViewActivity screen = next(CustomViewActivity.class);
        RecyclerView market = screen.findViewById(R.id.network_view);
        RecyclerView onBand = screen.findViewById(R.id.local_view);

        // the screen fetches the catalogue's files in the background; tapped once they are in
        File bin = new File(screen.getExternalFilesDir(null), "Qwatch/update/face_cv_201.bin");
        waitUntil(bin::exists);
        tapFirst(market);
        waitUntil(() -> band.getFileChannel().getFile("face_cv_201.bin") != null);
        assertArrayEquals(face, band.getFileChannel().getFile("face_cv_201.bin"));
        waitUntil(() -> onBand.getAdapter().getItemCount() == 1);
        assertEquals(0, market.getAdapter().getItemCount());

        tapFirst(onBand);
        waitUntil(() -> market.getAdapter().getItemCount() == 1);
        assertNull(band.getFileChannel().getFile("face_cv_201.bin"));
    }
}
