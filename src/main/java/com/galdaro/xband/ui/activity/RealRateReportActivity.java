/*
 * Builds a report for one recorded heart rate session passed as a RealRate extra: a chart of the
 * samples, the time spent in each of four rate zones, and the average, highest and lowest values.
 * The static launcher starts it with the right extra key. initData reads the entity and, only when
 * one is present, fills the chart, the zone rows and the summary in that order. The zone and
 * summary updates parse the same comma-separated value string, and each skips entries that do not
 * parse as numbers.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.RealRate;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.RealRateChartView;
import com.galdaro.xband.ui.view.TitleBar;

import java.io.Serializable;

public class RealRateReportActivity extends HomeBaseActivity {

    /**
     * Intent extra key shared by the launcher and initData.
     */
    private static final String REAL_RATE = "real_rate";

    private RealRateChartView mRealChart;

    private TextView[] mSection;
    private ProgressBar[] mProgress;

    private TextView mAverage, mHighest, mLowest;

    private RealRate mEntity;

    /**
     * Starts the report for the given session; going through this method keeps the extra key in
     * step with what initData reads.
     */
    public static void showRealRateReport(Context context, RealRate entity) {
        Intent intent = new Intent(context, RealRateReportActivity.class);
        intent.putExtra(REAL_RATE, entity);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_real_rate_report);
        mRealChart = (RealRateChartView) findViewById(R.id.rate_chart);
        // Index i in both arrays is the same zone, with 0 the lowest rate band; updateSection
        // relies on this pairing.
        mSection = new TextView[4];
        mProgress = new ProgressBar[4];
        mSection[0] = (TextView) findViewById(R.id.level1_time);
        mSection[1] = (TextView) findViewById(R.id.level2_time);
        mSection[2] = (TextView) findViewById(R.id.level3_time);
        mSection[3] = (TextView) findViewById(R.id.level4_time);
        mProgress[0] = (ProgressBar) findViewById(R.id.level1_progress);
        mProgress[1] = (ProgressBar) findViewById(R.id.level2_progress);
        mProgress[2] = (ProgressBar) findViewById(R.id.level3_progress);
        mProgress[3] = (ProgressBar) findViewById(R.id.level4_progress);

        mAverage = (TextView) findViewById(R.id.average_value);
        mHighest = (TextView) findViewById(R.id.highest_value);
        mLowest = (TextView) findViewById(R.id.lowest_value);
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            Serializable serializable = getIntent().getSerializableExtra(REAL_RATE);
            // A missing or mistyped extra leaves mEntity null, and the screen then stays empty
            // instead of failing.
            if (serializable != null && serializable instanceof RealRate) {
                mEntity = (RealRate) serializable;
            }
        }

        if (mEntity != null) {
            updateChart();
            updateSection();
            updateCount();
        }
    }

    /**
     * Values are truncated to int before use, so 72.9 counts as 72.
     */
    private void updateCount() {
        String[] strings = mEntity.getValueString().split(",");
        int sum = 0, length, lowest = 0, highest = 0;
        int count = 0;
        for (String s : strings) {
            try {
                count = (int) Double.valueOf(s).doubleValue();
                sum += count;
                // lowest starts at 0, meaning no value yet, and zero samples are skipped; if every
                // sample is zero it stays 0.
                if ((lowest > count || lowest == 0) && count != 0) {
                    lowest = count;
                }
                if (highest < count) {
                    highest = count;
                }
            } catch (Exception e) {
            }
        }

        length = strings.length;
        // The average divides by the number of entries, zeros and unparsable ones included:
        // "80,0,100" gives 180 / 3 = 60, with highest 100 and lowest 80.
        count = length > 0 ? (sum / length) : 0;

        mAverage.setText("" + count);
        mHighest.setText("" + highest);
        mLowest.setText("" + lowest);
    }

    /**
     * Counts samples per zone, turns each count into a duration and a share of the session, and
     * shows both in the matching row.
     */
    private void updateSection() {
        int[] sections = {0, 0, 0, 0};
        try {
            String[] strings = mEntity.getValueString().split(",");
            double count;

            for (String s : strings) {
                try {
                    count = Double.valueOf(s);

                    // The bounds are whole numbers, so fractional values between bands such as
                    // 115.5, and values below 97 or above 194, fall in no zone.
                    if (count >= 97 && count <= 115) {
                        sections[0]++;
                    } else if (count >= 116 && count <= 134) {
                        sections[1]++;
                    } else if (count >= 135 && count <= 174) {
                        sections[2]++;
                    } else if (count >= 175 && count <= 194) {
                        sections[3]++;
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 真实时长
        long time = (mEntity.getEndTime() - mEntity.getStartTime()) / 1000;
        int[] percent = {0, 0, 0, 0};
        // Each zone's count is halved with integer division to give seconds. The share is those
        // seconds over the session length in seconds: 240 samples give 120 s, which over a 600 s
        // session is 20 percent and reads as 2 minutes plus 0 seconds.
        for (int i = 0; i < 4; i++) {
            // 每个区间占总时长的百分比
            percent[i] = (int) (sections[i] / 2 * 1.0f / time * 100);
            //输出的时间
            int h = ((sections[i] / 2) / 60) / 60;
            int m = ((sections[i] / 2) / 60) % 60;
            int s = (sections[i] / 2) % 60;

            String text = "";
            // Hours always come with minutes, minutes alone appear only when there are no hours,
            // and seconds are always appended: 3725 s reads as 1 h, 2 min and 5 s.
            if (h > 0) {
                text = text + String.format(getString(R.string.unit_hour_time), "" + h);
                text = text + String.format(getString(R.string.unit_minute_time), "" + m);
            } else if (m > 0) {
                text = text + String.format(getString(R.string.unit_minute_time), "" + m);
            }
            text = text + String.format(getString(R.string.unit_second_time), "" + s);

            mSection[i].setText(text);
            mProgress[i].setProgress(percent[i]);
            // An empty zone hides its progress bar but still shows its zero-second text.
            if (sections[i] == 0) {
                mProgress[i].setVisibility(View.GONE);
            } else {
                mProgress[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The chart view receives the whole entity and draws from it.
     */
    private void updateChart() {
        Log.i("jdoe", "RealRate: " + mEntity.toString());
        mRealChart.refreshView(mEntity);
    }

    @Override
    public void initListener() {/* 标题栏监听 */
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                RealRateReportActivity.this.finish();
            }
        });
    }

    @Override
    protected void processClick(View view) {

    }
}
