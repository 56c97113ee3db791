package com.lanriren.standin;

import android.os.Handler;
import android.os.Looper;

import com.lanriren.api.Constants;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in band (the real device can't be had here): the band's side of the command service
 * (Constants.UUID_SERVICE), which replaces the band's firmware for runs and tests. The app writes
 * 16-byte frames, [key] [14 payload bytes] [low byte of the sum of the first 15], to UUID_WRITE;
 * every frame is answered on UUID_READ with a frame of the same key whose payload is laid out as
 * the app's response class reads it (several frames where it expects several). A key the band
 * does not know, or an alarm id it does not have, is answered with the error bit (0x80) set.
 * <p>
 * It keeps every setting written and answers reads with it, and serves records made up plainly
 * per day and slot for the last {@link #DAYS} days: steps, sleep, heart rates, sport sessions,
 * pulse and blood-pressure readings. While a measurement runs it sends a sample every second
 * (on the main looper), and while an ECG runs a second of its ECG and pulse wave (EcgSignal, at
 * the band's rates). Band-to-phone notifications (camera, music, find phone, phone, GPS
 * online, package length) are sent by the public methods, on the link of the last write.
 */
public class CommandChannel implements BandChannel {

    static final int DAYS = 7;

    private static final int SET_TIME = 0x01, CAMERA = 0x02, BATTERY = 0x03, BIND_ANCS = 0x04, PALM = 0x05,
            DND = 0x06, TOTAL_SPORT = 0x07, RESET = 0x08, INTELL = 0x09, TIME_FORMAT = 0x0A, BP_SETTING = 0x0B,
            PUSH_MSG = 0x0C, BP_DATA = 0x0D, BP_CONFIRM = 0x0E, DFU = 0x0F, BOUND = 0x10, PHONE = 0x11,
            ALARM = 0x12, DRINK = 0x13, HR_SETTING = 0x16, TARGET = 0x17, DEGREE = 0x18, MUSIC_SWITCH = 0x19,
            DISPLAY_TIME = 0x1A, AGPS = 0x1B, BRIGHTNESS = 0x1C, MUSIC = 0x1D, DISPLAY_CLOCK = 0x1E,
            WEATHER = 0x1F, HR_CALIBRATE = 0x20, MENSTRUATION = 0x21, FIND_PHONE = 0x22, PERSONALIZATION = 0x23,
            PRESSURE = 0x24, SIT_LONG = 0x26, PACKAGE_LENGTH = 0x2F, STEP_DETAILS = 0x43, SLEEP_DETAILS = 0x44,
            HEART_RATE = 0x45, SPORT = 0x46, TODAY = 0x48, FIND_DEVICE = 0x50, GPS_ONLINE = 0x54, ANCS = 0x61,
            MEASURE = 0x69, STOP_MEASURE = 0x6A, ECG = 0x6C, ECG_DATA = 0x6D, PPG_DATA = 0x6E,
            ECG_STATUS = 0x6F, ECG_TIME = 0x70, TEST = 0x7A, RESTORE = 0xFF;

    private static final int READ = 1, WRITE = 2, DELETE = 3;
    private static final int ALARMS = 3, DRINKS = 8;

    /** Stored settings by key (alarms by key * 256 + id), without the action byte. */
    private final Map<Integer, byte[]> settings = new HashMap<>();
    private final Map<Integer, byte[]> forecasts = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private byte[] messageParts = new byte[0];
    private long clockOffset;
    private int battery = 80;
    private boolean cameraMode;
    private boolean dfuMode;
    private boolean ringing;
    private int measureType;
    private boolean ecgRunning;
    private int ecgSeconds;
    private int ecgSamples;
    private EcgSignal ecgSignal;
    private boolean ecgContact = true;
    private int tick;
    /** Local day number (days since 1970 on the band's clock) of the last confirmed pulse record. */
    private long bpConfirmedDay = Long.MIN_VALUE;
    private long bpSentDay = Long.MIN_VALUE;
    private Link link;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (measureType != 0 || ecgRunning) {
                measureTick();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CommandChannel() {
        resetSettings();
    }

    private void resetSettings() {
        settings.clear();
        settings.put(PALM, new byte[]{1, 1});
        settings.put(DND, new byte[]{0, 22, 0, 7, 0});
        settings.put(BP_SETTING, new byte[]{0, 8, 0, 20, 0, 60});
        settings.put(INTELL, new byte[]{0, 5});
        settings.put(TIME_FORMAT, new byte[]{1, 0, 0, 0, 30, (byte) 170, 65, 115, 75, (byte) 190});
        settings.put(HR_SETTING, new byte[]{0});
        settings.put(DEGREE, new byte[]{1, 1});
        settings.put(MUSIC_SWITCH, new byte[]{1});
        settings.put(AGPS, new byte[]{0});
        settings.put(BRIGHTNESS, new byte[]{3});
        settings.put(DISPLAY_CLOCK, new byte[]{1});
        settings.put(SIT_LONG, new byte[]{9, 0, 18, 0, 0, 60});
        settings.put(ANCS, new byte[]{0, 0});
        settings.put(PERSONALIZATION, new byte[]{0, 0, 0});
        // seconds on, display type, alpha, custom time view in use
        settings.put(DISPLAY_TIME, new byte[]{5, 1, 0, 0});
        byte[] target = new byte[13];
        put(target, 0, 8000, 3);
        put(target, 3, 300000, 3);
        put(target, 6, 5000, 3);
        put(target, 9, 30, 2);
        put(target, 11, 480, 2);
        settings.put(TARGET, target);
        for (int id = 0; id < ALARMS; id++) {
            settings.put(ALARM * 256 + id, new byte[]{(byte) id, 0, 7, 0, 0});
        }
        for (int id = 0; id < DRINKS; id++) {
            settings.put(DRINK * 256 + id, new byte[]{(byte) id, 0, (byte) (9 + id), 0, 0});
        }
        forecasts.clear();
    }

    @Override
    public synchronized boolean onWrite(java.util.UUID service, java.util.UUID characteristic, byte[] value, Link link) {
        if (!Constants.UUID_SERVICE.equals(service) || !Constants.UUID_WRITE.equals(characteristic)) {
            return false;
        }
        this.link = link;
        if (value == null || value.length != Constants.CMD_DATA_LENGTH || value[value.length - 1] != sum(value)) {
            return true;
        }
        handle(value[0] & 0xFF, Arrays.copyOfRange(value, 1, value.length - 1));
        return true;
    }

    private void handle(int key, byte[] p) {
        switch (key) {
            case SET_TIME: {
                Calendar cal = Calendar.getInstance();
                cal.set(2000 + p[0], p[1] - 1, p[2], p[3], p[4], p[5]);
                cal.set(Calendar.MILLISECOND, 0);
                clockOffset = cal.getTimeInMillis() - System.currentTimeMillis();
                // temperature, watch faces, menstrual cycle supported
                send(key, 1, 1, 1);
                break;
            }
            case CAMERA:
                if (p[0] == 4 || p[0] == 6) {
                    cameraMode = p[0] == 4;
                }
                send(key, p[0]);
                break;
            case BATTERY:
                send(key, battery);
                break;
            case PALM:
            case DND:
            case BP_SETTING:
            case INTELL:
            case HR_SETTING:
            case DEGREE:
            case MUSIC_SWITCH:
            case AGPS:
            case BRIGHTNESS:
            case DISPLAY_CLOCK:
            case SIT_LONG:
            case ANCS:
            case PERSONALIZATION:
                setting(key, key, p, settings.get(key).length);
                break;
            case TIME_FORMAT:
                // the profile is written only when its flag (third byte) is set
                setting(key, key, p, p[3] == 0 ? 2 : settings.get(key).length);
                break;
            case ALARM:
            case DRINK: {
                byte[] state = settings.get(key * 256 + p[1]);
                if (state == null) {
                    error(key);
                } else {
                    setting(key, key * 256 + p[1], p, state.length);
                }
                break;
            }
            case TARGET: {
                byte[] state = settings.get(key);
                if (p[0] == WRITE) {
                    // a target written as 0 is left as it is
                    int[][] fields = {{0, 3}, {3, 3}, {6, 3}, {9, 2}, {11, 2}};
                    for (int[] f : fields) {
                        if (le(p, 1 + f[0], f[1]) != 0) {
                            System.arraycopy(p, 1 + f[0], state, f[0], f[1]);
                        }
                    }
                }
                send(key, concat(p[0] == WRITE ? WRITE : READ, state));
                break;
            }
            case DISPLAY_TIME: {
                byte[] state = settings.get(key);
                if (p[0] == WRITE && p[1] != 0) {
                    state[0] = p[1];
                } else if (p[0] == WRITE) {
                    state[1] = p[2];
                    state[2] = p[3];
                    state[3] = 1;
                } else if (p[0] == DELETE) {
                    state[3] = 0;
                }
                send(key, concat(p[0] == WRITE || p[0] == DELETE ? p[0] : READ, state));
                break;
            }
            case WEATHER:
                forecasts.put((int) p[0], Arrays.copyOf(p, 10));
                send(key);
                break;
            case MENSTRUATION:
                settings.put(key, Arrays.copyOf(p, 10));
                send(key);
                break;
            case PUSH_MSG:
                pushMessage(p);
                send(key);
                break;
            case RESET:
            case RESTORE:
                resetSettings();
                send(key);
                break;
            case DFU:
                dfuMode = true;
                send(key);
                break;
            case FIND_DEVICE:
                ringing = true;
                send(key);
                break;
            case BIND_ANCS:
            case BOUND:
            case HR_CALIBRATE:
                send(key);
                break;
            case TODAY:
                sendTotal(key, 0);
                break;
            case TOTAL_SPORT:
                sendTotal(key, p[0] & 0xFF);
                break;
            case STEP_DETAILS:
                sendStepDetails(p[0] & 0xFF, p[1] & 0xFF, p[2] & 0xFF);
                break;
            case SLEEP_DETAILS:
                sendSleepDetails(p[0] & 0xFF, p[1] & 0xFF, p[2] & 0xFF);
                break;
            case HEART_RATE:
                sendHeartRates(leLong(p, 0));
                break;
            case SPORT:
                sendSport(leLong(p, 0));
                break;
            case BP_DATA:
                sendBpData();
                break;
            case BP_CONFIRM:
                if (p[0] == 1 && bpSentDay != Long.MIN_VALUE) {
                    bpConfirmedDay = bpSentDay;
                }
                send(key);
                sendBpData();
                break;
            case PRESSURE:
                sendPressures(leLong(p, 0));
                break;
            case MEASURE:
                // [type] [command]; for real-time heart rate 2 pauses and 4 finishes
                measureType = p[1] == 2 || p[1] == 4 ? 0 : p[0];
                send(key, p[0], 0, 0, 0, 0);
                startTicking();
                break;
            case STOP_MEASURE:
                measureType = 0;
                send(key, p[0]);
                break;
            case ECG:
                ecgRunning = p[0] == 1;
                ecgSeconds = 0;
                ecgSamples = 0;
                ecgSignal = new EcgSignal(72);
                send(key, ecgRunning ? 1 : 0, 4, 40);
                startTicking();
                break;
            case TEST:
                if (p[0] == 1) {
                    byte[] out = new byte[14];
                    put(out, 0, now() / 1000, 4);
                    out[4] = (byte) battery;
                    out[5] = (byte) measureType;
                    send(key, out);
                } else {
                    send(key);
                }
                break;
            default:
                error(key);
                break;
        }
    }

    private void startTicking() {
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, 1000);
    }

    /**
     * A read/write setting: a write (action 2) stores length bytes; either way the answer is
     * [action] [stored bytes].
     */
    private void setting(int key, int stateKey, byte[] p, int length) {
        byte[] state = settings.get(stateKey);
        if (p[0] == WRITE) {
            System.arraycopy(p, 1, state, 0, length);
        }
        send(key, concat(p[0] == WRITE ? WRITE : READ, state));
    }

    private void pushMessage(byte[] p) {
        if (p[2] == 1) {
            messageParts = new byte[0];
        }
        messageParts = concat(messageParts, Arrays.copyOfRange(p, 3, 14));
        if (p[2] == p[1]) {
            int end = messageParts.length;
            while (end > 0 && messageParts[end - 1] == 0) {
                end--;
            }
            messages.add(new String(messageParts, 0, end, Charset.forName("UTF-8")));
        }
    }

    // ---------------------------------------------------------------- records made up per day

    /** Steps of a 15-minute slot: walking from 07:00 to 22:00. */
    private static int steps(int dayAgo, int slot) {
        return slot >= 28 && slot < 88 ? 150 + (slot * 37 + dayAgo * 53) % 250 : 0;
    }

    private void sendTotal(int key, int dayAgo) {
        int steps = 0, seconds = 0;
        if (dayAgo < DAYS) {
            for (int slot = 0; slot <= lastSlot(dayAgo, 15); slot++) {
                if (steps(dayAgo, slot) > 0) {
                    steps += steps(dayAgo, slot);
                    seconds += 900;
                }
            }
        }
        byte[] out = new byte[13];
        put(out, 0, steps, 3);
        put(out, 3, steps * 7 / 10, 3);
        put(out, 6, seconds, 3);
        put(out, 9, steps * 40L, 4);
        send(key, out);
    }

    private void sendStepDetails(int dayAgo, int start, int end) {
        List<byte[]> records = new ArrayList<>();
        if (dayAgo < DAYS) {
            for (int slot = start; slot <= Math.min(end, lastSlot(dayAgo, 15)); slot++) {
                int steps = steps(dayAgo, slot);
                if (steps > 0) {
                    byte[] r = new byte[11];
                    r[0] = (byte) slot;
                    put(r, 1, steps, 2);
                    put(r, 3, steps * 7 / 10, 2);
                    put(r, 5, steps * 40, 3);
                    records.add(concat(date(dayAgo), r));
                }
            }
        }
        sendRecords(STEP_DETAILS, records);
    }

    /**
     * Sleep each night from 22:30 (slot 90, falls asleep) to 06:45 (slot 27, wakes up); qualities
     * [0, type, minutes asleep, quality], quality 50 or less being deep sleep.
     */
    private void sendSleepDetails(int dayAgo, int start, int end) {
        List<byte[]> records = new ArrayList<>();
        if (dayAgo < DAYS) {
            for (int slot = start; slot <= Math.min(end, lastSlot(dayAgo, 15)); slot++) {
                int[] q;
                if (slot == 90) {
                    q = new int[]{0, 1, 10, 60};
                } else if (slot == 27) {
                    q = new int[]{0, 2, 5, 70};
                } else if (slot < 27 || slot > 90) {
                    q = new int[]{0, 3, 15, slot % 4 == 0 ? 30 : 70};
                } else {
                    continue;
                }
                byte[] r = new byte[9];
                r[0] = (byte) slot;
                for (int i = 0; i < 4; i++) {
                    put(r, 1 + 2 * i, q[i], 2);
                }
                records.add(concat(date(dayAgo), r));
            }
        }
        sendRecords(SLEEP_DETAILS, records);
    }

    /** Heart rate of each 5-minute slot of the day holding time (seconds on the band's clock). */
    private void sendHeartRates(long time) {
        long dayAgo = localDay(now()) - Math.floorDiv(time, 86400L);
        int count = dayAgo < 0 || dayAgo >= DAYS ? 0 : lastSlot((int) dayAgo, 5) + 1;
        byte[] first = new byte[7];
        put(first, 1, time, 4);
        put(first, 5, count, 2);
        send(HEART_RATE, first);
        for (int n = 1; (n - 1) * 13 < count; n++) {
            byte[] out = new byte[14];
            out[0] = (byte) n;
            for (int i = 0; i < 13 && (n - 1) * 13 + i < count; i++) {
                int slot = (n - 1) * 13 + i;
                out[1 + i] = (byte) (60 + (slot * 7 + dayAgo * 13) % 40);
            }
            send(HEART_RATE, out);
        }
    }

    /** One session a day at 18:00 for 30 minutes; start times in seconds on the band's clock. */
    private void sendSport(long after) {
        long nowLocal = localSeconds(now());
        for (int dayAgo = DAYS - 1; dayAgo >= 0; dayAgo--) {
            long start = localSeconds(day(dayAgo).getTimeInMillis()) + 18 * 3600;
            if (start <= after || start + 1800 > nowLocal) {
                continue;
            }
            int[] rates = new int[30];
            for (int i = 0; i < rates.length; i++) {
                rates[i] = 100 + (i * 3 + dayAgo) % 40;
            }
            byte[] head = new byte[14];
            head[1] = 1;
            put(head, 2, start, 4);
            put(head, 6, 1800, 3);
            head[9] = (byte) (dayAgo % 4);
            put(head, 10, 3000 + dayAgo * 100, 3);
            head[13] = (byte) rates.length;
            send(SPORT, head);
            byte[] sums = new byte[9];
            sums[0] = 1;
            put(sums, 1, 2400 + dayAgo * 50, 4);
            put(sums, 5, 180 + dayAgo * 5, 4);
            send(SPORT, sums);
            for (int n = 2; (n - 2) * 13 < rates.length; n++) {
                byte[] out = new byte[14];
                out[0] = (byte) n;
                for (int i = 0; i < 13 && (n - 2) * 13 + i < rates.length; i++) {
                    out[1 + i] = (byte) rates[(n - 2) * 13 + i];
                }
                send(SPORT, out);
            }
            return;
        }
        send(SPORT, 0, 0);
    }

    /**
     * The oldest past day (of the last DAYS) not yet confirmed with BpReadConformReq: a pulse
     * reading every two hours. A single frame with count 0 when every day was confirmed.
     */
    private void sendBpData() {
        long today = localDay(now());
        long day = Math.max(bpConfirmedDay + 1, today - DAYS + 1);
        List<byte[]> records = new ArrayList<>();
        if (day < today) {
            int dayAgo = (int) (today - day);
            for (int hour = 0; hour < 24; hour += 2) {
                byte[] r = new byte[3];
                put(r, 0, hour * 60, 2);
                r[2] = (byte) (70 + (hour * 5 + dayAgo * 3) % 20);
                records.add(concat(date(dayAgo), r));
            }
            bpSentDay = day;
        } else {
            bpSentDay = Long.MIN_VALUE;
        }
        sendRecords(BP_DATA, records);
    }

    /** Measurements at 09:00 and 18:00 each day, taken after time (Unix seconds). */
    private void sendPressures(long after) {
        List<byte[]> records = new ArrayList<>();
        for (int dayAgo = DAYS - 1; dayAgo >= 0; dayAgo--) {
            for (int hour : new int[]{9, 18}) {
                long time = day(dayAgo).getTimeInMillis() / 1000 + hour * 3600;
                if (time > after && time * 1000 <= now()) {
                    byte[] r = new byte[6];
                    put(r, 0, time, 4);
                    r[4] = (byte) (115 + dayAgo * 3 % 10);
                    r[5] = (byte) (75 + dayAgo * 2 % 8);
                    records.add(r);
                }
            }
        }
        sendRecords(PRESSURE, records);
    }

    /** One record a frame: [count] [number, from 1] [record]; a lone [0] when there is none. */
    private void sendRecords(int key, List<byte[]> records) {
        if (records.isEmpty()) {
            send(key, 0);
        }
        for (int i = 0; i < records.size(); i++) {
            send(key, concat(new byte[]{(byte) records.size(), (byte) (i + 1)}, records.get(i)));
        }
    }

    // ---------------------------------------------------------------- band-to-phone notifications

    /** Camera key: 1 open the camera, 2 take a photo, 3 leave. */
    public synchronized void camera(int action) {
        send(CAMERA, action);
    }

    /** Music key: 1 play/pause, 2 previous, 3 next, 4 volume up, 5 volume down. */
    public synchronized void music(int action) {
        send(MUSIC, action);
    }

    /** 1 ring the phone, 2 stop. */
    public synchronized void findPhone(int status) {
        send(FIND_PHONE, status);
    }

    public synchronized void rejectCall() {
        send(PHONE, 1);
    }

    public synchronized void gpsOnline() {
        send(GPS_ONLINE);
    }

    public synchronized void packageLength(int length) {
        send(PACKAGE_LENGTH, length & 0xFF, length >> 8);
    }

    /**
     * One second of the running measurement (sent every second while one runs): a
     * heart-rate/pressure sample on key 105, and, while an ECG runs, the electrode status (111: 0
     * touched, 1 not touched) and, while touched, a second of the ECG (109, 250 Hz in frames of
     * seven samples) and of the pulse wave (110, 25 Hz) and the seconds measured (112).
     */
    public synchronized void measureTick() {
        tick++;
        if (measureType != 0) {
            send(MEASURE, measureType, 0, 70 + tick % 6, 118 + tick % 4, 76 + tick % 3);
        }
        if (ecgRunning) {
            send(ECG_STATUS, ecgContact ? 0 : 1, ecgContact ? 0 : 1);
            if (!ecgContact) {
                return;
            }
            ecgSeconds++;
            while (ecgSamples + 7 <= ecgSeconds * EcgSignal.ECG_RATE) {
                int[] values = ecgSignal.nextEcg(7);
                byte[] samples = new byte[14];
                for (int i = 0; i < 7; i++) {
                    put(samples, 2 * i, values[i], 2);
                }
                send(ECG_DATA, samples);
                ecgSamples += 7;
            }
            for (int i = 0; i < EcgSignal.PPG_RATE; i++) {
                byte[] ppg = new byte[5];
                ppg[0] = (byte) ecgSignal.heartRate();
                put(ppg, 1, ecgSignal.nextPpg(), 4);
                send(PPG_DATA, ppg);
            }
            byte[] time = new byte[2];
            put(time, 0, ecgSeconds, 2);
            send(ECG_TIME, time);
        }
    }

    /** The finger on (true) or off the band's electrode during an ECG. */
    public synchronized void setEcgContact(boolean contact) {
        ecgContact = contact;
    }

    /** A movement of the arm jolts the next beat of the running ECG. */
    public synchronized void ecgArtifact() {
        ecgSignal.artifact();
    }

    // ---------------------------------------------------------------- what the band was told

    public synchronized List<String> getMessages() {
        return new ArrayList<>(messages);
    }

    /** The time format and profile last written: [24h] [metric] [flag] [sex] [age] [height] [weight] [sbp] [dbp] [rate]. */
    public synchronized byte[] getTimeFormat() {
        return settings.get(TIME_FORMAT).clone();
    }

    public synchronized boolean isCameraMode() {
        return cameraMode;
    }

    public synchronized boolean isRinging() {
        return ringing;
    }

    public synchronized boolean isDfuMode() {
        return dfuMode;
    }

    /** A heart-rate/pressure measurement is running (its samples are sent every second). */
    public synchronized boolean isMeasuring() {
        return measureType != 0;
    }

    public synchronized boolean isEcgRunning() {
        return ecgRunning;
    }

    // ---------------------------------------------------------------- frames, clock, bytes

    private void error(int key) {
        byte[] frame = new byte[Constants.CMD_DATA_LENGTH];
        frame[0] = (byte) (key | 0x80);
        frame[frame.length - 1] = sum(frame);
        link.notify(Constants.UUID_SERVICE, Constants.UUID_READ, frame);
    }

    private void send(int key, int... payload) {
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            bytes[i] = (byte) payload[i];
        }
        send(key, bytes);
    }

    private void send(int key, byte[] payload) {
        byte[] frame = new byte[Constants.CMD_DATA_LENGTH];
        frame[0] = (byte) key;
        System.arraycopy(payload, 0, frame, 1, Math.min(payload.length, frame.length - 2));
        frame[frame.length - 1] = sum(frame);
        link.notify(Constants.UUID_SERVICE, Constants.UUID_READ, frame);
    }

    private static byte sum(byte[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        return (byte) sum;
    }

    /** Milliseconds on the band's clock. */
    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Local midnight dayAgo days back on the band's clock. */
    private Calendar day(int dayAgo) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, -dayAgo);
        return cal;
    }

    /** The last slot of minutes length that has begun: the current one today, else the day's last. */
    private int lastSlot(int dayAgo, int minutes) {
        if (dayAgo > 0) {
            return 24 * 60 / minutes - 1;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now());
        return (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) / minutes;
    }

    /** [year - 2000] [month] [day] of dayAgo. */
    private byte[] date(int dayAgo) {
        Calendar cal = day(dayAgo);
        return new byte[]{(byte) (cal.get(Calendar.YEAR) - 2000), (byte) (cal.get(Calendar.MONTH) + 1),
                (byte) cal.get(Calendar.DAY_OF_MONTH)};
    }

    /** Seconds of local wall-clock time, counted as if it were UTC. */
    private static long localSeconds(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / 1000;
    }

    private static long localDay(long millis) {
        return Math.floorDiv(localSeconds(millis), 86400L);
    }

    private static byte[] concat(int first, byte[] rest) {
        return concat(new byte[]{(byte) first}, rest);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static void put(byte[] to, int offset, long value, int length) {
        for (int i = 0; i < length; i++) {
            to[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static int le(byte[] from, int offset, int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (from[offset + i] & 0xFF);
        }
        return value;
    }

    private static long leLong(byte[] from, int offset) {
        return le(from, offset, 4) & 0xFFFFFFFFL;
    }
}
