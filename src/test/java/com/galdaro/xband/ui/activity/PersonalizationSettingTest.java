/*
 * Exercises the personalization screen reached from general settings, which sends pictures and
 * texts to the band's clock, power-on and power-off screens. Each test opens the screen under its
 * own phone number, acts, and waits for the toast the screen shows on the band's answer. One test
 * turns the band's answers off to reach the timeout, and one leaves the text empty.
 */
package com.galdaro.xband.ui.activity;

import android.app.Dialog;
import android.widget.EditText;

import com.galdaro.xband.R;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/**
 * The band's own screens (clock, power on, power off): a picture sent to the band, the default
 * restored, a text sent, and a transfer the band does not take.
 */
public class PersonalizationSettingTest extends BandScreenTestCase {

    /** Opened from its row in the general settings. */
    private PersonalizationSettingActivity open(String phone) {
        click(commonSettings(phone), R.id.personalization);
        return next(PersonalizationSettingActivity.class);
    }

    @Test
    public void aPictureForTheClockIsSentToTheBand() throws IOException {
        PersonalizationSettingActivity screen = open("13500000601");
        click(screen, R.id.clock_picture);
        cropped(screen);

        waitUntil(() -> toasted(screen.getString(R.string.x_band_device_040)));
    }

    @Test
    public void theDefaultPowerOffScreenIsRestored() {
        PersonalizationSettingActivity screen = open("13500000602");
        click(screen, R.id.power_off_default);

        waitUntil(() -> toasted(screen.getString(R.string.x_band_device_040)));
    }

    @Test
    public void aTransferTheBandDoesNotTakeEndsAfterThirtySeconds() throws IOException {
        PersonalizationSettingActivity screen = open("13500000603");
        // Turned off before the picture is chosen, so the transfer that follows never gets a reply
        // from the band.
        band.setAnswering(false);
        click(screen, R.id.clock_picture);
        cropped(screen);

        // 31 s is one second past the thirty the test name gives. By then the failure toast must
        // already be shown and the screen must be closing.
        after(31000);
        assertTrue(toasted(screen.getString(R.string.x_band_device_039)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTextForThePowerOnScreenIsSentToTheBand() {
        PersonalizationSettingActivity screen = open("13500000605");
        click(screen, R.id.power_on_word);
        Dialog words = dialogWith(R.id.word);
        ((EditText) words.findViewById(R.id.word)).setText("Hi");
        words.findViewById(R.id.confirm).performClick();

        waitUntil(() -> toasted(screen.getString(R.string.x_band_device_040)));
        // The exact bytes the band's file channel received for the two-letter text are compared in
        // full, so any change in what is sent for this text fails here.
        assertArrayEquals(new byte[]{2, 0, 2, 0, 'H', 'i'}, band.getFileChannel().getPersonalization());
    }

    @Test
    public void anEmptyTextIsNotSent() {
        PersonalizationSettingActivity screen = open("13500000604");
        click(screen, R.id.clock_word);
        Dialog words = dialogWith(R.id.word);
        // Confirmed with the field left as it opened, empty. The screen must refuse with a toast
        // and keep the dialog open rather than send.
        words.findViewById(R.id.confirm).performClick();

        assertTrue(toasted(screen.getString(R.string.x_band_device_042)));
        assertTrue(words.isShowing());
    }
}
