/*
 * Registers a new account so the app opens the first-run profile, then walks its pages with
 * step_next. It checks that finishing opens the band search in its skip form and sends the
 * profile, blood-pressure range and step goal to the server. The second test skips the
 * blood-pressure page and checks that no range is stored locally or on the server.
 */
package com.galdaro.xband.ui.activity;

import android.content.Intent;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.http.URLs;
import com.galdaro.xband.ui.view.PickerView;
import com.galdaro.xband.utils.MD5Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first-run profile a new account fills in (InitInfoActivity), which then goes on to look for
 * the band.
 */
public class FirstRunTest extends AccountTestCase {

    private static InitInfoActivity newAccount(String phone) {
        // The password is given twice, as entry and confirmation; the app then starts
        // InitInfoActivity.
        register(phone, PASSWORD, PASSWORD);
        return nextWhenStarted(InitInfoActivity.class);
    }

    /** Walks from the sex page to the blood-pressure page. */
    private static void toPressurePage(InitInfoActivity info) {
        // Five taps of step_next, leaving every profile page at its defaults.
        for (int step = 1; step <= 5; step++) {
            click(info, R.id.step_next);
        }
    }

    private static void pickDefaultRange(InitInfoActivity info, int layout) {
        // Opens the range dialog under that layout and confirms it without turning its pickers,
        // keeping the default range.
        click(info, layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_confirm).performClick();
    }

    /** The band search the app opens next, in its first-run form (with "skip"). */
    private static void bandSearchOpened() {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceBindActivity.class.getName(), search.getComponent().getClassName());
        // The show_skip_title extra must be true, marking the first-run form of the search.
        assertTrue(search.getBooleanExtra("show_skip_title", false));
    }

    private static JSONObject serverProfile(String phone) throws Exception {
        // Logs in again with the MD5 of PASSWORD and returns the profile the server keeps under
        // info.
        return ask(URLs.LOGIN, "{\"phone\":\"" + phone + "\",\"password\":\"" + MD5Util.MD5(PASSWORD) + "\"}")
                .getJSONObject("info");
    }

    @Test
    public void theProfileIsSavedAndSentThenTheBandIsLookedFor() throws Exception {
        InitInfoActivity info = newAccount("13100000011");
        click(info, R.id.sex_woman);
        click(info, R.id.step_next);
        // The stored height is text and may carry decimals, so it is parsed as a double and
        // truncated. The picker is dragged five steps, so a default of 170 expects 175.
        int height = (int) Double.parseDouble(AppConfig.getHeight()) + 5;
        drag((PickerView) info.findViewById(R.id.height_pick), 5);
        // Four more taps, pages 2 to 5, reach the blood-pressure page.
        for (int step = 2; step <= 5; step++) {
            click(info, R.id.step_next);
        }
        // nothing to go on with until both ranges are picked
        assertFalse(info.findViewById(R.id.step_next).hasOnClickListeners());
        // Confirming both ranges gives step_next its listener again.
        pickDefaultRange(info, R.id.sbp_layout);
        pickDefaultRange(info, R.id.dbp_layout);
        click(info, R.id.step_next);

        bandSearchOpened();
        JSONObject profile = serverProfile("13100000011");
        // The woman choice arrives as sex 1.
        assertEquals(1, profile.getInt("sex"));
        assertEquals(height, profile.getInt("height"));
        JSONObject range = ask(URLs.GET_BLOOD_PRESSURE_RANGE, "{}");
        // 100 and 79 are the limits of the default ranges confirmed above.
        assertEquals(100, range.getInt("sbp-from"));
        assertEquals(79, range.getInt("dbp-to"));
        // The step goal sent must be the one the app keeps locally.
        assertEquals(AppConfig.getSportTarget(), ask(URLs.GOALS_GET, "{}").getInt("steps"));
    }

    @Test
    public void skippingThePressurePageSendsNoRange() {
        InitInfoActivity info = newAccount("13100000012");
        toPressurePage(info);
        // tb_right_text is the title bar's skip.
        click(info, R.id.tb_right_text);

        bandSearchOpened();
        // After skipping, the local systolic start stays 0 and the server answers with its
        // no-range message.
        assertEquals(0, AppConfig.getSbpFrom());
        assertEquals("No range set", ask(URLs.GET_BLOOD_PRESSURE_RANGE, "{}").optString("message"));
    }
}
