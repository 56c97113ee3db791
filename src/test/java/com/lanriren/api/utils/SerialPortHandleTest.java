/*
 * Tests the serial-port frame code and the reassembly of frames that arrive in pieces through
 * GpsHandler. pack with an empty payload must give six bytes ending in the CRC. A frame with a
 * 30-byte payload is 36 bytes, so it arrives as notifications of 20 and 16 bytes that must be
 * joined before anything acts on them. A joined frame whose CRC fails is discarded. Only a
 * complete, intact frame with command 0x41 makes the handler call onRequestAGPS.
 */
package com.lanriren.api.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanriren.api.gps_online.GpsHandler;
import com.lanriren.standin.BandChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SerialPortHandleTest {

    private static final UUID NOTIFY = SerialPortHandle.SERIAL_PORT_CHARACTER_NOTIFY;

    @Test
    public void crcIsCcittFalseAndAnEmptyFrameCarriesFFFF() {
        // 0x29B1 over the ASCII digits 1 to 9 is the standard check value of CRC-16/CCITT-FALSE.
        // That variant starts from FFFF, which is why an empty payload carries FFFF.
        assertEquals(0x29B1, CRC16.calcCrc16("123456789".getBytes()));
        assertArrayEquals(new byte[]{(byte) 0xBC, 0x41, 0, 0, (byte) 0xFF, (byte) 0xFF},
                SerialPortHandle.pack(0x41, null));
    }

    @Test
    public void answerInPiecesIsJoinedAndACorruptedOneIsDropped() {
        // This band never answers, so only the notifications the test sends itself reach the
        // handler.
        BandChannel silentBand = new BandChannel() {
            @Override
            public boolean onWrite(UUID service, UUID characteristic, byte[] value, Link link) {
                return true;
            }
        };
        LinkToChannel link = new LinkToChannel(silentBand);
        // The counter is held in a one-element array so the anonymous callback can increment it.
        final int[] requests = new int[1];
        GpsHandler handler = new GpsHandler(link);
        handler.init(new GpsHandler.HandlerCallback() {
            @Override
            public void onActionResult(int action, int errCode) {
            }

            @Override
            public void onRequestAGPS() {
                requests[0]++;
            }
        });
        byte[] frame = SerialPortHandle.pack(0x41, new byte[30]);

        byte[] corrupted = frame.clone();
        // Byte 20 is the first byte of the second piece. The first piece stays intact, and only
        // the joined frame fails its CRC.
        corrupted[20] ^= 1;
        link.notify(SerialPortHandle.SERIAL_PORT_SERVICE, NOTIFY, Arrays.copyOfRange(corrupted, 0, 20));
        link.notify(SerialPortHandle.SERIAL_PORT_SERVICE, NOTIFY, Arrays.copyOfRange(corrupted, 20, frame.length));
        LinkToChannel.idle();
        assertEquals(0, requests[0]);

        // The first piece of a good frame must not trigger anything on its own. The final
        // assertion also shows that the dropped frame left nothing behind that would spoil the
        // next one.
        link.notify(SerialPortHandle.SERIAL_PORT_SERVICE, NOTIFY, Arrays.copyOfRange(frame, 0, 20));
        LinkToChannel.idle();
        assertEquals(0, requests[0]);
        link.notify(SerialPortHandle.SERIAL_PORT_SERVICE, NOTIFY, Arrays.copyOfRange(frame, 20, frame.length));
        LinkToChannel.idle();
        // Only once both pieces of the good frame are in does the handler ask for AGPS data.
        assertEquals(1, requests[0]);
    }
}
