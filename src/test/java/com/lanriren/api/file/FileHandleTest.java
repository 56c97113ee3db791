/*
 * Exercises the FileHandle singleton after swapping its private link field from SerialPortHandle,
 * by reflection, for a LinkToChannel over FileChannel. From then on, every command reaches that
 * channel. The recorder callback turns each event into a string, and tests compare the whole list,
 * so both order and extra events matter. The tests cover sending and listing watch faces, deleting
 * only deletable faces, the band asking for files and AGPS, callback replacement, and temperature
 * reads.
 */
package com.lanriren.api.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanriren.api.dfu_temperature.TemperatureEntity;
import com.lanriren.api.dfu_temperature.TemperatureOnceEntity;
import com.lanriren.api.utils.LinkToChannel;
import com.lanriren.api.utils.SerialPortHandle;
import com.lanriren.standin.FileChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileHandleTest {

    private final FileChannel band = new FileChannel();
    private final List<String> events = new ArrayList<>();
    private FileHandle handle;

    @Before
    public void linkToStandInBand() throws Exception {
        handle = FileHandle.getInstance(RuntimeEnvironment.getApplication());
        // The field is private, so setAccessible is needed. If it is renamed, this setup throws
        // NoSuchFieldException and every test fails.
        Field link = SerialPortHandle.class.getDeclaredField("iBleManagerSrv");
        link.setAccessible(true);
        link.set(handle, new LinkToChannel(band));
    }

    @After
    public void release() {
        handle.endAndRelease();
    }

    /**
     * Every call returns an instance of the same anonymous class, which the replacement test
     * relies on.
     */
    private ICallback recorder() {
        return new SimpleCallback() {
            @Override
            public void onActionResult(int action, int status) {
                events.add("result " + action + ":" + status);
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onProgress(int percent) {
                events.add("progress " + percent);
            }

            @Override
            public void onFileNames(List<String> names) {
                events.add("names " + names);
            }

            @Override
            public void onRequestAGPS() {
                events.add("agps");
            }

            @Override
            public void onUpdatePlate(List<PlateEntity> plates) {
                StringBuilder text = new StringBuilder("plates");
                for (PlateEntity plate : plates) {
                    // A face the band allows to be deleted gets a "(del)" suffix in the event
                    // text.
                    text.append(' ').append(plate.mPlateName).append(plate.mDelete ? "(del)" : "");
                }
                events.add(text.toString());
            }

            @Override
            public void onDeletePlate() {
                events.add("deleted");
            }

            @Override
            public void onDeletePlateError(int error) {
                events.add("delete error " + error);
            }
        };
    }

    @Test
    public void watchFaceIsSentListedAndOnlyOwnFacesDeleted() {
        handle.registerCallback(recorder());
        byte[] face = new byte[2100];
        Arrays.fill(face, (byte) 0x5A);
        assertTrue(handle.checkData(face));

        // Progress of 48 and 97 for 2100 bytes matches 1024-byte blocks: 1024*100/2100 truncates
        // to 48, and 2048*100/2100 to 97.
        handle.executeFileInit("sea.bin", 54);
        LinkToChannel.idle();
        // The listing is requested only after the send has run to idle, so the new face is
        // included.
        handle.startObtainPlate();
        LinkToChannel.idle();

        // sea.bin is listed last and is the only one marked deletable.
        assertEquals(Arrays.asList("progress 48", "progress 97", "progress 100", "complete",
                "plates plate_01.bin plate_02.bin sea.bin(del)"), events);
        assertArrayEquals(face, band.getFile("sea.bin"));

        events.clear();
        // Deleting plate_01.bin fails with error 2 and leaves it in the listing. Deleting sea.bin
        // succeeds, and the listing no longer shows it.
        handle.executeFileDelete("plate_01.bin");
        handle.executeFileDelete("sea.bin");
        handle.startObtainPlate();
        LinkToChannel.idle();

        assertEquals(Arrays.asList("delete error 2", "deleted", "plates plate_01.bin plate_02.bin"), events);
    }

    @Test
    public void bandAsksForFilesAndAgps() {
        handle.registerCallback(recorder());
        // The band is told it wants AGPS.bin. start brings the file name list, and testSend brings
        // the AGPS request, in that order.
        band.needFile("AGPS.bin");

        handle.start();
        handle.testSend();
        LinkToChannel.idle();

        assertEquals(Arrays.asList("names [AGPS.bin]", "agps"), events);
    }

    @Test
    public void aScreenRegisteringAgainReplacesItsEarlierCallback() {
        handle.registerCallback(recorder());
        // Two recorders of the same class give a single "agps" event, so the second replaces the
        // first. The callback of another class stays registered alongside it.
        handle.registerCallback(recorder());
        handle.registerCallback(new SimpleCallback() {
            @Override
            public void onRequestAGPS() {
                events.add("other screen");
            }
        });

        handle.testSend();
        LinkToChannel.idle();

        assertEquals(Arrays.asList("agps", "other screen"), events);
    }

    @Test
    public void temperaturesAreReadInDegrees() {
        final List<TemperatureEntity> series = new ArrayList<>();
        final List<TemperatureOnceEntity> readings = new ArrayList<>();
        handle.registerCallback(new SimpleCallback() {
            @Override
            public void onUpdateTemperature(TemperatureEntity data) {
                series.add(data);
            }

            @Override
            public void onUpdateTemperatureList(List<TemperatureOnceEntity> list) {
                readings.addAll(list);
            }
        });

        // Both reads are queued before one idle. Each answer must reach its own callback method.
        handle.startObtainSeries(1);
        handle.startObtainOnce(0);
        LinkToChannel.idle();

        assertEquals(1, series.get(0).mIndex);
        assertEquals(24, series.get(0).mValues.length);
        for (float value : series.get(0).mValues) {
            // Values are already in degrees, so every one of the 24 falls between 36 and 37.
            assertTrue(value > 36f && value < 37f);
        }
        assertEquals(3, readings.size());
        // The second of three readings is 36.7 degrees and is timed at 13 o'clock today.
        assertEquals(36.7f, readings.get(1).mValue, 0.001f);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(readings.get(1).mTime);
        assertEquals(13, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), time.get(Calendar.DAY_OF_YEAR));
    }
}
