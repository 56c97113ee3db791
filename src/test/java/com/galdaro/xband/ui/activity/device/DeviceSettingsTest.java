/*
 * Drives the band's settings screens, opened from the common settings screen, and checks that each
 * choice reaches the band as a write that the test reads back. Choices are made by the Integer tag
 * on a radio button rather than by view id, through the two small helpers. Each test first waits
 * for the screen's starting state to show: a checked button, a switch turned on, or a unit icon.
 * Only then does it change that state, so the assertion compares against a known starting value.
 * Each test signs in with its own phone number.
 */
package com.galdaro.xband.ui.activity.device;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.server.StandInServer;
import com.galdaro.xband.ui.activity.DeviceCommonActivity;
import com.galdaro.xband.ui.activity.BandScreenTestCase;
import com.galdaro.xband.utils.DateUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The band's settings reached from the common settings screen: brightness, display time, music
 * control, weather forecast and the WeChat Sport QR code.
 */
public class DeviceSettingsTest extends BandScreenTestCase {

    /**
     * Every button in the group must carry an Integer tag. With nothing checked, the id is -1 and
     * findViewById gives null, so this throws; callers therefore wait for a check first.
     */
    private static int checkedTag(RadioGroup group) {
        return (Integer) group.findViewById(group.getCheckedRadioButtonId()).getTag();
    }

    /**
     * findViewWithTag matches with equals, so the int is boxed and must equal the tag exactly.
     * With no such tag, the click throws a NullPointerException.
     */
    private static void pick(RadioGroup group, int tag) {
        ((RadioButton) group.findViewWithTag(tag)).performClick();
    }

    /**
     * Opens the brightness screen and waits until a level is checked. It asserts that the starting
     * level is tag 3, so a later pick is seen as a change.
     */
    private BrightnessSettingsActivity brightness(String phone) {
        click(commonSettings(phone), R.id.brightness_settings);
        BrightnessSettingsActivity screen = next(BrightnessSettingsActivity.class);
        RadioGroup levels = screen.findViewById(R.id.level_group);
        waitUntil(() -> levels.getCheckedRadioButtonId() != -1);
        assertEquals(3, checkedTag(levels));
        return screen;
    }

    @Test
    public void aPickedBrightnessIsWrittenToTheBand() {
        RadioGroup levels = brightness("13500000101").findViewById(R.id.level_group);

        // Picking 5, which differs from the starting 3, must produce a write whose element 1 is 5.
        pick(levels, 5);
        assertEquals(5, waitForWrite(0x1C, 2)[1]);
    }

    @Test
    public void aPickedDisplayTimeIsWrittenToTheBand() {
        click(commonSettings("13500000103"), R.id.display_time);
        RadioGroup times = next(DisplayTimeActivity.class).findViewById(R.id.time_group);
        waitUntil(() -> times.getCheckedRadioButtonId() != -1);
        assertEquals(5, checkedTag(times));

        // 15 differs from the starting 5, so the observed write carries the new choice and not the
        // old one.
        pick(times, 15);
        assertEquals(15, waitForWrite(0x1A, 2)[1]);
    }

    @Test
    public void theMusicSwitchIsWrittenToTheBand() {
        click(commonSettings("13500000104"), R.id.music_command);
        MusicCommandActivity screen = next(MusicCommandActivity.class);
        // Waiting for the screen's own write on opening, and for the switch to show on, means the
        // click below turns it off. The next write's element 1 is therefore 0.
        waitUntil(() -> wrote(0x19));
        waitUntil(() -> switchOf(screen, R.id.music_state).isChecked());

        switchOf(screen, R.id.music_state).performClick();
        assertEquals(0, waitForWrite(0x19, 2)[1]);
    }

    @Test
    public void theForecastIsPushedToTheBandAndTheUnitSwitchesToFahrenheit() {
        // The forecast is published before the screen opens, so the screen's fetch receives these
        // two days.
        StandInServer.publish("forecast", "{\"city\": \"\", \"data\": ["
                + "{\"digitType\": 1, \"lowTemp\": 12, \"highTemp\": 20, \"humidity\": 40, \"bringUmbrella\": false},"
                + "{\"digitType\": 3, \"lowTemp\": 10, \"highTemp\": 16, \"humidity\": 80, \"bringUmbrella\": true}]}");
        click(commonSettings("13500000105"), R.id.weather_forecast);
        WeatherForecastActivity screen = next(WeatherForecastActivity.class);
        // the last of the two days, index 1, reaches the band
        waitUntil(() -> wrote(0x1F, 1));
        // The update label is compared with the stored forecast time, formatted the way DateUtils
        // formats it.
        waitUntil(() -> text(screen, R.id.update).equals(screen.getString(R.string.x_band_device_090,
                DateUtils.getRateFormatTime(AppConfig.getWeatherForecastTime()))));
        waitUntil(() -> shown(screen.findViewById(R.id.iv_degree_c)));

        // Celsius shows first. Switching to Fahrenheit must write 0 at element 2 and show the
        // Fahrenheit icon.
        click(screen, R.id.degree_f_layout);
        assertEquals(0, waitForWrite(0x18, 2)[2]);
        assertTrue(shown(screen.findViewById(R.id.iv_degree_f)));
    }

    @Test
    public void theWeChatSportQrCodeOfTheBoundBandIsShown() {
        DeviceCommonActivity common = commonSettings("13500000106");
        // Only a response counts the latch down. On failure it stays at 1 and the wait below never
        // succeeds.
        CountDownLatch added = new CountDownLatch(1);
        // the band registered on the account, as the bind screen does
        OkHttpUtils.addDevice("Q watch", AppConfig.getDeviceName(), AppConfig.getDeviceMacAddress(), "", new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is closed before signalling, so the response's connection is released.
                response.body().close();
                added.countDown();
            }
        });
        waitUntil(() -> added.getCount() == 0);
        click(common, R.id.we_chat_sport);
        ImageView code = next(WeChatSportActivity.class).findViewById(R.id.qr_code);

        // The code loads asynchronously; the wait ends only once a bitmap drawable has been set.
        waitUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
    }

    @Test
    public void savingBeforeTheQrCodeHasLoadedOnlyTellsSo() {
        click(commonSettings("13500000107"), R.id.we_chat_sport);
        WeChatSportActivity screen = next(WeChatSportActivity.class);

        // No device is added to this account, so no code has loaded and saving only shows the tip
        // toast.
        click(screen, R.id.save_code);
        assertTrue(toasted(screen.getString(R.string.x_band_device_088)));
    }
}
