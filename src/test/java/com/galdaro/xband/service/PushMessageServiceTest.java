/*
 * Creates a message on the server by having one account send a friend request to another. It then
 * signs the receiving account in, starts PushMessageService from the intent the app started it
 * with, and waits for a notification titled "Friend request". Titles are read from Robolectric's
 * record of every notification posted.
 */
package com.galdaro.xband.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.utils.MD5Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages: after uploading its push token, the service fetches the messages the server
 * holds for the account and shows each as a notification.
 */
public class PushMessageServiceTest extends ServiceTestCase {

    @Test
    public void aMessageTheServerHoldsIsShownAsANotification() {
        String me = registerAccount("13800001201");
        String friend = registerAccount("13800001202");
        // a friend request leaves a message for me on the server
        send(c -> OkHttpUtils.login(friend, "", MD5Util.MD5(PASSWORD), c));
        send(c -> OkHttpUtils.addUser(me, "", "", "", c));
        // Cookies are cleared so the friend's login session from the calls above does not carry
        // over into the receiver's sign-in.
        clearCookies();
        signedIn(me);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        started(PushMessageService.class);
        // idleFor lets delayed main-looper work run; waitUntil then allows for anything that
        // completes later.
        idleFor(10);

        waitUntil(() -> shown(manager).contains("Friend request"));
    }

    /**
     * Collects the EXTRA_TITLE of each posted notification; a notification with no title adds
     * null.
     */
    private static List<String> shown(NotificationManager manager) {
        List<String> titles = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            titles.add(notification.extras.getString(Notification.EXTRA_TITLE));
        }
        return titles;
    }
}
