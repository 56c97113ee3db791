/*
 * Builds and compares one day's sleep record for a device. The list constructor reduces each
 * device entry's quality array to one int keyed by its time index. It stores the indices in
 * ascending order and the values in matching order, both as strings made by StringUtils. merge
 * parses two records back into arrays, joins them by index and rebuilds the strings, and
 * isDataEqual compares those strings directly.
 */
package com.galdaro.xband.db.bean;

import android.util.SparseIntArray;

import com.lanriren.api.entity.BleSleepDetails;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 睡眠详情
 * id: id
 * deviceType: 设备类型
 * deviceId: 设备Id
 * interval： 时间间隔
 * indexs： 时间索引
 * qualitys： 睡眠质量
 * isSync； 是否上传服务器
 */
public class SleepDetails {
    private Long id;

    private String deviceType;

    private String deviceId;

    private String date;

    private int interval;

    private String indexs;

    private String qualitys;

    private boolean isSync;

    @Override
    public String toString() {
        return "SleepDetails{" +
                "id=" + id +
                ", deviceType='" + deviceType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", date='" + date + '\'' +
                ", interval=" + interval +
                ", indexs='" + indexs + '\'' +
                ", qualitys='" + qualitys + '\'' +
                ", isSync=" + isSync +
                '}';
    }

    /**
     * The list must hold at least one entry, since the date is taken from the first entry only.
     * Entries from other days are still folded in by time index.
     */
    public SleepDetails(String deviceType, String deviceId, int interval, List<BleSleepDetails> list, boolean isSync) {
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.interval = interval;
        this.date = DateUtils.getDateTime(list.get(0).getYear(), list.get(0).getMonth(), list.get(0).getDay());
        int[] sleepQualities;
        SparseIntArray sleepQualityArray = new SparseIntArray();
        int sum;
        for (BleSleepDetails bleSleepDetails : list) {
            // Log prefix shared by both branches below.
            String format = "updateSleepDetail\uff08\uff09";
            sleepQualities = bleSleepDetails.getSleepQualities();
            int degree;
            //新数据：第二项在 1~9 之间，由第二、三、四项组合成一个值
            if (sleepQualities[1] < 10 && sleepQualities[1] > 0) {
                LogUtil.log(format + "新数据");
                degree = sleepQualities[1] * 100000 + sleepQualities[2] * 1000 + sleepQualities[3];
            } else {
                // Averages every item with integer division, e.g. {4, 0, 2, 6} gives 12 / 4 = 3; a
                // second item of 0 or 10 and above lands here.
                LogUtil.log(format + "老数据");
                sum = 0;
                for (int i = 0; i < sleepQualities.length; i++) {
                    sum += sleepQualities[i];
                }
                degree = sum / sleepQualities.length;
            }
            // A repeated time index overwrites the earlier value, so the last entry in the list
            // wins.
            sleepQualityArray.put(bleSleepDetails.getTimeIndex(), degree);
        }

        int[] keyArray = new int[sleepQualityArray.size()];
        for (int i = 0; i < sleepQualityArray.size(); i++) {
            keyArray[i] = sleepQualityArray.keyAt(i);
        }

        // Keeps indexs ascending. Values are then read by key, so each position in qualitys pairs
        // with the same position in indexs.
        Arrays.sort(keyArray);

        this.indexs = StringUtils.intArrayToString(keyArray);

        int[] values = new int[sleepQualityArray.size()];
        for (int i = 0; i < keyArray.length; i++) {
            values[i] = sleepQualityArray.get(keyArray[i]);
        }
        this.qualitys = StringUtils.intArrayToString(values);

        this.isSync = isSync;
    }

    /**
     * Stores the strings as given, with no parsing and no check that their lengths match.
     */
    public SleepDetails(Long id, String type, String deviceId, String date, int interval,
                        String indexs, String qualitys, boolean isSync) {
        this.id = id;
        this.deviceType = type;
        this.deviceId = deviceId;
        this.date = date;
        this.interval = interval;
        this.indexs = indexs;
        this.qualitys = qualitys;
        this.isSync = isSync;
    }

    public SleepDetails() {
    }

    /**
     * Returns a new record with this one's type, device, interval and date, and with the indices
     * of both records. Where both hold an index, the argument's value wins. Example: this 1,2 →
     * 10,20 and argument 2,3 → 25,30 give 1,2,3 → 10,25,30. The result has a null id and isSync
     * false.
     */
    public SleepDetails merge(SleepDetails details) {

        SleepDetails newSleepDetails = new SleepDetails();
        newSleepDetails.deviceType = this.deviceType;
        newSleepDetails.deviceId = this.deviceId;
        newSleepDetails.interval = this.interval;
        newSleepDetails.date = this.date;

        int[] indexs1 = StringUtils.stringToIntArray(this.indexs);
        int[] values1 = StringUtils.stringToIntArray(this.qualitys);
        int[] indexs2 = StringUtils.stringToIntArray(details.getIndexs());
        int[] values2 = StringUtils.stringToIntArray(details.getQualitys());

        SparseIntArray array = new SparseIntArray();
        // Each quality string must hold at least as many values as its index string, or reading
        // values by i runs past the end.
        for (int i = 0; i < indexs1.length; i++) {
            array.put(indexs1[i], values1[i]);
        }

        // Runs second so that the argument's values overwrite this record's on shared indices.
        for (int i = 0; i < indexs2.length; i++) {
            array.put(indexs2[i], values2[i]);
        }

        int[] keyArray = new int[array.size()];
        for (int i = 0; i < array.size(); i++) {
            keyArray[i] = array.keyAt(i);
        }

        Arrays.sort(keyArray);

        int[] valueArray = new int[array.size()];
        for (int i = 0; i < keyArray.length; i++) {
            valueArray[i] = array.get(keyArray[i]);
        }

        newSleepDetails.indexs = StringUtils.intArrayToString(keyArray);
        newSleepDetails.qualitys = StringUtils.intArrayToString(valueArray);
        return newSleepDetails;
    }

    /**
     * Returns false for null. Otherwise both strings must match exactly, so the same data in
     * another order or format counts as unequal. This record's indexs and qualitys must be
     * non-null.
     */
    public boolean isDataEqual(SleepDetails details) {
        if (details != null) {
            if (this.indexs.equals(details.getIndexs()) && this.qualitys.equals(details.getQualitys())) {
                return true;
            }
        }
        return false;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getIndexs() {
        return indexs;
    }

    public void setIndexs(String indexs) {
        this.indexs = indexs;
    }

    public String getQualitys() {
        return qualitys;
    }

    public void setQualitys(String qualitys) {
        this.qualitys = qualitys;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }
}
