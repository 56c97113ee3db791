/*
 * Wraps a LinkedList. Every method locks on the queue itself, so the wait inside get releases that
 * lock while the queue is empty.
 */
package com.lanriren.ble.jamesBle.task;

import java.util.LinkedList;

/**
 * Task queue of BackgroundThread. get() waits for a task and hands out the head without taking
 * it, so a task stays at the head until the manager removes it (when it is done or timed out).
 */
public class Queue<T> {
    private final LinkedList<T> list = new LinkedList<>();

    /**
     * The head of the queue, waiting while the queue is empty; null if the wait is interrupted.
     */
    public synchronized T get() {
        while (list.isEmpty()) {
            try {
                // After each wakeup the loop checks emptiness again, because a wakeup does not
                // guarantee that an item is there.
                wait();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it, and returns null
                // instead of the head.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return list.getFirst();
    }

    public synchronized T remove() {
        // On an empty queue this returns null instead of throwing, as removeFirst would.
        return list.isEmpty() ? null : list.removeFirst();
    }

    public synchronized boolean contains(T item) {
        return list.contains(item);
    }
}
