/*
 * Runs an Executable's work inside an AsyncTask created here and reports the outcome to an
 * optional Callback as a value plus a success flag. A thrown exception becomes the reported value
 * with flag false, and any other result goes out with flag true. The listener's tag is passed to
 * the task's constructor, and the started task is returned.
 */
package com.galdaro.xband.common.thread;

public class ThreadHelper {

    public static AsyncTask<Void, Object, Object> executeInQThreadPool(final Executable<?> executable,
            final Callback<?> listener) {
        AsyncTask<Void, Object, Object> task = new AsyncTask<Void, Object, Object>(
                listener != null ? listener.getTag() : null) {

            @Override
            protected Object doInBackground(Void... param) {
                Object result = null;
                try {
                    result = executable.execute();
                } catch (Exception e) {
                    result = e;
                    e.printStackTrace();
                }
                Callback callback = listener;
                if (callback != null) {
                    // An Exception that execute() returns rather than throws is also reported as a
                    // failure.
                    if (result != null && result instanceof Exception) {
                        callback.notify(result, false);
                    } else {
                        // If the success notification itself throws, the listener gets a second
                        // call with a fixed message and flag false.
                        try {
                            callback.notify(result, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.notify("操作失败", false);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

        };

        try {
            task.execute();
        } catch (Exception ex) {
            // If starting the task fails, the listener hears of it here, because doInBackground
            // never runs.
            ex.printStackTrace();
            if (listener != null) {
                listener.notify("操作失败", false);
            }
        }

        return task;
    }

}
