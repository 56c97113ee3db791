/*
 * Each execute call hands one doInBackground run to a process-wide pool. The return value is
 * dropped, so a subclass must deliver its result from inside doInBackground.
 */
package com.galdaro.xband.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background task run on a shared thread pool. Unlike the android AsyncTask it carries a tag and
 * has no main-thread callbacks: results are reported from the worker thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * A cached pool starts a new thread whenever none is idle, with no upper limit, and reuses
     * idle threads.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    protected final Object mTag;

    public AsyncTask(Object tag) {
        mTag = tag;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onCancelled() {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                // Any Result returned here is discarded, and an exception thrown here ends only
                // this run.
                doInBackground(params);
            }
        });
    }
}
