/*
 * Posts notifications to NotifyService as the system would, then waits for the band's command
 * channel to carry them as "title:text". The tests show which posts reach the band under the
 * default switches, with one app switched off in the reminder list, and with the call switch on
 * while SMS stays off. The device tab comes from DeviceTabTestCase, the reminder screens are
 * reached by clicking, and the result is judged by what the band received rather than by the app's
 * own state.
 */
package com.galdaro.xband.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;

import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.db.dal.PushSoftDAL;
import com.galdaro.xband.ui.activity.DeviceAlarmRemindActivity;
import com.galdaro.xband.ui.activity.DeviceRemindActivity;
import com.galdaro.xband.ui.activity.DeviceTabTestCase;
import com.galdaro.xband.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A notification posted on the phone reaches the band as the reminder switches say: the band's
 * call switch, and each app's switch in the reminder list.
 */
public class NotifyServiceTest extends DeviceTabTestCase {

    /**
     * Package names the notifications are posted under; the reminder switches are stored per
     * package, as the PushSoftDAL query below shows.
     */
    private static final String WECHAT = "com.tencent.mm";
    private static final String WHATSAPP = "com.whatsapp";

    /** What the system does with a posted notification: hands it to the app's listener. */
    private static void post(String packageName, String category, String title, String text) {
        Context app = RuntimeEnvironment.getApplication();
        // The category is null for plain app posts and CATEGORY_CALL in the call test.
        Notification notification = new Notification.Builder(app, "chat").setContentTitle(title)
                .setContentText(text).setCategory(category).build();
        // A fresh service for each post, built and created before delivery; the user handle and
        // posting time fill the fields StatusBarNotification needs.
        NotifyService service = Robolectric.buildService(NotifyService.class).create().get();
        service.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0, 0,
                notification, Process.myUserHandle(), System.currentTimeMillis()));
        // Idles the main looper so whatever the service queued runs before the caller starts
        // waiting on the band.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The reminders screen, with notification access given and the listener running. */
    private DeviceAlarmRemindActivity openReminders(String phone) {
        MainActivity main = onDeviceTab(phone, true);
        grantNotificationAccess();
        grantPhonePermissions();
        // Robolectric reports no running services unless told, so NotifyService is registered here
        // as running before the screen is opened.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(main, NotifyService.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        click(main, R.id.reminder_settings);
        DeviceAlarmRemindActivity reminders = next(DeviceAlarmRemindActivity.class);
        after(200);
        // Returns only once DeviceCache holds sMessage, so each test starts from the screen with
        // its message settings loaded.
        waitUntil(() -> DeviceCache.getInstanse().get(DeviceCache.sMessage) != null);
        return reminders;
    }

    @Test
    public void aChatAppSwitchedOnByDefaultReachesTheBand() {
        // The test switches nothing on: the message arriving shows the switch for the WECHAT
        // package is on by default.
        onDeviceTab("13400000051", true);

        post(WECHAT, null, "Alice", "Hello");

        waitUntil(() -> band.getCommandChannel().getMessages().contains("Alice:Hello"));
    }

    @Test
    public void anAppSwitchedOffInTheAppListNoLongerReachesTheBand() {
        // Registers a launcher entry for WHATSAPP so the package manager lists it and the reminder
        // app list gets a row for it, which the test takes as row 0.
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = WHATSAPP;
        whatsApp.activityInfo.name = WHATSAPP + ".Main";
        whatsApp.activityInfo.nonLocalizedLabel = "WhatsApp";
        whatsApp.activityInfo.applicationInfo = new ApplicationInfo();
        whatsApp.activityInfo.applicationInfo.packageName = WHATSAPP;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, whatsApp);
        DeviceAlarmRemindActivity reminders = openReminders("13400000052");
        click(reminders, R.id.social_layout);
        DeviceRemindActivity apps = next(DeviceRemindActivity.class);

        ListView list = apps.findViewById(R.id.other_software_rcv);
        // The click is checked in storage first, with getOpen reading 2 for this package, so the
        // silence later comes from the saved switch.
        list.getAdapter().getView(0, null, list).findViewById(R.id.other_app_item).performClick();
        assertEquals(2, new PushSoftDAL().query(WHATSAPP).getOpen());

        post(WHATSAPP, null, "Bob", "Hi");
        // The second post comes after the switched-off one and is waited for, so once it has
        // arrived the earlier post has had its turn; only then is its absence meaningful.
        post(WECHAT, null, "Alice", "Hello");
        waitUntil(() -> band.getCommandChannel().getMessages().contains("Alice:Hello"));
        assertFalse(band.getCommandChannel().getMessages().contains("Bob:Hi"));
    }

    @Test
    public void callsReachTheBandOnceItsCallSwitchIsOnWhileSmsStaysOff() {
        // Makes the messaging package the default SMS app, so the post below counts as an SMS,
        // which must stay off the band.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        DeviceAlarmRemindActivity reminders = openReminders("13400000053");

        toggle(reminders, R.id.tgl_alarm_incoming);
        // Posting only after the band has received this write keeps the posts from being handled
        // under the old switch setting.
        waitUntil(() -> wrote(0x61, 2, 1));
        post("com.android.messaging", null, "+86 138", "Code 1234");
        // Marked CATEGORY_CALL and posted from a dialer package, as an incoming call notification
        // is.
        post("com.android.dialer", Notification.CATEGORY_CALL, "Mum", "Incoming call");

        waitUntil(() -> band.getCommandChannel().getMessages().contains("Mum:Incoming call"));
        // Checked only after the call has arrived, since the SMS was posted first and has had its
        // turn by then.
        assertFalse(band.getCommandChannel().getMessages().contains("+86 138:Code 1234"));
    }
}
