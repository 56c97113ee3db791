package com.lanriren.standin;

import com.lanriren.api.utils.CRC16;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.Inflater;

/**
 * Stand-in band (the real device can't be had here): the band's side of its serial-port
 * service, which replaces the real band for runs and tests. Frames are 0xBC, action, payload
 * length (2), CRC16 of the payload (2), payload, little-endian; the app's writes are joined into
 * frames, and answers go out on the notify characteristic in 20-byte pieces. A frame whose CRC
 * does not match is answered with status 1. Answers start with a status byte (0 success) and
 * echo the action, except the ECG record answers 0x71/0x73.
 * <p>
 * It keeps received files by name, a watch-face list and the schedules, and serves made-up
 * temperatures, sport sessions and ECG records.
 */
public class FileChannel implements BandChannel {

    static final UUID SERVICE = UUID.fromString("de5bf728-d711-4e47-af26-65e3012a5dc7");
    static final UUID NOTIFY = UUID.fromString("de5bf729-d711-4e47-af26-65e3012a5dc7");
    static final UUID WRITE = UUID.fromString("de5bf72a-d711-4e47-af26-65e3012a5dc7");

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int PIECE = 20;
    private static final int OK = 0;
    private static final int BAD_DATA = 1;
    private static final int REFUSED = 2;
    private static final int TYPE_FIRMWARE = 1;
    private static final int TYPE_SCHEDULE = 2;
    private static final int TYPE_PLATE = 54;

    private byte[] mWrites = new byte[0];

    private final List<String> mNeededFiles = new ArrayList<>();
    private final Map<String, byte[]> mFiles = new LinkedHashMap<>();
    private final Map<String, Boolean> mPlates = new LinkedHashMap<>();
    private boolean mDfuReady;

    // file being received (0x31-0x33)
    private ByteArrayOutputStream mReceiving;
    private int mType;
    private String mName;
    private int mSize;
    private int mCrc;
    private int mNextBlock;

    // personalization file (0x21-0x24)
    private ByteArrayOutputStream mPicture;
    private int mPictureSize;
    private int mPictureCrc;
    private int mPictureSum;
    private byte[] mShown;

    private int mScheduleStamp;
    private final List<String> mScheduleTitles = new ArrayList<>();

    private final List<int[]> mSports = new ArrayList<>();
    private final List<int[][]> mSportTracks = new ArrayList<>();
    private final List<Integer> mEcgStarts = new ArrayList<>();
    private final List<byte[]> mEcgRecords = new ArrayList<>();

    public FileChannel() {
        mPlates.put("plate_01.bin", false);
        mPlates.put("plate_02.bin", false);

        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 7);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        int run = (int) (day.getTimeInMillis() / 1000);
        // start, type, duration s, distance m, kcal, speed avg/max (1/100 m/s), rate avg/min/max,
        // elevation, uphill, downhill (1/100 m), step rate, count
        mSports.add(new int[]{run, 1, 1800, 5000, 320, 278, 410, 142, 96, 171, 1250, 800, 760, 168, 0});
        int[][] track = new int[4][30];
        for (int p = 0; p < 30; p++) {
            track[0][p] = 120000000 + (p % 2 == 0 ? 0 : 150);
            track[1][p] = 30000000 + p * 1500;
            track[2][p] = 120 + p;
            track[3][p] = 250 + p % 5 * 10;
        }
        mSportTracks.add(track);
        mSports.add(new int[]{run + 5 * 3600, 8, 1200, 1500, 80, 125, 160, 98, 80, 112, 0, 0, 0, 110, 0});
        mSportTracks.add(new int[4][0]);

        int now = (int) (System.currentTimeMillis() / 1000);
        mEcgStarts.add(now - 2 * 3600);
        mEcgRecords.add(ecgRecord(new EcgSignal(75), 118, 76));
        mEcgStarts.add(now - 3600);
        mEcgRecords.add(ecgRecord(new EcgSignal(132), 142, 88));
    }

    /**
     * Adds a file the band asks for at the next 0x40 request, until it is received.
     */
    public synchronized void needFile(String name) {
        mNeededFiles.add(name);
    }

    public synchronized byte[] getFile(String name) {
        return mFiles.get(name);
    }

    /** The last personalization (picture, or text with its type and length) the band took whole. */
    public synchronized byte[] getPersonalization() {
        return mShown;
    }

    public synchronized List<String> getScheduleTitles() {
        return new ArrayList<>(mScheduleTitles);
    }

    @Override
    public synchronized boolean onWrite(UUID service, UUID characteristic, byte[] value, Link link) {
        if (!SERVICE.equals(service) || !WRITE.equals(characteristic)) {
            return false;
        }
        byte[] joined = Arrays.copyOf(mWrites, mWrites.length + value.length);
        System.arraycopy(value, 0, joined, mWrites.length, value.length);
        mWrites = joined;
        while (mWrites.length >= 6) {
            if ((mWrites[0] & 0xFF) != 0xBC) {
                mWrites = new byte[0];
                break;
            }
            int length = 6 + (le(mWrites, 2, 2));
            if (mWrites.length < length) {
                break;
            }
            byte[] frame = Arrays.copyOf(mWrites, length);
            mWrites = Arrays.copyOfRange(mWrites, length, mWrites.length);
            byte[] payload = Arrays.copyOfRange(frame, 6, length);
            if (le(frame, 4, 2) != CRC16.calcCrc16(payload)) {
                answer(link, frame[1] & 0xFF, new byte[]{BAD_DATA});
            } else {
                handle(frame[1] & 0xFF, payload, link);
            }
        }
        return true;
    }

    private void handle(int action, byte[] p, Link link) {
        ByteBuffer in = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
        Answer out = new Answer();
        switch (action) {
            case 0x21: // personalization init: type, on/off, size, CRC, sum
                mPicture = new ByteArrayOutputStream();
                mPictureSize = in.getInt(2);
                mPictureCrc = in.getShort(6) & 0xFFFF;
                mPictureSum = in.getShort(8) & 0xFFFF;
                out.put(OK);
                break;
            case 0x22: // personalization block: number, data (zlib-compressed if the app compresses)
                byte[] block = Arrays.copyOfRange(p, 2, p.length);
                byte[] inflated = inflate(block);
                mPicture.write(inflated != null ? inflated : block, 0, inflated != null ? inflated.length : block.length);
                out.put(OK);
                break;
            case 0x23: // personalization check
                byte[] picture = mPicture.toByteArray();
                int sum = 0;
                for (byte b : picture) {
                    sum += b & 0xFF;
                }
                boolean whole = picture.length == mPictureSize && CRC16.calcCrc16(picture) == mPictureCrc
                        && (sum & 0xFFFF) == mPictureSum;
                mShown = whole ? picture : mShown;
                out.put(whole ? OK : BAD_DATA);
                break;
            case 0x24: // personalization delete
                mPicture = null;
                out.put(OK);
                break;
            case 0x30: // firmware update: get ready
                mDfuReady = true;
                out.put(OK);
                break;
            case 0x31: // file init: type, size, CRC, name
                mType = p[0] & 0xFF;
                if (mType == TYPE_FIRMWARE && !mDfuReady) {
                    out.put(REFUSED);
                    break;
                }
                mSize = in.getInt(1);
                mCrc = in.getShort(5) & 0xFFFF;
                mName = new String(p, 7, p.length - 7, UTF_8);
                mReceiving = new ByteArrayOutputStream();
                mNextBlock = 1;
                out.put(OK);
                break;
            case 0x32: // file block: number from 1, data
                if (mReceiving == null || (in.getShort(0) & 0xFFFF) != mNextBlock) {
                    out.put(REFUSED);
                    break;
                }
                mReceiving.write(p, 2, p.length - 2);
                mNextBlock++;
                out.put(OK);
                break;
            case 0x33: // file end: size and CRC must match
                if (mReceiving == null) {
                    out.put(REFUSED);
                    break;
                }
                byte[] file = mReceiving.toByteArray();
                mReceiving = null;
                if (file.length != mSize || CRC16.calcCrc16(file) != mCrc) {
                    out.put(BAD_DATA);
                    break;
                }
                received(file);
                out.put(OK);
                break;
            case 0x40: // files the band needs
                out.put(OK).put(mNeededFiles.size());
                for (String name : mNeededFiles) {
                    out.text(name);
                }
                break;
            case 0x41: // test from the app: the band asks for online A-GPS data
                break;
            case 0x42: // watch faces
                out.put(OK).put(mPlates.size());
                for (Map.Entry<String, Boolean> plate : mPlates.entrySet()) {
                    out.put(plate.getValue() ? 1 : 0).text(plate.getKey());
                }
                break;
            case 0x43: // delete a watch face
                String plate = new String(p, UTF_8);
                if (Boolean.TRUE.equals(mPlates.get(plate))) {
                    mPlates.remove(plate);
                    mFiles.remove(plate);
                    out.put(OK);
                } else {
                    out.put(REFUSED);
                }
                break;
            case 0x44: // music: playing, mode, volume, title
                out.put(OK);
                break;
            case 0x50: // temperature series of a day, hourly, in 1/100 °C
                out.put(OK).put(p[0]).put(24);
                for (int hour = 0; hour < 24; hour++) {
                    out.short16((int) Math.round(3650 + 30 * Math.sin(2 * Math.PI * (hour - 10) / 24) - 5 * p[0]));
                }
                break;
            case 0x51: // single temperatures of a day at 9, 13 and 18 o'clock
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, -p[0]);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                int[] hours = {9, 13, 18};
                int[] values = {3650, 3670, 3660};
                out.put(OK).put(hours.length);
                for (int i = 0; i < hours.length; i++) {
                    day.set(Calendar.HOUR_OF_DAY, hours[i]);
                    out.int32((int) (day.getTimeInMillis() / 1000)).short16(values[i]);
                }
                break;
            case 0x60: // sport summary of a day
                Calendar start = Calendar.getInstance();
                start.add(Calendar.DAY_OF_MONTH, -p[0]);
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);
                start.set(Calendar.SECOND, 0);
                long from = start.getTimeInMillis() / 1000;
                List<int[]> sessions = new ArrayList<>();
                for (int[] s : mSports) {
                    if (s[0] >= from && s[0] < from + 86400) {
                        sessions.add(s);
                    }
                }
                out.put(OK).put(sessions.size());
                for (int[] s : sessions) {
                    out.int32(s[0]).put(s[1]).int32(s[2]).int32(s[3]).int32(s[4]);
                }
                break;
            case 0x61: // sport details: tags 1-14, then the track (15-18)
                int index = -1;
                for (int i = 0; i < mSports.size(); i++) {
                    if (mSports.get(i)[0] == in.getInt(0)) {
                        index = i;
                    }
                }
                if (index < 0) {
                    out.put(REFUSED);
                    break;
                }
                int[] s = mSports.get(index);
                int[] fields = {s[0], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], s[11], s[12], s[13], s[14]};
                out.put(OK);
                for (int tag = 1; tag <= 14; tag++) {
                    out.put(tag).short16(4).int32(fields[tag - 1]);
                }
                int[][] track = mSportTracks.get(index);
                out.put(15).short16(track[0].length * 4);
                for (int v : track[0]) {
                    out.int32(v);
                }
                out.put(16).short16(track[1].length * 4);
                for (int v : track[1]) {
                    out.int32(v);
                }
                out.put(17).short16(track[2].length);
                for (int v : track[2]) {
                    out.put(v);
                }
                out.put(18).short16(track[3].length * 2);
                for (int v : track[3]) {
                    out.short16(v);
                }
                break;
            case 0x70: // ECG records: result, count, then tag 0 (start time) per record
                action = 0x71;
                out.int32(0).short16(mEcgStarts.size());
                for (int startTime : mEcgStarts) {
                    out.put(0).short16(4).int32(startTime);
                }
                break;
            case 0x72: // ECG record part: start time, offset -> result, start, total, offset, length, bytes
                action = 0x73;
                int record = mEcgStarts.indexOf(in.getInt(0));
                int offset = in.getInt(4);
                if (record < 0) {
                    out.int32(1).int32(in.getInt(0)).int32(0).int32(offset).int32(0);
                    break;
                }
                byte[] data = mEcgRecords.get(record);
                int length = Math.max(0, Math.min(512, data.length - offset));
                out.int32(0).int32(in.getInt(0)).int32(data.length).int32(offset).int32(length);
                out.bytes(Arrays.copyOfRange(data, offset, offset + length));
                break;
            default:
                return;
        }
        answer(link, action, out.toByteArray());
    }

    /**
     * A file received whole: kept by name and no longer needed; a watch face joins the list,
     * schedules replace the list or, with the same time stamp, add to it.
     */
    private void received(byte[] file) {
        mFiles.put(mName, file);
        mNeededFiles.remove(mName);
        if (mType == TYPE_PLATE) {
            mPlates.put(mName, true);
        } else if (mType == TYPE_FIRMWARE) {
            mDfuReady = false;
        } else if (mType == TYPE_SCHEDULE) {
            ByteBuffer in = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
            int stamp = in.getInt();
            if (stamp != mScheduleStamp) {
                mScheduleTitles.clear();
                mScheduleStamp = stamp;
            }
            int count = in.get() & 0xFF;
            for (int i = 0; i < count; i++) {
                in.position(in.position() + 13);
                byte[] title = new byte[in.getShort() & 0xFFFF];
                in.get(title);
                mScheduleTitles.add(new String(title, UTF_8));
            }
        }
    }

    /**
     * An ECG record in tag blocks (tag, length(2), value): 10 s of ECG (1) and pulse wave (2) as
     * deltas, blood pressure (3), CRC of the ECG block (4), heart rates (5) and the electrode
     * contact (6), a field this app version does not know.
     */
    private static byte[] ecgRecord(EcgSignal signal, int sbp, int dbp) {
        int[] ppg = new int[EcgSignal.PPG_RATE * 10];
        for (int i = 0; i < ppg.length; i++) {
            ppg[i] = signal.nextPpg();
        }
        byte[] ecg = deltas(signal.nextEcg(EcgSignal.ECG_RATE * 10));
        Answer out = new Answer();
        out.put(1).short16(ecg.length).bytes(ecg);
        byte[] pulse = deltas(ppg);
        out.put(2).short16(pulse.length).bytes(pulse);
        out.put(3).short16(2).put(sbp).put(dbp);
        out.put(4).short16(2).short16(CRC16.calcCrc16(ecg));
        out.put(5).short16(10);
        for (int i = 0; i < 10; i++) {
            out.put(signal.heartRate() + i % 3 - 1);
        }
        out.put(6).short16(1).put(1);
        return out.toByteArray();
    }

    /**
     * Differences from the previous value (the first from 0): an even one from -128 to 126 in one
     * byte, any other as two bytes, the low 7 bits first with bit 0 set, then the rest shifted
     * left by one.
     */
    private static byte[] deltas(int[] values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int last = 0;
        for (int value : values) {
            int d = value - last;
            last = value;
            if (d % 2 == 0 && d >= -128 && d <= 126) {
                out.write(d);
            } else {
                out.write((d & 0x7F) << 1 | 1);
                out.write((d >> 7) << 1);
            }
        }
        return out.toByteArray();
    }

    private static byte[] inflate(byte[] data) {
        try {
            Inflater inflater = new Inflater();
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    private static void answer(Link link, int action, byte[] payload) {
        Answer frame = new Answer();
        frame.put(0xBC).put(action).short16(payload.length)
                .short16(CRC16.calcCrc16(payload)).bytes(payload);
        byte[] bytes = frame.toByteArray();
        for (int i = 0; i < bytes.length; i += PIECE) {
            link.notify(SERVICE, NOTIFY, Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + PIECE)));
        }
    }

    private static int le(byte[] data, int offset, int size) {
        int value = 0;
        for (int i = size - 1; i >= 0; i--) {
            value = value << 8 | data[offset + i] & 0xFF;
        }
        return value;
    }

    /**
     * Little-endian answer builder.
     */
    private static class Answer extends ByteArrayOutputStream {
        Answer put(int b) {
            write(b);
            return this;
        }

        Answer short16(int v) {
            return put(v).put(v >> 8);
        }

        Answer int32(int v) {
            return short16(v).short16(v >> 16);
        }

        Answer bytes(byte[] b) {
            write(b, 0, b.length);
            return this;
        }

        Answer text(String s) {
            byte[] b = s.getBytes(UTF_8);
            return put(b.length).bytes(b);
        }
    }
}
