/*
 * Walks from the Me tab into the about screen and its rows, asserting what each opens. It covers
 * the address loaded into each WebView, the guide closing without returning to MainActivity, the
 * debug switch kept in preferences, feedback reaching the server or being held back, the FAQ
 * page's back button landing on the Me tab, the firmware notes' fields, and the update offer when
 * the server publishes a newer version. Each test uses its own account, and screens are picked up
 * with next as the app starts them.
 */
package com.galdaro.xband.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DfuInfo;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.PrefUtil;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.http.URLs;
import com.galdaro.xband.server.StandInServer;
import com.galdaro.xband.service.UpdateAppService;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The about screen and what it leads to (about page, guide, debug switch, feedback), the FAQ, the
 * firmware notes and the app update.
 */
public class AboutTest extends AccountTestCase {

    private AboutActivity about(String phone) {
        click(meTab(phone), R.id.layout_about);
        return next(AboutActivity.class);
    }

    /**
     * Reads the last URL Robolectric recorded for the WebView with that id, so the checks compare
     * addresses rather than page content.
     */
    private static String loadedUrl(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAboutPage() {
        AboutActivity about = about("13100000041");
        String version = MyApplication.getInstance().getPackageInfo().versionName;
        // versionName can be null, and then the screen is expected to show an empty string.
        assertEquals(version == null ? "" : version, text(about, R.id.tv_ver));
        click(about, R.id.rel_about);
        assertEquals(URLs.ROOT_URL + "/app-info/about-us-page?app-id=37&language=en",
                loadedUrl(next(AboutDetailActivity.class), R.id.webView));
    }

    @Test
    public void theGuideOpenedFromAboutOnlyCloses() {
        AboutActivity about = about("13100000042");
        click(about, R.id.rel_faq);
        IntroductionActivity guide = next(IntroductionActivity.class);
        // Three taps on iv_help are what bring the guide to finishing in this test.
        for (int i = 0; i < 3; i++) {
            click(guide, R.id.iv_help);
        }
        assertTrue(guide.isFinishing());
        // Drains every activity start recorded so far; none may be MainActivity. The first
        // argument labels a failure with the offending intent.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(String.valueOf(started), MainActivity.class.getName(),
                    started.getComponent() == null ? null : started.getComponent().getClassName());
        }
    }

    @Test
    public void fiveQuickTapsOpenTheDebugSwitchWhichIsKept() {
        AboutActivity about = about("13100000043");
        for (int i = 0; i < 5; i++) {
            click(about, R.id.debug_icon);
        }
        DebugActivity debug = next(DebugActivity.class);
        debug.findViewById(R.id.siv_toggle).performClick();
        // The switch is checked twice: saved in PrefUtil under "com.qc.debug", and shown checked
        // by a newly built DebugActivity, so it is both stored and read back on opening.
        assertTrue(PrefUtil.getBoolean(debug, "com.qc.debug"));
        DebugActivity again = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.siv_toggle)).isChecked());
    }

    private OptionActivity feedbackScreen(String phone) {
        click(about(phone), R.id.rel_option);
        return next(OptionActivity.class);
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        OptionActivity option = feedbackScreen("13100000044");
        // Long enough to be accepted; in tooShortFeedbackIsNotSent a shorter text is refused.
        type(option, R.id.feed_content, "The band loses its time at night.");
        type(option, R.id.feed_phone, "13100000044");
        click(option, R.id.tb_right_text);
        waitUntil(option::isFinishing);
        assertEquals(option.getString(R.string.personal_center_025), lastToast());
        // askText posts "{}" to FEEDBACK_O, and the answer is read as a JSON array of the feedback
        // held.
        JSONArray sent = new JSONArray(askText(URLs.FEEDBACK_O, "{}"));
        assertEquals("The band loses its time at night.", sent.getJSONObject(0).getString("content"));
    }

    @Test
    public void tooShortFeedbackIsNotSent() throws Exception {
        OptionActivity option = feedbackScreen("13100000045");
        type(option, R.id.feed_content, "Too short");
        type(option, R.id.feed_phone, "13100000045");
        click(option, R.id.tb_right_text);
        assertEquals(option.getString(R.string.personal_center_021), lastToast());
        // An empty array shows nothing reached the server, not just that the refusal toast
        // appeared.
        assertEquals(0, new JSONArray(askText(URLs.FEEDBACK_O, "{}")).length());
    }

    @Test
    public void theFaqPageLeadsBackToTheMeTab() {
        // its row on the "Me" tab shows in some builds only, so the screen is opened as that row does
        UIHelper.showFAQHelp(meTab("13100000047"));
        HelpActivity help = next(HelpActivity.class);
        // The FAQ address carries the current AppConfig.sLanguage, unlike the about page's fixed
        // language=en.
        assertEquals(URLs.FAQ + "?app-id=37&language=" + AppConfig.sLanguage, loadedUrl(help, R.id.wv));
        click(help, R.id.tb_left_image);
        MainActivity main = next(MainActivity.class);
        // The Me tab shows as selected by its label taking the page_select_on colour.
        assertEquals(main.getResources().getColor(R.color.page_select_on),
                ((TextView) main.findViewById(R.id.personal_page)).getCurrentTextColor());
    }

    @Test
    public void theFirmwareNotesShowTheRelease() {
        DfuInfo release = new DfuInfo();
        release.setVersion("QB01_V1.0_13");
        release.setDate("2026-11-30");
        release.setDesc("Longer battery life");
        // A plain Activity is enough as the starting context; start hands the DfuInfo to the notes
        // screen.
        VersionIntroductionActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), release);
        VersionIntroductionActivity notes = next(VersionIntroductionActivity.class);
        assertEquals("QB01_V1.0_13", text(notes, R.id.tv_dfu_version));
        assertEquals("2026-11-30", text(notes, R.id.tv_dfu_date));
        assertEquals("Longer battery life", text(notes, R.id.tv_dfu_desc));
    }

    @Test
    public void aNewerAppOnTheServerIsOfferedWithItsDownloadAddress() {
        int version = MyApplication.getInstance().getPackageInfo().versionCode;
        // The server offers a version code one above the installed one: an installed 5, say, gives
        // limit 6 and an address ending in xband-6.apk.
        String address = StandInServer.start() + "/files/xband-" + (version + 1) + ".apk";
        StandInServer.publish("app-release", "{\"limit\":" + (version + 1) + ",\"download-url\":\"" + address + "\"}");
        // a phone whose storage has room for the download
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        try {
            signedInToMain("13100000046", false);
            // Waiting for an AlertDialog and getNeedUpdate together makes sure the dialog taken is
            // the update offer rather than an earlier one.
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && AppConfig.getNeedUpdate());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            Intent service;
            // Services the app started before UpdateAppService are skipped.
            do {
                service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (!UpdateAppService.class.getName().equals(service.getComponent().getClassName()));
            // Running the service from that same intent is expected to open UpdateAppActivity with
            // downUrl set to the published address.
            Robolectric.buildService(UpdateAppService.class, service).create().startCommand(0, 1);
            UpdateAppActivity update = next(UpdateAppActivity.class);
            assertEquals(address, update.getIntent().getStringExtra("downUrl"));
        } finally {
            // Resets app-release to limit 0 even on failure, so later tests are not offered an
            // update.
            StandInServer.publish("app-release", "{\"limit\":0,\"download-url\":\"\"}");
        }
    }
}
