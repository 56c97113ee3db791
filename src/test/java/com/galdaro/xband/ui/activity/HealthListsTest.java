/*
 * Tests the health screen's SpO2 and fatigue pages and the list screens their list buttons open,
 * with readings written straight to the local database for yesterday and today. The pages show
 * today's figures only, while the lists hold every stored reading, newest first.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.widget.ListView;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.db.bean.Fatigue;
import com.galdaro.xband.db.dal.BloodOxygenDAL;
import com.galdaro.xband.db.dal.FatigueDAL;
import com.galdaro.xband.ui.fragment.HealthFatigueFragment;
import com.galdaro.xband.ui.fragment.HealthOxygenFragment;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The health screen's SpO2 and fatigue pages (health tab, their rows) and their lists of readings. */
public class HealthListsTest extends HealthTestCase {

    @Test
    public void theSpO2PageShowsTodaysReadingsAndItsListEveryReadingNewestFirst() {
        MainActivity main = signedInToMain("13300000071", true);
        BloodOxygenDAL dal = new BloodOxygenDAL();
        // Yesterday's 95 is the lowest stored value, yet the page's lowest must be 97, so only
        // today's readings count there.
        dal.insert(new BloodOxygen(null, "Q watch", BAND, 95, at(1, 3600000), true));
        dal.insert(new BloodOxygen(null, "Q watch", BAND, 97, at(0, 1), true));
        dal.insert(new BloodOxygen(null, "Q watch", BAND, 99, at(0, 2), true));
        HealthHomeActivity screen = healthScreen(main, R.id.item_oxygen);
        expect("99%", page(screen, HealthOxygenFragment.class, R.id.health_value));
        expect(screen.getString(R.string.main_lowest) + " 97%", page(screen, HealthOxygenFragment.class, R.id.health_lowest));

        click(page(screen, HealthOxygenFragment.class, R.id.health_list));
        HealthOxygenListActivity list = next(HealthOxygenListActivity.class);
        // rows builds each row through the adapter, so all three are checked without scrolling:
        // today's 99 and 97, then yesterday's 95.
        List<View> rows = rows((ListView) list.findViewById(R.id.lv_blood_oxygen_list));
        assertEquals(3, rows.size());
        assertEquals("99%", text(rows.get(0).findViewById(R.id.item_value)));
        assertEquals("95%", text(rows.get(2).findViewById(R.id.item_value)));
    }

    @Test
    public void theFatigueListShowsEveryReadingAndAnEmptyListItsNotice() {
        MainActivity main = signedInToMain("13300000072", true);
        HealthHomeActivity screen = healthScreen(main, R.id.item_fatigue);
        click(page(screen, HealthFatigueFragment.class, R.id.health_list));
        // With nothing stored the list is GONE and the empty notice shows in its place.
        HealthFatigueListActivity empty = next(HealthFatigueListActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.rel_toast_fatigue_null).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.lv_blood_fatigue_list).getVisibility());

        new FatigueDAL().insert(new Fatigue(null, "Q watch", BAND, 30, at(1, 3600000), true));
        new FatigueDAL().insert(new Fatigue(null, "Q watch", BAND, 80, at(0, 1), true));
        // The list screen reads the database when it opens, so pressing the same button after
        // inserting gives a fresh list with today's 80 above yesterday's 30.
        click(page(screen, HealthFatigueFragment.class, R.id.health_list));
        HealthFatigueListActivity list = next(HealthFatigueListActivity.class);
        List<View> rows = rows((ListView) list.findViewById(R.id.lv_blood_fatigue_list));
        assertEquals(2, rows.size());
        assertEquals("80", text(rows.get(0).findViewById(R.id.item_value)));
        assertEquals("30", text(rows.get(1).findViewById(R.id.item_value)));
    }
}
