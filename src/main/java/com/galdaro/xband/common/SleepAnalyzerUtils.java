/*
 * Turns two stored sleep records, the current day and the previous day, into one SleepDisplay with
 * sleep and wake times in seconds of the day, deep and light durations, and a per-segment stage
 * array. getSleepDisplay picks one of two decoders. getNewDisplayModel handles records whose
 * quality codes pack a segment type, a minute count and a quality into one number. getDisplayModel
 * handles one quality value per 15-minute slot. In both, indexs and qualitys are parallel arrays
 * where each index is a 15-minute slot of the day (96 per day); the slot decoder reshapes a
 * 52-slot SparseIntArray in place through handlePauseSituation and handleSleepSituation before
 * measuring it.
 */
package com.galdaro.xband.common;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.iwown.awlog.AwLog;
import com.galdaro.xband.cache.SleepDisplay;
import com.galdaro.xband.db.bean.SleepDetails;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SleepAnalyzerUtils {
    private static final String TAG = "Jxr35";
    /**
     * 睡眠状态，1级
     */
    public static final int SLEEP_EXCELLENT = 100;
    /**
     * 睡眠状态，2级
     */
    public static final int SLEEP_GOOD = 74;
    /**
     * 睡眠状态，3级
     */
    public static final int SLEEP_MIDDLE = 49;
    /**
     * 睡眠状态，4级
     */
    public static final int SLEEP_BAD = 24;

    /**
     * Picks the packed-code decoder when both records are null or either holds a packed code; two
     * null records go through getNewDisplayModel, which returns a display with an empty stage
     * array for them.
     */
    private static boolean isNewData(SleepDetails sleepDetails,SleepDetails dialyDetails){
        if(sleepDetails==null&&dialyDetails==null){
            return true;
        }
        return isNewEntity(sleepDetails)||isNewEntity(dialyDetails);
    }

    /**
     * Returns true at the first quality code of 100000 or more, which is a code with a non-zero
     * segment type in code / 100000; a null record gives false.
     */
    private static boolean isNewEntity(SleepDetails sleepDetails){
        if(sleepDetails!=null){
            int[] qualitys = StringUtils.stringToIntArray(sleepDetails.getQualitys());
            for(int i:qualitys){
                if(i>=100000)return true;
            }
        }
        return false;
    }

    public static SleepDisplay getSleepDisplay(SleepDetails sleepDetails, SleepDetails dialyDetails){
        if(!isNewData(sleepDetails,dialyDetails)){
            LogUtil.log("old");
            return getDisplayModel(sleepDetails, dialyDetails);
        }
        LogUtil.log("new");
        return getNewDisplayModel(sleepDetails, dialyDetails);
    }

    /**
     * Decodes packed codes: type = code / 100000, minutes asleep in the slot = (code % 100000) /
     * 1000, quality = code % 1000, with quality 50 or less counted as deep and above 50 as light.
     * For example, 103045 is a type 1 segment of 3 minutes with quality 45, so it counts as deep.
     */
    private static SleepDisplay getNewDisplayModel(SleepDetails sleepDetails, SleepDetails dialyDetails) {
        SleepDetails todayDetail = sleepDetails == null ? new SleepDetails() : sleepDetails;
        SleepDetails yesterdayDetail = dialyDetails == null ? new SleepDetails() : dialyDetails;
        AwLog.i("SleepTrace", todayDetail);
        AwLog.i("SleepTrace", yesterdayDetail);

        // If today carries no data, yesterday is dropped too, so yesterday's evening alone never
        // yields a night.
        if (TextUtils.isEmpty(todayDetail.getIndexs()) && TextUtils.isEmpty(todayDetail.getQualitys())) {
            yesterdayDetail = new SleepDetails();
        }
        String address = todayDetail.getDeviceId();
        String address2 = yesterdayDetail.getDeviceId();
        // Yesterday's slots are merged only when both records name the same device, compared
        // without case; an empty or missing id counts as a different device.
        boolean isTheSameDevice = !TextUtils.isEmpty(address) && !TextUtils.isEmpty(address2) && address.equalsIgnoreCase(address2);

        List<Integer> indexList = new ArrayList<>();
        List<Integer> qualitysList = new ArrayList<>();

        int[] todayIndexs = StringUtils.stringToIntArray(todayDetail.getIndexs());
        int[] todayQualitys = StringUtils.stringToIntArray(todayDetail.getQualitys());
        if (isTheSameDevice) {
            int[] yesterdayIndexs = StringUtils.stringToIntArray(yesterdayDetail.getIndexs());
            int[] yesterdayQualitys = StringUtils.stringToIntArray(yesterdayDetail.getQualitys());
            for (int i : yesterdayIndexs) {
                indexList.add(i);
            }
            for (int i : yesterdayQualitys) {
                qualitysList.add(i);
            }
        }
        // Shifting today by 96 slots puts both days on one timeline from 0 to 191, with today
        // after yesterday.
        for (int i : todayIndexs) {
            indexList.add(i + 96);
        }
        for (int i : todayQualitys) {
            qualitysList.add(i);
        }

        List<Integer> changedIndexList = new ArrayList<>();
        List<Integer> changedQualityList = new ArrayList<>();

        // Fills the timeline from the first to the last stored index, giving each missing slot the
        // gap code 600000 (type 6). The walk runs from the first list entry up to the last, so it
        // relies on ascending indexes; a duplicate index takes the quality at its first position.
        if (indexList.size() > 0) {
            int i = indexList.get(0);
            for (; i <= indexList.get(indexList.size() - 1); i++) {
                changedIndexList.add(i);
                if (indexList.contains(i)) {
                    changedQualityList.add(qualitysList.get(indexList.indexOf(i)));
                } else {
                    changedQualityList.add(6 * 100000);
                }
            }
        }

        // Durations accumulate in seconds; sleepTime and WakeTime are seconds since midnight.
        int totalSleepDuration = 0, totalLightDuration = 0, totalDeepDuration = 0, sleepTime = 0, WakeTime = 0, sleepIndex, quality, type;
        boolean hasSleep = false;
        List<Integer> sleepsList = null;
        for (int i = 0; i < changedIndexList.size(); i++) {
            // Only slots 71 to 167 are read: slot 71 starts at 17:45 of the previous day, and slot
            // 167 (167 - 96 = 71) starts at 17:45 of the current day.
            if (changedIndexList.get(i) < 71 || changedIndexList.get(i) > (167))
                continue;

            type = changedQualityList.get(i) / 100000;
            quality = changedQualityList.get(i) % 1000;
            sleepIndex = (changedQualityList.get(i) % 100000) / 1000;

            // The first type 1 segment opens the night; sleepsList stays null until then, and that
            // gates the tail, middle and gap branches.
            if (type == 1 && !hasSleep) {
                AwLog.i("SleepTrace", "处理头部，sleepIndex = " + sleepIndex + ", quality = " + quality);
                sleepsList = new ArrayList<>();
                sleepsList.add(quality <= 50 ? 1 : 2);

                totalSleepDuration += sleepIndex * 60;
                if (quality <= 50) {
                    totalDeepDuration += sleepIndex * 60;
                } else {
                    totalLightDuration += sleepIndex * 60;
                }

                // Sleep began sleepIndex minutes before the slot ended. Slot 90 with 10 minutes
                // gives 81000 + 300 = 81300 s, which is 22:35; slot 100 gives 90300, wrapped by
                // one day to 3900 s, which is 01:05.
                sleepTime = changedIndexList.get(i) * 15 * 60 + (15 - sleepIndex) * 60;
                sleepTime = sleepTime >= 24 * 60 * 60 ? sleepTime - 24 * 60 * 60 : sleepTime;
            } else if (type == 2 && sleepsList != null && !hasSleep) {
                AwLog.e("SleepTrace", "处理尾部，sleepIndex = " + sleepIndex + ", quality = " + quality);
                sleepsList.add(quality <= 50 ? 1 : 2);

                totalSleepDuration += sleepIndex * 60;
                if (quality <= 50) {
                    totalDeepDuration += sleepIndex * 60;
                } else {
                    totalLightDuration += sleepIndex * 60;
                }

                // Wake time is the slot start plus the minutes asleep in it; setting hasSleep
                // freezes every later segment, so only the first night counts.
                WakeTime = changedIndexList.get(i) * 15 * 60 + sleepIndex * 60;
                WakeTime = WakeTime >= 24 * 60 * 60 ? WakeTime - 24 * 60 * 60 : WakeTime;
                hasSleep = true;
            } else if ((type == 3 || type == 4 || type == 5) && sleepsList != null && !hasSleep) {
                // A middle segment is charted as deep or light only if asleep for all 15 minutes
                // and its quality is not 128; otherwise it is charted as 0, yet its minutes still
                // add to the totals.
                if (sleepIndex >= 15 && quality != 128) {
                    sleepsList.add(quality <= 50 ? 1 : 2);
                } else {
                    sleepsList.add(0);
                }

                totalSleepDuration += sleepIndex * 60;
                if (quality <= 50) {
                    totalDeepDuration += sleepIndex * 60;
                } else {
                    totalLightDuration += sleepIndex * 60;
                }
            } else if (sleepsList == null && changedIndexList.get(i) >= 143) {
                AwLog.e("SleepTrace", "没有睡觉");

                SleepDisplay sleantDisplay = new SleepDisplay();
                sleantDisplay.setValues(new int[0]);
                return sleantDisplay;
            }else if(type == 6 && sleepsList != null && !hasSleep){
                sleepsList.add(0);
            }
        }

        SleepDisplay sleantDisplay = new SleepDisplay();
        sleantDisplay.setTotalSleepDuration(totalSleepDuration);
        sleantDisplay.setDeepSleepDuration(totalDeepDuration);
        sleantDisplay.setShallowSleepDuration(totalLightDuration);
        sleantDisplay.setAddress(address);
        sleantDisplay.setSleepTime(sleepTime);
        sleantDisplay.setWakeTime(WakeTime);
        // Totals grow by sleepIndex * 60, so for non-negative minute counts this blanks the
        // summary only when no sleep minute was counted; the stage array is still attached below.
        if(totalSleepDuration<=30){
            sleantDisplay = new SleepDisplay();
        }

        int[] values;
        if(sleepsList!=null){
            values =new int[sleepsList.size()];
            for(int j=0;j<sleepsList.size();j++){
                values[j] = sleepsList.get(j);
            }
            sleantDisplay.setValues(values);
        }else{
            sleantDisplay.setValues(new int[0]);
        }
        return sleantDisplay;
    }

    /**
     * Works on a 52-slot window where window slot k is day slot k + 84, so slot 0 is 21:00 of the
     * previous day and slot 51 is 09:45 of the current day. An empty slot holds -1, 0 means awake,
     * and a positive value is a quality, with 50 or less counted as deep.
     */
    private static SleepDisplay getDisplayModel(SleepDetails sleepDetails, SleepDetails dialyDetails) {
        SleepDetails todayDetail = sleepDetails == null ? new SleepDetails() : sleepDetails;
        SleepDetails yesterdayDetail = dialyDetails == null ? new SleepDetails() : dialyDetails;
        SleepDisplay sleantDisplay = new SleepDisplay();
        SparseIntArray sparseIntArray = new SparseIntArray();

        for (int i = 0; i < 52; i++) {
            sparseIntArray.put(i, -1);
        }

        int[] todayIndexs = StringUtils.stringToIntArray(todayDetail.getIndexs());
        int[] yesterdayIndexs = StringUtils.stringToIntArray(yesterdayDetail.getIndexs());
        // A null parse becomes a one-entry array of -1 so the loops below never index a null
        // array.
        if (yesterdayIndexs == null)
            yesterdayIndexs = new int[]{-1};
        if (todayIndexs == null)
            todayIndexs = new int[]{-1};

        int[] todayQualitys = StringUtils.stringToIntArray(todayDetail.getQualitys());
        int[] yesterdayQualitys = StringUtils.stringToIntArray(yesterdayDetail.getQualitys());
        if (yesterdayQualitys == null)
            yesterdayQualitys = new int[]{-1};
        if (todayQualitys == null)
            todayQualitys = new int[]{-1};

        // Yesterday's slots 88 to 95 (22:00 to 23:45) land in window slots 4 to 11; each quality
        // is read at the same position as its index.
        for (int i = 0; i < yesterdayIndexs.length; i++) {
            if (yesterdayIndexs[i] > 87)
                sparseIntArray.put(yesterdayIndexs[i] - 84, yesterdayQualitys[i]);
        }

        // Today's slots 0 to 39 (00:00 to 09:45) land in window slots 12 to 51.
        for (int i = 0; i < todayIndexs.length; i++) {
            if (todayIndexs[i] < 40)
                sparseIntArray.put(todayIndexs[i] + 12, todayQualitys[i]);
        }

        // Scans backward from the latest slot. An awake slot right after a sleep slot clears the
        // seven slots before it, and the next i is i - 8. A sleep slot right after an empty slot
        // back-fills up to four earlier slots, and the next i is i - 5. Stopping at 4 keeps index
        // - 4 at 0 or above.
        for (int i = 51; i >= 4; i--) {
            int value = sparseIntArray.get(i);
            int valueLast = sparseIntArray.get(i - 1);
            if (value == 0 && valueLast > 0) {
                handlePauseSituation(sparseIntArray, i);
                i -= 7;
            } else if (value > 0 && valueLast == -1) {
                handleSleepSituation(sparseIntArray, i);
                i -= 4;
            }
        }

        int end = -1, start = -1;
        int duration = 0, totalSleepDuration = 0, totalLightDuration = 0, totalDeepDuration = 0, sleepTime = 0, WakeTime = 0, index = 0, wakingCount = 0;
        // start is the first slot and end is one past the last slot that is neither empty nor
        // awake; duration counts only those slots, so awake gaps inside the night stay out of the
        // total.
        for (int i = 0; i < 52; i++) {
            int value = sparseIntArray.get(i);
            if (value != -1 && value != 0) {
                if (start == -1)
                    start = i;
                end = i + 1;
                duration++;
            }
        }

        totalSleepDuration = duration * 15 * 60;
        // With no sleep slot, start and end are both -1 and the array is empty; awake or empty
        // slots inside the range stay 0.
        int[] values = new int[end - start];
        for (int i = start; i < end; i++, index++) {
            int value = sparseIntArray.get(i);
            if (value > 0 && value <= 50) {
                totalDeepDuration += 15 * 60;
                values[index] = 1;
            } else if (value > 50) {
                totalLightDuration += 15 * 60;
                values[index] = 2;
            }

            // Each change inside the range from a non-zero slot to an awake slot counts as one
            // waking.
            if (i < end - 1 && value != 0 && sparseIntArray.get(i + 1) == 0) {
                wakingCount++;
            }
        }

        // Adding 84 turns window slots back into day slots. Start 8 and end 40 give 82800 s
        // (23:00) and 111600 s, which wraps to 25200 s (07:00).
        if (start != -1) {
            start += 84;
            end += 84;
            sleepTime = start * 15 * 60;
            WakeTime = end * 15 * 60;
            WakeTime = WakeTime >= 24 * 60 * 60 ? WakeTime - 24 * 60 * 60 : WakeTime;
            sleepTime = sleepTime >= 24 * 60 * 60 ? sleepTime - 24 * 60 * 60 : sleepTime;
        }

        sleantDisplay.setTotalSleepDuration(totalSleepDuration);
        sleantDisplay.setDeepSleepDuration(totalDeepDuration);
        sleantDisplay.setShallowSleepDuration(totalLightDuration);
        sleantDisplay.setWakingCount(wakingCount);
        sleantDisplay.setSleepTime(sleepTime);
        sleantDisplay.setWakeTime(WakeTime);
        sleantDisplay.setValues(values);

        return sleantDisplay;
    }

    /**
     * Sets index - 7 through index - 1, clamped at 0, to -1, so up to seven slots just before an
     * awake slot drop out of the night.
     */
    private static void handlePauseSituation(SparseIntArray sparseIntArray, int index) {
        int first = index - 7 < 0 ? 0 : index - 7;
        int last = index - 1;
        for (int i = first; i <= last; i++) {
            sparseIntArray.put(i, -1);
        }
    }

    /**
     * Raises the four slots before index to SLEEP_EXCELLENT where they are empty or awake and
     * keeps any positive quality already there; the caller keeps index at 4 or above.
     */
    private static void handleSleepSituation(SparseIntArray sparseIntArray, int index) {
        int first = index - 4;
        int last = index - 1;
        for (int i = first; i <= last; i++) {
            if (sparseIntArray.get(i) <= 0)
                sparseIntArray.put(i, SLEEP_EXCELLENT);
        }
    }
}
