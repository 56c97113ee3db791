/*
 * Shows one saved ECG recording as a report. The launching Intent carries an EcgCache with summary
 * metrics, the raw float samples and the marks. initData fills the text rows from the cache, cuts
 * the samples into three strips of 2500 points, and moves each mark into the strip its index falls
 * in. The charts are built only in onWindowFocusChanged, because their axis ranges need the views'
 * measured sizes. Each strip gets a line chart of the wave and a bubble chart whose invisible
 * bubbles carry marker names at the same x positions. share composes the scroll view and a footer
 * into one saved image.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.charts.CombinedChart;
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
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.EcgAnalysisResult;
import com.galdaro.xband.cache.EcgMark;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.third.ShareUtil;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.DimenUtil;
import com.galdaro.xband.utils.ImageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EcgReportActivity extends HomeBaseActivity {

    /**
     * Intent extra keys written by start and read back in initCache and initEcgView; both sides
     * must use the same key.
     */
    public static final String ECG_CACHE = "ecg_cache";
    public static final String ECG_POINTS = "ecg_points";
    public static final String ECG_MARKS = "ecg_marks";

    @BindView(R.id.title_bar) TitleBar mTitleBar;

    @BindView(R.id.scroll_view) ScrollView mScrollView;

    @BindView(R.id.user_name) TextView mUserName;
    @BindView(R.id.start_time) TextView mStartTime;
    @BindView(R.id.HR) TextView mHR;
    @BindView(R.id.PN) TextView mPN;
    @BindView(R.id.HF) TextView mHF;
    @BindView(R.id.RM) TextView mRM;
    @BindView(R.id.LF) TextView mLF;
    @BindView(R.id.LH) TextView mLH;

    @BindView(R.id.ecg_marker_1) BubbleChart mEcgMark1;
    @BindView(R.id.ecg_marker_2) BubbleChart mEcgMark2;
    @BindView(R.id.ecg_marker_3) BubbleChart mEcgMark3;

    @BindView(R.id.ecg_wave_1) CombinedChart mEcgChart1;
    @BindView(R.id.ecg_wave_2) CombinedChart mEcgChart2;
    @BindView(R.id.ecg_wave_3) CombinedChart mEcgChart3;

    /**
     * Full sample series from the Intent; the three arrays below hold its consecutive 2500-point
     * slices, and each mark array below holds the marks of the matching slice.
     */
    private List<Float> mEcgPoints = new ArrayList<>();
    private List<Float> mEcgArray1 = new ArrayList<>();
    private List<Float> mEcgArray2 = new ArrayList<>();
    private List<Float> mEcgArray3 = new ArrayList<>();

    private List<EcgMark> mEcgMarks = new ArrayList<>();
    private List<EcgMark> mMarkArray1 = new ArrayList<>();
    private List<EcgMark> mMarkArray2 = new ArrayList<>();
    private List<EcgMark> mMarkArray3 = new ArrayList<>();

    private ShareUtil mShareUtil;

    /**
     * points and marks are cast to Serializable, so the runtime List class must implement it
     * (ArrayList does), or the cast throws ClassCastException before the activity is started.
     */
    public static void start(Context from, EcgCache ecgCache
            , List<Float> points, List<EcgMark> marks) {
        Intent intent = new Intent(from, EcgReportActivity.class);
        intent.putExtra(ECG_CACHE, ecgCache);
        intent.putExtra(ECG_POINTS, (Serializable) points);
        intent.putExtra(ECG_MARKS, (Serializable) marks);
        from.startActivity(intent);
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_ecg_report);
        ButterKnife.bind(this);
    }

    /**
     * Uses the bound views, so it relies on initUI having already run ButterKnife.bind.
     */
    @Override
    public void initData() {
        initCache();
        initEcgView();

        mShareUtil = new ShareUtil(this);
    }
    private void initCache() {
        // The cache extra is dereferenced without a null check, so every caller must pass one
        // through start.
        EcgCache cache = (EcgCache) getIntent().getSerializableExtra(ECG_CACHE);
        // Falls back to the fixed name when no user info is stored.
        mUserName.setText(AppConfig.getUserInfo() == null? "Qwatch" : AppConfig.getUserInfo().getNickname());
        mStartTime.setText(DateUtils.getTimeString(cache.mStartTime));

        mHR.setText("Heart Rate: " + cache.mRateAvg + "bpm");

        // For an INVALID recording only the average heart rate is shown; the variability rows show
        // dashes.
        if (cache.mType == EcgCache.INVALID) {
            mPN.setText("PNN50: --");
            mHF.setText("HF: --");
            mRM.setText("RMSSD: --");

            mLF.setText("LF: --");
            mHF.setText("HF: --");
            mLH.setText("LH: --");

        } else {
            mPN.setText("PNN50: " + DimenUtil.getPercentInt(cache.mPnn50));
            mHF.setText("HF: " + (int) DimenUtil.scaleValue(cache.mHF, 0));
            mRM.setText("RMSSD: " + (int) DimenUtil.scaleValue(cache.mRmssd, 0));

            mLF.setText("LF: " + (int) DimenUtil.scaleValue(cache.mLF, 0));
            mHF.setText("HF: " + (int) DimenUtil.scaleValue(cache.mHF, 0));
            // Unlike the rows above, LH passes 2 to scaleValue and is not cast to int, so its
            // fractional part stays in the text.
            mLH.setText("LH: " + DimenUtil.scaleValue(cache.mLH, 2));
        }
    }

    private void initEcgView() {
        // Unchecked cast of the deserialized extra; when it is absent, all three strips stay empty
        // and their charts draw no line.
        List<Float> ecgPoints = (List<Float>) getIntent().getSerializableExtra(ECG_POINTS);

        if (ecgPoints != null) {
            mEcgPoints.addAll(ecgPoints);

            // Splits by position. With 6000 samples, indices 0-2499 go to strip 1, 2500-4999 go to
            // strip 2, and 5000-5999 (1000 points) go to strip 3; any sample from index 7500 on is
            // dropped.
            for (int i=0; i<mEcgPoints.size(); i++) {
                if (i < 2500) {
                    mEcgArray1.add(mEcgPoints.get(i));
                } else if (i < 5000) {
                    mEcgArray2.add(mEcgPoints.get(i));
                } else if (i < 7500) {
                    mEcgArray3.add(mEcgPoints.get(i));
                }
            }
        }

        List<EcgMark> ecgMarks = (List<EcgMark>) getIntent().getSerializableExtra(ECG_MARKS);
        if (ecgMarks != null) {
            mEcgMarks.addAll(ecgMarks);

            // Marks are routed by their absolute index and then rebased onto their strip, so x
            // matches the wave entries there. For example, index 5230 lands in strip 3 as 230. The
            // EcgMark objects themselves are changed, and marks at 7500 or later are dropped.
            for (int i=0; i<mEcgMarks.size(); i++) {
                EcgMark mark = mEcgMarks.get(i);
                if (mark.index < 2500) {
                    mMarkArray1.add(mark);
                } else if (mark.index < 5000) {
                    mark.index -= 2500;
                    mMarkArray2.add(mark);
                } else if (mark.index < 7500) {
                    mark.index -= 5000;
                    mMarkArray3.add(mark);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on every focus gain and rebuilds all six charts from the already split arrays. By
        // then layout has measured the charts, and initWaveView and initEcgMakerView read those
        // sizes for their axis ranges.
        if (hasFocus) {
            initWaveView(mEcgChart1, mEcgArray1);
            initWaveView(mEcgChart2, mEcgArray2);
            initWaveView(mEcgChart3, mEcgArray3);

            // Each marker chart gets its strip's sample count, so its x axis spans the same range
            // as that strip's wave chart.
            initEcgMakerView(mEcgMark1, mMarkArray1, mEcgArray1.size());
            initEcgMakerView(mEcgMark2, mMarkArray2, mEcgArray2.size());
            initEcgMakerView(mEcgMark3, mMarkArray3, mEcgArray3.size());
        }
    }

    private void initWaveView(CombinedChart ecgChart, List<Float> ecgPoints) {
        ecgChart.setNoDataText("");
        ecgChart.setDrawGridBackground(false);
        ecgChart.getDescription().setText("");
        // enable touch gestures
        ecgChart.setTouchEnabled(true);
        // enable dragging, disable scaling
        ecgChart.setDragEnabled(true);
        ecgChart.setScaleEnabled(false);
        ecgChart.setDoubleTapToZoomEnabled(false);
        ecgChart.setHighlightPerDragEnabled(false);
        ecgChart.setDragDecelerationEnabled(true);
        ecgChart.setPinchZoom(true); // 若设置为true则X、Y轴不可独自缩放；若设成false则XY轴独自缩放
        ecgChart.animateX(0);
        ecgChart.getLegend().setEnabled(false);

        CombinedData data = new CombinedData();
        data.setData(genWaveData(ecgPoints));
        ecgChart.setData(data);

        // The Y span keeps the wave in the chart's aspect: measured height over width times
        // PAPER_SPEED. For example, a chart 300 px high and 1000 px wide gives 7.5, split as -3.75
        // to 3.75 around a zero baseline.
        float height = ecgChart.getMeasuredHeight() * 1.0f / ecgChart.getMeasuredWidth() * EcgTools.PAPER_SPEED;
        Log.i("EcgReport", "PAPER_SPEED: " + EcgTools.PAPER_SPEED + ", GAIN: " +EcgTools.GAIN);
        Log.i("EcgReport", "vHeight: " + ecgChart.getMeasuredHeight()
                + ", vWidth: " + ecgChart.getMeasuredWidth()
                + ", height: " + height);
        YAxis leftAxis = ecgChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisMaximum(height/2);  //最大值可以比实际最大值大。最大横线可显示
        leftAxis.setAxisMinimum(-height/2); //最小值可以比实际最小值小。最小横线可显示

        leftAxis.setDrawGridLines(false);
        XAxis xAxis = ecgChart.getXAxis();
        // X runs from 0 to the strip's point count, matching genWaveData's indices; since a strip
        // holds at most 2500 points, the 2500 visible-range cap shows a whole strip at once.
        xAxis.setAxisMaximum(ecgPoints.size());
        xAxis.setAxisMinimum(0f);

        xAxis.setDrawGridLines(false);
        ecgChart.setVisibleXRangeMaximum(2500f); //设置能够显示的X轴坐标轴数据个数

        ecgChart.setVisibleYRange(leftAxis.getAxisMinimum(), leftAxis.getAxisMaximum(), YAxis.AxisDependency.LEFT);

        xAxis.setEnabled(false);
        leftAxis.setEnabled(false);

        YAxis rightAxis = ecgChart.getAxisRight();
        rightAxis.setEnabled(false);

        // Zero offsets make the plot area the whole view, so the height/width ratio used for the Y
        // span matches the area actually drawn.
        ecgChart.setViewPortOffsets(0, 0, 0, 0); //设置图表的偏移值

        ecgChart.invalidate();
    }

    /**
     * Makes one entry per sample, with x equal to its index in the strip; an empty list yields a
     * data set with no entries.
     */
    private LineData genWaveData(List<Float> ecgPoints) {

        ArrayList<Entry> val = new ArrayList<>();
        for (int i = 0; i < ecgPoints.size(); i++) {
            val.add(new Entry(i, ecgPoints.get(i)));
        }

        LineDataSet set1;
        set1 = new LineDataSet(val, "ECG Wave");

        // A plain black line with no fill, values or circles, so thousands of samples are not each
        // given a label or dot.
        set1.setColor(Color.BLACK);
        set1.setLineWidth(1f);
        set1.setDrawFilled(false);
        set1.setDrawValues(false);
        set1.setDrawCircles(false);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);

        LineData data = new LineData(set1);

        return data;
    }

    /**
     * Matches initWaveView's setup, but here the Y axis runs from 0 to the view's pixel height, so
     * genMarkerData's y of half a height puts the labels on the vertical middle.
     */
    private void initEcgMakerView(BubbleChart ecgMakerView, List<EcgMark> ecgMarks, int stripSize) {
        ecgMakerView.setNoDataText("");
        ecgMakerView.setDrawGridBackground(false);
        ecgMakerView.getDescription().setEnabled(false);
        // enable touch gestures
        ecgMakerView.setTouchEnabled(true);
        // enable dragging, disable scaling
        ecgMakerView.setDragEnabled(true);
        ecgMakerView.setScaleEnabled(false);
        ecgMakerView.setDoubleTapToZoomEnabled(false);
        ecgMakerView.setHighlightPerDragEnabled(false);
        ecgMakerView.setHighlightPerTapEnabled(false);
        ecgMakerView.setDragDecelerationEnabled(true);
        ecgMakerView.setPinchZoom(true); // 若设置为true则X、Y轴不可独自缩放；若设成false则XY轴独自缩放

        ecgMakerView.animateX(0);
        ecgMakerView.getLegend().setEnabled(false);


        ecgMakerView.setData(genMarkerData(ecgMarks));

        YAxis leftAxis = ecgMakerView.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisMaximum(ecgMakerView.getHeight());  //最大值可以比实际最大值大。最大横线可显示
        leftAxis.setAxisMinimum(0);                  //最小值可以比实际最小值小。最小横线可显示

        leftAxis.setDrawGridLines(false);
        XAxis xAxis = ecgMakerView.getXAxis();
        // X maximum is the strip's own point count, the same as its wave chart's.
        xAxis.setAxisMaximum(stripSize);
        xAxis.setAxisMinimum(0f);

        xAxis.setDrawGridLines(false);
        ecgMakerView.setVisibleXRangeMaximum(2500f); //设置能够显示的X轴坐标轴数据个数

        ecgMakerView.setVisibleYRange(leftAxis.getAxisMinimum(), leftAxis.getAxisMaximum(), YAxis.AxisDependency.LEFT);
        xAxis.setEnabled(false);
        leftAxis.setEnabled(false);


        YAxis rightAxis = ecgMakerView.getAxisRight();
        rightAxis.setEnabled(false);

        ecgMakerView.setViewPortOffsets(0, 0, 0, 0); //设置图表的偏移值
        ecgMakerView.invalidate();
    }

    /**
     * Builds one transparent bubble of size 100 for each mark whose type resolves through
     * EcgAnalysisResult.findECGAnalysisResult, and stores the marker's enum name as the entry
     * data. Marks that resolve to null are skipped. A null or empty list, or one where no mark
     * resolves, returns a BubbleData with no data sets.
     */
    protected BubbleData genMarkerData(List<EcgMark> markList) {
        BubbleData data = new BubbleData();

        if (markList != null && markList.size()>0) {
            // Every strip takes its y from mEcgMark1's height, so the labels sit centred on the
            // other marker charts only when those charts are the same height.
            float ymax = mEcgMark1.getHeight();

            ArrayList<BubbleEntry> values = new ArrayList<>();

            float yy = ymax/2;
            for (int i=0; i<markList.size(); i++) {

                EcgMark mark = markList.get(i);
                float xx = mark.index;
                EcgAnalysisResult ecgAnalysisResult = EcgAnalysisResult.findECGAnalysisResult(mark.type);

                if (ecgAnalysisResult != null) {
                    String ecgResult = ecgAnalysisResult.getMarker().name();
                    BubbleEntry entry = new BubbleEntry(xx, yy, 100, ecgResult);
                    values.add(entry);
                }
            }

            if (values.size() > 0) {
                BubbleDataSet set1 = new BubbleDataSet(values, "ECG Maker");
                // Transparent bubbles leave only the value text visible, so each mark appears as
                // its name at the mark's x position.
                set1.setColors(new int[]{Color.TRANSPARENT});
                set1.setValueTextSize(15);
                set1.setValueTextColor(Color.BLACK);
                set1.setDrawValues(true);

                // label each bubble with its marker name
                set1.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        // Returns the marker name stored in the entry's data at construction,
                        // instead of the numeric bubble value.
                        return (String) entry.getData();
                    }
                });

                data.addDataSet(set1);
            }
        }


        return data;
    }

    @Override
    public void initListener() {
        // The left title-bar image closes the report; the right image has no action.
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightImageClick() {
            }
        });
    }

    @Override protected void processClick(View v) {

    }

    /**
     * Composes a white bitmap as wide as the scroll view and as tall as its content plus 106 dp.
     * The captured scroll content goes on top, with a footer layout rendered 100 dp tall under it,
     * leaving 6 dp blank at the bottom. The result is saved under a fixed file name.
     */
    private void share(){

        Paint paint = new Paint();

        /***获取ScrollView容器的高度***/
        int width = mScrollView.getWidth();
        int count = mScrollView.getChildCount();
        int allLineHeight = 0;
        // Summing the child heights gives the full scrollable content height, not just the part of
        // the ScrollView on screen.
        for (int i = 0 ;i<count;i++){
            //获取整个容器高度
            allLineHeight += mScrollView.getChildAt(i).getHeight();
        }


        int lineHeight = DimenUtil.dp2px(this, 100);
        int bottomLineHeight = DimenUtil.dp2px(this, 106);
        // The scroll view is passed only so the footer gets layout params; false keeps the footer
        // out of the view tree.
        View viewLine = LayoutInflater.from(this).inflate(R.layout.tail_running_snapshot, mScrollView, false);

        Bitmap bottomLine = ImageUtil.getBitmapFromView(viewLine, width, lineHeight);

        Bitmap firstLine = ImageUtil.cutScrollViewBitmap(mScrollView);
        // Example: 2000 px of content at density 3 gives a 300 px footer and a bitmap 2318 px
        // tall, with the footer drawn from y = 2000.
        Bitmap resultBitmap = Bitmap.createBitmap(width,allLineHeight+bottomLineHeight,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(firstLine,0,0,paint);
        canvas.drawBitmap(bottomLine,0, allLineHeight,paint);
        canvas.save();
        ImageUtil.saveMyBitmap(resultBitmap, "sample_run_share.jpg");
    }
}
