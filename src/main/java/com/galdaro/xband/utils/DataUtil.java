/*
 * Converts between hex text and bytes, sums stored step records into per-hour and per-day figures,
 * formats percentages and scores sleep. Step data comes from StepDetails strings, which
 * StringUtils.stringToIntArray turns into int arrays. The sleep score looks up its target length
 * in mMinutes using the index from AppConfig.
 */
package com.galdaro.xband.utils;

import android.text.TextUtils;

import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.StepDetails;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class DataUtil {

    private static final String TAG = "Jxr35";
    /**
     * Fifteen sleep targets in minutes, 300 to 720 in steps of 30.
     * AppConfig.getTargetSleepTimeIndex() must be in 0..14, or get throws
     * IndexOutOfBoundsException.
     */
    private static List<Integer> mMinutes = new ArrayList<>(Arrays.asList(
            300,330,360,390,420,450,480,510,540,570,600,630,660,690,720   //5~12小时
    ));
    private static Random mRandom = new Random();

    /**
     * 将十六进制字符串转为一个byte数组
     * 每三个字符为一组（两位十六进制字符加一个分隔符），每组解析为一个byte
     */
    public static byte[] hexString2Bytes(String hexString){
        int len = hexString.length();
        int index = 0;
        int k = 0;
        // The byte count is len divided by 3, rounded up, so a last group with no separator still
        // gets a slot: "0A 1B" has length 5 and yields 2 bytes.
        if(len % 3 != 0){
            index = len / 3 + 1;
        }else{
            index = len / 3;
        }
        //截取字符串每组的前两位解析到byte中
        byte[] bString = new byte[index];
        for(int i = 0; i < bString.length && k < len; i++){
            String sub = "";
            // A last group shorter than two characters is parsed from what remains. Any non-hex
            // character throws NumberFormatException, and values above 7F become negative bytes
            // through the cast.
            if((k+2) > len){
                sub = hexString.substring(k,len);
                bString[i] = (byte)Integer.parseInt(sub, 16);
            }else{
                sub = hexString.substring(k,k+2);
                bString[i] = (byte)Integer.parseInt(sub, 16);
            }
            k = 3*(i + 1);
        }
        return bString;
    }

    public static String bytes2String(byte[] value) {
        if (value != null && value.length > 0) {
            final StringBuilder stringBuilder = new StringBuilder(value.length);
            for (byte byteChar : value) {
                // Each byte becomes two uppercase hex digits and a space, and trim drops the last
                // space, giving the form hexString2Bytes reads back. Null or empty input returns
                // null.
                stringBuilder.append(String.format("%02X ", byteChar));
            }
            return stringBuilder.toString().trim();
        }
        return null;
    }

    public static List<Integer> getHourStep(StepDetails stepDetail){
        int[] intArray = new int[25];
        Arrays.fill(intArray, 0);

        // A null stepDetail yields 25 zeros.
        if(stepDetail != null) {
            int[] index = StringUtils.stringToIntArray(stepDetail.getIndex());
            int[] counts = StringUtils.stringToIntArray(stepDetail.getCounts());
            int k = 0;
            // Groups entries into 25 buckets of four slots: bucket i takes entries whose index
            // value is 4i to 4i+3. The index array must be ascending and counts at least as long,
            // since k advances only on a match and an out-of-order value stops all later entries.
            // Example: index [1, 5] with counts [10, 20] puts 10 in bucket 0 and 20 in bucket 1.
            for(int i = 0; i < 25;i++){
                int hourSteps = 0;
                for (int j = 0; j < 4;j++){
                    if( k < index.length && index[k] == (4*i + j)){
                        hourSteps += counts[k];
                        k++;
                    }
                }
                intArray[i] = hourSteps;
            }
        }
        List<Integer> list = new ArrayList<>();
        for (int j = 0; j < 25; j++){
            list.add(intArray[j]);
        }
        return list;
    }

    public static List<Integer> getWeekDayStep(List<StepDetails> stepDetails){
        List<Integer> steps = new ArrayList<>();
        // Reads exactly the first seven records, so the list needs at least seven elements. A
        // record with empty counts contributes 0.
        for(int i = 0; i < 7; i++){
            if(!TextUtils.isEmpty(stepDetails.get(i).getCounts())){
                int[] counts = StringUtils.stringToIntArray(stepDetails.get(i).getCounts());
                int totalSteps = 0;
                for(int steps2Min : counts){
                    totalSteps += steps2Min;
                }
                steps.add(totalSteps);
            }else{
                steps.add(0);
            }
        }
        return steps;
    }

    public static List<Integer> getMonthDayStep(List<StepDetails> stepDetails){
        List<Integer> steps = new ArrayList<>();
        // Same per-record sum as getWeekDayStep, but over every record in the list.
        for(int i = 0; i < stepDetails.size(); i++){
            if(!TextUtils.isEmpty(stepDetails.get(i).getCounts())){
                int[] counts = StringUtils.stringToIntArray(stepDetails.get(i).getCounts());
                int totalSteps = 0;
                for(int steps2Min : counts){
                    totalSteps += steps2Min;
                }
                steps.add(totalSteps);
            }else{
                steps.add(0);
            }
        }
        return steps;
    }

    public static String getPercent(double percent){
        // Formats with exactly two fraction digits, no grouping and the default locale's decimal
        // separator, and does not scale by 100: 12.5 becomes "12.50" where the separator is a dot.
        NumberFormat percentInstance = NumberFormat.getInstance(Locale.getDefault());
        percentInstance.setMinimumFractionDigits(2);
        percentInstance.setMaximumFractionDigits(2);
        percentInstance.setGroupingUsed(false);
        return percentInstance.format(percent);
    }

    public static int getSleepScore(final int sleepLength,final int depSleepLength,final int upTime,final int goBedTime){
        // Only sleepLength and the target enter the score. With target 390 and sleepLength 300,
        // 30000 / 390 gives 76 after integer division, and the result is capped at 100.
        return Math.min((sleepLength * 100)/mMinutes.get(AppConfig.getTargetSleepTimeIndex()),100);
    }
}
