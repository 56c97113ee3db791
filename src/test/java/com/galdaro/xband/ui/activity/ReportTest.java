/*
 * Reports a headline article through three screens: the share sheet opened from the Me tab with an
 * article, the reasons list, and the report editor. openReport leaves the reasons and editor
 * screens in fields for the tests. One test sends a report and traces how the editor's result
 * closes the reasons list. The other sends nothing and checks the refusal.
 */
package com.galdaro.xband.ui.activity;

import android.app.Activity;
import android.os.Looper;

import com.galdaro.xband.R;
import com.galdaro.xband.jscontrol.JSShareEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reporting a headline article: the share sheet the headline page opens, the list of reasons and
 * the report itself.
 */
public class ReportTest extends AccountTestCase {

    /**
     * Set by openReport, which each test calls first, so both always hold the screens of the
     * current test.
     */
    private ReportEditorActivity editor;
    private ReportListActivity reasons;

    private void openReport(String phone) {
        JSShareEntity article = new JSShareEntity();
        // The article's title is what the editor must show, checked at the end of openReport.
        article.id = "812";
        article.title = "Sleep and the heart";
        article.url = "http://headline.band-share.example/812";
        SharedActivity.showShareActivity(meTab(phone), article);
        click(next(SharedActivity.class), R.id.share_report);
        reasons = next(ReportListActivity.class);
        click(reasons, R.id.fraud_type);
        editor = next(ReportEditorActivity.class);
        assertEquals("Sleep and the heart", text(editor, R.id.report_title));
    }

    @Test
    public void aReportIsSentAndTheReportScreensClose() {
        openReport("13100000061");
        type(editor, R.id.report_content, "The article sells a cure.");
        click(editor, R.id.tb_right_text);
        waitUntil(editor::isFinishing);
        // the answer's thread posts the toast, then calls finish() itself: run what it posted
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getString(R.string.report_success), lastToast());

        ShadowActivity shadowEditor = shadowOf(editor);
        assertEquals(Activity.RESULT_OK, shadowEditor.getResultCode());
        ShadowActivity shadowReasons = shadowOf(reasons);
        // The editor's result is handed to the reasons screen as the answer to the request it
        // started. Receiving RESULT_OK makes that screen finish too.
        shadowReasons.receiveResult(shadowReasons.getNextStartedActivityForResult().intent,
                shadowEditor.getResultCode(), shadowEditor.getResultIntent());
        assertTrue(reasons.isFinishing());
    }

    @Test
    public void anEmptyReportIsNotSent() {
        openReport("13100000062");
        click(editor, R.id.tb_right_text);
        // An empty report is refused with a toast, and the editor stays open.
        assertEquals(editor.getString(R.string.report_content_toast), lastToast());
        assertFalse(editor.isFinishing());
    }
}
