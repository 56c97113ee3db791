/*
 * Single-method unit of work that BackgroundThread runs by calling task().
 */
package com.lanriren.ble.jamesBle.task;

public interface ITask {
    void task();
}
