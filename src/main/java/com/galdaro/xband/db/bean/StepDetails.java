/*
 * Stores one device's step details for a date as four strings kept in parallel. The index string
 * holds time indexes, and counts, miles and calories hold steps, distance and calories at the same
 * positions. The list and SparseArray constructors collect entries by time index, sort the indexes
 * and write the four strings. merge parses two objects back into maps and builds a new object from
 * their union. isDataEqual compares the stored content, and the add methods append raw
 * comma-joined chunks to each string.
 */
package com.galdaro.xband.db.bean;

import android.util.SparseArray;

import com.lanriren.api.entity.BleStepDetails;
import com.galdaro.xband.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

public class StepDetails {
    private Long id;
    private String deviceType;//设备类型
    private String deviceId;//设备mac
    private String date;//日期
    private int interval;//时间间隔
    private int totalActiveTime;//totalTime=interval*index.size
    private String index;//时间点索引
    private String counts;//步数
    private String miles;//英里
    private String calories;//卡路里
    private boolean isSync; //是否同步到服务器  false没同步  true 同步

    /**
     * Compares only date, interval and the four data strings, ignoring id, device fields,
     * totalActiveTime and isSync. A null argument gives false, while a null field on this object
     * throws NullPointerException.
     */
    public boolean isDataEqual(StepDetails stepDetails) {
        if (null == stepDetails) {
            return false;
        }
        if (this.date.equals(stepDetails.date)
                && this.interval == stepDetails.interval
                && this.index.equals(stepDetails.index)
                && this.counts.equals(stepDetails.counts)
                && this.miles.equals(stepDetails.miles)
                && this.calories.equals(stepDetails.calories)) {
            return true;
        }
        return false;
    }


    public StepDetails(Long id, String deviceType, String deviceId, String date, int interval,
                       boolean hasSync, List<BleStepDetails> bleStepDetailsList) {
        // Keyed by time index, with values [steps, distance, calorie]. A later entry with the same
        // time index replaces the earlier one. A null list produces zero entries and a
        // totalActiveTime of 0.
        SparseArray<Integer[]> mBleStepDetailsArray = new SparseArray<>();
        if (bleStepDetailsList != null) {
            for (BleStepDetails bleStepDetails : bleStepDetailsList) {
                mBleStepDetailsArray.put(bleStepDetails.getTimeIndex(), new Integer[]{bleStepDetails.getWalkSteps(), bleStepDetails.getDistance(), bleStepDetails.getCalorie()});
            }
        }
        this.id = id;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.date = date;
        this.interval = interval;
        // Counts one slot per distinct time index, so interval 5 with 12 slots gives 60.
        this.totalActiveTime = interval * mBleStepDetailsArray.size();
        //时间点排序
        int[] index = new int[mBleStepDetailsArray.size()];
        for (int i = 0; i < mBleStepDetailsArray.size(); i++) {
            index[i] = mBleStepDetailsArray.keyAt(i);
        }
        // Sorting puts the time points in ascending order. The three value loops below walk this
        // same sorted array, so each position in every string refers to the same time index.
        Arrays.sort(index);
        this.index = StringUtils.intArrayToString(index);

        int[] counts = new int[mBleStepDetailsArray.size()];
        for (int i = 0; i < index.length; i++) {
            // In each value array, position 0 is steps, 1 is distance and 2 is calories, in the
            // order they were put in.
            int count = mBleStepDetailsArray.get(index[i])[0];
            counts[i] = count;
        }
        this.counts = StringUtils.intArrayToString(counts);

        int[] miles = new int[mBleStepDetailsArray.size()];
        for (int i = 0; i < index.length; i++) {
            int mile = mBleStepDetailsArray.get(index[i])[1];
            miles[i] = mile;
        }
        this.miles = StringUtils.intArrayToString(miles);

        int[] calories = new int[mBleStepDetailsArray.size()];
        for (int i = 0; i < index.length; i++) {
            int calorie = mBleStepDetailsArray.get(index[i])[2];
            calories[i] = calorie;
        }
        this.calories = StringUtils.intArrayToString(calories);
        //是否同步到服务器
        this.isSync = hasSync;
    }

    /**
     * Same conversion, starting from an array already keyed by time index; merge builds its result
     * through this constructor. The array must not be null, since size() is called on it, and each
     * value must hold at least three elements.
     */
    public StepDetails(Long id, String deviceType, String deviceId, String date, int interval,
                       boolean hasSync, SparseArray<Integer[]> mBleStepDetailsArray) {
        this.id = id;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.date = date;
        this.interval = interval;
        this.totalActiveTime = interval * mBleStepDetailsArray.size();
        //时间点排序
        int[] index = new int[mBleStepDetailsArray.size()];
        for (int i = 0; i < mBleStepDetailsArray.size(); i++) {
            index[i] = mBleStepDetailsArray.keyAt(i);
        }
        Arrays.sort(index);
        this.index = StringUtils.intArrayToString(index);

        int[] counts = new int[mBleStepDetailsArray.size()];
        for (int i = 0; i < index.length; i++) {
            int count = mBleStepDetailsArray.get(index[i])[0];
            counts[i] = count;
        }
        this.counts = StringUtils.intArrayToString(counts);

        int[] miles = new int[mBleStepDetailsArray.size()];
        for (int i = 0; i < index.length; i++) {
            int mile = mBleStepDetailsArray.get(index[i])[1];
            miles[i] = mile;
        }
        this.miles = StringUtils.intArrayToString(miles);

        int[] calories = new int[mBleStepDetailsArray.size()];
        for (int i = 0; i < index.length; i++) {
            int calorie = mBleStepDetailsArray.get(index[i])[2];
            calories[i] = calorie;
        }
        this.calories = StringUtils.intArrayToString(calories);

        this.isSync = hasSync;
    }

    public StepDetails(Long id, String deviceType, String deviceId, String date, int interval,
                       int totalActiveTime, String index, String counts, String miles, String calories,
                       boolean hasSync) {
        this.id = id;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.date = date;
        this.interval = interval;
        this.totalActiveTime = totalActiveTime;
        this.index = index;
        this.counts = counts;
        this.miles = miles;
        this.calories = calories;
        this.isSync = hasSync;
    }

    public StepDetails() {
    }

    public StepDetails(Long id) {
        this.id = id;
    }

    /**
     * Returns a new object and changes neither input. Both objects' strings are parsed back into
     * maps and copied into one, this first and the argument second, so the argument wins on shared
     * time indexes. For example, this with indexes 1,2 and counts 10,20 merged with indexes 2,3
     * and counts 25,30 gives 1:10, 2:25 and 3:30.
     */
    public StepDetails merge(StepDetails stepDetails) {
        //使用SparseArray合并数据
        SparseArray<Integer[]> mBleStepDetailsArray = new SparseArray<>();

        //将本对象数据合并
        String localIndex = this.getIndex();
        String localCounts = this.getCounts();
        String localMiles = this.getMiles();
        String localCalories = this.getCalories();

        int[] localIndexs = StringUtils.stringToIntArray(localIndex);
        int[] localCountsValues = StringUtils.stringToIntArray(localCounts);
        int[] localMilesValues = StringUtils.stringToIntArray(localMiles);
        int[] localCaloriesValues = StringUtils.stringToIntArray(localCalories);

        for (int i = 0; i < localIndexs.length; i++) {
            // Assumes each value string has at least as many entries as the index string. A
            // shorter one throws ArrayIndexOutOfBoundsException.
            mBleStepDetailsArray.put(localIndexs[i], new Integer[]{localCountsValues[i], localMilesValues[i], localCaloriesValues[i]});
        }

        //再合并参数对象数据
        SparseArray<Integer[]> inputBleStepDetailsArray = new SparseArray<>();
        String inputIndex = stepDetails.getIndex();
        String inputCounts = stepDetails.getCounts();
        String inputMiles = stepDetails.getMiles();
        String inputCalories = stepDetails.getCalories();

        int[] inputIndexs = StringUtils.stringToIntArray(inputIndex);
        int[] inputCountsValues = StringUtils.stringToIntArray(inputCounts);
        int[] inputMilesValues = StringUtils.stringToIntArray(inputMiles);
        int[] inputCaloriesValues = StringUtils.stringToIntArray(inputCalories);

        for (int i = 0; i < inputIndexs.length; i++) {
            inputBleStepDetailsArray.put(inputIndexs[i], new Integer[]{inputCountsValues[i], inputMilesValues[i], inputCaloriesValues[i]});
        }

        //使用合并结果集添加数据 参数对象的数据覆盖本对象相同时间点的数据
        SparseArray<Integer[]> OutputBleStepDetailsArray = new SparseArray<>();
        for (int i = 0; i < mBleStepDetailsArray.size(); i++) {
            OutputBleStepDetailsArray.put(mBleStepDetailsArray.keyAt(i), mBleStepDetailsArray.valueAt(i));
        }
        for (int i = 0; i < inputBleStepDetailsArray.size(); i++) {
            OutputBleStepDetailsArray.put(inputBleStepDetailsArray.keyAt(i), inputBleStepDetailsArray.valueAt(i));
        }
        // The result takes its device, date and interval from this object and ignores the
        // argument's. It gets a null id, starts unsynced, and has totalActiveTime recomputed from
        // the merged slot count.
        return new StepDetails(null, this.deviceType, this.deviceId, this.date, this.interval, false, OutputBleStepDetailsArray);
    }

    /**
     * Adds a comma only when the string already has content, and index must not be null. Neither
     * totalActiveTime nor the other three strings are updated, so callers must append matching
     * chunks to each to keep positions aligned.
     */
    public void addIndexs(String indexs) {
        if (this.index.length() > 0) {
            this.index = this.index + "," + indexs;
        } else {
            this.index = indexs;
        }
    }

    public void addCounts(String counts) {
        if (this.counts.length() > 0) {
            this.counts = this.counts + "," + counts;
        } else {
            this.counts = counts;
        }
    }

    public void addMiles(String miles) {
        if (this.miles.length() > 0) {
            this.miles = this.miles + "," + miles;
        } else {
            this.miles = miles;
        }
    }

    /**
     * Same append rule as the other add methods. The field must not be null, since its length is
     * read first.
     */
    public void addCalories(String calories) {
        if (this.calories.length() > 0) {
            this.calories = this.calories + "," + calories;
        } else {
            this.calories = calories;
        }
    }

    @Override
    public String toString() {
        return "StepDetails{" +
                "id=" + id +
                ", deviceType='" + deviceType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", date='" + date + '\'' +
                ", interval=" + interval +
                ", totalActiveTime=" + totalActiveTime +
                ", index='" + index + '\'' +
                ", counts='" + counts + '\'' +
                ", miles='" + miles + '\'' +
                ", calories='" + calories + '\'' +
                ", isSync=" + isSync +
                '}';
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getInterval() {
        return this.interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getTotalActiveTime() {
        return this.totalActiveTime;
    }

    public void setTotalActiveTime(int totalActiveTime) {
        this.totalActiveTime = totalActiveTime;
    }

    public String getIndex() {
        return this.index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getCounts() {
        return this.counts;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    public String getMiles() {
        return this.miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public String getCalories() {
        return this.calories;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public boolean getIsSync() {
        return this.isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }
}
