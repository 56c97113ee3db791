/*
 * Runs ECG analysis once, in the constructor, and turns the results into display data. The ECG
 * samples are fitted to a fixed 7500-sample window. That window goes to SuddenDeathSign for R-wave
 * positions and risk signs, and to EcgBeltTaggingAnalyzer, together with the PPG and body-move
 * arrays, for a result code and HRV JSON. parseMarks builds a sorted mark list from those results.
 * parseHealthIndex must run after it, because it scores the share of type-3 marks in that list.
 * Any exception or native link error in the constructor is logged, and fields not yet assigned
 * keep their defaults.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.util.Log;
import android.util.SparseIntArray;

import com.google.gson.Gson;
import com.lanriren.algo.ecg.SuddenDeathSign;
import com.lanriren.algo.ecgBeltTagging.EcgBeltTaggingAnalyzer;
import com.galdaro.xband.cache.EcgMark;
import com.galdaro.xband.cache.HrvInfo;
import com.galdaro.xband.db.bean.EcgCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class EcgAnalyze {

    /**
     * Maps R-wave tag characters to mark types. SparseIntArray.get returns 0 for any unmapped key,
     * so an unknown tag becomes type 0, the same as 'X'; type 3 ('N') is the type computePercent
     * counts.
     */
    private static final SparseIntArray CHAR_TO_TYPE = new SparseIntArray();

    static {
        CHAR_TO_TYPE.put('X', 0);
        CHAR_TO_TYPE.put('Z', 1);
        CHAR_TO_TYPE.put('A', 2);
        CHAR_TO_TYPE.put('N', 3);
        CHAR_TO_TYPE.put('C', 4);
        CHAR_TO_TYPE.put('B', 5);
        CHAR_TO_TYPE.put('V', 6);
        CHAR_TO_TYPE.put('S', 7);
    }

    // 如果心电图采样数据超过此长度，默认只取此长度
    private static final int LENGTH = 250 * 30;

    public static final String TAG = "Jxr35";

    private SuddenDeathSign mSuddenDeathSign;
    private HrvInfo mHrvInfo;

    /**
     * Result code from the tagging analyzer; parseHealthIndex treats a negative value as invalid,
     * and it stays 0 if the constructor fails before assigning it.
     */
    private int mSuccess = 0;
    /**
     * Filled only by parseMarks; it is never cleared, so calling parseMarks twice appends
     * duplicate marks.
     */
    private List<EcgMark> mEcgMarkList = new ArrayList<>();

    /**
     * Used only to add 0–14 points of jitter to the health index.
     */
    private Random mRandom = new Random();
    // 心电健康 类型（0：无法判断，1：正常，2：需要优化，3：不健康）
    private int mHealthType = EcgCache.HEALTH;
    // 心电 健康指数
    private int mHealthIndex = 0;

    /**
     * A null ecgArray throws inside the try and is caught, leaving every result field at its
     * default.
     */
    public EcgAnalyze(int[] ecgArray, int[] ppgArray, int[] bodyMoveArray) {
        try {
            Log.i(TAG, "EcgAnalyze.. construction.. ecgLength: " + ecgArray.length);
            Log.i(TAG, "ppgArray: " + Arrays.toString(ppgArray));
            Log.i(TAG, "ecgArray: " + Arrays.toString(bodyMoveArray));

            // Fixed buffer of LENGTH (250 × 30 = 7500) samples: a 5000-sample input is followed by
            // 2500 trailing zeros, and a 9000-sample input is cut to its first 7500.
            int[] ecgRawArray = new int[LENGTH];
            int copyLength = ecgArray.length > LENGTH ? LENGTH : ecgArray.length;
            System.arraycopy(ecgArray, 0, ecgRawArray, 0, copyLength);

            Log.i(TAG, "EcgAnalyze.. SuddenDeathSign start..");
            // The 250 passed here and to the tagging analyzer is the same factor used in LENGTH.
            mSuddenDeathSign = SuddenDeathSign.extractSuddenDeathSignFrom(ecgRawArray, 250);
            Log.i(TAG, "EcgAnalyze.. SuddenDeathSign end..");

            Log.i(TAG, "EcgAnalyze.. EcgBeltTaggingAnalyzer start..");
            // Only the ECG is fitted to the window; ppgArray and bodyMoveArray are passed at
            // whatever length the caller gave.
            EcgBeltTaggingAnalyzer ecgBeltTagging = EcgBeltTaggingAnalyzer.ecgBeltTaggingAlgo(ecgRawArray,
                    ppgArray, bodyMoveArray,  250,  30, "./fatigue.model");
            Log.i(TAG, "EcgAnalyze.. EcgBeltTaggingAnalyzer end..");

            mSuccess = ecgBeltTagging.getResult();
            String hrvInfoJson = ecgBeltTagging.getHrvInfoJson();
            // Gson returns null for a null JSON string, so mHrvInfo can be null here;
            // parseHealthIndex then reports INVALID.
            mHrvInfo = new Gson().fromJson(hrvInfoJson, HrvInfo.class);
            Log.i(TAG, "EcgAnalyze.. mSuccess: " + mSuccess + ", ecgBeltTagging: " + ecgBeltTagging);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "EcgAnalyze.. construction e: " + e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            Log.i(TAG, "EcgAnalyze.. construction error: " + e.getMessage());
        }

    }

    /**
     * Order matters: the R-wave marks must exist first so that setMarkType can retag them in place
     * instead of adding duplicates; the sort uses EcgMark's own ordering.
     */
    public void parseMarks() {
        parseNormalMarks();
        parseSuddenDeathMark();
        Collections.sort(this.mEcgMarkList);
    }

    private void parseNormalMarks() {
        // R波
        if (mSuddenDeathSign != null && mSuddenDeathSign.getRIndexs() != null) {
            // Index i of the R positions is paired with tag i, so the shorter of the two arrays
            // bounds the loop.
            int minLength = Math.min(mSuddenDeathSign.getRIndexs().length,
                    mSuddenDeathSign.getRWaveTags().length);

            for (int i = 0; i < minLength; i++) {
                EcgMark mark = new EcgMark();
                mark.index = mSuddenDeathSign.getRIndexs()[i];
                mark.type = CHAR_TO_TYPE.get(mSuddenDeathSign.getRWaveTags()[i]);
                mEcgMarkList.add(mark);
            }
        }
    }

    /**
     * The three risk arrays are applied in the order 8, 9, 10, so a sample index present in
     * several of them ends up with the last type applied, 10.
     */
    private void parseSuddenDeathMark() {
        if (null != mSuddenDeathSign) {
            int[] hypokalemmicRIndexs = mSuddenDeathSign.getHypokalemmicRIndexs();
            setMarkType(hypokalemmicRIndexs, 8); // 8 低钾标志

            int[] myocardialIschimaRIndexs = mSuddenDeathSign.getMyocardialIschimaRIndexs();
            setMarkType(myocardialIschimaRIndexs, 9); // 9 心肌缺血标志

            int[] myocardialInfarctionRIndexs = mSuddenDeathSign.getMyocardialInfarctionRIndexs();
            setMarkType(myocardialInfarctionRIndexs, 10); // 10 心脏梗塞标志
        }
    }

    /**
     * For each index, retags the existing mark at that sample position, or appends a new one; a
     * null or empty array changes nothing.
     */
    private void setMarkType(int[] indexs, int type) {
        if (null == indexs || indexs.length <= 0) {
            return;
        }
        Log.i(TAG, "setMarkType.. length: " + indexs.length + " type: " + type);
        for (int index : indexs) {
            EcgMark mark = getECGMarkByIndex(index);
            if (mark != null) {
                mark.type = type;
            } else {
                mark = new EcgMark();
                mark.index = index;
                mark.type = type;
                mEcgMarkList.add(mark);
            }
        }
    }

    /**
     * Linear scan that returns the first mark with that exact sample index, or null; each
     * setMarkType call is therefore proportional to marks × indices.
     */
    private EcgMark getECGMarkByIndex(int index) {
        for (EcgMark mark : mEcgMarkList) {
            if (index == mark.index) {
                return mark;
            }
        }
        return null;
    }

    /**
     * 需要保证先调用了parseMarks
     */
    public void parseHealthIndex() {
        // Any of these conditions yields INVALID with index 0; a zero RMSSD counts as missing HRV
        // data.
        if (mSuccess < 0 || mHrvInfo == null || mHrvInfo.RMSSD == 0 || mEcgMarkList == null || mEcgMarkList.size() == 0) {
            mHealthType = EcgCache.INVALID;
            mHealthIndex = 0;
            return;
        }

        // Example: 100 marks, 80 of them type 3 → 0.8 → HEALTH with index 80–94; marks retagged to
        // types 8–10 no longer count as normal and lower this share.
        float per = computePercent(mEcgMarkList);
        if (per <= 0.5f) {
            // 正常心拍占比不超过0.5，则是不健康
            mHealthType = EcgCache.UNHEALTH;
            mHealthIndex = 25 + mRandom.nextInt(15); // 25 ~ 39
        } else if (per <= 0.75f) {
            // 正常心拍占比在0.5至0.75之间，则是需要优化
            mHealthType = EcgCache.SUBHEALTH;
            mHealthIndex = 55 + mRandom.nextInt(15); // 55 ~ 69
        } else {
            mHealthType = EcgCache.HEALTH;
            mHealthIndex = 80 + mRandom.nextInt(15); // 80 ~ 94
        }
    }

    /**
     * Share of marks with type 3, computed in float; the caller excludes an empty list, which
     * would otherwise give NaN.
     */
    private float computePercent(List<EcgMark> ecgMarkList) {
        int count = 0;
        float size = ecgMarkList.size();
        for (EcgMark mark : ecgMarkList) {
            if (mark.type == 3) {
                count += 1;
            }
        }

        float percent = count / size;
        Log.i(TAG, "computePercent.. count: " + count + ", size: " + size + ", percent: " + percent);
        Log.i(TAG, "computePercent.. ecgMarkList: " + ecgMarkList);
        return percent;
    }

    public int getHealthType() {
        return mHealthType;
    }

    public int getHealthIndex() {
        return mHealthIndex;
    }

    public HrvInfo getHrvInfo() {
        return mHrvInfo;
    }

    public List<EcgMark> getEcgMarkList() {
        return mEcgMarkList;
    }
}
