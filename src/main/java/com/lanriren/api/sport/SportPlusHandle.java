/*
 * Drives a two-step read of one day's sessions. cmdSummary asks for the list, and onFrame parses
 * it into mEntities, reports it, then asks for each session's details by its start time, one
 * request per answer. mEntityIndex points at the session whose details are awaited; each details
 * answer fills that entity and moves the index on. onDetails fires once the index reaches the end
 * of the list, and a non-zero status stops the chain and goes to onActionResult.
 */
package com.lanriren.api.sport;

import com.lanriren.api.utils.SerialPortHandle;
import com.lanriren.ble.base.DataTransferUtils;
import com.lanriren.ble.base.IBleManagerSrv;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the band's sport sessions of a day. Summary (0x60, day index(1) days back) is answered
 * with status(1), count(1), then per session start time(4), type(1), duration(4), distance(4),
 * calories(4). The details of each session are then read one after the other (0x61, start
 * time(4)), answered with status(1) and blocks of tag(1), length(2), value, the tags of
 * SportPlusData: tags 1 to 14 hold a 4-byte number; longitude and latitude (15, 16) 4 bytes per
 * point in millionths of a degree, real-time rate (17) 1 byte and speed (18) 2 bytes per point.
 * onDetails comes once every session is filled in.
 */
public class SportPlusHandle extends SerialPortHandle {

    private static final int ACTION_SUMMARY = 0x60;
    private static final int ACTION_DETAILS = 0x61;

    private IOpResult mOpResult;
    private List<SportPlusEntity> mEntities = new ArrayList<>();
    private int mEntityIndex;

    public SportPlusHandle(IBleManagerSrv iBleManagerSrv) {
        super(iBleManagerSrv);
    }

    public void init(IOpResult opResult) {
        mOpResult = opResult;
        // Notifications are switched on here, so init must be called before cmdSummary for the
        // answer to arrive.
        open();
    }

    public void cmdSummary(int dayIndex) {
        send(ACTION_SUMMARY, new byte[]{(byte) dayIndex});
    }

    @Override
    protected void onFrame(int action, byte[] payload) {
        if (action != ACTION_SUMMARY && action != ACTION_DETAILS) {
            return;
        }
        int status = status(payload);
        if (status != 0) {
            onActionResult(action, status);
            return;
        }
        if (action == ACTION_SUMMARY) {
            // A new list is made on every summary, so a list already handed to onSummary or
            // onDetails is not changed by a later read.
            mEntities = new ArrayList<>();
            for (int i = 0; i < (payload[1] & 0xFF); i++) {
                // Each session takes 17 bytes after the status and count bytes, so the second
                // session starts at 2 + 17 = 19.
                int index = 2 + i * 17;
                SportPlusEntity entity = new SportPlusEntity();
                entity.mStartTime = DataTransferUtils.bytesToInt(payload, index);
                entity.mSportType = payload[index + 4] & 0xFF;
                entity.mDuration = DataTransferUtils.bytesToInt(payload, index + 5);
                entity.mDistance = DataTransferUtils.bytesToInt(payload, index + 9);
                entity.mCalories = DataTransferUtils.bytesToInt(payload, index + 13);
                mEntities.add(entity);
            }
            mEntityIndex = 0;
            if (mOpResult != null) {
                mOpResult.onSummary(mEntities);
            }
        } else {
            // Details answers are matched to sessions only by their order, so each one must answer
            // the request sent last.
            parseDetails(mEntities.get(mEntityIndex), payload);
            mEntityIndex++;
        }
        // Runs after both kinds of answer; a summary with count 0 goes straight to onDetails with
        // an empty list.
        if (mEntityIndex < mEntities.size()) {
            send(ACTION_DETAILS, DataTransferUtils.intToBytes(mEntities.get(mEntityIndex).mStartTime));
        } else if (mOpResult != null) {
            mOpResult.onDetails(mEntities);
        }
    }

    /**
     * Walks the tag-length-value blocks after the status byte and sets the numeric fields, then
     * pairs the longitude and latitude arrays into locations.
     */
    private void parseDetails(SportPlusEntity entity, byte[] payload) {
        byte[] longitudes = new byte[0];
        byte[] latitudes = new byte[0];
        byte[] rates = new byte[0];
        byte[] speeds = new byte[0];
        // Stops when fewer than three bytes remain for a block header.
        for (int i = 1; i + 3 <= payload.length; ) {
            int tag = payload[i] & 0xFF;
            // The length is read unsigned, 0 to 65535.
            int length = DataTransferUtils.bytesToShort(payload, i + 1) & 0xFFFF;
            byte[] value = new byte[length];
            System.arraycopy(payload, i + 3, value, 0, length);
            i += 3 + length;
            // A value shorter than four bytes counts as 0; a longer one uses its first four bytes.
            int number = length >= 4 ? DataTransferUtils.bytesToInt(value, 0) : 0;
            // When a tag appears twice, the last block's value is the one kept.
            switch (tag) {
                case SportPlusData.start_time: entity.mStartTime = number; break;
                case SportPlusData.duration: entity.mDuration = number; break;
                case SportPlusData.distance: entity.mDistance = number; break;
                case SportPlusData.calories: entity.mCalories = number; break;
                case SportPlusData.speed_avg: entity.mSpeedAvg = number; break;
                case SportPlusData.speed_max: entity.mSpeedMax = number; break;
                case SportPlusData.rate_avg: entity.mRateAvg = number; break;
                case SportPlusData.rate_min: entity.mRateMin = number; break;
                case SportPlusData.rate_max: entity.mRateMax = number; break;
                case SportPlusData.elevation: entity.mElevation = number; break;
                case SportPlusData.uphill: entity.mUphill = number; break;
                case SportPlusData.downhill: entity.mDownhill = number; break;
                case SportPlusData.step_rate: entity.mStepRate = number; break;
                case SportPlusData.sport_count: entity.mSportCount = number; break;
                case SportPlusData.longitude: longitudes = value; break;
                case SportPlusData.latitude: latitudes = value; break;
                case SportPlusData.rate_real: rates = value; break;
                case SportPlusData.speed_real: speeds = value; break;
                default: break;
            }
        }
        entity.mLocations = new ArrayList<>();
        // The point count follows the shorter coordinate array: 40 longitude bytes and 32 latitude
        // bytes give 8 points.
        for (int p = 0; p < longitudes.length / 4 && p < latitudes.length / 4; p++) {
            SportLocation location = new SportLocation();
            // Converts millionths of a degree to degrees: 116397128 becomes about 116.397128.
            location.mLongitude = DataTransferUtils.bytesToInt(longitudes, p * 4) / 1000000f;
            location.mLatitude = DataTransferUtils.bytesToInt(latitudes, p * 4) / 1000000f;
            // The rate and speed arrays may be shorter, and points past their end get 0; rate is
            // one unsigned byte per point, speed two.
            location.mRateReal = p < rates.length ? rates[p] & 0xFF : 0;
            location.mSpeedReal = p < speeds.length / 2 ? DataTransferUtils.bytesToShort(speeds, p * 2) & 0xFFFF : 0;
            entity.mLocations.add(location);
        }
    }

    @Override
    protected void onActionResult(int action, int status) {
        if (mOpResult != null) {
            mOpResult.onActionResult(action, status);
        }
    }

    public interface IOpResult {
        void onActionResult(int action, int status);

        void onSummary(List<SportPlusEntity> entities);

        void onDetails(List<SportPlusEntity> entities);
    }
}
