/*
 * onStartCommand picks the stopped runs with a distance over 5 from the list query(false) returns,
 * attaches the locations stored for each, and sends one upload per run. An atomic counter set to
 * the number of runs goes down on every success or failure callback, and stopSelf is called with
 * this start's id only when it reaches zero.
 */
package com.galdaro.xband.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galdaro.xband.db.bean.RunDisplay;
import com.galdaro.xband.db.dal.RunDisplayDAL;
import com.galdaro.xband.db.dal.RunLocationDAL;
import com.galdaro.xband.ui.api.RunApi;
import com.galdaro.xband.ui.api.impl.RunApiImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Uploads the finished runs that are not synced yet, with their track, and marks each one synced
 * when the server has taken it. As in RunningTraceFragment, runs of 5 m or less are left out. The
 * service stops itself once every upload has answered.
 */
public class UpLoadRunService extends Service {

    private final RunApi mRunApi = new RunApiImpl();
    private final RunDisplayDAL mRunDisplayDAL = new RunDisplayDAL();
    private final RunLocationDAL mRunLocationDAL = new RunLocationDAL();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        List<RunDisplay> runs = new ArrayList<>();
        for (RunDisplay run : mRunDisplayDAL.query(false)) {
            // A run still in progress, or one of 5 or less, is never sent.
            if (run.getState() == RunDisplay.STOP && run.getDistance() > 5) {
                run.setLocationList(mRunLocationDAL.queryList(run.getId()));
                runs.add(run);
            }
        }
        if (runs.isEmpty()) {
            // With nothing to send the service stops at once, so no callback is waited for.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The counter is atomic because upload callbacks may arrive on different threads.
        final AtomicInteger pending = new AtomicInteger(runs.size());
        for (RunDisplay run : runs) {
            mRunApi.uploadRun(run, new RunApi.DataListener() {
                @Override
                public void onUploadSuccess(RunDisplay run) {
                    // Only a success marks the run synced, so a failed run is picked up again on a
                    // later start.
                    run.setIsSync(true);
                    mRunDisplayDAL.update(run);
                    onAnswer();
                }

                @Override
                public void onUploadFailed() {
                    onAnswer();
                }

                private void onAnswer() {
                    if (pending.decrementAndGet() == 0) {
                        // stopSelf with this start's id does nothing if the service was started
                        // again meanwhile, so a newer batch is not cut short.
                        stopSelf(startId);
                    }
                }
            });
        }
        return START_NOT_STICKY;
    }
}
