/*
 * Drives the friends' heart-rate alarm screen: each test signs a fresh account in, opens the alarm
 * screen directly, works its switch, rate picker or contact form, and checks both the screen and
 * what OkHttpUtils reads back from the server. The contact form is a second activity whose save
 * updates the alarm screen still open beneath it, so results are awaited with waitUntil instead of
 * read at once.
 */
package com.galdaro.xband.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.view.PickerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The heart-rate alarm for friends: its switch, its rate and the contacts it alerts.
 */
public class FriendSettingsActivityTest extends OtherPhoneTestCase {

    /** Signed in, on the alarm screen as the friends screen's (hidden) care entry starts it. */
    private FriendSettingsActivity alarmScreen(String phone) {
        signedInToMain(phone, false);
        // setup() takes the activity through create, start and resume, so its views exist and its
        // loading has begun when it is returned.
        return Robolectric.buildActivity(FriendSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendSettingsActivity.class)).setup().get();
    }

    @Test
    public void switchingTheAlarmOnWithNoContactOffersToAddOneAndListsItOnceSaved() throws Exception {
        FriendSettingsActivity alarm = alarmScreen("13600000031");
        alarm.findViewById(R.id.reminder_switch).performClick();
        // The server is read only once the local state has turned true, and its is-on field must
        // then agree.
        waitUntil(AppConfig::getReminderRateState);
        assertTrue(new JSONObject(send(OkHttpUtils::getFriendMaxRate)).getBoolean("is-on"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the dialog's click posted, so the contact form has been started before next
        // looks for it.
        ShadowLooper.idleMainLooper();
        FriendAddReminderActivity contact = next(FriendAddReminderActivity.class);
        click(contact, R.id.relation_2);
        type(contact, R.id.relation_phone, "13600000032");
        click(contact, R.id.save_action);

        // Saving finishes the form and the alarm screen refreshes asynchronously, so this waits
        // for the saved phone in the first contact row; relation_2 must then show as Mother.
        waitUntil(() -> "13600000032".equals(text(alarm, R.id.phone_one)));
        assertEquals("Mother", text(alarm, R.id.name_one));
        assertTrue(contact.isFinishing());
    }

    @Test
    public void aRatePickedFromTheListIsShownAndSavedOnTheServer() throws Exception {
        FriendSettingsActivity alarm = alarmScreen("13600000033");
        click(alarm, R.id.editor_action);
        Dialog picker = ShadowDialog.getLatestDialog();
        PickerView values = picker.findViewById(R.id.value_pick);
        // Moves the finger up by half the picker's height, so the picked value changes from the
        // one the dialog opened on.
        drag(values, -values.getHeight() / 2f);
        picker.findViewById(R.id.rate_setting).performClick();

        // The wait ends once the stored rate differs from 160, the value the test expects before
        // any pick; the label and the server's value must then both equal the new rate.
        waitUntil(() -> AppConfig.getReminderRate() != 160);
        assertEquals(text(alarm, R.id.rate_value), String.valueOf(AppConfig.getReminderRate()));
        assertEquals(AppConfig.getReminderRate(), new JSONObject(send(OkHttpUtils::getFriendMaxRate)).getInt("value"));
    }

    /** A finger drawn up or down the picker, then lifted; waits for the picker to settle. */
    private static void drag(View view, float dy) {
        // All three events share one down time, with the move and the lift 50 and 100 ms after it;
        // the second of looper time lets the picker finish moving before its value is used.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void aContactWithoutAValidPhoneNumberIsNotSaved() {
        FriendSettingsActivity alarm = alarmScreen("13600000034");
        click(alarm, R.id.add_action);
        FriendAddReminderActivity contact = next(FriendAddReminderActivity.class);
        // Five digits is not accepted as a phone number, so saving must show the xman_band_024
        // toast and leave the server's contact list an empty JSON array.
        type(contact, R.id.relation_phone, "12345");
        click(contact, R.id.save_action);

        assertEquals(contact.getString(R.string.xman_band_024), ShadowToast.getTextOfLatestToast());
        assertEquals("[]", send(OkHttpUtils::getReminderFriends));
    }
}
