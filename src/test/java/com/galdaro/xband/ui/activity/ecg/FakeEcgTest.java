/*
 * Checks the heart-rate-based ECG of a band without a real one. The health home is opened directly
 * with the arguments the main screen's health tab would pass, and a check is run from its card.
 * The saved FakeEcg is then found in the day list and opened in detail. Every expected text is
 * built from that saved FakeEcgDAL row.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.FakeEcg;
import com.galdaro.xband.db.dal.FakeEcgDAL;
import com.galdaro.xband.ui.activity.HealthHomeActivity;
import com.galdaro.xband.utils.DateUtils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FakeEcgTest extends EcgTestCase {

    /**
     * A band without a real ECG but with the HR-based one: the health home opens with the intent
     * the main screen's health tab builds for it, on its ECG page.
     */
    private HealthHomeActivity fakeEcgPage(String phone) {
        HealthHomeActivity.showHealthActivity(signedInToMain(phone, true), 0, false, true, true);
        return next(HealthHomeActivity.class);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aCheckMeasuredOnTheCardIsListedAndShownInDetail() {
        HealthHomeActivity home = fakeEcgPage("13700000031");
        click(home, R.id.test);
        // Its 30 s countdown ends and the save starts on another thread, while the band's last
        // rate may still come in.
        pass(30);
        // query(true) is polled because the save runs on another thread after the countdown ends.
        waitUntil(() -> new FakeEcgDAL().query(true).size() == 1);
        assertFalse(band.getCommandChannel().isMeasuring());
        FakeEcg saved = new FakeEcgDAL().query(true).get(0);

        pass(1);
        click(home, R.id.ecg_list);
        HealthFakeEcgListActivity list = next(HealthFakeEcgListActivity.class);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // A check that started before today's midnight is listed under yesterday, so the list is
        // moved back a day with the "<" at index 0.
        if (saved.mStartTime < day.getTimeInMillis()) {
            assertTrue(((ViewGroup) list.findViewById(R.id.date_view)).getChildAt(0).performClick());
        }
        RecyclerView rows = list.findViewById(R.id.ecg_list);
        // Exactly one row, since only this check was measured.
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).performClick();
        EcgDetailActivity detail = next(EcgDetailActivity.class);

        assertEquals(detail.getString(R.string.ecg_detail_time) + DateUtils.getTimeString(saved.mStartTime), text(detail, R.id.start_time));
        // Shown as max/min after the label and a colon; for example, a max of 90 and a min of 60
        // read 90/60 bpm.
        assertEquals(detail.getString(R.string.ecg_detail_hr) + ":" + saved.mRateMax + "/" + saved.mRateMin + " bpm", text(detail, R.id.hr));
        assertEquals(detail.getString(R.string.ecg_detail_bp) + ":" + saved.mSbp + "/" + saved.mDbp + " mmHg", text(detail, R.id.bp));
    }
}
