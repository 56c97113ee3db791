/*
 * Posts the app's status-bar notifications through a ContextWrapper around the given Context,
 * sharing one NotificationManager fetched in the constructor. initBandNotification replaces a
 * single ongoing notification under the fixed id QCNotification, which opens MainActivity, and
 * keeps it in the public notification field. sendNotification posts dismissible messages under ids
 * taken from the static counter mIndex. On API 26 and above both paths first register the silent
 * channel from createNotificationChannel, because a notification posted to a channel id that does
 * not exist is not shown.
 */
package com.galdaro.xband.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.MainActivity;

/**
 * 创建通知栏
 */

public class NotificationUtils extends ContextWrapper {
    /**
     * Fixed id of the ongoing notification; reusing it lets each initBandNotification call replace
     * the previous one.
     */
    public static final int QCNotification = 95279528;
    private static final String TAG = "Jxr35";
    /**
     * Static, so all instances share this counter; it starts at 11 and grows by one per
     * sendNotification call, giving each message its own notification id and PendingIntent request
     * code.
     */
    private  static  int mIndex = 11;
    private NotificationManager mManager;

    // 通知渠道的id
    private static final String id = "com.galdaro.channel_1";
    // 用户可以看到的通知渠道的名字.
    private static final String name = "com.galdaro.channel_name_1";

    public Notification notification;

    public NotificationUtils(Context base) {
        super(base);
        initManager();
    }
    private void initManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public Notification initBandNotification(){
        try {
            // Cancelling first removes the old ongoing notification before a new one is posted; a
            // failure here does not stop the rebuild.
            mManager.cancel(QCNotification);

        }catch (Exception e){
            e.printStackTrace();
        }
        try {

            if (Build.VERSION.SDK_INT >=26){


                createNotificationChannel();//创建通知渠道
                NotificationCompat.Builder  builder=new NotificationCompat.Builder(this,  id);
                Intent intent=new Intent(this,MainActivity.class);
                // The API 26+ path marks the PendingIntent FLAG_IMMUTABLE, since newer platform
                // levels reject PendingIntents that state no mutability.
                PendingIntent pi=PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_IMMUTABLE);
                builder.setSmallIcon(R.drawable.logo_launcher)
                        .setContentTitle(getResources().getString(R.string.x_name))
                        .setContentText(getResources().getString(R.string.personal_center_052))
                        .setContentIntent(pi)
                        .setOngoing(true)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                ;
                notification = builder.build();

                mManager.notify(QCNotification, notification);

            }else {
                PendingIntent pi=PendingIntent.getActivity(this,0,new Intent(this,MainActivity.class),0);
                 NotificationCompat.Builder  builder=new NotificationCompat.Builder(this);

                builder.setSmallIcon(R.drawable.logo_launcher)
                        .setContentTitle(getResources().getString(R.string.x_name))
                        .setContentText(getResources().getString(R.string.personal_center_052))
                        .setContentIntent(pi)
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(true)
                        .setSound(null)//不播放声音，只在通知栏显示
                        .setLights(0, 0, 0)
                        .setVibrate(null);

                notification = builder.build();

                // Plain assignment replaces the flags the builder set; the ongoing and no-clear
                // bits are then added, so the user cannot swipe the notification away.
                notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                notification.flags |= Notification.FLAG_NO_CLEAR;
                mManager.notify(QCNotification, notification);

            }


        }catch (Exception e){
            e.printStackTrace();
            // On any failure the caller gets null, while the notification field keeps whatever was
            // last assigned to it.
            return null;
        }



        return notification;
    }
    /**
     * agr0 is the title and agr1 is both the text and the ticker; intent goes onto a task back
     * stack that opens when the notification is tapped, and the notification clears itself on tap.
     */
    public void sendNotification(String agr0,String agr1,Intent intent) {
        Log.i(TAG, "NotificationUtils -> sendNotification.. mIndex: "+mIndex
                +", title: "+agr0
                +", content: "+agr1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();

            Notification.Builder builder = new Notification.Builder(this, id).setContentTitle(agr0)
                    .setContentText(agr1)
                    .setTicker(agr1)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.logo_launcher);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntent(intent);

            // Using mIndex as the request code keeps each PendingIntent distinct, so
            // FLAG_UPDATE_CURRENT does not overwrite an earlier message's intent; the first two
            // calls use codes 11 and 12.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(mIndex,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();
            mManager.notify(mIndex, notification);
            mIndex++;
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(agr0)
                    .setContentText(agr1)
                    .setTicker(agr1)
                    .setAutoCancel(true)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setSmallIcon(R.drawable.logo_launcher);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntent(intent);

            PendingIntent pendingIntent = stackBuilder.getPendingIntent(mIndex,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();
            mManager.notify(mIndex, notification);
            mIndex++;
        }

    }

    /**
     * 创建通知渠道
     */
    public  void createNotificationChannel() {

        // Must run only on API 26 or above, where NotificationChannel exists; registering the same
        // id again does not reset the sound, light or vibration settings of a channel that already
        // exists.
        NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.enableLights(false);
        mChannel.enableVibration(false);

        mChannel.setSound(null, null);
        mManager.createNotificationChannel(mChannel);

    }
}
