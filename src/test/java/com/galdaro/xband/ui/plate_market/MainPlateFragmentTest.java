/*
 * Checks the watch-face page end to end. A face is published in the server's catalogue with the
 * band's hardware version. The user, signed in with a band, sees the band's own two faces plus the
 * catalogue face, taps the catalogue face to send it to the band, then deletes it from the band.
 * The download library's service runs in-process before each test so that the face file can be
 * fetched. Helpers read the grid adapters' face lists by reflection and tap a face's child view.
 */
package com.galdaro.xband.ui.plate_market;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galdaro.xband.R;
import com.galdaro.xband.cache.CustomPlateBean;
import com.galdaro.xband.server.StandInServer;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.ui.fragment.MainScreenTestCase;
import com.lanriren.standin.StandInBand;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainPlateFragmentTest extends MainScreenTestCase {

    /**
     * The catalogue entry's name and its file name on the band; tap() finds the face's row by it.
     */
    private static final String FACE = "tmain_blue.bin";

    /**
     * The download library's service (its own process on a phone) runs here in the test's
     * process: Robolectric only connects a bound service whose binder is given.
     */
    @Before
    public void runDownloadService() {
        Class<FileDownloadService.SeparateProcessService> type = FileDownloadService.SeparateProcessService.class;
        // onBind on a created service yields the binder; registering it for the component makes
        // bindService connect to it in this process.
        IBinder binder = Robolectric.buildService(type).create().get().onBind(new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), type), binder);
    }

    /** The faces a grid shows, by name. */
    private static List<String> faces(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // mPlateArray is read by reflection, so renaming that field breaks these tests at run
        // time, not at compile time.
        for (CustomPlateBean face : ReflectionHelpers.<List<CustomPlateBean>>getField(grid.getAdapter(), "mPlateArray")) {
            names.add(face.mName);
        }
        return names;
    }

    private static void tap(RecyclerView grid, int id) {
        // Settles first so the grid lays out its items; indexOf gives -1 when FACE is absent, and
        // findViewHolderForAdapterPosition gives null for an item not laid out, both ending in an
        // exception.
        settle();
        View face = grid.findViewHolderForAdapterPosition(faces(grid).indexOf(FACE)).itemView;
        // performClick returns true only when a click listener ran, so a child with no listener
        // fails here.
        assertTrue(face.findViewById(id).performClick());
    }

    @Test
    public void theBandsFacesAreListedACatalogueFaceIsSentToItAndDeletedAgain() {
        // Each byte is the low 8 bits of i*31, so a shifted or truncated transfer fails the byte
        // compare; i = 9 gives 279, stored as 23.
        byte[] bin = new byte[3000];
        for (int i = 0; i < bin.length; i++) {
            bin[i] = (byte) (i * 31);
        }
        // The entry's hardware-version is the band's HARDWARE, and its image and bin fields hold
        // the URLs that publishFile returns.
        StandInServer.publish("watch-face", "{\"id\":901,\"name\":\"" + FACE + "\",\"price\":0,\"desc\":\"Blue\","
                + "\"hardware-version\":\"" + StandInBand.HARDWARE + "\",\"image\":\""
                + StandInServer.publishFile("tmain_blue.png", new byte[]{1, 2, 3}) + "\",\"bin\":\""
                + StandInServer.publishFile(FACE, bin) + "\"}");
        MainActivity main = signedInToMain("13200000701", true);
        waitUntil(() -> main.findViewById(R.id.plate_page).getVisibility() == View.VISIBLE);

        click(main, R.id.plate_page);

        View plates = main.getSupportFragmentManager().findFragmentByTag(MainPlateFragment.class.getName()).getView();
        RecyclerView onBand = plates.findViewById(R.id.local_view);
        RecyclerView catalogue = plates.findViewById(R.id.network_view);
        waitUntil(() -> faces(catalogue).contains(FACE));
        // These are the faces the band reports before any transfer, in this order.
        assertEquals(Arrays.asList("plate_01.bin", "plate_02.bin"), faces(onBand));

        tap(catalogue, R.id.icon);
        // A sent face moves between grids: it must appear in the band list and leave the
        // catalogue.
        waitUntil(() -> faces(onBand).contains(FACE) && !faces(catalogue).contains(FACE));
        // The file the band received must equal the published bytes exactly.
        assertArrayEquals(bin, band.getFileChannel().getFile(FACE));

        tap(onBand, R.id.delete);
        waitUntil(() -> faces(catalogue).contains(FACE) && !faces(onBand).contains(FACE));
        // After deletion the band holds no file under that name, and the face is back in the
        // catalogue.
        assertEquals(null, band.getFileChannel().getFile(FACE));
    }
}
