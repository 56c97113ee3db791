/*
 * Sees every posted notification and, while the band is connected, sorts it into a band message
 * type, checks that type's switch, builds one line of text and sends it with pushMsg. A call is
 * recognised by its notification category, an SMS by coming from the default SMS app's package.
 * Any other app needs an enabled entry in the reminder list before its package is mapped to a
 * type.
 */
package com.galdaro.xband.service;

import android.app.Notification;
import android.os.Bundle;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.MessageEntity;
import com.galdaro.xband.db.bean.PushSoftware;
import com.galdaro.xband.db.dal.PushSoftDAL;
import com.lanriren.api.OdmHandle;
import com.lanriren.ble.base.BleOperateManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards the phone's notifications to the band: incoming calls and SMS as the band's call and
 * SMS switches (MessageEntity, indexes 0 and 1) allow, and chat apps that are switched on in the
 * reminder list (PushSoftDAL, open 1).
 */
public class NotifyService extends NotificationListenerService {

    static final int TYPE_CALL = 0;
    static final int TYPE_SMS = 1;
    /**
     * Apps without a switch of their own use the band's last switch.
     */
    static final int TYPE_OTHER = 13;

    /**
     * Maps a package name to a band message type; several packages can share a type, and any
     * package not listed falls back to TYPE_OTHER.
     */
    private static final Map<String, Integer> APP_TYPES = new HashMap<>();

    static {
        APP_TYPES.put("com.tencent.mobileqq", 2);
        APP_TYPES.put("com.tencent.tim", 2);
        APP_TYPES.put("com.tencent.mm", 3);
        APP_TYPES.put("com.facebook.orca", 4);
        APP_TYPES.put("com.facebook.katana", 4);
        APP_TYPES.put("com.twitter.android", 5);
        APP_TYPES.put("com.whatsapp", 6);
        APP_TYPES.put("com.skype.rover", 7);
        APP_TYPES.put("com.skype.raider", 7);
        APP_TYPES.put("jp.naver.line.android", 8);
        APP_TYPES.put("com.kakao.talk", 9);
        APP_TYPES.put("com.instagram.android", 10);
        APP_TYPES.put("com.linkedin.android", 11);
        APP_TYPES.put("com.snapchat.android", 12);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // With no band link nothing is sent, and these notifications are not queued for later.
        if (!BleOperateManager.getInstance(getApplication()).isConnected()) {
            return;
        }
        Notification notification = sbn.getNotification();
        String packageName = sbn.getPackageName();
        int type;
        if (Notification.CATEGORY_CALL.equals(notification.category)) {
            type = TYPE_CALL;
        } else if (packageName.equals(Telephony.Sms.getDefaultSmsPackage(this))) {
            type = TYPE_SMS;
        } else {
            // The reminder list is queried once for each posted notification from an app that is
            // not a call or SMS.
            PushSoftware software = new PushSoftDAL().query(packageName);
            if (software == null || software.getOpen() != 1) {
                return;
            }
            Integer appType = APP_TYPES.get(packageName);
            type = appType != null ? appType : TYPE_OTHER;
        }
        Object message = DeviceCache.getInstanse().get(DeviceCache.sMessage);
        // states is indexed by type, so it must hold at least 14 entries for TYPE_OTHER; when no
        // MessageEntity is cached, every type is let through.
        if (message instanceof MessageEntity && !((MessageEntity) message).states[type]) {
            return;
        }
        Bundle extras = notification.extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        // Title and text are joined as "title:text", so title "A" and text "hi" give "A:hi"; with
        // one part empty the other is used alone, and with both empty the result is "null", which
        // the next check drops.
        String content = TextUtils.isEmpty(title) ? "" + text : TextUtils.isEmpty(text) ? "" + title : title + ":" + text;
        if (TextUtils.isEmpty(content) || "null".equals(content)) {
            return;
        }
        OdmHandle.getInstance(getApplication()).pushMsg(type, content);
    }
}
