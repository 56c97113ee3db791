/*
 * Displays one stored ECG recording. It parses the comma-separated ECG, PPG and heart-rate strings
 * of the EcgCache passed in the launching intent, filters and normalizes the samples, and shows
 * them as scrollable wave charts with a bubble chart of arrhythmia markers that shares the ECG's x
 * units. initData parses everything first and then builds the heart-rate chart and the arrhythmia
 * summary from the marks found. The wave and marker charts are only built once the window has
 * focus and the views are measured. A seek bar, a drag on the ECG chart and a tap on a summary row
 * all move the charts together over a shared 750-sample visible window. The presenter runs the AI
 * analysis when no result link is stored and reports back through updateAIData.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.BarLineScatterCandleBubbleRenderer;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.EcgAnalysisResult;
import com.galdaro.xband.cache.EcgMark;
import com.galdaro.xband.cache.EcgWaveMarker;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.mvp.presenter.EcgRecordPresenter;
import com.galdaro.xband.third.ShareUtil;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.CommonUtils;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.DimenUtil;
import com.galdaro.xband.utils.ImageUtil;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Acts as the presenter's view. The presenter is created at the start of initCache and released in
 * onDestroy.
 */
public class EcgRecordActivity extends HomeBaseActivity implements EcgRecordPresenter.EcgRecordView {

    /**
     * Intent extra key under which the serialized EcgCache travels; initCache reads it back with
     * getSerializableExtra.
     */
    public static final String ECG_CACHE = "ecg_cache";
    public static final String ECG_INDEX = "ecg_index";
    private static final String TAG = "EcgRecord";

    CombinedChart mEcgChartView;
    CombinedChart mPpgChartView;
    BubbleChart mEcgMakerView;
    EcgHrChartView mEcgHrChartView;
    ECGSeekBar mSeekBar;
    TextView mStartTime;
    ViewGroup mAnalysisResult;
    View mExpandView;
    TextView mRateAvg;
    TextView mSeekTime;
    HealthIndexView mHealthIndexView;
    View mLayout1;
    View mLayout2;
    View mLayout3;
    ViewGroup mLayoutHealth;
    TextView mHealthType;
    ViewGroup mLayoutSuggest;
    TextView mSuggest;
    ViewGroup mLayoutAnalyzer;
    ImageView mEcgAI;
    Button mAIAnalysis;
    TextView mAIAnalysisTip;
    ScrollView mScrollView;
    TitleBar mTitleBar;
    ImageView imageAnalyzer;

    private EcgRecordPresenter mPresenter;
    private Random mRandom = new Random();
    private boolean mExpand = false;
    /**
     * Label resources indexed directly by mCache.mType, so the type must lie in 0..3;
     * mHealthIconArray on the next line uses the same index.
     */
    private int[] mHealthArray = {R.string.real_ecg_012, R.string.real_ecg_009, R.string.real_ecg_010, R.string.real_ecg_011};
    private int[] mHealthIconArray = {R.mipmap.band_health_ecg_logo_0, R.mipmap.band_health_ecg_logo_1, R.mipmap.band_health_ecg_logo_2, R.mipmap.band_health_ecg_logo_3};
    /**
     * Ten suggestion texts; initHealthSuggest picks one at random for record types 1 to 3.
     */
    private int[] mSuggestValue = {
            R.string.ecg_detail_health_good_1,
            R.string.ecg_detail_health_good_2,
            R.string.ecg_detail_health_good_3,
            R.string.ecg_detail_health_good_4,
            R.string.ecg_detail_health_good_5,
            R.string.ecg_detail_health_normal_1,
            R.string.ecg_detail_health_normal_2,
            R.string.ecg_detail_health_normal_3,
            R.string.ecg_detail_health_normal_4,
            R.string.ecg_detail_health_normal_5,
    };
    private List<HeartRate> mRates = new ArrayList<>();
    private List<Float> mEcgPoints = new ArrayList<>();
    private List<Float> mPpgPoints = new ArrayList<>();
    /**
     * Marks produced by EcgAnalyze in initECGData; each carries an index into the ECG samples and
     * a type code, used by the marker chart and the summary.
     */
    private List<EcgMark> mEcgMarkList = new ArrayList<>();
    /**
     * Localized arrhythmia name mapped to its explanation; showAnalysisResultView looks entries up
     * by the result's toString to fill mArrhythmiaMap.
     */
    private Map<String, String> mAllArrhythmia = new LinkedHashMap<>();
    /**
     * Holds only the entries for rows actually shown, or the failure line with its tips;
     * showAnalyzerDialog(0) lists it.
     */
    private Map<String, String> mArrhythmiaMap = new LinkedHashMap<>();
    private Map<String, String> mHrvInfoMap = new LinkedHashMap<>();
    /**
     * For every EcgAnalysisResult, the positions where it was found. It is filled by
     * initAnalysisResultData and analyzeOtherArrhythmia and read when a summary row is tapped.
     */
    private Map<EcgAnalysisResult, List<Integer>> mECGAnalysisResultTypeMap = new LinkedHashMap<>();
    private LayoutInflater mInflater;
    private EcgCache mCache;
    private EcgHrChangeListener mEcgHrChangeListener = new EcgHrChangeListenerImpl();
    private ProgressListener mProgressListener = new ProgressListenerImpl();
    private OnChartGestureListener mChartGestureListener = new ChartGestureListenerImpl();
    /**
     * Number of x units, which are ECG samples, visible at once on the wave and marker charts. It
     * is also subtracted from the sample count to get the seek bar maximum.
     */
    private float viewportSize = 750f;
    /**
     * Which occurrence of the last tapped result the next tap jumps to; it restarts at 0 when a
     * different row is tapped.
     */
    private int mCurClickedIndex;
    private String mAnalysisResultClickedName = "";
    private ShareUtil mShareUtil;

    /**
     * Opens the screen for one record; the cache travels as a serializable extra.
     */
    public static void start(Context context, EcgCache cache) {
        Intent intent = new Intent(context, EcgRecordActivity.class);
        intent.putExtra(ECG_CACHE, cache);
        context.startActivity(intent);
    }

    public static void start(Context context, EcgCache cache, int index) {
        Intent intent = new Intent(context, EcgRecordActivity.class);
        intent.putExtra(ECG_CACHE, cache);
        intent.putExtra(ECG_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_ecg_record);
        // Binding must follow setContentView so the @OnClick handler on onViewClicked can find its
        // views in the inflated layout.
        ButterKnife.bind(this);
        // The suggestion block stays visible only for simplified-Chinese locales.
        if (!AppConfig.isSimpleChinese(this))
            mLayoutSuggest.setVisibility(View.GONE);
    }

    private void initView() {

    }

    @Override
    public void initData() {
        mInflater = getLayoutInflater();
        // Order matters: initMap creates the per-result lists, initCache sets mCache and fills
        // mEcgMarkList, and only then can the heart-rate chart and the arrhythmia summary be built
        // from them.
        initMap();
        initCache();
        initHrChartView();
        initECGAnalysisResultView();
        mShareUtil = new ShareUtil(this);
    }

    /**
     * Fills the arrhythmia explanation table, clears every EcgAnalysisResult and gives it an empty
     * position list, and builds the HRV reference texts with their normal ranges.
     */
    private void initMap() {
        mAllArrhythmia.put(getString(R.string.real_ecg_013), getString(R.string.real_ecg_014));
        mAllArrhythmia.put(getString(R.string.real_ecg_015), getString(R.string.real_ecg_016));
        mAllArrhythmia.put(getString(R.string.real_ecg_017), getString(R.string.real_ecg_018));
        mAllArrhythmia.put(getString(R.string.real_ecg_019), getString(R.string.real_ecg_020));
        mAllArrhythmia.put(getString(R.string.real_ecg_021), getString(R.string.real_ecg_022));
        mAllArrhythmia.put(getString(R.string.real_ecg_023), getString(R.string.real_ecg_024));
        mAllArrhythmia.put(getString(R.string.real_ecg_025), getString(R.string.real_ecg_026));
        mAllArrhythmia.put(getString(R.string.real_ecg_027), getString(R.string.real_ecg_028));
        mAllArrhythmia.put(getString(R.string.real_ecg_029), getString(R.string.real_ecg_030));
        mAllArrhythmia.put(getString(R.string.real_ecg_031), getString(R.string.real_ecg_032));
        mAllArrhythmia.put(getString(R.string.real_ecg_033), getString(R.string.real_ecg_034));
        mAllArrhythmia.put(getString(R.string.real_ecg_035), getString(R.string.real_ecg_036));
        mAllArrhythmia.put(getString(R.string.real_ecg_037), getString(R.string.real_ecg_038));
        mAllArrhythmia.put(getString(R.string.real_ecg_039), getString(R.string.real_ecg_040));
        mAllArrhythmia.put(getString(R.string.real_ecg_041), getString(R.string.real_ecg_042));

        // Enum constants are shared by every instance of this screen, so reset is called on each
        // one before any counting starts for this record.
        for (EcgAnalysisResult result : EcgAnalysisResult.values()) {
            Log.i(TAG, "initMap.. before reset result: " + result);
            result.reset();
            Log.i(TAG, "initMap.. after reset result: " + result);
            // Every result gets its own list, so later get(result) calls find a list for any
            // constant, and results with zero hits still appear as rows in the summary.
            mECGAnalysisResultTypeMap.put(result, new ArrayList<>());
        }
        // Keys are metric names; each value joins a label, a separator string and the normal
        // range, and showAnalyzerDialog(1) lists them in this order.
        mHrvInfoMap.put("BMI", getString(R.string.real_ecg_052) + getString(R.string.real_ecg_053) + "18.5-23.9");
        mHrvInfoMap.put("PNN50", getString(R.string.real_ecg_054) + getString(R.string.real_ecg_053) + "0.75%-12%");
        mHrvInfoMap.put("RMSSD", getString(R.string.real_ecg_055) + getString(R.string.real_ecg_053) + "15-45");
        mHrvInfoMap.put("LF", getString(R.string.real_ecg_056) + getString(R.string.real_ecg_053) + "750-1600");
        mHrvInfoMap.put("HF", getString(R.string.real_ecg_057) + getString(R.string.real_ecg_053) + "770-1178");
        mHrvInfoMap.put("LF/HF", getString(R.string.real_ecg_058) + getString(R.string.real_ecg_053) + "1.5-2.0");
    }

    /**
     * Creates the presenter and, when the intent carries a record, fills every data list and text
     * field from it. Any exception, such as a NumberFormatException from a malformed sample
     * string, is caught and printed, leaving the lists filled up to that point.
     */
    private void initCache() {
        try {
            mPresenter = new EcgRecordPresenter(this);
            mCache = (EcgCache) getIntent().getSerializableExtra(ECG_CACHE);
            if (null != mCache) {
                mStartTime.setText(String.valueOf(DateUtils.getTimeString(mCache.mStartTime)));
                mRateAvg.setText(String.valueOf(mCache.mRateAvg + " bpm"));
                initECGData();
                initPPGData();
                initHRData();
                initHrvData();
                initHealthSuggest();
                initAI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the raw ECG samples, keeping them unchanged in ums for analysis and for the
     * presenter, and stores a filtered, normalized copy in mEcgPoints for drawing, one point per
     * sample.
     */
    private void initECGData() {
        String[] split = mCache.mECGs.split(",");
        int[] ums = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            int value = Integer.parseInt(split[i]);
            // The filter is first stepped with the midpoint of the previous and current sample.
            // Its output is discarded, but the step still shifts the filter history, so the filter
            // sees two inputs per sample. Example: previous 100 and current 140 feed 120 and then
            // 140.
            smoothValue((mECGLast + value) / 2);
            float data = smoothValue(value);
            // The factor is 1 over the largest magnitude among the last 300 filtered values, so
            // factor * data lies in [-1, 1]; with a window peak of 200 and data 50 the point
            // becomes 0.25.
            float factor = scaleECG(data);
            // mECGLast must change only after both filter steps, because the midpoint step reads
            // the previous sample.
            mECGLast = value;
            ums[i] = value;
            mEcgPoints.add(factor * data);
        }
        // 此处填 30s 的数据
        int[] data = new int[30];
        for (int i = 0; i < 30; i ++) {
            data[i] = 1;
        }
        // The analysis gets the unfiltered samples in ums. Its marks are copied into mEcgMarkList
        // for the marker chart and the arrhythmia summary.
        EcgAnalyze analyze = new EcgAnalyze(ums, data, data);
        analyze.parseMarks();
        analyze.parseHealthIndex();
        mEcgMarkList.addAll(analyze.getEcgMarkList());
        // The presenter receives the raw samples together with the record's start time.
        mPresenter.collectEcgData(mCache.mStartTime, ums);
        Log.i(TAG, "type: " + mCache.mType + ", healthIndex: " + analyze.getHealthIndex());
        Log.i(TAG, "ecgMarkList: " + analyze.getEcgMarkList());
    }

    /**
     * Parses the PPG string and expands each sample into ten points stepping linearly from the
     * previous sample, then removes the baseline and scales each point. Example: last 100 and
     * value 200 feed 100, 110, up to 190; 200 itself becomes the first point of the next sample.
     * With no PPG data a single 0 point is added so the chart still has data.
     */
    private void initPPGData() {
        Log.i(TAG, "mCache.mPPGs: " + mCache.mPPGs);
        if (null != mCache.mPPGs && mCache.mPPGs.length() > 0) {
            String[] split1 = mCache.mPPGs.split(",");
            for (String s : split1) {
                int value = Integer.parseInt(s);
                for (int j = 0; j < 10; j++) {
                    // The step uses int arithmetic, so (value - mPPGLast) * j / 10 truncates
                    // toward zero before it is passed on as a float.
                    float data = scalePPG(smoothPPG(mPPGLast + (value - mPPGLast) * j / 10));
                    mPpgPoints.add(data);
                }
                // mPPGLast starts at 0, so the first sample ramps up from 0.
                mPPGLast = value;
            }
        } else {
            mPpgPoints.add(0.0f);
        }
        Log.i(TAG, "ecgSize: " + mEcgPoints.size() + ", mEcgPoints: " + mEcgPoints);
        Log.i(TAG, "ppgSize: " + mPpgPoints.size() + ", mPpgPoints: " + mPpgPoints);
    }

    /**
     * Adds one HeartRate per entry. A 0 reading is replaced by the record's average, and a missing
     * or empty string yields a single 0 entry so the chart always has one point.
     */
    private void initHRData() {
        if (null != mCache.mRates && mCache.mRates.length() > 0) {
            String[] split1 = mCache.mRates.split(",");
            for (String s : split1) {
                int rate = Integer.parseInt(s);
                if (rate == 0)
                    rate = mCache.mRateAvg;
                mRates.add(new HeartRate(rate));
            }
        } else {
            mRates.add(new HeartRate(0));
        }
    }

    /**
     * Adds one analyzer row per device feature that is supported and hides the AI controls when
     * the device lacks ECG AI. The six HRV rows are added in every case. Each status icon comes
     * from HrvUtils with the value and its bounds, such as 140 and 90 for systolic and 90 and 60
     * for diastolic pressure.
     */
    private void initHrvData() {
        boolean isHeartRate = DeviceFeatures.isSupportHeartRate();
        boolean isBloodPressure = DeviceFeatures.isSupportBloodPressure();
        boolean isBloodOxygen = DeviceFeatures.isSupportBloodOxygen();
        boolean isFatigue = DeviceFeatures.isSupportFatigue();
        boolean isEcgAi = DeviceFeatures.isSupportEcgAI();
        Log.i(TAG, "initHrvData.. isSupport.. hr: " + isHeartRate + ", bp: " + isBloodPressure + ", bo: " + isBloodOxygen + ", fa: " + isFatigue + ", ai: " + isEcgAi);
        if (isBloodPressure)
            addHrvData(getString(R.string.x_band_health_003) + ":" + mCache.mSbp + "/" + mCache.mDbp + " mmHg", R.mipmap.band_ecg_detail_bp, HrvUtils.getBPIconResId(mCache.mSbp, 140, 90, mCache.mDbp, 90, 60));
        if (isHeartRate)
            addHrvData(getString(R.string.x_band_health_001) + ":" + mCache.mRateMax + "/" + mCache.mRateMin + " bpm", R.mipmap.band_ecg_detail_hr, HrvUtils.getHrvIconResId(mCache.mRateAvg, 100, 60));
        if (isBloodOxygen)
            addHrvData(getString(R.string.x_band_health_002) + ":" + mCache.mOxygen + "%", R.mipmap.band_ecg_detail_oxygen, R.mipmap.band_ecg_detail_normal);
        if (isFatigue)
            addHrvData(getString(R.string.x_band_health_026), R.mipmap.band_ecg_detail_fatigue, HrvUtils.getFAIconResId(mCache.mFatigue, 30, 70));
        if (!isEcgAi) {
            mEcgAI.setVisibility(View.GONE);
            mAIAnalysis.setVisibility(View.GONE);
            mAIAnalysisTip.setVisibility(View.GONE);
        }
        // The bounds passed for the HRV rows match the normal ranges written into mHrvInfoMap;
        // PNN50 is passed as a fraction, 0.0075 to 0.12 for 0.75%-12%.
        addHrvData("BMI=" + scaleValue(mCache.mBmi, 1), R.mipmap.band_ecg_detail_bm, HrvUtils.getHrvIconResId(mCache.mBmi, 23.9, 18.5));
        addHrvData("PNN50=" + DimenUtil.getPercentInt(mCache.mPnn50), R.mipmap.band_ecg_detail_pn, HrvUtils.getHrvIconResId(mCache.mPnn50, 0.12, 0.0075));
        addHrvData("RMSSD=" + (int) scaleValue(mCache.mRmssd, 0), R.mipmap.band_ecg_detail_rm, HrvUtils.getHrvIconResId(mCache.mRmssd, 45.0, 15.0));
        addHrvData("LF=" + (int) scaleValue(mCache.mLF, 0), R.mipmap.band_ecg_detail_lf, HrvUtils.getHrvIconResId(mCache.mLF, 1600.0, 750.0));
        addHrvData("HF=" + (int) scaleValue(mCache.mHF, 0), R.mipmap.band_ecg_detail_hf, HrvUtils.getHrvIconResId(mCache.mHF, 1178.0, 770.0));
        addHrvData("LH=" + scaleValue(mCache.mLH, 2), R.mipmap.band_ecg_detail_lh, HrvUtils.getHrvIconResId(mCache.mLH, 2.0, 1.5));
    }

    /**
     * Inflates one row without attaching it, sets the text with the metric icon on its left and
     * the status image as the row icon's background, then adds it to mLayoutAnalyzer.
     */
    private void addHrvData(String info, int iconResId, int statusResId) {
        View view = mInflater.inflate(R.layout.activity_ecg_record_hrv, mLayoutAnalyzer, false);
        TextView item = view.findViewById(R.id.item);
        ImageView icon = view.findViewById(R.id.item_icon);
        item.setText(info);
        item.setCompoundDrawables(HrvUtils.getDrawableByResId(this, iconResId), null, null, null);
        icon.setBackgroundResource(statusResId);
        mLayoutAnalyzer.addView(view);
    }

    /**
     * mCache.mType indexes the label and icon arrays, so it must be 0..3. For types 1 to 3 a
     * random suggestion is shown and the gauge gets a random value: nextInt(15) gives 0..14, so
     * type 3 shows 25..39, type 2 shows 55..69 and type 1 shows 80..94. Type 0 shows 0 and leaves
     * the suggestion text as laid out.
     */
    private void initHealthSuggest() {
        mHealthType.setText(mHealthArray[mCache.mType]);
        // setCompoundDrawables draws with the drawable's existing bounds, which getDrawableByResId
        // sets.
        mHealthType.setCompoundDrawables(getDrawableByResId(mHealthIconArray[mCache.mType]), null, null, null);
        int index = 0;
        switch (mCache.mType) {
            case 3:
                mSuggest.setText(mSuggestValue[mRandom.nextInt(mSuggestValue.length)]);
                index = mRandom.nextInt(15) + 25;
                break;
            case 2:
                mSuggest.setText(mSuggestValue[mRandom.nextInt(mSuggestValue.length)]);
                index = mRandom.nextInt(15) + 55;
                break;
            case 1:
                mSuggest.setText(mSuggestValue[mRandom.nextInt(mSuggestValue.length)]);
                index = mRandom.nextInt(15) + 80;
                break;
            case 0:
                index = 0;
                break;
        }
        mHealthIndexView.setHealthIndex(index);
    }

    /**
     * A link of four characters or fewer counts as no AI result: the image is cleared and the
     * presenter is asked to run the analysis, whose link later arrives through updateAIData.
     * Otherwise the button is shown in its completed state at once.
     */
    private void initAI() {
        mAIAnalysisTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        if (null == mCache.mAIUrl || mCache.mAIUrl.length() <= 4) {
            mEcgAI.setImageBitmap(null);
            mPresenter.runAIAnalysis(mCache);
        } else {
            mEcgAI.setImageResource(R.mipmap.bane_health_ecg_ai);
            mAIAnalysis.setText(R.string.real_ecg_059);
            mAIAnalysis.setBackgroundResource(R.drawable.bg_ecg_ai_complete);
        }
    }

    /**
     * Filter history: smoothX holds the last 21 inputs so x[n-10] and x[n-20] can be read, and
     * smoothY holds the last 3 outputs.
     */
    private float[] smoothX = new float[21];
    private float[] smoothY = new float[3];

    /**
     * Recursive filter y[n] = x[n] - 2x[n-10] + x[n-20] + 2y[n-1] - y[n-2], taken from the
     * coefficient arrays with inA[0] = 1. After y[n] is computed both histories shift by one place
     * to free index 0, so every call advances the filter state whether or not its result is used.
     */
    private float smoothValue(int value) {
        float[] inA = {1, -2, 1};
        float[] inB = {1, -2, 1};
        smoothX[0] = value;
        smoothY[0] = inB[0] * smoothX[0] + inB[1] * smoothX[10] + inB[2] * smoothX[20] - inA[1] * smoothY[1] - inA[2] * smoothY[2];
        smoothY[0] = smoothY[0] / inA[0];
        // System.arraycopy treats overlapping ranges as if copied through a temporary buffer, so
        // shifting in place keeps the older values intact.
        System.arraycopy(smoothX, 0, smoothX, 1, 20);
        System.arraycopy(smoothY, 0, smoothY, 1, 2);
        return smoothY[0];
    }

    private int mECGLast = 0;
    private List<Float> mECGScale = new LinkedList<>();
    /**
     * Keeps a sliding window of the last 300 values and returns 1 divided by the largest magnitude
     * in it; the caller multiplies by this factor to normalize.
     */
    private float scaleECG(float value) {
        if (mECGScale.size() < 300) {
            mECGScale.add(value);
        } else {
            // Dropping the head keeps the window at 300 entries; removing the first element of a
            // LinkedList takes constant time.
            mECGScale.remove(0);
            mECGScale.add(value);
        }
        float max = 0;
        for (Float f : mECGScale)
            if (Math.abs(f) > max)
                max = Math.abs(f);
        return 1.0f / max;
    }

    private int mPPGLast = 0;
    private List<Float> mPPGSmooth = new LinkedList<>();

    /**
     * Subtracts the mean of the last 300 inputs, current one included, to remove a slow baseline:
     * with window contents 100, 110 and 120 and current 120, the result is 120 - 110 = 10. Leading
     * zeros are returned as 0 without entering the window, so silence before the first sample does
     * not pull the mean down.
     */
    private float smoothPPG(float value) {
        float last = value;
        if (last == 0 && mPPGSmooth.size() == 0)
            return 0;
        if (mPPGSmooth.size() < 300) {
            mPPGSmooth.add(last);
        } else {
            mPPGSmooth.remove(0);
            mPPGSmooth.add(last);
        }
        float sum = 0;
        for (Float aFloat : mPPGSmooth) {
            sum += aFloat;
        }
        return last - sum / mPPGSmooth.size();
    }

    private List<Float> mPPGScale = new LinkedList<>();
    /**
     * Works like scaleECG but returns the value already scaled to 0.9 of the window's peak
     * magnitude, so points stay within [-0.9, 0.9]; value 30 with a window peak of 60 gives 0.45.
     * Leading zeros pass through as 0 without entering the window.
     */
    private float scalePPG(float value) {
        if (value == 0 && mPPGScale.size() == 0)
            return 0;
        if (mPPGScale.size() < 300) {
            mPPGScale.add(value);
        } else {
            mPPGScale.remove(0);
            mPPGScale.add(value);
        }
        float max = 0;
        for (Float f : mPPGScale)
            if (Math.abs(f) > max)
                max = Math.abs(f);
        return (0.9f * value) / max;
    }

    /**
     * Sets bounds to the drawable's minimum size because compound drawables are drawn with
     * whatever bounds they already have.
     */
    private Drawable getDrawableByResId(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Rounds half up to the given number of decimal places: scale 1 turns 21.46 into 21.5, and
     * scale 0 turns 44.5 into 45.0.
     */
    private double scaleValue(double value, int scale) {
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * Builds the full summary only for an abnormal type (mType > 0) with at least one mark.
     * Otherwise it hides the detail blocks, shows the red failure line and stores the wearing tips
     * as that line's explanation.
     */
    private void initECGAnalysisResultView() {
        if (null != mCache) {
            if (mCache.mType > 0 && mEcgMarkList.size() > 0) {
                initAnalysisResultData();
                showAnalysisResultView();
            } else {
                showOrHideFailedData(false);
                setNoArrhythmiaView(getString(R.string.real_ecg_043), Color.RED);
                String tip = getString(R.string.real_ecg_045) + "\n" +
                        getString(R.string.real_ecg_046) + "\n" +
                        getString(R.string.real_ecg_047) + "\n" +
                        getString(R.string.real_ecg_048) + "\n" +
                        getString(R.string.real_ecg_049) + "\n" +
                        getString(R.string.real_ecg_050) + "\n";
                mArrhythmiaMap.put(getString(R.string.real_ecg_043), tip);
            }
        }
    }

    /**
     * Adds a single summary row without a count; a red colour also puts the failure icon on its
     * left.
     */
    private void setNoArrhythmiaView(String name, int color) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_ecg_record_item, mAnalysisResult, false);
        ButterKnife.findById(view, R.id.arrhythmia_count).setVisibility(View.GONE);
        TextView nameView = ButterKnife.findById(view, R.id.arrhythmia_name);
        nameView.setText(name);
        nameView.setTextColor(color);
        if (color == Color.RED) {
            Drawable drawable = getResources().getDrawable(R.mipmap.real_ecg_failed);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nameView.setCompoundDrawables(drawable, null, null, null);
        }
        mAnalysisResult.addView(view);
        mAnalysisResult.invalidate();
    }

    /**
     * Hiding also hides the three AI controls; showing again does not bring those back.
     */
    private void showOrHideFailedData(boolean show) {
        mExpandView.setVisibility(show ? View.VISIBLE : View.GONE);
        mLayoutAnalyzer.setVisibility(show ? View.VISIBLE : View.GONE);
        mLayoutHealth.setVisibility(show ? View.VISIBLE : View.GONE);
        mLayoutSuggest.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            mEcgAI.setVisibility(View.GONE);
            mAIAnalysis.setVisibility(View.GONE);
            mAIAnalysisTip.setVisibility(View.GONE);
        }
    }

    /**
     * For each mark with a positive type, records the mark's sample index under its result and
     * appends that result's marker name to a string. That string is then searched for repeated
     * marker runs that count as further results.
     */
    private void initAnalysisResultData() {
        StringBuilder markers = new StringBuilder();
        List<Integer> indexList = null;
        for (EcgMark mark : mEcgMarkList) {
            int type = mark.type;
            if (type > 0) {
                EcgAnalysisResult result = EcgAnalysisResult.findECGAnalysisResult(type);
                indexList = mECGAnalysisResultTypeMap.get(result);
                indexList.add(mark.index);
                EcgWaveMarker eachMarker = result.getMarker();
                markers.append(eachMarker.name());
            }
        }
        Log.i(TAG, "initAnalysisResultData.. markers: " +  markers);
        Log.i(TAG, "initAnalysisResultData.. indexList: " +  indexList);
        Log.i(TAG, "initAnalysisResultData.. mECGAnalysisResultTypeMap: " +  mECGAnalysisResultTypeMap);

        String markerResult = markers.toString();

        // Each call records every run in which the given marker sequence repeats at least twice in
        // a row, under the result given.
        analyzeOtherArrhythmia(markerResult, "VN", EcgAnalysisResult.VCR);// VN:VCR
        analyzeOtherArrhythmia(markerResult, "NVV", EcgAnalysisResult.VTR);// NVV:VTR
        analyzeOtherArrhythmia(markerResult, "NNV", EcgAnalysisResult.VTR);// NNV:VTR
        analyzeOtherArrhythmia(markerResult, "SN", EcgAnalysisResult.SCR);// SN:SCR
        analyzeOtherArrhythmia(markerResult, "NNS", EcgAnalysisResult.STR);// NNS:STR
    }

    /**
     * This finds runs in which marker appears at least twice in a row and records the start index
     * of each run against result. At each hit the pattern is extended by one more marker for as
     * long as it still matches at that same index. Example: with source "VNVNVN" and marker "VN",
     * "VNVN" matches at 0 and "VNVNVN" matches at 0, but the 8-character pattern does not. Length
     * is then 6, index 0 is added and the search resumes from offset 6, the end of that run, with
     * the pattern back at two markers.
     */
    private void analyzeOtherArrhythmia(String source, String marker, EcgAnalysisResult result) {
        if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(marker)) {
            int index = 0;
            int accumulation = 0;
            String pattern = marker + marker;
            // The loop ends when indexOf no longer finds the two-marker pattern from the current
            // offset.
            while (index != -1) {
                index = source.indexOf(pattern, accumulation);
                if (index != -1) {
                    int newIndex = index;
                    int length = 0;
                    // grow the pattern while it still matches at the found position
                    while (newIndex == index) {
                        length = pattern.length();
                        pattern = pattern + marker;
                        newIndex = source.indexOf(pattern, index);
                    }
                    // The index stored here is a character offset into the joined marker names,
                    // not a sample index like the ones added from marks.
                    mECGAnalysisResultTypeMap.get(result).add(index);
                    // The next search starts at the end of this run, again for two markers.
                    accumulation = index + length;
                    pattern = marker + marker;
                }
            }
        }
    }

    /**
     * Shows the summary only when FAILED marks are at most half of all marks: with 10 marks, 5
     * failed give 0.5 and pass, while 6 give 0.6 and lead to the failure line. Once it passes,
     * FAILED is removed from the map, so a later call from the expand toggle finds null and passes
     * straight through.
     */
    private void showAnalysisResultView() {
        List<Integer> integers = mECGAnalysisResultTypeMap.get(EcgAnalysisResult.FAILED);
        if (null == integers || Float.compare((integers.size() * 1f / mEcgMarkList.size()), 0.5f) <= 0) {
            if (null != integers)
                mECGAnalysisResultTypeMap.remove(EcgAnalysisResult.FAILED);
            // Rows are rebuilt on every call, so the old ones are removed first; mArrhythmiaMap
            // entries are simply overwritten under the same keys.
            mAnalysisResult.removeAllViews();
            List<Map.Entry<EcgAnalysisResult, List<Integer>>> list = new ArrayList<>(mECGAnalysisResultTypeMap.entrySet());
            // Sorts by number of hits, most first. Collections.sort is stable, so ties, including
            // all zero-hit results, keep the enum order they were given in initMap.
            Collections.sort(list, new Comparator<Map.Entry<EcgAnalysisResult, List<Integer>>>() {
                @Override
                public int compare(Map.Entry<EcgAnalysisResult, List<Integer>> o1, Map.Entry<EcgAnalysisResult, List<Integer>> o2) {
                    return o2.getValue().size() - o1.getValue().size();
                }
            });
            int index = 0;
            for (Map.Entry<EcgAnalysisResult, List<Integer>> entry : list) {
                // When collapsed only the first three rows, ranks 0 to 2, are shown; when expanded
                // every result appears, including those with zero hits.
                if (!mExpand && index > 2)
                    break;
                EcgAnalysisResult result = entry.getKey();
                List<Integer> indexList = entry.getValue();
                View view = LayoutInflater.from(this).inflate(R.layout.activity_ecg_record_item, mAnalysisResult, false);
                // The row id is its rank; the name tag set below holds the marker name that
                // processClick uses to find the tapped result.
                view.setId(index);
                view.setOnClickListener(this);
                String nameWithMarker = result.toString();
                String markName = result.getMarkName();
                Log.i(TAG, "name: " + nameWithMarker + ", markName: " + markName + ", count: " + indexList.size());
                ((TextView) view.findViewById(R.id.arrhythmia_name)).setTag(markName);
                ((TextView) view.findViewById(R.id.arrhythmia_name)).setText(nameWithMarker);
                ((TextView) view.findViewById(R.id.arrhythmia_count)).setText(String.valueOf("x" + indexList.size()));
                mAnalysisResult.addView(view);
                // nameWithMarker equals result.toString, so the explanation is looked up by the
                // same key it is stored under; a name missing from mAllArrhythmia stores null.
                mArrhythmiaMap.put(result.toString(), mAllArrhythmia.get(nameWithMarker));
                index++;
            }
            mAnalysisResult.invalidate();
        } else {
            // Too many FAILED marks: the same failure line and wearing tips as in
            // initECGAnalysisResultView.
            showOrHideFailedData(false);
            setNoArrhythmiaView(getString(R.string.real_ecg_043), Color.RED);
            Log.i(TAG, "波形质量较差，请调整佩戴方式");
            String tip = getString(R.string.real_ecg_045) + "\n" +
                    getString(R.string.real_ecg_046) + "\n" +
                    getString(R.string.real_ecg_047) + "\n" +
                    getString(R.string.real_ecg_048) + "\n" +
                    getString(R.string.real_ecg_049) + "\n" +
                    getString(R.string.real_ecg_050) + "\n";
            mArrhythmiaMap.put(getString(R.string.real_ecg_043), tip);
        }
    }

    @Override
    public void initListener() {
        // The left title bar image closes the screen; the right one does nothing.
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightImageClick() {
            }
        });
        mEcgChartView.setOnChartGestureListener(mChartGestureListener);
        mSeekBar.addSeekbarListener(mProgressListener);
        mEcgHrChartView.setEcgHrChangeListener(mEcgHrChangeListener);
    }

    /**
     * Charts are built here rather than in initData because initWaveView and initEcgMakerView use
     * measured view sizes, which are zero before layout. This runs on every focus gain and sets
     * the chart data again each time. The seek bar maximum is the last left edge that still fills
     * a full window: 7500 points give 6750, and fewer than 750 give 0.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            initWaveView(mEcgChartView, mEcgPoints);
            initWaveView(mPpgChartView, mPpgPoints);
            // The PPG chart cannot be dragged; it only follows the seek bar.
            mPpgChartView.setTouchEnabled(false);
            initEcgMakerView();
            mSeekBar.setMax(Math.max(mEcgPoints.size() - (int) viewportSize, 0));
        }
    }

    private void initHrChartView() {
        // Reads mCache, so initCache must have set it beforehand.
        mEcgHrChartView.initialize(mRates, mCache.mRateMax, mCache.mRateMin);
    }

    /**
     * Configures a line chart for horizontal dragging without zoom and without axes, legend or
     * offsets, then fits the y range to the view's shape. The height formula is vHeight / vWidth *
     * (viewportSize / 100), so one y unit spans as many pixels as 100 samples do horizontally; a
     * 300 by 1080 px view gives about 2.08, an axis of ±1.04 that just covers normalized ECG in
     * [-1, 1].
     */
    private void initWaveView(CombinedChart logChart, List<Float> data) {
        logChart.setNoDataText("");
        logChart.setDrawGridBackground(false);
        Description description = logChart.getDescription();
        description.setText("");
        logChart.setTouchEnabled(true);
        logChart.setDragEnabled(true);
        logChart.setScaleEnabled(false);
        logChart.setDoubleTapToZoomEnabled(false);
        logChart.setHighlightPerDragEnabled(false);
        logChart.setDragDecelerationEnabled(true);
        logChart.setPinchZoom(true);
        logChart.animateX(0);
        logChart.getLegend().setEnabled(false);
        CombinedData combinedData = new CombinedData();
        combinedData.setData(genWaveData(data));
        logChart.setData(combinedData);
        float vHeight = logChart.getMeasuredHeight(), vWidth = logChart.getMeasuredWidth();
        float height = (vHeight * 1.0f / vWidth * 7.5f);
        Log.i(TAG, "vHeight: " + logChart.getMeasuredHeight() + ", vWidth: " + logChart.getMeasuredWidth() + ", height: " + height);
        YAxis leftAxis = logChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisMaximum(height / 2);
        leftAxis.setAxisMinimum(-height / 2);
        leftAxis.setDrawGridLines(false);
        XAxis xAxis = logChart.getXAxis();
        // The x range covers every point, so dragging can reach the last sample.
        xAxis.setAxisMaximum(data.size());
        xAxis.setAxisMinimum(0);
        xAxis.setDrawGridLines(false);
        logChart.setVisibleXRangeMaximum(viewportSize);
        logChart.setVisibleYRange(leftAxis.getAxisMinimum(), leftAxis.getAxisMaximum(), YAxis.AxisDependency.LEFT);
        xAxis.setEnabled(false);
        leftAxis.setEnabled(false);
        logChart.getAxisRight().setEnabled(false);
        // Zero offsets and the 750-unit visible range match the marker chart, so x positions on
        // the two charts line up.
        logChart.setViewPortOffsets(0, 0, 0, 0);
        logChart.invalidate();
    }

    /**
     * One entry per point, with the list position as x, drawn as a thin black line with no circles
     * or value labels.
     */
    private LineData genWaveData(List<Float> data) {
        ArrayList<Entry> lineEntries = new ArrayList<Entry>();
        for (int index = 0; index< data.size(); index++) {
            Float dataPoint = data.get(index);
            lineEntries.add(new Entry(index, dataPoint));
        }

        LineDataSet lineDataSet = new LineDataSet(lineEntries, "ECG Wave");
        lineDataSet.setColor(Color.BLACK);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawFilled(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return new LineData(lineDataSet);
    }

    /**
     * The y axis runs from 0 to the view's pixel height and the x axis spans the ECG sample count
     * with the same 750 visible units, so a bubble placed at a mark's sample index lines up with
     * the ECG wave.
     */
    private void initEcgMakerView() {
        mEcgMakerView.setNoDataText("");
        mEcgMakerView.setDrawGridBackground(false);
        Description description = mEcgMakerView.getDescription();
        description.setEnabled(false);
        mEcgMakerView.setTouchEnabled(true);
        mEcgMakerView.setDragEnabled(true);
        mEcgMakerView.setScaleEnabled(false);
        mEcgMakerView.setDoubleTapToZoomEnabled(false);
        mEcgMakerView.setHighlightPerDragEnabled(false);
        mEcgMakerView.setHighlightPerTapEnabled(false);
        mEcgMakerView.setDragDecelerationEnabled(true);
        mEcgMakerView.setPinchZoom(true);
        mEcgMakerView.animateX(0);
        mEcgMakerView.getLegend().setEnabled(false);
        mEcgMakerView.setData(genMarkerData(mEcgMarkList));
        YAxis leftAxis = mEcgMakerView.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisMaximum(mEcgMakerView.getHeight());
        leftAxis.setAxisMinimum(0);
        leftAxis.setDrawGridLines(false);
        XAxis xAxis = mEcgMakerView.getXAxis();
        xAxis.setAxisMaximum(mEcgPoints.size());
        xAxis.setAxisMinimum(0);
        xAxis.setDrawGridLines(false);
        mEcgMakerView.setVisibleXRangeMaximum(viewportSize);
        mEcgMakerView.setVisibleYRange(leftAxis.getAxisMinimum(), leftAxis.getAxisMaximum(), YAxis.AxisDependency.LEFT);
        xAxis.setEnabled(false);
        leftAxis.setEnabled(false);
        mEcgMakerView.getAxisRight().setEnabled(false);
        mEcgMakerView.setViewPortOffsets(0, 0, 0, 0);
        mEcgMakerView.invalidate();
    }

    /**
     * Each mark whose type maps to a result becomes a transparent bubble at its sample index and
     * half the view height, so only its value label, the marker name stored as entry data, is
     * visible. Marks with no matching result are skipped, and if none remain the returned data has
     * no data set.
     */
    protected BubbleData genMarkerData(List<EcgMark> ecgMarkList) {
        BubbleData data = new BubbleData();
        if (null != ecgMarkList && ecgMarkList.size() > 0) {
            float interval = mEcgMakerView.getHeight();
            ArrayList<BubbleEntry> entries = new ArrayList<BubbleEntry>();
            float halfInterval = interval / 2;
            for (EcgMark ecgMark : ecgMarkList) {
                float x = ecgMark.index;
                EcgAnalysisResult result = EcgAnalysisResult.findECGAnalysisResult(ecgMark.type);
                if (null != result) {
                    String markerName = result.getMarker().name();
                    entries.add(new BubbleEntry(x, halfInterval, 100, markerName));
                }
            }
            if (entries.size() > 0) {
                BubbleDataSet set = new BubbleDataSet(entries, "ECG Maker");
                set.setColors(new int[]{Color.TRANSPARENT});
                set.setValueTextSize(15f);
                set.setValueTextColor(Color.BLACK);
                set.setDrawValues(true);
                set.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        return (String) entry.getData();
                    }
                });
                    data.addDataSet(set);
                }
            }
        return data;
    }

    @OnClick({R.id.ecg_report, R.id.image_analyzer, R.id.ecg_analysis_expand, R.id.data_analyzer, R.id.ecg_ai,
            R.id.ai_analysis, R.id.ai_analysis_tip})
    public void onViewClicked(View view) {
    	// Taps that come too quickly after a previous one are dropped, which keeps a double tap
    	// from opening a dialog or activity twice.
    	if (CommonUtils.isFastDoubleClick()) return;

        if (view.getId() == R.id.ecg_report) {
            // The report screen gets the display points and the marks, not the raw samples.
            EcgReportActivity.start(this, mCache, mEcgPoints, mEcgMarkList);
        } else if (view.getId() == R.id.image_analyzer) {
            showAnalyzerDialog(0);
        } else if (view.getId() == R.id.ecg_analysis_expand) {
            // Flipping mExpand turns the arrow and rebuilds the rows with the new row limit.
            mExpand = !mExpand;
            mExpandView.setRotation(mExpand ? 180f : 0f);
            showAnalysisResultView();
        } else if (view.getId() == R.id.data_analyzer) {
            showAnalyzerDialog(1);
        } else if (view.getId() == R.id.ecg_ai) {
            // The AI image and the AI button open the same page, and only once a link longer than
            // four characters is stored.
            if (null != mCache.mAIUrl && mCache.mAIUrl.length() > 4) {
                // The anonymous Intent subclass adds the link extra in its initializer block.
                startActivity(new Intent(EcgRecordActivity.this, EcgAIActivity.class) {
                    {
                        putExtra("ai_url", mCache.mAIUrl);
                    }
                });
            }
        } else if (view.getId() == R.id.ai_analysis) {
            if (null != mCache.mAIUrl && mCache.mAIUrl.length() > 4) {
                startActivity(new Intent(EcgRecordActivity.this, EcgAIActivity.class) {
                    {
                        putExtra("ai_url", mCache.mAIUrl);
                    }
                });
            }
        } else if (view.getId() == R.id.ai_analysis_tip) {
            showAIDialog();
        }
    }

    /**
     * Opens a transparent dialog with the AI information; tapping its dialog view, tapping outside
     * it or pressing back closes it.
     */
    private void showAIDialog() {
        Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
        View layout = mInflater.inflate(R.layout.dialog_ecg_ai_info, mScrollView, false);
        layout.findViewById(R.id.dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Type 0 lists mArrhythmiaMap and any other type lists mHrvInfoMap, one row per entry in
     * insertion order, in a dialog closed by tapping it or outside it.
     */
    private void showAnalyzerDialog(int type) {
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_ecg_record, mScrollView, false);
        ViewGroup viewGroup = ButterKnife.findById(layout, R.id.layout);
        Map<String, String> map = type == 0 ? mArrhythmiaMap : mHrvInfoMap;
        for (Map.Entry<String, String> data : map.entrySet()) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_ecg_record_item, mAnalysisResult, false);
            ((TextView) ButterKnife.findById(view, R.id.arrhythmia_name)).setText(data.getKey());
            ((TextView) ButterKnife.findById(view, R.id.arrhythmia_tip)).setText(data.getValue());
            viewGroup.addView(view);
        }
        Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(layout);
        dialog.findViewById(R.id.dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "v: " + v.getId() + "click");
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Builds one tall image: the three layout snapshots stacked from the top, then the scroll
     * view's content, then a tail view rendered at 100 dp. childHeight sums the three layouts and
     * every scroll child's height and marks where the tail is drawn; the bitmap adds 106 dp beyond
     * that. The result is passed to ImageUtil.saveMyBitmap under a fixed file name.
     */
    private void share() {
        Paint mPaint = new Paint();
        int height1 = mLayout1.getHeight();
        int height2 = mLayout2.getHeight();
        int height3 = mLayout3.getHeight();
        int width = mScrollView.getWidth();
        int childHeight = 0;
        childHeight = height1 + height2 + height3 + childHeight;
        for (int i = 0; i < mScrollView.getChildCount(); i++) {
            childHeight += mScrollView.getChildAt(i).getHeight();
        }

        int height4 = DimenUtil.dp2px(this, 100f);
        int height5 = DimenUtil.dp2px(this, 106f);

        View viewBottom = LayoutInflater.from(this).inflate(R.layout.tail_running_snapshot, mScrollView, false);
        Bitmap bitmapBottom = ImageUtil.getBitmapFromView(viewBottom, width, height4);
        Bitmap bmp1 = ImageUtil.cutViewCache(mLayout1);
        Bitmap bmp2 = ImageUtil.cutViewCache(mLayout2);
        Bitmap bmp3 = ImageUtil.cutViewCache(mLayout3);
        Bitmap bmp = ImageUtil.cutScrollViewBitmap(mScrollView);
        Bitmap newBitmap = Bitmap.createBitmap(width, height5 + childHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBitmap);
        cv.drawColor(Color.WHITE);
        cv.drawBitmap(bmp1, 0, 0, mPaint);
        cv.drawBitmap(bmp2, 0, height1, mPaint);
        cv.drawBitmap(bmp3, 0, height1 + height2, mPaint);
        cv.drawBitmap(bmp, 0, height1 + height2 + height3, mPaint);
        cv.drawBitmap(bitmapBottom, 0, childHeight, mPaint);
        cv.save();
        ImageUtil.saveMyBitmap(newBitmap, "lanriren_run_share.jpg");
    }

    private class EcgHrChangeListenerImpl implements EcgHrChangeListener {
        @Override
        public void onHrChanged(int position) {
        }
    }

    private class ProgressListenerImpl implements ProgressListener {
        @Override
        public void onPositionChanged(int position) {
            // The ECG and marker charts share x units, so both move to the same sample position.
            mEcgChartView.moveViewToX(position);
            mEcgMakerView.moveViewToX(position);
            if (mEcgPoints.size() > 0) {
                // The PPG chart has a different number of points, so the position is scaled
                // proportionally: with 7500 ECG and 2500 PPG points, position 3000 moves the PPG
                // chart to 1000. The size check avoids dividing by zero.
                float ecgIndex = position * mPpgPoints.size() * 1.0f / mEcgPoints.size();
                mPpgChartView.moveViewToX(ecgIndex);
            }
        }

        @Override
        public void onPositionChanged(float position) {
            // The fraction of the bar is multiplied by the 30-second length: 0.25 gives 7 and the
            // label "00:07/00:30". Only values below 10 get a leading zero.
            int seekTime = (int) (position * 30);
            mSeekTime.setText(String.valueOf("00:" + (seekTime < 10 ? "0" + seekTime : seekTime) + "/00:30"));
            mEcgHrChartView.setProgressPercent(position);
        }
    }

    private class ChartGestureListenerImpl implements OnChartGestureListener {

        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        }

        @Override
        public void onChartLongPressed(MotionEvent me) {
        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {
        }

        @Override
        public void onChartSingleTapped(MotionEvent me) {
        }

        @Override
        public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        }

        @Override
        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        }

        /**
         * Dragging the ECG chart copies its leftmost visible sample index to the seek bar and the
         * marker chart, so both follow the drag.
         */
        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) {
            int left = getViewportLeft();
            mSeekBar.setProgress(left);
            mEcgMakerView.moveViewToX(left);
        }
    }

    /**
     * Tapping a summary row moves the seek bar to the next occurrence of that row's result, and an
     * unknown marker or X is ignored. Repeated taps on the same row cycle through the occurrences:
     * positions 1200 and 4000 give progress 950, then 3750, then 950 again. Subtracting 250 puts
     * the occurrence a third of the way into the 750-sample window, clamped at 0.
     */
    @Override
    protected void processClick(View view) {
        TextView textView = ButterKnife.findById(view, R.id.arrhythmia_name);
        String nameWithMarker = textView.getText().toString();
        String markName = (String) textView.getTag();
        Log.i(TAG, "nameWithMarker: " + nameWithMarker + ", markName: " + markName);
        EcgWaveMarker marker = EcgWaveMarker.getEcgWaveMarker(markName);
        Log.i(TAG, "marker: " + marker);
        if (null != marker && !marker.equals(EcgWaveMarker.X)) {
            EcgAnalysisResult ecgAnalysisResult = EcgAnalysisResult.findECGAnalysisResult(marker);
            Log.i(TAG, "ecgAnalysisResult: " + ecgAnalysisResult);
            mCurClickedIndex = nameWithMarker.equals(mAnalysisResultClickedName) ? mCurClickedIndex + 1 : 0;
            mAnalysisResultClickedName = nameWithMarker;
            List<Integer> indexList = mECGAnalysisResultTypeMap.get(ecgAnalysisResult);
            if (indexList.size() > 0) {
                Log.i(TAG, "mCurClickedIndex: " + mCurClickedIndex + ", mAnalysisResultClickedName: " + mAnalysisResultClickedName);
                Log.i(TAG, "list: " + indexList);
                // The counter keeps growing, and the modulo keeps it within the list.
                int progress = indexList.get(mCurClickedIndex % indexList.size());
                progress = Math.max(0, progress - 250);

                Log.i(TAG, "progress: " + progress);
                mSeekBar.setProgress(progress);
            }
        }
    }

    /**
     * Called by the presenter with the AI result. The link is stored into mCache so later taps on
     * the AI image or button open it; a link of four characters or fewer leaves the screen
     * unchanged.
     */
    @Override
    public void updateAIData(EcgCache cache) {
        Log.i(TAG, "updateAIData.. url: " + cache.mAIUrl);
        if (null != cache.mAIUrl && cache.mAIUrl.length() > 4) {
            mCache.mAIUrl = cache.mAIUrl;
            mEcgAI.setImageResource(R.mipmap.bane_health_ecg_ai);
            mAIAnalysis.setText(R.string.real_ecg_059);
            mAIAnalysis.setBackgroundResource(R.drawable.bg_ecg_ai_complete);
        }
    }

    // Reads the renderer's private visible x-bounds to get the leftmost visible index
    private int getViewportLeft() {
        CombinedChartRenderer renderer = (CombinedChartRenderer) mEcgChartView.getRenderer();
        List<DataRenderer> subRenderers = renderer.getSubRenderers();
        BarLineScatterCandleBubbleRenderer lineChartRenderer = null;
        // If more than one sub-renderer matches, the last one wins.
        for (DataRenderer dataRenderer : subRenderers) {
            if (dataRenderer instanceof BarLineScatterCandleBubbleRenderer) {
                lineChartRenderer = (BarLineScatterCandleBubbleRenderer) dataRenderer;
            }
        }
        if (null != lineChartRenderer) {
            Class<?> clz = lineChartRenderer.getClass();
            Field field = null;
            // Walks up the superclasses until one declares mXBounds; if none does, field stays
            // null and the method returns 0.
            while(clz != Object.class) {
                try {
                    field = clz.getDeclaredField("mXBounds");
                } catch (NoSuchFieldException e) {
                    clz = clz.getSuperclass();
                    continue;
                }
                break;
            }
            if (null != field) {
                field.setAccessible(true);
                try {
                    Object mXBounds = field.get(lineChartRenderer);
                    Field minField = mXBounds.getClass().getDeclaredField("min");
                    // The bounds object's min field gives the first visible x index as an int.
                    return minField.getInt(mXBounds);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when no renderer or field is found or reading fails, so callers then move to the
        // start of the data.
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter is only set in initCache, so it is null if initData never ran.
        if (null != mPresenter)
            mPresenter.release();
    }
}
