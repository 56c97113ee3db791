/*
 * Signs in with a band and opens the temperature tab once it shows. It then checks that the
 * readings list fills with the band's three readings of the day while the empty-state view stays
 * hidden. Finally it checks that today's stored row holds a 24-value comma-separated hourly curve.
 */
package com.galdaro.xband.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.TemperatureBean;
import com.galdaro.xband.db.dal.TemperatureDAL;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.utils.DateUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class XTemperatureFragmentTest extends MainScreenTestCase {

    @Test
    public void theTemperatureTabReadsTheDaysCurveAndSpotReadingsFromTheBand() {
        MainActivity main = signedInToMain("13200000601", true);
        waitUntil(() -> main.findViewById(R.id.tab_temp).getVisibility() == View.VISIBLE);

        click(main, R.id.tab_temp);

        View temperature = page(main, XTemperatureFragment.class).getView();
        RecyclerView readings = temperature.findViewById(R.id.recyclerView);
        // the band's readings of today at 9, 13 and 18 o'clock
        waitUntil(() -> readings.getVisibility() == View.VISIBLE && readings.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, temperature.findViewById(R.id.no_data).getVisibility());
        // getDaysAgoDate(0) is today's day key, the key that today's row is stored under.
        TemperatureBean today = new TemperatureDAL().query(DateUtils.getDaysAgoDate(0));
        String[] hourly = today.getValues().split(",");
        assertEquals(24, hourly.length);
        // The eleventh of the 24 hourly values is stored as the text 36.5, so the check compares
        // strings, not numbers.
        assertEquals("36.5", hourly[10]);
    }
}
