/*
 * The result arrives as Object rather than T, so implementations cast it themselves, and on
 * failure it holds the exception.
 */
package com.galdaro.xband.common.thread;

/**
 * Receives the outcome of a task run by ThreadHelper: the result (or the exception) and whether
 * the task succeeded.
 *
 * @param <T> the kind of result the listener expects
 */
public interface Callback<T> {

    /**
     * Tag handed to the task, e.g. to tell the caller's requests apart.
     */
    Object getTag();

    void notify(Object result, boolean ok);
}
