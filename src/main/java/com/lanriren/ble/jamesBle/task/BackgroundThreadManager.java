/*
 * Lazily creates one shared queue and one BackgroundThread that consumes it. The thread takes the
 * head task from the queue without removing it; removeTask drops that task and then wakes the
 * thread. The thread is a daemon, so it does not keep the JVM alive.
 */
package com.lanriren.ble.jamesBle.task;

/**
 * Owns the task queue and the BackgroundThread that runs it. A task stays at the head of the
 * queue until removeTask() takes it away.
 */
public class BackgroundThreadManager implements ITaskManager {
    private static BackgroundThreadManager instance;

    private final Queue<ITask> queue = new Queue<>();
    private final BackgroundThread thread;

    private BackgroundThreadManager() {
        thread = new BackgroundThread("BackgroundThread", queue, this);
        // setDaemon must come before start, because Thread throws if it is called on a started
        // thread.
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized BackgroundThreadManager getInstance() {
        if (instance == null) {
            instance = new BackgroundThreadManager();
        }
        return instance;
    }

    public boolean containsTask(ITask task) {
        return queue.contains(task);
    }

    /**
     * Drops the head task and wakes the thread for the next one.
     */
    @Override
    public void removeTask() {
        queue.remove();
        thread.wakeUp();
    }
}
