/*
 * Holds one ECG measurement record, either rebuilt field by field through the all-fields
 * constructor and accessors, or derived from an EcgEntity. The EcgEntity path copies the sample
 * lists and computes BMI. It then joins each list into a comma string while computing heart-rate
 * statistics, health type and HRV values. Last, it fills in blood pressure, oxygen and fatigue.
 * parseFatigue reads the mRateAvg that parseRateArray computes, so that order must hold. Oxygen
 * and fatigue are drawn at random rather than measured.
 */
package com.galdaro.xband.db.bean;

import android.util.Log;

import com.lanriren.algo.pulse.PulseAnalyzer;
import com.lanriren.api.ecg.EcgEntity;
import com.galdaro.xband.cache.HrvInfo;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.ui.activity.ecg.EcgAnalyze;
import com.galdaro.xband.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EcgCache implements Serializable {
    /**
     * Changing this value stops previously serialized instances from deserializing into this
     * class.
     */
    public static final long serialVersionUID = 6878077815377094796L;

    /**
     * Health-level codes explained by the inline notes; nothing in this class checks that mType,
     * taken from EcgAnalyze, is one of them.
     */
    public static final int INVALID = 0;  //无效
    public static final int HEALTH = 1;   //健康
    public static final int SUBHEALTH = 2; //亚健康
    public static final int UNHEALTH = 3;  //不健康

    public static final String TAG = "Jxr35";

    /**
     * Boxed so it can be null; the EcgEntity constructor leaves it null.
     */
    public Long mId;
    public long mStartTime;
    public int mSbp;
    public int mDbp;
    public int mRateAvg;
    public int mRateMin;
    public int mRateMax;
    public int mOxygen;
    public int mFatigue;
    public double mBmi;       //体质指数
    public double mRmssd;     //均方根
    public double mPnn50;
    public double mLF;        //低频频率
    public double mHF;        //高频频率
    public double mLH;
    public int mType;          //健康指标
    public int mFrequency;     //采样频率
    public int mDuration;      //采样时长
    /**
     * mECGs and mPPGs keep a trailing comma, while mRates has it removed, so samples 5 and 6 give
     * "5,6," and "5,6" respectively.
     */
    public String mECGs;
    public String mPPGs;
    public String mRates;
    public boolean mIsSync;    //是否已同步到服务器
    public Long mServerId;    //服务中id
    public String mAIUrl;      //服务器返回的图片地址

    /**
     * Filled only by the EcgEntity constructor; the all-fields constructor leaves them empty and
     * relies on the joined strings.
     */
    public List<Integer> mEcgArray = new ArrayList<>();
    public List<Integer> mPpgArray = new ArrayList<>();
    public List<Integer> mRateArray = new ArrayList<>();

    /**
     * Leaves every number at zero, every reference at null and the three lists empty.
     */
    public EcgCache() {
    }

    /**
     * Assigns the stored values as given, runs no parsing and leaves the sample lists empty, so
     * derived fields are trusted as passed in.
     */
    public EcgCache(Long aId,  long aStartTime, int aSbp, int aDbp, int aRateAvg, int aRateMin, int aRateMax,
                    int aOxygen, int aFatigue, double aBmi, double aRmssd, double aPnn50, double aLF,
                    double aHF, double aLH, int aType, int aFrequency, int aDuration, String aECGs, String aPPGs,
                    String aRates, boolean aIsSync, Long aServerId, String aAIUrl) {
        mId = aId;
        mStartTime = aStartTime;
        mSbp = aSbp;
        mDbp = aDbp;
        mRateAvg = aRateAvg;
        mRateMin = aRateMin;
        mRateMax = aRateMax;
        mOxygen = aOxygen;
        mFatigue = aFatigue;
        mBmi = aBmi;
        mRmssd = aRmssd;
        mPnn50 = aPnn50;
        mLF = aLF;
        mHF = aHF;
        mLH = aLH;
        mType = aType;
        mFrequency = aFrequency;
        mDuration = aDuration;
        mECGs = aECGs;
        mPPGs = aPPGs;
        mRates = aRates;
        mIsSync = aIsSync;
        mServerId = aServerId;
        mAIUrl = aAIUrl;
    }

    public EcgCache(EcgEntity ecgEntity) {
        // The long literal makes the product long even if the entity field is an int; 12 becomes
        // 12000.
        this.mStartTime = ecgEntity.mStartTime * 1000l;
        // Fixed values, set no matter how many samples the entity carries.
        this.mFrequency = 250;
        this.mDuration = 30;
        this.mSbp = ecgEntity.mSbp;
        this.mDbp = ecgEntity.mDbp;
        mEcgArray.addAll(ecgEntity.mECGArray);
        mPpgArray.addAll(ecgEntity.mPPGArray);
        mRateArray.addAll(ecgEntity.mRateArray);
        // Weight (in grams) and height (in cm) come from settings as strings. A blank or
        // non-numeric value throws NumberFormatException here and aborts construction. Example:
        // weight 70000 and height 170 give 10*70000/28900, about 24.2.
        this.mBmi = 10 * Float.parseFloat(AppConfig.getWeight()) / (Float.parseFloat(AppConfig.getHeight()) * Float.parseFloat(AppConfig.getHeight()));
        this.mIsSync = false;

        // parseFatigue must come after parseRateArray because it reads mRateAvg, and after the
        // mSbp and mDbp copies because it only estimates pressure when both are zero.
        parseRateArray();
        parseEcgArray();
        parsePpgArray();

        parseFatigue();
    }

    /**
     * Joins the rates into mRates and sets min, max and a mean of the positive rates only.
     * Example: [0, 72, 80] seeds min and max with 0, sums 152 over two positive rates for an
     * average of 76, ends with min 0 and max 80, and gives "0,72,80". An empty list leaves every
     * value 0 and mRates empty.
     */
    private void parseRateArray() {
        try {
            StringBuilder builder = new StringBuilder();
            int rateArraySize = 0;
            for (int rate : mRateArray) {
                // Min and max are seeded from the first element only.
                if (builder.length() == 0) {
                    mRateMin = mRateMax = rate;
                }
                if (rate > 0) {
                    rateArraySize++;
                    // mRateAvg accumulates onto its current value, which is 0 only when this runs
                    // from the EcgEntity constructor.
                    mRateAvg += rate;
                }
                builder.append(rate).append(",");
                if (rate < mRateMin) {
                    mRateMin = rate;
                }
                if (rate > mRateMax) {
                    mRateMax = rate;
                }
            }
            // Drops the trailing comma, which exists only when at least one rate was appended.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            if (rateArraySize > 0) {
                // Integer division truncates, so a sum of 153 over 2 rates gives 76; with no
                // positive rates the average stays 0.
                mRateAvg /= rateArraySize;
            }
            mRates = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the ECG samples into mECGs, copies them into an int array for EcgAnalyze, and takes
     * the health type and HRV values from its results. If the analysis throws, mECGs is already
     * set while mType and the HRV fields stay 0.
     */
    private void parseEcgArray() {
        try {
            Log.i(TAG, "====================parseEcgArray start");
            StringBuilder builder = new StringBuilder();
            int[] ecgArray = new int[mEcgArray.size()];
            for (int i = 0; i < mEcgArray.size(); i++) {
                int item = mEcgArray.get(i);
                builder.append(item).append(",");
                ecgArray[i] = item;
            }
            mECGs = builder.toString();
            // Thirty entries, all 1, passed as both the second and third arguments to EcgAnalyze.
            int[] pnnArray = new int[30];
            for (int i = 0; i < pnnArray.length; i++) {
                pnnArray[i] = 1;
            }
            EcgAnalyze ecgAnalyze = new EcgAnalyze(ecgArray, pnnArray, pnnArray);
            ecgAnalyze.parseMarks();
            ecgAnalyze.parseHealthIndex();
            this.mType = ecgAnalyze.getHealthType();
            HrvInfo hrvInfo = ecgAnalyze.getHrvInfo();
            // With no HRV info the five HRV fields keep their previous values, which are 0 on the
            // EcgEntity path.
            if (hrvInfo != null) {
                this.mRmssd = hrvInfo.RMSSD;
                this.mPnn50 = hrvInfo.PNN50;
                this.mLF = hrvInfo.LF;
                this.mHF = hrvInfo.HF;
                this.mLH = hrvInfo.LFHF;
            }
            Log.i(TAG, "====================parseEcgArray end.. hrvInfo: " + hrvInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "====================parseEcgArray error");
        }
    }

    /**
     * No try block is needed because only joining happens here; an empty list gives an empty
     * string.
     */
    private void parsePpgArray() {
        StringBuilder builder = new StringBuilder();
        for (int item : mPpgArray) {
            builder.append(item).append(",");
        }
        mPPGs = builder.toString();
    }

    /**
     * Estimates blood pressure from average rate and user age only when both readings are zero,
     * then draws oxygen and fatigue at random. If the pulse estimate throws, the catch also skips
     * the oxygen and fatigue draws, leaving both 0.
     */
    private void parseFatigue() {
        try {
            if (mSbp == 0 && mDbp == 0) {
                // A low or missing average, including 0 when no positive rates were seen, is
                // replaced by 70 to 74, and that replacement is stored in mRateAvg itself.
                if (mRateAvg <= 50) {
                    mRateAvg = 70 + new Random().nextInt(5);
                }
                PulseAnalyzer analyzer = new PulseAnalyzer().pulseBpAlgo(mRateAvg, CommonUtils.getUserAge());
                mSbp = analyzer.getSbp();
                mDbp = analyzer.getDbp();
            }
            // Oxygen is one of the four listed values chosen uniformly, not taken from the
            // samples.
            int[] array = new int[]{96, 97, 98, 99};
            Random random = new Random();
            mOxygen = array[random.nextInt(array.length)];
            // Picks one of three bands uniformly: 0 gives 80 to 99, 1 gives 40 to 59, and 2 gives
            // 1 to 19.
            int rateType = random.nextInt(3);
            if (rateType == 0) {
                mFatigue = 80 + random.nextInt(20);
            } else if (rateType == 1) {
                mFatigue = 40 + random.nextInt(20);
            } else if (rateType == 2) {
                mFatigue = 1 + random.nextInt(19);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Prints the full sample lists as well, so the output grows with the recording length.
     */
    @Override
    public String toString() {
        return "EcgCache{" +
                "mId=" + mId +
                ", mStartTime=" + mStartTime +
                ", mSbp=" + mSbp +
                ", mDbp=" + mDbp +
                ", mRateAvg=" + mRateAvg +
                ", mRateMin=" + mRateMin +
                ", mRateMax=" + mRateMax +
                ", mOxygen=" + mOxygen +
                ", mFatigue=" + mFatigue +
                ", mBmi=" + mBmi +
                ", mRmssd=" + mRmssd +
                ", mPnn50=" + mPnn50 +
                ", mLF=" + mLF +
                ", mHF=" + mHF +
                ", mLH=" + mLH +
                ", mType=" + mType +
                ", mFrequency=" + mFrequency +
                ", mDuration=" + mDuration +
                ", mECGs='" + mECGs + '\'' +
                ", mPPGs='" + mPPGs + '\'' +
                ", mRates='" + mRates + '\'' +
                ", mIsSync=" + mIsSync +
                ", mServerId=" + mServerId +
                ", mAIUrl='" + mAIUrl + '\'' +
                ", mEcgArray=" + mEcgArray +
                ", mPpgArray=" + mPpgArray +
                ", mRateArray=" + mRateArray +
                '}';
    }

    /**
     * Accessor pairs named after the m-prefixed fields; they read and write the public fields
     * directly with no checks.
     */
    public Long getMId() {
        return this.mId;
    }

    public void setMId(Long aId) {
        this.mId = aId;
    }

    public long getMStartTime() {
        return this.mStartTime;
    }

    public void setMStartTime(long aStartTime) {
        this.mStartTime = aStartTime;
    }

    public int getMSbp() {
        return this.mSbp;
    }

    public void setMSbp(int aSbp) {
        this.mSbp = aSbp;
    }

    public int getMDbp() {
        return this.mDbp;
    }

    public void setMDbp(int aDbp) {
        this.mDbp = aDbp;
    }

    public int getMRateAvg() {
        return this.mRateAvg;
    }

    public void setMRateAvg(int aRateAvg) {
        this.mRateAvg = aRateAvg;
    }

    public int getMRateMin() {
        return this.mRateMin;
    }

    public void setMRateMin(int aRateMin) {
        this.mRateMin = aRateMin;
    }

    public int getMRateMax() {
        return this.mRateMax;
    }

    public void setMRateMax(int aRateMax) {
        this.mRateMax = aRateMax;
    }

    public int getMOxygen() {
        return this.mOxygen;
    }

    public void setMOxygen(int aOxygen) {
        this.mOxygen = aOxygen;
    }

    public int getMFatigue() {
        return this.mFatigue;
    }

    public void setMFatigue(int aFatigue) {
        this.mFatigue = aFatigue;
    }

    public double getMBmi() {
        return this.mBmi;
    }

    public void setMBmi(double aBmi) {
        this.mBmi = aBmi;
    }

    public double getMRmssd() {
        return this.mRmssd;
    }

    public void setMRmssd(double aRmssd) {
        this.mRmssd = aRmssd;
    }

    public double getMPnn50() {
        return this.mPnn50;
    }

    public void setMPnn50(double aPnn50) {
        this.mPnn50 = aPnn50;
    }

    public double getMLF() {
        return this.mLF;
    }

    public void setMLF(double aLF) {
        this.mLF = aLF;
    }

    public double getMHF() {
        return this.mHF;
    }

    public void setMHF(double aHF) {
        this.mHF = aHF;
    }

    public double getMLH() {
        return this.mLH;
    }

    public void setMLH(double aLH) {
        this.mLH = aLH;
    }

    public int getMType() {
        return this.mType;
    }

    public void setMType(int aType) {
        this.mType = aType;
    }

    public int getMFrequency() {
        return this.mFrequency;
    }

    public void setMFrequency(int aFrequency) {
        this.mFrequency = aFrequency;
    }

    public int getMDuration() {
        return this.mDuration;
    }

    public void setMDuration(int aDuration) {
        this.mDuration = aDuration;
    }

    public String getMECGs() {
        return this.mECGs;
    }

    public void setMECGs(String aECGs) {
        this.mECGs = aECGs;
    }

    public String getMPPGs() {
        return this.mPPGs;
    }

    public void setMPPGs(String aPPGs) {
        this.mPPGs = aPPGs;
    }

    public String getMRates() {
        return this.mRates;
    }

    public void setMRates(String aRates) {
        this.mRates = aRates;
    }

    public boolean getMIsSync() {
        return this.mIsSync;
    }

    public void setMIsSync(boolean aIsSync) {
        this.mIsSync = aIsSync;
    }

    public Long getMServerId() {
        return this.mServerId;
    }

    public void setMServerId(Long aServerId) {
        this.mServerId = aServerId;
    }

    public String getMAIUrl() {
        return this.mAIUrl;
    }

    public void setMAIUrl(String aAIUrl) {
        this.mAIUrl = aAIUrl;
    }
}
