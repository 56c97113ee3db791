package com.galdaro.xband.common.thread;

/**
 * 定制可执行的操作任务
 * 
 * @param <T>
 *            返回的操作结果类型
 */
public abstract class Executable<T> {

    /**
     * Runs on whatever thread calls it; a thrown exception is handed to the callback as the result
     * instead of propagating.
     */
    public abstract T execute() throws Exception;

}
