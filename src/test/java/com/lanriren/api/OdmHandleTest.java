/*
 * Tests OdmHandle as the app uses it: a singleton over BleOperateManager, connected to StandInBand
 * at StandInBand.ADDRESS, with the Robolectric main looper idled to carry writes and answers.
 * Requests go out through executeReqCmd and answers come back as typed responses through
 * IOdmOpResponse. Unrequested packets reach listeners registered by key with addNotifyListener.
 * The singleton is reset before and after each test, so every test gets a fresh handle over a
 * freshly installed band. The tests cover request-to-answer matching, error status, frame checks,
 * notify routing, pushed text, heart-rate streaming and link loss.
 */
package com.lanriren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanriren.api.entity.BpDataEntity;
import com.lanriren.api.entity.StartEndTimeEntity;
import com.lanriren.api.req.BpReadConformReq;
import com.lanriren.api.req.DndReq;
import com.lanriren.api.req.ReadAlarmReq;
import com.lanriren.api.req.ReadDetailSportDataReq;
import com.lanriren.api.req.SimpleKeyReq;
import com.lanriren.api.req.StartHeartRateReq;
import com.lanriren.api.rsp.BaseRspCmd;
import com.lanriren.api.rsp.BatteryRsp;
import com.lanriren.api.rsp.BpDataRsp;
import com.lanriren.api.rsp.CameraNotifyRsp;
import com.lanriren.api.rsp.DndRsp;
import com.lanriren.api.rsp.ReadAlarmRsp;
import com.lanriren.api.rsp.ReadDetailSportDataRsp;
import com.lanriren.api.rsp.SimpleStatusRsp;
import com.lanriren.api.rsp.StartHeartRateRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.standin.StandInBand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The command channel as the app uses it: OdmHandle over the BLE link to the stand-in band.
 */
@RunWith(RobolectricTestRunner.class)
public class OdmHandleTest {

    private StandInBand band;
    private OdmHandle odm;

    /**
     * The order matters. The band is installed before connectDirectly looks for its address, and
     * the old singleton is reset before getInstance builds a new one. The looper is then idled so
     * the connection completes before isConnected is checked.
     */
    @Before
    public void connectToStandInBand() {
        Application app = RuntimeEnvironment.getApplication();
        band = new StandInBand().install();
        OdmHandle.reset();
        odm = OdmHandle.getInstance(app);
        BleOperateManager.getInstance(app).connectDirectly(StandInBand.ADDRESS);
        idle();
        assertTrue(BleOperateManager.getInstance(app).isConnected());
    }

    @After
    public void forgetHandle() {
        OdmHandle.reset();
    }

    /**
     * Every test idles here before asserting, so queued link callbacks and answers have all run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A frame from the band: [key] [payload] [low byte of the sum of the first 15]. */
    private static byte[] frame(int key, int... payload) {
        byte[] frame = new byte[Constants.CMD_DATA_LENGTH];
        frame[0] = (byte) key;
        for (int i = 0; i < payload.length; i++) {
            frame[1 + i] = (byte) payload[i];
        }
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    @Test
    public void settingWrittenIsReadBackWithItsAction() {
        final List<DndRsp> answers = new ArrayList<>();
        IOdmOpResponse<DndRsp> dnd = new IOdmOpResponse<DndRsp>() {
            @Override
            public void onDataResponse(DndRsp rsp) {
                answers.add(rsp);
            }

            @Override
            public void onActionResult(int result) {
            }
        };

        // The write and the read share one callback, so their answers land in one list in sending
        // order. The write's answer carries action 2, and the read's carries action 1 with the
        // stored window.
        odm.executeReqCmd(DndReq.getWriteInstance(true, new StartEndTimeEntity(22, 30, 6, 45)), dnd);
        odm.executeReqCmd(DndReq.getReadInstance(), dnd);
        idle();

        assertEquals(2, answers.size());
        assertEquals(2, answers.get(0).getAction());
        DndRsp read = answers.get(1);
        assertEquals(0, read.getStatus());
        assertEquals(1, read.getAction());
        assertTrue(read.isEnable());
        StartEndTimeEntity time = read.getDndEntity();
        assertEquals(Arrays.asList(22, 30, 6, 45),
                Arrays.asList(time.getStartHour(), time.getStartMinute(), time.getEndHour(), time.getEndMinute()));
    }

    @Test
    public void multiPacketAnswersReachTheirOwnRequestsInOrder() {
        final List<ReadDetailSportDataRsp> days = new ArrayList<>();
        IOdmOpResponse<ReadDetailSportDataRsp> steps = new IOdmOpResponse<ReadDetailSportDataRsp>() {
            @Override
            public void onDataResponse(ReadDetailSportDataRsp rsp) {
                days.add(rsp);
            }

            @Override
            public void onActionResult(int result) {
            }
        };

        // Day offsets 2 and 1 are sent back to back. The loop expects the first answer to hold two
        // days ago (i - 2 = -2) and the second yesterday (-1), even though each answer spans
        // several packets.
        odm.executeReqCmd(new ReadDetailSportDataReq(2, 0, 95), steps);
        odm.executeReqCmd(new ReadDetailSportDataReq(1, 0, 95), steps);
        idle();

        assertEquals(2, days.size());
        for (int i = 0; i < 2; i++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, i - 2);
            assertTrue(days.get(i).getBleStepDetailses().size() > 1);
            // Only day of month is compared, which still tells the two days apart across a month
            // end.
            assertEquals(day.get(Calendar.DAY_OF_MONTH), days.get(i).getBleStepDetailses().get(0).getDay());
        }
    }

    @Test
    public void errorBitComesBackAsStatusOfThatRequest() {
        final List<ReadAlarmRsp> answers = new ArrayList<>();
        IOdmOpResponse<ReadAlarmRsp> alarm = new IOdmOpResponse<ReadAlarmRsp>() {
            @Override
            public void onDataResponse(ReadAlarmRsp rsp) {
                answers.add(rsp);
            }

            @Override
            public void onActionResult(int result) {
            }
        };

        // the band has alarms 0 to 2 only
        odm.executeReqCmd(new ReadAlarmReq(5), alarm);
        // Alarm 5 gets a nonzero status. The next request is still matched to its own answer and
        // gets status 0 with id 2.
        odm.executeReqCmd(new ReadAlarmReq(2), alarm);
        idle();

        assertEquals(2, answers.size());
        assertNotEquals(0, answers.get(0).getStatus());
        assertEquals(0, answers.get(1).getStatus());
        assertEquals(2, answers.get(1).getAlarmEntity().getId());
    }

    @Test
    public void onlyAWholeFrameWithTheRequestKeyAnswersIt() {
        final List<Integer> levels = new ArrayList<>();
        // With answering off, the battery request stays pending and the test feeds raw frames
        // itself.
        band.setAnswering(false);
        odm.executeReqCmd(new SimpleKeyReq((byte) 3), new IOdmOpResponse<BatteryRsp>() {
            @Override
            public void onDataResponse(BatteryRsp rsp) {
                levels.add(rsp.getBatteryValue());
            }

            @Override
            public void onActionResult(int result) {
            }
        });
        idle();

        // Three near misses: key 3 with its checksum bumped by one, a valid frame with key 4, and
        // a key 3 frame cut to 15 bytes. None of them may complete the request.
        byte[] badSum = frame(0x03, 57);
        badSum[badSum.length - 1]++;
        band.push(Constants.UUID_SERVICE, Constants.UUID_READ, badSum);
        band.push(Constants.UUID_SERVICE, Constants.UUID_READ, frame(0x04, 58));
        band.push(Constants.UUID_SERVICE, Constants.UUID_READ, Arrays.copyOf(frame(0x03, 59), 15));
        idle();
        assertTrue(levels.isEmpty());

        // Only a whole key 3 frame with a correct checksum completes it, and its payload byte 60
        // becomes the battery level.
        band.push(Constants.UUID_SERVICE, Constants.UUID_READ, frame(0x03, 60));
        idle();
        assertEquals(Arrays.asList(60), levels);
    }

    /** Has no public no-argument constructor, so OdmHandle cannot build it. */
    public static class UnbuildableRsp extends BaseRspCmd {
        /**
         * The ignored int parameter alone removes the implicit no-argument constructor.
         */
        public UnbuildableRsp(int unused) {
        }
    }

    @Test
    public void answerForAResponseClassThatCannotBeBuiltIsDropped() {
        final List<Object> delivered = new ArrayList<>();
        // The answer for this request never reaches onDataResponse. The next request with the same
        // key still gets its own answer, level 80.
        odm.executeReqCmd(new SimpleKeyReq((byte) 3), new IOdmOpResponse<UnbuildableRsp>() {
            @Override
            public void onDataResponse(UnbuildableRsp rsp) {
                delivered.add(rsp);
            }

            @Override
            public void onActionResult(int result) {
            }
        });
        idle();
        assertTrue(delivered.isEmpty());

        odm.executeReqCmd(new SimpleKeyReq((byte) 3), new IOdmOpResponse<BatteryRsp>() {
            @Override
            public void onDataResponse(BatteryRsp rsp) {
                delivered.add(rsp.getBatteryValue());
            }

            @Override
            public void onActionResult(int result) {
            }
        });
        idle();
        assertEquals(Arrays.<Object>asList(80), delivered);
    }

    @Test
    public void bloodPressureRecordsComeThroughTheNotifyKeyUntilAnEmptyOne() {
        final List<BpDataEntity> records = new ArrayList<>();
        final boolean[] ended = {false};
        IOdmOpResponse<BpDataRsp> bpData = new IOdmOpResponse<BpDataRsp>() {
            @Override
            public void onDataResponse(BpDataRsp rsp) {
                if (rsp.getBpDataEntity() == null) {
                    ended[0] = true;
                } else {
                    records.add(rsp.getBpDataEntity());
                }
            }

            @Override
            public void onActionResult(int result) {
            }
        };
        IOdmOpResponse<SimpleStatusRsp> confirmed = new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onDataResponse(SimpleStatusRsp rsp) {
            }

            @Override
            public void onActionResult(int result) {
            }
        };

        // Key 13 is both requested and listened on, so every record the band sends lands in
        // bpData. A response with a null entity marks the end of the records.
        odm.addNotifyListener(13, bpData);
        odm.executeReqCmd(new SimpleKeyReq((byte) 13), bpData);
        idle();
        // Each BpReadConformReq(true) confirms a record before the next round. The loop stops once
        // the empty record arrives, and it is capped at ten rounds so a missing end marker fails
        // the assert instead of looping forever.
        for (int i = 0; i < 10 && !ended[0]; i++) {
            odm.executeReqCmd(new BpReadConformReq(true), confirmed);
            idle();
        }

        assertTrue(ended[0]);
        // the last six whole days, oldest first, each with its readings
        assertEquals(6, records.size());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The sixth and newest record must be yesterday, so today is not counted as a whole day.
        assertEquals(yesterday.get(Calendar.DAY_OF_MONTH), records.get(5).getDay());
        assertTrue(records.get(5).getBpValues().size() > 1);

        // confirmed records are not sent again
        ended[0] = false;
        // Asking again after every record was confirmed brings only the empty marker, and the
        // count stays at six.
        odm.executeReqCmd(new SimpleKeyReq((byte) 13), bpData);
        idle();
        assertTrue(ended[0]);
        assertEquals(6, records.size());
    }

    @Test
    public void cameraKeyGoesToTheScreenListenerElseOpensTheCamera() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> actions = new ArrayList<>();
        IOdmOpResponse<CameraNotifyRsp> camera = new IOdmOpResponse<CameraNotifyRsp>() {
            @Override
            public void onDataResponse(CameraNotifyRsp rsp) {
                actions.add(rsp.getAction());
            }

            @Override
            public void onActionResult(int result) {
            }
        };

        // While a listener holds key 2, a camera notify is passed to it with its action. After
        // removal, the same notify sends a broadcast intent instead, and the listener sees nothing
        // more.
        odm.addNotifyListener(2, camera);
        band.getCommandChannel().camera(2);
        idle();
        assertEquals(Arrays.asList(2), actions);

        odm.removeNotifyListener(2, camera);
        band.getCommandChannel().camera(1);
        idle();
        assertEquals(Arrays.asList(2), actions);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is the one sent for camera action 1.
        Intent open = sent.get(sent.size() - 1);
        assertEquals("com.odm.band.req_show_camera_view", open.getAction());
        assertEquals("com.galdaro.xband.receiver.ShowCameraViewBroadcastReceiver", open.getComponent().getClassName());
    }

    @Test
    public void pushedTextArrivesWholeAndRepeatsAreHeldBackExceptForMessages() {
        // Mixes ASCII, a dash and Chinese characters, so the band must get the text back whole
        // after encoding and transfer.
        String text = "Meeting moved to 15:30, room 4 — bring the 会议 notes";
        // Type 3 is pushed twice but delivered once, because the repeat is held back. Type 1 is
        // delivered both times, which gives the three expected messages.
        odm.pushMsg(3, text);
        odm.pushMsg(3, text);
        odm.pushMsg(1, "SMS: on my way");
        odm.pushMsg(1, "SMS: on my way");
        idle();

        assertEquals(Arrays.asList(text, "SMS: on my way", "SMS: on my way"), band.getCommandChannel().getMessages());
    }

    @Test
    public void realTimeHeartRateSamplesArriveUntilPaused() {
        final List<Integer> rates = new ArrayList<>();
        IOdmOpResponse<StartHeartRateRsp> started = new IOdmOpResponse<StartHeartRateRsp>() {
            @Override
            public void onDataResponse(StartHeartRateRsp rsp) {
            }

            @Override
            public void onActionResult(int result) {
            }
        };
        IOdmOpResponse<StartHeartRateRsp> samples = new IOdmOpResponse<StartHeartRateRsp>() {
            @Override
            public void onDataResponse(StartHeartRateRsp rsp) {
                // Only type 6 samples with status and error 0 count. Masking with 0xFF keeps the
                // low 8 bits as 0 to 255, so a rate above 127 is not read as negative.
                if (rsp.getStatus() == 0 && rsp.getType() == 6 && rsp.getErrCode() == 0) {
                    rates.add(rsp.getValue() & 0xFF);
                }
            }

            @Override
            public void onActionResult(int result) {
            }
        };

        // Argument 1 starts real-time heart rate and argument 2 later pauses it. Samples arrive on
        // notify key 105.
        odm.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate((byte) 1), started);
        odm.addNotifyListener(105, samples);
        idle();
        // Three seconds of looper time bring three samples, one each second. After the pause,
        // another three seconds add none.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(3, rates.size());
        assertTrue(rates.get(0) >= 40 && rates.get(0) <= 200);

        odm.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate((byte) 2), started);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(3, rates.size());
    }

    @Test
    public void droppedLinkFailsPendingRequestsAndResetsPacketLength() {
        final List<Integer> results = new ArrayList<>();
        // The band first raises the packet length to 180, so the reset to 20 after the drop can be
        // seen.
        band.getCommandChannel().packageLength(180);
        idle();
        assertEquals(180, JPackageManager.getInstance().getLength());

        band.setAnswering(false);
        odm.executeReqCmd(new SimpleKeyReq((byte) 3), new IOdmOpResponse<BatteryRsp>() {
            @Override
            public void onDataResponse(BatteryRsp rsp) {
                results.add(rsp.getBatteryValue());
            }

            @Override
            public void onActionResult(int result) {
                results.add(result);
            }
        });
        idle();
        // Answering is off, so onDataResponse never runs and both entries are action results: 0,
        // then -2 for the request failed by the dropped link.
        band.goOutOfRange();
        idle();

        assertEquals(Arrays.asList(0, -2), results);
        assertEquals(20, JPackageManager.getInstance().getLength());
    }
}
