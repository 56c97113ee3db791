package com.galdaro.xband.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import android.content.Intent;

import com.galdaro.xband.AppTestCase;
import com.galdaro.xband.R;
import com.galdaro.xband.service.BleConnectService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the health area's tests (the screens the main screen's health tab opens).
 */
abstract class HealthTestCase extends AppTestCase {

    private ServiceController<BleConnectService> connectService;

    /**
     * The connection service the application starts runs here (Robolectric only records a started
     * service), so the screens hear the band connect and drop.
     */
    @Before
    public void runConnectService() {
        connectService = Robolectric.buildService(BleConnectService.class, new Intent()).create().startCommand(0, 1);
    }

    /** The connection service ends with its test. */
    @After
    public void stopConnectService() {
        connectService.destroy();
    }

    /** Lets seconds pass on the main looper's clock, giving the server and the band time to answer. */
    static void pass(int seconds) {
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            sleep(5);
        }
    }

    /** Real time for the other threads (the fake clock may jump meanwhile). */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static final String BAND = "C4:7A:5D:10:B2:3E";

    /** A moment of the day daysAgo back: its start plus offset milliseconds. */
    static long at(int daysAgo, long offset) {
        return com.galdaro.xband.utils.DateUtils.getStartTimeOfDaysAgo(-daysAgo) + offset;
    }

    /**
     * With the band connected and its features known, the health tab's page of health readings
     * opens the health screen at the row's page.
     */
    static HealthHomeActivity healthScreen(MainActivity main, int row) {
        waitUntil(com.galdaro.xband.models.DeviceFeatures::isSupportBloodPressure);
        click(main, R.id.tab_health);
        click(main, row);
        HealthHomeActivity screen = next(HealthHomeActivity.class);
        pass(2);
        return screen;
    }

    static void click(View view) {
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of a list as its adapter makes them. */
    static java.util.List<View> rows(android.widget.ListView list) {
        java.util.List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** Waits (the screens load on other threads) until the view shows that text. */
    static void expect(String expected, View view) {
        for (int i = 0; i < 500 && !expected.equals(text(view)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        org.junit.Assert.assertEquals(expected, text(view));
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static String text(View view) {
        assertNotNull(view);
        return ((TextView) view).getText().toString();
    }

    /** A week chart labels each of its seven days' points, Monday to Sunday, with that day's name. */
    static void expectWeekdayLabels(View chart) {
        com.github.mikephil.charting.components.XAxis axis = ((com.github.mikephil.charting.charts.LineChart) chart).getXAxis();
        int[] days = {R.string.x_sleep_009, R.string.x_sleep_010, R.string.x_sleep_011, R.string.x_sleep_012,
                R.string.x_sleep_013, R.string.x_sleep_014, R.string.x_sleep_008};
        java.util.List<Float> positions = axis.getLabelPositions();
        org.junit.Assert.assertEquals(days.length, positions.size());
        for (int i = 0; i < days.length; i++) {
            org.junit.Assert.assertEquals(i, positions.get(i), 0f);
            org.junit.Assert.assertEquals(chart.getContext().getString(days[i]), axis.getFormattedLabel(i));
        }
    }

    /** The view with that id that is shown (hidden pages are not). */
    static View shown(Activity activity, int id) {
        View found = shown(activity.getWindow().getDecorView(), id);
        assertNotNull("no shown view " + activity.getResources().getResourceEntryName(id), found);
        return found;
    }

    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A view of the page of that type (the pages of a pager share ids; Robolectric draws no page scroll). */
    static View page(android.support.v4.app.FragmentActivity activity, Class<?> type, int id) {
        View found = page(activity.getSupportFragmentManager(), type, id);
        assertNotNull("no page " + type.getSimpleName(), found);
        return found;
    }

    private static View page(android.support.v4.app.FragmentManager manager, Class<?> type, int id) {
        for (android.support.v4.app.Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(id);
            }
            View found = page(fragment.getChildFragmentManager(), type, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** Drags the date strip right by that many cells (earlier periods) and lets it settle. */
    static void dragStrip(Activity activity, int id, int cells) {
        RecyclerView strip = activity.findViewById(id);
        int cell = strip.getWidth() / 5;
        int slop = android.view.ViewConfiguration.get(activity).getScaledTouchSlop();
        float y = strip.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        // slow moves, so the strip stops where it is let go instead of flinging on
        for (int i = 1; i <= 4; i++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 1000, MotionEvent.ACTION_MOVE,
                    10 + (slop + cells * cell) * i / 4f, y, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down + 5000, MotionEvent.ACTION_UP,
                10 + slop + cells * cell, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the day daysAgo days back lies in the current week (from Monday) / month, as the screens count. */
    static boolean inThisWeek(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        Calendar monday = Calendar.getInstance();
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            monday.add(Calendar.DATE, -1);
        }
        return !day.before(startOf(monday));
    }

    static boolean inThisMonth(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        return day.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);
    }

    private static Calendar startOf(Calendar day) {
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start;
    }
}
