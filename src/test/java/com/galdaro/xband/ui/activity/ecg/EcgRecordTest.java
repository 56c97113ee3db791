/*
 * Checks the ECG day list, a record's screen, its report and its AI page after the band's two
 * stored records are synced and uploaded. newestRecord goes to the day of the cached record at
 * index 0 and opens its first row. It then gives the record screen focus so that it fills its
 * charts. Expected values are read back from the saved EcgCache, so the tests hold whatever the
 * band's records contain. Day bounds come from today(), local midnight, plus DAY.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.db.dal.EcgCacheDAL;
import com.galdaro.xband.ui.activity.health.HealthEcgListActivity;
import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EcgRecordTest extends EcgTestCase {

    /**
     * One day in milliseconds: 24 × 3600 × 1000.
     */
    private static final long DAY = 86400000L;

    /** The ECG page's list of the day, once the band's stored records are synced in and uploaded. */
    private HealthEcgListActivity dayList(String phone) {
        click(ecgPage(phone), R.id.ecg_list);
        HealthEcgListActivity list = next(HealthEcgListActivity.class);
        // Waits for exactly two cached records and an empty query(false), which is the point this
        // helper's comment names.
        waitUntil(() -> new EcgCacheDAL().queryAll().size() == 2 && new EcgCacheDAL().query(false).isEmpty());
        return list;
    }

    /** Local midnight that begins today, as the list computes it. */
    private static long today() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private static int rows(HealthEcgListActivity list) {
        return ((RecyclerView) list.findViewById(R.id.ecg_list)).getAdapter().getItemCount();
    }

    private static void dayBefore(HealthEcgListActivity list) {
        // Child 0 of the date row is the previous-day arrow; performClick is true only if it has a
        // listener.
        assertTrue(((ViewGroup) list.findViewById(R.id.date_view)).getChildAt(0).performClick());
    }

    private static int recordsBetween(long start, long end) {
        return new EcgCacheDAL().query(start, end).size();
    }

    /**
     * The newest record, opened from its day's list. The list read its rows before their upload
     * ended, so its day is shown again first, with the server's ids.
     */
    private EcgRecordActivity newestRecord(String phone) {
        HealthEcgListActivity list = dayList(phone);
        // If the record at index 0 started before today's midnight, its day is yesterday and the
        // "<" at index 0 is tapped. Otherwise today at index 3 is tapped, which reloads the
        // current day.
        boolean yesterday = new EcgCacheDAL().queryAll().get(0).mStartTime < today();
        // the date row: "<", the day, ">", today
        assertTrue(((ViewGroup) list.findViewById(R.id.date_view)).getChildAt(yesterday ? 0 : 3).performClick());
        // Two seconds of looper time let the reloaded rows appear before the first one is tapped.
        pass(2);
        ((RecyclerView) list.findViewById(R.id.ecg_list)).getChildAt(0).performClick();
        EcgRecordActivity record = nextScreen(EcgRecordActivity.class).get();
        record.onWindowFocusChanged(true);
        pass(2);
        return record;
    }

    /** The number of points the wave chart draws. */
    private static int points(View screen, int id) {
        return ((LineDataSet) ((CombinedChart) screen.findViewById(id)).getData().getLineData().getDataSetByIndex(0)).getEntryCount();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theDaysListShowsItsRecordsWithTheBandsSyncedIn() {
        HealthEcgListActivity list = dayList("13700000021");
        long today = today();
        // Today's row count must equal the number of cached records from midnight to midnight plus
        // DAY.
        assertEquals(recordsBetween(today, today + DAY), rows(list));

        dayBefore(list);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(today);
        // Stepping one calendar day back from today's midnight gives yesterday's start, and its
        // range again spans DAY.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(recordsBetween(yesterday.getTimeInMillis(), yesterday.getTimeInMillis() + DAY), rows(list));
    }

    @Test
    public void aRecordShowsItsWaveMarksAnalysisAndHrv() {
        EcgRecordActivity record = newestRecord("13700000022");
        EcgCache cache = new EcgCacheDAL().queryAll().get(0);

        // Each comma-separated value is one sample and must be one point on the wave chart.
        int samples = cache.mECGs.split(",").length;
        assertEquals(samples, points(record.getWindow().getDecorView(), R.id.ecg_wave));
        BubbleDataSet marks = ((BubbleChart) record.findViewById(R.id.ecg_marker)).getData().getDataSetByIndex(0);
        for (int i = 0; i < marks.getEntryCount(); i++) {
            assertEquals("N", marks.getEntryForIndex(i).getData());
        }
        View firstResult = ((ViewGroup) record.findViewById(R.id.ecg_analysis_result)).getChildAt(0);
        assertEquals(record.getString(R.string.real_ecg_013), text(firstResult, R.id.arrhythmia_name));
        // The count label is x followed by the number of marks; for example, 42 beats read x42.
        assertEquals("x" + marks.getEntryCount(), text(firstResult, R.id.arrhythmia_count));
        assertEquals(record.getString(R.string.real_ecg_009), text(record.getWindow().getDecorView(), R.id.health_type));
        // blood pressure, heart rate, oxygen and fatigue, then the six HRV figures
        assertEquals(10, ((ViewGroup) record.findViewById(R.id.layout_analyzer)).getChildCount());
    }

    @Test
    public void theReportShowsTheRecordInTenSecondStrips() throws InterruptedException {
        EcgRecordActivity record = newestRecord("13700000023");
        EcgCache cache = new EcgCacheDAL().queryAll().get(0);
        // The screen ignores a tap within 0.8 s (real time) of the list row's.
        Thread.sleep(850);
        click(record, R.id.ecg_report);
        EcgReportActivity report = next(EcgReportActivity.class);
        report.onWindowFocusChanged(true);

        assertEquals("Heart Rate: " + cache.mRateAvg + "bpm", text(report.getWindow().getDecorView(), R.id.HR));
        // The first strip holds at most 2500 points and the second holds the rest. For example,
        // 3000 samples give 2500 and 500, and 2000 samples give 2000 and 0.
        assertEquals(Math.min(2500, cache.mECGs.split(",").length),
                points(report.getWindow().getDecorView(), R.id.ecg_wave_1));
        assertEquals(Math.max(0, cache.mECGs.split(",").length - 2500),
                points(report.getWindow().getDecorView(), R.id.ecg_wave_2));
    }

    @Test
    public void theAiPageOpensWithTheServersAddress() {
        EcgRecordActivity record = newestRecord("13700000024");
        // Waits for the AI label's ready text before reading the stored address, which must end
        // with the record's server id.
        waitUntil(() -> record.getString(R.string.real_ecg_059).equals(text(record.getWindow().getDecorView(), R.id.ai_analysis)));
        EcgCache cache = new EcgCacheDAL().queryAll().get(0);
        assertTrue(cache.mAIUrl, cache.mAIUrl.endsWith("/ecg/ai-report?id=" + cache.mServerId));

        pass(1);
        click(record, R.id.ai_analysis);
        EcgAIActivity ai = next(EcgAIActivity.class);
        // The page loads the stored address with an English language parameter appended after it.
        assertEquals(cache.mAIUrl + "&language=en", shadowOf((WebView) ai.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
