/*
 * Job-scheduler service that, five seconds after a job starts, finishes it with a reschedule
 * request and then calls MyApplication.trySetupNotifyService on a new thread. onStartJob hands the
 * job parameters to the main-looper handler as a delayed message, and onStopJob drops that
 * message.
 */
package com.galdaro.xband.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.iwown.awlog.AwLog;
import com.galdaro.xband.MyApplication;

public class MyJobService extends JobService {

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            AwLog.i("HeZhiYuan", "MyJobService -> handleMessage()");
            JobParameters jobParameters = (JobParameters) msg.obj;
            // Passing true asks the scheduler to run the job again under its back-off policy.
            jobFinished(jobParameters, true);
            new Thread() {
                @Override
                public void run() {
                    MyApplication.trySetupNotifyService(MyJobService.this);
                }
            }.start();
            return true;
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        AwLog.i("HeZhiYuan", "MyJobService -> onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        AwLog.i("HeZhiYuan", "MyJobService -> onStartJob()");
        Message message = Message.obtain();
        message.obj = jobParameters;
        // Drops any message still pending, so only the newest job's parameters are delivered.
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(message, 5000L);
        // Returning true keeps the job open until jobFinished is called from the handler.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        handler.removeCallbacksAndMessages(null);
        return false;
    }
}
