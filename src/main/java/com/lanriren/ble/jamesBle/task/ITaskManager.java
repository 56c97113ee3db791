/*
 * Callback BackgroundThread uses to drop a write task stalled six seconds.
 */
package com.lanriren.ble.jamesBle.task;

public interface ITaskManager {
    void removeTask();
}
