/*
 * Tests the main screen with the band from MainScreenTestCase: switching tabs and the watch-face
 * tab that disappears when the band goes out of range, the keep-alive services it starts, music
 * titles sent to the band over its serial characteristic, step history restored from the server on
 * a new sign-in, and the way on to binding a band when the heart-rate restore fails. State shared
 * between tests, such as the HTTP client's interceptors, is undone in a finally block.
 */
package com.galdaro.xband.ui.activity;

import android.app.Service;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galdaro.xband.R;
import com.galdaro.xband.db.dal.StepDetailsDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.http.URLs;
import com.galdaro.xband.utils.DateUtils;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.galdaro.xband.service.KeepAliveService;
import com.galdaro.xband.service.KeepAliveService1;
import com.galdaro.xband.ui.adapter.ODPagerAdapter;
import com.galdaro.xband.ui.fragment.MainDeviceFragment;
import com.galdaro.xband.ui.fragment.MainHeyFragment;
import com.galdaro.xband.ui.fragment.MainPersonalFragment;
import com.galdaro.xband.ui.fragment.MainScreenTestCase;
import com.galdaro.xband.ui.plate_market.MainPlateFragment;
import com.lanriren.standin.StandInBand;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends MainScreenTestCase {

    @Test
    public void theTabsSwitchPagesAndTheWatchFaceTabComesAndGoesWithTheBand() {
        MainActivity main = signedInToMain("13200000111", true);
        // The tab clicks wait until the watch-face tab is visible with the band connected.
        waitUntil(() -> main.findViewById(R.id.plate_page).getVisibility() == View.VISIBLE);

        click(main, R.id.device_page);
        assertShown(main, MainDeviceFragment.class);
        click(main, R.id.plate_page);
        assertShown(main, MainPlateFragment.class);
        click(main, R.id.personal_page);
        assertShown(main, MainPersonalFragment.class);

        click(main, R.id.plate_page);
        // Going out of range while the watch-face page is current removes that tab, and the pager
        // must then show MainHeyFragment.
        band.goOutOfRange();
        waitUntil(() -> main.findViewById(R.id.plate_page).getVisibility() == View.GONE);
        assertShown(main, MainHeyFragment.class);
        click(main, R.id.personal_page);
        assertShown(main, MainPersonalFragment.class);
    }

    @Test
    public void theMainScreenStartsTheKeepAliveServicesInTheForeground() {
        signedInToMain("13200000112", false);

        List<String> started = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so the loop drains every start
        // request the application made.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(KeepAliveService.class.getName()));
        assertTrue(started.toString(), started.contains(KeepAliveService1.class.getName()));
        // Fresh instances: create alone must already put each service in the foreground with a
        // notification.
        Service one = Robolectric.buildService(KeepAliveService.class).create().get();
        Service other = Robolectric.buildService(KeepAliveService1.class).create().get();
        assertNotNull(shadowOf(one).getLastForegroundNotification());
        assertNotNull(shadowOf(other).getLastForegroundNotification());
    }

    @Test
    public void aPlayersTrackIsSentToTheBandAndAnAnnouncementWithoutOneIsNot() {
        signedInToMain("13200000113", true);
        ByteArrayOutputStream serial = new ByteArrayOutputStream();
        // Put first in the band's channel list, this records every value written to SERIAL_WRITE;
        // frames are parsed from the whole recorded stream.
        band.getChannels().add(0, (service, characteristic, value, link) -> {
            if (StandInBand.SERIAL_WRITE.equals(characteristic)) {
                serial.write(value, 0, value.length);
            }
            return false;
        });

        // The play-state change carries no track and must send nothing; the metadata change with a
        // track and playing true must send exactly one music frame.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.music.playstatechanged"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.music.metachanged")
                .putExtra("track", "Blue Moon").putExtra("playing", true));

        waitUntil(() -> !musicFrames(serial.toByteArray()).isEmpty());
        List<byte[]> sent = musicFrames(serial.toByteArray());
        assertEquals(1, sent.size());
        assertEquals(1, sent.get(0)[0]);
        // The payload starts with 1 and holds the title in UTF-8 from its fourth byte on.
        assertEquals("Blue Moon", new String(sent.get(0), 3, sent.get(0).length - 3, StandardCharsets.UTF_8));
    }

    @Test
    public void aNewPhoneRestoresTheStepHistoryWithItsFractionalDistancesAndCalories() {
        String today = DateUtils.getDaysAgoDate(0);
        // Counts 1200 + 800 give 2000 steps; miles 850.5 + 560.25 = 1410.75 shows as 1.41,
        // calories 48250.5 + 32000.25 = 80250.75 as 80.25, and 1800 s of active time as 30; the
        // details row keeps the fractional miles as sent.
        String day = "[{\"device-type\":\"Q watch\",\"device-id\":\"" + StandInBand.ADDRESS + "\",\"date-str\":\""
                + today + "\",\"interval\":900,\"total-active-time\":1800,\"indexs\":[40,41],\"counts\":[1200,800],"
                + "\"miles\":[850.5,560.25],\"calories\":[48250.5,32000.25]}]";
        // The day is uploaded under this account before the phone under test signs in, so signing
        // in has to fetch it.
        earlierOnServer("13200000114", c -> OkHttpUtils.post(URLs.COMMIT_STEP, day, c));

        MainActivity main = signedInToMain("13200000114", false);

        waitUntil(() -> "2000".equals(text(main, R.id.step_value)));
        assertEquals("1.41", text(main, R.id.step_distance));
        assertEquals("80.25", text(main, R.id.step_energy));
        assertEquals("30", text(main, R.id.step_time));
        assertEquals("850.5,560.25", new StepDetailsDAL().query(today).getMiles());
    }

    @Test
    public void aServerErrorOnTheHeartRateRestoreStillTakesAUserWithoutABandOnToBindingOne() {
        // (only the heart-rate syncs report a server error; the step and sleep ones drop it)
        Interceptor failingSyncs = chain -> !chain.request().urlString().matches(".*/heart-rate.*/sync.*") ? chain.proceed(chain.request())
                : new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(500).message("Server Error")
                .body(ResponseBody.create(MediaType.parse("application/json"), "{\"message\":\"down\"}")).build();
        // The client is static and shared by all tests, so the interceptor is removed in finally
        // even when the wait fails.
        OkHttpUtils.mOkHttpClient.interceptors().add(failingSyncs);
        try {
            signedInToMain("13200000115", false);

            // (past the permission requests of the main screen)
            waitUntil(() -> {
                // Each call takes the next started activity off the queue, so earlier screens are
                // passed over until DeviceBindActivity appears.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next != null && next.getComponent() != null
                        && DeviceBindActivity.class.getName().equals(next.getComponent().getClassName());
            });
        } finally {
            OkHttpUtils.mOkHttpClient.interceptors().remove(failingSyncs);
        }
    }

    /** The payloads of the music frames (0xBC, action 0x44, length, CRC, payload) in what was written. */
    private static List<byte[]> musicFrames(byte[] written) {
        List<byte[]> payloads = new ArrayList<>();
        // Every offset is tried; a frame counts only when its six header bytes and its whole
        // payload lie inside the buffer.
        for (int i = 0; i + 6 <= written.length; i++) {
            if ((written[i] & 0xFF) == 0xBC && written[i + 1] == 0x44) {
                // The length is little-endian: bytes 0x0C and 0x00 give 12, so the payload runs
                // from i + 6 to i + 18.
                int length = (written[i + 2] & 0xFF) | (written[i + 3] & 0xFF) << 8;
                if (i + 6 + length <= written.length) {
                    payloads.add(java.util.Arrays.copyOfRange(written, i + 6, i + 6 + length));
                }
            }
        }
        return payloads;
    }

    private static void assertShown(MainActivity main, Class<? extends Fragment> type) {
        ViewPager pager = main.findViewById(R.id.fragment_container);
        // Fragments are found by their class name as tag, and the pager's current item must equal
        // that fragment's position in ODPagerAdapter.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(type.getName());
        assertEquals(type.getSimpleName(), pager.getCurrentItem(), ((ODPagerAdapter) pager.getAdapter()).getItemPosition(fragment));
    }
}
